/*
 * Tests the card screen reached through Animals and then Pets. Horizontal swipes step back and
 * forth between the pack's cards, named in the chosen language, and the home button finishes the
 * screen. With image_play set to "1", the card changes by itself after a wait.
 */
package card.baby.com.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;

public class CardTest extends AppTest {

    Card openPets(int languageId, String animals, String pets) {
        SubCategory sub = openAnimals(firstStart(languageId), animals);
        cell(sub, pets).findViewById(R.id.card_unlock).performClick();
        return next(sub, Card.class);
    }

    static String label(Card card) {
        return text(card.getWindow().getDecorView(), R.id.card_label);
    }

    /**
     * Sends a synthetic down, move and up at a fixed y of 300 over 40 ms. A toX smaller than fromX
     * makes a left swipe. idleFor(1000) lets any posted update run before the label is read.
     */
    static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
        idleFor(1000);
    }

    @Test
    public void swipesMoveBetweenCardsNamedInTheChosenLanguage() {
        // The test does not depend on which of the three Pets cards appears first, so it checks
        // membership only.
        Card card = openPets(R.id.lng_ge, "Tiere", "Haustiere");
        String first = label(card);
        assertTrue(Arrays.asList("Hund", "Katze", "Kaninchen").contains(first));

        View swipe = card.findViewById(R.id.swipe);
        swipe(swipe, 600, 100);
        String second = label(card);
        assertNotEquals(first, second);
        assertTrue(Arrays.asList("Hund", "Katze", "Kaninchen").contains(second));

        // Going back returns the first card and going forward again returns the second, which
        // shows the moves follow a fixed order.
        swipe(swipe, 100, 600);
        assertEquals(first, label(card));
        swipe(swipe, 600, 100);
        assertEquals(second, label(card));

        card.findViewById(R.id.btn_home).performClick();
        assertTrue(card.isFinishing());
    }

    @Test
    public void autoplayMovesOnByItself() throws Exception {
        // commit writes synchronously, so the value is stored before the card screen reads it.
        prefs.edit().putString("image_play", "1").commit();
        Card card = openPets(R.id.lng_en, "Animals", "Pets");
        String first = label(card);

        // The test waits 3.5 s of real time, then advances the looper clock by 1 s, and expects
        // the card to have changed within that span.
        Thread.sleep(3500);
        idleFor(1000);
        assertNotEquals(first, label(card));
    }
}
