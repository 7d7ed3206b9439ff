/*
 * Shows one category's subcategories as card cells and sends taps either to the card viewer or to
 * a purchase flow. The cells come from a JSON array passed in the launching intent. onCreate reads
 * the language preference, picks a tablet or phone layout and parses the extras, then refresh
 * builds the cells and wires the home button. Billing is created after that, released in
 * onDestroy, and gets activity results first. A cell's unlock button opens Card, while its lock
 * button runs an arithmetic check and then a payment dialog. The lock handler sets jsonCategory,
 * which the payment dialog later reads.
 */
package card.baby.com.flashcards;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import card.adrian.com.models.GlobalFunction;
import card.adrian.com.models.MyBilling;
import card.adrian.com.utils.DownloadMain;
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

public class SubCategory extends Activity {
	/**
	 * Element i describes cell i and is found again from a button tag as tag/10 - 1. It stays null
	 * when the "categoryJSON" extra is missing or does not parse.
	 */
	JSONArray subcategoryJSON;

	/**
	 * Written by the lock button just before the check dialog, and read by showPayDialogBox for
	 * the pack name and its "cards" value.
	 */
	JSONObject jsonCategory;

	/**
	 * Category file name such as "food.jpg"; the text before the first dot becomes the path prefix
	 * for card packs.
	 */
	String categoryName ;

	/**
	 * Tag of the last tapped lock or unlock button, always (cell index + 1) * 10.
	 */
	Integer clickedButtonTag  = 0;

	ArrayList<String> subcategoryCountArray; 

	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	String language ;
	/**
	 * Chooses the layout, and whether cells are split across two rows.
	 */
	boolean isTablet = true;

	MyBilling myBilling;

	/**
	 * Points at the most recently opened payment dialog.
	 */
	Dialog mPayDialog;

	private boolean readyToPurchase = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same preference file is read again in createHomeButtoniPhone and showPayDialogBox.
		prefs = this.getSharedPreferences("com.example.playcard", Context.MODE_PRIVATE);
		editor = prefs.edit();

		language = prefs.getString("language", "en");
		isTablet = GlobalFunction.isTablet(this);
		if(isTablet)
			setContentView(R.layout.subcategory_tablet);

		else
			setContentView(R.layout.subcategory);

