/*
 * Shows the signed-in account page: it fills the user, service and expiry views from the shared
 * auth info and builds a horizontally scrolling row of service buttons from the layout JSON in
 * ServiceConfig. It also routes D-pad keys and clicks between those buttons, a preview image, an
 * info panel and a logout button. Several views and flags are static, and static helpers reach the
 * live instance through getActiveFragment(), which looks it up through the activity's pager
 * adapter. The flags vjClicked, rClicked, previewShown and initialFlag are "0"/"1" strings shared
 * by all calls. onCreateView must run before refreshUserInfo, onKey or the static helpers touch
 * the views. populateServiceButtons must fill ServiceSelection.buttons and urls before onClick or
 * selectFirstButton index into them.
 */
package app.ui.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import app.AppConfig;
import app.AppConstants;
import app.DebugLog;
import app.media.image.ImageLoader;
import app.net.AuthClient;
import app.net.AuthRequestTask;
import app.net.ServiceConfig;
import app.net.Session;
import app.ui.fragment.BaseFragment;
import app.ui.fragment.LiveFragment;
import app.ui.fragment.SettingFragment;
import app.ui.fragment.UserFragment;
import app.ui.fragment.VodFragment;
import app.util.Storage;

import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.HttpParams;
import com.power.pdp2p62.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sopcast.android.SopApplication;
import org.sopcast.android.SopCast;
import org.sopcast.android.beans.AuthInfo;

import res.brand.assets.icon.data.ProviderIcon;
import shared.ui.state.ServiceSelection;

/**
 * Implements both listeners so one instance handles clicks and keys for its own views and for
 * every generated service button, which are wired to getActiveFragment() rather than to a
 * passed-in fragment.
 */
public class LoginSuccessFragment extends BaseFragment implements View.OnKeyListener, View.OnClickListener {


	/**
	 * Service button last clicked or moved to; onKey and getSelectedServiceCode dereference it, so
	 * it must be set by a click or by selectFirstButton before those paths run.
	 */
	public Button selectedButton;
	public LinearLayout buttonContainer;
	public TextView serviceNameView;
	/**
	 * Static, so each new onCreateView replaces the view held here and any older fragment's view
	 * is no longer reachable through it.
	 */
	public static TextView noticeText;
	public Button logoutButton;
	public static LinearLayout statusPanel;
	public static LinearLayout infoLayout;
	public LinearLayout contentLayout;
	public ImageView providerIcon;
	public ImageView stackImage;
	public TextView resellerView;
	public TextView usernameView;
	public TextView userStatusView;
	public TextView expireTimeView;
	public TextView expireNoticeView;
	public TextView phoneView;
	public TextView websiteView;
	public LinearLayout optionLayout1;
	public LinearLayout optionLayout2;
	public static RelativeLayout backgroundLayout;
	public RelativeLayout servicePeriodPanel;
	/**
	 * Stays "0" until loadProviderImage shows the preview, then "1"; nothing in this class sets it
	 * back, so the preview loads at most once per process.
	 */
	public static String previewShown = "0";
	/**
	 * URL taken from ServiceSelection.urls at the index of the clicked service button;
	 * loadProviderImage reads it.
	 */
	public static String selectedUrl;
	/**
	 * Guard for the right-arrow key-up on lastOptionButton: while "0" that key-up clicks the
	 * button and sets it to "1", so further right presses do not click again until another key
	 * path resets it.
	 */
	public static String vjClicked = "0";
	/**
	 * Tag of the button chosen by selectFirstButton; the left-arrow handling in onKey acts only on
	 * the button whose tag equals this.
	 */
	public static Object selectedTag;
	/**
	 * While "0", a click by a disabled user ("0" status) still loads the preview; nothing in this
	 * class changes it.
	 */
	public static String initialFlag = "0";
	/**
	 * Guard for the left-arrow key-up on the selectedTag button: the first key-up clicks it and
	 * sets "1", and the next one moves focus to the settings tab instead.
	 */
	public static String rClicked = "0";
	public LinearLayout optionLayout0;
	public LinearLayout supportOptionLayout;
	public VideoView videoView;
	/**
	 * Overwritten on every pass of the button loop, so it ends up as the last generated service
	 * button; onKey dereferences it on every right-arrow key.
	 */
	public Button lastOptionButton;

