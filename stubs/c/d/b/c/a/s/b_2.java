// Stand-in for the Google Mobile Ads rewarded-ad interface. The app calls the rewarded ad only
// through its implementation c.d.b.c.f.a.bf, so the interface itself declares nothing.
package c.d.b.c.a.s;

public interface b_2 {
}
