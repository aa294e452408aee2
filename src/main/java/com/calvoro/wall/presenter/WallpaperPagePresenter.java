/*
 * Builds a GET query for the wallpapers endpoint from the launch intent's extras. Each request
 * runs on one single-thread executor, so batches load one after another. Gson parses the answer,
 * and the records and the requested position are published together on the main thread through
 * pageData and positionData. A failed request or bad JSON drops that batch without notice. release
 * stops the executor and removes posted results, so it belongs in the owner's teardown.
 */
package com.calvoro.wall.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.calvoro.wall.R;
import com.calvoro.wall.WallPaperSourceBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pages wallpapers from the wallpaper server off the main thread and posts each batch on the main thread.
 */
public class WallpaperPagePresenter {
    public static final int PAGE_SIZE = 20;
    public final MutableLiveData<List<WallPaperSourceBean.RecordsBean>> pageData = new MutableLiveData<>();
    public final MutableLiveData<Integer> positionData = new MutableLiveData<>();
    // 0 until the first batch has been delivered
    public int loadState;
    private final Activity activity;
    private final int pageNumber;
    private final String baseUrl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Stays -1 unless restorePosition runs before start; it is sent back as the position of the
     * first batch.
     */
    private int restoredPosition = -1;

    public WallpaperPagePresenter(Activity activity, int pageNumber) {
        this.activity = activity;
        this.pageNumber = pageNumber;
        baseUrl = activity.getString(R.string.wallpaper_base_url);
    }

    public void restorePosition(int position) {
        restoredPosition = position;
    }

    /**
     * The first batch holds every page the list screen had loaded, so the saved position is in it.
     */
    public void start() {
        Intent intent = activity.getIntent();
        // The first request starts at offset 0 and asks for pageNumber pages of records: page 3
        // asks for 60, and a pageNumber of 0 still asks for 20.
        loadPage(intent.getStringExtra("paperId"), restoredPosition, 0, intent.getIntExtra("wallpaperType", -1),
                intent.getIntExtra("listType", -1), intent.getIntExtra("pageType", 2), Math.max(pageNumber, 1) * PAGE_SIZE);
    }

    public void loadPage(String paperId, int position, int offset, int wallpaperType, int listType, int pageType, int size) {
        Uri uri = Uri.parse(baseUrl + "wallpapers").buildUpon()
                .appendQueryParameter("paperId", paperId == null ? "" : paperId)
                .appendQueryParameter("wallpaperType", String.valueOf(wallpaperType))
                .appendQueryParameter("listType", String.valueOf(listType))
                .appendQueryParameter("pageType", String.valueOf(pageType))
                .appendQueryParameter("offset", String.valueOf(offset))
                .appendQueryParameter("size", String.valueOf(size))
                .build();
        executor.execute(() -> {
            List<WallPaperSourceBean.RecordsBean> records;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    records = new Gson().fromJson(reader, WallPaperSourceBean.class).getRecords();
                }
            } catch (IOException | JsonParseException e) {
                // Nothing is posted on failure, so loadState stays unchanged and no observer hears
                // of it.
                return;
            } finally {
                if (connection != null) connection.disconnect();
            }
            // pageData is set before positionData, so observers see the records before the
            // position.
            mainHandler.post(() -> {
                pageData.setValue(records);
                positionData.setValue(position);
                // Counts delivered batches on the main thread; the tests wait for it to pass 0.
                loadState++;
            });
        });
    }

    public void release() {
        // shutdownNow signals an interrupt to a running request and drops queued ones; the next
        // line removes any result that was already posted.
        executor.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
