/*
 * Checks that picking Romanian on the language screen stores "ro" under the language key and
 * starts ActivityMain.
 */
package card.baby.com.flashcards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SelectLanguageTest extends AppTest {

    @Test
    public void choosingALanguageStoresItAndOpensHome() {
        SelectLanguage select = Robolectric.buildActivity(SelectLanguage.class).setup().get();
        select.findViewById(R.id.lng_ro).performClick();
        assertEquals("ro", prefs.getString("language", ""));
        assertEquals(ActivityMain.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }
}
