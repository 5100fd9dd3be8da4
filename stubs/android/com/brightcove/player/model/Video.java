package com.brightcove.player.model;

import org.json.JSONObject;

/**
 * Stand-in for the player SDK's Video, read from the playback API's JSON: id, name, duration in
 * milliseconds and the address of its first source.
 */
public class Video {
    private final String id;
    private final String name;
    private final int duration;
    private final String source;

    public Video(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        duration = json.optInt("duration");
        JSONObject first = json.optJSONArray("sources") == null ? null : json.optJSONArray("sources").optJSONObject(0);
        source = first == null ? null : first.optString("src");
    }

    public int getDuration() {
        return duration;
    }

    public String getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "Video{id=" + id + ", name=" + name + ", duration=" + duration + "}";
    }
}
