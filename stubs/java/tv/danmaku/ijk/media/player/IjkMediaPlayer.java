// Stand-in for the native player ijkplayer (not served). It loads no library and decodes nothing:
// prepareAsync reads the source (a file path, a file:// uri or an http(s) address) on a background
// thread, then on the main thread reports onPrepared and starts (ijkplayer's start-on-prepared
// default), or reports MEDIA_ERROR_IO through onError when the source can't be read.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class IjkMediaPlayer extends AbstractMediaPlayer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Uri source;
    private int generation;//a reset or a new prepare drops the result of an earlier read
    private boolean prepared, playing, looping;
    private float leftVolume = 1, rightVolume = 1;
    private Surface surface;

    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        source = uri;
    }

    @Override
    public void prepareAsync() {
        if (source == null) throw new IllegalStateException("no data source");
        final Uri uri = source;
        final int current = ++generation;
        new Thread(() -> {
            boolean readable = read(uri);
            mainHandler.post(() -> {
                if (current != generation) return;
                if (readable) {
                    prepared = true;
                    playing = true;
                    notifyOnPrepared();
                } else {
                    notifyOnError(MEDIA_ERROR_IO, 0);
                }
            });
        }).start();
    }

    private static boolean read(Uri uri) {
        String scheme = uri.getScheme();
        boolean http = "http".equals(scheme) || "https".equals(scheme);
        try (InputStream in = http ? new URL(uri.toString()).openStream() : new FileInputStream(uri.getPath())) {
            byte[] buffer = new byte[8192];
            while (in.read(buffer) > 0) ;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void start() {
        if (prepared) playing = true;
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void stop() {
        playing = false;
        prepared = false;
    }

    @Override
    public void reset() {
        generation++;
        source = null;
        prepared = playing = looping = false;
    }

    @Override
    public void release() {
        reset();
        surface = null;
        resetListeners();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getDuration() {
        return 0;//nothing is decoded, so no duration is known
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }
}
