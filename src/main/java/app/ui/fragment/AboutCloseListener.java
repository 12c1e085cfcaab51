/*
 * Dismisses whichever dialog calls it, whatever button was pressed; UpdateCancelListener reuses
 * this behaviour unchanged.
 */
package app.ui.fragment;

import android.content.DialogInterface;

// closes the settings page's dialog
public class AboutCloseListener implements DialogInterface.OnClickListener {
    public final SettingFragment fragment;

    public AboutCloseListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