		Intent intentExtras = getIntent();
		Bundle bundle = intentExtras.getExtras();
		// Without extras, categoryName and subcategoryJSON keep their null defaults.
		if(bundle != null)
		{
			categoryName = bundle.getString("categoryName");

			String strTemp = bundle.getString("categoryJSON");
			try {
				subcategoryJSON = new JSONArray(strTemp);
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		// Must follow setContentView, because building the cells looks up views in the inflated
		// layout.
		refresh();
		myBilling = new MyBilling(this);

		myBilling.installSubscription();


		playSound();


	}

	@Override
	public void onStart() {
		super.onStart();


	}

	@Override
	public void onDestroy() {

		// Checks for null because onCreate assigns billing only after refresh, so it may never
		// have been assigned.
		if (myBilling != null) {
			myBilling.destroy();
		}
		super.onDestroy();

	}


	/**
	 * Can be called again: createHomeButtoniPhone first clears its containers. A JSONException
	 * from any cell is logged, and the cells added before it stay on screen.
	 */
	public void refresh()
	{
		try {
			createHomeButtoniPhone(subcategoryJSON.length());
		} catch (JSONException e) {

			e.printStackTrace();
		}
		onEvents();
	}

	/**
	 * Resolves the raw resource id by name at run time. An unknown name gives id 0, and
	 * openRawResource then throws Resources.NotFoundException.
	 */
	public JSONObject getJSONFromFile(String fileName){
		// Read from local file
		InputStream indexStream  = getResources().openRawResource(getResources().getIdentifier("raw/" + fileName, "raw", getPackageName()));	
		JSONParser jsonParse = new JSONParser(indexStream);
		JSONObject jsonObject = jsonParse.getJSON();
		try {
			indexStream.close();
		} catch (IOException e) {		
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Reads a file under the "unzipped" external cache directory. It returns an empty array when
	 * the file is missing or its text is not a JSON array, and null when reading fails.
	 */
	public JSONArray getJSONArrayFromStorageFile(String filePath){
		JSONArray  jsonArray  = new JSONArray();
		File sdcache = ExternalStorage.getSDCacheDir(this, "unzipped");

		String strFilePath = sdcache + "/"+ filePath;


		File myFile = new File(strFilePath);
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(myFile);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
			return jsonArray;
		}

		String json = null;
		byte[] buffer = null;
		try {
			int size = inputStream.available();
			buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();
			json = new String(buffer, "UTF-8");		
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}

		try {
			new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			jsonArray = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	/**
	 * Inflates one card_cell per element, for the first arrayCount elements. Lock and unlock
	 * buttons are tagged (i+1)*10 and the name view (i+1)*100. For example, i=2 gives tag 30, and
	 * the handler maps 30/10-1 back to element 2.
	 */
	public void createHomeButtoniPhone(int arrayCount) throws JSONException
	{
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("com.example.playcard", Context.MODE_PRIVATE);
		String language = prefs.getString("language", "en");

		prefs.getString("voice", "0");

		LinearLayout bodyLayout = null;
		LinearLayout scrollView_2 = null;
		if(isTablet)
		{
			bodyLayout = (LinearLayout)findViewById(R.id.horizontalScrollView_1);
			bodyLayout.removeAllViewsInLayout();

			scrollView_2 = (LinearLayout)findViewById(R.id.horizontalScrollView_2);
			scrollView_2.removeAllViewsInLayout();

		}
		else
		{
			bodyLayout = (LinearLayout)findViewById(R.id.horizontalScrollView);
			bodyLayout.removeAllViewsInLayout();
		}

		for(int i = 0; i<arrayCount; i++){

			LinearLayout newCell = (LinearLayout)View.inflate(this, R.layout.card_cell, null);
			// Declared final so the unlock handler below keeps the element of its own cell.
			final JSONObject dic = subcategoryJSON.getJSONObject(i);

			Button btnPayment = (Button)newCell.findViewById(R.id.card_lock);
			btnPayment.setTag((i+1)*10);			
			btnPayment.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					clickedButtonTag = Integer.valueOf(v.getTag().toString());
					try {
						// Recovers the cell's element from the tag, so showPayDialogBox later
						// describes the tapped pack.
						jsonCategory = subcategoryJSON.getJSONObject(clickedButtonTag/10 - 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					showCalcDialogBox(v);

				}});

			((Button)newCell.findViewById(R.id.card_unlock)).setTag((i+1)*10);
			((Button)newCell.findViewById(R.id.card_unlock)).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {

					clickedButtonTag = Integer.valueOf(v.getTag().toString());

					// Uses the element captured when the cell was built, not the tag.
					JSONObject jsonCategory = dic;	

					String nameSound = "";
					JSONObject tempObject = null;
					try{
						tempObject = jsonCategory.getJSONObject("subcategory_name_sound");
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}

					try{
						nameSound = tempObject.getString(language);	
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}


					String nameImage = "";
					try{
						nameImage = jsonCategory.getString("subcategory_image");
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}

					Intent intent = new Intent(SubCategory.this, Card.class);

					String cardDic = "";
					try{
						cardDic = jsonCategory.getString("cards");
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}

					// For example, "food.jpg" with cards "fruits" gives "food" as the prefix and
					// "food_fruits" as the dictionary path passed to Card.
					String categoryPrefix = categoryName.split("\\.")[0];

					String filePath = categoryPrefix + "_" + cardDic;

					Bundle bundle = new Bundle();
					bundle.putString("subcategory_addPath", nameImage);
					bundle.putString("subcategory_cardDict", filePath);
					bundle.putString("subcategory_card",String.valueOf(1));			
					intent.putExtras(bundle); 
					startActivity(intent);
				}});

			String strCardImage = dic.getString("subcategory_image");
			// Removes the extension so the image name matches a drawable resource name.
			strCardImage = strCardImage.split("\\.")[0];
			RelativeLayout relativeImage = (RelativeLayout)newCell.findViewById(R.id.card_image);
			int rID = getResources().getIdentifier("drawable/"+strCardImage, "drawable", getPackageName());
			// getIdentifier returns 0 when no drawable has that name, and the cell then keeps its
			// default background.
			if (rID != 0) {
				relativeImage.setBackgroundDrawable(getResources().getDrawable(rID));
			}

			TextView cardName = (TextView)newCell.findViewById(R.id.card_name);		
			// Throws JSONException if the current language has no name. That ends the loop, and
			// refresh logs it.
			String strCardName = dic.getJSONObject("subcategory_name").getString(language);
			cardName.setTag((i + 1)*100);
			cardName.setText(strCardName);
			// Nested subcategories show their count only when it is nonzero. Card packs show the
			// number of stored cards, or fall back to "card_number" and reveal the lock button
			// when the file is absent or empty.
			if(dic.has("subcategory"))
			{
				JSONArray subCatArray = dic.getJSONArray("subcategory");
				TextView textView = (TextView)newCell.findViewById(R.id.card_count);
				if(subCatArray.length() >0)
				{		
					textView.setText(String.valueOf(subCatArray.length()));
				}

			}
			else if(dic.has("cards"))
			{

				String cardPlist = dic.getString("cards");

				String categoryPrefix = categoryName.split("\\.")[0];

				// For example, "food.jpg" with cards "fruits" yields
				// "food_fruits/fruits_json.txt", which becomes "Food/food_fruits/fruits_json.txt"
				// in the next step.
				String filePath = categoryPrefix + "_" + cardPlist + "/" +  cardPlist +  "_json.txt";
				if(categoryName.compareTo("food.jpg")==0)
					filePath = "Food/" + filePath;

				// The stream serves only as an existence check. It is closed at once, and the file
				// is read again by getJSONArrayFromStorageFile.
				InputStream jsonStream = GlobalFunction.getInputStreamFromStorage(getApplicationContext(), filePath);
				if(jsonStream != null)
				{
					try {
						jsonStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					JSONArray cardArray = getJSONArrayFromStorageFile(filePath);
					if(cardArray.length()>0)
						((TextView)newCell.findViewById(R.id.card_count)).setText(String.valueOf(cardArray.length()));
					else
					{
						((TextView)newCell.findViewById(R.id.card_count)).setText(dic.getString("card_number"));

						Button btnLock = (Button)newCell.findViewById(R.id.card_lock);						
						btnLock.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					((TextView)newCell.findViewById(R.id.card_count)).setText(dic.getString("card_number"));

					Button btnLock = (Button)newCell.findViewById(R.id.card_lock);						
					btnLock.setVisibility(View.VISIBLE);
				}   
			}


			// On tablets, even indexes go to the first row and odd ones to the second, so five
			// cells split three and two.
			if(isTablet){
				if(i%2 == 0)
					bodyLayout.addView(newCell);
				else
					scrollView_2.addView(newCell);
			}
			else
			{					
				bodyLayout.addView(newCell);	
			}

		}

	}



	/**
	 * Plays nothing when GlobalFunction.isTrue reports "sound" as true. Otherwise the file name is
	 * the language plus "_animals" when the category name contains "animal", else "_food", for
	 * example "en_animals".
	 */
	public void playSound()
	{
		Boolean isSoundOff = GlobalFunction.isTrue(prefs,"sound");
		if(!isSoundOff)
		{
			String filename;
			if(categoryName.contains("animal"))
				filename = language + "_animals";		
			else 
				filename = language + "_food";

			GlobalFunction.playRawSound(this, filename);
		}
	}

	/**
	 * Hands the named asset to a new DownloadMain instance for download.
	 */
	private void downloadAssert(String name) {
		DownloadMain downloadMain = new DownloadMain(this);		
		downloadMain.startDownload(name);
	}

	/**
	 * The home button only finishes this activity, returning to whatever screen launched it.
	 */
	public void onEvents()
	{
		Button home = (Button)findViewById(R.id.btn_home);
		home.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {		
				finish();
			}});
	}


	/**
	 * Each addend is 1 to 20, so the answer ranges from 2 to 40. Texts exist for en, ro, es and
	 * de; any other language leaves the title, question and cancel label empty.
	 */
	private void showCalcDialogBox(final View lockButton)
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dg_calc);
		dialog.setCanceledOnTouchOutside(false);

