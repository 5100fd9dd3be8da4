/*
 * Models one tournament as Gson reads it from JSON: identifiers, display text, start and end times
 * held as longs, an image link, a match type and a current state. Single-object parsing only
 * unescapes HTML entities before reading. Array parsing also shifts each start and end time by the
 * tournament's timezone offset, which is read as hours and multiplied by 3600, so the two parsers
 * can return different times for the same record.
 */
package com.braronex.tournament;

import com.google.gson.Gson;

import org.apache.commons.lang3.StringEscapeUtils;

public class Tournament {
    /**
     * The three state strings are compared with currentState in TournamentDetailActivity to choose
     * which local page to load.
     */
    public static final String DURING_STATE = "during";
    public static final String UPCOMING_STATE = "before";
    public static final String MATCHPLAY_TYPE = "matchplay";
    public static final String STROKEPLAY_TYPE = "strokeplay";
    public static final String AFTER_STATE = "after";

    public String tournamentId;
    public String name;
    public String location;
    public String city;
    public String year;
    public String url;
    public long startDate;
    public long endDate;
    public String imageUrl;
    public String type;
    public String currentState;
    public String timezoneoffset;

    public static Tournament fromJSON(String json) {
        Gson gson = new Gson();
        // Unescaping runs on the whole raw text before Gson reads it, so HTML entities inside
        // names or locations become plain characters.
        json = StringEscapeUtils.unescapeHtml4(json);
        return gson.fromJson(json, Tournament.class);
    }

    public static String toJSON(Tournament tournament) {
        Gson gson = new Gson();
        return gson.toJson(tournament);
    }

    public static Tournament[] arrayFromJSON(String json) {
        Gson gson = new Gson();
        Tournament[] tournaments;
        json = StringEscapeUtils.unescapeHtml4(json);
        tournaments = gson.fromJson(json, Tournament[].class);
        int i = 0;
        for (;i < tournaments.length; i++) {
            // Example: an offset of "-5" adds -5*3600 = -18000 to startDate. The sum is evaluated
            // as a float and narrowed back to long by the compound assignment. A null offset or an
            // offset that is not a number throws, and the whole array is lost.
            tournaments[i].startDate += Float.valueOf(tournaments[i].timezoneoffset)*3600;
            tournaments[i].endDate += Float.valueOf(tournaments[i].timezoneoffset)*3600;
        }
        return tournaments;
    }

    public String makePrettyLocation() {
        return (this.location);
    }

}
