/*
 * Subclasses choose which History map to show and publish the list and its reload handler as
 * statics. Other code can then focus the list or send 0x01 to refresh it.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Map;

// a tab page: its History map in a list, reloaded on message 0x01
public abstract class HistoryFragment extends BaseFragment {
    public ListView list;
    /**
     * Every message is consumed, but only what 0x01 rebuilds the list.
     */
    public final Handler reloader = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 0x01) show();
        return true;
    });

    /**
     * These methods are package-private, so subclasses must live in app.ui.fragment.
     */
    abstract Map<String, String> history();

    // hands the list and its handler to the page's statics
    abstract void shown(ListView list, Handler reloader);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getContext());
        show();
        shown(list, reloader);
        return list;
    }

    void show() {
        // The keys are copied, so the list shows the map as of this call, in its iteration order;
        // later changes appear only after the next reload.
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>(history().keySet())));
    }
}
