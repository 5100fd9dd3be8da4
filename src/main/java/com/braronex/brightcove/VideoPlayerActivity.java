/*
 * Plays one Brightcove video whose ID arrives as an intent extra, and reports how much of it was
 * watched. onCreate asks the catalog for the video asynchronously. The catalog's callback records
 * the duration and starts playback, while a progress listener keeps the furthest playhead
 * position. onStop turns both values into whole seconds and sends them as a tracking event, but
 * only once the video has loaded.
 */
package com.braronex.brightcove;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.brightcove.player.view.BrightcovePlayer;
import com.braronex.LPGAApp;
import com.braronex.R;

public class VideoPlayerActivity extends BrightcovePlayer {
	private final String TAG = this.getClass().getSimpleName();
	public static final String BRIGHTCOVE_VIDEOID_INTENT = "brightcoveVideoID";
	/**
	 * Duration of the loaded video in milliseconds, as the division in onStop assumes; zero means
	 * the catalog has not answered yet.
	 */
	private int videoDuration = 0;
	private int videoViewedMillis = 0; //furthest playhead position reached
	
	/**
	 * A missing extra becomes an empty ID rather than null, and the catalog lookup receives that
	 * instead.
	 */
	protected String getVideoId() {
        final String vidId = this.getIntent().getStringExtra(BRIGHTCOVE_VIDEOID_INTENT);
        return vidId == null ? "" : vidId;
    }

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player_activity);
		
		// Find the Brightcove video view in our newly created layout file.
		final BrightcoveExoPlayerVideoView brightcoveVideoView = (BrightcoveExoPlayerVideoView) findViewById(R.id.brightcove_video_view);
		final EventEmitter eventEmitter = brightcoveVideoView.getEventEmitter();
		
		final Catalog catalog = new Catalog(eventEmitter, getString(R.string.BRIGHTCOVE_ACCOUNT_ID), getString(R.string.BRIGHTCOVE_POLICY_KEY));
		// The answer comes later through onVideo; until then nothing plays and onStop sends
		// nothing.
		catalog.findVideoByID(getVideoId(), new VideoListener() {
			@Override
			public void onVideo(Video video) {
				// Add the video to the video view and start playback.
				Log.v(TAG, "onVideo: video = " + video);
				videoDuration = video.getDuration();
	            brightcoveVideoView.add(video);
	            brightcoveVideoView.start();
	        }
	    });
		
		eventEmitter.on("progress", new EventListener() {
			@Override
			public void processEvent(Event event) {
				int playheadPosition = (Integer) event.properties.get("playheadPosition");
				// Only a larger position replaces the stored one, so seeking back never lowers the
				// viewed figure.
				if (playheadPosition > videoViewedMillis) {
					videoViewedMillis = playheadPosition;
				}
			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if (videoDuration == 0) //NOTE: stays zero until the video has loaded.
			return;
		
		Bundle params = new Bundle();
		// Integer division truncates, so 95500 ms is sent as "95". Neither counter is reset, so
		// each later stop sends the running totals again.
		params.putString("bcvideo_video_duration", String.valueOf(videoDuration/1000));
		params.putString("bcvideo_video_seconds_viewed", String.valueOf(videoViewedMillis/1000));
		LPGAApp.trackEvent("bcov_video_terminate", params);
	}
}
