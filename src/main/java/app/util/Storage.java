/*
 * String key-value persistence in a private SharedPreferences file named app. It reads
 * SopApplication.instance, so it works only after the application's onCreate.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.sopcast.android.SopApplication;

// the app's one store; Prefs reads and writes the same file
public class Storage {
    // server time less local time, in ms
    public static long timeOffset;

    static SharedPreferences prefs() {
        return SopApplication.instance.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        // Returns null when the key is absent.
        return prefs().getString(key, null);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).commit();
    }

    public static void clear() {
        // This erases every key in the file, including all Prefs settings.
        prefs().edit().clear().commit();
    }
}
