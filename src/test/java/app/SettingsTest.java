/*
 * Settings and start-up tests that each begin from a fresh activity. Each test clicks or focuses a
 * row on the settings page and then checks three things: the row's text, the value saved in Prefs,
 * and the effect elsewhere, such as AuthClient's base URL, the activity's player field or
 * BootReceiver. The Prefs reads pass the opposite of the expected value as their default, so a
 * value that was never saved cannot pass.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.History;
import app.net.AuthClient;
import app.ui.fragment.LiveFragment;
import app.ui.fragment.SettingFragment;
import app.util.Prefs;
import app.util.Storage;

import com.power.pdp2p62.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sopcast.android.BootReceiver;

public class SettingsTest extends AppTest {
    @Test
    public void startShowsMenuAndCheckedRadiosPage() {
        start();
        assertEquals(4, app.menuView.getChildCount());
        assertEquals(4, app.pagerAdapter.getCount());
        assertEquals(0, app.viewPager.getCurrentItem());
        // With no stored login code, the user page opens on the login form, page 0.
        assertEquals(0, userPage().loginPager.getCurrentItem());
        app.settingsRadio.setChecked(true);
        // Checking a menu radio switches the main pager; here settings goes to PAGE_SETTINGS and
        // the secondary tab goes to page 2.
        assertEquals(AppConstants.PAGE_SETTINGS, app.viewPager.getCurrentItem());
        app.secondaryTabRadio.setChecked(true);
        assertEquals(2, app.viewPager.getCurrentItem());
    }

    @Test
    public void storedLoginCodeOpensAccountTab() {
        // Written before start(), because the activity reads the stored login code while it is
        // being created.
        Prefs.putInt(AccountKeys.loginCodeKey, -12);
        start();
        assertEquals(1, userPage().loginPager.getCurrentItem());
    }

    @Test
    public void autoStartRowFlipsAndBootStartsOnlyWhenOn() {
        start();
        BootReceiver receiver = new BootReceiver();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // Auto start is off by default, so the boot broadcast starts nothing.
        receiver.onReceive(app, boot);
        // getNextStartedActivity removes the intent it returns, so the later call sees only
        // intents started after this point.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Each click flips the setting: off to on here, then on to off at the second click.
        settings().autoStartLayout.performClick();
        assertEquals(app.getString(R.string.auto_start_on), text(R.id.poweron_text));
        assertTrue(Prefs.getBoolean("SP_IS_AUTO_START", false));
        receiver.onReceive(app, boot);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("org.sopcast.android.SopCast", started.getComponent().getClassName());
        settings().autoStartLayout.performClick();
        assertEquals(app.getString(R.string.auto_start_off), text(R.id.poweron_text));
        assertFalse(Prefs.getBoolean("SP_IS_AUTO_START", true));
    }

    @Test
    public void serverRowCyclesAndAuthClientFollows() {
        start();
        // The server row cycles through this array by index. Three clicks go 0, 1, 2 and back to
        // 0, and index 1 is labelled server_bk + " 1".
        String[] servers = app.getResources().getStringArray(R.array.servers);
        assertEquals(servers[0], AuthClient.baseUrl());
        settings().serverLayout.performClick();
        assertEquals(app.getString(R.string.server_bk) + " 1", text(R.id.server_text));
        // Prefs.getInt returns an Integer, so it is unboxed to compare with the int.
        assertEquals(1, Prefs.getInt("SERVER", 0).intValue());
        assertEquals(servers[1], AuthClient.baseUrl());
        settings().serverLayout.performClick();
        settings().serverLayout.performClick();
        assertEquals(app.getString(R.string.server_main), text(R.id.server_text));
        assertEquals(servers[0], AuthClient.baseUrl());
    }

    @Test
    public void playerRowCyclesAndActivityTakesIt() {
        start();
        // The player row flips between two values, starting from system (0): the first click gives
        // exo (1), and the activity's player field follows each change.
        settings().playerLayout.performClick();
        assertEquals(app.getString(R.string.player_exo), text(R.id.player_text));
        assertEquals(1, app.player);
        settings().playerLayout.performClick();
        assertEquals(app.getString(R.string.player_system), text(R.id.player_text));
        assertEquals(0, Prefs.getInt("SP_PLAYER", 1).intValue());
        assertEquals(0, app.player);
    }

    @Test
    public void mediaTypeRowIsHiddenButItsClickStores() {
        start();
        // The row is GONE, but performClick still runs its listener, so the stored value and the
        // label change anyway.
        assertEquals(View.GONE, settings().mediaTypeLayout.getVisibility());
        settings().mediaTypeLayout.performClick();
        assertEquals("TS", text(R.id.media_type_text));
        assertEquals(1, Prefs.getInt("VOD_MEDIA_TYPE", 0).intValue());
    }

    @Test
    public void clearDataEmptiesHistoriesCachesAndReloadsLists() throws Exception {
        // Seeded before start() so that the live list is built with one entry and the stored
        // channels key exists for the clear to remove.
        History.liveHistory.put("Channel 1", "url");
        Storage.put(AppConstants.STORED_CHANNELS, "[]");
        start();
        // An extra file in the cache folder, which the clear must delete.
        File cached = new File(app.getCacheDir(), "image");
        cached.createNewFile();
        assertEquals(1, LiveFragment.focusTarget.getAdapter().getCount());
        settings().clearDataLayout.performClick();
        // Runs the work the clear posted to the main looper before its results are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(History.liveHistory.isEmpty());
        assertEquals(0, LiveFragment.focusTarget.getAdapter().getCount());
        assertNull(Storage.get(AppConstants.STORED_CHANNELS));
        assertFalse(cached.exists());
        // The serialized map in files/cache still has a vodHistory key after the clear, so that
        // file is written back rather than deleted.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(app.getFilesDir(), "cache")))) {
            assertTrue(((Map<?, ?>) in.readObject()).containsKey("vodHistory"));
        }
        assertEquals(app.getString(R.string.done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensDialogThatItsFocusedButtonCloses() {
        start();
        settings().aboutUsLayout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.about_us), ((TextView) dialog.findViewById(R.id.dialog_title)).getText());
        assertEquals(app.getString(R.string.about_us_text), ((TextView) dialog.findViewById(R.id.dialog_message)).getText());
        assertNotNull(((ImageView) dialog.findViewById(R.id.dialog_icon)).getDrawable());
        View close = dialog.findViewById(R.id.dialog_positive);
        // Focus on the close button arrives through posted work, so the looper is idled before
        // isFocused is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(close.isFocused());
        close.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rowKeysAndFocusArrows() {
        start();
        app.settingsRadio.setChecked(true);
        SettingFragment page = settings();
        page.serverLayout.requestFocus();
        // The arrows show only on the focused row. Moving focus to the player row makes the server
        // row's left arrow INVISIBLE, which keeps its layout space, and shows the player row's
        // right arrow.
        assertEquals(View.VISIBLE, page.serverLeft.getVisibility());
        assertEquals(View.VISIBLE, page.serverRight.getVisibility());
        page.playerLayout.requestFocus();
        assertEquals(View.INVISIBLE, page.serverLeft.getVisibility());
        assertEquals(View.VISIBLE, page.playerRight.getVisibility());
        // UP on the auto-start row and DOWN on the update row are consumed. DOWN on the server row
        // returns false, so normal focus search handles it. LEFT on the player row is consumed and
        // hands focus to the side menu.
        assertTrue(page.onKey(page.autoStartLayout, KeyEvent.KEYCODE_DPAD_UP, key(KeyEvent.KEYCODE_DPAD_UP)));
        assertTrue(page.onKey(page.updateLayout, KeyEvent.KEYCODE_DPAD_DOWN, key(KeyEvent.KEYCODE_DPAD_DOWN)));
        assertFalse(page.onKey(page.serverLayout, KeyEvent.KEYCODE_DPAD_DOWN, key(KeyEvent.KEYCODE_DPAD_DOWN)));
        assertTrue(page.onKey(page.playerLayout, KeyEvent.KEYCODE_DPAD_LEFT, key(KeyEvent.KEYCODE_DPAD_LEFT)));
        assertTrue(app.menuView.hasFocus());
    }

    static KeyEvent key(int code) {
        // Only the down action is built; onKey gets the key code both as an argument and inside
        // the event.
        return new KeyEvent(KeyEvent.ACTION_DOWN, code);
    }
}
