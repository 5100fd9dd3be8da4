/*
 * Shows one web page inside a swipe-to-refresh layout. newInstance puts the URL and title in the
 * arguments, and onCreate reads them back. onViewCreated then sets the toolbar title, turns the
 * spinner on and loads the URL. The web view client turns the spinner off when a page finishes. A
 * swipe reloads the starting URL and turns the spinner on again.
 */
package com.braronex.common;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.InjectView;

import com.braronex.LPGAApp;
import com.braronex.LPGAFragment;
import com.braronex.LPGAToolbarActivity;
import com.braronex.LPGAWebView;
import com.braronex.R;

public class WebViewFragment extends LPGAFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected String url;
    protected String title;
    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    
    /** The Injected Views */
    @InjectView(R.id.swipe_layout) 
    protected SwipeRefreshLayout swipeLayout;
    @InjectView(R.id.webView)
    protected LPGAWebView webView;
    
    /**
     * URL and title travel in the arguments bundle so they survive the system re-creating the
     * fragment. They are read back in onCreate; the title is also set at once, for the screen
     * name sent before onCreate runs.
     */
    public static WebViewFragment newInstance(String theURL, String theTitle) {
    	WebViewFragment webViewFragment = new WebViewFragment();
    	webViewFragment.title = theTitle;

    	Bundle args = new Bundle();
        args.putString(EXTRA_URL, theURL);
        args.putString(EXTRA_TITLE, theTitle);
        webViewFragment.setArguments(args);

        return webViewFragment;
    }

	@Override
	protected int getLayoutResource() {
		return R.layout.web_view_fragment;
	}
	
	@Override
    protected String getFragmentTitle() {
        return this.title;
    }
	
	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(EXTRA_URL);
            title = getArguments().getString(EXTRA_TITLE);
        }
    }
	
	/**
	 * The host activity must be an LPGAToolbarActivity, because the title is set through a cast.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		((LPGAToolbarActivity)getActivity()).setToolbarTitle(this.getFragmentTitle());
		
		// Setup Swip to refresh listener, and the loading spinner color
	    swipeLayout.setOnRefreshListener(this);
	    swipeLayout.setColorScheme(R.color.colorPrimary, R.color.colorAccent, android.R.color.holo_orange_light, android.R.color.holo_red_light);
	    LPGAApp.forceSwipeLoaderToBeVisible(getActivity(), swipeLayout);
	    // The spinner stays on until onPageFinished below turns it off, after each load including
	    // refreshes.
	    swipeLayout.setRefreshing(true);
		
		Log.d("RIPTIDEV", "url: " + this.url);
		
		//Setup WebView
        webView.setWebViewClient(new LPGAWebView.LPGAWebViewClient() {
        	@Override
           public boolean shouldOverrideUrlLoading(WebView view, String url) {
               // Returning false lets this web view load every link itself instead of handing it
               // to another app.
               return false;
            }
        	
        	@Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("RIPTIDEV", "Loading JavaScript");
                swipeLayout.setRefreshing(false);
            }
        });
        //load the website
        webView.loadUrl(this.url);
	}
	
	/**
	 * Reloads the url field taken from the arguments, not the page on screen, so after following
	 * links a swipe goes back to the first page.
	 */
	@Override
    public void onRefresh() {
		//refresh the website
		webView.loadUrl(this.url);
		
        swipeLayout.setRefreshing(true);
    }
}
