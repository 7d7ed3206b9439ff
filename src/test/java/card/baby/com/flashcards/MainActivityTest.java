/*
 * Tests downloading and unzipping through a local HTTP server. A good zip is extracted and its
 * image shown. A zip with an entry outside the folder, or a truncated zip, is refused with a toast
 * naming the error. DownloadMain is also driven directly: an https link only has to reach a local
 * socket, which shows a connection is attempted, and the same bad zips are refused there too.
 */
package card.baby.com.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageButton;

import card.adrian.com.utils.DownloadMain;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {
    HttpServer server;

    @Before
    public void serveZips() throws Exception {
        // Port 0 binds a free loopback port, and url reads the actual port back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/body.zip", exchange -> send(exchange, zip("Body/body.jpg")));
        server.createContext("/escape.zip", exchange -> send(exchange, zip("../escape.txt")));
        // Only the first 40 bytes are sent. A local header is 30 bytes plus the 13-byte name, so
        // the stream ends inside the first entry's header and reading fails with an EOFException.
        server.createContext("/cut.zip", exchange -> send(exchange, Arrays.copyOf(zip("Body/body.jpg"), 40)));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Builds a one-entry zip holding three bytes under the given name. The name is stored as
     * given, so "../escape.txt" keeps its "..".
     */
    static byte[] zip(String entry) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(new byte[] {1, 2, 3});
        }
        return bytes.toByteArray();
    }

    static void send(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
        // The declared length equals the body size, so the client receives exactly these bytes,
        // including the deliberately cut ones.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    MainActivity download(String path) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.url_field)).setText(url(path));
        // The download and unzip finish inside the click because of the inline executor, and idle
        // then runs the posted toast and image update.
        main.findViewById(R.id.button1).performClick();
        idle();
        return main;
    }

    @Test
    public void downloadsUnzipsAndShowsTheBodyImage() {
        MainActivity main = download("/body.zip");
        assertTrue(unzipped("Body/body.jpg").exists());
        assertNotNull(((ImageButton) main.findViewById(R.id.imageButton6)).getDrawable());
    }

    @Test
    public void refusesAZipWithAnEntryOutsideTheFolderOrCutShort() {
        download("/escape.zip");
        // The toast shows the message of DecompressZip's path-check exception.
        assertEquals("Zip entry outside destination folder", ShadowToast.getTextOfLatestToast());
        // This is the path just outside the unzipped folder, where the entry would have been
        // written.
        assertFalse(unzipped("../escape.txt").exists());

        download("/cut.zip");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("EOFException"));
    }

    @Test
    public void packDownloadsFetchSecureLinksAndRefuseEscapingOrCutZips() throws Exception {
        DownloadMain downloadMain = new DownloadMain(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The test never speaks TLS. The thread accepts and closes one connection, so the test
        // passes once a connection to the https port is attempted. join waits up to 5 s, and a
        // thread still alive means no connection came.
        try (ServerSocket secure = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread answer = new Thread(() -> {
                try {
                    secure.accept().close();
                } catch (java.io.IOException e) {
                }
            });
            answer.start();
            downloadMain.startDownload("https://localhost:" + secure.getLocalPort() + "/numbers.zip");
            answer.join(5000);
            assertFalse(answer.isAlive());
        }
        // Runs whatever the failed secure download posted before the next download starts.
        idle();

        downloadMain.startDownload(url("/escape.zip"));
        idle();
        assertEquals("Zip entry outside destination folder", ShadowToast.getTextOfLatestToast());
        assertFalse(unzipped("../escape.txt").exists());

        downloadMain.startDownload(url("/cut.zip"));
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("EOFException"));
    }
}
