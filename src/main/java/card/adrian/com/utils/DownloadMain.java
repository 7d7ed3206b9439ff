/*
 * Downloads a zip bundle in the background, from an http or https address or from a raw resource
 * name, then unzips it into the "unzipped" cache directory. The count of pending downloads lives
 * in GlobalFunction.downloadCount: startDownload increments it and shows or reuses one progress
 * dialog, while startMovement resets it to zero and shows none. Each DownloadTask calls
 * dismissProgress when it finishes, which decrements the count, closes the dialog at zero and lets
 * the task refresh the hosting ActivityMain or SubCategory. Every task writes the zip to the same
 * temp.zip path.
 */
package card.adrian.com.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import card.adrian.com.models.GlobalFunction;
import card.baby.com.flashcards.ActivityMain;
import card.baby.com.flashcards.SubCategory;

import java.io.File;

public class DownloadMain {
    File zipDir;
    File zipFile;
    Context context;
    Activity activity;
    protected ProgressDialog mProgressDialog;
    public DownloadMain(Activity activity)
    {
        this.activity =activity;
        // The activity doubles as the Context for the dialog, resources and cache directories.
        context = this.activity;
    }

    public void startDownload(String url) {
        GlobalFunction.downloadCount += 1;
        Log.d("track -1", "");
        showProgress(url);
        new DownloadTask().execute(url);
    }
    public void startMovement(String url) {
        GlobalFunction.downloadCount = 0;
        Log.d("track -1", "");
        new DownloadTask().execute(url);
    }
    /******************* ProgressDialog ***********/
    protected void showProgress(String url) {
        // Only the first of several overlapping downloads creates the dialog; later ones reuse the
        // existing one.
        if(GlobalFunction.downloadCount == 1) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Downloading ...");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
        else
        {
            mProgressDialog.setMessage("Downloading ...");
        }
    }
    /**
     * dismiss progress()
     */
    protected void dismissProgress() {
        // The guard keeps the count from going below zero, for example after startMovement reset
        // it to 0.
        if(GlobalFunction.downloadCount > 0)
            GlobalFunction.downloadCount -= 1;
        GlobalFunction.showToast(activity , Integer.toString(GlobalFunction.downloadCount));
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            if (mProgressDialog.getWindow() != null) {
                try {
                    // With two downloads pending, the first finish drops the count from 2 to 1 and
                    // keeps the dialog, and the second drops it to 0 and dismisses it.
                    if(GlobalFunction.downloadCount == 0) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                        GlobalFunction.showToast(activity, "Finished");
                    }
                } catch (IllegalArgumentException e) {
                    // dialog already dismissed
                }
            }
        }
        // Shows how many downloads are still pending, e.g. "1 categories remaining."
        if(GlobalFunction.downloadCount >0)
            mProgressDialog.setMessage("Downloading ...\n " + Integer.toString(GlobalFunction.downloadCount) + " categories remaining.");
    }

    private class DownloadTask extends AsyncTask<String, Void, Exception> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Exception doInBackground(String... params) {
            // Only the first argument is used.
            String url = params[0];
            Log.d("track 0", "");
            Exception error = null;
            try {
                downloadAllAssets(url);
            } catch (Exception e) {
                // The exception is returned instead of thrown so that onPostExecute, on the UI
                // thread, can report it.
                error = e;
            }
            return error;
        }

        @Override
        protected void onPostExecute(Exception error) {
            dismissProgress();
            // The refresh runs only after every pending download has finished; exact class
            // equality means subclasses of these activities are not refreshed.
            if(GlobalFunction.downloadCount == 0) {
                if (activity.getClass().equals(ActivityMain.class)) {
                    ActivityMain activityMain = (ActivityMain) activity;
                    activityMain.refresh();
                } else if(activity.getClass().equals(SubCategory.class)) {
                    SubCategory subCategory = (SubCategory) activity;
                    subCategory.refresh();
                }
            }
            if (error != null) {
                GlobalFunction.showToast(context, error.getLocalizedMessage());
            }
        }
    }

    private void downloadAllAssets(String url) {
        Log.d("track 1", "");
        //ZipDir
        zipDir = ExternalStorage.getSDCacheDir(context, "tmp");
        // Overlapping downloads all target this same file.
        zipFile = new File(zipDir.getPath() + "/temp.zip");
        Log.d("track 2", "");
        File outputDir = ExternalStorage.getSDCacheDir(context, "unzipped");
        try {
            // Any string containing "http:" or "https:" counts as a URL; anything else is treated
            // as the name of a raw resource and looked up by getIdentifier.
            if(url.contains("http:") || url.contains("https:"))
                DownloadFile.download(url, zipFile, zipDir);
            else {
                int id = context.getResources().getIdentifier(url, "raw", context.getPackageName());
                DownloadFile.downloadFromLocal(context, id, zipFile, zipDir);
            }
            Log.d("track 3", "");
            unzipFile(zipFile, outputDir);
            Log.d("track 4", "");
        } finally {
            // Runs whether the download or the unzip succeeded or threw, so only the extracted
            // files remain.
            zipFile.delete();
            Log.d("track 5", "");
        }
    }

    protected void unzipFile(File zipFile, File destination) {
        DecompressZip decomp = new DecompressZip(zipFile.getPath(), destination.getPath() + File.separator);
        decomp.unzip();
    }
}
