/*
 * In-memory watch histories for the live and VOD list pages, each dropping its oldest entries past
 * its cap.
 */
package app.data;

import app.util.LimitedMap;

public class History {
    public static LimitedMap<String, String> liveHistory = new LimitedMap<>(100);
    public static LimitedMap<String, String> vodHistory = new LimitedMap<>(1000);
}
