/*
 * Reads the whole input stream into memory with DownloadFile.copyStream, decodes the bytes as
 * UTF-8 and parses them as a single JSON object.
 */
package card.baby.com.flashcards;

import card.adrian.com.utils.DownloadFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
    InputStream inputStream;

    public JSONParser(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public JSONObject getJSON() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            DownloadFile.copyStream(inputStream, out);
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Read and parse failures are only printed, so callers get null and must check for it.
        return null;
    }
}
