package com.calvoro.wall;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the local copies of downloaded wallpapers, so a source that was saved plays from disk.
 */
public class PlayUrlResolver {
    private static final Map<String, File> downloaded = new ConcurrentHashMap<>();

    public static String resolve(String url) {
        File file = downloaded.get(url);
        return file != null && file.exists() ? file.getAbsolutePath() : url;
    }

    /**
     * Downloads the url into the app's files (blocking; call off the main thread) and remembers the copy.
     */
    public static File download(Context context, String url) throws IOException {
        File file = new File(context.getFilesDir(), "wallpaper/" + url.substring(url.lastIndexOf('/') + 1));
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        downloaded.put(url, file);
        return file;
    }
}
