/*
 * Built-in setting defaults: auto-start off, player index zero, and on/off switches for the
 * server, connection-type and about features.
 */
package app;

public class Defaults {
    public static final Boolean defaultAutoStart = Boolean.FALSE;
    public static final boolean ENABLED_SERVER = true;
    public static final int BS_PLAYER = 0;
    public static final boolean ENABLED_CONN_TYPE = false;
    public static final boolean ENABLED_ABOUT_US = true;
}
