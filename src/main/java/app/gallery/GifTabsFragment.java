/*
 * Shows three GIF feeds as swipeable pages in a ViewPager, with three text tabs above it that
 * always show which page is current. A tab click sets the pager's page, and a swipe reports the
 * new page back so the tabs are restyled; selectTab is the one place that paints them. The options
 * menu holds a search view whose submitted query is placed in the shared AppConfig.searchQuery
 * field before the search screen opens. Each page is a WallpaperGridFragment built by the inner
 * adapter from its page index.
 */
package app.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import in.galtadex.hdwallpapers.actresswallpapers.R;
import in.galtadex.hdwallpapers.actresswallpapers.SearchGIFActivity;
import in.galtadex.hdwallpapers.utils.AppConfig;

public class GifTabsFragment extends Fragment {
    private TextView latestTab,popularTab,ratedTab;
    private ViewPager pager;

    /**
     * The query travels only through the static AppConfig.searchQuery field, since the intent
     * carries no extras. Returning true marks the submit as handled.
     */
    private SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            AppConfig.searchQuery = query;
            Intent i = new Intent(getActivity(), SearchGIFActivity.class);
            startActivity(i);
            return true;
        }
        // Returning false leaves typing to the search view's default handling, so nothing runs
        // until the query is submitted.
        @Override public boolean onQueryTextChange(String newText) {
            return false;
        }
    };


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already in the menu, so after inflation only this fragment's
        // search item remains.
        menu.clear();
        inflater.inflate(R.menu.menu_search,menu);
        // The collapse flag lets the search item expand into its SearchView action view and
        // collapse back to an icon.
        menu.findItem(R.id.menu_search).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM |
                        MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView sv = (SearchView)
                menu.findItem(R.id.menu_search).getActionView();
        sv.setOnQueryTextListener(searchListener);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gif, container, false);

        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        GifPagerAdapter pagerAdapter = new GifPagerAdapter(getChildFragmentManager());
        latestTab = (TextView) v.findViewById(R.id.tv_gif_latest);
        popularTab = (TextView) v.findViewById(R.id.tv_gif_popular);
        ratedTab = (TextView) v.findViewById(R.id.tv_gif_rated);
        pager = (ViewPager) v.findViewById(R.id.container_gifs);
        pager.setAdapter(pagerAdapter);
        // With three pages and a limit of 3, every page stays alive while swiping, so a page keeps
        // its loaded list and is not rebuilt.
        pager.setOffscreenPageLimit(3);
        // Styles the first tab to match the pager's starting page.
        selectTab(0);
        latestTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCurrentItem to another page also fires onPageSelected below, which restyles
                // the tabs again with the same result.
                selectTab(0);
                pager.setCurrentItem(0);
            }
        });
        popularTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
                pager.setCurrentItem(1);
            }
        });
        ratedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
                pager.setCurrentItem(2);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes change the page without a tab click, so the tabs are restyled here.
                GifTabsFragment.this.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Without this call the fragment's onCreateOptionsMenu is not invoked and the search item
        // never appears.
        setHasOptionsMenu(true);
        return v;
    }

    /**
     * Gives the chosen tab accent text and the selected background, and white text with the plain
     * background to the other two. Only 0 and 1 are matched exactly; any other value, including
     * out-of-range ones, selects the third tab.
     */
    private void selectTab(int position){
        switch (position) {
            case 0:
                latestTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                popularTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                ratedTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                latestTab.setBackgroundResource(R.drawable.bg_tab_gifs_selected);
                popularTab.setBackgroundResource(R.drawable.bg_tab_gifs);
                ratedTab.setBackgroundResource(R.drawable.bg_tab_gifs);
                break;
            case 1:
                popularTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                latestTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                ratedTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                popularTab.setBackgroundResource(R.drawable.bg_tab_gifs_selected);
                latestTab.setBackgroundResource(R.drawable.bg_tab_gifs);
                ratedTab.setBackgroundResource(R.drawable.bg_tab_gifs);
                break;
            default:
                ratedTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                popularTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                latestTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                ratedTab.setBackgroundResource(R.drawable.bg_tab_gifs_selected);
                popularTab.setBackgroundResource(R.drawable.bg_tab_gifs);
                latestTab.setBackgroundResource(R.drawable.bg_tab_gifs);
        }
    }

    /**
     * Supplies a fixed set of pages; getItem passes the page index on, and WallpaperGridFragment
     * turns 0, 1 and 2 into the latest, most viewed and most rated requests.
     */
    public class GifPagerAdapter extends FragmentPagerAdapter {

        GifPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return WallpaperGridFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Must match the three tab views and the cases in selectTab.
            return 3;
        }
    }
}
