/*
 * Runs the home screen of a picture flash-card app. On the first launch it starts moving two
 * bundled packs and shows a language picker overlay; on later launches it goes straight to
 * loadData. loadData then builds the screen through setGuessButton, setSettingButton and refresh,
 * and refresh fills the card rows from the raw json_categories resource and from pack files in
 * external storage. Tapping a card's lock button sets jsonCategory, then opens an arithmetic check
 * and then a purchase dialog that calls MyBilling. Tapping its unlock button opens SubCategory or
 * Card. Most state is shared through fields and the "com.example.playcard" preferences, whose
 * first_load, language and checkbox keys decide what each step does.
 */
package card.baby.com.flashcards;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.UserDictionary;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import card.adrian.com.models.GlobalFunction;
import card.adrian.com.models.MyBilling;
import card.adrian.com.utils.DownloadMain;
import card.adrian.com.utils.ExternalStorage;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.Thing;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMain extends Activity {
    /**
     * Running count of cards found for the category being built. It is reset to 0 for each
     * category in createHomeButtoniPhone.
     */
    int subcategoryCount;
    /**
     * Parsed json_categories resource, whose categories sit under the keys "item 0", "item 1" and
     * so on.
     */
    JSONObject categoryJSON;
    /**
     * Tag of the card button tapped last, which is (index + 1) * 10. Dividing by 10 and
     * subtracting 1 gives back the "item" index.
     */
    Integer  clickedButtonTag;
    /**
     * Card counts as strings, indexed by button tag. getData sizes it to categories * 10 + 1
     * entries filled with "0", so the largest tag fits: with 5 categories there are 51 entries for
     * tags 10 to 50.
     */
    ArrayList<String> subcategoryCountArray;
    /**
     * Lets one drag of the setting button open Settings only once. setSettingButton sets it back
     * to true.
     */
    Boolean enableMove;
    /**
     * Position of the setting button read when the drag listener is set up, used as the start
     * point for the drag distance.
     */
    float settingBtnPosY, settingBtnPosX;
    Button btnSetting;
    /**
     * Editor on prefs; each put is followed by commit so the next read of prefs sees the value.
     */
    SharedPreferences.Editor editor;
    UserDictionary dictCategory;
    SharedPreferences prefs;
    Dialog mPayDialog;
    /**
     * Category object of the card tapped last; showPayDialogBox reads its name and "cards" value
     * from here.
     */
    JSONObject jsonCategory;
    Integer sumOfAddition;
    float  positionY, positionX;
    /**
     * Billing helper, created in onCreate, released in onDestroy and given every activity result
     * first.
     */
    MyBilling myBilling;
    /**
     * Chooses between phone and tablet layouts, and between one row and two rows of cards.
     */
    boolean isTablet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be known before setContentView, because the layout and every later view lookup
        // depend on it.
        isTablet= GlobalFunction.isTablet(this);
        if(isTablet)setContentView(R.layout.home_tablet);
        else setContentView(R.layout.home);

        // first_load is stored as the string "true" or "false". A missing key reads as "true", so
        // a fresh install takes the first-run branch.
        prefs = getSharedPreferences("com.example.playcard", MODE_PRIVATE);
        // get the Editor of the prefs
        editor = prefs.edit();

        // On the first run loadData is not called here; it runs only after a language entry is
        // tapped in the picker overlay.
        if(prefs.getString("first_load", "true").compareTo("true")==0){ //if it is first load
            moveAsserts();
            selectLanguage();
        }else{  //if it is not first load
            loadData();
        }



        // Billing is set up in both branches, after the content view exists.
        myBilling = new MyBilling(this);
        myBilling.installSubscription();
    }

    /**
     * Inflates the sel_language overlay on top of full_layout. Each of the four entries stores a
     * language code ("en", "es", "de", "ro"), commits it, takes the overlay off the screen and
     * calls loadData, which reads that code.
     */
    public void selectLanguage() {
        final FrameLayout frameLayout = (FrameLayout)findViewById(R.id.full_layout);
        final FrameLayout layout = (FrameLayout)View.inflate(this, R.layout.sel_language, null);
        LinearLayout layout_en = (LinearLayout)layout.findViewById(R.id.lng_en);
        layout_en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("language", "en");
                editor.commit();
                // The English entry only sets the overlay to GONE, while the other three remove it
                // from full_layout; in both cases it no longer covers the home screen.
                layout.setVisibility(View.GONE);
                loadData();
            }
        });
        LinearLayout layout_es = (LinearLayout)layout.findViewById(R.id.lng_sp);
        layout_es.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("language", "es");
                editor.commit();
                FrameLayout frameLayout = (FrameLayout)findViewById(R.id.full_layout);
                frameLayout.removeView(layout);
                loadData();
            }
        });
        LinearLayout layout_ge = (LinearLayout)layout.findViewById(R.id.lng_ge);
        layout_ge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("language", "de");
                editor.commit();
                FrameLayout frameLayout = (FrameLayout)findViewById(R.id.full_layout);
                frameLayout.removeView(layout);
                loadData();
            }
        });
        LinearLayout layout_ro = (LinearLayout)layout.findViewById(R.id.lng_ro);
        layout_ro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("language", "ro");
                editor.commit();
                FrameLayout frameLayout = (FrameLayout)findViewById(R.id.full_layout);
                frameLayout.removeView(layout);
                loadData();
            }
        });
        // The overlay is added last, after all four listeners are bound.
        frameLayout.addView(layout);
    }

    /**
     * Must be called only after a language is stored, because setGuessButton and the card names
     * read it.
     */
    public void loadData() {
        // first_load must be committed as "false" before refresh runs, because refresh builds
        // nothing while the stored value is still "true".
        editor.putString("first_load", "false"); //set first_load false after load
        editor.commit();
        setGuessButton();
        setSettingButton();
        refresh();                  // Sync TextView and button data
    }

    /**
     * Makes btn_settingCircle a slide control: dragging it to the right moves it with the finger,
     * and sliding more than 80 pixels past its starting X opens Settings.
     */
    public void setSettingButton(){
        btnSetting = (Button)findViewById(R.id.btn_settingCircle);
        settingBtnPosX = btnSetting.getX();
        settingBtnPosY = btnSetting.getY();
        enableMove = true;
        btnSetting.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // event.getX() is relative to the button itself and is compared against the X
                // captured at setup. With a start X of 0, a move to x = 81 opens Settings.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(event.getX() > settingBtnPosX && enableMove){
                            if(event.getX() > settingBtnPosX+80)
                            {
                                // Cleared before starting Settings so that later move events in
                                // the same drag don't start it again. It stays false until
                                // setSettingButton runs again, for example from onResume.
                                enableMove = false;
                                Intent intent = new Intent(ActivityMain.this, Settings.class);
                                startActivity(intent);
                            }
                            // The button keeps following the finger even on the move that opens
                            // Settings.
                            btnSetting.setX(event.getX());
                        }
                        // falls through to reset the background
                    case MotionEvent.ACTION_UP:
                        // Reached by ACTION_UP and also, through fall-through, after every
                        // ACTION_MOVE, so any color filter on the background is cleared during the
                        // drag too.
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                }
                // Returning true marks every touch event as handled by this listener.
                return true;
            }
        } );
    }

    /**
     * Runs only on the first load. It asks DownloadMain to start moving the packs named
     * "animals_pets" and "letters".
     */
    private void moveAsserts() {
        DownloadMain downloadMain = new DownloadMain(this);
        downloadMain.startMovement("animals_pets");
        downloadMain.startMovement("letters");
    }

    private void downloadAssert(String fileName) {
        DownloadMain downloadMain = new DownloadMain(this);
        downloadMain.startDownload(fileName);
    }

    /**
     * Picks the label of the guess button from the stored language. Example: "de" gives "Errate
     * das Bild". Any code other than the four known ones leaves the label empty.
     */
    public void setGuessButton(){
        String language = prefs.getString("language","en");
        Button btnGuess = (Button)findViewById(R.id.btn_guesImage);
        String guessTitle = "";
        if(language.compareTo("en")==0){guessTitle = "Guess The Picture";}
        else if(language.compareTo("ro")==0){guessTitle = "Ghiceste Imaginea";}
        else if(language.compareTo("es")==0){guessTitle = "Adivina La Imagen";}
        else if(language.compareTo("de")==0){guessTitle = "Errate das Bild";}
        btnGuess.setText(guessTitle);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Run on every resume so the label follows the language currently stored.
        setGuessButton();
        // btnSetting is set only by setSettingButton, so this rebuild is skipped while the
        // first-run language picker is still open.
        if(btnSetting !=null){
            LinearLayout layout ;
            // The inflated guess-button layout replaces whatever is in layout_guessImage.
            // setSettingButton and refresh then find their views again and rebuild the card rows
            // from current storage.
            if(isTablet)layout = (LinearLayout)View.inflate(this, R.layout.guessbtn_tablet, null);
            else layout = (LinearLayout)View.inflate(this, R.layout.guessbtn, null);
            LinearLayout layoutSetting = (LinearLayout)findViewById(R.id.layout_guessImage);
            layoutSetting.removeAllViewsInLayout();
            layoutSetting.addView(layout);
            setSettingButton();
            refresh();
        }
    }

    @Override
    public void onDestroy()
    {
        // myBilling can be null if onCreate did not reach its creation.
        if(myBilling!=null){
            myBilling.destroy();
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the card rows and binds the buttons, but only once first_load is no longer "true".
     */
    public void refresh() {

        if(prefs.getString("first_load", "true").compareTo("true") != 0){

            // A JSONException in getData is only logged, and onEvents still runs, so a half-built
            // row list can remain on screen.
            try {
                getData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onEvents();
        }
    }

    /**
     * Order matters: categoryJSON must be loaded before initFirstObjects and the count array use
     * its length, and the count array must exist before createHomeButtoniPhone writes into it.
     */
    public void getData() throws JSONException {
        subcategoryCountArray = new ArrayList<String>();

        //Read json data category info
        categoryJSON = getJSONFromFile("json_categories");

        //Set CheckBox data initial
        initFirstObjects();

        //set subcategoryCountArray
        for(int i=0; i<=categoryJSON.length()*10; i++)
            subcategoryCountArray.add(String.valueOf(0));

        //Get category data and assign to main button
        createHomeButtoniPhone(categoryJSON.length());
    }

    /**
     * Writes a default checkbox list only when the "checkbox" preference is empty. It is stored as
     * ArrayList.toString text such as "[true, true, ...]". Later runs keep the stored value.
     */
    public void initFirstObjects(){

        //Make checkbox
        //get checkbox string from settings-prefs
        if(prefs.getString("checkbox", "").compareTo("")==0){
            // The 200 here is only an initial capacity; the two loops below decide the size.
            ArrayList<String> checkBoxArray  = new ArrayList<String>(200);
            // With 5 categories this adds 5 * 200 = 1000 entries, and the next loop adds 201 more,
            // giving 1201.
            for(int i=0; i<categoryJSON.length()*200; i++)
                checkBoxArray.add(String.valueOf(true));
            for(int i=0; i<=200; i++)
                checkBoxArray.add(String.valueOf(true));
            String strTemp = checkBoxArray.toString();
            editor.putString("checkbox", strTemp);
            editor.commit();
        }
    }

    /**
     * Finds a raw resource by name and returns its contents parsed as a JSONObject. It returns
     * null if reading fails or if the text is not a JSON object.
     */
    public JSONObject getJSONFromFile(String fileName) {
        JSONObject jObject = null;
        InputStream is = getResources().openRawResource(getResources().getIdentifier(fileName, "raw", getPackageName()));
        try {
            // The buffer is sized from available(), and the stream is read with a single call.
            byte ch[] = new byte[is.available()];
            is.read(ch);
            is.close();
            String json = new String(ch, "UTF-8");

            try {
                jObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // This parse only tests the text as an array; its result is discarded and a
                // failure is only logged.
                new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jObject;
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }

    }
    /**
     * Reads fileName under the "unzipped" cache directory from ExternalStorage and parses it as a
     * JSONObject. It returns null if the file is missing, cannot be read, or holds an array or
     * other non-object text.
     */
    public JSONObject getJSONFromStorageFile(String fileName) {
        JSONObject jObject = null;

        File mainFolder = ExternalStorage.getSDCacheDir(this, "unzipped");
        String filePath = mainFolder + "/" + fileName;

        File file = new File(filePath);
        InputStream is = null;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        try {
            byte ch[] = new byte[is.available()];
            is.read(ch);
            is.close();
            String json = new String(ch, "UTF-8");

            try {
                jObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jObject;
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
    }
    /**
     * Reads fileName under the "unzipped" cache directory and parses it as a JSONArray. A missing
     * file or text that isn't an array gives an empty array, while a read error gives null.
     */
    public JSONArray getJSONArrayFromStorageFile(String fileName) {
        JSONArray jArray = new JSONArray();

        File mainFolder = ExternalStorage.getSDCacheDir(this, "unzipped");
        String filePath = mainFolder + "/" + fileName;

        File file = new File(filePath);
        InputStream is = null;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return jArray;
        }
        String json;

        try {
            byte ch[] = new byte[is.available()];
            is.read(ch);
            is.close();
            json = new String(ch, "UTF-8");
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // This parse only tests the text as an object; its result is discarded.
            new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jArray;
    }
    /**
     * Clears the card rows and builds one card_cell for each "item i" in categoryJSON. Each cell
     * gets a lock button and an unlock button, a background image, a localized name and a card
     * count. While building, it stores each count in subcategoryCountArray at the cell's button
     * tag.
     */
    public void createHomeButtoniPhone(int arrayCount) throws JSONException {
        JSONObject dic;
        String language = prefs.getString("language", "en");
        // voice is kept as a string. Boolean.valueOf treats only "true", in any case, as true, so
        // the default "0" reads as false.
        String voice = prefs.getString("voice", "0");
        LinearLayout ll_home_scrollview_2 = null;
        LinearLayout ll_home_scrollview=null;
        if(isTablet){
            ll_home_scrollview = (LinearLayout)findViewById(R.id.horizontalScrollView_1);
            ll_home_scrollview.removeAllViewsInLayout();
            ll_home_scrollview_2 = (LinearLayout)findViewById(R.id.horizontalScrollView_2);
            ll_home_scrollview_2.removeAllViewsInLayout();
        }else {
            ll_home_scrollview = (LinearLayout)findViewById(R.id.horizontalScrollView);
            ll_home_scrollview.removeAllViewsInLayout();
        }
        for (int i = 0; i < arrayCount; i++) {
            // Declared final so that the click listeners created below can capture it.
            final LinearLayout  existing_card_layout = (LinearLayout)View.inflate(this, R.layout.card_cell, null);
            dic = categoryJSON.getJSONObject("item " + String.valueOf(i)); //Read cards's config data
            Button button = (Button) existing_card_layout.findViewById(R.id.card_lock);
            // The tag stores the category index as (i + 1) * 10. For i = 2 the tag is 30, and the
            // click handler turns it back into "item 2".
            button.setTag((i + 1) * 10);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is read from the tapped view rather than from i, because the
                    // listener runs later.
                    clickedButtonTag = Integer.valueOf(v.getTag().toString());
                    try {
                        jsonCategory = categoryJSON.getJSONObject("item " + String.valueOf(clickedButtonTag/10-1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Opens the arithmetic check; passing it leads to the purchase dialog for
                    // jsonCategory.
                    showCalcDialogBox(v);
                }
            });
            Button unlock_button = (Button) existing_card_layout.findViewById(R.id.card_unlock);
            unlock_button.setTag((i + 1) * 10);
            final RelativeLayout relativeImage = (RelativeLayout) existing_card_layout.findViewById(R.id.card_image);
            unlock_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The unlock path resolves the category in the same way as the lock path, then
                    // opens either a subcategory list or a card pack, depending on which key the
                    // category has.
                    clickedButtonTag = Integer.valueOf(v.getTag().toString());
                    String nameSound = "";
                    try {
                        jsonCategory = categoryJSON.getJSONObject("item " + String.valueOf(clickedButtonTag / 10 - 1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONObject nameSoundJSON = null;
                    try {
                        nameSoundJSON = jsonCategory.getJSONObject("category_name_sound");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        nameSound = nameSoundJSON.getString(language);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String nameImage = "";
                    try {
                        nameImage = jsonCategory.getString("category_image");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (jsonCategory.has("subcategory")){
                        // The count read here was stored at this tag while the rows were built. A
                        // stored "0" means no pack files were found.
                        if(Integer.valueOf(subcategoryCountArray.get(clickedButtonTag))>0){
                            if (Boolean.valueOf(voice)) {

                                    }
                                    // SubCategory receives the category image name and the raw
                                    // subcategory array as a JSON string.
                                    Intent intent = new Intent(ActivityMain.this, SubCategory.class);
                                    JSONArray jsonSubCategory = null;
                                    String strName = "";
                                    try {
                                        strName = jsonCategory.getString("category_image");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        jsonSubCategory = jsonCategory.getJSONArray("subcategory");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    Bundle bundle = new Bundle();
                                    bundle.putString("categoryName", strName);
                                    bundle.putString("categoryJSON", jsonSubCategory.toString());
                                    intent.putExtras(bundle);

                                    startActivity(intent);

                        }
                        else{
                            confirmingUserIsAdultOrnot();
                        }

                    } else if (jsonCategory.has("cards")) {


                        String plistName = "";
                        try {
                            plistName = jsonCategory.getString("cards");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Pack path pattern: for a cards value of letters this gives
                        // letters/letters_json.txt.
                        String path = plistName + "/" + plistName+"_json.txt";

                        JSONArray jsonArray = null;
                        // The stream is only used as a presence check and is closed at once. The
                        // contents are read again through getJSONArrayFromStorageFile.
                        InputStream inputStream = GlobalFunction.getInputStreamFromStorage(getApplicationContext(), path);
                        if(inputStream!=null){
                            jsonArray = getJSONArrayFromStorageFile(path);
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // A missing file, a read error or an empty array all end here, and no
                        // activity is started.
                        if(jsonArray==null || jsonArray.length()==0){
                            confirmingUserIsAdultOrnot();
                            return;
                        }

                        if(jsonArray.length()>0){
                            if (Boolean.valueOf(voice)) {
                            }
                        }
                        Intent intent = new Intent(ActivityMain.this, Card.class);
                        String strCard = "";
                        try {
                            strCard = jsonCategory.getString("cards");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("subcategory_addPath", nameImage);
                        bundle.putString("subcategory_cardDict", strCard);
                        // Card always gets "1" for subcategory_card from this screen.
                        bundle.putString("subcategory_card", String.valueOf(1));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            String strCardImage = dic.getString("category_image");
            // Keeps the text before the first dot. For example, "cat.png" becomes "cat", which is
            // then looked up as a drawable resource.
            String newCardImage = strCardImage.split("\\.")[0];
            relativeImage.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("drawable/"+newCardImage, "drawable", getPackageName())));

            TextView textview = (TextView) existing_card_layout.findViewById(R.id.card_name);
            JSONObject category_name = dic.getJSONObject("category_name");
            String strCardName = category_name.getString(language);
            // The name label is tagged (i + 1) * 100, which keeps it apart from the button tags.
            textview.setTag((i + 1) * 100);
            textview.setText(strCardName);

            // This is a field, so it must be reset for each category before counting.
            subcategoryCount = 0;
            if (dic.has("subcategory")){ //if it contains subcategory

                JSONArray subcategory = dic.getJSONArray("subcategory"); //Firstly read main subcategory array
                for(int j=0; j<subcategory.length(); j++){
                    JSONObject tempObj = subcategory.getJSONObject(j);
                    String plistName = tempObj.getString("cards");
                    // Subcategory packs live under image_cards folders. For image "food.png" and
                    // cards "fruits" the path is food_fruits/fruits_json.txt, and because it
                    // contains "food_" it becomes Food/food_fruits/fruits_json.txt.
                    String path = newCardImage + "_" + plistName + "/" + plistName+"_json.txt";
                    if(path.contains("food_")){
                        path = "Food/" + path;
                    }
                    InputStream inputStream = GlobalFunction.getInputStreamFromStorage(getApplicationContext(), path);
                    if(inputStream!=null){
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // An object file counts its keys and an array file counts its elements.
                        // Each file with a non-zero count adds its cards name to
                        // GlobalFunction.downloadedNames.
                        JSONObject jsonTempObject = getJSONFromStorageFile(path);
                        if(jsonTempObject!=null){
                            subcategoryCount += jsonTempObject.length();
                            if(jsonTempObject.length()>0)
                                GlobalFunction.downloadedNames.add(plistName);
                        }
                        else {
                            JSONArray jsonArray= getJSONArrayFromStorageFile(path);
                            subcategoryCount += jsonArray.length();
                            if(jsonArray.length()>0)
                                GlobalFunction.downloadedNames.add(plistName);
                        }
                    }
                }
                TextView tag_textview = (TextView) existing_card_layout.findViewById(R.id.card_count);
                // When no cards were found, the label falls back to the configured card_number and
                // the lock button is made visible.
                if(subcategoryCount>0){ // if subcategory is not empty
                    tag_textview.setText(String.valueOf(subcategoryCount));
                }else{
                    String card_number = dic.getString("card_number");
                    tag_textview.setText(card_number);
                    Button btnLock= (Button) existing_card_layout.findViewById(R.id.card_lock);
                    btnLock.setVisibility(View.VISIBLE);
                }
                // The count is stored at index (i + 1) * 10, the same index the unlock handler
                // reads.
                subcategoryCountArray.set(Integer.valueOf(button.getTag().toString()), String.valueOf(subcategoryCount));
            }
            else if(dic.has("cards")){ // if it contains cards

                String plistName = dic.getString("cards");
                String path = plistName + "/" + plistName+"_json.txt";
                InputStream inputStream = GlobalFunction.getInputStreamFromStorage(getApplicationContext(), path);
                // If the file is missing, the lock is shown and the count entry keeps the "0" it
                // got in getData.
                if(inputStream!=null){
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    JSONArray jsonArray = getJSONArrayFromStorageFile(path);
                    if(jsonArray.length()>0){
                        TextView tag_textview = (TextView) existing_card_layout.findViewById(R.id.card_count);
                        tag_textview.setText(String.valueOf(jsonArray.length()));
                        GlobalFunction.downloadedNames.add(plistName);
                    }else {
                        TextView tag_textview = (TextView) existing_card_layout.findViewById(R.id.card_count);
                        tag_textview.setText(dic.getString("card_number"));
                        Button btnLock= (Button) existing_card_layout.findViewById(R.id.card_lock);
                        btnLock.setVisibility(View.VISIBLE);
                    }
                    // A found but empty file stores "0" here, which the unlock handler treats as
                    // locked.
                    subcategoryCountArray.set(Integer.valueOf(button.getTag().toString()), String.valueOf(jsonArray.length()));
                }else {
                    TextView tag_textview = (TextView) existing_card_layout.findViewById(R.id.card_count);
                    tag_textview.setText(dic.getString("card_number"));
                    Button btnLock= (Button) existing_card_layout.findViewById(R.id.card_lock);
                    btnLock.setVisibility(View.VISIBLE);
                }

            }


            // On tablets, cards alternate between the two rows: even indexes go to row 1 and odd
            // ones to row 2.
            if(isTablet){
                if(i%2==0)ll_home_scrollview.addView(existing_card_layout);
                else ll_home_scrollview_2.addView(existing_card_layout);
            }
            else ll_home_scrollview.addView(existing_card_layout);
        }
    }

    public void confirmingUserIsAdultOrnot() {
    }



    /**
     * Binds the buttons that open GuessImage and Settings. The tablet layout also has an image
     * button that opens GuessImage.
     */
    public void onEvents() {
        if(isTablet){
            ImageButton btnGuesImage = (ImageButton)findViewById(R.id.imgbtn_guesImage);
            btnGuesImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityMain.this, GuessImage.class);
                    startActivity(intent);
                }
            });
        }
        Button btnGuesImage = (Button)findViewById(R.id.btn_guesImage);
        btnGuesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityMain.this, GuessImage.class);
                startActivity(intent);
            }
        });

        Button btnSetting = (Button)findViewById(R.id.btn_settingCircle);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityMain.this, Settings.class);
                startActivity(intent);
            }
        });
    }

    public int getDrawableID(String pVariableName) {
        int drawableID = getResourceId(pVariableName, "drawable", getPackageName());

        return drawableID;
    }

    /**
     * getIdentifier returns 0 when no resource has that name; -1 is returned only if the lookup
     * throws.
     */
    public int getResourceId(String pVariableName, String pResourcename, String pPackageName) {
        int ID;
        try {
            ID = getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
        } catch (Exception e) {
            ID = -1;
            e.printStackTrace();
        }
        return ID;
    }

    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("ActivityMain Page") // TODO: Define a title for the content shown.
                // TODO: Make sure this auto-generated URL is correct.
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Shows a parent check before any purchase: the user must type the sum of two random numbers.
     * A correct answer closes this dialog and opens the payment dialog.
     */
    private void showCalcDialogBox(final View lockButton) {
        final Dialog dialog = new Dialog(this);
        String language = prefs.getString("language", "en");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dg_calc);
        dialog.setCanceledOnTouchOutside(false);
        Random rand = new Random();
        // nextInt(20) gives 0 to 19, so each number is 1 to 20 and the sum is 2 to 40.
        final int firstNumber = rand.nextInt(20) + 1;
        final int secondNumber = rand.nextInt(20) + 1;
        String strCalc = "";
        String strTitle="";
        String strButton="";
        // For a language code other than the four known ones, the title, question and cancel text
        // all stay empty.
        if(language.compareTo("en") == 0){
            strTitle="Confirm you are an adult";
            strCalc = "How much is "+ firstNumber +" + "+ secondNumber +" ?";
            strButton="Cancel";
        }else if(language.compareTo("ro") == 0){
            strTitle="Confirma ca esti adult";
            strCalc = firstNumber +" + " +secondNumber+" este egal cu ?";
            strButton="Anuleaza";
        }else if(language.compareTo("es") == 0){
            strTitle="Confirma que eres un adulto";
            strCalc = "\u00bfCu\u00e1nto es "+ firstNumber+ " + "+secondNumber+" ?";
            strButton="Cancelar";
        }else if(language.compareTo("de") == 0){
            strTitle="Best\u00e4tigen Sie, dass Sie ein Erwachsener sind";
            strCalc = "Was ergibt " + firstNumber +" + " + secondNumber + " ?";
            strButton="Abbrechen";
        }
        final EditText et_answer = (EditText)dialog.findViewById(R.id.et_answer);
        TextView tv_random_calc = (TextView)dialog.findViewById(R.id.tv_random_calc);

        tv_random_calc.setText(strCalc);
        TextView tv_video_title = (TextView)dialog.findViewById(R.id.tv_video_title);
        tv_video_title.setText(strTitle);
        Button iv_ok = (Button)dialog.findViewById(R.id.iv_ok);
        Button iv_cancel = (Button)dialog.findViewById(R.id.iv_cancel);
        iv_cancel.setText(strButton);
        iv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strAnswer = et_answer.getText().toString();
                // The answer is compared as text with the decimal sum. For 7 and 12 only "19"
                // passes; " 19" or "019" are treated as wrong.
                if (strAnswer != null && strAnswer.equals(firstNumber + secondNumber + "")) {
                    dialog.dismiss();
                    showPayDialogBox(lockButton);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMain.this);
                    builder.setMessage("Wrong Answer!").setTitle("Warning!");
                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface oDialog, int id) {
                            // Tapping OK on the warning also closes the calculation dialog, so the
                            // user has to tap the lock button again to get new numbers.
                            dialog.dismiss();
                        }
                    });
                    AlertDialog warnDialog = builder.create();
                    warnDialog.show();
                }
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The window background is made transparent so that only the dg_calc layout's own
        // background is shown.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Offers two purchases for the category stored in jsonCategory: its own pack, or everything.
     * The label texts depend on the language, and each choice closes the dialog after calling
     * MyBilling.
     */
    private void showPayDialogBox(final View lockButton) {
        final String language = prefs.getString("language", "en");
        final Dialog dialog = new Dialog(this);
        // The open payment dialog is also kept in a field.
        mPayDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dg_payment);
        dialog.setCanceledOnTouchOutside(false);
        Button iv_cancel = (Button)dialog.findViewById(R.id.btn_cancel);
        TextView tv_pay_some = (TextView)dialog.findViewById(R.id.tv_pay_some);
        TextView tv_pay_all = (TextView)dialog.findViewById(R.id.tv_pay_all);
        String msg1="";
        String msg2="";
        String msg3="";
        if(language.compareTo("en") == 0){
            try {
                // The single-pack label includes the category name for the chosen language. If the
                // name is missing, the exception is logged and the label stays empty.
                msg1= "Unlock "+jsonCategory.getJSONObject("category_name").getString("en")+" pack - $0.99";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msg2="Unlock Full Version - $3.99";
            msg3="Cancel";

        }else if(language.compareTo("ro") == 0){
            try {
                msg1= "Deblocheaza categoria "+jsonCategory.getJSONObject("category_name").getString("ro")+" - 0.99 \u20ac";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msg2="Deblocheaza Versiunea Completa - 3.99 \u20ac";
            msg3="Anuleaza";
        }else if(language.compareTo("es") == 0){
            try {
                msg1="Desbloquear pack de "+jsonCategory.getJSONObject("category_name").getString("es")+ " - 0.99 \u20ac";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msg2="Desbloquear Versi\u00f3n Completa - 3.99 \u20ac";
            msg3="Cancelar";
        }else if(language.compareTo("de") == 0){
            try {
                msg1="Entsperren des "+jsonCategory.getJSONObject("category_name").getString("de")+ " Pack f\u00fcr - 0.99 \u20ac";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msg2="Entsperren Vollversion - 3.99 \u20ac";
            msg3="Abbrechen";
        }
        tv_pay_some.setText(msg1);
        tv_pay_all.setText(msg2);
        iv_cancel.setText(msg3);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_pay_some.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // GlobalFunction.assertsName and productsUri are read as parallel arrays: the
                    // index of the category's cards name gives its product ID. If there is no
                    // match, nothing is bought and the dialog simply closes.
                    String scribeID = jsonCategory.getString("cards");
                    for (int i = 0; i < GlobalFunction.assertsName.length; i++) {

                        String subID = GlobalFunction.assertsName[i];
                        if(subID.compareTo(scribeID)==0){
                            scribeID = GlobalFunction.productsUri[i];
                            myBilling.purchase(scribeID);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    // This also runs when the category has no "cards" key, as subcategory-only
                    // categories do.
                    GlobalFunction.showToast(ActivityMain.this,"Billing not initialized.");
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        tv_pay_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-version purchase always uses this fixed product ID, whatever the
                // category.
                String scribeID = "com.babyflashcards.all";
                myBilling.purchase(scribeID);
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }


        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            // MyBilling gets the result first, and only results it does not handle go to the
            // default Activity handling.
            if (!myBilling.handleActivityResult(requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data);
        }
}
