/*
 * A WebView that, on construction (skipped in the layout editor preview), enables JavaScript, DOM
 * storage, file access and app cache. Its client intercepts navigation. Links whose last path
 * segment names a favourite action add or remove a player in LPGAUser from the payload JSON. PDFs,
 * titled links, scorecards and directions open app screens through LPGAApp. Remaining http links
 * go to an external viewer, and anything else is left to the default handling. Load errors are
 * shown through LPGAApp.showError.
 */
package com.braronex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braronex.players.Player;
import com.braronex.tournament.Direction;

public final class LPGAWebView extends WebView{


    public LPGAWebView(Context context) {
        super(context);
        if (!isInEditMode()) {
            setupWebView();
        }
    }

    public LPGAWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setupWebView();
        }
    }

    /**
     * Public and callable again; each call re-applies the settings and replaces both clients.
     */
    public void setupWebView() {
        WebSettings webSettings = getSettings();
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setSupportMultipleWindows(false);
        setWebChromeClient(new LPGAWebViewFragmentWebChromeClient());
        setWebViewClient(new LPGAWebViewClient());
    }

    public static class LPGAWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri parsedUri = Uri.parse(url);
                Context context = view.getContext();
                Log.d("APPDEV","URL received: "+url);
                Log.d("APPDEV", "URL received: " + parsedUri.getLastPathSegment());

            String lastPathSegment = parsedUri.getLastPathSegment();
            if (lastPathSegment == null) {
                // URLs without a path have no last segment
                lastPathSegment = "";
            }

            // The named actions are checked before the generic title and http rules, so they stay
            // inside the app even on http URLs.
            if (lastPathSegment.equals("add_favorite_player")) {
                String payload = parsedUri.getQueryParameter("payload");
                if (payload != null) {
                    // Uses the application context to reach the shared user object. The change is
                    // only in memory and is not saved here.
                    LPGAUser.getInstance(context.getApplicationContext()).addFavorite(Player.fromJSON(payload));
                }
                // Returns true even when the payload is missing, so these action URLs are never
                // loaded in the page.
                return true;

            } else if (lastPathSegment.equals("remove_favorite_player")) {
                String payload = parsedUri.getQueryParameter("payload");
                if (payload != null) {
                    LPGAUser.getInstance(context.getApplicationContext()).removeFavorite(Player.fromJSON(payload));
                }
                return true;
            }
            else if (lastPathSegment.endsWith(".pdf")) {
                Log.d("APPDEV", "launching pdf viewer");
                LPGAApp.launchTournamentCourseActivity(context, url);
                return true;
            }

            else {
                // Any link that carries a title query parameter is handled here first, including
                // scorecard links that have one.
                String title = parsedUri.getQueryParameter("title");
                if (title != null) {
                    LPGAApp.launchGenericWebViewActivity(context, title, url);
                    return true;
                }
                else if (lastPathSegment.equals("scorecard")) {
                    Log.d("APPDEV","On scorecard!");
                    title = parsedUri.getQueryParameter("title");
                    LPGAApp.launchGenericWebViewActivity(context,title,url);
                    return true;
                }
                else if (url.startsWith("http") || url.startsWith("https")) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                else if (lastPathSegment.equals("directions")) {
                    LPGAApp.launchTournamentDirectionActivity(context, Direction.fromJSON(parsedUri.getQueryParameter("payload")));
                    return true;
                }
            }


            // Reached only by URLs with a non-http scheme that match none of the cases above.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LPGAApp.showError(view.getContext(), description);
        }

    }

    /**
     * Adds nothing of its own, so the WebView gets the default chrome behaviour.
     */
    public static class LPGAWebViewFragmentWebChromeClient extends WebChromeClient {
    }



}
