/*
 * Debug entry point that reuses AppTest's server and start(), then dumps the screen depth-first.
 * Each visible, non-empty TextView is printed one line at a time, indented one more space for each
 * level of nesting. A dialog that is still showing is dumped afterwards under its own heading.
 */
package app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import app.adapter.PageAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.sopcast.android.view.MyViewPager;

// Starts the app under Robolectric against the sign-in stand-in, signs in when -Duser is given, and prints the screen:
// mvn -q test -Dtest=Launch [-Duser=alice -Dpassword=alice123]   (not part of the default test run)
public class Launch extends AppTest {
    @Test
    public void launch() throws Exception {
        start();
        String user = System.getProperty("user");
        // When -Dpassword is absent the password is empty, and that attempt ends on the form's
        // error message.
        if (user != null) signIn(user, System.getProperty("password", ""));
        print(app.getWindow().getDecorView(), "");
        // getLatestDialog is null when no dialog was shown, and a dialog that was already
        // dismissed is skipped.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("[dialog]");
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView(), " ");
        }
    }

    // the visible texts, not blank, of each pager only its current page; (*) marks the checked radio
    static void print(View view, String indent) {
        // A pager is replaced by the view of its current page's fragment, so the other pages are
        // never printed. The loop also unwraps a pager whose page is itself a pager, and it
        // assumes the adapter is a PageAdapter.
        while (view instanceof MyViewPager) {
            MyViewPager pager = (MyViewPager) view;
            view = ((PageAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        }
        // A fragment whose view is not created yet gives null here. A hidden or GONE view is
        // skipped together with all of its children.
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        // Buttons, edit fields and radio buttons are TextViews too, so their labels and typed text
        // print as well.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            boolean checked = view instanceof RadioButton && ((RadioButton) view).isChecked();
            System.out.println(indent + (checked ? "(*) " : "") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The indent grows by one space per level; for example, a child of the decor view
                // gets one space and its child gets two.
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }
}
