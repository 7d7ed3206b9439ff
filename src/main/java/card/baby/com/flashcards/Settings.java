/*
 * Builds a settings screen where the user picks one of four interface languages (en, es, de, ro),
 * toggles voice, sound-effect and image-autoplay flags, restores purchases, and ticks which
 * categories and subcategories are available, keeping everything in SharedPreferences. Categories
 * come from a raw JSON resource keyed "item 0", "item 1" and so on. Each row and checkbox gets a
 * numeric string tag derived from its position, and those tags also index two lists of
 * "true"/"false" strings. Row taps insert or remove subcategory rows under a category, and
 * checkbox changes are saved as a comma-joined list. On tablets, rows that overflow the first
 * column's height move into a second column.
 */
package card.baby.com.flashcards;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import card.adrian.com.models.GlobalFunction;
import card.adrian.com.models.MyBilling;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four language checkboxes and the three feature checkboxes are handled by this class's
 * onClick; category rows and their checkboxes get their own anonymous listeners.
 */
public class Settings extends Activity implements View.OnClickListener {
    /**
     * Preference file holding the language code, the feature flags and the "checkbox" list; the
     * single editor is reused, and every change is committed at once.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Parsed category tree; length() is taken as the category count n, and items are fetched by
     * the keys "item 0" to "item n-1", so those keys must be contiguous.
     */
    JSONObject categoryJSON;
    /**
     * Per-row "true"/"false" strings indexed by row tag; the entry at a main row tag records the
     * flag the row-click handler last set, and subcategory row entries are reset to "false" by
     * removeSubCategory.
     */
    ArrayList<String> tagArray1;
    /**
     * Checked state of every category checkbox, indexed by checkbox tag and saved as the
     * "checkbox" preference; a main box for item i has tag (i+1+n)*100, and its subcategory boxes
     * follow it by 1, 2, and so on.
     */
    ArrayList<String> checkBoxArray;
    CheckBox checkBoxEn, checkBoxRo, checkBoxSp, checkBoxGe;
    CheckBox checkBoxVoice, checkBoxSound, checkBoxImage;
    MyBilling myBilling;

    int positionX, positionY;
    LinearLayout hideLinearLayout;
    int count;
    int	subCatePositionY;
    boolean isTablet = true;

    /**
     * Tablet-only height caches: the first column's visible height and one row's height, each read
     * once it becomes non-zero.
     */
    float scrollViewheight = 0;
    float scrollViewCellHeight = 0;

    int y, x;

