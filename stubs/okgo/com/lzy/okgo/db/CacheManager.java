// Stand-in for okgo (com.lzy.net:okgo, not served here): the members this app calls, written from its callers.
package com.lzy.okgo.db;

import java.util.HashMap;
import java.util.Map;

// the HTTP response cache; this app's requests are all NO_CACHE, so nothing is stored in it
public class CacheManager {
    private final Map<String, Object> entries = new HashMap<>();

    public static CacheManager getInstance() {
        return CacheManagerHolder.instance;
    }

    /**
     * This clears a map that nothing fills, while okgo's CacheManager deletes its stored cache
     * entries.
     */
    public void clear() {
        entries.clear();
    }

    public static class CacheManagerHolder {
        public static final CacheManager instance = new CacheManager();
    }
}
