/*
 * Keeps the user's favourite players as one process-wide object saved as JSON in the private app
 * file user.json. getInstance loads the file on first use and falls back to an empty user when
 * reading or parsing yields nothing; later calls return the same object. addFavorite and
 * removeFavorite change only memory, so saveInstance must be called to write the list back.
 * removeLocal deletes the file but leaves the in-memory instance as it is.
 */
package com.braronex;

import android.content.Context;

import com.google.gson.Gson;
import com.braronex.players.Player;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;

public final class LPGAUser {
    private static LPGAUser instance;
    public ArrayList<Player> favoritePlayers = new ArrayList<>();
    private static final String FILENAME = "user.json";


    public static LPGAUser getInstance(Context context) {
        if (instance == null) {
            LPGAUser local = getLocal(context);
            if (local == null) {
                instance = new LPGAUser();
            }
            else {
                instance = local;
            }
        }
        return instance;
    }

    public static void saveInstance(Context context) {
        try (OutputStreamWriter outputStreamWriter =
                   new OutputStreamWriter(context.openFileOutput(FILENAME, Context.MODE_PRIVATE))) {
        // Saves whatever getInstance returns, so saving before any load first reads the file and
        // then writes the same content back.
        outputStreamWriter.write(toJSON(LPGAUser.getInstance(context)));
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on any read failure, including a missing file. Lines are joined without
     * newlines, which is fine for JSON. An empty file gives null from Gson, so getInstance then
     * starts an empty user.
     */
    public static LPGAUser getLocal(Context context) {
        StringBuilder sb = new StringBuilder();
        try (FileInputStream inputStream = context.openFileInput(FILENAME)) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String receiveString = "";

            while ((receiveString = bufferedReader.readLine()) != null) {
                sb.append(receiveString);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return fromJSON(sb.toString());
    }

    public static void removeLocal(Context context) {
        context.deleteFile(FILENAME);
    }

    public static LPGAUser fromJSON(String json) {
        return new Gson().fromJson(json, LPGAUser.class);
    }

    public static String toJSON(LPGAUser user) {
        return new Gson().toJson(user);
    }

    /**
     * Adds without checking, so adding the same player twice leaves two entries.
     */
    public void addFavorite(Player player) {
        favoritePlayers.add(player);
    }

    /**
     * Matches by playerId and removes only the first match. For example, with ids A, B, A,
     * removing A leaves B, A.
     */
    public void removeFavorite(Player player) {
        Iterator<Player> iter = favoritePlayers.iterator();

        while (iter.hasNext()) {
            Player favPlayer = iter.next();
            if (favPlayer.playerId.equals(player.playerId)) {
                iter.remove();
                break;
            }
        }
    }

}
