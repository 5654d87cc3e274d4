/*
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video), which no
 * registry serves. Only the members the app calls; the video plays through Android's VideoView.
 * The thumb view and a start button cover the video until it is started; a tap on the playing
 * video pauses or resumes it. Full screen puts a second player over the activity's content, as
 * the library does; com.shuyu.gsyvideoplayer.GSYVideoManager takes it away again.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.util.Map;

public class StandardGSYVideoPlayer extends FrameLayout {
    /** Tag of the full-screen player inside the activity's content view. */
    public static final String FULLSCREEN_TAG = "gsy_fullscreen_player";

    private final VideoView videoView;
    private final FrameLayout thumbContainer;
    private final ImageView startButton;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private final TextView titleView;
    private String url;
    private Map<String, String> headers;
    private boolean prepared;
    /** In a full-screen player: the player it was opened from and the window flag it set. */
    private StandardGSYVideoPlayer smallPlayer;
    private boolean hidStatusBar;
    private boolean hidActionBar;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        float density = getResources().getDisplayMetrics().density;
        int buttonSize = (int) (40 * density);

        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(buttonSize * 3 / 2, buttonSize * 3 / 2, Gravity.CENTER));
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        addView(backButton, new LayoutParams(buttonSize, buttonSize, Gravity.TOP | Gravity.START));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, buttonSize,
                Gravity.TOP | Gravity.START);
        titleParams.leftMargin = buttonSize;
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        addView(titleView, titleParams);
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(buttonSize, buttonSize, Gravity.BOTTOM | Gravity.END));

        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlay(0);
            }
        });
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    onVideoPause();
                } else if (prepared) {
                    startPlay(videoView.getCurrentPosition());
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showCover();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                showCover();
                return true;
            }
        });
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /** The view shown over the video until it is started, usually a first-frame image. */
    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        thumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the video to play; headers go with every request. cacheWithPlay and cachePath are the
     * library's download cache, which VideoView does not have.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData,
            String title) {
        if (this.url != null && !this.url.equals(url)) {
            videoView.stopPlayback();
            prepared = false;
        }
        this.url = url;
        this.headers = mapHeadData;
        titleView.setText(title);
        showCover();
        return true;
    }

    private void startPlay(int position) {
        GSYVideoManager.setCurrentPlayer(this);
        if (!prepared) {
            videoView.setVideoURI(Uri.parse(url), headers);
            prepared = true;
        }
        if (position > 0) {
            videoView.seekTo(position);
        }
        videoView.start();
        thumbContainer.setVisibility(GONE);
        startButton.setVisibility(GONE);
    }

    private void showCover() {
        thumbContainer.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
    }

    /** Pauses the video, keeping its position. */
    public void onVideoPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        startButton.setVisibility(VISIBLE);
    }

    /**
     * Opens the video over the whole activity, from where this player stands. actionBar and
     * statusBar tell whether those are shown and must be hidden meanwhile (the action bar of an
     * AppCompatActivity).
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = findActivity(context);
        ViewGroup content = activity.findViewById(android.R.id.content);
        int position = videoView.getCurrentPosition();
        boolean playing = videoView.isPlaying();
        onVideoPause();

        final StandardGSYVideoPlayer fullPlayer = new StandardGSYVideoPlayer(activity);
        fullPlayer.setTag(FULLSCREEN_TAG);
        fullPlayer.smallPlayer = this;
        fullPlayer.setUp(url, false, null, headers, titleView.getText().toString());
        fullPlayer.setClickable(true);
        content.addView(fullPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        OnClickListener exit = new OnClickListener() {
            @Override
            public void onClick(View v) {
                GSYVideoManager.backFromWindowFull(v.getContext());
            }
        };
        fullPlayer.backButton.setOnClickListener(exit);
        fullPlayer.fullscreenButton.setOnClickListener(exit);
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fullPlayer.hidStatusBar = true;
        }
        ActionBar bar = supportActionBar(activity);
        if (actionBar && bar != null) {
            bar.hide();
            fullPlayer.hidActionBar = true;
        }
        if (playing || position > 0) {
            fullPlayer.startPlay(position);
        }
        return fullPlayer;
    }

    /**
     * Closes this full-screen player and lets the player it came from go on from the same point.
     */
    public void exitWindowFullscreen(Activity activity) {
        int position = videoView.getCurrentPosition();
        boolean playing = videoView.isPlaying();
        videoView.stopPlayback();
        ((ViewGroup) getParent()).removeView(this);
        if (hidStatusBar) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (hidActionBar) {
            supportActionBar(activity).show();
        }
        if (smallPlayer != null && playing) {
            smallPlayer.startPlay(position);
        } else {
            GSYVideoManager.setCurrentPlayer(smallPlayer);
        }
    }

    private static ActionBar supportActionBar(Activity activity) {
        return activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
    }

    public static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
