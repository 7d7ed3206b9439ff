/*
 * Base class for the app's Robolectric tests. Before each test it resets the shared download state
 * and purchase flags, makes AsyncTask work run inline, records each MediaPlayer data source and
 * opens the app's settings file. Helpers then drive screens as a user would: a first start with a
 * language pick, following the last started intent to the next screen, and finding a card cell by
 * its visible name. The main looper only runs when a test calls idle or idleFor, so posted work
 * such as toasts and delayed steps happens only then.
 */
package card.baby.com.flashcards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import card.adrian.com.models.GlobalFunction;
import card.adrian.com.utils.ExternalStorage;

import com.android.vending.billing.BillingService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/** Runs the app's screens as Android joins them; packs move and download in the calling task. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The media info provider adds each data source given to a MediaPlayer here, and playedRaw
     * searches this list.
     */
    final List<DataSource> played = Collections.synchronizedList(new ArrayList<DataSource>());
    SharedPreferences prefs;

    @Before
    public void startFresh() {
        // These GlobalFunction fields are static and outlive a single test, so they are reset here
        // to keep tests independent.
        GlobalFunction.downloadCount = 0;
        GlobalFunction.downloadedNames.clear();
        for (String product : GlobalFunction.productsUri) BillingService.setBought(product, false);
        BillingService.setBought("com.babyflashcards.all", false);
        // Runnable::run executes AsyncTask background work immediately on the thread that runs the
        // task, so the work is done before the triggering call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // Each source reports a 100 ms duration with no preparation delay, so advancing the
            // looper past 100 ms lets a started player finish.
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        // The same file name and private mode (0) that the screens use, so tests can seed and read
        // their settings.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.example.playcard", 0);
    }

    @After
    public void restoreExecutor() {
        // Removes the executor override so it does not carry into later tests.
        ShadowPausedAsyncTask.reset();
    }

    /** The app's first start, with a language picked on its overlay. */
    ActivityMain firstStart(int languageId) {
        ActivityMain home = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // idle runs the work the click posted before the caller inspects the screen.
        home.findViewById(languageId).performClick();
        idle();
        return home;
    }

    /** Starts the activity that from last asked for, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each start can be
        // followed only once. When nothing was started it returns null, and the next line then
        // fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    SubCategory openAnimals(ActivityMain home, String animals) {
        cell(home, animals).findViewById(R.id.card_unlock).performClick();
        return next(home, SubCategory.class);
    }

    /** Whether a MediaPlayer was created on the app's raw sound name. */
    boolean playedRaw(String name) {
        // Built in the same form as GlobalFunction.playRawSound, with the package name written
        // out. Equality with a recorded DataSource shows that exact raw sound was requested.
        Uri uri = Uri.parse("android.resource://card.baby.com.flashcards/raw/" + name);
        return played.contains(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri));
    }

    static void idle() {
        // idle runs only tasks that are already due, while idleFor also moves the looper clock
        // forward so delayed posts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static File unzipped(String path) {
        return new File(ExternalStorage.getSDCacheDir(RuntimeEnvironment.getApplication(), "unzipped"), path);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The card cell (home or sub-category screen) whose name reads name. */
    static View cell(Activity activity, String name) {
        // find returns the card_name TextView and its parent is taken as the cell, so card_count,
        // card_lock and card_unlock are looked up under that parent.
        View found = find(activity.getWindow().getDecorView(), name);
        if (found == null) throw new AssertionError("no cell named " + name);
        return (View) found.getParent();
    }

    private static View find(View view, String name) {
        // The search is depth-first and returns the first match, so with a duplicated name the
        // earliest view in tree order wins.
        if (view.getId() == R.id.card_name && ((TextView) view).getText().toString().equals(name)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }
}
