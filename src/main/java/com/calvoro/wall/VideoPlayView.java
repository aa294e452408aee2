/*
 * Shows one wallpaper record's video by playing it through an IjkMediaPlayer into a TextureView,
 * with a play button and two mask views on top. setSource resets the player, passes http(s) URLs
 * through PlayUrlResolver and starts an asynchronous prepare. The load-complete callback then runs
 * from onPrepared, from the error listener or from a thrown exception. The surface listener
 * attaches a Surface to the player while the texture exists and detaches it when the texture is
 * destroyed. Player info and error events reach VideoStateListener tagged with the position last
 * given to setSource.
 */
package com.calvoro.wall;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.RomUtils;

import java.util.Objects;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayView extends ConstraintLayout {
    private CallTextureView textureView;
    private ImageView playBtn;
    private View maskTopView, maskBottomView;
    /**
     * Read only when preparation finishes, so setMaskVisible must be called before that point to
     * take effect for the current source.
     */
    private boolean maskVisible = false;
    /**
     * Decides whether completion is reported; it is copied from setSource after the player reset.
     */
    private boolean looping = true;
    private AbstractMediaPlayer mediaPlayer;
    private Surface renderSurface;//当前纹理的渲染载体，纹理销毁时释放
    private boolean pausedByUser;//记录用户是否手动暂停
    private Runnable loadCompleteCallback;//播放初始化完成监听，可能是失败，可能是成功
    private VideoStateListener stateListener;
    private WallPaperSourceBean.RecordsBean currentRecord;
    private boolean isStopped;//是否已关闭
    private int position;//当前播放的视频位置

    public VideoPlayView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Center-crops the video so it covers the whole view without distortion. TextureView stretches
     * the frame to the view, and this scale undoes the stretch on the axis that needs it. Example:
     * a 1080x1920 view and a 1920x1080 video give widthRatio 0.5625, heightRatio about 1.778 and
     * max 1.778, so x scales by about 3.16 and y by 1. The overflowing width is cut evenly on both
     * sides of the center.
     */
    private void updateTransform(double videoWidth, double videoHeight) {
        int viewWidth = textureView.getWidth();//view的宽、高
        int viewHeight = textureView.getHeight();
        int centerX = viewWidth / 2;//view中心坐标
        int centerY = viewHeight / 2;

        Matrix matrix = new Matrix();

        double widthRatio = viewWidth / videoWidth;
        double heightRatio = viewHeight / videoHeight;
        double max = Math.max(widthRatio, heightRatio);//最大比例设置

        matrix.setScale((float) (max / widthRatio), (float) (max / heightRatio), centerX, centerY);

        textureView.setTransform(matrix);
    }

    private TextureView.SurfaceTextureListener getSurfaceTextureListener() {
        return new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                try {
                    // The Surface is kept so it can be detached and released when the texture goes
                    // away.
                    renderSurface = new Surface(surface);
                    mediaPlayer.setSurface(renderSurface);//设置视频渲染载体
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Hides the view so no stale frame shows; onPrepared or play make it visible
                // again.
                textureView.setAlpha(0);
                if (renderSurface != null) {
                    mediaPlayer.setSurface(null);
                    renderSurface.release();
                    renderSurface = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        };
    }

    private void initView(Context context) {
        inflate(context, R.layout.fragment_video_player, this);
        textureView = findViewById(R.id.video_player_textureview);
        playBtn = findViewById(R.id.btn_play);
        maskTopView = findViewById(R.id.view_mask_top);
        maskBottomView = findViewById(R.id.view_mask_bottom);

        // The texture listener is installed after the player exists, because
        // onSurfaceTextureAvailable uses mediaPlayer straight away.
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(this::onVideoSizeChanged);
        textureView.setSurfaceTextureListener(getSurfaceTextureListener());
        mediaPlayer.setOnPreparedListener(this::onPrepared);
        mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // With no listener, info events are dropped.
                if (stateListener == null) return false;
                switch (what) {
                    case 3://视频渲染开始
                        stateListener.onRenderingStart(position);
                        break;
                    case -1010:
                    case -1007:
                    case IMediaPlayer.MEDIA_ERROR_IO:
                    case -110:
                    case 1:
                    case 100:
                    // These error codes arrive through the info channel and are reported the same
                    // way as the error listener.
                    case 200://错误码
                        stateListener.onError(position, "播放错误");
                        break;
                    case 701://开始缓冲
                        stateListener.onBufferingStart(position);
                        break;
                    case 702://结束缓冲
                        stateListener.onBufferingEnd(position);
                        break;
                    case 10004:
                        stateListener.onVideoDecodedStart(position);
                        break;
                    case 10005:
                        stateListener.onOpenInput(position);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // A failed preparation ends the load too, so callers waiting on it are told.
                notifyLoadComplete();
                if (stateListener != null) stateListener.onError(position, "播放错误");
                // Returning true marks the error as handled by this listener.
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // While looping, the player restarts on its own, so only a one-shot playback
                // reports completion.
                if (!looping) {
                    onPlaybackCompleted();
                }
            }
        });
    }

    //当视频的尺寸大小被IjkMediaPlayMediaPlayer设置或改变时调用的回调接口。
    private void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        updateTransform(width, height);
    }

    private void notifyLoadComplete() {
        if (loadCompleteCallback != null) loadCompleteCallback.run();
    }

    private void showMasks() {
        maskBottomView.setVisibility(VISIBLE);
        maskTopView.setVisibility(VISIBLE);
    }

    private void onPrepared(IMediaPlayer iMediaPlayer) {
        // Runs first, so the caller learns the load finished before the pause and reveal steps
        // below.
        notifyLoadComplete();
        // A pause requested during loading would otherwise be lost, so it is applied again once
        // the player is ready.
        if (pausedByUser) pause();
        // On Vivo ROMs the texture is revealed 50 ms after preparation rather than at once.
        if (RomUtils.isVivo()) {
            textureView.postDelayed(() -> showVideoFrame(), 50);
        } else {
            textureView.setAlpha(1f);
        }
        if (maskVisible) {
            // The masks appear 150 ms after preparation, after the video reveal.
            textureView.postDelayed(() -> showMasks(), 150);
        }
    }

    private void showVideoFrame() {
        textureView.setAlpha(1);
    }

    private void onReset() {
    }

    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    /**
     * Objects.equals allows a null record. It matches only when that record is current and the
     * player is actually playing.
     */
    public boolean isPlayingRecord(WallPaperSourceBean.RecordsBean record) {
        return Objects.equals(record, currentRecord) && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Clears the user-pause flag even if the player is already playing. start and the reveal
     * happen only when it is not.
     */
    public void play() {
        if (isStopped) return;
        pausedByUser = false;
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            textureView.setAlpha(1);
            onReset();
        }
    }

    public void release() {
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    /**
     * 调用开播
     */
    public void onStartPlay() {
        // Clears the stopped flag before play, which would otherwise return early. The play button
        // is hidden before playback starts.
        isStopped = false;
        playBtn.setVisibility(GONE);
        play();
        if (stateListener != null) stateListener.onPlayStarted();
    }

    //播放结束时调用
    public void onPlaybackCompleted() {
        com.blankj.utilcode.util.ToastUtils.cancel();
    }

    /**
     * 停止播放并重置
     */
    public void resetPlayer() {
        if (mediaPlayer.isPlaying()) mediaPlayer.stop();
        mediaPlayer.reset();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The flag is set even before the player starts, so onPrepared can keep the video paused.
     */
    public void pause() {
        if (isStopped) return;
        pausedByUser = true;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * The record and position are stored before the URL check. With an empty URL the method
     * returns without resetting the player or running the load callback, and the previous source
     * stays loaded.
     */
    public void setSource(WallPaperSourceBean.RecordsBean record, int position, boolean looping) {
        currentRecord = record;
        this.position = position;
        String sourceUrl = record.getSourceUrl();
        if (TextUtils.isEmpty(sourceUrl)) return;
        onReset();
        // Only network URLs are passed through PlayUrlResolver. Any other string is parsed as
        // given.
        if (record.getSourceUrl().startsWith("http") || record.getSourceUrl().startsWith("https")) {
            sourceUrl = PlayUrlResolver.resolve(sourceUrl);
        }
        // The player is reset before the looping flag and the new data source are set, since a
        // data source can only be set on a reset player.
        mediaPlayer.reset();
        this.looping = looping;
        try {
            // Looping is switched on only when requested.
            if(looping){
                mediaPlayer.setLooping(true);
            }
            mediaPlayer.setDataSource(getContext().getApplicationContext(), Uri.parse(sourceUrl));
            // Success reports through onPrepared and a failed preparation through onError. A failure
            // here calls the load callback directly, so callers waiting on it are told either way.
            mediaPlayer.prepareAsync();//预加载并异步回调，并非同步操作
        } catch (Exception error) {
            error.printStackTrace();
            // A synchronous failure here never reaches onPrepared or the error listener, so the
            // callback is run directly.
            notifyLoadComplete();
        }
    }

    /**
     * 设置是否静音
     */
    public void setIsMute(boolean value) {
        // Muting sets both channels to 0, and unmuting sets both back to full volume 1.
        mediaPlayer.setVolume(value ? 0 : 1, value ? 0 : 1);
    }

    public void setLoadCompleteListener(Runnable runnable) {
        loadCompleteCallback = runnable;
    }

    public void setMaskVisible(boolean visible) {
        maskVisible = visible;
    }

    public void setOnVideoStateListener(VideoStateListener listener) {
        stateListener = listener;
    }

    public void setPauseBtnVisible(boolean value) {
        playBtn.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    /**
     * Each callback except onPlayStarted receives the position passed to setSource, so one
     * listener can tell several views apart.
     */
    public interface VideoStateListener {
        void onVideoDecodedStart(int playIndex);//信息码10004

        void onError(int playIndex, String message);//播放错误

        void onRenderingStart(int playIndex);//开始渲染视频

        void onBufferingEnd(int playIndex);//结束缓冲

        void onOpenInput(int playIndex);//信息码10005

        void onPlayStarted();//调用开始播放

        void onBufferingStart(int playIndex);//开始缓冲
    }
}
