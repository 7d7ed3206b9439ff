/*
 * Tests the Animals sub-category screen. Opening it plays the en_animals sound, and the player is
 * at END once playback completes. Pets shows 3 cards with no lock, while Sea Animals is locked.
 * Clicking Pets starts Card with its image and folder, and the home button finishes the screen.
 */
package card.baby.com.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SubCategoryTest extends AppTest {

    @Test
    public void listsPacksWithCountsAndLocksAndOpensAFreeOne() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of each created player so its state can be read after playback.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        SubCategory sub = openAnimals(firstStart(R.id.lng_en), "Animals");

        assertTrue(playedRaw("en_animals"));
        // The provider gives each sound 100 ms, so 200 ms of looper time lets playback complete;
        // END means the completion listener has released the player.
        idleFor(200);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        View pets = cell(sub, "Pets");
        assertEquals("3", text(pets, R.id.card_count));
        assertEquals(View.GONE, pets.findViewById(R.id.card_lock).getVisibility());
        assertEquals(View.VISIBLE, cell(sub, "Sea Animals").findViewById(R.id.card_lock).getVisibility());

        pets.findViewById(R.id.card_unlock).performClick();
        Intent cards = shadowOf(sub).getNextStartedActivity();
        assertEquals(Card.class.getName(), cards.getComponent().getClassName());
        assertEquals("pets.jpg", cards.getStringExtra("subcategory_addPath"));
        assertEquals("animals_pets", cards.getStringExtra("subcategory_cardDict"));

        sub.findViewById(R.id.btn_home).performClick();
        assertTrue(sub.isFinishing());
    }
}
