/*
 * Runs a portrait-only, three-page intro carousel. A circle indicator follows the pager. The done
 * button opens the main navigation activity and closes the intro. The pager adapter builds each
 * page as an IntroFragment. Each fragment carries its drawable id in its arguments and shows it
 * once its view exists.
 */
package com.braronex;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.viewpagerindicator.CirclePageIndicator;

public class IntroActivity extends Activity {

    @InjectView(R.id.pager) protected ViewPager viewPager;

    /**
     * Bound by the view injector; starts the main activity, then finishes so back does not return
     * to the intro.
     */
    @OnClick(R.id.done_btn)
    protected void onDoneBtnClick(Button btn) {
        LPGAApp.launchNavDrawerMainActivity(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Locked to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.intro_activity);
        // Must follow setContentView so the ids resolve, and must run before viewPager is used
        // below.
        ButterKnife.inject(this);

        viewPager.setAdapter(new IntroPagerAdapter(getFragmentManager()));

        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.titles);
        circlePageIndicator.setViewPager(viewPager);
    }

    private static class IntroPagerAdapter extends FragmentPagerAdapter {

        /**
         * Its length sets getCount, so 3 pages. getItem covers positions 0 to 2; any other
         * position returns null.
         */
        private static String[] TITLES = {"1","2","3"};

        public IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0: return IntroFragment.newInstance(R.drawable.intro_1);
                case 1: return IntroFragment.newInstance(R.drawable.intro_2);
                case 2: return IntroFragment.newInstance(R.drawable.intro_3);
                default: return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are the page index plus one, e.g. position 0 gives "1".
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed on a data set change, so pages
         * are rebuilt rather than reused.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    public static class IntroFragment extends Fragment {

        @InjectView(R.id.intro_iv)
        protected ImageView introImageView;

        /**
         * Set by newInstance, and read back from the fragment arguments when the system re-creates
         * the page.
         */
        int imageResource;

        /**
         * The "imageResource" key must match the one read in onViewCreated.
         */
        public static IntroFragment newInstance(int imageResource) {
            IntroFragment fragment = new IntroFragment();
            fragment.imageResource = imageResource;
            Bundle args = new Bundle();
            args.putInt("imageResource", imageResource);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Not attached here, because the fragment manager adds the returned view to the
            // container.
            View rootView = inflater.inflate(R.layout.intro_fragment, container, false);
            ButterKnife.inject(this, rootView);

            return rootView;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            imageResource = getArguments().getInt("imageResource");
            introImageView.setImageResource(imageResource);
        }
    }
}