		Random random = new Random();
		final int first = random.nextInt(20) + 1;
		final int second = random.nextInt(20) + 1;
		String question = "";
		String title = "";
		String cancel = "";
		if(language.compareTo("en") == 0)
		{
			title = "Confirm you are an adult";
			question = "How much is " + first + " + " + second + " ?";
			cancel = "Cancel";
		} 

		else if(language.compareTo("ro") == 0)
		{
			title="Confirma ca esti adult";
			question = first + " + " + second + " este egal cu ?";
			cancel = "Anuleaza";
		}
		else if(language.compareTo("es") == 0)	
		{
			title = "Confirma que eres un adulto";
			question = "¿Cuánto es " + first + " + " + second + " ?";
			cancel = "Cancelar";
		}
		else if(language.compareTo("de") == 0)		
		{
			title = "Bestätigen Sie, dass Sie ein Erwachsener sind";
			question = "Was ergibt " + first + " + " + second + " ?";
			cancel = "Abbrechen";
		}

		final EditText et_answer = (EditText)dialog.findViewById(R.id.et_answer);

		final TextView tv_random_calc = (TextView)dialog.findViewById(R.id.tv_random_calc);
		tv_random_calc.setText(question);

		final TextView tv_video_title = (TextView)dialog.findViewById(R.id.tv_video_title);
		tv_video_title.setText(title);

