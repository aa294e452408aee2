/*
 * Creates the player when the surface appears, reading the path saved under KEY_VIDEO_PATH.
 * Visibility changes start and pause it, and destroying the surface releases it.
 */
package com.calvoro.wall;

import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The live wallpaper that plays the last saved video, muted and looping.
 */
public class VideoWallpaperService extends WallpaperService {
    public static final String KEY_VIDEO_PATH = "video_wallpaper_path";

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    private class VideoEngine extends Engine {
        private IjkMediaPlayer player;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            String path = PrefsHelper.INSTANCE.getString(KEY_VIDEO_PATH);
            // With no saved path no player is made, and the visibility and destroy callbacks do
            // nothing because player stays null.
            if (path == null) return;
            player = new IjkMediaPlayer();
            player.setSurface(holder.getSurface());
            player.setLooping(true);
            player.setVolume(0, 0);
            // A failing data source is only logged.
            try {
                player.setDataSource(VideoWallpaperService.this, Uri.parse(path));
                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (player == null) return;
            if (visible) {
                player.start();
            } else {
                player.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            if (player != null) {
                player.release();
                // Cleared so that a later visibility change does not touch the released player.
                player = null;
            }
            super.onSurfaceDestroyed(holder);
        }
    }
}
