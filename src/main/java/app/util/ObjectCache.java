/*
 * Entries stay in memory until save serialises the whole map to the file, overwriting it; an
 * IOException is only logged.
 */
package app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import app.DebugLog;

// a small persistent object cache: each value with its expiry time, saved to one file of the app's
public class ObjectCache {
    private final File file;
    private final HashMap<String, Serializable[]> entries = new HashMap<>();

    public ObjectCache(File file) {
        this.file = file;
    }

    public void put(String key, Serializable value, long seconds) {
        // Expiry is an absolute epoch time in ms: at time T with 60 seconds it is T + 60000.
        // Putting an existing key replaces the old pair.
        entries.put(key, new Serializable[]{value, System.currentTimeMillis() + seconds * 1000});
    }

    public void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // The map, every value and the boxed expiry time all have to be Serializable for this
            // write to succeed.
            out.writeObject(entries);
        } catch (IOException e) {
            DebugLog.print(e.toString());
        }
    }
}
