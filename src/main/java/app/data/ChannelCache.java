/*
 * Forgets the stored channel list by removing its key from Storage.
 */
package app.data;

import app.AppConstants;
import app.util.Storage;

public class ChannelCache {
    public static void reset() {
        Storage.remove(AppConstants.STORED_CHANNELS);
    }
}
