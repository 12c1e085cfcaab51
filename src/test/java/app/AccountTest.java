/*
 * Drives the whole sign-in flow through helpers inherited from AppTest, then checks views, pager
 * positions and the shared statics. Some tests call Storage.clear before start, so that no stored
 * login signs in again on launch.
 */
package app;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.History;
import app.net.AuthClient;
import app.ui.account.AuthStore;
import app.ui.account.LoginSuccessFragment;
import app.ui.fragment.LiveFragment;
import app.ui.fragment.SettingFragment;
import app.ui.fragment.VodFragment;
import app.util.Prefs;
import app.util.Storage;

import com.power.pdp2p62.R;

import java.security.Permission;

import org.junit.Test;

import shared.ui.state.ServiceSelection;

public class AccountTest extends AppTest {
    @Test
    public void signInFillsAccountTabAndWrongPasswordShowsServersMessage() throws Exception {
        start();
        // The answer's msg for a rejected login reaches the message view, and the account pager
        // stays on tab 0.
        signIn("alice", "wrong");
        assertEquals("Wrong user name or password", text(R.id.login_message));
        assertEquals(0, userPage().loginPager.getCurrentItem());
        signIn("alice", "alice123");
        // Success switches to tab 1, the signed-in view.
        assertEquals(1, userPage().loginPager.getCurrentItem());
        assertEquals("alice", text(R.id.username));
        assertEquals("Welcome back", text(R.id.sawq));
        assertEquals(View.VISIBLE, accountPage().logoutButton.getVisibility());
    }

    @Test
    public void accountInfoOfActiveDisabledAndDemoAccounts() throws Exception {
        start();
        signIn("alice", "alice123");
        assertEquals(app.getString(R.string.user_status_enabled), text(R.id.user_status));
        // Five digits of days means at least 10000 days left, which matches an expiry far in the
        // future.
        assertTrue(text(R.id.expire_time).endsWith("2100 00:00"));
        assertTrue(text(R.id.expire_notice).matches("\\d{5} days left"));
        assertNotNull(accountPage().providerIcon.getDrawable());

        // Clearing Storage removes the stored user, so the next start does not sign alice back in
        // before bob.
        Storage.clear();
        start();
        signIn("bob", "bob123");
        assertEquals(1, userPage().loginPager.getCurrentItem());
        assertEquals(app.getString(R.string.user_status_disabled), text(R.id.user_status));
        // A disabled account's status is drawn in red.
        assertEquals(Color.RED, ((TextView) app.findViewById(R.id.user_status)).getCurrentTextColor());

        Storage.clear();
        start();
        // The demo account shows no expiry limit and the demo-service notice.
        signIn("demo", "demo");
        assertEquals(app.getString(R.string.nolimit), text(R.id.expire_time));
        assertEquals(app.getString(R.string.demo_service), text(R.id.expire_notice));
    }

    @Test
    public void registeredStatusAndHoursOnTheLastDay() throws Exception {
        start();
        signIn("alice", "alice123");
        AuthClient.authInfo.user.user_status = -1;
        // Expiry is set 5 h 30 min ahead in server time; the notice expects whole hours, so it
        // reads 5.
        AuthClient.authInfo.user.EndTime = System.currentTimeMillis() + Storage.timeOffset + 5 * 3600000 + 1800000;
        accountPage().refreshUserInfo();
        assertEquals(app.getString(R.string.user_status_registered), text(R.id.user_status));
        assertEquals("5 hours left", text(R.id.expire_notice));
    }

    @Test
    public void serviceButtonsChooseAServiceAndItsPreview() throws Exception {
        start();
        signIn("alice", "alice123");
        LoginSuccessFragment page = accountPage();
        // alice's answer offers two services; the first is selected, along with its preview URL.
        assertEquals(2, ServiceSelection.buttons.size());
        assertTrue(ServiceSelection.buttons.get(0).isSelected());
        assertTrue(LoginSuccessFragment.selectedUrl.endsWith("/files/preview1.png"));
        assertEquals(View.GONE, app.sdw.getVisibility());
        assertNotNull(page.stackImage.getDrawable());
        // Each info layout begins with the label of one row from the answer's layout.
        assertEquals("Plan", ((TextView) page.optionLayout1.getChildAt(0)).getText());
        assertEquals("Family", ((TextView) page.optionLayout2.getChildAt(0)).getText());
        // Clicking the second button moves both the selection and the preview URL.
        ServiceSelection.buttons.get(1).performClick();
        assertFalse(ServiceSelection.buttons.get(0).isSelected());
        assertTrue(ServiceSelection.buttons.get(1).isSelected());
        assertTrue(LoginSuccessFragment.selectedUrl.endsWith("/files/preview2.png"));
    }

