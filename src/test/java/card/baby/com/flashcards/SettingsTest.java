/*
 * Tests the settings screen. The language and sound boxes write their keys to the shared settings.
 * The category ticks limit which packs the quiz draws from, and a toast appears when too few cards
 * are left. Rows of tableViewCategory are read by index, and expanding a category inserts its
 * sub-categories right after it, which shifts later rows.
 */
package card.baby.com.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    Settings openSettings(ActivityMain home) {
        home.findViewById(R.id.btn_settingCircle).performClick();
        return next(home, Settings.class);
    }

    GuessImage openQuiz(ActivityMain home) {
        home.findViewById(R.id.btn_guesImage).performClick();
        return next(home, GuessImage.class);
    }

    static View row(Settings settings, int index) {
        return ((LinearLayout) settings.findViewById(R.id.tableViewCategory)).getChildAt(index);
    }

    @Test
    public void languageAndSoundBoxesAreStored() {
        Settings settings = openSettings(firstStart(R.id.lng_en));

        settings.findViewById(R.id.checkBox_Ge).performClick();
        assertEquals("de", prefs.getString("language", ""));
        // Changing the language relabels the screen title and the category rows at once.
        assertEquals("EINSTELLUNGEN", text(settings.getWindow().getDecorView(), R.id.button_settings));
        assertEquals("Tiere", text(row(settings, 0), R.id.textView));

        // Each box stores the string "1" or "0", not a boolean, which matches
        // GlobalFunction.isTrue.
        settings.findViewById(R.id.checkBox_Voice).performClick();
        settings.findViewById(R.id.checkBox_Sound).performClick();
        settings.findViewById(R.id.checkBox_Image).performClick();
        assertEquals("1", prefs.getString("sound", ""));
        assertEquals("1", prefs.getString("voice", ""));
        assertEquals("1", prefs.getString("image_play", ""));
        // Unticking voice again is expected to set sound back to "0", so the two keys are tied
        // together.
        settings.findViewById(R.id.checkBox_Voice).performClick();
        assertEquals("0", prefs.getString("sound", ""));
    }

    @Test
    public void quizDrawsOnlyFromTickedPacks() {
        ActivityMain home = firstStart(R.id.lng_en);
        Settings settings = openSettings(home);

        // untick Animals with its sub-categories, then open it and tick Pets again
        row(settings, 0).findViewById(R.id.checkbox).performClick();
        // Clicking row 0 itself expands it. Row 1 is then Pets and row 2 Sea Animals, both left
        // unticked by their parent, and only Pets is ticked again.
        row(settings, 0).performClick();
        assertEquals("Sea Animals", text(row(settings, 2), R.id.textView));
        assertEquals(false, ((CheckBox) row(settings, 2).findViewById(R.id.checkbox)).isChecked());
        row(settings, 1).findViewById(R.id.checkbox).performClick();
        settings.findViewById(R.id.btn_home).performClick();

        // plistArray lists the ticked packs in order: Pets is back, Sea Animals stays out, and
        // Letters and Numbers were never unticked.
        assertEquals(Arrays.asList("pets.plist", "letters.plist", "numbers.plist"), openQuiz(home).plistArray);
    }

    @Test
    public void tooFewCardsTickedAsksToSelectCategories() {
        ActivityMain home = firstStart(R.id.lng_en);
        Settings settings = openSettings(home);
        // Unticking all of Animals leaves too few cards for a question, so the quiz shows the
        // toast and loads no images.
        row(settings, 0).findViewById(R.id.checkbox).performClick();
        settings.findViewById(R.id.btn_home).performClick();

        GuessImage quiz = openQuiz(home);
        assertEquals("You need to select available category in Settings.", ShadowToast.getTextOfLatestToast());
        assertNull(((ImageButton) quiz.findViewById(R.id.card_1)).getDrawable());
    }
}
