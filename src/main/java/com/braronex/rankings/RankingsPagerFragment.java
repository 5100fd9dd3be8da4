/*
 * Shows a rankings screen as a tab strip over a view pager of six child pages. Each page loads a
 * local HTML file from the app's files directory. When the page finishes loading, it fetches JSON
 * from a REST path and passes it to the page's main() JavaScript function. The adapter builds the
 * pages by position, and each page restores its title and URLs from its arguments, shows a loader
 * in onViewCreated, and removes it after the data call.
 */
package com.braronex.rankings;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.InjectView;

import com.astuetz.PagerSlidingTabStrip;
import com.braronex.LPGAApp;
import com.braronex.LPGAFragment;
import com.braronex.LPGARESTClient;
import com.braronex.LPGAToolbarActivity;
import com.braronex.LPGAWebView;
import com.braronex.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingsPagerFragment extends LPGAFragment {

	@InjectView(R.id.pager) protected ViewPager viewPager;
	@InjectView(R.id.tabs) protected PagerSlidingTabStrip tabs;

	@Override
	protected String getFragmentTitle() {
		return "Rankings";
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.rankings_pager_fragment;
	}

	public static class RankingsChildPageFragment extends LPGAFragment {
		/**
		 * REST path handed to LPGARESTClient.get, e.g. "/rankings/rolex".
		 */
		protected String apiURL;
		protected String webViewURL;
		protected String title;
		@InjectView(R.id.webView) protected LPGAWebView webView;

		/**
		 * Sets both the fields and the arguments; onCreate then overwrites the fields from the
		 * arguments.
		 */
		public static RankingsChildPageFragment newInstance(String title, String url, String apiURL) {
			RankingsChildPageFragment fragment = new RankingsChildPageFragment();
			fragment.webViewURL = url;
			fragment.apiURL = apiURL;
			fragment.title = title;
			// Also kept in the arguments, which a page that the system re-creates gets back.
			Bundle args = new Bundle();
			args.putString("title", title);
			args.putString("webViewURL", url);
			args.putString("apiURL", apiURL);
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * Reading the arguments here gives a page the system re-creates with the no-arg
		 * constructor its title and URLs back.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			title = getArguments().getString("title");
			webViewURL = getArguments().getString("webViewURL");
			apiURL = getArguments().getString("apiURL");
		}

		@Override
		protected String getFragmentTitle() {
			return title;
		}

		@Override
		protected int getLayoutResource() {
			return R.layout.rankings_detail_fragment;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);

			// The loader stays up until removeLoader runs after the data call.
			addLoader();

			webView.loadUrl(webViewURL);

			webView.setWebViewClient(new LPGAWebView.LPGAWebViewClient() {
				// The data call starts only once a page load finishes, so main() is defined when
				// the response is evaluated. Each finished load fetches again.
				public void onPageFinished(WebView webView, final String url) {
					super.onPageFinished(webView, url);
					Log.d("DEVLOG", "Loading JavaScript");
					loadData();
				}
			});
		}

		/**
		 * Adds an "extras" object built from the tab title to the response, then calls main with
		 * it: a response {"a":1} becomes main({"a":1,"extras":...}).
		 */
		protected void loadData() {
			LPGARESTClient.get(apiURL, null, new LPGARESTClient.LPGARESTClientResponseHandler() {
				@Override
				public void onSuccess(String response) {
					try {
						JSONObject json = new JSONObject(response);
						json.put("extras", LPGARESTClient.makeExtrasWithTitle(getFragmentTitle()));
						webView.evaluateJavascript(String.format("main(%s)", json.toString()), null);
					} catch (JSONException e) {
						// A parse error is reported only while attached to an activity, and the
						// loader is removed in both cases.
						e.printStackTrace();
						if (getActivity() != null) {
							LPGAApp.showError(getActivity(), e.getLocalizedMessage());
						}
					}
					removeLoader();
				}

				@Override
				public void onFailure(Throwable error) {
					// Errors are shown, and the loader removed, only while the page is attached
					// and visible.
					if (getActivity() != null && isVisible()) {
						LPGAApp.showError(getActivity(), error.getLocalizedMessage());
						removeLoader();
					}
				}
			});
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		((LPGAToolbarActivity)getActivity()).setToolbarTitle(getFragmentTitle());

		// Keeps up to two pages on each side alive, e.g. pages 0 to 2 at position 0, so nearby
		// tabs keep their loaded web views.
		int offscreenPageLimit = 2;
		viewPager.setOffscreenPageLimit(offscreenPageLimit);

		RankingsViewPagerAdapter adapter = new RankingsViewPagerAdapter(getChildFragmentManager(), getActivity().getFilesDir());
		viewPager.setAdapter(adapter);
		tabs.setViewPager(viewPager);

		// Creates a bold typeface from the family name in the appFont string for the tab labels.
		Typeface typeface = Typeface.create(getResources().getString(R.string.appFont), Typeface.BOLD);
		tabs.setTypeface(typeface, Typeface.NORMAL);
	}

	private static class RankingsViewPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The order must match the cases in getItem; the length sets the page count.
		 */
		private static String[] TITLES = {
				"Race to CME Globe",
				"Rolex Rankings",
				"Solheim Cup",
				"Rolex Annika Major",
				"Rolex Player Of The Year",
				"Rolex Rookie Of The Year"
		};

		private File fileDir;

		public RankingsViewPagerAdapter(FragmentManager fm, File fileDir) {
			super(fm);
			this.fileDir = fileDir;
		}

		@Override
		public Fragment getItem(int position) {
			switch(position) {
				case 0:
					return RankingsChildPageFragment.newInstance(TITLES[position], "file://" + fileDir + "/lpga/www/rankings_race.html", "/rankings/cme");
				case 1:
					return RankingsChildPageFragment.newInstance(TITLES[position], "file://" + fileDir + "/lpga/www/rankings_rolex.html", "/rankings/rolex");
				case 2:
					return RankingsChildPageFragment.newInstance(TITLES[position], "file://" + fileDir + "/lpga/www/rankings_solheimcup.html", "/rankings/solheimcup");
				case 3:
					return RankingsChildPageFragment.newInstance(TITLES[position], "file://" + fileDir + "/lpga/www/rankings_rolexannika.html", "/rankings/rolexannika");
				case 4:
					return RankingsChildPageFragment.newInstance(TITLES[position], "file://" + fileDir + "/lpga/www/rankings_playeroftheyear.html", "/rankings/playeroftheyear");
				case 5:
					return RankingsChildPageFragment.newInstance(TITLES[position], "file://" + fileDir + "/lpga/www/rankings_rookieoftheyear.html", "/rankings/rookieoftheyear");
			}

			return null;
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}
	}
}
