// Stand-in for the Google Mobile Ads ad listener: the callbacks an interstitial or banner
// reports to. Every callback is empty; subclasses override the ones they need.
package c.d.b.c.a;

public abstract class AdListener {

    /** The ad was closed. */
    public void a() {
    }

    /** The ad finished loading. */
    public void d() {
    }

    /** The ad failed to load with the given error code. */
    public void a(int errorCode) {
    }
}
