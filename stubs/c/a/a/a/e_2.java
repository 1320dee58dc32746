package c.a.a.a;

/**
 * Stand-in for the billing library's purchases-updated listener (Google Play Billing, a billing
 * service): told once when a purchase flow ends.
 */
public interface e_2 {

    void a(g result);
}
