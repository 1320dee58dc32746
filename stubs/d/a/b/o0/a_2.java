// Stand-in for the Branch SDK's standard event names.
package d.a.b.o0;

public enum a_2 {
    START_TRIAL,
    PURCHASE,
    ADD_TO_CART
}
