/*
 * Keeps insertion order. With max 100, adding a 101st distinct key removes the first one added;
 * putting an existing key again neither grows the map nor moves the key.
 */
package app.util;

import java.util.LinkedHashMap;
import java.util.Map;

// a map that drops its eldest entry past max
public class LimitedMap<K, V> extends LinkedHashMap<K, V> {
    private final int max;

    public LimitedMap(int max) {
        this.max = max;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > max;
    }
}
