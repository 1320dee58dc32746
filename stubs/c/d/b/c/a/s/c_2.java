// Stand-in for the Google Mobile Ads rewarded-ad listener.
// Meaning of each callback in this stand-in:
//   A()      the ad opened (went full screen)
//   m()      the reward video started playing
//   a(ye)    the user earned the reward
//   z()      the reward video completed
//   J()      the ad closed
//   G()      an ad finished loading
//   b(int)   loading failed with the given error code
//   l()      the user left the app from the ad (never reported here: nothing is clicked)
package c.d.b.c.a.s;

import c.d.b.c.f.a.ye;

public interface c_2 {

    void A();

    void G();

    void J();

    void b(int errorCode);

    void m();

    void l();

    void a(ye reward);

    void z();
}
