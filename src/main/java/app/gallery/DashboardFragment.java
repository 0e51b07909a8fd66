/*
 * Hosts five tab pages in a ViewPager and keeps them in step with a bottom navigation bar. Picking
 * a bottom item moves the pager to the matching page and sets the action bar title. Swiping to a
 * page selects the matching bottom item; this behaves like a tap, so navListener also runs. Pager
 * positions must match in all three places: the page listener, navListener and
 * DashboardPagerAdapter.getItem. The order is home, latest, categories, popular, rated. The pager
 * and bar are held in static fields, so they always refer to the views from the most recent
 * onCreateView.
 */
package app.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import in.galtadex.hdwallpapers.actresswallpapers.MainActivity;
import in.galtadex.hdwallpapers.actresswallpapers.R;

public class DashboardFragment extends Fragment {

    /**
     * Static, so other classes can reach the pager without an instance; each onCreateView
     * overwrites it.
     */
    public static ViewPager viewPager;
    public static BottomNavigationView bottomNav;

    public DashboardFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        DashboardPagerAdapter pagerAdapter = new DashboardPagerAdapter(getChildFragmentManager());

        viewPager = rootView.findViewById(R.id.vp_bottom);
        viewPager.setAdapter(pagerAdapter);
        // With five pages, a limit of 5 keeps every page alive once created, so switching tabs
        // does not destroy a page's fragment or its loaded data.
        viewPager.setOffscreenPageLimit(5);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each position maps to the bottom item at the same place in getItem's order;
                // positions outside 0 to 4 leave the selection unchanged.
                switch (position) {
                    case 0:
                        bottomNav.setSelectedItemId(R.id.nav_bottom_home);
                        break;

                    case 1:
                        bottomNav.setSelectedItemId(R.id.nav_bottom_latest);
                        break;

                    case 2:
                        bottomNav.setSelectedItemId(R.id.nav_bottom_cat);
                        break;

                    case 3:
                        bottomNav.setSelectedItemId(R.id.nav_bottom_popular);
                        break;

                    case 4:
                        bottomNav.setSelectedItemId(R.id.nav_bottom_rated);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The page listener reads bottomNav only when a page change fires, so it is assigned here
        // after that listener is registered.
        bottomNav = rootView.findViewById(R.id.navigation_bottom);
        bottomNav.setOnNavigationItemSelectedListener(navListener);

        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Returning true marks the tapped item as selected; the default branch returns false, which
     * leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.nav_bottom_home:
                    viewPager.setCurrentItem(0);
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.home));
                    break;
                case R.id.nav_bottom_latest:
                    viewPager.setCurrentItem(1);
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.latest));
                    break;
                case R.id.nav_bottom_cat:
                    viewPager.setCurrentItem(2);
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.categories));
                    break;
                case R.id.nav_bottom_popular:
                    viewPager.setCurrentItem(3);
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.popular));
                    break;
                case R.id.nav_bottom_rated:
                    viewPager.setCurrentItem(4);
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.rated));
                    break;
                default:
                    return false;
            }
            return true;
        }
    };

    /**
     * Pages are created on demand through getItem and managed by the child fragment manager passed
     * in from onCreateView.
     */
    public class DashboardPagerAdapter extends FragmentPagerAdapter {

        DashboardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new HomeFragment();
                case 1:
                    // Pages 1, 3 and 4 all use WallpaperFragment2 and differ only in the integer
                    // passed to newInstance.
                    return WallpaperFragment2.newInstance(0);
                case 2:
                    return new CategoriesFragment();
                case 3:
                    return WallpaperFragment2.newInstance(1);
                case 4:
                    return WallpaperFragment2.newInstance(2);
                default:
                    // getCount returns 5, so the pager never requests a position that reaches this
                    // branch.
                    return new HomeFragment();

            }
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of bottom items and to the cases in both switches
            // above.
            return 5;
        }
    }
}
