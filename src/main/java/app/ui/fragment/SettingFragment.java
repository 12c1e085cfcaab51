/*
 * Builds a settings screen of focusable rows, with this fragment as the click, key and focus
 * listener for each row, so each handler branches on the view id. Cycling rows (auto start,
 * server, player and the hidden media type row) read their start value from Prefs in onCreateView;
 * each click advances an index, updates the label and writes the new value back to Prefs. The
 * clear-data row empties the request cache, the histories and the channel and file caches, then
 * messages the live and video fragments through their static handlers. The update helpers are
 * exposed to outside listener and callback classes through the static startDownload and
 * startInstall wrappers.
 */
package app.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.power.pdp2p62.R;

import app.AppInfo;
import app.Codec;
import app.Defaults;
import app.data.AppConfig;
import app.data.CacheCleaner;
import app.data.ChannelCache;
import app.data.History;
import app.util.LimitedMap;
import app.util.Prefs;
import app.widget.dialog.MessageDialog;

import app.ui.account.LoginSuccessFragment;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.util.ArrayList;

import org.sopcast.android.SopApplication;
import org.sopcast.android.SopCast;

public class SettingFragment extends BaseFragment implements View.OnKeyListener, View.OnClickListener,
        View.OnFocusChangeListener {
    public static final String TAG = "BSSetting";
    public View rootView;

    /**
     * Public static so these rows can be reached without an instance; each onCreateView replaces
     * them with the newly inflated views.
     */
    public static RelativeLayout backgroundLayout;
    public static RelativeLayout sPlayerLayout;
    public static RelativeLayout sClearDataLayout;

    // auto start
    public RelativeLayout autoStartLayout;
    public TextView autoStartText;
    /**
     * Index 0 holds the on label and index 1 the off label; onClick relies on this order when it
     * picks the text from the boolean.
     */
    public ArrayList<String> autoStartTexts;
    public ImageView autoStartLeft;
    public ImageView autoStartRight;

    // server
    public RelativeLayout serverLayout;
    public TextView serverText;
    /**
     * List order matches the stored SERVER index: 0 is the main server, 1 and 2 are the backups.
     */
    public ArrayList<String> serverNames;
    public ImageView serverLeft;
    public ImageView serverRight;

    // media type
    public RelativeLayout mediaTypeLayout;
    public TextView mediaTypeText;
    public ArrayList<String> mediaTypeNames;

    // vod conn type
    public RelativeLayout vodConnTypeLayout;
    public TextView vodConnTypeText;
    public ArrayList<String> vodConnTypeNames;
    public ImageView vodConnTypeLeft;
    public ImageView vodConnTypeRight;

    // player
    public RelativeLayout playerLayout;
    public TextView playerText;
    public ArrayList<String> playerNames;
    public ImageView playerLeft;
    public ImageView playerRight;

    // clear data
    public RelativeLayout clearDataLayout;

    // update
    public RelativeLayout updateLayout;
    public TextView updateText;


    // about us
    public RelativeLayout aboutUsLayout;

    /**
     * playerIndex is only reduced modulo the list size when it is shown and stored, so the field
     * itself can grow past the list. mediaTypeIndex and serverIndex are wrapped back into range
     * after each click.
     */
    public int playerIndex = 0;
    public int mediaTypeIndex = 0;
    public int vodConnTypeIndex = 0;
    public int serverIndex = 0;

    public boolean autoStart = false;

    public AppConfig mediaSettings;

    /**
     * Row that takes focus first; onKey consumes DPAD_UP on it so focus cannot leave the top of
     * the list. focusTarget holds the same row statically.
     */
    public RelativeLayout initialFocusLayout;
    public static RelativeLayout focusTarget;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not resolved against the
        // container.
        rootView = inflater.inflate(R.layout.fragment_setting, null);

        // autostart
        autoStartTexts = new ArrayList<>();
        autoStartTexts.add(getString(R.string.auto_start_on));
        autoStartTexts.add(getString(R.string.auto_start_off));
        autoStartLayout = (RelativeLayout) rootView.findViewById(R.id.auto_start_bg);
        autoStartText = (TextView) rootView.findViewById(R.id.poweron_text);
        autoStartLeft = (ImageView) rootView.findViewById(R.id.poweron_left);
        autoStartRight = (ImageView) rootView.findViewById(R.id.poweron_right);
        backgroundLayout= (RelativeLayout) rootView.findViewById(R.id.sjgh);
        autoStartLayout.setOnClickListener(this);
        autoStartLayout.setOnKeyListener(this);
        autoStartLayout.setOnFocusChangeListener(this);
        // Falls back to Defaults.defaultAutoStart when nothing is stored; the label is then chosen
        // from the loaded value.
        autoStart = Prefs.getBoolean("SP_IS_AUTO_START", Defaults.defaultAutoStart.booleanValue());
        if (autoStart) {
            autoStartText.setText(R.string.auto_start_on);
        } else {
            autoStartText.setText(R.string.auto_start_off);
        }

        // server
        serverNames = new ArrayList<String>();
        serverNames.add(getString(R.string.server_main));
        serverNames.add(getString(R.string.server_bk)  + " 1");
        serverNames.add(getString(R.string.server_bk)  + " 2");
        serverLayout = (RelativeLayout) rootView.findViewById(R.id.server_bg);
        serverText = (TextView) rootView.findViewById(R.id.server_text);
        serverLeft = (ImageView) rootView.findViewById(R.id.server_left);
        serverRight = (ImageView) rootView.findViewById(R.id.server_right);
        serverLayout.setOnClickListener(this);
        serverLayout.setOnKeyListener(this);
        serverLayout.setOnFocusChangeListener(this);
        // The stored index picks the label directly, so it must be 0, 1 or 2 to match serverNames.
        serverIndex = Prefs.getInt("SERVER", 0);
        serverText.setText(serverNames.get(serverIndex));
        if (!Defaults.ENABLED_SERVER) {
            serverLayout.setVisibility(View.GONE);
        }

        // media type
        mediaTypeNames = new ArrayList<String>();
        // Index 0 has an empty label and index 1 is TS. The row is hidden below, but onClick still
        // handles it.
        mediaTypeNames.add("");
        mediaTypeNames.add("TS");
        mediaTypeLayout = (RelativeLayout) rootView.findViewById(R.id.media_type_bg);
        mediaTypeText = (TextView) rootView.findViewById(R.id.media_type_text);
        ImageView mediaTypeLeft = (ImageView) rootView.findViewById(R.id.media_type_left);
        ImageView mediaTypeRight = (ImageView) rootView.findViewById(R.id.media_type_right);

        mediaTypeLayout.setOnClickListener(this);
        mediaTypeLayout.setOnKeyListener(this);
        mediaTypeLayout.setOnFocusChangeListener(this);
        mediaTypeIndex = Prefs.getInt("VOD_MEDIA_TYPE", 0);
        mediaTypeText.setText(mediaTypeNames.get(mediaTypeIndex));
        mediaTypeLayout.setVisibility(View.GONE);

        // vod conn type
        vodConnTypeNames = new ArrayList<String>();
        vodConnTypeNames.add(getString(R.string.vod_conn_type_auto));
        vodConnTypeNames.add(getString(R.string.vod_conn_type_tcp));
        vodConnTypeNames.add(getString(R.string.vod_conn_type_udp));
        vodConnTypeLayout = (RelativeLayout) rootView.findViewById(R.id.vod_conn_type_bg);
        vodConnTypeText = (TextView) rootView.findViewById(R.id.vod_conn_type_text);
        vodConnTypeLeft = (ImageView) rootView.findViewById(R.id.vod_conn_type_left);
        vodConnTypeRight = (ImageView) rootView.findViewById(R.id.vod_conn_type_right);

        vodConnTypeLayout.setOnClickListener(this);
        vodConnTypeLayout.setOnKeyListener(this);
        vodConnTypeLayout.setOnFocusChangeListener(this);
        vodConnTypeIndex = Prefs.getInt("VOD_CONN_TYPE", 0);
        vodConnTypeText.setText(vodConnTypeNames.get(vodConnTypeIndex));
        vodConnTypeLayout.setVisibility(View.GONE);


        playerNames = new ArrayList<String>();
        playerNames.add(getString(R.string.player_system));
        playerNames.add(getString(R.string.player_exo));
        // Assigned to both the instance field and the static sPlayerLayout so that both point at
        // the new row.
        sPlayerLayout = playerLayout = (RelativeLayout) rootView.findViewById(R.id.player_bg);
        playerText = (TextView) rootView.findViewById(R.id.player_text);
        playerLeft = (ImageView) rootView.findViewById(R.id.player_left);
        playerRight = (ImageView) rootView.findViewById(R.id.player_right);
        playerLayout.setOnClickListener(this);
        playerLayout.setOnKeyListener(this);
        playerLayout.setOnFocusChangeListener(this);
        // Defaults to Defaults.BS_PLAYER; index 0 shows the system player label and index 1 the
        // Exo label.
        playerIndex = Prefs.getInt("SP_PLAYER", Defaults.BS_PLAYER);
        playerText.setText(playerNames.get(playerIndex));


        // clear data
        sClearDataLayout = clearDataLayout = (RelativeLayout) rootView.findViewById(R.id.clear_data_bg);
        clearDataLayout.setOnKeyListener(this);
        clearDataLayout.setOnClickListener(this);
        clearDataLayout.setOnFocusChangeListener(this);


        // check update
        updateLayout = (RelativeLayout) rootView.findViewById(R.id.update_bg);
        updateText = (TextView) rootView.findViewById(R.id.update_text);
        String curVer = getContext().getResources().getString(R.string.current_version);
        // Shows the current-version label, a colon, then AppInfo.versionName.
        updateText.setText(curVer + ":" + AppInfo.versionName);
        updateLayout.setOnKeyListener(this);
        updateLayout.setOnClickListener(this);
        updateLayout.setOnFocusChangeListener(this);

        // about us
        aboutUsLayout = (RelativeLayout) rootView.findViewById(R.id.aboutus_bg);
        aboutUsLayout.setOnKeyListener(this);
        aboutUsLayout.setOnClickListener(this);
        aboutUsLayout.setOnFocusChangeListener(this);
        // Hidden by default; it is shown below only when Defaults.ENABLED_ABOUT_US is set.
        aboutUsLayout.setVisibility(View.GONE);


        initialFocusLayout = autoStartLayout;
        focusTarget = initialFocusLayout;

        if (!Defaults.ENABLED_CONN_TYPE) {
            vodConnTypeLayout.setVisibility(View.GONE);
        }

        if (Defaults.ENABLED_ABOUT_US) {
            aboutUsLayout.setVisibility(View.VISIBLE);
        }

        // The player and update rows get button selectors built from fills held in SopCast. The
        // screen background is applied through the application context.
        playerLayout.setBackground(LoginSuccessFragment.createButtonSelector(SopCast.playerFill));
        updateLayout.setBackground(LoginSuccessFragment.createButtonSelector(SopCast.updateFill));
        SopCast.applyLayoutBackground(SopApplication.instance.getApplicationContext(), SopCast.background, backgroundLayout);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Branches on the clicked row's id; a click on the update row matches no branch and does
        // nothing here.
        int id = v.getId();
        if (id == playerLayout.getId()) {
            // Example with two players: clicking at index 1 gives 2, which is shown and stored as
            // 2 % 2 = 0, the system player. SopCast.onPlayerSettingChanged is then called.
            ++playerIndex;
            playerText.setText(playerNames.get(playerIndex % playerNames.size()));
            Prefs.putInt("SP_PLAYER", playerIndex % playerNames.size());
            SopCast.onPlayerSettingChanged();
        } else if (id == autoStartLayout.getId()) {
            // Flips the flag: true picks label 0 and false picks label 1. The new value is saved
            // at once.
            autoStart = !autoStart;
            autoStartText.setText(autoStartTexts.get(autoStart ? 0 : 1));
            Prefs.putBoolean("SP_IS_AUTO_START", autoStart);
        } else if (id == mediaTypeLayout.getId()) {
            ++mediaTypeIndex;
            mediaTypeIndex = mediaTypeIndex % mediaTypeNames.size();
            mediaTypeText.setText(mediaTypeNames.get(mediaTypeIndex));
            Prefs.putInt("VOD_MEDIA_TYPE", mediaTypeIndex);
        } else if (id == serverLayout.getId()) {
            // Wraps after the last backup: from 2 the index becomes 3 % 3 = 0, the main server.
            ++serverIndex;
            serverIndex = serverIndex % serverNames.size();
            serverText.setText(serverNames.get(serverIndex));
            Prefs.putInt("SERVER", serverIndex);
        } else if (id == clearDataLayout.getId()) {
            // Clears the OkGo request cache. Both histories are then replaced with empty limited
            // maps (100 live entries, 1000 video entries) and written into SopCast.cache, which is
            // saved.
            CacheManager.CacheManagerHolder.instance.clear();
            Codec.a("");
            History.liveHistory = new LimitedMap<>(100);
            History.vodHistory = new LimitedMap<>(1000);
            // stored for ten years, in seconds
            SopCast.cache.put("liveHistory", History.liveHistory, 315360000);
            SopCast.cache.put("vodHistory", History.vodHistory, 315360000);
            SopCast.cache.save();
            // Order of steps: the channel cache is reset before the live handler gets message
            // 0x01, and CacheCleaner runs before the video handler gets the same message. The
            // toast shows only after every step has run.
            ChannelCache.reset();
            Codec.a("");
            LiveFragment.handler.sendEmptyMessage(0x01);
            CacheCleaner.clean();
            Codec.a("");
            VodFragment.handler.sendEmptyMessage(0x01);
            SopCast.showToast(R.string.done);
        } else if (id != updateLayout.getId() && id == aboutUsLayout.getId()) {
            // The about dialog takes its title, text and icon from resources and has one close
            // button wired to AboutCloseListener. After show, focus moves to the dialog's
            // focusView so D-pad input starts inside it.
            MessageDialog messageDialog = new MessageDialog(getContext());
            messageDialog.setTitle(R.string.about_us);
            messageDialog.message = (String) messageDialog.context.getText(R.string.about_us_text);
            messageDialog.iconRes = R.mipmap.info_l;
            String btn = getContext().getResources().getString(R.string.close);
            AboutCloseListener closeListener = new AboutCloseListener(this);
            messageDialog.positiveText = btn;
            messageDialog.positiveListener = closeListener;
            messageDialog.create().show();
            messageDialog.focusView.requestFocus();

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Shows a row's left and right arrow icons only while that row has focus. INVISIBLE keeps
        // their space, so the row layout does not shift. The media type row has no arrows handled
        // here.
        int id = v.getId();

        if (id == playerLayout.getId()) {
            if (hasFocus) {
                playerLeft.setVisibility(View.VISIBLE);
                playerRight.setVisibility(View.VISIBLE);
            } else {
                playerLeft.setVisibility(View.INVISIBLE);
                playerRight.setVisibility(View.INVISIBLE);
            }
        }  else if (id == autoStartLayout.getId()) {
            if (hasFocus) {
                autoStartLeft.setVisibility(View.VISIBLE);
                autoStartRight.setVisibility(View.VISIBLE);
            } else {
                autoStartLeft.setVisibility(View.INVISIBLE);
                autoStartRight.setVisibility(View.INVISIBLE);
            }
        }  else if (id == vodConnTypeLayout.getId()) {
            if (hasFocus) {
                vodConnTypeLeft.setVisibility(View.VISIBLE);
                vodConnTypeRight.setVisibility(View.VISIBLE);
            } else {
                vodConnTypeLeft.setVisibility(View.INVISIBLE);
                vodConnTypeRight.setVisibility(View.INVISIBLE);
            }
        } else if (id == serverLayout.getId()) {
            String serverFocusLog = "onFocusChange serverLayout : hasFocus " + hasFocus +
                Codec.a("") + id;
            if (hasFocus) {
                serverLeft.setVisibility(View.VISIBLE);
                serverRight.setVisibility(View.VISIBLE);
            } else {
                serverLeft.setVisibility(View.INVISIBLE);
                serverRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The key action is not checked, so both press and release reach these branches. DPAD_LEFT
        // from any row sends focus back to the activity's menu view. DPAD_UP on the top row,
        // DPAD_DOWN on the update row and DPAD_RIGHT are consumed so focus stays in place. Every
        // other key goes to BaseFragment.onKey.
        int id = v.getId();

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            ((SopCast) getActivity()).menuView.requestFocus();
            return true;
        }  else if (id == initialFocusLayout.getId() &&
                keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return true;
        } else if (id == updateLayout.getId() &&
                keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }

        return super.onKey(v, keyCode, event);
    }

    public final void installApk(File file) {
        // Before Android N a file URI is used. From N on, a FileProvider content URI is used
        // instead, because the installer app is given read permission on it.
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getActivity(), "", file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // setFlags replaces any earlier flags, so the read-permission flag has to be added after
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getActivity().startActivity(intent);
    }

    /**
     * The message is the latest version name followed by the change log from
     * AppConfig.info.release.
     */
    public void showUpdateDialog() {
        MessageDialog messageDialog = new MessageDialog(getContext());

        StringBuffer stringBuffer = new StringBuffer();
        String latestVersion = getResources().getString(R.string.latest_version);
        stringBuffer.append(latestVersion).append(": " + AppConfig.info.release.versionName + "\n");
        stringBuffer.append(AppConfig.info.release.changeLog);
        messageDialog.message = stringBuffer.toString();
        messageDialog.setTitle(R.string.update_info);
        String btlater = getResources().getString(R.string.update_later);
        String btnow = getResources().getString(R.string.update_now);
        // The later button is added only when the running versionCode is above
        // incompatibleVersion. For example, with versionCode 10 and incompatibleVersion 10 only
        // the update-now button appears.
        if (AppInfo.versionCode > AppConfig.info.incompatibleVersion) {
            UpdateCancelListener messageDialogClickListener = new UpdateCancelListener(this);
            messageDialog.negativeText = btlater;
            messageDialog.negativeListener = messageDialogClickListener;
        }
        UpdateConfirmListener confirmListener = new UpdateConfirmListener(this, messageDialog);
        messageDialog.positiveText = btnow;
        messageDialog.positiveListener = confirmListener;
        messageDialog.create().show();
        messageDialog.focusView.requestFocus();
    }

    public final void downloadApk(String url, final MessageDialog dialog, final
    DialogInterface di) {
        // Saves to the external storage root under the URL's last path segment: a URL ending in
        // /app.apk gives app.apk. A URL with no slash keeps its whole text, because lastIndexOf
        // returns -1 and substring starts at 0.
        final String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        int lastIndexOf = url.lastIndexOf("/");
        final String fileName = url.substring(lastIndexOf + 1);
        // Caching is turned off so each download fetches from the network. DownloadCallback
        // receives the directory, the file name, the URL and both dialog handles.
        new GetRequest<File>(url).cacheMode(CacheMode.NO_CACHE)
                .execute(new DownloadCallback(this, fileDir, fileName, url, di, dialog));
    }

    /**
     * Static wrappers that forward to the instance methods, for callers holding only a fragment
     * reference.
     */
    public static void startDownload(SettingFragment fragment, String url, MessageDialog dialog, DialogInterface di) {
        fragment.downloadApk(url, dialog, di);
    }

    public static void startInstall(SettingFragment fragment, File file) {
        fragment.installApk(file);
    }
}
