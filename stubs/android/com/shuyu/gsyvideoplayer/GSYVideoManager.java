/*
 * Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer.GSYVideoManager);
 * GSYVideoPlayer is not served by any registry. It knows the player that plays now, so starting
 * another pauses it.
 */
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.lang.ref.WeakReference;

public class GSYVideoManager {
    private static WeakReference<StandardGSYVideoPlayer> currentPlayer;

    /** Makes player the current one and pauses the one before it. */
    public static void setCurrentPlayer(StandardGSYVideoPlayer player) {
        StandardGSYVideoPlayer previous = currentPlayer == null ? null : currentPlayer.get();
        if (previous != null && previous != player) {
            previous.onVideoPause();
        }
        currentPlayer = new WeakReference<>(player);
    }

    /**
     * Closes the full-screen player of the context's activity. Returns false when there is none.
     */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = StandardGSYVideoPlayer.findActivity(context);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View fullPlayer = content.findViewWithTag(StandardGSYVideoPlayer.FULLSCREEN_TAG);
        if (fullPlayer == null) {
            return false;
        }
        ((StandardGSYVideoPlayer) fullPlayer).exitWindowFullscreen(activity);
        return true;
    }

    /** Pauses the current player. */
    public static void onPause() {
        StandardGSYVideoPlayer player = currentPlayer == null ? null : currentPlayer.get();
        if (player != null) {
            player.onVideoPause();
        }
    }
}
