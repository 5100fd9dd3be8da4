/*
 * Shows seven statistics pages in a swipeable pager with a tab strip. The adapter creates one
 * child fragment per tab. Each child loads the same local stats page but has its own API path and
 * title, and these values travel in the fragment's arguments so that a re-created page gets them
 * back. When the page finishes loading, the child fetches its stats, adds an extras entry built
 * from its title and passes the JSON to the page's main function, showing a loader until the
 * request ends.
 */
package com.braronex.stats;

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

public class StatsPagerFragment extends LPGAFragment{
    @InjectView(R.id.pager)
    protected ViewPager viewPager;
    
    @InjectView(R.id.tabs)
    protected PagerSlidingTabStrip tabs;
    
    protected File dirUrl;
    
    @Override
    protected String getFragmentTitle() {
        return "Stats";
    }
    
    @Override
    protected int getLayoutResource() {
        return R.layout.stats_pager_fragment;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    
        ((LPGAToolbarActivity)getActivity()).setToolbarTitle(getFragmentTitle());
                
        // Keeps two pages on each side of the current one alive, so up to five child fragments and
        // their web views exist at once.
        viewPager.setOffscreenPageLimit(2);
        // Each tab builds its local page URL from the files directory it gets here. The child
        // fragment manager ties the pages to this fragment's lifecycle.
        viewPager.setAdapter(new StatsViewPagerAdapter(getChildFragmentManager(), getActivity().getFilesDir()));
        tabs.setViewPager(viewPager);
    
        // The tab font is looked up by name from the appFont string and created bold.
        tabs.setTypeface(Typeface.create(getResources().getString(R.string.appFont),Typeface.BOLD), Typeface.NORMAL);
    }
    
    /**
     * Maps each tab position to a child page. TITLES fixes both the tab count and the order, so a
     * new tab needs a title and a matching case in getItem.
     */
    private static class StatsViewPagerAdapter extends FragmentPagerAdapter{
        private static String[] TITLES = {"Scoring Average","Top 10 Finishes","Driving Accuracy","Putting Average","Driving Distance","Greens in Regulation","Official Money"};
        private File dirURL;
        
        public StatsViewPagerAdapter(FragmentManager fm, File dirURL) {
            super(fm);
            this.dirURL = dirURL;
        }
    
        @Override
        public Fragment getItem(int position) {
            // The cases differ only in the API path. For example, position 3 gives the Putting
            // Average tab, which loads stats_detail.html from lpga/www under the files directory
            // and fetches /stats/PuttingAvg.
            switch(position){
                case 0:
                    return StatsChildPageFragment.newInstance(TITLES[position], "file://"+dirURL+"/lpga/www/stats_detail.html", "/stats/ScoringAvg");
                    
                case 1:
                    return StatsChildPageFragment.newInstance(TITLES[position], "file://"+dirURL+"/lpga/www/stats_detail.html", "/stats/top10finishes");
                
                case 2:
                    return StatsChildPageFragment.newInstance(TITLES[position], "file://"+dirURL+"/lpga/www/stats_detail.html", "/stats/DrivingAccuracy");
                    
                case 3:
                    return StatsChildPageFragment.newInstance(TITLES[position], "file://"+dirURL+"/lpga/www/stats_detail.html", "/stats/PuttingAvg");
                    
                case 4:
                    return StatsChildPageFragment.newInstance(TITLES[position], "file://"+dirURL+"/lpga/www/stats_detail.html", "/stats/AvgDrivingDistance");

                case 5:
                    return StatsChildPageFragment.newInstance(TITLES[position], "file://"+dirURL+"/lpga/www/stats_detail.html", "/stats/GreensInReg");
    
                case 6:
                    return StatsChildPageFragment.newInstance(TITLES[position], "file://"+dirURL+"/lpga/www/stats_detail.html", "/stats/OfficialMoney");

            }
    
            // Reached only for positions outside 0 to 6, which the pager does not request while
            // getCount returns the length of TITLES.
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
    
    /**
     * One stats tab: a web view showing the local page, which is filled with data from apiURL once
     * the page has loaded.
     */
    public static class StatsChildPageFragment extends LPGAFragment{
        protected String webViewURL;
        protected String apiURL;
        protected String title;
        
        @InjectView(R.id.webView)
        protected LPGAWebView webView;
        
    
    
        /**
         * The system re-creates fragments through this no-argument constructor. The empty strings
         * are replaced from the arguments in onCreate, and title stays null until then.
         */
        public StatsChildPageFragment(){
            apiURL = "";
            webViewURL = "";
        }
    
        /**
         * Values are kept in fields and in the fragment's arguments, which a page that the system
         * re-creates gets back in onCreate.
         */
        public static StatsChildPageFragment newInstance(String title, String webViewURL, String apiURL){
            StatsChildPageFragment fragment = new StatsChildPageFragment();
            fragment.webViewURL = webViewURL;
            fragment.apiURL = apiURL;
            fragment.title = title;
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("webViewURL", webViewURL);
            args.putString("apiURL", apiURL);
            fragment.setArguments(args);
            
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Arguments are present whenever the page came from newInstance, including after the
            // system re-creates it, so these values override the fields.
            if (getArguments() != null) {
                title = getArguments().getString("title");
                webViewURL = getArguments().getString("webViewURL");
                apiURL = getArguments().getString("apiURL");
            }
        }
    
        @Override
        protected String getFragmentTitle() {
            return title;
        }
    
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
    
            // Shows the loader, which loadData's callbacks remove when the request ends.
            addLoader();
    
            webView.loadUrl(webViewURL);
            // Each time the page finishes loading, the client calls loadData, so the data is
            // handed over only after the page has loaded.
            webView.setWebViewClient( new LPGAWebView.LPGAWebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
        
                    Log.d("RIPTIDEV", "Loading JavaScript");
        
                    loadData();
                }
            });
            
        }
    
        public void loadData(){
            LPGARESTClient.get(apiURL, null, new LPGARESTClient.LPGARESTClientResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    
                    try {
                        JSONObject json = new JSONObject(response);
                        // Adds an extras entry made from this tab's title, so the page gets the
                        // title alongside the data.
                        json.put("extras", LPGARESTClient.makeExtrasWithTitle(getFragmentTitle()));
                        
                        // Calls the page's main function with the extended JSON.
                        webView.evaluateJavascript(String.format("main(%s)", json.toString()), null);
                    } catch (JSONException e) {
                        // If the response is not a JSON object, the page is not called, but the
                        // loader is still removed below.
                        e.printStackTrace();
                    }
                    
                    removeLoader();
                    
                }
                
                @Override
                public void onFailure(Throwable e) {
                    // When the fragment has lost its activity or is not visible, the error message
                    // and the loader removal are both skipped.
                    if(getActivity() == null || !isVisible()){
                        return;
                    }
    
                    LPGAApp.showError(getActivity(), e.getLocalizedMessage());
    
                    removeLoader();
    
                }
            });
        }
    
        @Override
        protected int getLayoutResource() {
            return R.layout.stats_child_fragment;
        }
    }
    
}
