/*
 * Base for the app's Robolectric tests: once per test class it starts AuthServer as a separate JVM
 * and waits for its port, and each test then builds a fresh SopCast activity through start(). The
 * helpers reach into that activity's pager for the user, account and settings pages, read texts by
 * view id, and pump the paused main looper so replies from background requests get handled.
 * start() must run before any other instance helper, because they all read the app field it sets.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import app.net.AuthClient;
import app.ui.account.LoginSuccessFragment;
import app.ui.fragment.SettingFragment;
import app.ui.fragment.UserFragment;

import com.power.pdp2p62.R;

import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.sopcast.android.SopCast;

import shared.ui.state.ServiceSelection;

// SopCast started as the app starts, against the sign-in stand-in on the main server's port
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static Process server;
    SopCast app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs the source file directly with the java launcher, so the working directory must be
        // the project folder. inheritIO sends the server's output to the test console.
        server = new ProcessBuilder("java", "stubs/server/AuthServer.java").inheritIO().start();
        // Polls up to 200 times at 50 ms, about 10 seconds, for the new JVM to compile the file
        // and bind its port. It returns at the first connection that succeeds.
        for (int i = 0; i < 200; i++) {
            // The socket only probes the port, and try-with-resources closes it at once.
            try (Socket socket = new Socket("127.0.0.1", 8062)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(50);
            }
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.destroy();
        // Waiting for exit frees the port before the next test class starts its own server.
        server.waitFor();
    }

    // as a new process of the app starts
    SopCast start() {
        // Static state lives on between tests in the same JVM, so the selections and the sign-in
        // result are cleared to make each start behave like a cold launch.
        ServiceSelection.buttons.clear();
        ServiceSelection.urls.clear();
        AuthClient.authInfo = null;
        // setup() drives the activity through create, start, resume and visible, so its pages and
        // views exist when this returns.
        return app = Robolectric.buildActivity(SopCast.class).setup().get();
    }

    UserFragment userPage() {
        return (UserFragment) app.pagerAdapter.userPage;
    }

    LoginSuccessFragment accountPage() {
        return userPage().loginSuccessFragment;
    }

    SettingFragment settings() {
        return (SettingFragment) app.pagerAdapter.getItem(AppConstants.PAGE_SETTINGS);
    }

    String text(int id) {
        // Throws if the id is not in the activity's view tree or is not a TextView.
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    // runs the main looper until done, for the background requests
    static void until(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 25 ms of real time, for the worker thread, then runs 25 ms of looper
        // time so that posted replies execute. That gives a limit of about 5 seconds, after which
        // it returns without failing, leaving the check to the caller's asserts.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    // signs in through the login form, as a user does
    void signIn(String user, String password) throws InterruptedException {
        userPage().loginFragment.userView.setText(user);
        userPage().loginFragment.passwordView.setText(password);
        // The message is cleared first, so the wait below stops only on a message from this
        // attempt, not on one left by an earlier attempt.
        userPage().loginFragment.messageView.setText("");
        app.findViewById(R.id.login_button).performClick();
        // It stops either when the login pager moves to page 1, the account page, or when an error
        // such as a wrong password puts text in login_message.
        until(() -> userPage().loginPager.getCurrentItem() == 1 || text(R.id.login_message).length() > 0);
    }
}
