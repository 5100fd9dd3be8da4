package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the player SDK's Catalog: fetches a video's JSON from the playback API for the
 * account, with the policy key, off the main thread, and hands the Video to the listener on the
 * main thread. A failed lookup is logged.
 */
public class Catalog {
    static final String PLAYBACK_API = "https://edge.api.brightcove.com/playback/v1/accounts/";

    private final String account;
    private final String policyKey;

    public Catalog(EventEmitter emitter, String account, String policyKey) {
        this.account = account;
        this.policyKey = policyKey;
    }

    public void findVideoByID(final String videoId, final VideoListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(PLAYBACK_API + account + "/videos/" + videoId).openConnection();
                    connection.setRequestProperty("Accept", "application/json;pk=" + policyKey);
                    if (connection.getResponseCode() != 200) {
                        throw new IllegalStateException("HTTP " + connection.getResponseCode() + " for video " + videoId);
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    final Video video = new Video(new JSONObject(out.toString("UTF-8")));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onVideo(video);
                        }
                    });
                } catch (final Exception e) {
                    // In this stub a failure only reaches the log. The player SDK passes it to the
                    // listener's onError instead.
                    Log.e("Catalog", "findVideoByID " + videoId, e);
                }
            }
        }).start();
    }
}
