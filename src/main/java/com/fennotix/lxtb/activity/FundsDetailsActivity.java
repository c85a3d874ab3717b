/*
 * Shows recharge and rebate records as two tabs over a ViewPager, with titles from the
 * tab_recharge_value resource passed to FundsRecyclerAdapter. It also listens for the TIME_OUT
 * broadcast and closes itself when that broadcast arrives. The password and order screens send
 * TIME_OUT when the server reports a "2" success code.
 */
package com.fennotix.lxtb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.fennotix.lxtb.R;
import com.fennotix.lxtb.adapter.FundsRecyclerAdapter;
import com.fennotix.lxtb.fragment.RebateFragment;
import com.fennotix.lxtb.fragment.RechargeFragment;
import com.fennotix.lxtb.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FundsDetailsActivity extends BaseActivity {

    private List<Fragment> list_fragment;
    private String[] list_title;
    private RechargeFragment rechargeFragment;
    private RebateFragment rebateFragment;
    private TabLayout mTab;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mFragmentAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_funds_details);
        initToolbar(R.string.funds_title);
        initUI();

        //注册接收广播，用于接收时间耗尽，结束Activity
        register();
    }

    //初始化界面视图信息
    private void initUI() {
        mTab = (TabLayout) findViewById(R.id.funds_tab);
        mTab.setTabMode(TabLayout.MODE_FIXED);
        mViewPager = (ViewPager) findViewById(R.id.funds_viewpager);

        rechargeFragment = new RechargeFragment();
        rebateFragment = new RebateFragment();
        list_fragment = new ArrayList<>();

        // Fragment order must match title order: index 0 is RechargeFragment and index 1 is
        // RebateFragment. The resource array needs at least two entries for the two addTab calls.
        list_fragment.add(rechargeFragment);
        list_fragment.add(rebateFragment);
        list_title = this.getResources().getStringArray(R.array.tab_recharge_value);         //获取界面tab的标题数据
        mTab.addTab(mTab.newTab().setText(list_title[0]));
        mTab.addTab(mTab.newTab().setText(list_title[1]));
        // The adapter gets the same titles that the tabs were given, so the tab labels and the
        // pages stay aligned by index.
        mFragmentAdapter = new FundsRecyclerAdapter(getSupportFragmentManager(), list_fragment, list_title);
        mViewPager.setAdapter(mFragmentAdapter);
        mTab.setupWithViewPager(mViewPager);

    }

    /**
     * Created by register() from onCreate and unregistered in onDestroy; the two calls must stay
     * paired, since unregistering a receiver that was never registered throws.
     */
    CloseReceiver receiver;

    //注册接收广播，用于接收时间耗尽，结束Activity
    private void register() {
        receiver = new CloseReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TIME_OUT");
        this.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    //内部类，实现广播结束Activity功能
    class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //判断接收的广播类型是TIME_OUT，则结束当前Activity,实现跳转登录界面
            if (intent.getAction().equals("TIME_OUT")) {
                FundsDetailsActivity.this.finish();
            }
        }
    }
}
