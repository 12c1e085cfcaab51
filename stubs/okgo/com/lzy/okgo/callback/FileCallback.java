// Stand-in for okgo (com.lzy.net:okgo, not served here): the members this app calls, written from its callers.
package com.lzy.okgo.callback;

import java.io.File;

// where a download is written, and what follows it; called on the main thread
public abstract class FileCallback {
    public final String destFileDir;
    public final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public abstract void onSuccess(File file);

    public abstract void onError(Exception e);
}
