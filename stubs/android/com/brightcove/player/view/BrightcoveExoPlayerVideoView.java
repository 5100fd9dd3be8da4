package com.brightcove.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the player SDK's video view (a renderer, not rebuilt): it holds the added videos
 * and, while playing, advances the playhead in real time and emits "progress" events with the
 * rising "playheadPosition" (milliseconds) until its end. It draws the video's
 * name and position as plain text.
 */
public class BrightcoveExoPlayerVideoView extends FrameLayout {
    private static final int TICK_MS = 500;

    private final EventEmitter eventEmitter = new EventEmitter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Video video;
    private int playheadPosition;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing || video == null) {
                return;
            }
            playheadPosition = Math.min(playheadPosition + TICK_MS, video.getDuration());
            Map<String, Object> properties = new HashMap<>();
            properties.put("playheadPosition", playheadPosition);
            eventEmitter.emit("progress", properties);
            invalidate();
            // At the end the stub just stops. The player SDK's view also emits a "completed" event
            // when a video ends, and no listener receives one here.
            if (playheadPosition >= video.getDuration()) {
                playing = false;
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        paint.setColor(Color.WHITE);
        paint.setTextSize(32);
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public void add(Video video) {
        this.video = video;
        playheadPosition = 0;
        invalidate();
    }

    public void start() {
        if (video != null && !playing) {
            playing = true;
            handler.postDelayed(tick, TICK_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        playing = false;
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = video == null ? "Loading video…" : video + "  " + playheadPosition / 1000 + " s";
        canvas.drawText(text, 24, getHeight() / 2f, paint);
    }
}
