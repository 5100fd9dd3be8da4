/*
 * Binds each player to a list row showing photo, flag, first and last name, and a star button that
 * toggles whether the player is among the user's favorites. Binding reads the shared LPGAUser
 * favorites to pick the star and marks favorited buttons with a tag. The click handler flips that
 * tag, updates and saves the user, and redraws the list.
 */
package com.braronex.players;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braronex.LPGAUser;
import com.braronex.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlayersListAdapter extends ArrayAdapter<Player> {

    /**
     * Tag value put on a star button whose player is a favorite; an untagged button means not
     * favorited.
     */
    protected final String IS_FAVORITED_TAG = "f";

    public PlayersListAdapter(Context context, List<Player> objects) {
        super(context, R.layout.player_list_item, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.player_list_item, parent, false);
        }
        try {
            Player item = getItem(position);

            ImageView playerImageView = (ImageView) view.findViewById(R.id.player_list_item_player_image);
            ImageView flagImageView = (ImageView) view.findViewById(R.id.player_list_item_flag_image);

            // Clears images left from a recycled row so the old player's pictures don't show while
            // the new ones load.
            playerImageView.setImageDrawable(null);
            flagImageView.setImageDrawable(null);

            try {
                Picasso.with(parent.getContext().getApplicationContext()).load(item.imageUrl).fit().into(playerImageView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            try {
                Picasso.with(parent.getContext().getApplicationContext()).load(item.flagUrl).fit().into(flagImageView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            ((TextView) view.findViewById(R.id.player_list_item_firstname)).setText(item.firstname);
            ((TextView) view.findViewById(R.id.player_list_item_lastname)).setText(item.lastname);

            Drawable removeFavoriteDrawable = view.getContext().getResources().getDrawable(R.drawable.ic_star_minus);
            Drawable addFavoriteDrawable = view.getContext().getResources().getDrawable(R.drawable.ic_star_plus);

            ImageView btn = (ImageView) view.findViewById(R.id.player_list_item_favorite_btn);
            LPGAUser user = LPGAUser.getInstance(view.getContext().getApplicationContext());
            btn.setImageDrawable(addFavoriteDrawable);
            // recycled rows may still carry the tag of a favorited player
            btn.setTag(null);
            // Matches by playerId, so a stored favorite still matches a freshly loaded player
            // object with the same id.
            for (Player player : user.favoritePlayers) {
                if (player.playerId.equals(item.playerId)) {
                    btn.setImageDrawable(removeFavoriteDrawable);
                    btn.setTag(IS_FAVORITED_TAG);
                    break;
                }
            }

            // A new listener is set on every bind so a recycled button acts on the position it now
            // shows.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFavBtnClick(view, position);
                }
            });

        } catch (NullPointerException e) {
            // A null player or null view stops binding partway, and the row is returned as far as
            // it got.
            e.printStackTrace();
        }
        return view;
    }

    protected void onFavBtnClick(View btn, int position) {
        ImageView imgButton = (ImageView) btn;
        LPGAUser user = LPGAUser.getInstance(imgButton.getContext().getApplicationContext());
        Player item = getItem(position);

        // The tag, not the favorites list, decides the direction: an untagged button adds the
        // player.
        if (imgButton.getTag() == null || !imgButton.getTag().equals(IS_FAVORITED_TAG)) {
            imgButton.setTag(IS_FAVORITED_TAG);
            imgButton.setImageDrawable(imgButton.getContext().getResources().getDrawable(R.drawable.ic_star_minus));
            user.addFavorite(item);
        } else {
            imgButton.setTag(null);
            imgButton.setImageDrawable(imgButton.getContext().getResources().getDrawable(R.drawable.ic_star_plus));
            user.removeFavorite(item);
        }
        // Persists the user after every toggle, then redraws all rows from the updated favorites.
        LPGAUser.saveInstance(imgButton.getContext());
        notifyDataSetChanged();
    }
}
