/*
 * Hosts the account screens in a two-page pager: the login fragment and the logged-in fragment, at
 * positions taken from AccountKeys.tabIndexes. Which page shows first depends on the login code
 * stored in Prefs. onTouch consumes every touch it receives.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.power.pdp2p62.R;

import app.AccountKeys;
import app.adapter.PageAdapter;
import app.util.Prefs;

import app.ui.account.LoginFragment;
import app.ui.account.LoginSuccessFragment;

import java.util.ArrayList;
import java.util.List;

import org.sopcast.android.view.MyViewPager;

public class UserFragment extends BaseFragment implements View.OnTouchListener {
    public static final String TAG = "BSUserFra";

    public MyViewPager loginPager;
    public LoginFragment loginFragment;
    public LoginSuccessFragment loginSuccessFragment;

    public PageAdapter pagerAdapter;
    public List<Fragment> fragments;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, null);

        loginPager = (MyViewPager) view.findViewById(R.id.page_login);

        loginFragment = new LoginFragment();
        loginSuccessFragment = new LoginSuccessFragment();
        fragments = new ArrayList<Fragment>();
        // List.add at an index needs tabIndexes[0] to be 0 and tabIndexes[1] to be 0 or 1; any
        // other value makes add throw IndexOutOfBoundsException.
        fragments.add(AccountKeys.tabIndexes[0], loginFragment);
        fragments.add(AccountKeys.tabIndexes[1], loginSuccessFragment);

        pagerAdapter = new PageAdapter(getChildFragmentManager(), fragments);

        loginPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so switching between them does not recreate them.
        loginPager.setOffscreenPageLimit(2);

        // A stored code of 0 or -12 opens the logged-in page. Any other value, including the
        // -65535 default when nothing is stored, opens the login page.
        if (Prefs.getInt(AccountKeys.loginCodeKey, -65535).intValue() == 0 ||
                Prefs.getInt(AccountKeys.loginCodeKey, -65535).intValue() == -12) {
            loginPager.setCurrentItem(AccountKeys.tabIndexes[1]);
        } else {
            loginPager.setCurrentItem(AccountKeys.tabIndexes[0]);
        }

        return view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
