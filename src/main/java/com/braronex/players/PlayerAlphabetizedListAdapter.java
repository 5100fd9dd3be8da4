/*
 * Sorts the given player list in place by last name and presents it in sections keyed by each last
 * name's first character, for a sticky-header list with fast scroll. The constructor computes the
 * section start positions and their letters once; the SectionIndexer methods read those arrays,
 * while header views and header ids read the row's own first character. Every last name must be
 * non-null and non-empty, or sorting and section building throw.
 */
package com.braronex.players;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.braronex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class PlayerAlphabetizedListAdapter extends PlayersListAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private final Context mContext;
    private int[] mSectionIndices;
    private Character[] mSectionLetters;
    private LayoutInflater mInflater;

    /**
     * Holds the caller's list itself rather than a copy, so the sort below reorders the caller's
     * list too.
     */
    protected List<Player> players;

    public PlayerAlphabetizedListAdapter(Context context, List<Player> players) {
        super(context, players);
        mContext = context;
        mSectionIndices = new int[0];
        mSectionLetters = new Character[0];
        mInflater = LayoutInflater.from(context);
        this.players = players;

        // String.compareTo is case-sensitive, so a name like "de Vries" sorts after every
        // capitalised name and gets its own lowercase section.
        Collections.sort(this.players, new Comparator<Player>() {
            @Override
            public int compare(Player lhs, Player rhs) {
                return lhs.lastname.compareTo(rhs.lastname);
            }
        });

        // An empty list keeps the zero-length arrays, because the section builder reads the first
        // player unconditionally.
        if(this.players.size() > 0) {
            // add the subtitles for alphabet dividers
            mSectionIndices = getSectionIndices();
            mSectionLetters = getSectionLetters();
        }
    }

    /**
     * Walks the sorted list and records each index where the first letter changes; for example,
     * last names Ames, Brown, Byrd and Cole give [0, 1, 3].
     */
    private int[] getSectionIndices() {

        ArrayList<Integer> sectionIndices = new ArrayList<>();
        char lastFirstChar = this.players. get(0).lastname.charAt(0);
        sectionIndices.add(0);

        for (int i = 1; i < this.players.size(); i++) {
            if (this.players.get(i).lastname.charAt(0) != lastFirstChar) {
                lastFirstChar = this.players.get(i).lastname.charAt(0);
                sectionIndices.add(i);
            }
        }

        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }

        return sections;
    }

    /**
     * Pairs with the indices by position, so [0, 1, 3] above yields the letters A, B and C.
     */
    private Character[] getSectionLetters() {
        Character[] letters = new Character[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = this.players.get(mSectionIndices[i]).lastname.charAt(0);
        }
        return letters;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.player_list_item_header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        CharSequence headerChar = this.players.get(position).lastname.subSequence(0, 1);
        holder.text.setText(headerChar);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        CharSequence headerChar = this.players.get(position).lastname.subSequence(0, 1);
        // return the first character of the last name as ID because this is what
        // headers are based upon
        return headerChar.charAt(0);
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int i) {
        // With no sections every request goes to row 0; otherwise out-of-range section numbers are
        // clamped, so with [0, 1, 3] section 7 gives 3 and -2 gives 0.
        if (mSectionIndices.length == 0) {
            return 0;
        }

        if (i >= mSectionIndices.length) {
            i = mSectionIndices.length - 1;
        } else if (i < 0) {
            i = 0;
        }
        return mSectionIndices[i];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first section that starts after the position and steps back one, so position 2
        // with [0, 1, 3] stops at i=2 and returns 1. Positions at or past the last start fall
        // through to the last section.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    /**
     * Remember that these have to be static, postion=1 should always return
     * the same Id that is.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void clear() {
        // Resets the section arrays together with the list so fast scroll does not point at rows
        // that are gone.
        players.clear();
        mSectionIndices = new int[0];
        mSectionLetters = new Character[0];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return players.size();
    }

    @Override
    public Player getItem(int position) {
        return players.get(position);
    }

    class HeaderViewHolder {
        TextView text;
    }

    class ViewHolder {
        TextView text;
    }
}
