// Stand-in for the Branch SDK's standard event names.
package io.branch.referral.util;

public enum BRANCH_STANDARD_EVENT {
    START_TRIAL,
    PURCHASE,
    ADD_TO_CART
}
