/*
 * Carries one player's names, id, country and links, converts players to and from JSON with Gson,
 * and builds the full name that search matches against.
 */
package com.braronex.players;

import com.google.gson.Gson;

public class Player {

    public String firstname;
    public String lastname;
    public String playerId;
    public String profileUrl;
    public String imageUrl;
    public String country;
    public String flagUrl;

    public static Player fromJSON(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, Player.class);
    }

    public static Player[] arrayFromJSON(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, Player[].class);
    }

    public static String arrayToJSON(Player[] players) {
        Gson gson = new Gson();
        return gson.toJson(players);
    }

    public String makeFullName() {
        // A null part prints as "null", so first name "Ann" with no last name gives "Ann null".
        return String.format("%s %s", firstname, lastname);
    }
}
