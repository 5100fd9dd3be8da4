/*
 * Base fragment that inflates the layout a subclass names and injects its views. It turns on
 * options menu callbacks and reports its title as an analytics screen. It can overlay a centered
 * spinner on its root view until removeLoader hides it.
 */
package com.braronex;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public abstract class LPGAFragment extends Fragment {

    private ProgressBar progressBar;
    private RelativeLayout loaderContainer;

    protected abstract String getFragmentTitle();
    protected abstract int getLayoutResource();

    public void sendAnalytics(Context context) {
        LPGAApp.trackScreen(context, getFragmentTitle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int xmlLayout = getLayoutResource();
        View rootView = inflater.inflate(xmlLayout, container, false);

        ButterKnife.inject(this, rootView);

        return rootView;
    }

    /**
     * Must run after onCreateView, because the overlay goes on getView(), which must be a
     * ViewGroup. Each call adds a new container, and the fields track only the latest one.
     */
    protected void addLoader(){
        loaderContainer = new RelativeLayout(getActivity());
        loaderContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);

        // A fixed 140x140 pixel size, centered in a full-size container.
        RelativeLayout.LayoutParams pb_layout= new RelativeLayout.LayoutParams(140, 140);
        pb_layout.addRule(RelativeLayout.CENTER_IN_PARENT);

        progressBar.setLayoutParams(pb_layout);

        loaderContainer.addView(progressBar);

        ((ViewGroup)getView()).addView(loaderContainer);
    }

    /**
     * Hides the views rather than removing them from the root. The null checks make extra calls do
     * nothing.
     */
    protected void removeLoader(){
        if(loaderContainer != null){
            loaderContainer.setVisibility(View.GONE);
            loaderContainer = null;
        }

        if(progressBar != null){
            progressBar.setVisibility(View.GONE);
            progressBar = null;
        }
    }


}
