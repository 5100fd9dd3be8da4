package com.brightcove.player.model;

import org.json.JSONObject;

/**
 * Stand-in for the player SDK's Video, read from the playback API's JSON: id, name and duration
 * in milliseconds.
 */
public class Video {
    private final String id;
    private final String name;
    private final int duration;

    public Video(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        duration = json.optInt("duration");
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "Video{id=" + id + ", name=" + name + ", duration=" + duration + "}";
    }
}
