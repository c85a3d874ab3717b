/*
 * Shows the user's evaluations on three swipeable tabs, or an empty-state layout when the caller
 * passes no counts. onCreate reads the "tab_num" string array from the launching intent before
 * initUI runs, and initUI uses the array's length to pick which layout to show. For a non-empty
 * array, it pairs each of the first three entries with a title from the tab_evaluate_value
 * resource. It then hands those maps and three fragments to EvaluateTabAdapter and lets the
 * TabLayout follow the ViewPager.
 */
package com.fennotix.lxtb.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennotix.lxtb.R;
import com.fennotix.lxtb.adapter.EvaluateTabAdapter;
import com.fennotix.lxtb.fragment.EvaluateBadFragment;
import com.fennotix.lxtb.fragment.EvaluateGoodFragment;
import com.fennotix.lxtb.fragment.EvaluateMediumFragment;
import com.fennotix.lxtb.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EvaluateActivity extends BaseActivity {
    private List<Fragment> list_fragment;
    private ArrayList<HashMap<String, String>> list_title;
    private EvaluateTabAdapter mTabAdapter;
    private String[] title;
    private String[] titleNum;
    private TabLayout mTab;
    private ViewPager mViewPager;
    private EvaluateGoodFragment goodFragment;
    private EvaluateMediumFragment mediumFragment;
    private EvaluateBadFragment badFragment;
    private LinearLayout mDataLayout;
    private RelativeLayout mNoDataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the funds-details layout, so the funds_tab and funds_viewpager IDs below are the
        // same views FundsDetailsActivity uses.
        setContentView(R.layout.activity_funds_details);
        initToolbar(R.string.evaluate_title);

        // This must be set before initUI, which reads it; initUI expects the caller to supply this
        // extra.
        titleNum = getIntent().getStringArrayExtra("tab_num");

        initUI();
    }

    private void initUI() {

        mTab = (TabLayout) findViewById(R.id.funds_tab);
        mTab.setTabMode(TabLayout.MODE_FIXED);
        mViewPager = (ViewPager) findViewById(R.id.funds_viewpager);
        mDataLayout = (LinearLayout) findViewById(R.id.data_layout);
        mNoDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
      //判断用户是否有评价，若没有则显示no_data_layout,否则显示data_layout
        if (titleNum.length == 0) {
            mNoDataLayout.setVisibility(View.VISIBLE);
            mDataLayout.setVisibility(View.GONE);
        } else {
            goodFragment = new EvaluateGoodFragment();
            mediumFragment = new EvaluateMediumFragment();
            badFragment = new EvaluateBadFragment();
            list_fragment = new ArrayList<>();

            list_fragment = new ArrayList<>();
            list_fragment.add(goodFragment);
            list_fragment.add(mediumFragment);
            list_fragment.add(badFragment);

            list_title = new ArrayList<>();

            title = getResources().getStringArray(R.array.tab_evaluate_value);
            // Index i pairs title[i] with titleNum[i], so both arrays need at least three entries
            // once titleNum is non-empty; for example, a two-entry count array would throw at i =
            // 2.
            for (int i = 0; i < 3; i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put("tab_title", title[i]);
                map.put("tab_num", titleNum[i]);
                list_title.add(map);
            }

            mTab.addTab(mTab.newTab().setText(title[0]));
            mTab.addTab(mTab.newTab().setText(title[1]));
            mTab.addTab(mTab.newTab().setText(title[2]));

            mTabAdapter = new EvaluateTabAdapter(getSupportFragmentManager(), EvaluateActivity.this, list_fragment, list_title);
            mViewPager.setAdapter(mTabAdapter);
            // With three pages, a limit of 3 keeps every fragment alive while the user swipes
            // between tabs.
            mViewPager.setOffscreenPageLimit(3);
            mTab.setupWithViewPager(mViewPager);

            // Custom tab views come from the adapter after setupWithViewPager has tied the tabs to
            // the pager. Only the first one is marked selected by hand, so it looks selected when
            // the screen opens.
            for (int i = 0; i < mTab.getTabCount(); i++) {
                TabLayout.Tab tab = mTab.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(mTabAdapter.getTabView(i));

                    if (i == 0) {
                        tab.getCustomView().setSelected(true);
                    }

                }
            }
        }

    }
}
