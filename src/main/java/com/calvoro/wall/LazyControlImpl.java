package com.calvoro.wall;

/**
 * Starts the video of the selected page.
 */
public class LazyControlImpl {
    public LazyControlImpl(PageSelectListener listener) {
    }

    /**
     * The masks come with the setting and back controls.
     */
    public void playView(LazyDynamicWallpaperView view, int position, boolean showSettingAndBack) {
        VideoPlayView videoView = view.getVideoView();
        videoView.setMaskVisible(showSettingAndBack);
        videoView.onStartPlay();
        PlaybackManager.setCurrent(videoView, view.getData(), position);
    }
}
