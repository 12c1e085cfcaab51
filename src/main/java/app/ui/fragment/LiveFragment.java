/*
 * Live-history page. Each new view replaces the static list and handler, so they always refer to
 * the latest view.
 */
package app.ui.fragment;

import android.os.Handler;
import android.widget.ListView;

import app.data.History;

import java.util.Map;

public class LiveFragment extends HistoryFragment {
    public static ListView focusTarget;
    public static Handler handler;

    @Override
    Map<String, String> history() {
        return History.liveHistory;
    }

    @Override
    void shown(ListView list, Handler reloader) {
        focusTarget = list;
        handler = reloader;
    }
}