    @Test
    public void previewOpensItsTabAndInfoPanelOpensSettings() throws Exception {
        // Entries are added before start, so both history lists have an item to focus.
        History.liveHistory.put("Channel 1", "");
        History.vodHistory.put("Film 1", "");
        start();
        signIn("alice", "alice123");
        // The preview opens the page of the selected service: live for the first service, VOD for
        // the second.
        accountPage().stackImage.performClick();
        assertEquals(1, app.viewPager.getCurrentItem());
        assertTrue(LiveFragment.focusTarget.isFocused());
        ServiceSelection.buttons.get(1).performClick();
        accountPage().stackImage.performClick();
        assertEquals(2, app.viewPager.getCurrentItem());
        assertTrue(VodFragment.focusTarget.isFocused());
        // The hgog panel jumps to settings and also checks its radio, keeping the menu and the
        // pager in step.
        app.findViewById(R.id.hgog).performClick();
        assertEquals(AppConstants.PAGE_SETTINGS, app.viewPager.getCurrentItem());
        assertTrue(app.settingsRadio.isChecked());
        assertTrue(SettingFragment.focusTarget.isFocused());
    }

    @Test
    public void dpadMovesBetweenButtonsPreviewLogoutAndInfo() throws Exception {
        start();
        signIn("alice", "alice123");
        LoginSuccessFragment page = accountPage();
        LinearLayout info = LoginSuccessFragment.infoLayout;
        page.selectedButton.requestFocus();
        // Key-up events go straight to page.onKey, and true means the page handled the move.
        assertTrue(up(page, page.selectedButton, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(page.stackImage.isFocused());
        // Right on the preview is reported as handled.
        assertTrue(up(page, page.stackImage, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(up(page, page.stackImage, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(page.selectedButton.isFocused());
        // Up from the selected button reaches the info panel, and down comes back.
        assertTrue(up(page, page.selectedButton, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(info.isFocused());
        assertTrue(up(page, info, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(page.selectedButton.isFocused());
        page.logoutButton.requestFocus();
        assertTrue(up(page, page.logoutButton, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(page.selectedButton.isFocused());
    }

    /**
     * Builds only an ACTION_UP event for the given key code.
     */
    static boolean up(LoginSuccessFragment page, View view, int code) {
        return page.onKey(view, code, new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    @Test
    public void logoutForgetsTheLoginAndExits() throws Exception {
        start();
        signIn("alice", "alice123");
        SecurityManager before = System.getSecurityManager();
        // Turns System.exit into a SecurityException, so logout's exit does not end the test JVM;
        // the previous manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
                if (permission.getName().startsWith("exitVM")) throw new SecurityException("exit");
            }
        });
        try {
            assertThrows(SecurityException.class, () -> accountPage().logoutButton.performClick());
        } finally {
            System.setSecurityManager(before);
        }
        assertNull(Storage.get(AppConstants.STORED_USER));
        // -65535 is only a default for this read; getting it back shows the login code key was
        // removed.
        assertEquals(-65535, Prefs.getInt(AccountKeys.loginCodeKey, -65535).intValue());
        assertNull(AuthClient.authInfo);
        assertEquals(AppConstants.PAGE_LOGIN, app.viewPager.getCurrentItem());
        assertEquals(0, userPage().loginPager.getCurrentItem());
        // An empty concatenation means the user, password and message views were all cleared.
        assertEquals("", text(R.id.login_user) + text(R.id.login_password) + text(R.id.login_message));
        assertEquals(View.GONE, accountPage().logoutButton.getVisibility());
        // Logout puts back the built-in user prefix.
        assertEquals(AuthStore.defaultValue(2), AppConfig.userPrefix);
    }

    @Test
    public void restartRestoresAuthValuesAndSignsInAgain() throws Exception {
        start();
        signIn("alice", "alice123");
        // Overrides saved while signed in must be picked up by the next start.
        AuthStore.save("authKey", "key2");
        AuthStore.save("authSecret", "secret2");
        AuthStore.save("userPrefix", "tv_");
        AuthStore.save("authCode", "code2");
        start();
        assertEquals("secret2", AppConfig.authSecret);
        // The stored login puts the account pager on tab 1 as soon as start returns.
        assertEquals(1, userPage().loginPager.getCurrentItem());
        // The repeated sign-in finishes asynchronously, so the test waits for the user name to
        // appear.
        until(() -> text(R.id.username).equals("alice"));
        assertEquals("alice", text(R.id.username));
        // There are still exactly two buttons, so signing in again does not add them twice.
        assertEquals(2, ServiceSelection.buttons.size());
    }
}
