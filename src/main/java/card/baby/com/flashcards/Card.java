/*
 * Shows a deck of full-screen picture cards in random order, one at a time, with each card's name
 * and sound. initData reads preferences and intent extras, builds paths under the unzipped cache
 * directory, loads the deck's JSON array and shows the first card. Swipes, or a repeating timer in
 * auto-play mode, move sequenceCount forward or back. createCardData either replays a card from
 * the history list or draws an unseen one from randomArray. Each move places a new cell offscreen
 * and slides both cells; when the slide ends, the label and sound update and the old cell is
 * removed.
 */
package card.baby.com.flashcards;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import card.adrian.com.models.GlobalFunction;
import card.adrian.com.utils.ExternalStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Card extends Activity {
    /**
     * History of cards in the order shown; position n holds the card for sequenceCount n, so going
     * back replays the same cards.
     */
    ArrayList<JSONObject> tempJSONArray=new ArrayList<>();
    /**
     * Cards not yet drawn in the current pass; each draw removes one and an empty array is
     * reloaded from the file, so every card shows once before any repeats.
     */
    JSONArray randomArray=new JSONArray();
    /**
     * Holds the card cells positioned by x; child 0 is the card on screen when a transition
     * starts.
     */
    AbsoluteLayout scrollView;
    TextView textViewLabel;
    String addPath;

    /**
     * sequenceCount is the history index of the card on screen, starting at 0.
     */
    int width,height,sequenceCount;
    ArrayList<String> indexArray;
    String language;
    String voice;
    Boolean flag,tapFlag,emptySongFlag,homeFlag;
    /**
     * Deck JSON path relative to the unzipped cache directory, kept so the deck can be reloaded
     * once a pass runs out.
     */
    static String staticFilePath;
    LinearLayout firstView,secondView;
    Timer mTimer = null;
    /**
     * Set when a swipe starts a transition and cleared when its animation ends, so swipes during
     * the 500 ms slide are ignored.
     */
    boolean isPlaying = false;
    Boolean soundEnable;
    /**
     * The card on screen, whose sound a tap replays.
     */
    JSONObject cardJSON,currentImageJSON;

    JSONArray cardJSONArray;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String cardDict;
    String labelText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cards);

        scrollView=(AbsoluteLayout)findViewById(R.id.horizontalScrollView);
        // Clearing the layout first makes the card added by addFirstView child 0.
        scrollView.removeAllViewsInLayout();
        textViewLabel=(TextView)findViewById(R.id.card_label);
        initData();

        // Swipes are only handled when auto-play is off; otherwise the timer moves the cards.
        if(!GlobalFunction.isTrue(prefs, "image_play"))
        {
            RelativeLayout swipeView=(RelativeLayout)findViewById(R.id.swipe);
            swipeView.setOnTouchListener(new OnSwipeTouchListener(Card.this) {
                @Override
                public void onSwipeTop() {
                }
                // A tap goes through playCurrentSound, which prefers the card's "sound" field over
                // its initial sound.
                public void onClick() {
                    playCurrentSound(currentImageJSON);
                }
                // A right swipe steps back through the history and a left swipe moves forward.
                public void onSwipeRight() {
                    if(isPlaying==false)
                    {
                        isPlaying=true;
                        prevViewController();
                    }
                }
                public void onSwipeLeft() {
                    if(isPlaying==false)
                    {
                        isPlaying=true;
                        nextViewController();
                    }
                }
                public void onSwipeBottom() {
                }
            });
        }

        onEvents();

        // Runs after initData because timer ticks need the deck loaded; since mTimer is then
        // non-null, the null check in onResume does not start a second timer.
        autoPlay();
    }

    public void initData()
    {
        // The screen size is both the cell size and the x offset that puts a cell just offscreen.
        width=getResources().getDisplayMetrics().widthPixels;
        height=getResources().getDisplayMetrics().heightPixels;

        prefs = getSharedPreferences("com.example.playcard", Context.MODE_PRIVATE);
        editor = prefs.edit();
        language = prefs.getString("language", "en");
        voice = prefs.getString("voice", "0");
        Intent intentExtras = getIntent();
        // The extras supply the subcategory image name (addPath) and folder (cardDict); both are
        // used unconditionally below.
        Bundle bundle = intentExtras.getExtras();
        if (bundle != null) {
            addPath = bundle.getString("subcategory_addPath");
            cardDict = bundle.getString("subcategory_cardDict");
        }
        // These three image names are rewritten to their hyphenated form before any path is
        // derived from them.
        if(addPath.compareTo("wild_animals.jpg")==0)
        {
            addPath="wild-animals.jpg";
        }
        else if(addPath.compareTo("birds_rodents.jpg")==0)
        {
            addPath="birds-rodents.jpg";
        }
        else if(addPath.compareTo("farm_animals.jpg")==0)
        {
            addPath="farm-animals.jpg";
        }

        // Example: addPath "farm_animals.jpg", language "en" and cardDict "animals" give parts[0]
        // "farm-animals", filePath "animals/farm-animals_json.txt" and fileName
        // "animals/en_farm-animals.m4a"; a cardDict containing "food_" prefixes both with "Food/".
        String[] parts = addPath.split("\\.");
        String filePath=parts[0];
        String fileName=language+"_"+parts[0]+".m4a";
        filePath=cardDict+"/"+parts[0]+"_json.txt";
        fileName=cardDict+"/"+fileName;
        if(cardDict.contains("food_"))
        {
            filePath = "Food/"+filePath;
            fileName = "Food/"+fileName;
        }
        File cacheDir = ExternalStorage.getSDCacheDir(this,"unzipped");
        // Only the audio path is made absolute here; filePath stays relative because
        // getJSONArrayFromStorageFile prepends the cache directory itself.
        fileName = cacheDir+"/"+fileName;
        // The subcategory's title audio plays on opening unless the "sound" preference is true.
        if(!GlobalFunction.isTrue(prefs, "sound"))
        {
            playSoundFile(fileName);
        }

        staticFilePath=filePath;
        cardJSONArray = getJSONArrayFromStorageFile(staticFilePath);
        // randomArray starts as the same object, but remove always returns a new array, so draws
        // never alter cardJSONArray.
        randomArray=cardJSONArray;

        // The first card goes to history index 0, matching the sequenceCount of 0 set next.
        addFirstView();

        //set global parameters
        sequenceCount=0;
        flag=false;
        indexArray=new ArrayList<>();


    }

    /**
     * The first tick comes after 3 seconds and then one every 2 seconds. Timer runs on its own
     * thread, so TimerMethod posts each tick to the UI thread before touching views.
     */
    public void autoPlay()
    {
        if(GlobalFunction.isTrue(prefs, "image_play"))
        {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    TimerMethod();
                    Log.e("Timer", "Calls");
                }
            }, 3000, 2000);
        }
    }
    private void TimerMethod() {
        this.runOnUiThread(Timer_Tick);
    }

    private Runnable Timer_Tick = new Runnable() {

        public void run() {
            GlobalFunction.showToast(Card.this, "Next");
            nextViewController();
        }
    };

    /**
     * Draws a random unseen card, records it as history index 0 and adds its cell without an
     * offset. Its sound plays after 2 seconds on the Timer's thread, not the UI thread.
     */
    public void addFirstView()
    {
        final JSONObject tempJSON;
        try
        {
            int randTempNum=randomNumber(randomArray.length());
            tempJSON = randomArray.getJSONObject(randTempNum);
            randomArray = remove(randomArray,randTempNum);
            tempJSONArray.add(tempJSON);
            // Once the last unseen card is drawn, the deck reloads so the next draw has cards.
            if(randomArray.length()==0)
            {
                randomArray=getJSONArrayFromStorageFile(staticFilePath);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return;
        }

        LinearLayout linearLayout=setCardData(tempJSON,1);
        scrollView.addView(linearLayout);
        String name = null;
        try {
            JSONObject dicName=tempJSON.getJSONObject("name");
            name=dicName.getString(language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        textViewLabel.setText(name);
        currentImageJSON=tempJSON;

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                playSound(tempJSON);
            }
        }, 2000);

    }

    /**
     * Copies every element except the one at index into a new array and leaves the input
     * untouched; for example, length 4 and index 1 keep elements 0, 2 and 3, and an out-of-range
     * index copies all of them.
     */
    public JSONArray remove(JSONArray randomArray, int index) {
        JSONArray output = new JSONArray();
        int len = randomArray.length();
        for (int i = 0; i < len; i++) {
            if (i != index) {
                try {
                    output.put(randomArray.get(i));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return output;
    }

    /**
     * Advances one card. The new cell starts at x = width and slides to 0 while the old one slides
     * to -width over 500 ms.
     */
    public void nextViewController()
    {
        sequenceCount++;

        // This relies on the previous transition having removed its old cell, so that child 0 is
        // the card on screen.
        firstView=(LinearLayout) scrollView.getChildAt(0);

        final JSONObject tempJSON=createCardData(sequenceCount);
        secondView=setCardData(tempJSON,2);
        scrollView.addView(secondView);


        firstView.animate().x(width * -1).y(0);//the view will animate offscreen to the left
        firstView.animate().setDuration(500);

        secondView.animate().x(0).y(0);//the view will animate to the left
        secondView.animate().setDuration(500);
        firstView.animate();
        // Only the incoming cell gets a listener; both slides share the same duration, so its end
        // marks the end of the whole transition.
        secondView.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                String name=null;
                try{
                    JSONObject dicName=tempJSON.getJSONObject("name");
                    name=dicName.getString(language);
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }
                String text=textViewLabel.getText().toString();

                // The label and sound change only when the new card's name differs from the
                // current label.
                if(text.compareTo(name)!=0)
                {
                    textViewLabel.setText(name);
                    playSound(tempJSON);
                    currentImageJSON=tempJSON;
                }


                isPlaying=false;
                // Removing the old cell makes the new card child 0 for the next transition.
                scrollView.removeView(firstView);

            }
            @Override
            public void onAnimationCancel(Animator animator) {

            }
            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * At index 0 there is nothing to go back to, so only the swipe lock is released. Otherwise the
     * previous card comes from history, enters from x = -width and pushes the current card to
     * +width.
     */
    public void prevViewController()
    {
        if(sequenceCount==0)
        {
            isPlaying=false;

        }
        else
        {
            sequenceCount--;

            firstView=(LinearLayout) scrollView.getChildAt(0);
            final JSONObject tempJSON=createCardData(sequenceCount);
            secondView=setCardData(tempJSON,0);
            scrollView.addView(secondView);

            firstView.animate().x(width).y(0);
            firstView.animate().setDuration(500);

            secondView.animate().x(0).y(0);
            secondView.animate().setDuration(500);

            firstView.animate();

            secondView.animate().setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    isPlaying=false;

                    if(sequenceCount>-1)
                    {
                        scrollView.removeView(firstView);

                        String name=null;

                        try{
                            JSONObject dicName=tempJSON.getJSONObject("name");
                            name=dicName.getString(language);
                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        String text=textViewLabel.getText().toString();

                        if(text.compareTo(name)!=0)
                        {
                            textViewLabel.setText(name);
                            playSound(tempJSON);
                            currentImageJSON=tempJSON;
                        }
                    }

                }
                @Override
                public void onAnimationCancel(Animator animator) {

                }
                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }

    }

    /**
     * An index below the history size returns the stored card; otherwise a new card is drawn and
     * appended. Forward moves add one at a time, so with a history of 3 cards, index 3 draws and
     * stores the fourth. Returns null if the draw throws JSONException.
     */
    public JSONObject createCardData(int index)
    {
        JSONObject tempJSON = null;

        int ii=tempJSONArray.size();
        if(index<ii)
        {
            tempJSON = tempJSONArray.get(index);
        }
        else
        {
            try
            {
                int randTempNum=randomNumber(randomArray.length());
                tempJSON = randomArray.getJSONObject(randTempNum);
                randomArray = remove(randomArray,randTempNum);
                tempJSONArray.add(tempJSON);
                if(randomArray.length()==0)
                {
                    // Reloading refreshes both cardJSONArray and randomArray for the next pass.
                    cardJSONArray = getJSONArrayFromStorageFile(staticFilePath);
                    randomArray=cardJSONArray;
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
        return tempJSON;
    }

    /**
     * Inflates a screen-sized cell whose background is the card's image from cardDict's image
     * directory. Position 0 starts offscreen left, 2 offscreen right, and any other value keeps
     * the laid-out position, as the first card does with 1.
     */
    public LinearLayout setCardData(JSONObject jsonObject,int index)
    {
        Drawable drawable;
        String strImage=null;
        // Use an inflater to inflate the cell implementation
        final LinearLayout newCell = (LinearLayout) View.inflate(this, R.layout.cell_cards, null);

        LinearLayout relativeImage = (LinearLayout) newCell.findViewById(R.id.layout_card);
        try {
            strImage=jsonObject.getString("image");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String filePath = GlobalFunction.getImagePath(this, cardDict) + "/" +strImage;
        GlobalFunction.showToast(this,filePath);
        drawable = GlobalFunction.getDrawableFromStorage(this, filePath);
        relativeImage.setBackgroundDrawable(drawable);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.topMargin=0;
        if(index==0)
        {
            newCell.setX(-width);
            newCell.setY(0);
        }
        else if(index==2)
        {
            newCell.setX(width);
            newCell.setY(0);
        }

        newCell.setLayoutParams(params);

        return newCell;
    }

    /**
     * Returns a value in [0, maxNumber); maxNumber must be positive, because Random.nextInt throws
     * for zero or less.
     */
    public int randomNumber(int maxNumber) {


        Random random = new Random();
        int number=random.nextInt(maxNumber);

        return number;
    }


    public boolean isExist(int number)
    {
        boolean flag=false;

        return flag;
    }

    //  get JSONArray from Storage
    public JSONArray getJSONArrayFromStorageFile(String filePath)
    {
        JSONArray jsonArray = new JSONArray();

        File cacheDir = ExternalStorage.getSDCacheDir(this,"unzipped");
        filePath = cacheDir+"/"+filePath;
        File file=new File(filePath);

        InputStream   is=null;

        try {

            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return jsonArray;
        }


        byte[] buffer = null;
        try {
            // The whole file is read in one call into a buffer sized by available().
            buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        String strJSON=null;
        try {
            strJSON = new String(buffer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }


        try {
            jsonArray = new JSONArray(strJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    //play song
    public void playSound(JSONObject jsonObject)
    {
        if(!GlobalFunction.isTrue(prefs, "sound"))
        {
            String name = null;
            try {
                JSONObject dicName=jsonObject.getJSONObject("initial_sound");
                name=dicName.getString(language);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GlobalFunction.showToast(this,name);
            String filePath = GlobalFunction.getImagePath(this, cardDict) + "/" + name;
            playSoundFile(filePath);
        }

    }
    /**
     * This is gated by the "voice" preference instead. Example:
     * {"sound":"","initial_sound":{"en":"a.mp3"}} with language "en" plays "a.mp3", because an
     * empty "sound" falls back to the initial sound.
     */
    public void playCurrentSound(JSONObject jsonObject)
    {
        if(!GlobalFunction.isTrue(prefs, "voice"))
        {
            String name = null;
            try {
                name=jsonObject.getString("sound");
                if(name.compareTo("")==0)
                {
                    JSONObject dicName=jsonObject.getJSONObject("initial_sound");
                    name=dicName.getString(language);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GlobalFunction.showToast(this,name);
            String filePath = GlobalFunction.getImagePath(this, cardDict) + "/" +name;
            playSoundFile(filePath);
        }



    }
    /**
     * Holds at most one player; playSoundFile stops and releases the previous one before creating
     * the next, so sounds never overlap.
     */
    MediaPlayer currentPlayer=null;
    public void playSoundFile(String filePath)
    {

        try {
            if(currentPlayer!=null)
            {
                if(currentPlayer.isPlaying())
                {
                    currentPlayer.stop();
                }
                currentPlayer.release();
                currentPlayer = null;
            }
            // MediaPlayer.create returns null when the source cannot be prepared; start then
            // throws, and the Throwable catch makes a missing file play nothing.
            currentPlayer = MediaPlayer.create(Card.this, Uri.parse(filePath));
            currentPlayer.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * The home button only finishes this activity.
     */
    public void  onEvents()
    {
        // Home
        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Card.this.finish();

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Auto-play restarts only after onPause has cancelled and cleared the timer.
        if(mTimer==null)
        {
            autoPlay();
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        if(mTimer!=null)
        {
            // Cancelling stops future ticks, and nulling the field lets onResume start a fresh
            // Timer, because a cancelled one cannot be rescheduled.
            mTimer.cancel();
            mTimer = null;
        }
    }
    @Override
    protected void onDestroy() {
        // Releasing the player on destroy frees its media resources.
        if(currentPlayer!=null)
        {
            currentPlayer.release();
            currentPlayer = null;
        }
        super.onDestroy();
    }
}
