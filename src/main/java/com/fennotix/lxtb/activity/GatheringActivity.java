/*
 * Looks up an order by the number the user types: the check button reads the order ID, and
 * receving posts it with the stored session ID. On a success of "0", the reply's data object
 * supplies nickName and nonPayment, which are forwarded under the same keys to
 * GatheringTipActivity before this screen closes. A success of "2" runs the same logout path as
 * the password screen. Other codes leave the screen open with only the server message toasted.
 */
package com.fennotix.lxtb.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.fennotix.lxtb.R;
import com.fennotix.lxtb.util.HttpUtil;
import com.fennotix.lxtb.util.JsonResponseHandler;
import com.fennotix.lxtb.util.SaveValueToShared;
import com.fennotix.lxtb.view.BaseActivity;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GatheringActivity extends BaseActivity {

    private Button mCheckBtn;
    private EditText mEdt;

    private String id;
    private String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_number_gathering);
        initToolbar(R.string.gathering_title);
        mCheckBtn = (Button) findViewById(R.id.gathering_check_btn);
        mEdt = (EditText) findViewById(R.id.gathering_num_edt);
        mCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, and an empty result stops here with a toast and sends no
                // request.
                value = mEdt.getText().toString().trim();
                if (value.isEmpty()) {
                    //如果用户没有输入订单号提示用户订单为空
                    Toast.makeText(GatheringActivity.this, getResources().getString(R.string.gathering_edt_null), Toast.LENGTH_LONG).show();
                } else {
                    // The session ID is read from shared preferences on each click, so a newer
                    // login's session is used.
                    id = SaveValueToShared.getStringValueFromSharedPreference(GatheringActivity.this, "com.fennotix.lxtb_preference", "sessionID", "");
                    receving(id, value);
                }
            }
        });
    }

    /**
     * The dialog stays up until a callback dismisses it; the back key cancels it, but a touch
     * outside does not.
     */
    public void receving(String sessionId, String orderId) {
        final ProgressDialog progressDialog = ProgressDialog.show(GatheringActivity.this, "", "waiting...");
        progressDialog.show();
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        RequestParams param = new RequestParams();
        param.put("sessionID", sessionId);
        param.put("orderId", orderId);

        HttpUtil.post("http://www.seller.example/app/postOrderCollect", param, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("smile", " response=" + response);
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A JSONException from a missing key is only printed; the dialog is already
                // dismissed and the screen stays open.
                try {
                    //获取返回数据状态
                    String success = response.getString("success");
                    Log.e("smile", "GatheringActivity" + "   success = " + success);
                    //获取返回生成的吐司值
                    String message = response.getString("message");
                    if (!message.isEmpty()) {
                        Toast.makeText(GatheringActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    Log.e("smile", "GatheringActivity" + "   message = " + message);
                    //判断用户会话是否失效
                    if (success.equals("2")) {
                        // Same order as the password screen: clear the login flag, notify TIME_OUT
                        // listeners, then open the login screen and finish.
                        SaveValueToShared.saveDataToSharedpreference(GatheringActivity.this, "com.fennotix.lxtb_preference", "isLogining", false);
                        Intent in = new Intent("TIME_OUT");
                        sendBroadcast(in);
                        startActivity(new Intent(GatheringActivity.this, LoginActivity.class));
                        finish();
                    } else if (success.equals("0")) {

                        //获取返回的数据为customer_name （客户名称） customer_pay（还需要付的费用）
                        JSONObject obj = response.getJSONObject("data");
                        // getString throws if either key is missing, which skips the navigation,
                        // so both fields must be present in data for the next screen to open.
                        String customer_name = obj.getString("nickName");
                        String customer_pay = obj.getString("nonPayment");
                        Intent in = new Intent(GatheringActivity.this, GatheringTipActivity.class);
                        in.putExtra("nickName", customer_name);
                        in.putExtra("nonPayment", customer_pay);
                        startActivity(in);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.i("smile", "sorry,Error   errorResponse  " + errorResponse);
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(GatheringActivity.this, GatheringActivity.this.getResources().getString(R.string.login_network_error), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // Routes array error bodies to the object handler with null, so the user sees one
                // network-error toast for either shape.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });


    }
}
