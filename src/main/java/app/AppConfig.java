/*
 * Mutable auth values sent with every login. At class load they take AuthStore's built-in values,
 * in the order key, secret, prefix, code.
 */
package app;

import app.ui.account.AuthStore;

public class AppConfig {
    public static String authKey = AuthStore.defaultValue(0);
    public static String authSecret = AuthStore.defaultValue(1);
    public static String userPrefix = AuthStore.defaultValue(2);
    public static String authCode = AuthStore.defaultValue(3);
    public static boolean showServicePeriod = true;
    public static boolean showLogout = true;
}
