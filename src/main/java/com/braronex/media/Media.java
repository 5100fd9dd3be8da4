/*
 * Plain record for one media entry, filled by Gson from JSON whose keys match the field names;
 * arrayFromJSON parses a JSON array of entries.
 */
package com.braronex.media;

import com.google.gson.Gson;

public class Media {
	public String mediaType;
	public String title;
	public String url;
	public String imageUrl;
	public String tournamentName;
	public String mediaId;
	public String videoID;
	public String timestamp;
	public String embedCode;
	
	public static Media fromJSON(String jsonStr) {
        return new Gson().fromJson(jsonStr, Media.class);
    }
	
	public static Media[] arrayFromJSON(String jsonStr) {
        return new Gson().fromJson(jsonStr, Media[].class);
    }
}
