/*
 * Adds nothing of its own: clicking it just dismisses the dialog.
 */
package app.ui.fragment;

// "update later": closes the update dialog
public class UpdateCancelListener extends AboutCloseListener {
    public UpdateCancelListener(SettingFragment fragment) {
        super(fragment);
    }
}