		Button iv_ok = (Button)dialog.findViewById(R.id.iv_ok);
		Button iv_cancel = (Button)dialog.findViewById(R.id.iv_cancel);
		iv_cancel.setText(cancel);
		iv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {   
				String strAnswer = et_answer.getText().toString();
				// The check is an exact string match. For 7 + 12, only "19" passes; " 19" or "019"
				// fail.
				if(strAnswer != null && strAnswer.equals("" + (first + second)) ) {
					dialog.dismiss();	
					showPayDialogBox(lockButton);
				}			
				else
				{
					// Dismissing this warning also closes the check dialog, so the user must tap
					// the lock again for a new question.
					AlertDialog.Builder builder = new AlertDialog.Builder(SubCategory.this);
					builder.setMessage("Wrong Answer!").setTitle("Warning!");
					builder.setNegativeButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface oDialog, int id) {
							dialog.dismiss();
						}
					});
					AlertDialog warnDialog  = builder.create();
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
		// Clears the window's default background so only the layout's own drawing is visible.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		dialog.show();
	}

	/**
	 * Offers the single pack or the full version and depends on jsonCategory set by the lock
	 * handler. Prices are fixed text that depends only on the language.
	 */
	private void showPayDialogBox(final View lockButton)
	{
		String language = prefs.getString("language", "en");
		final Dialog dialog = new Dialog(this);
		mPayDialog =dialog;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dg_payment);
		dialog.setCanceledOnTouchOutside(false);

		Button iv_cancel = (Button)dialog.findViewById(R.id.btn_cancel);
		TextView tv_pay_some = (TextView)dialog.findViewById(R.id.tv_pay_some);
		TextView tv_pay_all = (TextView)dialog.findViewById(R.id.tv_pay_all);		


		String msg1 = "";
		String msg2 = "";
		String msg3 = "";
		if(language.compareTo("en") == 0)
		{
			try {
				msg1 = "Unlock " + jsonCategory.getJSONObject("subcategory_name").getString("en") + " pack - $0.99";
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			msg2 = "Unlock Full Version - $3.99";
			msg3 = "Cancel";	

		} 

		else if(language.compareTo("ro") == 0)
		{
			try {
				msg1 = "Deblocheaza categoria " + jsonCategory.getJSONObject("subcategory_name").getString("ro") + " - 0.99 €";
			} catch (JSONException e) {
				e.printStackTrace();
			}
			msg2 = "Deblocheaza Versiunea Completa  - 3.99 €";
			msg3 = "Anuleaza";
		}
		else if(language.compareTo("es") == 0)	
		{
			try {
				msg1 = "Desbloquear pack de " + jsonCategory.getJSONObject("subcategory_name").getString("es") + " - 0.99 €";
			} catch (JSONException e) {
				e.printStackTrace();
			}		
			msg2 = "Desbloquear Versión Completa - $3.99";
			msg3 = "Cancelar";
		}
		else if(language.compareTo("de") == 0)		
		{
			try {
				msg1 = "Entsperren des " + jsonCategory.getJSONObject("subcategory_name").getString("de") + " Pack für - 0.99 €";
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			msg2 = "Entsperren Vollversion - $3.99";
			msg3 = "Abbrechen";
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
				String sku = "";
				try {
					// Finds the index where assetsName equals the pack's "cards" value, then buys
					// productsUri at that same index. With no match, nothing is bought, but the
					// dialog still closes.
					String scribeID = jsonCategory.getString("cards");

					// Map the pack's asset name to its product id
					for(int i=0; i < GlobalFunction.assertsName.length; i++)
					{
						String subID = GlobalFunction.assertsName[i];
						if(subID.compareTo(scribeID) ==0)
						{
							sku = GlobalFunction.productsUri[i];
							myBilling.purchase(sku);
							break;
						}
					}
				} catch (JSONException e) {
					GlobalFunction.showToast(getApplicationContext(), "Billing not initialized.");
					e.printStackTrace();
				}	

				dialog.dismiss();

			}
		});
		tv_pay_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {   
				// A single fixed SKU stands for the full version, whatever pack was tapped.
				String sku = "com.babyflashcards.all";
				myBilling.purchase(sku);
				dialog.dismiss();

			}
		});

		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The billing helper sees each result first, and only results it does not handle reach the
		// default implementation.
		if (!myBilling.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}


}
