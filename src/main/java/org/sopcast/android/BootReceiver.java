/*
 * Reads the setting only for the boot-completed action; other broadcasts are ignored, and an
 * absent setting counts as off.
 */
package org.sopcast.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.Defaults;
import app.util.Prefs;

// starts SopCast at boot when the auto-start setting is on
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && Prefs.getBoolean("SP_IS_AUTO_START", Defaults.defaultAutoStart.booleanValue())) {
            // NEW_TASK is required because a receiver's context is not an activity.
            context.startActivity(new Intent(context, SopCast.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
