/*
 * Shows the user's favourites in a pager of up to two pages, with a pair of tab labels above it,
 * but only when AppConfig.isLoggedIn is true. onCreateView inflates the layout and then either
 * calls setupViewPager or shows a login prompt and hides the tabs. setupViewPager sets the page
 * count through tabCount, which the inner adapter reads. It then links page swipes and tab taps
 * through selectTab, so the highlighted tab always follows the current page.
 */
package app.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import in.galtadex.hdwallpapers.actresswallpapers.R;
import in.galtadex.hdwallpapers.utils.AppConfig;

public class FavouriteFragment extends Fragment {

    private TextView wallTab, gifTab;
    LinearLayout tabContainer;
    /**
     * Read by FavouritePagerAdapter.getCount. It drops to 1 when GIFs are disabled, which leaves
     * only page 0.
     */
    private int tabCount = 2;

    /**
     * Builds page fragments on demand for the child fragment manager. Page 1 gets a
     * WallpaperFragment; page 0 and any other position get a GifFavouriteFragment.
     */
    public class FavouritePagerAdapter extends FragmentPagerAdapter {

        FavouritePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            if (position == 0) {
                return new GifFavouriteFragment();
            } else if (position == 1) {
                return new WallpaperFragment();
            } else {
                return new GifFavouriteFragment();
            }
        }

    }

    private void setupViewPager(View rootView) {

        // tabCount must change before the adapter is attached, because ViewPager takes its page
        // count at setAdapter time. With a single page the tab row is hidden, since there is
        // nothing to switch to.
        if (!AppConfig.isGifEnabled) {
            tabCount = 1;
            tabContainer.setVisibility(View.GONE);
        }

        FavouritePagerAdapter pagerAdapter = new FavouritePagerAdapter (getChildFragmentManager());
        final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.container_fav);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 is more than the two pages, so both page fragments stay alive and keep
        // their loaded lists while the user swipes.
        viewPager.setOffscreenPageLimit(3);

        wallTab = (TextView) rootView.findViewById(R.id.tv_tab_wall);
        gifTab = (TextView) rootView.findViewById(R.id.tv_tabs_gif);

        // Swipes reach the tabs through onPageSelected, so the highlight follows the page. The tap
        // handlers below set both the highlight and the page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });

        wallTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0);
                viewPager.setCurrentItem(0);
            }
        });

        gifTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
                viewPager.setCurrentItem(1);
            }
        });

    }

    /**
     * Highlights wallTab for position 0 and gifTab for any other position. It swaps the accent and
     * white text colours and the selected and unselected backgrounds between the two.
     */
    private void selectTab(int pos) {
        if (pos == 0) {
            wallTab.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            gifTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

            wallTab.setBackgroundResource(R.drawable.bg_tab_fav_selected);
            gifTab.setBackgroundResource(R.drawable.bg_tab_fav_unselected);
        }
        else {
            gifTab.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            wallTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

            gifTab.setBackgroundResource(R.drawable.bg_tab_fav_selected);
            wallTab.setBackgroundResource(R.drawable.bg_tab_fav_unselected);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favourite, container, false);
        // Looked up before setupViewPager, which may hide it when only one page exists.
        tabContainer = (LinearLayout) rootView.findViewById(R.id.ll_fav);

        if (AppConfig.isLoggedIn) {
            setupViewPager(rootView);
        }
        else {
            // Not logged in: the pager never gets an adapter, and only the login prompt is shown.
            TextView loginTV = (TextView) rootView.findViewById(R.id.tv_fav_log);
            loginTV.setVisibility(View.VISIBLE);
            tabContainer.setVisibility(View.GONE);
            tabContainer.setVisibility(View.GONE);
        }

        return rootView;
    }


}
