/*
 * Typed int and boolean settings; Storage.clear therefore resets these too.
 */
package app.util;

// settings, kept in Storage's file
public class Prefs {
    public static Integer getInt(String key, int defValue) {
        return Storage.prefs().getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return Storage.prefs().getBoolean(key, defValue);
    }

    public static void putInt(String key, int value) {
        // commit writes synchronously on the calling thread, and its success flag is ignored.
        Storage.prefs().edit().putInt(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        Storage.prefs().edit().putBoolean(key, value).commit();
    }
}
