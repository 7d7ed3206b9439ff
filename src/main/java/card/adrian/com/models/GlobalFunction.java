/*
 * Holds static helpers and static state that other code shares. The helpers check screen size,
 * show toasts on the main thread, test a preference for "1" or "true", and reach files, images and
 * sounds. File paths are built from the external cache's "unzipped" folder, so
 * getInputStreamFromStorage and getImagePath both find packs extracted there. The state is plain
 * static fields with no locking, and these fields keep their values until something resets them,
 * as AppTest does before each test.
 */
package card.adrian.com.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import card.adrian.com.utils.ExternalStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GlobalFunction {

    // downloads in progress
    public static int downloadCount = 0;

    // "cards" names of the packs found in storage
    public static List<String> downloadedNames = new ArrayList<String>();

    // packs sold on their own and their in-app product ids, index for index
    public static String[] assertsName = {"sea_animals", "numbers"};
    /**
     * AppTest clears the bought flag for each id listed here before every test, so a new pack
     * added here starts unbought in tests too.
     */
    public static String[] productsUri = {"com.babyflashcards.sea_animals", "com.babyflashcards.numbers"};

    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout. LARGE and XLARGE both compare at or
        // above LARGE and count as a tablet, while UNDEFINED, SMALL and NORMAL do not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void showToast(final Context context, final String message) {
        // The toast is posted to the main looper, so this can be called from a background thread.
        // The toast only appears once the main thread runs the posted task, which may be after
        // this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isTrue(SharedPreferences prefs, String key) {
        // A missing key reads as "0", which gives false. The result is true when the string is
        // exactly "1" or contains "true" anywhere, so "true" counts and "0", "" or "yes" do not. A
        // value stored as something other than a String makes getString throw.
        String value = prefs.getString(key, "0");
        return value.compareTo("1") == 0 || value.contains("true");
    }

    /**
     * path is relative to the unzipped cache folder. A missing file gives null instead of an
     * exception, so callers must check for null and close any stream they get.
     */
    public static InputStream getInputStreamFromStorage(Context context, String path) {
        File file = new File(ExternalStorage.getSDCacheDir(context, "unzipped"), path);
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Example: "animals_pets" gives <cache>/unzipped/animals_pets/animals_pets_cards. Any name
     * containing "food_", such as "food_fruit", goes one level deeper under "Food/". The method
     * does not check that the folder exists.
     */
    public static String getImagePath(Context context, String cardDict) {
        String folder = cardDict + "/" + cardDict + "_cards";
        if (cardDict.contains("food_")) {
            folder = "Food/" + folder;
        }
        return ExternalStorage.getSDCacheDir(context, "unzipped").getAbsolutePath() + "/" + folder;
    }

    public static Drawable getDrawableFromStorage(Context context, String absolutePath) {
        // decodeFile returns null for a missing or undecodable file, and that null is passed on so
        // callers can skip the image.
        Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static void playRawSound(Context context, String name) {
        try {
            // Each call makes a new player, which releases itself when playback completes, so no
            // caller needs to keep a reference. If create fails it returns null and the next line
            // throws. The Throwable catch turns that, like any other error, into a printed stack
            // trace, so a missing sound never stops the caller.
            MediaPlayer player = MediaPlayer.create(context,
                    Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + name));
            player.setLooping(false);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
