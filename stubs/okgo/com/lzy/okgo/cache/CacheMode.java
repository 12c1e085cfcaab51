// Stand-in for okgo (com.lzy.net:okgo, not served here): the members this app calls, written from its callers.
package com.lzy.okgo.cache;

/**
 * Only NO_CACHE exists here, while okgo's CacheMode also has modes that read the cache.
 */
public enum CacheMode {
    NO_CACHE
}
