/*
 * Robolectric tests of VideoPlayView, fed with records from the local wallpaper server. setUp
 * makes sure the server runs, loads two type-1 records from its listing, and attaches a new view
 * to a started activity. Each test drives setSource, pause, resetPlayer and the listeners, then
 * calls waitFor to pump the main looper until the asynchronous preparation shows an effect. field
 * reads private state such as mediaPlayer by reflection.
 */
package com.calvoro.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayViewTest {
    private VideoPlayView view;
    /**
     * Records from the server's first page; tests use indexes 0 and 1, so the listing must hold at
     * least two.
     */
    private List<WallPaperSourceBean.RecordsBean> videos;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // The query asks for wallpaperType 1, offset 0, size 2, and the UTF-8 body is parsed as a
        // WallPaperSourceBean.
        videos = new Gson().fromJson(new String(TestServer.get("wallpapers?wallpaperType=1&offset=0&size=2"), StandardCharsets.UTF_8),
                WallPaperSourceBean.class).getRecords();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new VideoPlayView(activity);
        activity.setContentView(view);
    }

    /**
     * Each round idles the main looper, then tests the condition. The 20 ms sleep lets background
     * threads progress, and 500 rounds give about 10 s before failing.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void playsThePreparedSourceThenShowsMasksAndMutes() throws Exception {
        view.setMaskVisible(true);
        view.setSource(videos.get(0), 0, true);
        // Preparation is asynchronous, so right after setSource the record is not yet playing.
        assertFalse(view.isPlayingRecord(videos.get(0)));
        waitFor(() -> view.isPlayingRecord(videos.get(0)));
        assertFalse(view.isPlayingRecord(videos.get(1)));

        View maskTop = view.findViewById(R.id.view_mask_top);
        assertEquals(View.GONE, maskTop.getVisibility());
        // The masks were requested visible but appear only after a delay; advancing the looper
        // clock by 150 ms shows them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(View.VISIBLE, maskTop.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_mask_bottom).getVisibility());

        view.setIsMute(true);
        // Muting must reach the player object itself, seen as a left volume of 0.
        assertEquals(0f, field(field(view, "mediaPlayer"), "leftVolume"));
    }

    @Test
    public void pauseBeforePreparedKeepsItPaused() throws Exception {
        boolean[] loaded = {false};
        view.setLoadCompleteListener(() -> loaded[0] = true);
        view.setSource(videos.get(0), 0, true);
        // Pausing before preparation finishes must hold: once loaded the record stays paused until
        // onStartPlay.
        view.pause();
        waitFor(() -> loaded[0]);
        assertFalse(view.isPlayingRecord(videos.get(0)));
        view.onStartPlay();
        assertTrue(view.isPlayingRecord(videos.get(0)));
    }

    @Test
    public void unreadableSourceReportsErrorAndResetReadiesTheNext() throws Exception {
        List<String> events = new ArrayList<>();
        // The proxy logs each callback as its method name, plus the first argument when there is
        // one, so no listener method needs its own implementation.
        view.setOnVideoStateListener((VideoPlayView.VideoStateListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{VideoPlayView.VideoStateListener.class},
                (proxy, method, args) -> {
                    events.add(args == null ? method.getName() : method.getName() + " " + args[0]);
                    return null;
                }));
        view.setSource(videos.get(0), 0, true);
        waitFor(() -> view.isPlayingRecord(videos.get(0)));
        view.resetPlayer();
        assertFalse(view.isPlayingRecord(videos.get(0)));

        WallPaperSourceBean.RecordsBean missing = new Gson().fromJson(
                "{\"id\":\"9\",\"type\":1,\"sourceUrl\":\"" + TestServer.baseUrl() + "files/missing.mp4\"}",
                WallPaperSourceBean.RecordsBean.class);
        boolean[] loaded = {false};
        view.setLoadCompleteListener(() -> loaded[0] = true);
        // The second argument, 1, is the position reported with the error, as "onError 1" shows.
        view.setSource(missing, 1, true);
        waitFor(() -> events.contains("onError 1"));
        // The load-complete listener fires for a failed source too.
        assertTrue(loaded[0]);
        assertFalse(view.isPlayingRecord(missing));
        // an error code that comes as info names the play position too
        ReflectionHelpers.<IMediaPlayer.OnInfoListener>getField(field(view, "mediaPlayer"), "onInfoListener")
                .onInfo(null, IMediaPlayer.MEDIA_ERROR_IO, 0);
        assertEquals("onError 1", events.get(events.size() - 1));

        // Reset again so the view can take a third source, here at position 2 with the flag false.
        view.resetPlayer();
        view.setSource(videos.get(1), 2, false);
        waitFor(() -> view.isPlayingRecord(videos.get(1)));
    }
}
