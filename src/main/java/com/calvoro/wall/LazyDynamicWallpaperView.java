package com.calvoro.wall;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import com.calvoro.wall.callback.SetWallpaperCallback;

import java.io.File;

/**
 * The page of a video record: the screen's one VideoPlayView plays in it while it is selected.
 */
public class LazyDynamicWallpaperView extends WallpaperItem {
    private VideoPlayView videoView;

    public LazyDynamicWallpaperView(PageSelectListener listener) {
        super(listener);
    }

    @Override
    public void setData(WallPaperSourceBean.RecordsBean data) {
        this.data = data;
    }

    public VideoPlayView getVideoView() {
        return videoView;
    }

    public void attachTo(VideoPlayView videoView, int position) {
        this.videoView = videoView;
        addView(videoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoView.setSource(data, position, true);
    }

    /**
     * The saved video becomes the app's live wallpaper through the system preview, whose result
     * reaches the screen's onActivityResult.
     */
    @Override
    protected void onDownloaded(File file, SetWallpaperCallback callback, boolean allowBackup, int which) {
        PrefsHelper.INSTANCE.putString(VideoWallpaperService.KEY_VIDEO_PATH, file.getAbsolutePath());
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getContext(), VideoWallpaperService.class));
        MAIN.post(() -> ((Activity) getContext()).startActivityForResult(intent, 1));
    }
}
