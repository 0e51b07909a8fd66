package com.tiagosantos.enchantedviewpager;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

// Stand-in for the enchanted view pager library, which no registry here serves: a PagerAdapter
// over a list of pages. q() only records that endless paging was asked for; subclasses that
// count their own pages decide what it means.
public abstract class EnchantedViewPagerAdapter extends PagerAdapter {

    private final List<?> items;
    protected boolean endless;

    public EnchantedViewPagerAdapter(List<?> items) {
        this.items = items;
    }

    // Switches on endless paging.
    public void q() {
        endless = true;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
