/*
 * Holds one venue's contact and map details (address, phone, parking notes, title, latitude and
 * longitude) and converts single objects or arrays to and from JSON with Gson, which maps JSON
 * keys to the public field names one to one.
 */
package com.braronex.tournament;

import com.google.gson.Gson;

public class Direction {

    public String address;
    public String tel;

    public String parkingDirections;
    public float lat;

    public String title;
    public float lon;

    /**
     * A new Gson instance is built on each call; the converters keep no shared state.
     */
    public static Direction fromJSON(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, Direction.class);
    }

    public static Direction[] arrayFromJSON(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, Direction[].class);
    }

    public static String toJSON(Direction direction) {
        Gson gson = new Gson();
        return gson.toJson(direction);
    }

    public static String arrayToJSON(Direction[] directions) {
        Gson gson = new Gson();
        return gson.toJson(directions);
    }

}
