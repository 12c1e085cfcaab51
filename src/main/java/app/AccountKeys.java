/*
 * Tab positions of the account pager and the preference key under which the last login code is
 * saved.
 */
package app;

public class AccountKeys {
    public static final int[] tabIndexes = {0, 1};
    public static final String loginCodeKey = "LOGIN_CODE";
}
