/*
 * Turns an image URL into a Bitmap by running the fetch on a new thread while the caller waits for
 * it.
 */
package app.media.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.FutureTask;

public class ImageLoader {
    // downloads and decodes the image, off the calling thread; null when it can't
    public static Bitmap loadBitmap(final String url) {
        FutureTask<Bitmap> task = new FutureTask<>(() -> {
            try (InputStream in = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        });
        new Thread(task).start();
        try {
            // get blocks until the thread ends. A network error arrives wrapped in
            // ExecutionException and becomes null; undecodable data also gives null from
            // decodeStream.
            return task.get();
        } catch (Exception e) {
            return null;
        }
    }
}
