package c.a.a.a;

/**
 * Stand-in for the billing library's result (Google Play Billing, a billing service): the
 * response code of one store answer.
 */
public class g {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_NOT_OWNED = 8;

    /** Response code, 0 when the call went through. */
    public final int a;

    public g(int code) {
        this.a = code;
    }

    @Override
    public String toString() {
        return "g{code=" + a + "}";
    }
}
