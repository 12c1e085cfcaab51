/*
 * If the package lookup fails, versionCode stays zero, so any offered release counts as newer.
 */
package app;

public class AppInfo {
    // read from the installed package at the application's start
    public static String versionName = "";
    public static int versionCode;
}
