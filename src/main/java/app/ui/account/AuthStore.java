/*
 * Gives the built-in auth values by fixed index, and saves or loads overrides as strings in
 * Storage under fixed keys.
 */
package app.ui.account;

import app.util.Storage;

public class AuthStore {
    // this build's own auth values: key, secret, user prefix, code
    private static final String[] DEFAULTS = {"pdp2p62", "pdp2p62-secret", "tv_", "62"};

    public static String defaultValue(int index) {
        // Valid indexes are 0 to 3; any other index throws ArrayIndexOutOfBoundsException.
        return DEFAULTS[index];
    }

    public static void save(String key, String value) {
        Storage.put(key, value);
    }

    public static String loadAuthKey() {
        // Each loader returns null when its key was never saved.
        return Storage.get("authKey");
    }

    public static String loadAuthSecret() {
        return Storage.get("authSecret");
    }

    public static String loadUserPrefix() {
        return Storage.get("userPrefix");
    }

    public static String loadAuthCode() {
        return Storage.get("authCode");
    }
}
