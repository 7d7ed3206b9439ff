package card.baby.com.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.android.vending.billing.BillingService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Exercises unlocking against the billing stub, where a product counts as owned only after this
 * test calls setBought.
 */
public class UnlockTest extends AppTest {

    /** Taps the lock of the pack named name, answers the adult check and returns the pay dialog. */
    static Dialog payDialog(Activity screen, String name) {
        cell(screen, name).findViewById(R.id.card_lock).performClick();
        Dialog calc = ShadowDialog.getLatestDialog();
        // The prompt holds a sum such as "3 + 4", and the two numbers are added to answer it,
        // giving 7.
        Matcher sum = Pattern.compile("(\\d+) \\+ (\\d+)").matcher(text(calc.getWindow().getDecorView(), R.id.tv_random_calc));
        assertTrue(sum.find());
        int answer = Integer.parseInt(sum.group(1)) + Integer.parseInt(sum.group(2));
        ((EditText) calc.findViewById(R.id.et_answer)).setText(String.valueOf(answer));
        calc.findViewById(R.id.iv_ok).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // A correct answer must open a new dialog in place of the adult check.
        assertNotSame(calc, pay);
        return pay;
    }

    /**
     * The lock stays VISIBLE while the pack is locked and turns GONE once it is unlocked.
     */
    static int lock(Activity screen, String name) {
        return cell(screen, name).findViewById(R.id.card_lock).getVisibility();
    }

    @Test
    public void adultCheckWarnsOnWrongOrEmptyAnswersAndUnpaidLeavesTheLock() {
        ActivityMain home = firstStart(R.id.lng_en);
        cell(home, "Numbers").findViewById(R.id.card_lock).performClick();
        Dialog calc = ShadowDialog.getLatestDialog();
        EditText answer = (EditText) calc.findViewById(R.id.et_answer);
        answer.setText("0");
        calc.findViewById(R.id.iv_ok).performClick();
        AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wrong Answer!", shadowOf(wrong).getMessage().toString());
        answer.setText("");
        calc.findViewById(R.id.iv_ok).performClick();
        // An empty answer raises its own new alert rather than leaving the first one as the
        // latest.
        assertNotSame(wrong, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Wrong Answer!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        calc.dismiss();

        Dialog pay = payDialog(home, "Numbers");
        assertEquals("Unlock Numbers pack - $0.99", text(pay.getWindow().getDecorView(), R.id.tv_pay_some));
        // Nothing is marked bought here, so neither pay option completes a purchase.
        pay.findViewById(R.id.tv_pay_some).performClick();
        payDialog(home, "Numbers").findViewById(R.id.tv_pay_all).performClick();
        // Runs queued work so that any unlock and unzip would finish before the checks.
        idle();
        assertEquals(View.VISIBLE, lock(home, "Numbers"));
        assertFalse(unzipped("numbers").exists());
    }

    @Test
    public void boughtPackUnlocksOnHome() {
        ActivityMain home = firstStart(R.id.lng_en);
        BillingService.setBought("com.babyflashcards.numbers", true);

        payDialog(home, "Numbers").findViewById(R.id.tv_pay_some).performClick();
        idle();
        assertEquals(View.GONE, lock(home, "Numbers"));
        assertTrue(unzipped("numbers/numbers_cards/one.jpg").exists());
    }

    @Test
    public void boughtFullVersionUnlocksEveryPackFromASubCategory() {
        SubCategory sub = openAnimals(firstStart(R.id.lng_en), "Animals");
        BillingService.setBought("com.babyflashcards.all", true);

        payDialog(sub, "Sea Animals").findViewById(R.id.tv_pay_all).performClick();
        idle();
        assertEquals(View.GONE, lock(sub, "Sea Animals"));
        assertEquals("3", text(cell(sub, "Sea Animals"), R.id.card_count));
        assertTrue(unzipped("numbers/numbers_json.txt").exists());
    }

    @Test
    public void restoreUnlocksOwnedPacks() {
        ActivityMain home = firstStart(R.id.lng_en);
        BillingService.setBought("com.babyflashcards.sea_animals", true);
        home.findViewById(R.id.btn_settingCircle).performClick();
        Settings settings = next(home, Settings.class);

        // Restore unlocks only the products the store reports as owned, so numbers stays
        // unzipped-free.
        settings.findViewById(R.id.btn_restore).performClick();
        idle();
        assertTrue(unzipped("animals_sea_animals/sea_animals_json.txt").exists());
        assertFalse(unzipped("numbers").exists());
    }
}
