/*
 * Page positions in the main pager, and the Storage keys under which login, service, config and
 * channel data are kept.
 */
package app;

public class AppConstants {
    /**
     * These must match the order in which SopCast builds its pages: the user page first, the
     * settings page fourth.
     */
    public static final int PAGE_LOGIN = 0;
    public static final int PAGE_SETTINGS = 3;

    public static final String STORED_AUTH = "STORED_AUTH";
    public static final String STORED_USER = "STORED_USER";
    public static final String STORED_SERVICE = "STORED_SERVICE";
    public static final String STORED_CONFIG = "STORED_CONFIG";
    public static final String STORED_CHANNELS = "STORED_CHANNELS";
}
