/*
 * Downloads a zip from the address typed into the URL field and unpacks it into the "unzipped"
 * cache directory, the same directory GuessImage loads card lists, images and sounds from. A tap
 * starts DownloadTask: onPreExecute shows a blocking progress dialog, and the background step
 * downloads to tmp/temp.zip, checks every entry path and unzips. onPostExecute then shows a sample
 * image and any error. The temporary zip is deleted whether or not the unzip succeeds.
 */
package card.baby.com.flashcards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import card.adrian.com.models.GlobalFunction;
import card.adrian.com.utils.DecompressZip;
import card.adrian.com.utils.DownloadFile;
import card.adrian.com.utils.ExternalStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MainActivity extends Activity{

	/** Progress dialog shown while the download is processing. */
	  protected ProgressDialog mProgressDialog;
	  /**
	   * Assigned on the background thread in downloadAllAssets and read later in onPostExecute.
	   */
	  File zipDir;
	  File zipFile;
	  
	  
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.main);
	    
	    Button downloadContent = (Button) findViewById(R.id.button1);
	    downloadContent.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {
	        startDownload(v);
	      }
	    });
	    
	  }
	 
	  /**
	   * Starts downloading the zip at the URL entered in the URL field.
	   * 
	   * @param v
	   */
	  public void startDownload(View v) {
		Log.d( "track -1", "" );
		  
	    String url 		= ( (TextView) findViewById( R.id.url_field ) ).getText().toString();
	    
	    new DownloadTask().execute( url );
	  }
	  
	  /**
	   * Shows the progress UI for a lengthy operation.
	   */
	  protected void showProgress() {
	    // Indeterminate and not cancelable, so the user waits until onPostExecute dismisses it.
	    mProgressDialog = new ProgressDialog( this );
	    
	    mProgressDialog.setTitle( "progress_title" );
	    mProgressDialog.setMessage( "progress_detail" );
	    
	    mProgressDialog.setIndeterminate( true );
	    mProgressDialog.setCancelable( false );
	    
	    mProgressDialog.show();
	  }
	  
	  /**
	   * Dismisses a the progress UI.
	   */
	  protected void dismissProgress() {
	    // Dismissing a dialog whose window is already detached can throw IllegalArgumentException,
	    // which is ignored. The field is cleared in every case, so a later call does nothing.
	    if( mProgressDialog != null && mProgressDialog.isShowing() && mProgressDialog.getWindow() != null ) {
	      try {
	        mProgressDialog.dismiss();
	      }
	      catch( IllegalArgumentException neverMind ) { }
	    }
	    mProgressDialog = null;
	  }
	  
	  /**
	   * Downloads the zip to a temporary file, unzips it into the cache and deletes the temporary file.
	   * 
	   * @param zipUrl The URL of the zip to download.
	   */
	  private void downloadAllAssets( String zipUrl ) {
		  Log.d( "track 1", "" );
		  // Both folders come from ExternalStorage: "tmp" holds the download and "unzipped" holds
		  // the content.
		  zipDir	= ExternalStorage.getSDCacheDir(MainActivity.this, "tmp");
		  zipFile = new File( zipDir.getPath() + "/temp.zip");
		Log.d( "track 2", "" );
		
		  File outDir	= ExternalStorage.getSDCacheDir(MainActivity.this, "unzipped");
		    
		  
	    try {
	    	DownloadFile.download(zipUrl, zipFile, zipDir );
Log.d( "track 3", "" );
	    	unzipFile( zipFile, outDir );

Log.d( "track 4", "" );
	    	
	    }
	    finally {
	      // Runs even when the download or unzip throws, and the exception still reaches
	      // doInBackground.
	      zipFile.delete();
Log.d( "track 5", "" );
	 
	    }
	  }
	  /**
	   * Rejects the whole archive before anything is written if any entry would land outside
	   * destinationDir. An IOException during the check is rethrown as IllegalStateException,
	   * which doInBackground catches as the failure.
	   */
	  protected void unzipFile( File zipFile, File destinationDir ) {
		 
		    try {
		      if( !entriesStayInside( zipFile, destinationDir ) ) {
		        throw new IllegalStateException( "Zip entry outside destination folder" );
		      }
		    }
		    catch( IOException e ) {
		      e.printStackTrace();
		      throw new IllegalStateException( e );
		    }
		    DecompressZip decomp	= new DecompressZip( zipFile.getPath(), destinationDir.getPath() + File.separator );
		    decomp.unzip();
		    
	  }
	  
	  /**
	   * Resolves each entry name against destinationDir and compares canonical paths, so a name
	   * such as "../x" that leaves the folder is rejected. The prefix carries a trailing
	   * separator: with base /c/unzipped, /c/unzipped/a passes but /c/unzipped2/a fails. An entry
	   * that resolves to the base itself is allowed.
	   */
	  private static boolean entriesStayInside( File zipFile, File destinationDir ) throws IOException {
		    String basePath = destinationDir.getCanonicalPath();
		    String basePrefix = basePath.endsWith( File.separator ) ? basePath : basePath + File.separator;
		    ZipInputStream zin = new ZipInputStream( new FileInputStream( zipFile ) );
		    try {
		      ZipEntry entry;
		      while( ( entry = zin.getNextEntry() ) != null ) {
		        String target = new File( destinationDir, entry.getName() ).getCanonicalPath();
		        if( !target.equals( basePath ) && !target.startsWith( basePrefix ) ) {
		          return false;
		        }
		      }
		    }
		    finally {
		      zin.close();
		    }
		    return true;
	  }
	  
	  
	  
	  /**
	   * Async task to async the download operation.
	   */
	  private class DownloadTask extends AsyncTask<String, Void, Exception> {
	    @Override
	    protected void onPreExecute() {
	      // show the progress UI
	      showProgress();
	    }
	    
	    @Override
	    protected Exception doInBackground( String... params ) {
	      
	      String url	= params[0];
	      

Log.d( "track 0", "" );

	      // Any exception from the download or unzip is returned rather than thrown, so
	      // onPostExecute receives it as result on the UI thread.
	      Exception failure = null;
	      try {
	    	  downloadAllAssets(url);
		      
	      }
	      catch( Exception ex ) {
	        failure = ex;
	      }
	      return failure;
	    }
	    
	    @Override
	    protected void onPostExecute( Exception result ) {
	      
		    // Runs after success and failure alike. It always tries to show Body/body.jpg from the
		    // unzipped folder on imageButton6, first as a Drawable and then replaced by a decoded
		    // Bitmap, before the dialog is dismissed.
		    File outDir	= ExternalStorage.getSDCacheDir(MainActivity.this, "unzipped");
	      GlobalFunction.showToast(MainActivity.this, zipDir.getPath());
	      
	      ImageButton btn = (ImageButton)findViewById(R.id.imageButton6);
	      String strPath = outDir + "/Body/body.jpg";
	      Drawable d = Drawable.createFromPath(strPath);
	      btn.setImageDrawable(d);
	      
	      Bitmap bmp = BitmapFactory.decodeFile(strPath);
			
	      btn.setImageBitmap(bmp);
	      
	      GlobalFunction.showToast(MainActivity.this, strPath);
	      
	      
	      dismissProgress();
	      
	      // notify the operation is done
	      if( result != null ) {
	        GlobalFunction.showToast(MainActivity.this, result.getLocalizedMessage() );
	      }
	    }
	  }


}
