// Stand-in for the video module's VideoLayout (com.video.live, not served; the real one renders the
// stream with ijkplayer): keeps the player state, shows a black surface with the stream path, and
// reports "prepared" after load() when the device is online.
package com.video.live;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.video.network.ConnectionClassManager;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoLayout extends FrameLayout {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    /** Loading failed (no network or no path); load() again retries. */
    public static final int STATE_ERROR = 7;
    /** Paused by pause(); load() again resumes. */
    public static final int STATE_PAUSED = 8;
    /** onCustomInfo: the measured download speed is below SLOW_KBYTES_PER_SECOND. */
    public static final int INFO_SLOW_NETWORK = 1;
    private static final double SLOW_KBYTES_PER_SECOND = 50;
    private static final float DEFAULT_RATIO = 9f / 16f;

    private final TextView surface;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IMediaPlayer player = new IMediaPlayer() {
    };
    private final Runnable prepared = this::onPrepared;
    private SimpleVideoLayoutController controller;
    private OnCustomInfoListener onCustomInfoListener;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private String path;
    private int state = STATE_IDLE;
    private float aspectRatio;
    private boolean floatingMode;

    public VideoLayout(Context context) {
        this(context, null);
    }

    public VideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surface = new TextView(context);
        surface.setTextColor(Color.WHITE);
        surface.setGravity(Gravity.CENTER);
        surface.setBackgroundColor(Color.BLACK);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the controller over the surface, replacing an earlier one. */
    public void initVideoLayoutController(SimpleVideoLayoutController videoLayoutController) {
        if (controller != null) {
            removeView(controller);
        }
        controller = videoLayoutController;
        if (controller != null) {
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnCustomInfoListener(OnCustomInfoListener listener) {
        onCustomInfoListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setPath(String videoPath) {
        path = videoPath;
        surface.setText(videoPath);
    }

    public String getVideoPath() {
        return path;
    }

    /** Starts (or restarts) the stream: prepared on the main thread when online, else STATE_ERROR. */
    public void load() {
        handler.removeCallbacks(prepared);
        if (TextUtils.isEmpty(path)) {
            state = STATE_ERROR;
            surface.setText("无视频地址");
            setLoading(View.GONE);
            return;
        }
        if (!VideoUtils.isNetworkConnected(getContext())) {
            state = STATE_ERROR;
            surface.setText("网络连接失败，请检查网络");
            setLoading(View.GONE);
            return;
        }
        state = STATE_PREPARING;
        surface.setText(path);
        setLoading(View.VISIBLE);
        handler.post(prepared);
    }

    private void onPrepared() {
        if (state != STATE_PREPARING) {
            return;
        }
        state = STATE_PLAYING;
        setLoading(View.GONE);
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(player);
        }
        double speed = ConnectionClassManager.getInstance().getDownloadKBytePerSecond();
        if (onCustomInfoListener != null && speed > 0 && speed < SLOW_KBYTES_PER_SECOND) {
            onCustomInfoListener.onCustomInfo(INFO_SLOW_NETWORK);
        }
    }

    /** Playback is wanted: loaded and neither paused nor released (a failed load counts). */
    public boolean isPlaying() {
        return state == STATE_PREPARING || state == STATE_PLAYING || state == STATE_ERROR;
    }

    /** One of the STATE_ constants. */
    public int getCurrentState() {
        return state;
    }

    /** Pauses a loaded stream (STATE_PAUSED); showThumb puts the cover over the stopped picture. */
    public void pause(boolean showThumb) {
        handler.removeCallbacks(prepared);
        if (state == STATE_IDLE) {
            return;
        }
        state = STATE_PAUSED;
        setLoading(View.GONE);
        if (showThumb && controller != null) {
            controller.setThumbVisibility(View.VISIBLE);
        }
    }

    /** Drops the stream (STATE_IDLE); the path stays until setPath. */
    public void release() {
        handler.removeCallbacks(prepared);
        state = STATE_IDLE;
        setLoading(View.GONE);
    }

    /** Height / width of the picture; 0 keeps the layout's height (9:16 when floating). */
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    /** Floating (picture in picture): half the available width. */
    public void setFloatingMode(boolean floating) {
        floatingMode = floating;
        requestLayout();
    }

    private void setLoading(int visibility) {
        if (controller != null) {
            controller.setLoadingVisibility(visibility);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without a ratio or floating mode the layout's own size is kept.
        if ((aspectRatio <= 0 && !floatingMode) || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (floatingMode) {
            width /= 2;
        }
        int height = (int) (width * (aspectRatio > 0 ? aspectRatio : DEFAULT_RATIO));
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
