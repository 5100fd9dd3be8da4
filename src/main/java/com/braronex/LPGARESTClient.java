/*
 * Each request builds its own AsyncHttpClient, prefixes the path with the base URL and hands the
 * subclass handler to the library. The extras helpers build small JSON objects that callers can
 * send as parameters.
 */
package com.braronex;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.braronex.players.Player;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends GET and POST requests to the app's REST API relative to a fixed base URL. The
 * response handler decodes the body as UTF-8 and reduces failures to a single callback.
 */
public class LPGARESTClient {

    private static final String BASE_URL = "https://www.tour.example/-/app-api/v1/en";

    /**
     * A fresh client per request, with a 100000 ms timeout, so no client state is shared between
     * calls.
     */
    private static AsyncHttpClient getClient() {
        AsyncHttpClient client = new AsyncHttpClient();

        client.setTimeout(100000);

        return client;
    }

    /**
     * Plain concatenation with no separator, so callers supply the leading slash: "/players"
     * becomes BASE_URL + "/players".
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

    /**
     * A JSONException is only printed, so the result may come back without the title.
     */
    public static JSONObject makeExtrasWithTitle(final String title) {
        JSONObject extras = new JSONObject();
        try {
            extras.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extras;
    }

    public static JSONObject makeExtrasWithFavorites(final LPGAUser user) {
        JSONObject extras = new JSONObject();
        try {
            // Favorites go through Player.arrayToJSON as a string, then are parsed back into a
            // JSONArray so they nest as an array.
            extras.put("favorites", new JSONArray(Player.arrayToJSON(user.favoritePlayers.toArray(new Player[user.favoritePlayers.size()]))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extras;
    }

    public static void get(String url, RequestParams params, LPGARESTClientResponseHandler responseHandler) {
        getClient().get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, LPGARESTClientResponseHandler responseHandler) {
        getClient().post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Subclasses implement only the string and Throwable callbacks; the byte-level overrides below
     * feed them.
     */
    public static abstract class LPGARESTClientResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                String responseData = new String(responseBody, "UTF-8");
                onSuccess(responseData);
            } catch (UnsupportedEncodingException e) {
                // A decoding failure goes through the byte-level onFailure, which forwards it to
                // onFailure(Throwable).
                onFailure(statusCode, headers, responseBody, new Throwable(e.getLocalizedMessage()));
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            onFailure(error);
        }

        public abstract void onSuccess(String responseData);
        public abstract void onFailure(Throwable error);
    }
}
