/*
 * Sets up the app's shared statics before any page exists: the main-thread handler that finishes
 * auth requests, the object cache, the background bitmap, the control fills, the player setting
 * and the restored auth values. It then builds four pages in a fixed order and links the menu
 * radios to pager positions. If a user is stored, it starts a sign-in after onCreate returns. Most
 * state is static and describes the most recently created activity; getInstance returns null
 * before onCreate.
 */
package org.sopcast.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.AppConstants;
import app.Defaults;
import app.adapter.PageAdapter;
import app.net.AuthClient;
import app.net.AuthRequestTask;
import app.net.ServiceConfig;
import app.net.Session;
import app.ui.account.LoginSuccessFragment;
import app.ui.fragment.LiveFragment;
import app.ui.fragment.SettingFragment;
import app.ui.fragment.UserFragment;
import app.ui.fragment.VodFragment;
import app.util.ObjectCache;
import app.util.Prefs;
import app.util.Storage;

import com.power.pdp2p62.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.sopcast.android.view.MyViewPager;

// the start: a menu with a radio per page, and the pager of pages
public class SopCast extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    private static final int FOCUSED = 0xFF00796B;
    private static SopCast instance;

    public static Handler handler;
    public static ObjectCache cache;
    /**
     * Created at class load and reused: AuthRequestTask sets its client and makes it
     * Session.current.
     */
    public static Session sessionManager = new Session();
    public static String userName;
    public static String userStatus = "";
    public static String expireDate;
    public static String notice = "";
    public static Bitmap background;
    // each control's fill: the focused state of the selectors, the status panel's only state
    public static GradientDrawable optionFill, statusPanelFill, logoutFill, infoFill, playerFill, updateFill;

    public MyViewPager viewPager;
    public RadioGroup menuView;
    public RadioButton primaryTabRadio;
    public RadioButton secondaryTabRadio;
    public RadioButton settingsRadio;
    public View sdw;
    public PageAdapter pagerAdapter;
    public int player;

    public static SopCast getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Runs apply on the main looper for messages that carry an AuthRequestTask; other messages
        // are ignored.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof AuthRequestTask) ((AuthRequestTask) msg.obj).apply();
            }
        };
        cache = new ObjectCache(new File(getFilesDir(), "cache"));
        background = BitmapFactory.decodeResource(getResources(), R.mipmap.bg);
        // Each fill is a separate drawable even when the colour is the same, because one Drawable
        // keeps a single set of bounds and state for the view it is on.
        optionFill = fill(FOCUSED);
        statusPanelFill = fill(0xFF37474F);
        logoutFill = fill(FOCUSED);
        infoFill = fill(FOCUSED);
        playerFill = fill(FOCUSED);
        updateFill = fill(FOCUSED);
        // This needs instance, set above, because it writes the player field on it.
        onPlayerSettingChanged();
        LoginSuccessFragment.restoreAuthState();

        setContentView(R.layout.activity_sopcast);
        viewPager = (MyViewPager) findViewById(R.id.view_pager);
        menuView = (RadioGroup) findViewById(R.id.menu);
        primaryTabRadio = (RadioButton) findViewById(R.id.radio_live);
        secondaryTabRadio = (RadioButton) findViewById(R.id.radio_vod);
        settingsRadio = (RadioButton) findViewById(R.id.radio_settings);
        sdw = findViewById(R.id.sdw);
        // This order must match AppConstants: user page 0, live 1, VOD 2, settings 3.
        List<Fragment> pages = Arrays.asList(new UserFragment(), new LiveFragment(), new VodFragment(), new SettingFragment());
        pagerAdapter = new PageAdapter(getSupportFragmentManager(), pages);
        pagerAdapter.userPage = pages.get(AppConstants.PAGE_LOGIN);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps all four pages created. Their views and statics
        // then exist without the user visiting them.
        viewPager.setOffscreenPageLimit(pages.size());
        menuView.setOnCheckedChangeListener(this);

        // a stored login signs in again once the pages exist
        String user = Storage.get(AppConstants.STORED_USER);
        // Null means no stored login. The password read next can be null if only the user was
        // saved.
        if (user != null) {
            ServiceConfig.authClient = new AuthClient(user, Storage.get(AppConstants.STORED_AUTH));
            viewPager.post(() -> LoginSuccessFragment.getActiveFragment().startBackgroundRequest());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked radio's position among the menu's children becomes the page index, so the
        // menu must list its radios in page order.
        viewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
    }

    private static GradientDrawable fill(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        return drawable;
    }

    public static void applyBackground(Context context, Bitmap bitmap, RelativeLayout layout) {
        layout.setBackground(new BitmapDrawable(context.getResources(), bitmap));
    }

    /**
     * Same as applyBackground; each call wraps the bitmap in a new BitmapDrawable.
     */
    public static void applyLayoutBackground(Context context, Bitmap bitmap, RelativeLayout layout) {
        applyBackground(context, bitmap, layout);
    }

    public static void showToast(int resId) {
        // Uses the current activity as the context, so onCreate must have run.
        Toast.makeText(instance, resId, Toast.LENGTH_SHORT).show();
    }

    public static void onPlayerSettingChanged() {
        // Reads SP_PLAYER, falling back to Defaults.BS_PLAYER, into the current activity.
        instance.player = Prefs.getInt("SP_PLAYER", Defaults.BS_PLAYER);
    }

    // the new service's preview loads
    public static void onServiceSelected(SopCast activity) {
        LoginSuccessFragment.previewShown = "0";
    }
}
