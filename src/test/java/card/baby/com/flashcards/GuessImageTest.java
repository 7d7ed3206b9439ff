/*
 * Tests the guess-the-image quiz. Four card buttons get images. A wrong pick plays the try_again
 * sound and keeps the same question. A right pick shows card_full, and after 2 s of looper time a
 * new four-card question replaces the old one and card_full hides again.
 */
package card.baby.com.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;

import org.json.JSONArray;
import org.junit.Test;

public class GuessImageTest extends AppTest {
    static final int[] CARDS = {R.id.card_1, R.id.card_2, R.id.card_3, R.id.card_4};

    @Test
    public void wrongCardAsksAgainAndRightOneShowsFullSizeThenANewQuestion() {
        ActivityMain home = firstStart(R.id.lng_en);
        home.findViewById(R.id.btn_guesImage).performClick();
        GuessImage quiz = next(home, GuessImage.class);
        for (int id : CARDS) assertNotNull(((ImageButton) quiz.findViewById(id)).getDrawable());
        JSONArray question = quiz.randomDictJSONArray;
        int answer = quiz.answerIndex;
        View full = quiz.findViewById(R.id.card_full);

        // (answer + 1) % 4 always picks a different card and wraps around, so an answer of 3
        // clicks card 0.
        quiz.findViewById(CARDS[(answer + 1) % 4]).performClick();
        assertTrue(playedRaw("try_again"));
        assertEquals(View.GONE, full.getVisibility());
        // The same JSONArray instance shows that no new question was drawn.
        assertSame(question, quiz.randomDictJSONArray);

        quiz.findViewById(CARDS[answer]).performClick();
        assertEquals(View.VISIBLE, full.getVisibility());
        // Advances the looper 2000 ms so the delayed step that hides card_full and draws the next
        // question runs.
        idleFor(2000);
        assertNotSame(question, quiz.randomDictJSONArray);
        assertEquals(4, quiz.randomDictJSONArray.length());
        assertEquals(View.GONE, full.getVisibility());
    }
}
