/*
 * A full-screen FrameLayout page that Glide fills with the record's source url in a center-cropped
 * ImageView. apply starts a worker thread that downloads the file with PlayUrlResolver and passes
 * it to onDownloaded. Results return to the callback and the listener on the main thread through
 * the shared MAIN handler. Subclasses override onDownloaded to use the file in another way.
 */
package com.calvoro.wall;

import android.app.WallpaperManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvoro.wall.callback.SetWallpaperCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One page of the wallpaper pager: shows the record's image and sets it as the wallpaper.
 */
public class WallpaperItem extends FrameLayout {
    /**
     * Shared by all pages; posts results from worker threads to the main looper.
     */
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final PageSelectListener listener;
    protected WallPaperSourceBean.RecordsBean data;
    private final ImageView imageView;

    public WallpaperItem(PageSelectListener listener) {
        super(listener.getContext());
        this.listener = listener;
        // RecyclerView layout params make each page fill the pager.
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public WallPaperSourceBean.RecordsBean getData() {
        return data;
    }

    public void setData(WallPaperSourceBean.RecordsBean data) {
        this.data = data;
        Glide.with(getContext()).load(data.getSourceUrl()).into(imageView);
    }

    /**
     * Downloads the record's file off the main thread, then sets it; a failed download cancels.
     */
    public void apply(SetWallpaperCallback callback, boolean allowBackup, int which) {
        new Thread(() -> {
            try {
                // An IOException thrown by onDownloaded, for example by setStream, also ends in
                // onCancel and a false result.
                onDownloaded(PlayUrlResolver.download(getContext(), data.getSourceUrl()), callback, allowBackup, which);
            } catch (IOException e) {
                MAIN.post(() -> {
                    callback.onCancel();
                    listener.onSettingResult(false);
                });
            }
        }).start();
    }

    /**
     * Runs off the main thread with the saved file.
     */
    protected void onDownloaded(File file, SetWallpaperCallback callback, boolean allowBackup, int which) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            WallpaperManager.getInstance(getContext()).setStream(in, null, allowBackup, which);
        }
        // Posted only after setStream returns, so success is reported once the system holds the
        // image.
        MAIN.post(() -> {
            callback.onSuccess(data, file);
            listener.onSettingResult(true);
        });
    }
}
