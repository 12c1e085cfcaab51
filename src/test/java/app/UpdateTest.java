/*
 * Update-dialog tests. Each sign-in account gets different release data from the server: demo sees
 * a newer release, 2.0 with the note "New menu"; alice sees the same release, so there is no
 * dialog; bob sees one without a later option. The dialog appears after sign-in and is then driven
 * through its buttons, and "update now" downloads the APK from the server's files path before
 * installing.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.data.AppConfig;
import app.util.Storage;

import com.power.pdp2p62.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppTest {
    Dialog dialog;

    void signInForUpdate(String user, String password) throws Exception {
        // Storage is cleared before start() so that nothing saved by an earlier sign-in in the
        // same test carries into this one.
        Storage.clear();
        start();
        signIn(user, password);
        // Null when sign-in showed no dialog and none was shown earlier in the test.
        dialog = ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerReleaseShowsUpdateDialogAndLaterCloses() throws Exception {
        signInForUpdate("demo", "demo");
        assertTrue(dialog.isShowing());
        // The message is the latest_version label, ": ", the version and then the release note on
        // a new line.
        assertEquals(app.getString(R.string.latest_version) + ": 2.0\nNew menu",
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(app.getString(R.string.update_now), ((TextView) dialog.findViewById(R.id.dialog_positive)).getText());
        TextView later = dialog.findViewById(R.id.dialog_negative);
        assertEquals(app.getString(R.string.update_later), later.getText());
        later.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sameReleaseShowsNoDialogAndIncompatibleOneHasNoLater() throws Exception {
        signInForUpdate("alice", "alice123");
        assertNull(dialog);
        // A second start() in the same test makes a new activity, and the dialog field is replaced
        // with whatever this sign-in showed.
        signInForUpdate("bob", "bob123");
        assertTrue(dialog.isShowing());
        // The later button is GONE, so the only way out of the dialog offered is to update.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_negative).getVisibility());
    }

    @Test
    public void updateNowDownloadsClosesAndInstalls() throws Exception {
        signInForUpdate("demo", "demo");
        dialog.findViewById(R.id.dialog_positive).performClick();
        // The download target is app.apk at the root of external storage.
        File apk = new File(Environment.getExternalStorageDirectory(), "app.apk");
        // installApk asks FileProvider for the hidden authority, which no provider has
        RuntimeException e = assertThrows(RuntimeException.class, () -> until(() -> apk.exists() && !dialog.isShowing()));
        // The top frame being FileProvider shows that the exception came from the install step,
        // after the download, and not from the download itself. until lets it through because the
        // posted success handler throws while the looper runs.
        assertEquals("androidx.core.content.FileProvider", e.getStackTrace()[0].getClassName());
        assertTrue(apk.length() > 0);
        // The dialog is already closed when the exception is thrown, so it is dismissed before the
        // install is attempted.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedDownloadShowsToastAndKeepsDialog() throws Exception {
        signInForUpdate("demo", "demo");
        // The URL is changed after the dialog is shown but before the click, so the download reads
        // it at click time. The server answers 404 for a file that does not exist.
        AppConfig.info.release.url = AppConfig.info.release.url.replace("app.apk", "missing.apk");
        dialog.findViewById(R.id.dialog_positive).performClick();
        // getTextOfLatestToast stays null until some toast is shown.
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The failed request leaves no file at the target name.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "missing.apk").exists());
    }
}
