/*
 * Lets the user pick one of four languages. Each tap stores its code, "en", "es", "de" or "ro",
 * under "language" in the "com.example.playcard" preference file that GuessImage reads at start,
 * and then opens ActivityMain.
 */
package card.baby.com.flashcards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class SelectLanguage extends Activity{
	
	SharedPreferences.Editor editor;
	SharedPreferences prefs;

	@Override 
	 protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.sel_language);
      
      prefs = this.getSharedPreferences(
                 "com.example.playcard", Context.MODE_PRIVATE);

      editor 	= prefs.edit();
      

      
      LinearLayout linearEn = (LinearLayout) findViewById(R.id.lng_en);
      linearEn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// commit writes synchronously, so the choice is saved before moveToHome starts the
			// next activity.
			editor.putString("language", "en");
			editor.commit();
			moveToHome();
		}
	});
      LinearLayout linearSp = (LinearLayout) findViewById(R.id.lng_sp);
      linearSp.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			editor.putString("language", "es");
			editor.commit();
			moveToHome();
		}
	});
      LinearLayout linearGe = (LinearLayout) findViewById(R.id.lng_ge);
      linearGe.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			editor.putString("language", "de");
			editor.commit();
			moveToHome();
		}
	});
      LinearLayout linearRo = (LinearLayout) findViewById(R.id.lng_ro);
      linearRo.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			editor.putString("language", "ro");
			editor.commit();
			moveToHome();
		}
	});
}

	public void moveToHome()
	{
		// This activity is not finished here, so it stays on the back stack under the new one.
		Intent activity  = new Intent(this, ActivityMain.class);
		startActivity(activity);
	}
	
	@Override
	public void finish() {
		super.finish();
		
	}
}
