/*
 * Runs the screens with the large qualifier, which makes GlobalFunction.isTablet true and loads
 * the tablet layouts, then counts the cells in each row. Home splits its three categories into
 * rows of two and one, and the Animals screen puts one in each row. Settings spreads its rows over
 * two tables.
 */
package card.baby.com.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "large")
public class TabletTest extends AppTest {

    static int cells(Activity screen, int rowId) {
        return ((ViewGroup) screen.findViewById(rowId)).getChildCount();
    }

    @Test
    public void largeScreensUseTheTabletLayouts() {
        ActivityMain home = firstStart(R.id.lng_en);
        assertEquals(2, cells(home, R.id.horizontalScrollView_1));
        assertEquals(1, cells(home, R.id.horizontalScrollView_2));

        SubCategory sub = openAnimals(home, "Animals");
        assertEquals(1, cells(sub, R.id.horizontalScrollView_1));
        assertEquals(1, cells(sub, R.id.horizontalScrollView_2));

        home.findViewById(R.id.btn_settingCircle).performClick();
        Settings settings = next(home, Settings.class);
        assertNotNull(settings.findViewById(R.id.tableViewCategory2));
        ((ViewGroup) settings.findViewById(R.id.tableViewCategory)).getChildAt(0).performClick();
        // After Animals is expanded, the two tables together hold five rows: three categories plus
        // Pets and Sea Animals.
        assertEquals(5, cells(settings, R.id.tableViewCategory) + cells(settings, R.id.tableViewCategory2));
    }
}
