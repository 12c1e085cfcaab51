/*
 * Gson fills this from the info object of the auth answer; info stays null until a sign-in
 * succeeds.
 */
package app.data;

// what the auth answer says of the app's releases
public class AppConfig {
    public static Info info;

    public static class Info {
        public int incompatibleVersion;
        public Release release;
    }

    public static class Release {
        /**
         * This is compared with AppInfo.versionCode; a higher value makes the sign-in offer the
         * update dialog.
         */
        public int versionCode;
        public String versionName;
        public String changeLog;
        public String url;
    }
}
