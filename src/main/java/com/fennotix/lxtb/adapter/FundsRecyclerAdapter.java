/*
 * Serves the funds screen's pager from a list of fragments and a matching array of titles, both
 * kept as passed in. The page count comes from the list alone, so titles must have at least as
 * many entries as there are fragments, or getPageTitle throws for the extra positions.
 */
package com.fennotix.lxtb.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 资金明细的 ViewPager 适配器：充值提现、返利两页
 */
public class FundsRecyclerAdapter extends FragmentPagerAdapter {

    private List<Fragment> list_fragment;
    private String[] list_title;

    public FundsRecyclerAdapter(FragmentManager fm, List<Fragment> list_fragment, String[] list_title) {
        super(fm);
        this.list_fragment = list_fragment;
        this.list_title = list_title;
    }

    @Override
    public Fragment getItem(int position) {
        return list_fragment.get(position);
    }

    @Override
    public int getCount() {
        return list_fragment.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexed in step with list_fragment, so titles must be in the same order as the
        // fragments.
        return list_title[position];
    }
}
