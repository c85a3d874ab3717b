/*
 * Supplies fragment pages and tab labels to a pager: getItem returns the fragment at a position,
 * and getPageTitle returns that position's "tab_title". getTabView builds a custom tab view
 * showing "tab_title" and "tab_num" for one position. The page count comes from the title list, so
 * the fragment list must be at least as long, or getItem throws IndexOutOfBoundsException.
 */
package com.fennotix.lxtb.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennotix.lxtb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EvaluateTabAdapter extends FragmentPagerAdapter{

    private List<Fragment> list_fragment;        //fragment列表
    private ArrayList<HashMap<String, String>> list_Title;           //tab名的列表

    /**
     * Both fields are overwritten by each getTabView call and refer only to the views of the last
     * tab built.
     */
    private TextView mTabNumTxt;
    private TextView mTabTitleTxt;


    private Context mContext;

    public EvaluateTabAdapter(FragmentManager fm, Context context, List<Fragment> list_fragment, ArrayList<HashMap<String, String>> list_Title) {
        super(fm);
        this.list_fragment = list_fragment;
        this.list_Title = list_Title;
        this.mContext = context;
    }

    //生成每个Tab的视图，设置标题和数量
    public View getTabView(int position) {
        // The view is inflated with a null parent, so the root's layout_ attributes are not
        // applied and the caller must attach the view itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_evaluate_tab_item, null);

        mTabNumTxt = (TextView) v.findViewById(R.id.evaluate_tab_item_num_txt);
        mTabTitleTxt = (TextView) v.findViewById(R.id.evaluate_tab_item_title_txt);

        mTabTitleTxt.setText(list_Title.get(position).get("tab_title"));
        mTabNumTxt.setText(list_Title.get(position).get("tab_num"));
        return v;
    }

    @Override
    public Fragment getItem(int position) {
        return list_fragment.get(position);
    }

    @Override
    public int getCount() {
        // The count is taken from the titles, not the fragments.
        return list_Title.size();
    }



    @Override
    public CharSequence getPageTitle(int position) {
        return list_Title.get(position).get("tab_title");
    }
}
