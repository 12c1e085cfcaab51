/*
 * The release URL is read from AppConfig.info at click time, so a successful sign-in must have set
 * info first. The clicked dialog is passed along to SettingFragment.startDownload.
 */
package app.ui.fragment;

import android.content.DialogInterface;

import app.data.AppConfig;
import app.widget.dialog.MessageDialog;

// "update now": downloads the release
public class UpdateConfirmListener implements DialogInterface.OnClickListener {
    public final SettingFragment fragment;
    public final MessageDialog messageDialog;

    public UpdateConfirmListener(SettingFragment fragment, MessageDialog messageDialog) {
        this.fragment = fragment;
        this.messageDialog = messageDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingFragment.startDownload(fragment, AppConfig.info.release.url, messageDialog, dialog);
    }
}
