/*
 * Extracts each entry of a zip file on disk into a destination folder, creating folders as it
 * goes. It stops with an exception at the first entry whose resolved path falls outside that
 * folder. Callers construct it with both paths and then call unzip. An IOException is rethrown
 * wrapped in a RuntimeException, and the IllegalStateException from the path check passes through
 * unchanged.
 */
package card.adrian.com.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DecompressZip {
    String zipFile;
    /**
     * location is joined to entry names by plain string concatenation, so it needs a trailing
     * separator. For example, "/x/unzipped/" plus "Body/body.jpg" gives
     * "/x/unzipped/Body/body.jpg".
     */
    String location;

    public DecompressZip(String zipFile, String location) {
        this.zipFile = zipFile;
        this.location = location;
    }

    public void unzip() {
        try {
            ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
            try {
                ZipEntry entry;
                // The canonical folder gets a trailing separator, so a sibling folder such as
                // "unzipped2" does not pass the prefix test.
                String folder = new File(location).getCanonicalPath() + File.separator;
                while ((entry = zin.getNextEntry()) != null) {
                    File target = new File(location + entry.getName());
                    // getCanonicalPath resolves "..", so the entry "../escape.txt" lands outside
                    // the folder and is rejected. Entries already extracted before it stay on
                    // disk.
                    if (!target.getCanonicalPath().startsWith(folder)) {
                        throw new IllegalStateException("Zip entry outside destination folder");
                    }
                    if (entry.isDirectory()) {
                        target.mkdirs();
                    } else {
                        // A file entry may come before any entry for its folder, or have none at
                        // all, so its parent folders are created here.
                        target.getParentFile().mkdirs();
                        OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                        try {
                            // ZipInputStream reports end of input at the end of the current entry,
                            // so copying from it writes only this entry's bytes.
                            DownloadFile.copyStream(zin, out);
                        } finally {
                            out.close();
                        }
                    }
                    zin.closeEntry();
                }
            } finally {
                zin.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A truncated archive shows up here as an IOException such as EOFException, and
            // callers get it unchecked. Files extracted before the failure remain.
            throw new RuntimeException(e);
        }
    }
}
