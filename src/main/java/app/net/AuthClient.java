/*
 * Holds one sign-in's user and password and turns them into auth form fields, adding the key, code
 * and user prefix from app.AppConfig. It also keeps the last parsed auth answer and picks the
 * server URL.
 */
package app.net;

import app.AppConfig;
import app.util.Prefs;

import com.lzy.okgo.model.HttpParams;
import com.power.pdp2p62.R;

import org.sopcast.android.SopApplication;
import org.sopcast.android.beans.AuthInfo;

// the user's credentials
public class AuthClient {
    public static AuthInfo authInfo;
    public final String user;
    public final String password;

    public AuthClient(String user, String password) {
        this.user = user;
        this.password = password;
    }

    // the server list's entry at the SERVER setting
    public static String baseUrl() {
        // The SERVER preference is an index into the servers array; a stored index past the
        // array's end throws ArrayIndexOutOfBoundsException.
        return SopApplication.instance.getResources().getStringArray(R.array.servers)[Prefs.getInt("SERVER", 0)];
    }

    public static HttpParams buildParams(AuthClient client) {
        HttpParams params = new HttpParams();
        // The prefix is read at call time: with prefix x_ and user alice, the field sent is
        // x_alice.
        params.put("user", AppConfig.userPrefix + client.user);
        params.put("password", client.password);
        params.put("key", AppConfig.authKey);
        params.put("code", AppConfig.authCode);
        return params;
    }
}
