/*
 * Publishes the Application as a static for Storage and other code, then copies the installed
 * version into AppInfo.
 */
package org.sopcast.android;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.AppInfo;
import app.DebugLog;

public class SopApplication extends Application {
    public static SopApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that Storage and Prefs calls made during startup find a context.
        instance = this;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            AppInfo.versionName = info.versionName;
            AppInfo.versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure AppInfo keeps its empty name and zero code.
            DebugLog.print(e.toString());
        }
    }
}
