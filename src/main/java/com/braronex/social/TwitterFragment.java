/*
 * Shows one of two Twitter feeds in a web view that renders a locally stored page. onViewCreated
 * loads that page from the app's files directory, and each time it finishes loading, the web view
 * client calls requestWebViewData. That method fetches the feed at relativeURL, strips truncated
 * links through adjustResponse and hands the JSON to the page's main function. The two buttons
 * change relativeURL and their colours before fetching again, and a swipe reloads the page and
 * fetches again, so relativeURL is the state the buttons, the page callback and the fetch all
 * share.
 */
package com.braronex.social;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.InjectView;

import com.braronex.LPGAApp;
import com.braronex.LPGAFragment;
import com.braronex.LPGARESTClient;
import com.braronex.LPGAToolbarActivity;
import com.braronex.LPGAWebView;
import com.braronex.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TwitterFragment
 *
 * The view can switch between the LPGA account feed and the LPGA Now account feed.
 */

public class TwitterFragment extends LPGAFragment implements SwipeRefreshLayout.OnRefreshListener {
    
    @InjectView(R.id.lpgaButton)
    protected Button lpgaButton;

    @InjectView(R.id.lpgaNowButton)
    protected Button lpgaNowButton;

    @InjectView(R.id.swipe_layout)
    protected SwipeRefreshLayout swipeLayout;

    @InjectView(R.id.webView)
    protected LPGAWebView webView;

    /**
     * API path of the feed currently shown. It starts as the main account feed and is changed only
     * by the two buttons.
     */
    private String relativeURL;
    /**
     * Local page URL, built in onViewCreated and reused by onRefresh to reload the page.
     */
    protected String url;

    /**
     * Both callbacks stop the refresh spinner and scroll to the top. When the fragment has lost
     * its activity or is not visible, the result is dropped without touching the views.
     */
    private void requestWebViewData(){
        LPGARESTClient.get(relativeURL, null, new LPGARESTClient.LPGARESTClientResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.d("RIPTIDEV", "Success");
    
                if(getActivity() == null || !isVisible()) {
                    return;
                }
    
    
                String json = adjustResponse(response);
                
                // Calls the page's JavaScript function main with the adjusted JSON as its
                // argument, so the page does the rendering.
                webView.evaluateJavascript(String.format("main(%s)", json), null);
                swipeLayout.setRefreshing(false);
    
                webView.scrollTo(0, 0);
                
            }
    
            @Override
            public void onFailure(Throwable e) {
                Log.d("RIPTIDEV", "failed to load twitter feed");
    
                if(getActivity() == null || !isVisible()) {
                    return;
                }
                
                LPGAApp.showError(getActivity(), e.getLocalizedMessage());
                swipeLayout.setRefreshing(false);
                webView.scrollTo(0, 0);
    
            }
        });
    }
    
    /**
     * Rewrites each entry's tweet text so that it does not end in a link cut short by an ellipsis,
     * and returns the serialised object. If parsing fails, or an entry lacks result or tweet, the
     * JSONException is caught and the original string is returned unchanged, because json is only
     * reassigned after the loop.
     */
    private String adjustResponse(String json) {
        try {
            JSONObject response = new JSONObject(json);
            JSONArray array = response.getJSONArray("result");
            
            for(int i = 0; i < array.length(); i++){
                JSONObject tweetObj = array.optJSONObject(i);
                String t = tweetObj.getString("tweet");
        
                /*
                    Remove any truncated links
                 */
        
                if(t.endsWith("https:\u2026")){
                    // The ellipsis counts as one character, so "https:" plus it is 7 characters
                    // and the bare scheme is cut off. The next two checks do the same for 8 and 9
                    // characters.
                    t = t.substring(0, t.length() - 7);
                }
        
                if(t.endsWith("https:/\u2026")){
                    t = t.substring(0, t.length() - 8);
                }
        
                if(t.endsWith("https://\u2026")){
                    t = t.substring(0, t.length() - 9);
                }
        
                // Scans back from the character before "</a>" to the nearest '<' and cuts there,
                // which is the anchor's opening tag when the link text holds no '<'. For example,
                // "see <a href=x>y</a>…" has length 20: the scan starts at index 14, stops at
                // index 4 and leaves "see ".
                if(t.endsWith("</a>\u2026")){
                    char[] chars = t.toCharArray();
                    int removeIndex =  chars.length - 6;
            
                    for(;;){
                        if(chars[removeIndex] == '<'){
                            break;
                        }else{
                            removeIndex--;
                        }
                    }
            
                    t = t.substring(0, removeIndex);
            
                }
        
                tweetObj.put("tweet", t);
            }
    
            json = response.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return json;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        url = "file://" + getActivity().getFilesDir() + "/lpga/www/twitter.html";

        // White marks the selected feed and gray the other. The main account feed starts selected,
        // matching relativeURL below.
        lpgaButton.setTextColor(Color.WHITE);
        lpgaNowButton.setTextColor(Color.GRAY);

        lpgaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeURL = "/social/twitter";
                lpgaNowButton.setTextColor(Color.GRAY);
                lpgaButton.setTextColor(Color.WHITE);
                requestWebViewData();
            }
        });

        lpgaNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeURL = "/social/lpganow";
                lpgaNowButton.setTextColor(Color.WHITE);
                lpgaButton.setTextColor(Color.GRAY);
                requestWebViewData();
            }
        });

        ((LPGAToolbarActivity)getActivity()).setToolbarTitle(getFragmentTitle());
        
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(R.color.colorPrimary,
                R.color.colorAccent,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        
        // The spinner stays on until a fetch callback turns it off.
        LPGAApp.forceSwipeLoaderToBeVisible(getActivity(), swipeLayout);
        swipeLayout.setRefreshing(true);
        Log.d("RIPTIDEV", "file: " + getActivity().getFilesDir() + "/lpga/www/twitter.html");

        webView.loadUrl(url);
        // This runs before the page's finish callback can fire on the main thread, so the first
        // fetch asks for the main account feed.
        relativeURL = "/social/twitter";
        // Every page load that finishes, including reloads from onRefresh, fetches the feed again
        // for the current relativeURL.
        webView.setWebViewClient( new LPGAWebView.LPGAWebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
    
                Log.d("RIPTIDEV", "Loading JavaScript");
    
                requestWebViewData();
            }
        });
        
    }
    
    @Override
    public void onRefresh() {
        // Clears the page before loading it again. The reload fires onPageFinished, which fetches
        // again alongside the direct call below.
        webView.loadUrl("about:blank");
        webView.loadUrl(url);
        requestWebViewData();
    }
    
    @Override
    protected String getFragmentTitle() {
        return "Social";
    }
    
    @Override
    protected int getLayoutResource() {
        return R.layout.twitter_fragment;
    }
    
}
