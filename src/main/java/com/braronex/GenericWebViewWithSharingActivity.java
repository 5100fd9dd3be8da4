/*
 * Shows one web page inside a pull-to-refresh layout, with a toolbar title and a share menu. The
 * URL and title come from intent extras that LPGAApp.launchGenericWebViewActivity sets. onCreate
 * and every pull-to-refresh call loadPage, which adds a loader and starts the load. The web view
 * client's onPageFinished then removes the loader and stops the spinner. The share menu sends the
 * same URL that is loaded.
 */
package com.braronex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.InjectView;

public final class GenericWebViewWithSharingActivity extends LPGAToolbarActivity implements SwipeRefreshLayout.OnRefreshListener {

    @InjectView(R.id.webView)
    protected LPGAWebView webView;

    @InjectView(R.id.swipe_layout)
    protected SwipeRefreshLayout swipeLayout;

    /**
     * Extra keys, shared with the launcher in LPGAApp; renaming either one breaks the handoff.
     */
    public static final String WEBVIEW_URL_INTENT = "webViewURL";
    public static final String TITLE_INTENT = "title";

    /**
     * A missing extra becomes an empty title, so setToolbarTitle never gets null.
     */
    private String getIntentTitle() {
        String intentValue;

        intentValue = getIntent().getStringExtra(TITLE_INTENT);
        if (intentValue == null) {
            intentValue = "";
        }
        return intentValue;
    }

    private String getIntentURL() {
        String intentValue;

        intentValue = getIntent().getStringExtra(WEBVIEW_URL_INTENT);

        if (intentValue != null) {
            intentValue = String.format("%s?m=1", intentValue);
        } else {
            intentValue = "";
        }

        return intentValue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the first load, so a pull gesture calls onRefresh, which runs loadPage
        // again.
        swipeLayout.setOnRefreshListener(this);

        loadPage();
    }

    /**
     * Runs on create and on each pull-to-refresh. Every call adds a loader. The error branch
     * removes the loader and stops the spinner itself, because no page load starts there.
     */
    private void loadPage() {
        addLoader();
        setToolbarTitle(getIntentTitle());
        // Anything not starting with "http", including the empty fallback, shows an error dialog
        // instead of loading.
        if (getIntentURL().startsWith("http")) {
            webView.loadUrl(getIntentURL());
        } else {
            LPGAApp.showError(this, "Page not available.");
            removeLoader();
            swipeLayout.setRefreshing(false);
        }

        // Each call installs a new client, whose onPageFinished clears the loader and the refresh
        // spinner of the load just started.
        webView.setWebViewClient(new LPGAWebView.LPGAWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                removeLoader();
                swipeLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.webview_with_sharing_activity;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.generic_webview_with_sharing, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.action_share);

        // Create ShareActionProvider
        ShareActionProvider shareActionProvider = new ShareActionProvider(this);

        // Create share intent
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The text extra carries the plain URL with "?m=1". The extra under WEBVIEW_URL_INTENT
        // holds the same value, URI-encoded.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getIntentURL() );
        sendIntent.putExtra(WEBVIEW_URL_INTENT, Uri.encode(getIntentURL()));
        sendIntent.setType("text/plain");

        shareActionProvider.setShareIntent(sendIntent);
        MenuItemCompat.setActionProvider(item, shareActionProvider);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity but still passes the item on to the superclass.
        if(item.getItemId()== android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        loadPage();
    }
}
