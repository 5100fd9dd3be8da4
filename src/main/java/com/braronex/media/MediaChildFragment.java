/*
 * Base for a paged, swipe-to-refresh list of media entries; each subclass supplies the API path
 * and the tap action. onViewCreated connects the animation adapter, which wraps the media adapter,
 * to the list and requests page 0. The result of each response is parsed into Media entries and
 * appended. The inner scroll listener counts pages and asks for the next one as the user nears the
 * end. A refresh empties the adapter and resets the counter before it requests page 0 again.
 */
package com.braronex.media;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.braronex.LPGAApp;
import com.braronex.LPGAFragment;
import com.braronex.LPGARESTClient;
import com.braronex.R;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MediaChildFragment extends LPGAFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	abstract protected String getAPIURLPath();
	abstract public void onListItemClick(ListView listView, View view, int position, long id);

	/** The Injected Views */
	@InjectView(R.id.swipe_layout) 
	protected SwipeRefreshLayout swipeLayout;
	@InjectView(R.id.listview)
	protected ListView listView;

	/** Member Vars */
	private MediaListAdapter listAdapter;
	private EndlessScrollListener endlessScrollListener;
	private AnimationAdapter animationAdapter;

	/**
	 * The response must be a JSON object with a result member holding the array. A JSONException
	 * from reading the object is shown as an error and leaves the list as it was.
	 */
	protected void onLoadSomeResponse(String responseStr) {
		try {
			JSONObject response = new JSONObject(responseStr);
			//obtain results
			String resultARY = response.getString("result");
			//make into array
			Media[] mediaARY = Media.arrayFromJSON(resultARY);

			//add them to the list
			this.getTheRealListAdapter().addAll(mediaARY);
		} catch (JSONException e) {
			e.printStackTrace();
			LPGAApp.showError(this.getActivity(), e.getLocalizedMessage());
		}
	}

	/**
	 * Created on first use and kept in the field, so the animation adapter and the subclasses'
	 * click handlers see the same list.
	 */
	protected MediaListAdapter getTheRealListAdapter() {
		if (listAdapter == null) {
			listAdapter = new MediaListAdapter(this.getActivity(), new ArrayList<Media>());
		}
		return listAdapter;
	}

	protected EndlessScrollListener getEndlessScrollListener() {
		if (endlessScrollListener == null) {
			endlessScrollListener = new EndlessScrollListener();
		}
		return endlessScrollListener;
	}

	protected AnimationAdapter getAnimationAdapter() {
		if (animationAdapter == null) {
			animationAdapter = new ScaleInAnimationAdapter(this.getTheRealListAdapter());
		}
		return animationAdapter;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.media_child_fragment;
	}

	/**
	 * Reads the scroll listener field directly, so it depends on onViewCreated having created it;
	 * after the reset both arguments are 0.
	 */
	@Override
	public final void onRefresh() {
		getTheRealListAdapter().clear();

		this.endlessScrollListener.reset();
		this.listView.invalidateViews();

		loadSome(endlessScrollListener.currentPage, endlessScrollListener.previousTotal);
	}

	/**
	 * Only the page number is sent, as the page request parameter. A success is applied only while
	 * the fragment is visible, and one that arrives later is dropped without touching the spinner.
	 * A failure also needs an attached activity before the error is shown.
	 */
	private final void loadSome(int pageOffset, int pageLimit) {
		// Force the swipe loader to appear
		LPGAApp.forceSwipeLoaderToBeVisible(this.getActivity(), this.swipeLayout);

		// Show the Refresh Spinner
		swipeLayout.setRefreshing(true);

		// add page param
		RequestParams params = new RequestParams();
		params.add("page", Integer.toString(pageOffset));

		LPGARESTClient.get(this.getAPIURLPath(), params, new LPGARESTClient.LPGARESTClientResponseHandler() {
			@Override
			public void onSuccess(String responseStr) {
				if (MediaChildFragment.this.isVisible()) {
					swipeLayout.setRefreshing(false);
					onLoadSomeResponse(responseStr);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				if (MediaChildFragment.this.getActivity() != null && MediaChildFragment.this.isVisible()) {
					swipeLayout.setRefreshing(false);
					LPGAApp.showError(MediaChildFragment.this.getActivity(), error.getLocalizedMessage());
				}
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Hook up the adapter to the list and set the adapter
		this.getAnimationAdapter().setAbsListView(this.listView);
		this.listView.setAdapter(this.getAnimationAdapter());
		this.listView.setOnItemClickListener(this);

		// Setup Swip to refresh listener, and the loading spinner color
		swipeLayout.setOnRefreshListener(MediaChildFragment.this);
		swipeLayout.setColorScheme(R.color.colorAccent, R.color.colorPrimary, android.R.color.holo_orange_light, android.R.color.holo_red_light);

		// Setup the list scroll view listener and load up the first page
		this.listView.setOnScrollListener(this.getEndlessScrollListener());
		// The field is read here, so the listener must already have been created by
		// getEndlessScrollListener on the line above.
		this.loadSome(endlessScrollListener.currentPage, endlessScrollListener.previousTotal);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onListItemClick(this.listView, view, position, id);
	}

	/**
	 * Decides from scroll positions when to fetch the next page. While loading, it waits for the
	 * row count to grow past previousTotal, then records the new total and advances currentPage.
	 * When the rows below the viewport fall within visibleThreshold, it starts the next request.
	 * Example: page 0 gives 20 rows, so previousTotal becomes 20 and currentPage 1. With 6 rows
	 * visible from row 4, 20 − 6 = 14 ≤ 4 + 10, so loadSome(1, 20) runs.
	 */
	protected final class EndlessScrollListener implements AbsListView.OnScrollListener {
		public int currentPage = 0;
		public int previousTotal = 0;

		/**
		 * Starts true so that the first page-0 rows advance the counter; if it started false, an
		 * empty list would trigger a request at once.
		 */
		private boolean loading = true;
		private int visibleThreshold = 10;

		public EndlessScrollListener() {
		}

		public EndlessScrollListener(int visibleThreshold) {
			this.visibleThreshold = visibleThreshold;
		}

		/**
		 * Sets loading, so the refresh's own request for page 0 is the one that the next growth in
		 * item count is counted as.
		 */
		public void reset() {
			this.currentPage = 0;
			this.previousTotal = 0;

			loading = true;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			if (loading) {
				// An empty page never raises the count, so loading stays true and no further page
				// is requested until a refresh.
				if (totalItemCount > previousTotal) {
					loading = false;
					previousTotal = totalItemCount;
					currentPage++;
				}
			}
			if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				loading = true;
				loadSome(currentPage, previousTotal);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}
}
