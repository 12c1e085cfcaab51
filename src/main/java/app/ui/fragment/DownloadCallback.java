/*
 * The base FileCallback writes the download to fileDir under fileName. On success the prompt is
 * dismissed first, then the file goes to SettingFragment.startInstall; a failure shows only a
 * toast.
 */
package app.ui.fragment;

import android.content.DialogInterface;

import app.widget.dialog.MessageDialog;

import com.lzy.okgo.callback.FileCallback;
import com.power.pdp2p62.R;

import java.io.File;

import org.sopcast.android.SopCast;

// the release download: installs the file, or says it failed
public class DownloadCallback extends FileCallback {
    public final SettingFragment fragment;
    public final DialogInterface dialogInterface;

    public DownloadCallback(SettingFragment fragment, String fileDir, String fileName, String url,
                            DialogInterface dialogInterface, MessageDialog messageDialog) {
        super(fileDir, fileName);
        this.fragment = fragment;
        this.dialogInterface = dialogInterface;
    }

    @Override
    public void onSuccess(File file) {
        dialogInterface.dismiss();
        SettingFragment.startInstall(fragment, file);
    }

    @Override
    public void onError(Exception e) {
        // Nothing dismisses the dialog here, so it stays open after a failed download.
        SopCast.showToast(R.string.download_failed);
    }
}
