/*
 * Renders each Tournament as a list row showing its start month, its start and end day, its name
 * and location, a live marker and a gray background once it is over. Rows are recycled through
 * convertView, so every field is set on each call and no value from an earlier tournament stays in
 * a reused row. Dates arrive as epoch seconds and are reduced to their UTC calendar day before
 * formatting.
 */
package com.braronex.tournament;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braronex.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TournamentListAdapter extends ArrayAdapter<Tournament> {
    public TournamentListAdapter(Context context, List<Tournament> objects) {
        super(context, R.layout.tournament_list_item, objects);
    }

    // Takes the calendar day of the date in UTC (no DST) and returns it as a date in the default time zone
    private Date getUTCDay(Date noDstDate) {
        TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(noDstDate);
        // Switching the zone after setTime keeps the instant, so the get calls below read year,
        // month and day as seen in UTC.
        calendar.setTimeZone(utcTimeZone);


        Calendar localCalendar = Calendar.getInstance();
        // set(y, m, d) leaves the current hour and minute in place, which does not matter because
        // callers format only month and day. Example: 23:00 UTC on the 4th stays the 4th here,
        // whereas formatting the raw instant in a UTC+2 zone would show the 5th.
        localCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

        return localCalendar.getTime();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.tournament_list_item, parent, false);
        }

        Tournament tournament = getItem(position);

        // Multiplying by 1000L turns seconds into milliseconds using long arithmetic, so the
        // product cannot overflow int.
        Date startDate = getUTCDay(new Date(tournament.startDate * 1000L));
        Date endDate = getUTCDay(new Date(tournament.endDate * 1000L));

        TextView month = (TextView) v.findViewById(R.id.tournament_list_item_month);
        TextView days = (TextView) v.findViewById(R.id.tournament_list_item_days);
        TextView title = (TextView) v.findViewById(R.id.tournament_list_item_title);
        TextView location = (TextView) v.findViewById(R.id.tournament_list_item_location);
        TextView tournamentIsLiveTextView = (TextView) v.findViewById(R.id.tournament_is_live);
        Log.d("APPDEV", "Date -> " + endDate.toString());


        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.itemBg);
        // Both branches set a color because a recycled row may still carry the previous
        // tournament's background.
        if (tournament.currentState.equals("after")) {
            linearLayout.setBackgroundColor(Color.LTGRAY);
        } else {
            linearLayout.setBackgroundColor(Color.WHITE);
        }

        month.setText(DateFormat.format("MMM", startDate).toString());
        String startDay = DateFormat.format("dd", startDate).toString();
        String endDay = DateFormat.format("dd", endDate).toString();
        // Produces text such as 05 - 08; the month shown comes from the start date only.
        days.setText(String.format("%s - %s", startDay, endDay));
        title.setText(tournament.name);
        location.setText(tournament.makePrettyLocation());
        Log.d("APPDEV", "Tournament state: " + tournament.currentState  + " " + tournament.name);
        if (tournament.currentState.equals("during")) {
            tournamentIsLiveTextView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so the row layout is the same
            // whether or not a tournament is live.
            tournamentIsLiveTextView.setVisibility(View.INVISIBLE);
        }

        return v;
    }
}
