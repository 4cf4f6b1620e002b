// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (a video renderer, not rebuilt): a view with
// a thumbnail, a title and real back, start and fullscreen buttons that keeps the URL, title and
// play state; it decodes and draws no video.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class StandardGSYVideoPlayer extends FrameLayout {

    private static final int CURRENT_STATE_NORMAL = 0;
    private static final int CURRENT_STATE_PLAYING = 2;
    private static final int CURRENT_STATE_PAUSE = 5;

    private static final Set<StandardGSYVideoPlayer> sPlayers =
            Collections.newSetFromMap(new WeakHashMap<StandardGSYVideoPlayer, Boolean>());

    private final FrameLayout mThumbContainer;
    private final TextView mTitleView;
    private final Button mBackButton;
    private final Button mStartButton;
    private final Button mFullscreenButton;

    private String mUrl;
    /**
     * Kept and copied to a full-window player but never used for caching here, whereas the library
     * caches the video to storage while it plays when this is true.
     */
    private boolean mCacheWithPlay;
    private String mTitle;
    private int mState = CURRENT_STATE_NORMAL;
    private boolean mPausedByLifecycle;
    /**
     * Only stored and copied; this stub has no touch gestures, whereas in the library this turns
     * on swiping over the small window to seek and change volume and brightness.
     */
    private boolean mTouchWidget;
    /**
     * Never called in this stub, since nothing plays; the library calls it with the playback
     * progress while a video runs.
     */
    private GSYVideoProgressListener mProgressListener;
    private StandardGSYVideoPlayer mFullWindowPlayer;
    /** Set on a full-window player: the player it was opened from. */
    private StandardGSYVideoPlayer mSmallPlayer;
    private boolean mHidActionBar;
    private boolean mHidStatusBar;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mThumbContainer = new FrameLayout(context);
        addView(mThumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBackButton = addButton(context, "返回", Gravity.TOP | Gravity.START);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        addView(mTitleView, titleParams);
        mStartButton = addButton(context, "播放", Gravity.CENTER);
        mFullscreenButton = addButton(context, "全屏", Gravity.BOTTOM | Gravity.END);
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState == CURRENT_STATE_PLAYING) {
                    setState(CURRENT_STATE_PAUSE);
                } else if (mUrl != null) {
                    setState(CURRENT_STATE_PLAYING);
                }
            }
        });
        sPlayers.add(this);
    }

    private Button addButton(Context context, String text, int gravity) {
        Button button = new Button(context);
        button.setText(text);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    private void setState(int state) {
        mState = state;
        mPausedByLifecycle = false;
        mStartButton.setText(state == CURRENT_STATE_PLAYING ? "暂停" : "播放");
        mThumbContainer.setVisibility(state == CURRENT_STATE_NORMAL ? VISIBLE : INVISIBLE);
    }

    /** Takes the video to play; the player goes back to its normal (stopped) state. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCacheWithPlay = cacheWithPlay;
        mTitle = title;
        mTitleView.setText(title);
        setState(CURRENT_STATE_NORMAL);
        return true;
    }

    /** Starts the video that setUp gave; nothing happens before there is one. */
    public void startPlayLogic() {
        if (mUrl != null) {
            // Goes straight to the playing state, whereas the library first prepares the source
            // asynchronously and plays only once it is ready.
            setState(CURRENT_STATE_PLAYING);
        }
    }

    public void onVideoPause() {
        if (mState == CURRENT_STATE_PLAYING) {
            setState(CURRENT_STATE_PAUSE);
            mPausedByLifecycle = true;
        }
    }

    /** Resumes only what onVideoPause paused. */
    public void onVideoResume() {
        if (mState == CURRENT_STATE_PAUSE && mPausedByLifecycle) {
            setState(CURRENT_STATE_PLAYING);
        }
    }

    /** Back to the normal state: stopped, with the thumbnail shown. */
    public void initUIState() {
        setState(CURRENT_STATE_NORMAL);
    }

    public View getBackButton() {
        return mBackButton;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public View getFullscreenButton() {
        return mFullscreenButton;
    }

    public void setIsTouchWiget(boolean touchWidget) {
        mTouchWidget = touchWidget;
    }

    public void setThumbImageView(View view) {
        mThumbContainer.removeAllViews();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mThumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mProgressListener = listener;
    }

    /**
     * Opens a copy of this player over the whole activity window, optionally hiding the action bar
     * and the status bar, and returns it.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = findActivity(context);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        StandardGSYVideoPlayer full = new StandardGSYVideoPlayer(activity);
        full.mSmallPlayer = this;
        full.mHidActionBar = actionBar;
        full.mHidStatusBar = statusBar;
        full.copyFrom(this);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showBars(activity, full, false);
        mFullWindowPlayer = full;
        return full;
    }

    public StandardGSYVideoPlayer getFullWindowPlayer() {
        return mFullWindowPlayer;
    }

    private void copyFrom(StandardGSYVideoPlayer other) {
        mCacheWithPlay = other.mCacheWithPlay;
        mTouchWidget = other.mTouchWidget;
        mProgressListener = other.mProgressListener;
        setUp(other.mUrl, other.mCacheWithPlay, other.mTitle);
        setState(other.mState);
    }

    private static void showBars(Activity activity, StandardGSYVideoPlayer full, boolean show) {
        if (full.mHidActionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                if (show) {
                    bar.show();
                } else {
                    bar.hide();
                }
            }
        }
        if (full.mHidStatusBar) {
            if (show) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /** GSYVideoManager.backFromWindowFull: closes the activity's full-window player, if any. */
    public static boolean closeFullWindow(Context context) {
        Activity activity = findActivity(context);
        ViewGroup content = activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof StandardGSYVideoPlayer && ((StandardGSYVideoPlayer) child).mSmallPlayer != null) {
                StandardGSYVideoPlayer full = (StandardGSYVideoPlayer) child;
                content.removeView(full);
                showBars(activity, full, true);
                full.mSmallPlayer.setState(full.mState);
                full.mSmallPlayer.mFullWindowPlayer = null;
                sPlayers.remove(full);
                return true;
            }
        }
        return false;
    }

    /** GSYVideoManager.releaseAllVideos: every player goes back to its normal state. */
    public static void releaseAll() {
        for (StandardGSYVideoPlayer player : new ArrayList<>(sPlayers)) {
            player.setState(CURRENT_STATE_NORMAL);
        }
    }
}
