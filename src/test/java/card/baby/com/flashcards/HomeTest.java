/*
 * Tests the home screen. On the first start, setup alone shows the language overlay and unzips the
 * free packs before any choice is made. Picking a language stores it and fills the category cells
 * with names, counts and lock marks, and the choice also reaches the settings screen. Clicking a
 * category starts a sub-category list or the card screen, or starts nothing when the pack's cards
 * are not in storage.
 */
package card.baby.com.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends AppTest {

    @Test
    public void firstStartUnzipsFreePacksThenFillsHomeInTheChosenLanguage() {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain home = controller.get();
        // No click has happened yet: the free packs are already in the cache, while the paid
        // numbers pack is not.
        assertTrue(home.findViewById(R.id.lng_sp).isShown());
        assertTrue(unzipped("animals_pets/animals_pets_cards/dog.jpg").exists());
        assertTrue(unzipped("letters/letters_json.txt").exists());
        assertFalse(unzipped("numbers").exists());

        home.findViewById(R.id.lng_sp).performClick();
        idle();

        assertEquals("es", prefs.getString("language", ""));
        View animals = cell(home, "Animales");
        // Counts are text in card_count. Free Animals shows 3 with its lock hidden, while paid
        // Números shows its lock.
        assertEquals("3", text(animals, R.id.card_count));
        assertEquals(View.GONE, animals.findViewById(R.id.card_lock).getVisibility());
        assertEquals("3", text(cell(home, "Letras"), R.id.card_count));
        assertEquals(View.VISIBLE, cell(home, "Números").findViewById(R.id.card_lock).getVisibility());
        assertEquals("Adivina La Imagen", text(home.getWindow().getDecorView(), R.id.btn_guesImage));

        // the choice reaches the other screens, which read the same settings file
        home.findViewById(R.id.btn_settingCircle).performClick();
        Settings settings = next(home, Settings.class);
        assertEquals("AJUSTES", text(settings.getWindow().getDecorView(), R.id.button_settings));

        // back on home, its settings button still opens them
        controller.pause().stop().restart().start().resume();
        // After the lifecycle runs through stop, restart and resume, the settings button must
        // still start Settings.
        home.findViewById(R.id.btn_settingCircle).performClick();
        next(home, Settings.class);
    }

    @Test
    public void categoriesOpenSubCategoriesOrCards() throws Exception {
        ActivityMain home = firstStart(R.id.lng_en);

        cell(home, "Animals").findViewById(R.id.card_unlock).performClick();
        Intent sub = shadowOf(home).getNextStartedActivity();
        assertEquals(SubCategory.class.getName(), sub.getComponent().getClassName());
        // The extras carry the category image name and the sub-category list as JSON text, whose
        // first entry has "cards" set to "pets".
        assertEquals("animals.jpg", sub.getStringExtra("categoryName"));
        assertEquals("pets", new JSONArray(sub.getStringExtra("categoryJSON")).getJSONObject(0).getString("cards"));

        cell(home, "Letters").findViewById(R.id.card_unlock).performClick();
        Intent cards = shadowOf(home).getNextStartedActivity();
        assertEquals(Card.class.getName(), cards.getComponent().getClassName());
        // A category without sub-categories goes straight to Card, with its image name and the
        // folder name letters.
        assertEquals("letters.jpg", cards.getStringExtra("subcategory_addPath"));
        assertEquals("letters", cards.getStringExtra("subcategory_cardDict"));

        // a pack whose cards are not in storage opens nothing
        cell(home, "Numbers").findViewById(R.id.card_unlock).performClick();
        // null means no activity was started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
