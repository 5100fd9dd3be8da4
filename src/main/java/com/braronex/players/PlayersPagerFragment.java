/*
 * Hosts the Players and Favorites pages in a view pager with a tab strip and sets the toolbar
 * title. The two page fragments live in one array that the pager adapter both serves and updates.
 * The tab listener resumes the selected page directly so it refreshes from the current favorites,
 * and the host activity must be an LPGAToolbarActivity.
 */
package com.braronex.players;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.InjectView;

import com.astuetz.PagerSlidingTabStrip;
import com.braronex.LPGAFragment;
import com.braronex.LPGAToolbarActivity;
import com.braronex.R;

public class PlayersPagerFragment extends LPGAFragment {

    @InjectView(R.id.pager)
    protected ViewPager viewPager;

    @InjectView(R.id.tabs)
    protected PagerSlidingTabStrip tabs;

    private String[] TITLES = {"Players", "Favorites"};
    /**
     * Both fragments are created once and reused by the pager adapter, which puts the pages it
     * restores after a re-creation in their place. Their order must line up with TITLES.
     */
    protected final Fragment[] fragments = {new PlayersFragment(), new PlayerFavoritesFragment()};

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((LPGAToolbarActivity) getActivity()).setToolbarTitle(getFragmentTitle());

        // With only two pages, a limit of 2 keeps both fragments and their views alive when
        // switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new PlayersFavoritesViewPagerAdapter(getChildFragmentManager()));
        tabs.setViewPager(viewPager);

        // The font family comes from the appFont string in bold; the second argument sets the tab
        // text style.
        tabs.setTypeface(Typeface.create(getResources().getString(R.string.appFont), Typeface.BOLD), Typeface.NORMAL);

        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Calling onResume by hand reruns the page's own refresh: Players redraws its
                // stars and Favorites rebuilds its adapter.
                fragments[position].onResume();
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.players_pager_fragment;
    }

    @Override
    protected String getFragmentTitle() {
        return "Players & Favorites";
    }

    private class PlayersFavoritesViewPagerAdapter extends FragmentPagerAdapter {

        public PlayersFavoritesViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 return null.
            switch (position){
                case 0:
                    return fragments[position];
                case 1:
                    return fragments[position];
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Writing the result back here is what lets the tab listener above reach the fragment
            // that is actually on screen.
            return fragments[position] = (Fragment) super.instantiateItem(container, position);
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