    /**
     * Order matters: prefs must exist before initObject reads the language and flags, and initData
     * must fill checkBoxArray and tagArray1 before createSettingRightView indexes them by tag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isTablet also gates every lookup of the second column, tableViewCategory2, so that view
        // is needed only in the tablet layout.
        isTablet = GlobalFunction.isTablet(this);

        if(isTablet){
            setContentView(R.layout.settings_tablet);
        } else{
            setContentView(R.layout.settings);
        }
        prefs = getSharedPreferences("com.example.playcard", Context.MODE_PRIVATE);
        editor = prefs.edit();
        categoryJSON = getJSONFromFile("json_categories");

        initObject();
        initData();

        createSettingLeftView();
        createSettingRightView();

        onEvents();
        checkAndTick();
    }

    /**
     * Wires the seven checkboxes to onClick and restores their ticks from preferences; an unknown
     * language code leaves every language box unticked.
     */
    public void initObject(){
        // find objects
        checkBoxEn = (CheckBox) findViewById(R.id.checkBox_En);
        checkBoxRo = (CheckBox) findViewById(R.id.checkBox_Ro);
        checkBoxGe = (CheckBox) findViewById(R.id.checkBox_Ge);
        checkBoxSp = (CheckBox) findViewById(R.id.checkBox_Sp);
        checkBoxVoice = (CheckBox) findViewById(R.id.checkBox_Voice);
        checkBoxSound = (CheckBox) findViewById(R.id.checkBox_Sound);
        checkBoxImage = (CheckBox) findViewById(R.id.checkBox_Image);

        // add event for check box
        checkBoxEn.setOnClickListener(this);
        checkBoxRo.setOnClickListener(this);
        checkBoxGe.setOnClickListener(this);
        checkBoxSp.setOnClickListener(this);
        checkBoxVoice.setOnClickListener(this);
        checkBoxSound.setOnClickListener(this);
        checkBoxImage.setOnClickListener(this);

        // checked Language for check box
        String language = prefs.getString("language", "en");
        if (language.equals("en")) {
            checkBoxEn.setChecked(true);
        } else if (language.equals("es")) {
            checkBoxSp.setChecked(true);
        } else if (language.equals("de")) {
            checkBoxGe.setChecked(true);
        } else if (language.equals("ro")) {
            checkBoxRo.setChecked(true);
        }

        // for sound, voice, image play
        if (getBoolean(prefs.getString("sound", "0")) == true) {
            checkBoxVoice.setChecked(true);
        }

        if (getBoolean(prefs.getString("voice", "0")) == true) {
            checkBoxSound.setChecked(true);
        }

        if (getBoolean(prefs.getString("image_play", "0")) == true) {
            checkBoxImage.setChecked(true);
        }

        // for category
        hideLinearLayout = (LinearLayout) findViewById(R.id.tableViewCategory);

        Button btnRestore = (Button) findViewById(R.id.btn_restore);
        // myBilling is assigned later, in initData; this listener reads it only when clicked,
        // after onCreate has finished.
        btnRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myBilling.restore();
            }
        });

    }

    public void initData(){
        myBilling = new MyBilling(this);
        myBilling.installSubscription();

        categoryJSON = getJSONFromFile("json_categories");

        // Fills indexes 0 to n*200-1 with "false", e.g. 1000 entries for five categories, so row
        // tags can index the list directly.
        tagArray1 = new ArrayList<String>(categoryJSON.length() * 200 - 1);
        for (int i = 0; i < categoryJSON.length() * 200; i++) tagArray1.add(String.valueOf(false));

        // An empty or missing preference splits into a single empty string, which getBoolean reads
        // as false. Entries are later read by checkbox tag, so get throws unless the stored list
        // reaches the largest tag shown.
        String[] strings = prefs.getString("checkbox", "").split(",");
        checkBoxArray = new ArrayList<String>(Arrays.asList(strings));
    }

    /**
     * Localises the left panel. All four language boxes are cleared and only the current one is
     * re-ticked, so each rebuild from onClick leaves a single language selected.
     */
    public void createSettingLeftView(){
        // change language of button
        String language = prefs.getString("language", "en");
        Button btnLang = (Button) findViewById(R.id.button_lanuages);
        if (language.equals("en")) {
            btnLang.setText("SELECT LANGUAGE");
        } else if (language.equals("es")) {
            btnLang.setText("SELECCIONAR IDIOMA");
        } else if (language.equals("de")) {
            btnLang.setText("SPRACHE AUSW\u00c4HLEN");
        } else if (language.equals("ro")) {
            btnLang.setText("SELECTATI LIMBA");
        }

        // change language of checkbox
        checkBoxEn.setChecked(false);
        checkBoxRo.setChecked(false);
        checkBoxGe.setChecked(false);
        checkBoxSp.setChecked(false);

        if (language.equals("en")) {
            checkBoxEn.setChecked(true);
        } else if (language.equals("es")) {
            checkBoxSp.setChecked(true);
        } else if (language.equals("de")) {
            checkBoxGe.setChecked(true);
        } else if (language.equals("ro")) {
            checkBoxRo.setChecked(true);
        }

        // change lanugage for Restore Purchases button
        Button btnRestore = (Button) findViewById(R.id.btn_restore);
        // The base size is 18; only the German label is set smaller, to 16.
        btnRestore.setTextSize(18);

        if (language.equals("en")) {
            btnRestore.setText("Restore Purchases");
        } else if (language.equals("es")) {
            btnRestore.setText("Restaurar compras");
        } else if (language.equals("de")) {
            btnRestore.setText("Eink\u00E4ufe Wiederherstellens");
            btnRestore.setTextSize(16);
        } else if (language.equals("ro")) {
            btnRestore.setText("Restaureaza Cumparaturi");
        }
    }

    /**
     * Rebuilds the category list from scratch: the second column is emptied, the first is cleared,
     * and one main row is added per category in item order. Subcategory rows are not recreated
     * here, so every category starts collapsed after a rebuild.
     */
    public void createSettingRightView(){
        // reset table view for tablet device
        resetForTabletRightTable();

        // get language from setting file
        String language = prefs.getString("language", "en");

        // change language as per selecting language
        Button btnSettings = (Button) findViewById(R.id.button_settings);
        if (language.equals("en")) {
            btnSettings.setText("SETTINGS");
        } else if (language.equals("es")) {
            btnSettings.setText("AJUSTES");
        } else if (language.equals("de")) {
            btnSettings.setText("EINSTELLUNGEN");
        } else if (language.equals("ro")) {
            btnSettings.setText("SETARI");
        }

        // change lanuage of textview
        TextView textViewVoice = (TextView) findViewById(R.id.textView_Voice);
        TextView textViewSound = (TextView) findViewById(R.id.textView_Sound);
        TextView textViewImage = (TextView) findViewById(R.id.textView_Image);

        if (language.equals("en")) {
            textViewVoice.setText("Disable Voice");
            textViewSound.setText("Disable Sound Effects");
            textViewImage.setText("Autoplay Images");

        } else if (language.equals("es")) {
            textViewVoice.setText("Deshabilitar voz");
            textViewSound.setText("Deshabilitar efectos de sonido");
            textViewImage.setText("Reproducir im\u00E1genes autom\u00E1ticamente");

        } else if (language.equals("de")) {
            textViewVoice.setText("Deaktivieren Sie Stimme");
            textViewSound.setText("Deaktivieren Sie Sound-Effekte");
            textViewImage.setText("Autoabspielen-Bilder");

        } else if (language.equals("ro")) {
            textViewVoice.setText("Disable Voice");
            textViewSound.setText("Dezactiveaza efecte sonore");
            textViewImage.setText("Autoplay Imagini");
        }

        TextView textViewListTitle = (TextView) findViewById(R.id.textView_listTitle);
        // Tablet and phone titles use different wording; an unknown language leaves the layout's
        // own text.
        if (isTablet) {
            if (language.equals("en")) {
                textViewListTitle.setText("SELECT THE CATEGORIES\nVAILABLE IN THE QUIZ SECTION");

            } else if (language.equals("es")) {
                textViewListTitle.setText("SELECCIONE LAS CATEGOR\u00CDAS DISPONIBLES\nEN LA SECCI\u00D3N DEL JUEGO DE PREGUNTAS");

            } else if (language.equals("de")) {
                textViewListTitle.setText("W\u00C4HLEN SIE DIE VERF\u00DCGBAREN\nKATEGORIEN IN DEM QUIZ-ABSCHNITT");

            } else if (language.equals("ro")) {
                textViewListTitle.setText("SELECTATI CATEGORIILE DISPONIBILE\nIN  SECTIUNEA GHICESTE IMAGINEA");
            }

        } else {
            if (language.equals("en")) {
                textViewListTitle.setText("CATEGORIES AVAILABLE\nIN THE QUIZ SECTION");

            } else if (language.equals("es")) {
                textViewListTitle.setText("CATEGOR\u00CDAS DISPONIBLES\nEN LA SECCI\u00D3N DE PRUEBA");

            } else if (language.equals("de")) {
                textViewListTitle.setText("KATEGORIE VERF\u00DCGBAR\nIM QUIZ ABSCHNITT");

            } else if (language.equals("ro")) {
                textViewListTitle.setText("CATEGORIILE DISPONIBILE\n\u00CEN SEC\u021BIUNEA QUIZ");
            }
        }
        // create category view
        LinearLayout tableLayout = (LinearLayout) findViewById(R.id.tableViewCategory);
        // Drops the old rows, including any inserted subcategory rows, before the loop adds them
        // again.
        tableLayout.removeAllViewsInLayout();

        for (int i = 0; i < categoryJSON.length(); i++) {
            count++;
            TableRow newcell = null;
            String cateName="";

            try {
                // A missing item or name leaves cateName empty, but the row is still added. The
                // name is chosen by the current language code.
                JSONObject categoryDic = categoryJSON.getJSONObject("item " + String.valueOf(i));

                JSONObject temp = categoryDic.getJSONObject("category_name");
                cateName =	temp.getString(prefs.getString("language", "en"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            newcell = (TableRow) View.inflate(this, R.layout.setting_maincategory, null);
            // Row tag (i+1)*100: a multiple of 100 marks a main category, e.g. the second category
            // (i=1) gets 200 and its subcategory rows get 201, 202 and so on.
            newcell.setTag(String.valueOf((i + 1) * 100));

            // Tap on a main row. On tablets it first measures the column height and pulls every
            // row back into the first column, so tag lookups and insertion indexes see all rows;
            // refreshViewForTablet redistributes them at the end.
            newcell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getScrollViewHeight();
                    resetForTablet();

                    count = categoryJSON.length();
                    Boolean flag =true;
                    TableRow categoryButton = (TableRow)v;
                    Integer btnTag = Integer.valueOf((String) categoryButton.getTag());
                    for (int i = 0; i < categoryJSON.length(); i++) {

                        if (btnTag / 100 - 1 == i) {

                        }

                    }

                    JSONObject dict = null;
                    try {

                        // The item index is the row tag / 100 - 1, e.g. 200 gives "item 1". For a
                        // category with cards, the tap toggles its checkbox and stores it through
                        // checkboxTapped, and flag becomes the inverse of the row's tagArray1
                        // entry. Without cards, flag stays true.
                        dict = categoryJSON.getJSONObject("item " + String.valueOf((btnTag / 100) - 1));
                        if (dict.has("cards")) {
                            CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox);
                            if (checkBox != null) {
                                checkBox.setChecked(!checkBox.isChecked());
                                checkboxTapped(checkBox);
                            }

                            if (getBoolean(tagArray1.get(btnTag)) == true) {
                                flag = false;
                            } else {
                                flag = true;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // When flag is true, the row's tagArray1 entry becomes "true", the subcategory
                    // entries of this and every later category are reset, and then subCategory
                    // inserts or removes this category's subcategory rows. A category without a
                    // "subcategory" array throws inside the loop, and the catch skips it.
                    if (dict.has("subcategory") && flag == true) {
                        for (int ii = 0; ii < checkBoxArray.size(); ii++) {
                            if (ii == btnTag) {
                                tagArray1.remove(ii);
                            }
                        }

                        tagArray1.add(btnTag, String.valueOf(flag));
                        // j runs over one-based category numbers from the tapped one to n, so item
                        // j-1 and row tag j*100 name the same category.
                        for (int j = btnTag / 100; j <= categoryJSON.length(); j++) {
                            try {
                                JSONArray array = categoryJSON.getJSONObject("item " + String.valueOf(j - 1)).getJSONArray("subcategory");
                                removeSubCategory(j * 100, array);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            JSONArray array = dict.getJSONArray("subcategory");
                            subCategory(array, btnTag);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        remainingCategory(btnTag / 100);

                    } else if (dict.has("subcategory") && flag == false) {
                        for (int j = btnTag / 100; j <= categoryJSON.length(); j++) {
                            try {
                                JSONArray array = categoryJSON.getJSONObject("item " + String.valueOf(j - 1)).getJSONArray("subcategory");
                                removeSubCategory(j * 100, array);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        remainingCategory(btnTag / 100);

                        for (int ii = 0; ii < checkBoxArray.size(); ii++) {
                            if (ii == btnTag) {
                                tagArray1.remove(ii);
                            }
                        }

                        tagArray1.add(btnTag, String.valueOf(flag));

                    }
                    refreshViewForTablet();
                }
            });

            TextView textView = (TextView) newcell.findViewById(R.id.textView);
            textView.setText(cateName);

            CheckBox checkBox = (CheckBox) newcell.findViewById(R.id.checkbox);
            // Checkbox tag = row tag + n*100, e.g. the second of five categories gives 200 + 500 =
            // 700. While a category has fewer than 100 subcategories, every checkbox tag stays
            // above every row tag.
            checkBox.setTag(String.valueOf(( i + 1 + categoryJSON.length()) * 100));
            String strTemp = (String) checkBox.getTag();
            // The initial tick comes from checkBoxArray at that tag.
            String strTemp1 = checkBoxArray.get(Integer.valueOf(strTemp));

            if (getBoolean(strTemp1) == true) {
                checkBox.setChecked(true);

            } else {
                checkBox.setChecked(false);
            }

            // A direct tap has already flipped the box, so checkboxTapped only cascades and saves
            // the new state.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    checkboxTapped(checkBox);
                }
            });

            tableLayout.addView(newcell);
        }
    }

    /**
     * Passes the given tag plus n*100 to findViewWithTag on the first column and hands the view it
     * finds to checkboxTapped.
     */
    public void subcategoryButtonTapped(CheckBox checkbox1) {
        Integer btnTag = Integer.valueOf((String) checkbox1.getTag());

        CheckBox checkBox = (CheckBox) hideLinearLayout.findViewWithTag(btnTag + categoryJSON.length() * 100);
        checkboxTapped(checkBox);
    }

    /**
     * Stores a checkbox's current state in checkBoxArray and saves the list, so the caller must
     * set the state first. A tag divisible by 100 marks a main box, whose state is first copied to
     * its subcategory boxes buttonTag+1 onward. E.g. with n=5, tag 700 gives item (700-500)/100-1
     * = 1, and with three subcategories the boxes 701 to 703.
     */
    public void checkboxTapped(CheckBox checkBox1){
        Integer buttonTag = Integer.valueOf((String) checkBox1.getTag());
        boolean flag;
        if(buttonTag % 100 == 0){
            // Stays empty when the item has no subcategory array, so the cascade loops do not run.
            JSONArray subCateArray = new JSONArray();
            try {
                subCateArray = categoryJSON.getJSONObject("item " + String.valueOf((buttonTag - categoryJSON.length() * 100) / 100 -1)).getJSONArray("subcategory");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(checkBox1.isChecked()){
                for (int i = buttonTag + 1; i <= buttonTag + subCateArray.length(); i++) {
                    // findViewWithMyTag flips a box it finds, so the explicit setChecked
                    // afterwards fixes the final state. When the row is not shown, a detached box
                    // comes back and only checkBoxArray changes.
                    CheckBox checkBox2 = (CheckBox) findViewWithMyTag(i);
                    checkBox2.setChecked(true);
                    flag = true;

                    // The remove-then-add pair leaves the value at index i in place of the old one
                    // when i is below the list size, and appends when i equals the size; add
                    // throws if i is beyond the end.
                    for (int ii = 0; ii < checkBoxArray.size(); ii++) {
                        if (ii == i) {
                            checkBoxArray.remove(ii);
                        }
                    }

                    checkBoxArray.add(i, String.valueOf(flag));
                }
            }else{
                for (int i = buttonTag + 1; i <= buttonTag + subCateArray.length(); i++) {
                    CheckBox checkBox2 = (CheckBox) findViewWithMyTag(i);
                    checkBox2.setChecked(false);
                    flag = false;

                    for (int ii = 0; ii < checkBoxArray.size(); ii++) {
                        if (ii == i) {
                            checkBoxArray.remove(ii);
                        }
                    }

                    checkBoxArray.add(i, String.valueOf(flag));
                }
            }
        }

        if (checkBox1.isChecked()) {
            flag = true;
        } else {
            flag = false;
        }

        for (int i = 0; i < checkBoxArray.size(); i++) {
            if (i == buttonTag) {
                checkBoxArray.remove(i);
            }
        }

        // The same replacement is made for the tapped box itself before the list is written out.
        checkBoxArray.add(buttonTag, String.valueOf(flag));
        checkAllSubcategoryUnticked(checkBox1);
    }

    /**
     * Saves the selection: "setcheckbox" becomes "false", and checkBoxArray is joined with commas
     * into "checkbox", each committed synchronously.
     */
    public void checkAllSubcategoryUnticked(CheckBox checkBox){
        String strTemp = null;
        editor.putString("setcheckbox", "false");
        editor.commit();
        strTemp = TextUtils.join(",", checkBoxArray);
        editor.putString("checkbox", strTemp);
        editor.commit();
    }

    /**
     * Sets tagArray1 to "false" at the subcategory row tags tag+1 to tag+array.length(), e.g. 201
     * and 202 for tag 200 with two entries. These row tags never equal a checkbox tag while a
     * category has under 100 subcategories, so the findViewWithMyTag call returns a detached box.
     */
    public void removeSubCategory(int tag, JSONArray array) {
        // tag = main cate tag
        for (int i = 0; i < array.length(); i++) {

            findViewWithMyTag(tag + i + 1);

            for (int ii = 0; ii < checkBoxArray.size(); ii++) {
                if (ii == tag + i + 1) {
                    tagArray1.remove(ii);
                }
            }
            tagArray1.add((tag + i + 1), String.valueOf(false));
        }
    }

    /**
     * Toggles the subcategory rows under a main row. If any row already carries one of the tags
     * tag+1 to tag+length, those rows are removed and nothing is added; otherwise a row is
     * inflated for each subcategory and inserted right below the main row.
     */
    public void subCategory(JSONArray array, int tag) {
        // tag = mainCate tag
        LinearLayout tableLayout = (LinearLayout) findViewById(R.id.tableViewCategory);

        // The position just after the main row, found by its checkbox tag (e.g. tag 200 with n=5
        // searches for 700); if no row matches, the index becomes 0+1.
        int index = findViewIndexWithMyTag(categoryJSON.length() * 100 + tag) + 1;

        TableRow newcell = null;
        Boolean isClicked = false;

        for (int i = 0; i < array.length(); i++) {
            String str = null;
            for (int ii = 0; ii < tableLayout.getChildCount(); ii++) {
                newcell = (TableRow) tableLayout.getChildAt(ii);
                str = (String) newcell.getTag();
                if (str != null) {
                    if (Integer.valueOf(str) == tag + i + 1) {
                        tableLayout.removeView(newcell);
                        isClicked = true;
                    }
                }
            }
        }

        if (!isClicked) {
            for (int i = 0; i < array.length(); i++) {
                String cateName = "";
                JSONObject dict = new JSONObject();
                try {
                    dict = array.getJSONObject(i);
                    JSONObject temp_jSON = dict.getJSONObject("subcategory_name");
                    cateName = temp_jSON.getString(prefs.getString("language", "en"));

                    newcell = (TableRow) View.inflate(this, R.layout.setting_subcategory, null);
                    newcell.setTag(String.valueOf(tag + i + 1));
                    newcell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row tap reaches its checkbox through findViewWithMyTag, which
                            // flips it, so checkboxTapped then stores the flipped state. The
                            // search covers only the first column.
                            getScrollViewHeight();

                            Integer btnTag = Integer.valueOf((String) v.getTag());
                            CheckBox checkBox = (CheckBox) findViewWithMyTag(btnTag + categoryJSON.length() * 100);
                            checkboxTapped(checkBox);
                        }
                    });

                    TextView textView = (TextView) newcell.findViewById(R.id.textView);
                    textView.setText(cateName);

                    CheckBox checkBox = (CheckBox) newcell.findViewById(R.id.checkbox);
                    // Subcategory checkbox tag = main checkbox tag + position, e.g. 700 + 0 + 1 =
                    // 701 for the first subcategory of item 1 of five.
                    checkBox.setTag(String.valueOf(i + 1 + categoryJSON.length() * 100 + tag));
                    String strTemp = checkBoxArray.get(Integer.valueOf((String) checkBox.getTag()));

                    if (getBoolean(strTemp) == true) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }

                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckBox checkBox = (CheckBox) v;
                            checkboxTapped(checkBox);
                        }
                    });

                    // index + i keeps the subcategories in JSON order directly below the main row.
                    tableLayout.addView(newcell, index + i);

                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Moves every row of the second column back to the end of the first, always taking child 0, so
     * relative order is kept. count is read once because the child count drops with each removal.
     */
    public void resetForTablet(){
        if(isTablet){
            LinearLayout tableLayout = (LinearLayout) findViewById(R.id.tableViewCategory);
            LinearLayout tableLayout2 = (LinearLayout) findViewById(R.id.tableViewCategory2);
            int count = tableLayout2.getChildCount();
            for (int i = 0; i < count; i++) {
                TableRow newcell = (TableRow) tableLayout2.getChildAt(0);
                tableLayout2.removeView(newcell);
                tableLayout.addView(newcell);
            }
        }
    }

    /**
     * Empties the second column on tablets before the first column is rebuilt, so rows from an
     * earlier build are not left there.
     */
    public void resetForTabletRightTable(){
        if (isTablet) {
            LinearLayout tableLayout2 = (LinearLayout) findViewById(R.id.tableViewCategory2);
            int count = tableLayout2.getChildCount();
            for (int i = 0; i < count; i++) {
                TableRow newcell = (TableRow) tableLayout2.getChildAt(0);
                tableLayout2.removeView(newcell);
            }
        }
    }

    /**
     * Splits the list across two columns once the height is known. Rows are walked from last to
     * first, so a removal never shifts indexes still to visit, and inserting at 0 keeps order in
     * the second column. A row moves when cellHeight*index exceeds the height: with 600 and rows
     * of 100, rows 7 onward move and row 6, at exactly 600, stays.
     */
    public void refreshViewForTablet(){
        if (scrollViewheight != 0 && isTablet) {
            LinearLayout tableLayout = (LinearLayout) findViewById(R.id.tableViewCategory);
            LinearLayout tableLayout2 = (LinearLayout) findViewById(R.id.tableViewCategory2);

            LinearLayout scrollView = (LinearLayout) findViewById(R.id.scrollView);
            int count = tableLayout.getChildCount();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();

            for (int i = count - 1; i > -1; i--) {
                TableRow newcell = (TableRow) tableLayout.getChildAt(i);

                // All rows are assumed to share one height, taken from the first row measured,
                // which is the last row of the first column.
                if (scrollViewCellHeight == 0) {
                    scrollViewCellHeight = newcell.getHeight();

                }
                float y = scrollViewCellHeight * i;
                if (scrollViewheight < y) {
                    tableLayout.removeView(newcell);
                    tableLayout2.addView(newcell, 0);
                }
            }
        }
    }

    /**
     * Returns the first-column checkbox whose tag equals btnTag, after flipping its checked state,
     * a side effect callers rely on. If no row matches, a new detached checkbox tagged btnTag is
     * returned, so the result is never null, and changes to it show nowhere.
     */
    public View findViewWithMyTag(int btnTag) {
        LinearLayout tableLayout = (LinearLayout) findViewById(R.id.tableViewCategory);

        // detached placeholder returned when no row carries the tag
        CheckBox checkBox = new CheckBox(getBaseContext());
        checkBox.setTag(String.valueOf(btnTag));

        for (int ii = 0; ii < tableLayout.getChildCount(); ii++) {
            TableRow newcell = (TableRow) tableLayout.getChildAt(ii);
            CheckBox box = (CheckBox) newcell.findViewById(R.id.checkbox);
            String str = (String) box.getTag();
            if (str != null) {
                if (Integer.valueOf(str) == btnTag) {
                    box.setChecked(!box.isChecked());
                    return box;
                }
            }
        }

        return checkBox;

    }

    /**
     * Caches the height of the scrollView layout on tablets. A view reports 0 before layout, so
     * the value is re-read on each call until it is non-zero; calls from click handlers, after
     * layout, get the real height.
     */
    public void getScrollViewHeight() {
        if (isTablet) {
            LinearLayout scrollView = (LinearLayout) findViewById(R.id.scrollView);
            if (scrollViewheight == 0) {
                scrollViewheight = scrollView.getHeight();
            }
        }
    }

    /**
     * Position of the first first-column row whose checkbox tag equals btnTag; 0 when none
     * matches, which looks the same as a match in the top row.
     */
    public int findViewIndexWithMyTag(int btnTag){
        LinearLayout tableLayout = (LinearLayout) findViewById(R.id.tableViewCategory);

        for (int ii = 0; ii < tableLayout.getChildCount(); ii++) {
            TableRow newcell = (TableRow) tableLayout.getChildAt(ii);
            CheckBox checkBox1 = (CheckBox) newcell.findViewById(R.id.checkbox);
            String str = (String) checkBox1.getTag();
            if (str != null) {
                if (Integer.valueOf(str) == btnTag) {
                    return ii;
                }
            }
        }
        return 0;
    }

    /**
     * Reads the stored flag strings: exactly "1" or any text containing "true" is true, so "0", ""
     * and "false" give false. A null argument throws.
     */
    public Boolean getBoolean(String string) {
        if (string.compareTo("1") == 0) {
            return true;
        } else if (string.contains("true")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps a Boolean back to "true" or "false"; a null argument throws on unboxing.
     */
    public String getString(Boolean boolVal) {
        if (boolVal)
            return "true";
        else
            return "false";
    }

    public void remainingCategory(int count) {
        for (int i = 0; i < categoryJSON.length(); i++) {
           
        }
    }

    public void checkAndTick() {
       
    }

    public void onEvents(){
        // The Home button writes the joined checkBoxArray to "checkbox" again, then closes the
        // screen.
        Button btnHome =(Button)findViewById(R.id.btn_home);
    	btnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String strTemp = TextUtils.join(",", checkBoxArray);
				editor.putString("checkbox", strTemp);
				editor.commit();
				finish();
			}
		});
    }

    /**
     * Loads the raw resource named fileName, reading available() bytes in one read and decoding
     * them as UTF-8. Returns null on an I/O error, or when the text does not parse as a JSON
     * object.
     */
    public JSONObject getJSONFromFile(String fileName){
        // getIdentifier returns 0 for an unknown name, and openRawResource then throws
        // Resources.NotFoundException.
        InputStream inputStream = this.getResources().openRawResource(getResources().getIdentifier(fileName, "raw", this.getPackageName()));
        byte[] buffer = null;
        String strJSON = null;
        try {
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            strJSON = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;

        }


        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(strJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            new JSONArray(strJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;

    }

    /**
     * Loads the resource the same way as getJSONFromFile but returns it parsed as a JSONArray, or
     * null on an I/O error or when the text is not an array.
     */
    public JSONArray getJSONArrayFromFile(String fileName){
        InputStream inputStream = this.getResources().openRawResource(getResources().getIdentifier(fileName, "raw", this.getPackageName()));
        byte[] buffer = null;
        String strJSON = null;
        try {
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            strJSON = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;

        }


        try {
            new JSONObject(strJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(strJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;

    }

    /**
     * Language boxes store their code and rebuild both panels, which unticks the other language
     * boxes. Feature boxes store "1" or "0" from the state the click has already flipped. The
     * language and feature checks are separate chains, so a click matches at most one box in each.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(checkBoxEn)) {
            editor.putString("language", "en");
            editor.commit();
            createSettingLeftView();
            createSettingRightView();

        } else if (view.equals(checkBoxRo)) {
            editor.putString("language", "ro");
            editor.commit();
            createSettingLeftView();
            createSettingRightView();

        } else if (view.equals(checkBoxGe)) {
            editor.putString("language", "de");
            editor.commit();
            createSettingLeftView();
            createSettingRightView();

        } else if (view.equals(checkBoxSp)) {
            editor.putString("language", "es");
            editor.commit();
            createSettingLeftView();
            createSettingRightView();
        }

        if (view.equals(checkBoxVoice)) {
            if (checkBoxVoice.isChecked() == true) {
                editor.putString("sound", "1");
            } else {
                editor.putString("sound", "0");
            }
            editor.commit();
        } else if (view.equals(checkBoxSound)) {
            if (checkBoxSound.isChecked() == true) {
                editor.putString("voice", "1");
            } else {
                editor.putString("voice", "0");
            }
            editor.commit();
        } else if (view.equals(checkBoxImage)) {
            if (checkBoxImage.isChecked() == true) {
                editor.putString("image_play", "1");
            } else {
                editor.putString("image_play", "0");
            }
            editor.commit();
        }
    }


}
