/*
 * Collects the title, icon, message and two optional buttons in public fields; create then builds
 * a fresh Dialog from their current values. Each button is either hidden or forwards its click to
 * its listener, with the built dialog and the button's DialogInterface constant. focusView is set
 * to the positive button so callers can give it focus.
 */
package app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.power.pdp2p62.R;

// a dialog of an icon, a title, a message and a button per text given
public class MessageDialog {
    public Context context;
    public int titleRes;
    public String message;
    public int iconRes;
    public String positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public String negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public View focusView;

    public MessageDialog(Context context) {
        this.context = context;
    }

    public void setTitle(int titleRes) {
        this.titleRes = titleRes;
    }

    /**
     * titleRes must be set first: setText with resource 0 cannot find a string and throws.
     */
    public Dialog create() {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_message);
        ((ImageView) dialog.findViewById(R.id.dialog_icon)).setImageResource(iconRes);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(titleRes);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        focusView = button(dialog, R.id.dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
        button(dialog, R.id.dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
        return dialog;
    }

    private static Button button(Dialog dialog, int id, String text, DialogInterface.OnClickListener listener, int which) {
        Button button = (Button) dialog.findViewById(id);
        // A null text hides the button. A non-null text needs a listener, which is captured here,
        // so later changes to the fields do not reach an already built dialog.
        if (text == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
            button.setOnClickListener(v -> listener.onClick(dialog, which));
        }
        return button;
    }
}
