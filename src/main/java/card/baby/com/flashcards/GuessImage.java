/*
 * Runs a picture quiz: it builds a list of card-set files from the categories ticked in the shared
 * preferences, draws four distinct cards from those sets, shows their images on four buttons and
 * plays a spoken question about one of them. Data flows from selectCategory into plistArray, then
 * through selectRandomPlist and selectRandomCard into the parallel randomDictJSONArray and
 * pathArray. From there cardButtons and the sound methods turn each card entry into a file path
 * under the unzipped cache directory. A tap goes through checkCard, which either plays a try-again
 * clip or fades in the right card full-size and then rebuilds all three lists through
 * nextQuestion. initData must run before selectCategory, and cardButtons needs four cards already
 * drawn.
 */
package card.baby.com.flashcards;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import card.adrian.com.models.GlobalFunction;
import card.adrian.com.utils.ExternalStorage;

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

public class GuessImage extends Activity{
	
	/**
	 * Card-set file names, each a category or subcategory "cards" value plus ".plist", one per
	 * ticked entry that has cards; rebuilt for every question.
	 */
	ArrayList<String> plistArray;
	/**
	 * Base set name of each drawn card, which is the plist name without its extension, kept at the
	 * same index as the card in randomDictJSONArray.
	 */
	ArrayList<String> pathArray;
	JSONObject categoryJSON;
	JSONObject cardJSON;
	/**
	 * Up to four cards with distinct English names for the current question; each needs
	 * "name"/"en", "image" and the per-language sound objects read later.
	 */
	JSONArray  randomDictJSONArray;
	
	/**
	 * Index 0 to 3 of the card the spoken question asks for; checkCard compares taps against it.
	 */
	int answerIndex;
	
	SharedPreferences.Editor editor;
	SharedPreferences prefs;
	Boolean flagSound;
	
	String language;
	String voice;
	
	ImageButton fullBtn;
	
	ImageButton firstCardButton;
	ImageButton secondCardButton;
	ImageButton thirdCardButton;
	ImageButton fourthCardButton;
    
	
	/**
	 * The one player in use; every play method releases the previous player first, and onDestroy
	 * releases the last.
	 */
	MediaPlayer	currentPlayer = null;
	/**
	 * Holds the delayed question sound posted by cardButtons, so onDestroy can cancel it.
	 */
	Handler	questionHandler = new Handler();

	
	
	/**
	 * Reads language and voice from the same preference file that SelectLanguage writes, then
	 * builds the first question. Tap listeners are attached only when four cards were drawn; if
	 * selectRandomPlist returns false, because nothing is ticked or because 300 draws did not
	 * yield four distinct cards, the cards stay inert and a toast asks for a category.
	 */
	@Override 
	 protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     setContentView(R.layout.quiz);

 	prefs = this.getSharedPreferences(
              "com.example.playcard", Context.MODE_PRIVATE);

 	editor = prefs.edit();
 	
 	language	= prefs.getString("language", "en");
 	voice		= prefs.getString("voice", "0");
 	
     // Must come first: it creates the lists that selectCategory and selectRandomPlist fill.
     initData();
     
     try {
     	selectCategory();
     	
    	 if (selectRandomPlist())
     	{
     		cardButtons();     		
     		onEvents();
     		
     	}else{
     		//no available category
     		Toast.makeText(this, "You need to select available category in Settings.", Toast.LENGTH_LONG).show();
     	}
		} catch (JSONException e) {
			e.printStackTrace();
		}

