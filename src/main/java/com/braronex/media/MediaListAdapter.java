/*
 * Array adapter for media rows that puts a banner ad in every third row. Counts and positions are
 * row-based: getCount adds the ad rows and getItem maps a row back to its entry. isEnabled marks
 * ad rows as not clickable. getView builds or reuses an ad view for ad rows and an inflated item
 * layout for the others.
 */
package com.braronex.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.braronex.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MediaListAdapter extends ArrayAdapter<Media> {

	public MediaListAdapter(Context context, List<Media> objects) {
		super(context, R.layout.media_list_item, objects);
	}

	/**
	 * Rows 3, 6, 9 and so on are ads, so the rows are the items plus one ad after every two items
	 * that follow the first three: 4 items take 5 rows.
	 */
	@Override
	public int getCount() {
		// With fewer than four items no ad row is added. For 0 items (0 − 2) / 2 is −1, which max
		// turns into 0; for 3 items it is 0.
		return super.getCount() + Math.max(0, (super.getCount() - 2) / 2);
	}

	/** The item of a row: the ads above it are left out, so row 4 holds item 3. */
	@Override
	public Media getItem(int position) {
		return super.getItem(position - position / 3);
	}

	@Override
	public boolean isEnabled(int position) {
		return !isAd(position);
	}

	private static boolean isAd(int position) {
		// Row 0 is excluded even though 0 % 3 is 0.
		return position > 0 && position%3 == 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//Insert Ad every 3 items
		if (isAd(position)) {
			// A recycled ad view is returned unchanged and keeps the ad it already loaded.
			if (convertView instanceof PublisherAdView) {
				return convertView;
			}
			
			
            PublisherAdView adView = new PublisherAdView(parent.getContext());
            adView.setAdSizes(AdSize.SMART_BANNER);
            String adId = parent.getContext().getResources().getString(R.string.DC_MEDIA_ADVERT_ID);
            
            adView.setAdUnitId(adId);
            // The banner height is multiplied by the screen density to turn it into pixels.
            adView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
            		Math.round (AdSize.SMART_BANNER.getHeight() * parent.getContext().getResources().getDisplayMetrics().density)));
            // The request registers a test device ID read from resources.
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addTestDevice(parent.getContext().getResources().getString(R.string.DC_AUSTINS_PHONE_ID)).build();
            adView.loadAd(adRequest);
            return adView;
		}
		
		// Item rows need the inflated layout, so a recycled ad view is replaced rather than
		// filled.
		if (convertView == null || (convertView instanceof PublisherAdView)) { //reinit
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.media_list_item, parent, false);
		}

		Media media = getItem(position);

		((TextView) convertView.findViewById(R.id.list_item_title1)).setText(media.tournamentName.toUpperCase());
		((TextView) convertView.findViewById(R.id.list_item_title2)).setText(media.title);

		// An IllegalArgumentException from Picasso is only logged, so the row still shows its
		// text.
		try {
			Picasso.with(parent.getContext().getApplicationContext()).load(media.imageUrl).fit().into((ImageView) convertView.findViewById(R.id.list_item_image));
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}

		return convertView;
	}
}
