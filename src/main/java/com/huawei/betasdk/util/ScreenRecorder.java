package com.huawei.betasdk.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;

import com.huawei.util.Logger2;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Records the screen into an MP4 file: the projection mirrors the screen into the surface of a
 * MediaRecorder. Recording runs on its own thread, which posts a RecorderState(true) on EventBus
 * after every recorded second and a RecorderState(false) once the recording has ended.
 */
@TargetApi(21)
public class ScreenRecorder {
    private static final String TAG = "ScreenRecorder";

    private static final int FRAME_RATE = 30;

    private final int width;

    private final int height;

    private final int bitRate;

    private final int dpi;

    private final MediaProjection mediaProjection;

    private final String path;

    private volatile boolean quit = false;

    private Thread thread;

    /**
     * Posted on EventBus while recording (active = true, once a second) and when it stops
     * (active = false).
     */
    public static class RecorderState {
        public boolean active;

        public RecorderState(boolean active) {
            this.active = active;
        }
    }

    private ScreenRecorder(int width, int height, int bitRate, int dpi, MediaProjection mediaProjection,
            String path) {
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.dpi = dpi;
        this.mediaProjection = mediaProjection;
        this.path = path;
    }

    /**
     * Returns a new recorder for each call; nothing starts until start().
     */
    public static ScreenRecorder getInstance(Context context, int width, int height, int bitRate, int dpi,
            MediaProjection mediaProjection, String path) {
        return new ScreenRecorder(width, height, bitRate, dpi, mediaProjection, path);
    }

    public void start() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, TAG);
        thread.start();
    }

    /**
     * Returns once the file is complete, so it can be scanned right after.
     */
    public void stopRecording() {
        quit = true;
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }

    private void record() {
        MediaRecorder mediaRecorder = new MediaRecorder();
        VirtualDisplay virtualDisplay = null;
        boolean started = false;
        try {
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoFrameRate(FRAME_RATE);
            mediaRecorder.setVideoEncodingBitRate(bitRate);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.prepare();
            virtualDisplay = mediaProjection.createVirtualDisplay(TAG + "-display", width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            mediaRecorder.start();
            started = true;
            while (!quit) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }
                if (!quit) {
                    EventBus.getDefault().post(new RecorderState(true));
                }
            }
        } catch (IOException | RuntimeException e) {
            Logger2.error(TAG + " record failed: " + e);
        } finally {
            if (started) {
                try {
                    mediaRecorder.stop();
                } catch (RuntimeException e) {
                    // stop throws when no frame was recorded; the file is then unusable
                    Logger2.error(TAG + " stop failed: " + e);
                }
            }
            mediaRecorder.release();
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
            EventBus.getDefault().post(new RecorderState(false));
        }
    }
}
