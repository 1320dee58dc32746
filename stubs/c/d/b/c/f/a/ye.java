// Stand-in for the Google Mobile Ads reward item: what a rewarded ad grants (type and amount).
package c.d.b.c.f.a;

public final class ye {

    /** The reward type. */
    public final String a;
    /** The reward amount. */
    public final int b;

    public ye(String type, int amount) {
        this.a = type;
        this.b = amount;
    }
}
