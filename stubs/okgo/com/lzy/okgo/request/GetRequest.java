// Stand-in for okgo (com.lzy.net:okgo, not served here): the members this app calls, written from its callers.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

// an HTTP GET into a file, off the main thread; the callback runs on the main thread
public class GetRequest<T> {
    public final String url;
    public CacheMode cacheMode;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /**
     * The whole response is copied straight into the target file, and cacheMode is ignored, while
     * okgo applies the request's cache mode.
     */
    public void execute(FileCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File file = new File(callback.destFileDir, callback.destFileName);
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                main.post(() -> callback.onSuccess(file));
            } catch (IOException e) {
                main.post(() -> callback.onError(e));
            }
        }).start();
    }
}
