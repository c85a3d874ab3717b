/*
 * Entry screen that sends a logged-out user to LoginActivity and otherwise shows two icon grids
 * plus buttons for the personal centre and messages. The stored isLogining flag gates onCreate. A
 * TIME_OUT broadcast clears the same flag and closes the screen. Leaving the personal centre with
 * a true close extra also closes it.
 */
package com.fennotix.lxtb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;

import com.fennotix.lxtb.activity.LoginActivity;
import com.fennotix.lxtb.activity.MyMessageActivity;
import com.fennotix.lxtb.activity.PersonalActivity;
import com.fennotix.lxtb.adapter.GridViewAdapter;
import com.fennotix.lxtb.util.SaveValueToShared;

/**
 * 首页：未登录时转到登录界面
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that lets onActivityResult pick out the result coming back from
     * PersonalActivity.
     */
    private static final int REQUEST_PERSONAL = 1;
    //扫码收款、邀请二维码、充值、提现，顺序同 GridViewAdapter.switchPage
    private static final int[] TOP_ICONS = {R.mipmap.main_scan, R.mipmap.main_qrcode,
            R.mipmap.main_recharge, R.mipmap.main_cash};
    //订单号收款、资金明细、我的邀请、交易订单、关注我的用户、我的评价
    private static final int[] ICONS = {R.mipmap.main_gathering, R.mipmap.main_funds, R.mipmap.main_invite,
            R.mipmap.main_order, R.mipmap.main_cared, R.mipmap.main_evaluate};
    /**
     * Stays null when onCreate leaves early for the login screen, which is why onDestroy checks it
     * before unregistering.
     */
    private CloseReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a logged-out user never builds the grids or registers
        // the receiver; finish and return end this screen at once.
        if (!SaveValueToShared.getBooleanValueFromSharedPreference(this, "com.fennotix.lxtb_preference", "isLogining")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        ((GridView) findViewById(R.id.main_top_grid)).setAdapter(new GridViewAdapter(this, TOP_ICONS));
        ((GridView) findViewById(R.id.main_grid)).setAdapter(new GridViewAdapter(this, ICONS,
                getResources().getStringArray(R.array.main_grid_value)));
        findViewById(R.id.main_personal_btn).setOnClickListener(this);
        findViewById(R.id.main_msg_btn).setOnClickListener(this);
        receiver = new CloseReceiver();
        // Screens that find an expired session send TIME_OUT. AddBankActivity does so when the
        // server returns a success value of "2".
        registerReceiver(receiver, new IntentFilter("TIME_OUT"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_personal_btn:
                // Started for a result so that a logout in the personal centre can close this
                // screen too.
                startActivityForResult(new Intent(this, PersonalActivity.class), REQUEST_PERSONAL);
                break;
            case R.id.main_msg_btn:
                startActivity(new Intent(this, MyMessageActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //退出登录后个人中心带回 close
        if (requestCode == REQUEST_PERSONAL && data != null && data.getBooleanExtra("close", false)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing the flag before finishing means the next launch goes straight to the login
            // screen.
            SaveValueToShared.saveDataToSharedpreference(MainActivity.this, "com.fennotix.lxtb_preference", "isLogining", false);
            finish();
        }
    }
}