    // The home button is wired whether or not a question could be built.
    Button homeBtn = (Button) findViewById(R.id.btn_home);
    homeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GuessImage.this.finish();

			}
		});
 }

	@Override
	protected void onDestroy() {
		// Drops a question sound still waiting in its 800 ms delay, so it cannot start a player
		// after the activity is gone.
		questionHandler.removeCallbacksAndMessages(null);
		if (currentPlayer != null) {
			currentPlayer.release();
			currentPlayer = null;
		}
		super.onDestroy();
	}
	
	public void initData()
	{
		 flagSound 	= false;
		 plistArray = new ArrayList<String>();
		 randomDictJSONArray = new JSONArray();
		 
		 cardJSON 	= new JSONObject();
		 categoryJSON = new JSONObject();
		 
		 answerIndex = 0;
		 
		 pathArray = new ArrayList<String>();
	 	
		 fullBtn 	= (ImageButton) findViewById(R.id.card_full);

	}
	//Get flascard plist arrays using checked categories
	public void selectCategory() throws JSONException
	{
		int nNum;
		
		// The "checkbox" preference is a comma-separated list of flags read by position. For a
		// category object with L items the loop visits i = (L+1)*100 up to 200*L in steps of 100
		// and maps each i to nNum = i/100 - L - 1. For L = 3 that gives i = 400, 500 and 600 for
		// "item 0", "item 1" and "item 2". Every such index, and the subcategory indices after it,
		// must exist in the list.
		String	strCategories = prefs.getString("checkbox", "");
     	String[] strings = strCategories.split(",");
     	String strTemp;
     	
     	
     	categoryJSON 	= getJSONFromFile("json_categories");
     	//User selected category
        for (int i = (categoryJSON.length() + 1)*100; i<= categoryJSON.length()*200; i+=100)
		{
        	nNum		= (i/100) - categoryJSON.length() -1;
        	JSONObject dic = categoryJSON.getJSONObject("item " +String.valueOf(nNum ));
			strTemp		= strings[i];
			
			// A ticked category with its own "cards" adds only that set. A ticked category that
			// has only subcategories, and any unticked category, falls through to the
			// subcategories' own flags.
			if (isTrue(strTemp)){
				//select plist item
				if (dic.has("cards"))
				{
					plistArray.add(dic.getString("cards") +".plist");
				}
				else if(dic.has("subcategory"))
				{
					selectSubcategory(i,dic);
				}
			}
			else{
				selectSubcategory(i,dic);
			}
		}	
	}
	//Check checked category is checked of not
	public boolean isTrue(String string){
		// Matches any flag text that contains "true", so a flag with a leading space left by the
		// comma split still counts as ticked.
		return string.contains("true");
	}
	//get subcategory using category index
	public void selectSubcategory(int index, JSONObject dict) throws JSONException
	{
		// Reads the subcategory flags stored right after the parent's flag. For a parent at index
		// 400 with three subcategories, strings[401] to strings[403] map to subcategories 0 to 2
		// through i - index - 1. Only ticked subcategories that have a "cards" entry add a set.
		String	strCategories = prefs.getString("checkbox", "");
     	String[] strings = strCategories.split(",");
     	String strTemp;
     	
		if (dict.has("subcategory"))
		{//select plist item
			JSONArray subCategoryArray = dict.getJSONArray("subcategory");
	        for (int i = index+ 1; i<= subCategoryArray.length()+ index; i++)
			{
	        	strTemp		= strings[i];
				
				if (isTrue(strTemp)){
					JSONObject subCateDict = subCategoryArray.getJSONObject(i-index-1);
					if (subCateDict.has("cards"))
					{
						plistArray.add(subCateDict.getString("cards")+".plist");
					}
			
				}
			}
		}
	}
	
	//Select random images from each category
	public boolean selectRandomPlist() throws JSONException
	{
		// Keeps drawing a random set and a random card from it until four distinct cards are held.
		// A draw can add nothing, on a duplicate name or a missing file, so attempts are capped at
		// 300; past that it returns false with fewer than four cards. It returns false at once
		// when no set was selected.
		boolean suc = true;
		Random r;
		String plistName;
		
		int nCount = 0;
		int randomNum = 0;
		
		if (plistArray.isEmpty())
		{
			return false;
		}
		
		while(randomDictJSONArray.length() < 4)
		{
			if (++nCount > 3*100)
			{
				suc = false;
				break;
				
			}
			// With a single set, randomNum stays 0 and every draw comes from that set.
			if (plistArray.size()> 1)
			{
				Integer max = plistArray.size();
				r = new Random();
				randomNum = r.nextInt(max);	
			}
			
			plistName = plistArray.get(randomNum);
			selectRandomCard(plistName);
			
		}		
		
		return suc;
	}
	

	
	/**
	 * Clears the three lists and selects again from the current preferences, so a tick changed in
	 * the meantime applies to the next question. cardButtons then reads indices 0 to 3 of both
	 * lists, so it relies on four cards having been drawn.
	 */
	public void nextQuestion()
	{
		plistArray = new ArrayList<String>();
		randomDictJSONArray = new JSONArray();
		pathArray 	= new ArrayList<String>();
		
		try {
			selectCategory();
			selectRandomPlist();
			cardButtons();
			
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
	
		
	}
	
	//Select a random image from plist file

	public void selectRandomCard(String plist) throws JSONException
	{//plist
		 // Draws one random card from the set named by the text before the first dot. For
		 // "fruits.plist" the folder is "Food/food_fruits" and the card list is read from
		 // "Food/food_fruits/fruits_json.txt" under the unzipped cache. The card, with its set
		 // name at the same index in pathArray, is added only if no held card has the same English
		 // name; otherwise nothing changes and the caller draws again.
		 String[] plists = plist.split("\\.");
	     String strPath = getPathFromDefault( plists[0]);
	     Boolean flag = true;
	     
	     JSONObject	tempDict;
	     
	     //get Random Card index 
		 Random 	random = new Random();


	     String strJsonFilePath =  strPath + "/" + plists[0] + "_json.txt";
	     
         // Used only as an existence test: a null stream means the set is absent and the draw adds
         // nothing. A stream that is found is closed at once, and the file is read again below.
         InputStream myStream = GlobalFunction.getInputStreamFromStorage(getApplicationContext(), strJsonFilePath);
	     if ( myStream != null)
	     {//plist exist
	    	 try {
	    		 myStream.close();
	    	 } catch (IOException e) {
	    		 e.printStackTrace();
	    	 }
	    	 JSONArray cardJSONArray = getJSONArrayFromStorageFile(strJsonFilePath);
			 // An empty card list makes nextInt throw IllegalArgumentException, which is not a
			 // JSONException and so passes the callers' catch blocks.
			 int randomIndex = random.nextInt(cardJSONArray.length());
			 
			 JSONObject	cardDict = cardJSONArray.getJSONObject(randomIndex);
			 
			 //check same Card name for each question
			 for (int j =0; j < randomDictJSONArray.length(); j++)
			 {
				 tempDict 	= randomDictJSONArray.getJSONObject(j);
				 
				 // Duplicates are judged by the English name alone, whatever language is active.
				 if (cardDict.getJSONObject("name").getString("en").equals(
						 tempDict.getJSONObject("name").getString("en")) )
				 {//duplicated card
					 flag = false;
					 break;
				 }
			 }
			 
			 if (flag)
			 {//There is no same card in array
				 randomDictJSONArray.put(cardDict);
				 pathArray.add(plists[0]);
			 }
			 
	     }	
	}
	
	/**
	 * Builds the folder that holds a set's images and sounds. "pets", "birds-rodents" and any name
	 * containing "animals" get the "animals_" prefix, so "pets" becomes
	 * "animals_pets/animals_pets_cards". "fruits" becomes "Food/food_fruits/food_fruits_cards",
	 * and any other name x becomes "x/x_cards". These rules must match getPathFromDefault.
	 */
	public String getPathFromDefaultCards(String strPath)
	{
		String strDefaultPath;
		
		if (strPath.compareTo("pets") == 0 || strPath.contains("animals")||strPath.compareTo("birds-rodents") == 0){
			strPath 	= "animals_" + strPath ;
			strDefaultPath = strPath + "/"+ strPath + "_cards";
		}
		
		else if (strPath.compareTo("fruits") == 0 || strPath.compareTo("vegetables") == 0){
			strPath 	= "food_" + strPath ;
			strDefaultPath = "Food/" + strPath +  "/"+ strPath + "_cards";
		}else{
			strDefaultPath = strPath + "/"+ strPath + "_cards";
		}
		
		return strDefaultPath;
	}
	
	/**
	 * Gives only the set folder, used to find the card list file: "pets" gives "animals_pets" and
	 * "vegetables" gives "Food/food_vegetables". The two checks never both apply, because a name
	 * with the animals_ prefix can no longer equal "fruits" or "vegetables".
	 */
	public String getPathFromDefault(String strPath)
	{
		if (strPath.compareTo("pets") == 0 || strPath.contains("animals")||strPath.compareTo("birds-rodents") == 0){
			strPath 	= "animals_" + strPath ;
		}
		
		if (strPath.compareTo("fruits") == 0 || strPath.compareTo("vegetables") == 0){
			strPath 	= "Food/food_" + strPath ;
		}

		
		return strPath;
	}
	
	/**
	 * Plays the question prompt for the card at index in the active language. The path is the card
	 * folder, then the "question-sound" entry for that language, under the unzipped cache. An
	 * out-of-range index does nothing, and a card without that language only prints the
	 * JSONException.
	 */
	public void soundPlayQuestion(int index){
		if (pathArray != null && pathArray.size() > index) {
			
			String strPath	= pathArray.get(index);
			
			try {
				JSONObject	dic = randomDictJSONArray.getJSONObject(index);
				dic = dic.getJSONObject("question-sound");
				strPath = getPathFromDefaultCards(strPath) + "/" +dic.getString(language);

				File cacheDir = ExternalStorage.getSDCacheDir(this, "unzipped");
				strPath = cacheDir + "/" + strPath;
				
				playSound(strPath);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Builds the path the same way as soundPlayQuestion, but from the card's "initial_sound"
	 * entry; it plays when the right card is tapped.
	 */
	public void soundPlayAnswer(int index){
		if (pathArray != null && pathArray.size() > index) {
			
			String strPath	= pathArray.get(index);
			
			try {
				JSONObject	dic = randomDictJSONArray.getJSONObject(index);
				dic = dic.getJSONObject("initial_sound");
				strPath = getPathFromDefaultCards(strPath) + "/" +dic.getString(language);

				File cacheDir = ExternalStorage.getSDCacheDir(this, "unzipped");
				strPath = cacheDir + "/" + strPath;
				
				playSound(strPath);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops and releases any current player before creating a new one, so only one sound plays at
	 * a time. MediaPlayer.create returns null for a file it cannot open, and the exception from
	 * start is caught with any other Throwable, so a missing sound stays silent.
	 */
	public void playSound(String filePath){
		
		try {
			if (currentPlayer != null) {
				if (currentPlayer.isPlaying()) {
					currentPlayer.stop();
				}
				currentPlayer.release();
				currentPlayer = null;
			}
			
			currentPlayer =	MediaPlayer.create(this, 
					Uri.parse(filePath));
			
			currentPlayer.start();
  		    					
				 
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

/**
 * Plays a bundled raw resource by name through an android.resource URI built on the fixed package
 * name; looping is off, so the clip plays once.
 */
public void playRawSound(String strName){
		
		try {
			if (currentPlayer != null) {
				if (currentPlayer.isPlaying()) {
					currentPlayer.stop();
				}
				currentPlayer.release();
				currentPlayer = null;
			}
			
			currentPlayer = MediaPlayer.create(this, 
					Uri.parse("android.resource://card.baby.com.flashcards/raw/" + strName));
			
			currentPlayer.setLooping(false);
			currentPlayer.start();
  		    					
				 
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Picks which of the four cards is the answer, schedules its question sound 800 ms later and
	 * loads all four images from the unzipped cache onto the buttons, where button n shows card
	 * n-1. The delayed task reads answerIndex when it runs, not when it is posted.
	 */
	public void cardButtons() throws JSONException
	{
		//Play sound 
		Random 	random = new Random();
		answerIndex = random.nextInt(4);
		questionHandler.postDelayed(new Runnable(){
			   public void run(){
				   soundPlayQuestion(answerIndex);
			   }
			}, 800);
		
		
		
		 firstCardButton = (ImageButton) findViewById(R.id.card_1);
		 secondCardButton = (ImageButton) findViewById(R.id.card_2);
		 thirdCardButton = (ImageButton) findViewById(R.id.card_3);
		 fourthCardButton = (ImageButton) findViewById(R.id.card_4);
		 
		 
		 //Set card button's image
			String strImage1 = pathArray.get(0);
			JSONObject dic = randomDictJSONArray.getJSONObject(0);
			strImage1 = getPathFromDefaultCards(strImage1) + "/" +dic.getString("image");
			
			String strImage2 = pathArray.get(1);
			dic = randomDictJSONArray.getJSONObject(1);
			strImage2 = getPathFromDefaultCards(strImage2) + "/" +dic.getString("image");
			
			String strImage3 = pathArray.get(2);
			dic = randomDictJSONArray.getJSONObject(2);
			strImage3 = getPathFromDefaultCards(strImage3) + "/" +dic.getString("image");
			
			String strImage4 = pathArray.get(3);
			dic = randomDictJSONArray.getJSONObject(3);
			strImage4 = getPathFromDefaultCards(strImage4) + "/" +dic.getString("image");
			
			Drawable d;
			
			File cacheDir = ExternalStorage.getSDCacheDir(this, "unzipped");
			strImage1 = cacheDir + "/" + strImage1;
			d =  GlobalFunction.getDrawableFromStorage(this, strImage1);
			firstCardButton.setImageDrawable(d);

			strImage2 = cacheDir + "/" + strImage2;
			d =  GlobalFunction.getDrawableFromStorage(this, strImage2);
			secondCardButton.setImageDrawable(d);
		 
			strImage3 = cacheDir + "/" + strImage3;
			d =  GlobalFunction.getDrawableFromStorage(this, strImage3);
			thirdCardButton.setImageDrawable(d);
			
			strImage4 = cacheDir + "/" + strImage4;
			d =  GlobalFunction.getDrawableFromStorage(this, strImage4);
			fourthCardButton.setImageDrawable(d);
		
	}
	
	/**
	 * cardIndex is 1-based, so button 3 matches answerIndex 2. A wrong tap plays a try-again clip
	 * for en, es, de or ro, and nothing for any other language. A right tap plays the answer sound
	 * and fades the answer image in on fullBtn over 1000 ms. When that ends it builds the next
	 * question, then fades fullBtn out over 500 ms and hides it.
	 */
	public void checkCard(Integer cardIndex)
	{
		
		if(cardIndex -1 != answerIndex){
			
			if (language.equals("en")){
				playRawSound("try_again");

			}
			else if (language.equals("es")) {
				playRawSound("es_try_again");

			}
			else if(language.equals("de")){
				playRawSound("de_try_again");

			}
			else if(language.equals("ro")){
				playRawSound("ro_try_again");
			}
			
		}
		else{

			
			//if answer is right.
			soundPlayAnswer(answerIndex);

			String strImage	= pathArray.get(answerIndex);
			
			JSONObject	dic;
			try {
				dic = randomDictJSONArray.getJSONObject(answerIndex);
				
				strImage = getPathFromDefaultCards(strImage) + "/" + dic.getString("image");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			
			Drawable d;			
			
			File cacheDir = ExternalStorage.getSDCacheDir(this, "unzipped");
			strImage = cacheDir + "/" + strImage;
			d =  GlobalFunction.getDrawableFromStorage(this, strImage);
			fullBtn.setImageDrawable(d);
			fullBtn.setVisibility(View.VISIBLE);
			
			//animation 
			fullBtn.setAlpha(0.0f);
			fullBtn.animate().alpha(1.0f);
			fullBtn.animate().setDuration(1000);
			
			//animation listener
	         fullBtn.animate().setListener(new Animator.AnimatorListener() {
	        	 
	             @Override
	             public void onAnimationStart(Animator animation) {

	             }
	 
	             @Override
	             public void onAnimationEnd(Animator animation) {

		             // The new cards load underneath while the full image is still opaque, and the
		             // fade-out then reveals them.
		             nextQuestion(); 
		             
						fullBtn.animate().alpha(0);
			
						fullBtn.animate().setDuration(500);
						
							//animation listener
				         fullBtn.animate().setListener(new Animator.AnimatorListener() {
				        	 
				             @Override
				             public void onAnimationStart(Animator animation) {
				            	 
				             }
				 
				             @Override
				             public void onAnimationEnd(Animator animation) {
				            	 fullBtn.setVisibility(View.GONE);
				             }
				 
				             @Override
				             public void onAnimationCancel(Animator animation) {

				             }
				 
				             @Override
				             public void onAnimationRepeat(Animator animation) {

				             }
				         });

	             }
	 
	             @Override
	             public void onAnimationCancel(Animator animation) {

	             }
	 
	             @Override
	             public void onAnimationRepeat(Animator animation) {

	             }
	         });
		
		}		
	}
	
	
	/**
	 * Opens a raw resource by a name looked up at run time with getIdentifier, and passes the
	 * stream to JSONParser. An unknown name gives id 0, for which openRawResource throws
	 * Resources.NotFoundException.
	 */
	public JSONObject getJSONFromFile(String strfile)
	{
		InputStream instream = getResources().openRawResource(getResources().getIdentifier(
                "raw/" + strfile, "raw", getPackageName()));
		
		JSONParser jsonParse	= new JSONParser(instream);
		JSONObject jsonObject	= jsonParse.getJSON();
		
		return jsonObject;
		
	}
	

	
	/**
	 * Reads a file given relative to the unzipped cache and parses it as a JSON array. A missing
	 * file or text that does not parse gives an empty array; an IOException while reading gives
	 * null.
	 */
	public JSONArray getJSONArrayFromStorageFile(String _fileLocation)
	{
		JSONArray jsonArray = new JSONArray();
		File cacheDir = ExternalStorage.getSDCacheDir(this, "unzipped");
		String strPath = cacheDir + "/" + _fileLocation;
		
		File file = new File(strPath);
		InputStream inputStream = null;
		
		try {
			inputStream = new FileInputStream(file);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return jsonArray;
		}
		
	     String jsonString;
		try {
			int size = inputStream.available();
		     byte[] buffer = new byte[size];
		     inputStream.read(buffer);
		     inputStream.close();
		     jsonString = new String(buffer, "UTF-8");
		     
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
			
		try {
			new JSONObject(jsonString);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {

			jsonArray = new JSONArray(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	     
	     return jsonArray;

	}
	
	/**
	 * Wires the four card buttons to checkCard with their 1-based positions. It runs only from
	 * onCreate, because nextQuestion reuses the same buttons.
	 */
	public void onEvents() {
		ImageButton actBtn = (ImageButton) findViewById(R.id.card_1);
		actBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkCard(1);
			}
		});
		
		actBtn = (ImageButton) findViewById(R.id.card_2);
		actBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkCard(2);
			}
		});

		actBtn = (ImageButton) findViewById(R.id.card_3);
		actBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkCard(3);

			}
		});
		
		actBtn = (ImageButton) findViewById(R.id.card_4);
		actBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkCard(4);
			}
		});

	}


}