	/**
	 * Needs at least one button in ServiceSelection.buttons. performClick runs onClick through the
	 * button's listener, which sets selectedButton; here it is set again together with selectedTag
	 * for the left-arrow logic.
	 */
	public static void selectFirstButton() {

		Button localButton = ServiceSelection.buttons.get(0);
		localButton.performClick();
		LoginSuccessFragment.selectedTag = localButton.getTag();
		getActiveFragment().selectedButton = localButton;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set before the refresh so the guard in refreshUserInfo passes; a call made before the
		// first onResume returns without touching any view.
		this.loggedIn = true;
		DebugLog.print("");
		DebugLog.print("");
		refreshUserInfo();
	}

	/**
	 * False until the first onResume, which keeps refreshUserInfo from touching views before the
	 * fragment is shown.
	 */
	public boolean loggedIn = false;

	public void refreshUserInfo() {

		DebugLog.print("");
		DebugLog.print("");


		// Early exit; both the logged-out case and a missing authInfo or service leave the views
		// with whatever they last showed.
		if (!this.loggedIn) {
			DebugLog.print("");
			DebugLog.print("");
			return;
		}

		if (AuthClient.authInfo != null) {
			if (AuthClient.authInfo.service != null) {
				String name = AuthClient.authInfo.service.name;
				String reseller = AuthClient.authInfo.service.reseller;
				// The default colour is restored on every refresh, so the red set for a disabled
				// user does not linger after the status changes.
				userStatusView.setTextColor(ContextCompat.getColor(getContext(), R.color.user_center_txt_color));
				if (AuthClient.authInfo.user != null) {
					String user_name = AuthClient.authInfo.user.user_name;
					if (user_name != null) {
						// replace removes every occurrence of the configured prefix, not only a
						// leading one; e.g. prefix "ab" turns "ab123" into "123".
						user_name = user_name.replace(AppConfig.userPrefix, "");
						usernameView.setText(user_name);
					}
					// Runs even when user_name is null, so SopCast.userName can become null.
					SopCast.userName = user_name;
					usernameView.setSelected(true);
					String userStatusText = getResources().getString(R.string.user_status_enabled);
					// Status mapping: -1 gives "3" (registered), 0 gives "0" (disabled, red text),
					// and any other value gives "1" (enabled); onClick and onKey branch on these
					// strings.
					SopCast.userStatus = "1";
					int status = AuthClient.authInfo.user.user_status;
					if (status == -1) {
						SopCast.userStatus = "3";
						userStatusText = getResources().getString(R.string.user_status_registered);
					} else if (status == 0) {
						SopCast.userStatus = "0";
						userStatusText = getResources().getString(R.string.user_status_disabled);
						userStatusView.setTextColor(Color.RED);
					}
					userStatusView.setText(userStatusText);

					// A positive EndTime is an epoch time in milliseconds, which
					// SimpleDateFormat.format accepts as a Number; zero or negative shows the
					// no-limit text instead.
					if (AuthClient.authInfo.user.EndTime > 0) {

						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());

						SopCast.expireDate = simpleDateFormat.format(AuthClient.authInfo.user.EndTime);
						SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
						expireTimeView.setText(format.format(AuthClient.authInfo.user.EndTime));

						// Remaining time in hours, using the stored time offset
						long leftTime = AuthClient.authInfo.user.EndTime - (System.currentTimeMillis() + Storage.timeOffset);
						// Integer division truncates: 50 hours left gives day 2 and hour 2, so the
						// days message shows 2; 20 hours gives day 0, so the hours message shows
						// 20. Past expiry, e.g. -30 hours, gives day -1 and hour -6, and both are
						// clamped to 0 below.
						leftTime = leftTime / 3600 / 1000;
						int day = (int) (leftTime / 24);
						int hour = (int) (leftTime % 24);
						if (day < 0) day = 0;
						if (hour < 0) hour = 0;
						if (day == 0) {
							expireNoticeView.setText(String.format(getString(R.string.service_expire_info_hours), hour));

						} else {
							expireNoticeView.setText(String.format(getString(R.string.service_expire_info), day));
						}
					} else
						expireTimeView.setText(getResources().getString(R.string.nolimit));
				}
				// Service type 1 replaces any expiry notice with the demo text and forces the
				// notice visible, whatever the user branch wrote.
				if (AuthClient.authInfo.service.type == 1) {
					expireNoticeView.setVisibility(View.VISIBLE);
					expireNoticeView.setText(getResources().getString(R.string.demo_service));
				}
				this.serviceNameView.setVisibility(View.VISIBLE);
				// under joins its two arguments and Base64-decodes the result twice; each label
				// below gets its text this way.
				this.serviceNameView.setText(under("", ""));
				this.resellerView.setVisibility(View.VISIBLE);
				this.resellerView.setText(under("", ""));


				this.phoneView.setVisibility(View.VISIBLE);
				this.phoneView.setText(under("", ""));
				this.websiteView.setVisibility(View.VISIBLE);
				this.websiteView.setText(under("", ""));
				this.providerIcon.setVisibility(View.VISIBLE);

				// The icon comes from a Base64 string; BitmapFactory returns null when the bytes
				// are not a decodable image, and that null is passed to the ImageView.
				byte[] decode = Base64.decode(ProviderIcon.bt(), Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
				this.providerIcon.setImageBitmap(bitmap);
			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.userviewpager_loginsuccess, null);

		logoutButton = (Button) view.findViewById(R.id.logout);
		logoutButton.setOnClickListener(this);
		logoutButton.setOnKeyListener(this);


		this.buttonContainer = (LinearLayout) view.findViewById(R.id.b_container);

		this.serviceNameView = (TextView) view.findViewById(R.id.service_name);


		// These static fields are reassigned on each inflation and are what the static helpers and
		// onKey use.
		noticeText = (TextView) view.findViewById(R.id.sawq);

		statusPanel = (LinearLayout) view.findViewById(R.id.stst);
		infoLayout = (LinearLayout) view.findViewById(R.id.hgog);

		infoLayout.setOnClickListener(this);
		infoLayout.setOnKeyListener(this);


		this.providerIcon = (ImageView) view.findViewById(R.id.provider_icon_up);

		this.videoView = (VideoView) view.findViewById(R.id.video_view2);

		this.stackImage = (ImageView) view.findViewById(R.id.stackimage);
		this.stackImage.setOnClickListener(this);
		this.stackImage.setOnKeyListener(this);

		this.resellerView = (TextView) view.findViewById(R.id.reseller);
		this.usernameView = (TextView) view.findViewById(R.id.username);
		this.userStatusView = (TextView) view.findViewById(R.id.user_status);
		this.expireTimeView = (TextView) view.findViewById(R.id.expire_time);
		this.expireNoticeView = (TextView) view.findViewById(R.id.expire_notice);

		this.phoneView = (TextView) view.findViewById(R.id.phone);
		this.websiteView = (TextView) view.findViewById(R.id.website);


		this.optionLayout1 = (LinearLayout) view.findViewById(R.id.mm1);
		this.optionLayout2 = (LinearLayout) view.findViewById(R.id.mm2);
		this.optionLayout0 = (LinearLayout) view.findViewById(R.id.mm0);

		this.supportOptionLayout = (LinearLayout) view.findViewById(R.id.supoption);

		backgroundLayout = (RelativeLayout) view.findViewById(R.id.hjbg);

		this.servicePeriodPanel = (RelativeLayout) view.findViewById(R.id.servie_period_panel);
		// The service period panel is hidden entirely when the config turns it off.
		if (!AppConfig.showServicePeriod) this.servicePeriodPanel.setVisibility(View.GONE);


		// With logout hidden, serviceNameView is made focusable instead.
		if (!AppConfig.showLogout) {
			this.logoutButton.setVisibility(View.GONE);
			this.serviceNameView.setFocusable(true);
		}


		noticeText.setText(SopCast.notice);


		// The helpers set corner radii and, for button selectors, a stroke directly on the shared
		// GradientDrawables from SopCast, so those changes reach every other user of the same
		// drawable.
		statusPanel.setBackground(createRoundedSelector(SopCast.statusPanelFill));

		infoLayout.setBackground(createButtonSelector(SopCast.infoFill));

		logoutButton.setBackground(createButtonSelector(SopCast.logoutFill));


		SopCast.applyBackground(SopApplication.instance.getApplicationContext(), SopCast.background, backgroundLayout);

		return view;
	}


	/**
	 * Only acts when the config allows logout and the button exists. It shows the button when it
	 * is not VISIBLE and visible is true, and hides it with GONE when it is VISIBLE and visible is
	 * false; otherwise it does nothing.
	 */
	public void setLogoutVisible(boolean visible) {
		if (AppConfig.showLogout && this.logoutButton != null && this.logoutButton.getVisibility() != View.VISIBLE && visible) {
			this.logoutButton.setVisibility(View.VISIBLE);
			return;
		}
		if (AppConfig.showLogout && this.logoutButton != null && this.logoutButton.getVisibility() == View.VISIBLE && !visible)
			this.logoutButton.setVisibility(View.GONE);
	}


	@Override
	public void onClick(View v) {


		// Dispatch: the preview image jumps to the tab for the selected service, the info panel
		// opens settings, and logout resets everything and exits; any other view falls through to
		// service-button handling.
		int id = v.getId();
		if (id == R.id.stackimage) {

			selectOption(getSelectedServiceCode());
			return;
		}
		if (id == R.id.hgog) {

			// The pager moves first, then focus goes to the settings page's target and the
			// settings tab is checked.
			SopCast.getInstance().viewPager.setCurrentItem(AppConstants.PAGE_SETTINGS);
			SettingFragment.focusTarget.requestFocus();
			SopCast.getInstance().settingsRadio.setChecked(true);
			return;

		}
		if (id == R.id.logout) {


			// Logout order: clear the HTTP cache, reset the session manager, drop the in-memory
			// session and auth info, remove each stored key, then clear the rest of Storage.
			CacheManager.getInstance().clear();
			SopCast.sessionManager.reset();
			Session.current = null;
			AuthClient.authInfo = null;


			Storage.remove(AppConstants.STORED_AUTH);
			Storage.remove(AppConstants.STORED_USER);
			Storage.remove(AppConstants.STORED_SERVICE);
			Storage.remove(AppConstants.STORED_CONFIG);
			Storage.remove(AppConstants.STORED_CHANNELS);
			Storage.clear();

			SopCast activity = (SopCast) getActivity();
			// Posts empty message 83 to the activity's shared handler before the page switch.
			SopCast.handler.sendEmptyMessage(83);


			// Returns the UI to the login page: the logout button is hidden, the login pager goes
			// to its first page, and the form and message text are cleared.
			activity.viewPager.setCurrentItem(AppConstants.PAGE_LOGIN);
			UserFragment userFragment = (UserFragment) activity.pagerAdapter.userPage;
			userFragment.loginSuccessFragment.setLogoutVisible(false);
			userFragment.loginPager.setCurrentItem(0);
			userFragment.loginFragment.resetForm();

			userFragment.loginFragment.messageView.setText("");

			// Reset the stored auth values to their defaults
			String key = "";
			// Each of the four auth values is reset to AuthStore's default for its index and
			// saved; key stays "" for every save.
			AppConfig.authKey = AuthStore.defaultValue(0);
			AuthStore.save(key, AppConfig.authKey);
			AppConfig.authSecret = AuthStore.defaultValue(1);
			AuthStore.save(key, AppConfig.authSecret);
			AppConfig.userPrefix = AuthStore.defaultValue(2);
			AuthStore.save(key, AppConfig.userPrefix);
			AppConfig.authCode = AuthStore.defaultValue(3);
			key = "";
			AuthStore.save(key, AppConfig.authCode);

			// Terminates the process, so a logout click never reaches the service-button code
			// below.
			System.exit(0);


		}


		try {

			// Key "3" of the layout JSON holds [[title], [[name, url, type], ...]]; each name
			// equals the tag of the button made for it.
			String json = ServiceConfig.layoutJson;
			JSONArray jsonArray = new JSONObject(json).getJSONArray("3");
			int length = jsonArray.getJSONArray(1).length();
			int selectedIndex = 0;
			for (int i = 0; i < length; i++) {
				String channel = jsonArray.getJSONArray(1).getJSONArray(i).getString(0);

				// Clears the selection on every button, which relies on ServiceSelection.buttons
				// being index-aligned with the JSON entries and holding at least as many.
				ServiceSelection.buttons.get(i).setSelected(false);

				// If no entry matches the clicked tag, selectedIndex stays 0 and the first URL is
				// used.
				if (v.getTag().equals(channel)) {

					selectedIndex = i;
				}

			}


			// Only generated service buttons reach this point, so the cast holds for them.
			selectedButton = (Button) v;
			selectedButton.requestFocus();
			selectedButton.requestFocusFromTouch();
			selectedButton.setSelected(true);

			selectedUrl = ServiceSelection.urls.get(selectedIndex);


			SopCast.onServiceSelected(SopCast.getInstance());

			// Enabled users ("1") get the preview loaded (once, through previewShown), and sdw is
			// hidden; registered users ("3") match neither branch.
			if (SopCast.userStatus.equals("1")) {
				getActiveFragment().loadProviderImage();
				SopCast.getInstance().sdw.setVisibility(View.GONE);

			}

			// Disabled users ("0") get the preview only while initialFlag is "0", but sdw is
			// hidden in both cases.
			if (SopCast.userStatus.equals("0")) {
				if (LoginSuccessFragment.initialFlag.equals("0")) {
					getActiveFragment().loadProviderImage();

				}
				SopCast.getInstance().sdw.setVisibility(View.GONE);

			}

		} catch (JSONException localJSONException2) {

			// A JSON error only prints; buttons deselected before the failure stay deselected.
			localJSONException2.printStackTrace();
		}

		return;
	}


	// D-pad navigation between the service buttons, the preview image, the logout button and the info panel
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {

		// Right arrow is consumed on logout and on the preview image, so focus does not leave
		// them.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (this.logoutButton.hasFocus()) {
				return true;
			}

			if (this.stackImage.hasFocus()) {

				return true;
			}

			if (this.lastOptionButton.hasFocus()) {

				// Right on the last service button resets rClicked; its key-down is consumed, and
				// its key-up clicks once per vjClicked cycle and returns false so default focus
				// handling still runs.
				rClicked = "0";


				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (vjClicked.equals("0")) {
						((Button) view).performClick();
						vjClicked = "1";
					}
					return false;
				} else return true;

			}
		}


		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// Only the button whose tag matches selectedTag is handled here; left presses on other
			// buttons fall through to the generic key-up click at the end.
			if (this.buttonContainer.hasFocus() && view.getTag().equals(selectedTag)) {
				vjClicked = "0";

				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (rClicked.equals("0")) {
						((Button) view).performClick();
						rClicked = "1";

						return false;
					} else {
						SopCast activity = SopCast.getInstance();
						activity.settingsRadio.requestFocus();
						activity.settingsRadio.requestFocusFromTouch();

						return false;
					}
				} else return true;


			}


			// Left from the preview image moves focus to the settings tab on key-up, and both key
			// phases are consumed.
			if (this.stackImage.hasFocus()) {
				if (event.getAction() == KeyEvent.ACTION_UP) {

					SopCast activity = SopCast.getInstance();
					activity.settingsRadio.requestFocus();
					activity.settingsRadio.requestFocusFromTouch();

					return true;
				} else return true;

			}


			if (this.logoutButton.hasFocus()) {


				// For disabled users ("0") left from logout is consumed without moving focus; for
				// others the key-up moves focus to the info panel.
				if (!SopCast.userStatus.equals("0")) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						infoLayout.requestFocus();
						infoLayout.requestFocusFromTouch();
						return true;
					} else return true;
				} else return true;
			}
			// Left from the info panel returns focus to the selected service button, except for
			// disabled users, whose focus stays put.
			if (infoLayout.hasFocus()) {
				if (!SopCast.userStatus.equals("0")) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						this.selectedButton.requestFocus();
						return true;
					} else return true;
				} else return true;

			}
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// Checks the previously selected button, then records the current view as
			// selectedButton before sending focus down to the preview image.
			if (this.selectedButton.hasFocus()) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					this.selectedButton = (Button) view;
					this.stackImage.requestFocus();
					this.stackImage.requestFocusFromTouch();
					return true;
				} else return true;

			}
			// Down from logout or the info panel goes to the selected button, except for disabled
			// users.
			if (this.logoutButton.hasFocus()) {
				if (!SopCast.userStatus.equals("0")) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						this.selectedButton.requestFocus();
						return true;
					} else return true;
				} else return true;
			}
			if (infoLayout.hasFocus()) {
				if (!SopCast.userStatus.equals("0")) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						this.selectedButton.requestFocus();
						return true;
					} else return true;
				} else return true;
			}
			// Down from the preview image is consumed, which keeps focus on it.
			if (this.stackImage.hasFocus()) return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {


			// Up from anywhere in the button row sends focus to the info panel on key-up.
			if (this.buttonContainer.hasFocus()) {


				if (event.getAction() == KeyEvent.ACTION_UP) {
					infoLayout.requestFocus();
					infoLayout.requestFocusFromTouch();
					return true;
				} else return true;


			}

			if (this.logoutButton.hasFocus()) return true;
			if (infoLayout.hasFocus()) return true;
			// Up from the preview image returns focus to the selected service button.
			if (this.stackImage.hasFocus()) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					this.selectedButton.requestFocus();
					return true;
				} else return true;

			}
		}
		// Any other key-up on a service button, e.g. centre/enter or right on a non-last button,
		// clicks it and resets both guards.
		if (event.getAction() == KeyEvent.ACTION_UP && buttonContainer.hasFocus()) {

			vjClicked = "0";
			rClicked = "0";
			((Button) view).performClick();
		}
		// Returning false lets the system's default key and focus handling run.
		return false;
	}


	/**
	 * key and enc are joined and passed to decodeBase64Twice; android.util.Base64.decode throws
	 * IllegalArgumentException on input that is not valid Base64 at either pass.
	 */
	public static String under(String key, String enc) {


		String decryptedOutput = decodeBase64Twice(key.concat(enc));
		return decryptedOutput;
	}

	public static String decodeBase64Twice(String encodedKey) {
		// First Base64 pass
		byte[] decodedBytes = Base64.decode(encodedKey, Base64.DEFAULT);
		// Second Base64 pass on the result of the first
		byte[] decodedBytesAgain = Base64.decode(new String(decodedBytes), Base64.DEFAULT);
		// new String uses the platform default charset for both passes.
		return new String(decodedBytesAgain);
	}


	/**
	 * Copies the four stored auth values into AppConfig only when a non-empty auth key is stored;
	 * otherwise AppConfig keeps its current values.
	 */
	public static void restoreAuthState() {

		String authState = AuthStore.loadAuthKey();
		if (authState != null && !"".equals(authState)) {
			AppConfig.authKey = AuthStore.loadAuthKey();
			AppConfig.authSecret = AuthStore.loadAuthSecret();
			AppConfig.userPrefix = AuthStore.loadUserPrefix();
			AppConfig.authCode = AuthStore.loadAuthCode();


		}
	}

	/**
	 * StateListDrawable uses the first state set that matches, so focused and selected share the
	 * passed fill with a 3px white stroke. The empty state set, added last, matches everything
	 * else and gives a dark grey pill; radius 200 on all eight corner values rounds the ends
	 * fully.
	 */
	public static StateListDrawable createButtonSelector(GradientDrawable gradientDrawable) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		float[] round = {200f, 200f, 200f, 200f, 200f, 200f, 200f, 200f};
		gradientDrawable.setCornerRadii(round);
		gradientDrawable.setStroke(3, Color.WHITE);
		stateListDrawable.addState(new int[]{android.R.attr.state_focused}, gradientDrawable);
		stateListDrawable.addState(new int[]{android.R.attr.state_selected}, gradientDrawable);

		GradientDrawable normal = new GradientDrawable();
		normal.setColor(Color.DKGRAY);
		normal.setCornerRadii(round);
		stateListDrawable.addState(new int[]{}, normal);
		return stateListDrawable;
	}


	/**
	 * Only the context comes from the fragment argument; the click and key listeners are taken
	 * from getActiveFragment(). A JSON error stops the loop, leaving the buttons made so far in
	 * the list but not on screen, since the scroll view is attached only after the loop.
	 */
	public static void populateServiceButtons(final LoginSuccessFragment fragment, LinearLayout layout) {


		Context context = fragment.getContext();

		String jsonString = ServiceConfig.layoutJson;

		try {

			LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			LinearLayout.LayoutParams CP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


			JSONObject jObject = new JSONObject(jsonString);
			JSONArray jsonArray = jObject.getJSONArray("3");


			int length = jsonArray.getJSONArray(1).length();


			LinearLayout containerLayout = new LinearLayout(context);
			HorizontalScrollView scrollView = new HorizontalScrollView(context);
			containerLayout.setFocusable(false);
			containerLayout.setFocusableInTouchMode(false);
			containerLayout.setClickable(false);

			layout.setClickable(false);

			TextView titleView = new TextView(context);
			// The first inner array of key "3" supplies the row's heading text.
			titleView.setText(jsonArray.getJSONArray(0).getString(0));

			titleView.setTextColor(Color.WHITE);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			layout.addView(titleView, CP);


			// One button per service entry: [title, url, option type]
			for (int i = 0; i < length; i++) {

				String title = jsonArray.getJSONArray(1).getJSONArray(i).getString(0);
				// Inserting at i keeps urls index-aligned with the buttons added at the same i,
				// which onClick relies on when it maps a tag to a URL.
				ServiceSelection.urls.add(i, jsonArray.getJSONArray(1).getJSONArray(i).getString(1));


				Button channelButton = new Button(context, null, android.R.attr.insetBottom);
				channelButton.setText(title);
				channelButton.setTag(title);


				channelButton.setBackground(createOptionSelector(SopCast.optionFill));
				channelButton.setPadding(32, 8, 32, 8);


				channelButton.setTextColor(Color.WHITE);
				channelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

				// CP is one shared params object, so this end margin also applies to the title
				// view added earlier with it.
				CP.setMarginEnd(8);


				channelButton.setFocusable(true);
				channelButton.setClickable(true);
				LoginSuccessFragment activeFragment = getActiveFragment();
				channelButton.setOnClickListener(activeFragment);
				channelButton.setOnKeyListener(activeFragment);


				// i is always below length inside the loop, so this assignment runs on every pass
				// and the last button wins.
				if (i != length) activeFragment.lastOptionButton = channelButton;
				containerLayout.addView(channelButton, CP);


				ServiceSelection.buttons.add(i, channelButton);

			}


			// The scroll view and its inner row are not focusable, so D-pad focus lands directly
			// on the buttons.
			scrollView.setFocusable(false);
			scrollView.setFocusableInTouchMode(false);
			scrollView.setHorizontalScrollBarEnabled(false);
			scrollView.setClickable(false);
			scrollView.addView(containerLayout, fp);

			layout.addView(scrollView, fp);


		} catch (JSONException Ex) {
			Ex.printStackTrace();
		}


	}

	/**
	 * Applies the pill radii to the passed drawable and uses it for every state.
	 */
	public static StateListDrawable createRoundedSelector(GradientDrawable gradientDrawable) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		gradientDrawable.setCornerRadii(new float[]{200f, 200f, 200f, 200f, 200f, 200f, 200f, 200f});
		stateListDrawable.addState(new int[]{}, gradientDrawable);


		return stateListDrawable;
	}


	/**
	 * The focused state uses the passed fill; selected or checked uses a blue pill; the last entry
	 * requires neither focused nor selected and draws a dark grey pill with a grey 3px stroke.
	 * Focused and selected together still matches the focused entry first.
	 */
	public static StateListDrawable createOptionSelector(GradientDrawable gradientDrawable) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		float[] round = {200f, 200f, 200f, 200f, 200f, 200f, 200f, 200f};
		gradientDrawable.setCornerRadii(round);
		stateListDrawable.addState(new int[]{android.R.attr.state_focused}, gradientDrawable);


		// selected and checked states
		GradientDrawable gradientDrawable_selected = new GradientDrawable();
		gradientDrawable_selected.setColor(Color.BLUE);
		gradientDrawable_selected.setCornerRadii(round);
		stateListDrawable.addState(new int[]{android.R.attr.state_selected}, gradientDrawable_selected);
		stateListDrawable.addState(new int[]{android.R.attr.state_checked}, gradientDrawable_selected);
		// neither focused nor selected
		GradientDrawable gradientDrawable_unselected = new GradientDrawable();
		gradientDrawable_unselected.setColor(Color.DKGRAY);
		gradientDrawable_unselected.setCornerRadii(round);
		gradientDrawable_unselected.setStroke(3, Color.GRAY);
		stateListDrawable.addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected}, gradientDrawable_unselected);


		return stateListDrawable;
	}


	/**
	 * Key "2" of the JSON holds [[title], [value]]. The row is added and the active fragment's
	 * optionLayout0 is shown only when the value is non-empty; any exception prints and adds
	 * nothing.
	 */
	public static void addInfoRow(Context context, String Json, LinearLayout titleLayout, LinearLayout valueLayout) {
		JSONObject mainJsonObject;
		JSONArray titleArray;
		try {


			mainJsonObject = new JSONObject(Json);
			titleArray = mainJsonObject.getJSONArray("2");

			String title = "";
			String formName = "";


			title = titleArray.getJSONArray(0).getString(0);

			formName = titleArray.getJSONArray(1).getString(0);


			LinearLayout.LayoutParams CP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			TextView titleText = new TextView(context);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			titleText.setTypeface(titleText.getTypeface(), Typeface.BOLD);
			titleText.setTextColor(Color.LTGRAY);


			titleText.setLayoutParams(CP);
			titleText.setMaxLines(2);
			titleText.setGravity(Gravity.CENTER);

			TextView valueText = new TextView(context);
			valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

			valueText.setTypeface(valueText.getTypeface(), Typeface.BOLD);
			valueText.setTextColor(Color.WHITE);


			valueText.setLayoutParams(CP);

			valueText.setMaxLines(1);
			valueText.setSingleLine(true);
			valueText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// A repeat limit of -1 scrolls the marquee forever; the view must also be selected for
			// the marquee to run, hence setSelected(true) below.
			valueText.setMarqueeRepeatLimit(-1);
			valueText.setHorizontallyScrolling(true);
			valueText.setFreezesText(true);
			valueText.setSelected(true);
			// Width is capped at 500 pixels, so longer values scroll instead of widening the row.
			valueText.setMaxWidth(500);
			valueText.setGravity(Gravity.CENTER);


			if (!formName.equals("")) {
				titleText.setText(title);
				titleLayout.addView(titleText, CP);


				valueText.setText(formName);
				valueLayout.addView(valueText, CP);


				LoginSuccessFragment activeFragment = getActiveFragment();
				activeFragment.optionLayout0.setVisibility(View.VISIBLE);
			}
		} catch (Exception ej) {
			System.out.println(ej);
		}

	}


	/**
	 * Depends on the activity instance existing and on its adapter's userPage being a
	 * UserFragment; the cast fails otherwise.
	 */
	public static LoginSuccessFragment getActiveFragment() {
		SopCast localSopCast = SopCast.getInstance();

		UserFragment userFragment = (UserFragment) localSopCast.pagerAdapter.userPage;
		return userFragment.loginSuccessFragment;
	}

	/**
	 * Returns the third element (type) of the entry whose name equals the selected button's tag,
	 * e.g. ["x", "u", 2] gives 2. No match or any error gives 0, which makes selectOption do
	 * nothing.
	 */
	public static int getSelectedServiceCode() {
		int selectedServiceCode = 0;

		try {
			String json = ServiceConfig.layoutJson;
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("3");

			int length = jsonArray.getJSONArray(1).length();


			for (int i = 0; i < length; i++) {
				String channel = jsonArray.getJSONArray(1).getJSONArray(i).getString(0);

				if (channel.equals(getActiveFragment().selectedButton.getTag())) {

					selectedServiceCode = jsonArray.getJSONArray(1).getJSONArray(i).getInt(2);
					return selectedServiceCode;
				}

			}
		} catch (Exception ej) {
			System.out.println(ej);
		}


		return 0;
	}

	public static void selectOption(int optionType) {
		SopCast activity = SopCast.getInstance();

		RadioButton tabButton = activity.settingsRadio;
		// 0 returns at once; values other than 1 and 2 pass both checks below and change nothing.
		if (optionType == 0) return;

		// Type 1 checks the primary tab and focuses LiveFragment's target; type 2 does the same
		// with the secondary tab and VodFragment's target.
		if (optionType == 1) {
			tabButton = activity.primaryTabRadio;
			tabButton.requestFocus();

			tabButton.setChecked(true);
			LiveFragment.focusTarget.requestFocusFromTouch();


		}
		if (optionType == 2) {

			tabButton = activity.secondaryTabRadio;

			tabButton.requestFocus();
			tabButton.setChecked(true);
			VodFragment.focusTarget.requestFocusFromTouch();

		}
	}

	public void loadProviderImage() {
		// The flag is checked and set before loading, so even a failed load is not retried.
		if (LoginSuccessFragment.previewShown.equals("0")) {
			LoginSuccessFragment.previewShown = "1";

			this.stackImage.setImageBitmap(ImageLoader.loadBitmap(selectedUrl));
		}
	}

	/**
	 * Builds the request parameters from the shared client and runs AuthRequestTask on a new
	 * thread, so the caller is not blocked; the task handles the results.
	 */
	public void startBackgroundRequest() {
		AuthClient client = ServiceConfig.authClient;
		HttpParams httpParams = AuthClient.buildParams(client);
		new Thread(new AuthRequestTask(client, httpParams)).start();
	}
}
