/*
 * Robolectric tests that drive LazyWallpaperActivity against a local TestServer. They launch it
 * with intent extras, pump the main looper until a condition holds, and read private fields by
 * reflection. They check paging, video playback, the setting flows, permission handling and
 * finishing. Each test destroys its own controllers, and setUp resets EventBus and blankj's
 * application so no state carries over between tests.
 */
package com.calvoro.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.calvoro.wall.event.CloseActivityEvent;
import com.calvoro.wall.event.DownloadEvent;
import com.calvoro.wall.presenter.WallpaperPagePresenter;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LazyWallpaperActivityTest {
    /**
     * The permission the set flow asks for; tests grant it through the application shadow.
     */
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private ActivityController<LazyWallpaperActivity> controller;
    private LazyWallpaperActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Nulling EventBus's cached default makes getDefault build a fresh bus, so subscribers
        // from a previous test's activities get no events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        Utils.init(RuntimeEnvironment.getApplication()); // blankj keeps an earlier test's application otherwise
    }

    /**
     * Waits until the activity's currentItem is set, that is, until a page has been selected.
     */
    private LazyWallpaperActivity open(Object... extras) {
        launch(extras);
        settle(() -> current() != null);
        return activity;
    }

    private void launch(Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LazyWallpaperActivity.class);
        // Extras come as name, value pairs, and any value that is not an Integer is cast to
        // boolean, so a string value throws ClassCastException.
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Integer) intent.putExtra((String) extras[i], (int) value);
            else intent.putExtra((String) extras[i], (boolean) value);
        }
        // setup runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(LazyWallpaperActivity.class, intent).setup();
        activity = controller.get();
    }

    private static void settle(BooleanSupplier done) {
        // Runs the looper in 100 ms steps until done holds or 10 s of wall time pass, then idles
        // once more. It never fails on a timeout, so callers assert afterwards.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        idle();
    }

    private static void idle() {
        // Advances the paused main looper by 300 ms and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private WallpaperItem current() {
        // Reads the activity's private field by name, so renaming the field breaks these tests
        // only at run time.
        return ReflectionHelpers.getField(activity, "currentItem");
    }

    private RecyclerView pager() {
        return activity.findViewById(R.id.recycler_view);
    }

    private void moveTo(int position) {
        pager().scrollToPosition(position);
        // Waits until the selected page is the target, not only until the scroll ends.
        settle(() -> current() != null && pager().getChildAdapterPosition(current()) == position);
    }

    private VideoPlayView video() {
        return ReflectionHelpers.getField(activity, "videoView");
    }

    /**
     * Custom toasts carry a view, so their text is searched for; plain toasts give their text
     * directly.
     */
    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return text(toast.getView());
    }

    /**
     * Depth-first; returns the first non-empty TextView text.
     */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = text(((ViewGroup) view).getChildAt(i));
                if (text != null && !text.isEmpty()) return text;
            }
        }
        return null;
    }

    private void clickSet(String expectedToast) {
        activity.findViewById(R.id.ll_set_call).performClick();
        // The toast is the only visible outcome of the flow, so the method waits for it before
        // asserting.
        settle(() -> expectedToast.equals(lastToast()));
        assertEquals(expectedToast, lastToast());
    }

    @Test
    public void pagesThroughBatchesAndShowsTheSelectedRecord() {
        open();
        // The test keeps this reference and expects later batches to be added to the same list.
        List<WallPaperSourceBean.RecordsBean> list = ReflectionHelpers.getField(activity, "wallpaperList");
        assertEquals(0, pager().getChildAdapterPosition(current()));
        // page 0 settled and asked for the batch after the first 20
        settle(() -> list.size() == 25);
        // The adapter must show all 25 records: the first 20 and the 5 after them.
        assertEquals(25, pager().getAdapter().getItemCount());
        WallPaperSourceBean.RecordsBean first = list.get(0);
        // The info panel shows the selected record's category, id, title and url in this template.
        assertEquals(String.format("壁纸信息：\n分类：%s\nID：%s\n名称：%s\n链接：%s", first.getCategoryName(), first.getId(),
                first.getTitle(), first.getSourceUrl()), ((TextView) activity.findViewById(R.id.tv_wallpaper_info)).getText().toString());

        moveTo(2);
        assertEquals(list.get(2), current().getData());
        // offset 25 answered an empty batch: page type 2 stops there
        settle(() -> ReflectionHelpers.getField(activity, "noMoreData"));
        assertTrue(ReflectionHelpers.getField(activity, "noMoreData"));
        controller.destroy();

        // a push-opened screen opens on the saved position and never pages. Type 0: the 19 images only
        open("pushType", 1, "lastPagePosition", 3, "wallpaperType", 0);
        // lastPagePosition becomes the first selected page.
        assertEquals(3, pager().getChildAdapterPosition(current()));
        moveTo(1);
        assertEquals(19, pager().getAdapter().getItemCount());
        for (WallPaperSourceBean.RecordsBean record : ReflectionHelpers.<List<WallPaperSourceBean.RecordsBean>>getField(activity, "wallpaperList")) {
            assertEquals(0, record.getType());
        }
        // Moving to page 1 leaves lastPagePosition at 3.
        assertEquals(3, activity.lastPagePosition);
        controller.destroy();
    }

    @Test
    public void videoPagePlaysUntilAnImagePageIsSelected() {
        open();
        moveTo(1);
        assertEquals(1, current().getData().getType());
        // Playback starts asynchronously, so the test waits before checking.
        settle(() -> video().isPlayingRecord(current().getData()));
        assertTrue(video().isPlayingRecord(current().getData()));
        // The single VideoPlayView is moved into the selected video page.
        assertEquals(current(), video().getParent());

        activity.onPageSelected(current(), 1);
        assertTrue("the playing record is not loaded again", video().isPlayingRecord(current().getData()));

        moveTo(2);
        assertEquals(0, current().getData().getType());
        assertFalse(video().isPlayingRecord(current().getData()));
        // Selecting an image page leaves the video view with no parent.
        assertEquals(null, video().getParent());
        controller.destroy();
    }

    @Test
    public void extrasArriveThroughInjection() {
        // settingType 1 with the panels off hides the call panel, the set button and the back
        // button, and the title shows the settingType 1 text.
        open("settingType", 1, "showSettingAndBack", false);
        assertEquals(View.GONE, activity.findViewById(R.id.call_setting_layout).getVisibility());
        assertEquals("设置壁纸", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_set_call).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_back).getVisibility());
        // Stopping alone finishes the activity under these extras.
        controller.pause().stop();
        assertTrue(activity.isFinishing());
        controller.destroy();

        // settingType 2 shows the call panel and the set button, with the same title that
        // CallSettingDialog uses.
        open("settingType", 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.call_setting_layout).getVisibility());
        assertEquals("设置充电音", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_set_call).getVisibility());
        controller.destroy();
    }

    @Test
    public void setAsksForStorageOnceThenPointsToSettings() {
        open("settingType", 1);
        activity.findViewById(R.id.ll_set_call).performClick();
        // The first press of the set button opens PermissionGuideActivity instead of setting.
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionGuideActivity.class.getName(), guide.getComponent().getClassName());
        PermissionGuideActivity guideActivity = Robolectric.buildActivity(PermissionGuideActivity.class, guide).setup().get();
        assertTrue(text(guideActivity.getWindow().getDecorView()).startsWith("为了能正常读取设备识别号码"));
        // -1 is PERMISSION_DENIED, and the denial is reported by a toast.
        guideActivity.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{-1});
        assertEquals("未获得存储权限", lastToast());

        // A second press after a denial shows a different toast.
        clickSet("请到设置页打开存储权限");
        controller.destroy();

        // Clearing this stored flag lets the next activity ask again.
        PrefsHelper.INSTANCE.putBoolean("wallpermission", false);
        open("settingType", 1);
        activity.findViewById(R.id.ll_set_call).performClick();
        guide = shadowOf(activity).getNextStartedActivity();
        // Granted in the shadow application too, not only in the reported result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Robolectric.buildActivity(PermissionGuideActivity.class, guide).setup().get()
                .onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{0});
        settle(() -> "设置成功".equals(lastToast()));
        assertEquals("设置成功", lastToast());
        controller.destroy();
    }

    @Test
    public void setAppliesImagesAndPreviewsVideos() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        open("settingType", 1);
        clickSet("设置成功");
        // An image set through setStream shows up as the shadow's system bitmap.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Pointing the page at a file the server lacks makes the download fail, which ends in the
        // failure toast.
        current().setData(new Gson().fromJson("{\"sourceUrl\":\"" + TestServer.baseUrl() + "files/missing.png\"}",
                WallPaperSourceBean.RecordsBean.class));
        clickSet("设置失败");

        moveTo(1);
        settle(() -> video().isPlayingRecord(current().getData()));
        // A video page goes through the live wallpaper preview instead, which is started for a
        // result.
        activity.findViewById(R.id.ll_set_call).performClick();
        settle(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(activity, VideoWallpaperService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // RESULT_OK from the preview is reported as success.
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, null);
        idle();
        assertEquals("设置成功", lastToast());

        // the replay comes from the downloaded copy
        EventBus.getDefault().post(new DownloadEvent());
        settle(() -> video().isPlayingRecord(current().getData()));
        // The player's source must contain the files dir, where PlayUrlResolver saved the video.
        assertNotEquals(-1, ReflectionHelpers.getField(ReflectionHelpers.getField(video(), "mediaPlayer"), "source").toString().indexOf(activity.getFilesDir().getPath()));

        // RESULT_CANCELED gives its own toast and stops the video.
        shadowOf(activity).receiveResult(preview, Activity.RESULT_CANCELED, null);
        assertEquals("取消设置", lastToast());
        assertFalse(video().isPlayingRecord(current().getData()));
        controller.destroy();
    }

    @Test
    public void otherSettingTypesConfirmInTheDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // type 2 has no records, so no page is ever selected: the set panel does nothing
        launch("wallpaperType", 2);
        // loadState counts delivered batches, so this waits for the empty answer.
        settle(() -> ReflectionHelpers.<WallpaperPagePresenter>getField(activity, "presenter").loadState > 0);
        activity.findViewById(R.id.ll_set_call).performClick();
        // No dialog means the click was ignored.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CallSettingDialog"));
        controller.destroy();

        open("settingType", 2);
        activity.findViewById(R.id.ll_set_call).performClick();
        idle();
        CallSettingDialog dialog = (CallSettingDialog) activity.getSupportFragmentManager().findFragmentByTag("CallSettingDialog");
        // The dialog's message is the selected record's title.
        assertEquals(current().getData().getTitle(), text(dialog.getDialog().findViewById(android.R.id.message)));
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(() -> "设置成功".equals(lastToast()));
        assertEquals("设置成功", lastToast());
        controller.destroy();
    }

    @Test
    public void backAndCloseEventFinishWith8888() {
        open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // 8888 is the result code on both ways out.
        assertEquals(8888, shadowOf(activity).getResultCode());
        controller.destroy();

        open();
        EventBus.getDefault().post(new CloseActivityEvent());
        assertTrue(activity.isFinishing());
        assertEquals(8888, shadowOf(activity).getResultCode());
        controller.destroy();
    }

    @Test
    public void leavingForGoodStopsPlaybackAndReleases() {
        // Set true so the test can see it cleared on teardown.
        PrefsHelper.INSTANCE.putBoolean("GUIDE_SHOULD_FINISH_ACTIVITY", true);
        open();
        moveTo(1);
        settle(() -> video().isPlayingRecord(current().getData()));
        WallpaperPagePresenter presenter = ReflectionHelpers.getField(activity, "presenter");
        // A full teardown must stop playback, shut down the presenter's executor and reset the
        // flag.
        controller.pause().stop().destroy();
        assertFalse(video().isPlayingRecord(current().getData()));
        assertTrue(((ExecutorService) ReflectionHelpers.getField(presenter, "executor")).isShutdown());
        assertFalse(PrefsHelper.INSTANCE.getBoolean("GUIDE_SHOULD_FINISH_ACTIVITY", true));
    }
}
