/*
 * Shows the bound bank card and reloads it from the server on every onResume and on each
 * REFRESH_BIND_ACTIVITY broadcast. getBindedCard turns the reply into a list of maps for
 * AddBankCardAdapter: the card's row when one is bound, then one blank row. A success value of "2"
 * ends the session. A TIME_OUT broadcast from any screen closes this one.
 */
package com.fennotix.lxtb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.fennotix.lxtb.R;
import com.fennotix.lxtb.adapter.AddBankCardAdapter;
import com.fennotix.lxtb.util.SaveValueToShared;
import com.fennotix.lxtb.util.HttpUtil;
import com.fennotix.lxtb.view.BaseActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的银行卡：已绑定时显示卡和解绑按钮，未绑定时显示添加入口
 */
public class AddBankActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private RefreshReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        initToolbar(R.string.bank_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.add_bank_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Registered in onCreate and unregistered in onDestroy, so refreshes and time-outs are
        // still handled while another screen is on top, such as the unbind dialog.
        receiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_BIND_ACTIVITY");
        intentFilter.addAction("TIME_OUT");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than only in onCreate lets the list catch up when the user returns
        // from another screen, such as after adding a card.
        getBindedCard();
    }

    public void getBindedCard() {
        // Falls back to an empty string when no session id is stored; the request is still sent.
        String sessionId = SaveValueToShared.getStringValueFromSharedPreference(this, "com.fennotix.lxtb_preference", "sessionID", "");
        String url = String.format("http://www.shop-service.example/lxt/app/getBoundBankCard?sessionID=%s", sessionId);
        HttpUtil.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("smile", "response=" + HttpUtil.withoutCard(response));
                try {
                    // "0" means the request worked and "2" that the session expired; any other
                    // value only reaches the message toast below.
                    String success = response.getString("success");
                    if (success.equals("0")) {
                        JSONObject object = response.getJSONObject("data");
                        ArrayList<Map<String, String>> list = new ArrayList<>();
                        // An empty data object means no card. For example, data {} gives a single
                        // blank row, the add entry, while a bound card gives two rows: the card,
                        // then the unbind button.
                        if (object.length() != 0) {
                            list.add(card(object.getString("cardID"), object.getString("name")));
                        }
                        // 空项：无卡时是添加入口，有卡时是解绑按钮
                        list.add(card("", ""));
                        mRecyclerView.setAdapter(new AddBankCardAdapter(AddBankActivity.this, list));
                    } else if (success.equals("2")) {
                        // Broadcasting TIME_OUT also reaches this activity's own receiver and
                        // MainActivity's, so both finish and the login screen opens in their
                        // place.
                        SaveValueToShared.saveDataToSharedpreference(AddBankActivity.this, "com.fennotix.lxtb_preference", "isLogining", false);
                        sendBroadcast(new Intent("TIME_OUT"));
                        startActivity(new Intent(AddBankActivity.this, LoginActivity.class));
                        finish();
                    }
                    // Runs after either branch, so the server's message is toasted even on
                    // success; an empty message shows nothing.
                    String message = response.getString("message");
                    if (!message.isEmpty()) {
                        Toast.makeText(AddBankActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A missing key stops handling at that point. With success "0", a missing
                    // message still leaves the new list in place, because the adapter was set
                    // first.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failed request only shows the network-error toast; the list keeps whatever it
                // showed before.
                Toast.makeText(AddBankActivity.this, getResources().getString(R.string.login_network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both keys are always set, so a blank row holds empty strings rather than missing entries.
     */
    private Map<String, String> card(String cardId, String name) {
        Map<String, String> map = new HashMap<>();
        map.put("cardID", cardId);
        map.put("name", name);
        return map;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // TIME_OUT closes the screen; every other registered action, here only
            // REFRESH_BIND_ACTIVITY, reloads the card.
            if (intent.getAction().equals("TIME_OUT")) {
                finish();
            } else {
                getBindedCard();
            }
        }
    }
}
