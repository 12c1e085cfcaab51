/*
 * The answer field carries the raw reply from the worker thread that runs run() to apply(). apply
 * shows a missing or rejected reply in the login message view. Otherwise it saves the login,
 * installs the session, parses service, layout, release info and notice, refreshes the account
 * page and may offer an update. AppConfig in this file is app.data.AppConfig, the release info,
 * not app.AppConfig.
 */
package app.net;

import app.AccountKeys;
import app.AppConstants;
import app.AppInfo;
import app.DebugLog;
import app.data.AppConfig;
import app.ui.account.LoginSuccessFragment;
import app.ui.fragment.SettingFragment;
import app.ui.fragment.UserFragment;
import app.util.Prefs;
import app.util.Storage;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.power.pdp2p62.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.sopcast.android.SopCast;
import org.sopcast.android.beans.AuthInfo;

// posts the credentials to <base>/auth and hands the answer to SopCast.handler, which calls apply()
public class AuthRequestTask implements Runnable {
    public final AuthClient client;
    public final HttpParams params;
    public String answer;

    public AuthRequestTask(AuthClient client, HttpParams params) {
        this.client = client;
        this.params = params;
    }

    @Override
    public void run() {
        StringBuilder form = new StringBuilder();
        // Only the values are URL-encoded; keys are appended raw, in the map's iteration order.
        for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(param.getKey()).append('=')
                    .append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AuthClient.baseUrl() + "/auth").openConnection();
            connection.setDoOutput(true);
            // With doOutput on, writing a body makes HttpURLConnection send a POST instead of a
            // GET.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws on an HTTP error status, so answer stays null and apply
            // reports that no answer came.
            try (InputStream in = connection.getInputStream()) {
                answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // getDate is zero when there is no Date header, and then the last offset is kept. For
            // example, a server 2000 ms ahead gives 2000. The header has one-second resolution.
            if (connection.getDate() > 0) Storage.timeOffset = connection.getDate() - System.currentTimeMillis();
        } catch (IOException e) {
            DebugLog.print(e.toString());
        }
        // The message is sent even after a failure, so the main thread always gets to report the
        // outcome.
        SopCast.handler.obtainMessage(0, this).sendToTarget();
    }

    // on the main thread
    public void apply() {
        SopCast activity = SopCast.getInstance();
        UserFragment userPage = (UserFragment) activity.pagerAdapter.userPage;
        // Null means the request failed before any body was read.
        if (answer == null) {
            userPage.loginFragment.messageView.setText(R.string.no_answer);
            return;
        }
        try {
            JSONObject result = new JSONObject(answer);
            // A missing code becomes Integer.MIN_VALUE and so fails; only 0 and -12 go on to the
            // sign-in steps.
            int code = result.optInt("code", Integer.MIN_VALUE);
            if (code != 0 && code != -12) {
                // optString gives an empty text when msg is absent.
                userPage.loginFragment.messageView.setText(result.optString("msg"));
                return;
            }
            Storage.put(AppConstants.STORED_USER, client.user);
            Storage.put(AppConstants.STORED_AUTH, client.password);
            // The accepted code itself is saved, so 0 and -12 can still be told apart later.
            Prefs.putInt(AccountKeys.loginCodeKey, code);
            SopCast.sessionManager.client = client;
            Session.current = SopCast.sessionManager;
            Gson gson = new Gson();
            // Gson reads the whole answer but fills only the top-level service and user objects
            // that AuthInfo declares.
            AuthClient.authInfo = gson.fromJson(answer, AuthInfo.class);
            // getJSONObject throws JSONException when layout or info is absent, and that lands in
            // the catch below.
            ServiceConfig.layoutJson = result.getJSONObject("layout").toString();
            AppConfig.info = gson.fromJson(result.getJSONObject("info").toString(), AppConfig.Info.class);
            SopCast.notice = result.optString("notice");
        } catch (JSONException e) {
            userPage.loginFragment.messageView.setText(e.toString());
            return;
        }
        LoginSuccessFragment page = userPage.loginSuccessFragment;
        page.refreshUserInfo();
        LoginSuccessFragment.noticeText.setText(SopCast.notice);
        LoginSuccessFragment.populateServiceButtons(page, page.buttonContainer);
        LoginSuccessFragment.addInfoRow(page.getContext(), ServiceConfig.layoutJson, page.optionLayout1, page.optionLayout2);
        LoginSuccessFragment.selectFirstButton();
        page.setLogoutVisible(true);
        // tabIndexes[1] is 1, the signed-in tab of the account pager.
        userPage.loginPager.setCurrentItem(AccountKeys.tabIndexes[1]);
        // For example, release 12 against installed 11 opens the dialog; equal codes do not.
        if (AppConfig.info.release.versionCode > AppInfo.versionCode) {
            ((SettingFragment) activity.pagerAdapter.getItem(AppConstants.PAGE_SETTINGS)).showUpdateDialog();
        }
    }
}
