/*
 * Copies either a web URL or a raw Android resource into a local file, writing first to a temp
 * file in a given directory and then renaming that file onto the target. Both download methods
 * follow the same order: create the temp file, open the source, copy through copyStream, close the
 * output, then rename. An IOException is rethrown as RuntimeException, and the finally block
 * deletes any leftover temp file and closes both streams, ignoring errors from each step.
 */
package card.adrian.com.utils;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class DownloadFile {

    /**
     * Number of bytes read per call in copyStream.
     */
    private final static int BUFFER_SIZE = 8192;

    public static void download(String address, File localFileName, File tmpDirectory) {
        OutputStream out = null;
        InputStream in = null;
        File tmpFile = null;
        try {
            // If this throws, tmpFile, in and out all stay null, so the finally block has nothing
            // to clean up.
            tmpFile = File.createTempFile("download", ".tmp", tmpDirectory);
            URL url = new URL(address);
            in = url.openStream();
            out = new BufferedOutputStream(new FileOutputStream(tmpFile));
            copyStream(in, out);
            // Closing before the rename flushes the buffered bytes into the temp file; the second
            // close in finally has any error swallowed.
            out.close();
            tmpFile.renameTo(localFileName);
            // keep the renamed file from being deleted below
            tmpFile = null;
        } catch (IOException e) {
            // Wrapping lets callers skip a throws clause; the finally block still deletes the
            // partial temp file.
            throw new RuntimeException(e);
        } finally {
            try {
                // Still set only when a step before the rename failed.
                if (tmpFile != null) {
                    tmpFile.delete();
                }
            } catch (Exception e) { }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) { }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) { }
        }
    }

    /**
     * Same flow as download, but the source is the raw resource with this id; an unknown id makes
     * openRawResource throw Resources.NotFoundException, which is unchecked and passes straight
     * through after cleanup.
     */
    public static void downloadFromLocal(Context context, int id, File localFileName, File tmpDirectory) {
        OutputStream out = null;
        InputStream in = null;
        File tmpFile = null;
        try {
            tmpFile = File.createTempFile("download", ".tmp", tmpDirectory);
            in = context.getResources().openRawResource(id);
            out = new BufferedOutputStream(new FileOutputStream(tmpFile));
            copyStream(in, out);
            out.close();
            tmpFile.renameTo(localFileName);
            // keep the renamed file from being deleted below
            tmpFile = null;
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (tmpFile != null) {
                    tmpFile.delete();
                }
            } catch (Exception e) { }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) { }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) { }
        }
    }

    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        copyStream(is, os, buffer, BUFFER_SIZE);
    }

    /**
     * Reads up to bufferSize bytes per pass, so buffer must be at least that long, and writes
     * exactly the count read; neither stream is closed here.
     */
    public static void copyStream(InputStream is, OutputStream os, byte[] buffer, int bufferSize) throws IOException {
        while (true) {
            int count = is.read(buffer, 0, bufferSize);
            // Only end of stream stops the loop; an empty input writes nothing.
            if (count == -1) {
                break;
            }
            os.write(buffer, 0, count);
        }
    }
}
