package app.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class BaseFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        D();
    }

    public void D() {
    }

    public Context k() {
        return getContext();
    }

    public Resources r() {
        return getResources();
    }

    public FragmentActivity g() {
        return getActivity();
    }

    public String a(int resId) {
        return getString(resId);
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
