/*
 * Returns a named subdirectory of the external cache, or of the internal cache when
 * getExternalCacheDir returns null, creating it if absent.
 */
package card.adrian.com.utils;

import android.content.Context;

import java.io.File;

public class ExternalStorage {

    public static File getSDCacheDir(Context context, String name) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        File dir = new File(cacheDir, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
