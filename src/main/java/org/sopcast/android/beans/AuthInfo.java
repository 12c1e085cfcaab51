/*
 * Gson matches JSON names to field names exactly, so user_name, user_status and EndTime keep the
 * answer's spelling.
 */
package org.sopcast.android.beans;

// the service and user of the auth answer
public class AuthInfo {
    public Service service;
    public User user;

    public static class Service {
        public String name;
        public String reseller;
        public int type;
    }

    public static class User {
        public String user_name;
        public int user_status;
        /**
         * The tests treat this as epoch milliseconds in server time.
         */
        public long EndTime;
    }
}
