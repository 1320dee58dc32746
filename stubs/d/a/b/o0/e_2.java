// Stand-in for the Branch SDK's currency type: an ISO 4217 currency code.
package d.a.b.o0;

import java.util.Currency;

public final class e_2 {

    private final String code;

    private e_2(String code) {
        this.code = code;
    }

    /** The currency for an ISO 4217 code, or null when the code is unknown. */
    public static e_2 a(String code) {
        try {
            return new e_2(Currency.getInstance(code).getCurrencyCode());
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return code;
    }
}
