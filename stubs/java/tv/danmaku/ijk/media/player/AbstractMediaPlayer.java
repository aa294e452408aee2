// Stand-in for the native player ijkplayer (not served): holds the listeners VideoPlayView sets.
package tv.danmaku.ijk.media.player;

public abstract class AbstractMediaPlayer implements IMediaPlayer {
    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    // Kept as set; the stand-in decodes nothing, so it reports neither an end nor a frame size.
    private OnCompletionListener onCompletionListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;

    public final void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public final void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public final void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public final void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    protected void resetListeners() {
        onPreparedListener = null;
        onInfoListener = null;
        onCompletionListener = null;
        onVideoSizeChangedListener = null;
    }

    protected final void notifyOnPrepared() {
        if (onPreparedListener != null) onPreparedListener.onPrepared(this);
    }

    protected final void notifyOnInfo(int what, int extra) {
        if (onInfoListener != null) onInfoListener.onInfo(this, what, extra);
    }
}
