/*
 * Empties the top level of the cache directory; File.delete does not remove a folder that still
 * has contents.
 */
package app.data;

import java.io.File;

import org.sopcast.android.SopApplication;

public class CacheCleaner {
    // deletes the files in the app's cache folder
    public static void clean() {
        for (File file : SopApplication.instance.getCacheDir().listFiles()) {
            file.delete();
        }
    }
}
