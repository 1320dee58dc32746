// Stand-in for the Branch SDK's currency type: an ISO 4217 currency code.
package io.branch.referral.util;

import java.util.Currency;

public final class CurrencyType {

    private final String code;

    private CurrencyType(String code) {
        this.code = code;
    }

    /** The currency for an ISO 4217 code, or null when the code is unknown. */
    public static CurrencyType getValue(String code) {
        try {
            return new CurrencyType(Currency.getInstance(code).getCurrencyCode());
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return code;
    }
}
