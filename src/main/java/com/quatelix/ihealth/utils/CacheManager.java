/*
 * Each call to get builds a fresh instance over the same "cache_manager" folder, so all instances
 * share the same files. put writes a value's UTF-8 bytes to the file named by the key, and
 * getAsString reads the whole file back. I/O errors are not thrown: put logs them and getAsString
 * returns null.
 */
package com.quatelix.ihealth.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Text kept by key in files under the app's cache folder, so it outlives the process.
 */
public class CacheManager {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final File dir;

    private CacheManager(File dir) {
        this.dir = dir;
    }

    public static CacheManager get(Context context) {
        File dir = new File(context.getCacheDir(), "cache_manager");
        // mkdirs returns false when the folder already exists, and that result is ignored so
        // repeated calls stay harmless.
        dir.mkdirs();
        return new CacheManager(dir);
    }

    public void put(String key, String value) {
        // FileOutputStream truncates an existing file, so a put fully replaces the previous value
        // rather than appending to it.
        try (OutputStream out = new FileOutputStream(new File(dir, key))) {
            out.write(value.getBytes(UTF8));
        } catch (IOException e) {
            Logger.d("CacheManager.put " + key + ": " + e);
        }
    }

    /** The text under key, or null when there is none. */
    public String getAsString(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file's length at this moment; the loop stops early at
            // end of stream, and n keeps only the bytes actually read.
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(bytes, 0, n, UTF8);
        } catch (IOException e) {
            return null;
        }
    }
}
