/*
 * Shows wallpapers in a vertically paged RecyclerView, plays video items in one shared player
 * view, and lets the user apply the shown wallpaper or open a call-setting dialog. Each page the
 * layout manager selects becomes currentItem. Selection moves the video view onto that page and
 * asks the presenter for more data. The presenter's LiveData appends records to wallpaperList and
 * can restore the last scroll position. onCreate must inject extras before initViews, and
 * initViews must run before initIntentParams, because the presenter's observers use the adapter,
 * the layout manager and the binding. Permission prompts and EventBus events funnel into
 * checkStoragePermissionAndApply, and the pending flags are cleared by its callbacks.
 */
package com.calvoro.wall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.calvoro.wall.adapter.WallpaperGridAdapter;
import com.calvoro.wall.databinding.LazyWallpaperBinding;
import com.calvoro.wall.event.CloseActivityEvent;
import com.calvoro.wall.event.DownloadEvent;
import com.calvoro.wall.event.FavoriteEvent;
import com.calvoro.wall.event.SettingEvent;
import com.calvoro.wall.presenter.WallpaperPagePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * ARouter opens this activity by this path, and the annotated fields below are then filled from
 * the navigation extras.
 */
@Route(path = "/secwallpaper/detailActivity")
public class LazyWallpaperActivity extends AppCompatActivity implements
        WallpaperLayoutManager.PageReleaseListener,
        PageSelectListener {

    @Autowired
    String detailId;
    /**
     * A value of 1 stops onPageSelected from requesting further pages.
     */
    @Autowired
    int pushType = -1;
    @Autowired
    int pageNumber = -1;
    /**
     * Holds -1 when there is no saved position. It is written by the presenter's positionData
     * observer and read when a loaded page decides whether to scroll back.
     */
    @Autowired
    volatile int lastPagePosition = -1;
    @Autowired
    int listType = -1;//来自哪个列表的item

    @Autowired
    int wallpaperType = -1; //壁纸类型

    @Autowired
    String paperId = "";
    /**
     * Passed to the grid adapter and to apply. initViews rereads it from the Intent with a default
     * of 1.
     */
    @Autowired
    int style = 1;

    /**
     * Only when this is 2 does an empty page end paging through noMoreData.
     */
    @Autowired
    int pageType = 2; //页面类型
    @Autowired
    String searchText = ""; //如果是搜索页面传递的数据

    @Autowired
    String scrollId = "";

    /**
     * A value of 1 means the set button applies the wallpaper directly and the call-setting layout
     * is hidden. Any other value opens CallSettingDialog.
     */
    @Autowired
    int settingType = 0;

    @Autowired
    int itemPos = 0;

    /**
     * When false, the back and set controls are hidden, back returns no 8888 result, and onStop
     * finishes the activity.
     */
    @Autowired
    boolean showSettingAndBack = true;

    /**
     * Hands listeners the activity itself as their Context.
     */
    @Override
    public Context getContext() {
        return this;
    }


    @Override
    public void onPageReleased(WallpaperItem item, int position) {

    }

    // 当前选中壁纸
    private WallpaperItem currentItem;
    // 列表布局管理器
    private WallpaperLayoutManager layoutManager;

    // 播放控制实现
    private LazyControlImpl controlImpl;
    // 壁纸列表适配器
    private WallpaperGridAdapter wallpaperAdapter;

    // 视频播放视图
    private VideoPlayView videoView;

    private TextView infoText;
    private LinearLayout setCallLayout;
    private ImageView backButton;

    private LazyWallpaperBinding binding;

    private WallpaperPagePresenter presenter;
    /**
     * Collects every non-empty page in arrival order and is passed whole to the adapter. Its size
     * is the offset sent with each loadPage call.
     */
    private List<WallPaperSourceBean.RecordsBean> wallpaperList = new ArrayList<>();

    /**
     * Set once an empty page arrives with pageType 2, and nothing in this class clears it, so
     * every later selection skips loading.
     */
    private boolean noMoreData;
    private String wpEntry;
    /**
     * Ignores items without data. Otherwise it records the item, refreshes the info text, then
     * handles video and paging.
     */
    @Override
    public void onPageSelected(WallpaperItem item, int position) {
        if (item == null || item.getData() == null) {
            return;
        }
        currentItem = item;

        item.getData().setWpEntry(wpEntry);
        updateInfoText();

        // 如果是视频类型
        if (item.getData().getType() == 1) {
            // If the player already shows this record, returning here avoids restarting it; this
            // also skips the page request below.
            if (videoView.isPlayingRecord(item.getData())) {
                return;
            }
            // A View can have only one parent, so the player is reset and detached before being
            // attached to the new page.
            removeVideoView();

            // Items of type 1 are assumed to be LazyDynamicWallpaperView; another class would
            // throw ClassCastException here.
            LazyDynamicWallpaperView pageView = (LazyDynamicWallpaperView) item;
            pageView.attachTo(videoView, position);

            controlImpl.playView(pageView, position , showSettingAndBack);
              } else {
            removeVideoView();
        }
        if (pushType!=1){
            if (noMoreData) {
                return;
            }

            // Sends the selected position and the current list size, so with 20 records loaded and
            // page 18 selected it passes 18 and 20.
            presenter.loadPage(paperId,position,wallpaperList.size(), wallpaperType, listType, pageType, WallpaperPagePresenter.PAGE_SIZE);
        }
    }

    /**
     * Success clears pendingSettingResult and pendingAction. Failure only shows a toast and leaves
     * them untouched.
     */
    @Override
    public void onSettingResult(boolean success) {
        if (success) {
            ToastHelper.showSuccess("设置成功");
              // 重置状态
            resetPendingState();
        } else {
            ToastHelper.showError("设置失败");
          }
    }

    /**
     * Rereads several extras from the Intent and replaces the injected values. A missing paperId
     * becomes null here rather than the injected empty string.
     */
    public void initIntentParams() {

        paperId = getIntent().getStringExtra("paperId");
        wallpaperType = getIntent().getIntExtra("wallpaperType", -1);

        pageNumber = getIntent().getIntExtra("pageNumber", -1);
        lastPagePosition = getIntent().getIntExtra("lastPagePosition", -1);
        listType = getIntent().getIntExtra("listType", -1);
        pageType = getIntent().getIntExtra("pageType", 2);
        // The presenter is bound to the starting page number, so it must be created after
        // pageNumber is read.
        presenter = new WallpaperPagePresenter(this, pageNumber);
        presenter.pageData.observe(this, new Observer<List<WallPaperSourceBean.RecordsBean>>() {
            @Override
            public void onChanged(List<WallPaperSourceBean.RecordsBean> recordsBeans) {
                // A null emission carries no data and is dropped, so it neither appends records
                // nor ends paging.
                if (recordsBeans == null) {
                    return;
                }
                if (recordsBeans.size() > 0) {
                    wallpaperList.addAll(recordsBeans);
                    wallpaperAdapter.setData(wallpaperList);

                      // 恢复滚动位置
                    if (presenter.loadState == 0) {
                          // Scrolls back only on load state 0, and only to a position inside the
                          // loaded list that is not the first visible one. With 20 loaded and page 0
                          // shown, position 5 scrolls; 20 or 0 does not.
                          if (lastPagePosition >= 0 &&
                                lastPagePosition != layoutManager.findFirstVisiblePosition() &&
                                lastPagePosition < wallpaperList.size()) {
                            binding.recyclerView.scrollToPosition(lastPagePosition);
                        }
                    }
                } else {
                    // An empty page on any other pageType is ignored, and later selections keep
                    // requesting.
                    if (pageType == 2) {
                        noMoreData = true;
                    }
                }
            }
        });
        presenter.positionData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                setLastPosition(position);
            }
        });
        // The saved position is handed over before start so the first load can use it.
        presenter.restorePosition(lastPagePosition);

        presenter.start();



    }

    /**
     * 记录最后的页面位置
     *
     * @param position
     */
    private void setLastPosition(Integer position) {
        lastPagePosition = position;
    }

    /**
     * Handles every request code alike. RESULT_FIRST_USER counts as a cancel, and other result
     * codes do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
        //用户取消设置
        if (resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_FIRST_USER) {
            cancelSetting();
        } else if (resultCode == Activity.RESULT_OK) {
            ToastUtils.showShort("设置成功");
            resetPendingState();
        }

    }

    // 是否有待处理的设置壁纸操作
    private boolean pendingSetWallpaper;
    // 当前待处理的操作
    private int pendingAction;
      // 是否等待设置结果
    private boolean pendingSettingResult;

    /**
     * 处理返回按钮点击
     */
    private void onBackClick(View view) {
        this.finish();
    }

      // 重置待处理状态
    private void resetPendingState() {
        pendingSettingResult = false;
        pendingAction = -1;
    }

    @Override
    public void onBackPressed() {
        if (showSettingAndBack) {
            // 8888 tells the caller the user left while the controls were shown.
            setResult(8888);
            this.finish();
        } else {
            this.finish();
        }
    }

    /**
     * 设置通话壁纸
     */
    private void onSetClick(View view) {
        if (currentItem == null) {
            return;
        }

        // Setting type 1 applies the wallpaper directly. Other types open the dialog with
        // currentItem's data. Both need a selected page, so a tap before one does nothing.
        if (settingType == 1){

            checkStoragePermissionAndApply();

        }else {

            new CallSettingDialog(currentItem.getData()).show(getSupportFragmentManager(), "CallSettingDialog");
        }
    }

    /**
     * 取消设置
     */
    private void cancelSetting() {

        // Stops playback before reporting the cancel.
        PlaybackManager.stopPlayback();
        ToastHelper.showError("取消设置");
    }


    /**
     * 应用壁纸
     */
    private void applyWallpaper() {
        // Both callbacks clear the pending state and stop playback. The false flag and style are
        // passed straight through to apply.
        currentItem.apply(new com.calvoro.wall.callback.SetWallpaperCallback() {
            @Override
            public void onSuccess(WallPaperSourceBean.RecordsBean data, File resultFile) {
                pendingSettingResult = false;
                pendingAction = -1;
                PlaybackManager.stopPlayback();
            }

            @Override
            public void onCancel() {
                pendingSetWallpaper = false;
                pendingAction = -1;
                pendingSettingResult = false;
                PlaybackManager.stopPlayback();
            }
        }, false, style);
    }

    /**
     * 检查存储权限并应用壁纸
     */
    private void checkStoragePermissionAndApply() {
        // Already granted means the wallpaper is applied at once with no prompt.
        boolean hasPermission = PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE");
        if (hasPermission) {
            applyWallpaper();
        } else {
            // The flag is set after the first request finishes, so on later attempts the user only
            // gets a toast pointing to system settings.
            boolean goSettig = PrefsHelper.INSTANCE.getBoolean("wallpermission", false);
            if (goSettig) {
                ToastUtils.showShort("请到设置页打开存储权限");
                return;
            }
            String description = "为了能正常读取设备识别号码，保证您能正常保存图片、视频或缓存信息到手机上使用，我们会向系统申请“读取手机状态和身份、启用写入外部存储卡权限”。" +
                    "，否则会影响正常使用";
            PermissionGuideActivity.requestPermissions(this, description, new PermissionGuideActivity.PermissionResultCallback() {
                @Override
                public void onResult(boolean result, List<String> grantedList, List<String> deniedList) {
                    // The flag is stored whether or not the permission was granted, so the guide
                    // is shown at most once.
                    PrefsHelper.INSTANCE.putBoolean("wallpermission", true);
                    if (result) {
                        pendingSetWallpaper = false;
                        pendingAction = -1;
                        pendingSettingResult = false;
                        applyWallpaper();
                    } else {
                        pendingSetWallpaper = false;
                        pendingAction = -1;
                        pendingSettingResult = false;
                        ToastHelper.showError("未获得存储权限");
                    }
                }
            }, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    /**
     * 从设置返回后检查权限并继续操作
     */
    private void checkPermissionAndResume() {
        // Repeats the check above for the resume path, but continues through onPermissionGranted
        // instead of applying.
        boolean hasPermission = PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE");

        if (hasPermission) {
            onPermissionGranted();
        } else {

            boolean goSettig = PrefsHelper.INSTANCE.getBoolean("wallpermission", false);
            if (goSettig) {
                ToastUtils.showShort("请到设置页打开存储权限");
                return;
            }
            String description = "为了能正常读取设备识别号码，保证您能正常保存图片、视频或缓存信息到手机上使用，我们会向系统申请“读取手机状态和身份、启用写入外部存储卡权限”。" +
                    "，否则会影响正常使用";
            PermissionGuideActivity.requestPermissions(this, description, new PermissionGuideActivity.PermissionResultCallback() {
                @Override
                public void onResult(boolean result, List<String> grantedList, List<String> deniedList) {
                    PrefsHelper.INSTANCE.putBoolean("wallpermission", true);
                    if (result) {

                        pendingSettingResult = false;
                        pendingAction = -1;

                        onPermissionGranted();

                    } else {

                        pendingSettingResult = false;
                        pendingAction = -1;

                        ToastHelper.showError("未获得存储权限");

                    }
                }
            }, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    /**
     * 权限检查通过后的处理
     */
    private void onPermissionGranted() {
    }
    /**
     * Goes through onBackPressed so the 8888 result is still set when controls are shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeActivity(CloseActivityEvent event) {
        onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 移除视频播放视图
     */
    private void removeVideoView() {
        // The player is reset first so it does not keep playing while detached.
        videoView.resetPlayer();
        ViewParent parent = videoView.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(videoView);
        }
    }

    /**
     * 更新信息文本
     */
    private void updateInfoText() {
        if (currentItem == null || currentItem.getData() == null) {
            return;
        }
        // The text is built only while the info view is visible, so showing it later needs another
        // call.
        if (infoText.getVisibility() == View.VISIBLE) {

            String infoContent = String.format("壁纸信息：\n分类：%s\nID：%s\n名称：%s\n链接：%s", currentItem.getData().getCategoryName(), currentItem.getData().getId(), currentItem.getData().getTitle(), currentItem.getData().getSourceUrl());
            infoText.setText(infoContent);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LazyWallpaperBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Injection runs before initViews so that settingType and showSettingAndBack already hold
        // the Intent values when the layout is configured.
        ARouter.getInstance().inject(this);
        StatusBarHelper.setStatusBar(this,true);
        EventBus.getDefault().register(this);
          // If the native player libraries fail to load, the exception is swallowed and the screen
          // still opens.
          try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Exception e) {
            // 初始化播放器失败
        }
        // initViews creates the adapter and layout manager that the observers registered in
        // initIntentParams use.
        this.initViews();
        this.initIntentParams();
        AppState.inForeground = true;
    }

    @Override
    protected void onDestroy() {
        PlaybackManager.stopPlayback();
        EventBus.getDefault().unregister(this);
        // Stops playback, unregisters from EventBus and releases the presenter before the activity
        // is torn down.
        presenter.release();

        // Writes false only when the key already exists, so a missing key stays missing.
        boolean flag = PrefsHelper.INSTANCE.contains("GUIDE_SHOULD_FINISH_ACTIVITY");
        if (flag) {
            PrefsHelper.INSTANCE.putBoolean("GUIDE_SHOULD_FINISH_ACTIVITY", false);

        }
        super.onDestroy();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownload(DownloadEvent event) {

        // Events that arrive while the activity is finishing are dropped instead of refreshing
        // playback.
        if (this.isFinishing()) {
            return;
        }
        PlaybackManager.refresh(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorite(FavoriteEvent event) {
        if (this.isFinishing()) {
            return;
        }
        PlaybackManager.refresh(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppState.inForeground = true;
        // pendingAction starts at 0, so these branches run only after something sets it above 0.
        if (pendingSettingResult&&pendingAction>0) {

            checkPermissionAndResume();
        } else if (pendingSetWallpaper&&pendingAction>0) {

            checkStoragePermissionAndApply();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetting(SettingEvent event) {

        checkStoragePermissionAndApply();
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Pairs with native_profileBegin in onCreate.
        IjkMediaPlayer.native_profileEnd();
        // With hidden controls the screen does not survive going to the background.
        if (!showSettingAndBack){
            finish();
        }
    }
	
    public void initViews() {
          controlImpl = new LazyControlImpl(this);
        videoView = new VideoPlayView(this);

          infoText = findViewById(R.id.tv_wallpaper_info);
          ImageView infoButton = findViewById(R.id.iv_wallpaper_info);

        setCallLayout = findViewById(R.id.ll_set_call);
        backButton = findViewById(R.id.iv_back);
          layoutManager = new WallpaperLayoutManager(this, RecyclerView.VERTICAL);

          layoutManager.setPageReleaseListener(this);
        // Overrides the injected style with the Intent value, falling back to 1.
        style = getIntent().getIntExtra("style", 1);
        wallpaperAdapter = new WallpaperGridAdapter(this, style);

        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(wallpaperAdapter);

        // For type 1 the call-setting block is hidden and the title becomes the plain
        // set-wallpaper label.
        if (settingType==1){

            binding.callSettingLayout.setVisibility(View.GONE);
            binding.titleText.setText("设置壁纸");
        }else {
            binding.callSettingLayout.setVisibility(View.VISIBLE);
            binding.titleText.setText("设置充电音");
          }


        // 绑定点击事件
        backButton.setOnClickListener(view -> onBackClick(view));
          // Hiding both controls leaves system back as the only way out.
          if (!showSettingAndBack) {
            setCallLayout.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
          }


        setCallLayout.setOnClickListener(view -> onSetClick(view));

    }

 }
