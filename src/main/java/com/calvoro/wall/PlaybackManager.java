package com.calvoro.wall;

import android.content.Context;

/**
 * Knows the video that plays now, so any part of the screen can stop or replay it.
 */
public class PlaybackManager {
    private static VideoPlayView current;
    private static WallPaperSourceBean.RecordsBean record;
    private static int position;

    static void setCurrent(VideoPlayView videoView, WallPaperSourceBean.RecordsBean data, int index) {
        current = videoView;
        record = data;
        position = index;
    }

    public static void stopPlayback() {
        if (current != null) current.resetPlayer();
    }

    /**
     * Plays the current record again; the source resolves to its downloaded copy once there is one.
     */
    public static void refresh(Context context) {
        if (current == null) return;
        current.setSource(record, position, true);
        current.onStartPlay();
    }
}
