/*
 * Writes debug-level messages to Logcat under one fixed tag, so all lines filter together.
 */
package app;

import android.util.Log;

public class DebugLog {
    public static void print(String message) {
        Log.d("DebugLog", message);
    }
}
