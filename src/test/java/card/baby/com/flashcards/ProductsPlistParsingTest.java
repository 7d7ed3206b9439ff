/*
 * Checks that parsing the products XML resource gives one map per product, in file order, keyed by
 * names such as product_id and pack. The third entry is com.babyflashcards.all, after the two
 * packs that are sold on their own.
 */
package card.baby.com.flashcards;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProductsPlistParsingTest extends AppTest {

    @Test
    public void readsOneMapPerProduct() {
        Context app = RuntimeEnvironment.getApplication();
        List<HashMap<String, String>> products =
                new ProductsPlistParsing(app, app.getResources().getXml(R.xml.products)).getProductsPlistValues();
        assertEquals(3, products.size());
        assertEquals("com.babyflashcards.sea_animals", products.get(0).get("product_id"));
        assertEquals("sea_animals", products.get(0).get("pack"));
        assertEquals("com.babyflashcards.all", products.get(2).get("product_id"));
    }
}
