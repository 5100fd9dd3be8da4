/*
 * Hosts three media lists, news, photos and videos, as swipeable tabs. onViewCreated sets the
 * toolbar title and gives the pager an adapter built on the child fragment manager. It then
 * attaches the tab strip, whose labels come from the adapter's titles. Each nested list fragment
 * names its API path. A tapped entry opens either in a web view or in the video player.
 */
package com.braronex.media;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.InjectView;

import com.astuetz.PagerSlidingTabStrip;
import com.braronex.LPGAApp;
import com.braronex.LPGAFragment;
import com.braronex.LPGAToolbarActivity;
import com.braronex.R;

public class MediaPagerFragment extends LPGAFragment {
	/** The Injected Views */
	@InjectView(R.id.pager) 
	protected ViewPager viewPager;
	@InjectView(R.id.tabs) 
	protected PagerSlidingTabStrip tabs;
	
	@Override
	protected int getLayoutResource() {
		return R.layout.media_pager_fragment;
	}
	
	@Override
	protected String getFragmentTitle() {
		return "News & Video";
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		((LPGAToolbarActivity)getActivity()).setToolbarTitle(this.getFragmentTitle());
		// The child fragment manager ties the page fragments to this fragment rather than to the
		// activity.
		this.viewPager.setAdapter(new MediaParentViewPagerAdapter(this.getChildFragmentManager()));
		this.tabs.setViewPager(viewPager);
		
		// The family name comes from a string resource and bold is built into the typeface; the
		// strip applies it in its normal style.
		Typeface typeface = Typeface.create(this.getResources().getString(R.string.appFont), Typeface.BOLD);
		tabs.setTypeface(typeface, Typeface.NORMAL);
	}

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
	
	/**
	 * Builds each page by its position. The cases in getItem must follow the order of TITLES,
	 * whose length sets the page count. Any position past 2 yields null.
	 */
	private static class MediaParentViewPagerAdapter extends FragmentPagerAdapter {
 		private static String[] TITLES = { "News", "Photos", "Videos" };

 		public MediaParentViewPagerAdapter(FragmentManager fm) {
 			super(fm);
 		}

 		@Override
 		public Fragment getItem(int position) {
 			switch (position) {
 			case 0:
 				return new MediaArticlesFragment();
 			case 1:
 				return new MediaPhotosFragment();
 			case 2:
 				return new MediaVideosFragment();
 			default:
 				return null;
 			}
 		}

 		@Override
 		public CharSequence getPageTitle(int position) {
 			return TITLES[position];
 		}

 		@Override
 		public int getCount() {
 			return TITLES.length;
 		}
 	}
	
	/** Articles */
	public static class MediaArticlesFragment extends MediaChildFragment {
		@Override
		public void onListItemClick(ListView listView, View view, int position, long id) {
			// The position is a list row, and the adapter's getItem skips the ad rows above it, so
			// row 5 opens item 4.
			Media media = this.getTheRealListAdapter().getItem(position);
			
			LPGAApp.launchGenericWebViewActivity(this.getActivity(), "LPGA News Article", media.url);
		}
		
		@Override
		public String getAPIURLPath() {
			return "/media/article";
		}
		
		protected String getFragmentTitle() {
			return "News";
		}
	}
	
	/** Photo Gallery */
	public static class MediaPhotosFragment extends MediaChildFragment {
		@Override
		public void onListItemClick(ListView listView, View view, int position, long id) {
			Media media = this.getTheRealListAdapter().getItem(position);
			
			// The gallery entry's url opens in the generic web view under a fixed title.
			LPGAApp.launchGenericWebViewActivity(this.getActivity(), "LPGA News Photo", media.url);
		}
		
		@Override
		public String getAPIURLPath() {
			return "/media/gallery";
		}
		
		protected String getFragmentTitle() {
			return "Photos";
		}
	}
	
	/** Videos */
	public static class MediaVideosFragment extends MediaChildFragment {
		@Override
		public void onListItemClick(ListView listView, View view, int position, long id) {
			Media media = this.getTheRealListAdapter().getItem(position);
			
			// Passes the entry's video ID, not its url, to the player launcher.
			LPGAApp.launchPlayerActivity(this.getActivity(), media.videoID);
		}
		
		@Override
		public String getAPIURLPath() {
			return "/media/video";
		}
		
		protected String getFragmentTitle() {
			return "Videos";
		}
	}
}
