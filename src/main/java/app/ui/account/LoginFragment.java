/*
 * Builds the user, password and message views and keeps references to them, so the auth flow can
 * write errors into messageView. A button press turns the typed values into
 * ServiceConfig.authClient, then the active account fragment starts the background request. The
 * view fields are null until onCreateView has run.
 */
package app.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.net.AuthClient;
import app.net.ServiceConfig;
import app.ui.fragment.BaseFragment;

import com.power.pdp2p62.R;

// the login form
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    public EditText userView;
    public EditText passwordView;
    public TextView messageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout's own root layout parameters are not applied.
        View view = inflater.inflate(R.layout.userviewpager_login, null);
        userView = (EditText) view.findViewById(R.id.login_user);
        passwordView = (EditText) view.findViewById(R.id.login_password);
        messageView = (TextView) view.findViewById(R.id.login_message);
        view.findViewById(R.id.login_button).setOnClickListener(this);
        return view;
    }

    /**
     * Clears only the inputs; messageView keeps its text.
     */
    public void resetForm() {
        userView.setText("");
        passwordView.setText("");
    }

    @Override
    public void onClick(View v) {
        // The text is taken as typed, empty allowed. The client is stored before the request
        // starts, the same order SopCast uses for a stored login.
        ServiceConfig.authClient = new AuthClient(userView.getText().toString(), passwordView.getText().toString());
        LoginSuccessFragment.getActiveFragment().startBackgroundRequest();
    }
}
