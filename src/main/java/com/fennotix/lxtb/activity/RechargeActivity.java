/*
 * Lets the user pick a payment method, enter an amount and start a recharge. Submitting validates
 * the amount and then checks the stored session against the seller info endpoint. A success value
 * of "2" clears the login flag, broadcasts TIME_OUT so PersonalActivity closes, and opens the
 * login screen. A value of "0" starts a background thread that asks PayClient for order data and
 * hands it to the Alipay, Wechat or UnionPay helper matching payType. The amount travels in the
 * recharge_money field from the click handler to the server callback.
 */
package com.fennotix.lxtb.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.fennotix.lxtb.R;
import com.fennotix.lxtb.client.PayClient;
import com.fennotix.lxtb.model.PayDataBase;
import com.fennotix.lxtb.pay.alipay.AliPayBase;
import com.fennotix.lxtb.pay.alipay.AliPayUtil;
import com.fennotix.lxtb.pay.unionpay.UnionPayUtil;
import com.fennotix.lxtb.pay.wechatpay.WeixinUtil;
import com.fennotix.lxtb.util.HttpUtil;
import com.fennotix.lxtb.util.JsonResponseHandler;
import com.fennotix.lxtb.util.SaveValueToShared;
import com.fennotix.lxtb.view.BaseActivity;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mWeiXinImg, mZhiFuBaoImg, mYinLianImg;
    private FrameLayout mWeiXinLayout, mZhiFuBaoLayout, mYinLianLayout;
    private Button mSureBtn;
    private EditText mEdt;
    /**
     * Encodes the chosen method: 0 is Alipay, 1 is Wechat and 2 is UnionPay. It starts at 1 to
     * match initUI, which shows only the Wechat check mark.
     */
    private int payType = 1;
    private Pattern pattern_money;
    /**
     * Accepts digits with at most two decimals: "12", "12.5" and "12.50" match, while "12.345",
     * ".5" and "-3" do not.
     */
    private String edtrule = "^[0-9]+(\\.[0-9]{1,2})?$";
    /**
     * Written on each submit and parsed again when the session check replies with success "0".
     */
    private String recharge_money;
    /**
     * Session ID read once in onCreate and passed to prepareToPay. The submit path rereads the
     * same preference to build the check URL.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initToolbar(R.string.recharge_title);
        id = SaveValueToShared.getStringValueFromSharedPreference(RechargeActivity.this,
                "com.fennotix.lxtb_preference", "sessionID", "");
        initUI();
    }

    private void initUI() {
        mWeiXinImg = (ImageView) findViewById(R.id.recharge_weixin_check_img);
        mZhiFuBaoImg = (ImageView) findViewById(R.id.recharge_zhifubao_check_img);
        mYinLianImg = (ImageView) findViewById(R.id.recharge_bank_check_img);
        mWeiXinLayout = (FrameLayout) findViewById(R.id.recharge_weixin_item_layout);
        mZhiFuBaoLayout = (FrameLayout) findViewById(R.id.recharge_zhifubao_item_layout);
        mYinLianLayout = (FrameLayout) findViewById(R.id.recharge_bank_item_layout);
        mSureBtn = (Button) findViewById(R.id.recharge_btn);
        mEdt = (EditText) findViewById(R.id.recharge_money_edt);
        mWeiXinImg.setVisibility(View.VISIBLE);
        mZhiFuBaoImg.setVisibility(View.GONE);
        mYinLianImg.setVisibility(View.GONE);
        mWeiXinLayout.setOnClickListener(this);
        mZhiFuBaoLayout.setOnClickListener(this);
        mYinLianLayout.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_weixin_item_layout:
                payType = 1;
                mWeiXinImg.setVisibility(View.VISIBLE);
                mZhiFuBaoImg.setVisibility(View.GONE);
                mYinLianImg.setVisibility(View.GONE);
                break;
            case R.id.recharge_zhifubao_item_layout:
                payType = 0;
                mZhiFuBaoImg.setVisibility(View.VISIBLE);
                mWeiXinImg.setVisibility(View.GONE);
                mYinLianImg.setVisibility(View.GONE);
                break;
            case R.id.recharge_bank_item_layout:
                payType = 2;
                mYinLianImg.setVisibility(View.VISIBLE);
                mZhiFuBaoImg.setVisibility(View.GONE);
                mWeiXinImg.setVisibility(View.GONE);
                break;
            case R.id.recharge_btn:
                recharge_money = mEdt.getText().toString().trim();
                // The checks run in order, so the pattern never sees an empty string and
                // parseDouble only receives text the pattern accepted.
                pattern_money = Pattern.compile(edtrule);
                if (recharge_money.isEmpty()) {
                    Toast.makeText(RechargeActivity.this, "请输入充值金额", Toast.LENGTH_LONG).show();
                    break;
                } else if (!(pattern_money.matcher(recharge_money).matches())) {
                    Toast.makeText(RechargeActivity.this, "请输入正确的充值金额", Toast.LENGTH_LONG).show();
                    break;
                } else if (Double.parseDouble(recharge_money) == 0) {
                    // Reached for "0", "0.0" or "0.00", which pass the pattern but equal zero.
                    Toast.makeText(RechargeActivity.this, "充值金额必须大于0", Toast.LENGTH_LONG).show();
                    break;
                } else {
                    String sessionId = SaveValueToShared.getStringValueFromSharedPreference(RechargeActivity.this
                            , "com.fennotix.lxtb_preference", "sessionID", "");
                    String url = String.format("http://www.merchant-app.example/lxt/app/getSellerInfo?sessionID=%s", sessionId);
                    getMsg(url);
                }
                break;
            default:
                break;
        }
    }

    private void getTradeNo(final double amount) {
        // Copied into a final local so the thread uses the method selected at this moment, even if
        // the user taps another row while the order is prepared.
        final int payType = this.payType;
        new Thread(new Runnable() {
            public void run() {
                // The worker thread gets its own Looper so Toasts created on it have a message
                // queue. Looper.loop then runs that queue on this thread.
                Looper.prepare();
                PayClient pay = new PayClient();
                // Converts to the smallest currency unit with rounding. For example, 12.5 becomes
                // 1250, and 0.1, whose product with 100 is slightly above 10 in binary, still
                // becomes 10.
                int price = (int) Math.round(amount * 100);
                try {
                    PayDataBase data = pay.prepareToPay(price, payType, id);
                    if (payType == 0) {
                        payToAlipay(data, price);
                    } else if (payType == 1) {
                        payToWeXin(data);
                    } else if (payType == 2) {
                        payToUnion(data);
                    }
                } catch (IOException e) {
                    // Only IOException is caught here; its message is shown as a Toast from this
                    // thread through its Looper.
                    e.printStackTrace();
                    Toast.makeText(RechargeActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                Looper.loop();
            }
        }).start();
    }

    private void payToAlipay(PayDataBase data, int price) {
        // price / 100.0 turns the unit amount back into a decimal string, so 1250 gives "12.5" and
        // 1 gives "0.01".
        AliPayUtil.payCommit(RechargeActivity.this, data.getShopName(), data.getOrderId(), String.valueOf(price / 100.0), data.getCallbackUrl(), new AliPayBase.AliPayCallback() {
            @Override
            public void resultSuccess() {
                Toast.makeText(RechargeActivity.this, "支付宝付款成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void resultFailure() {
                Toast.makeText(RechargeActivity.this, "支付宝付款失败", Toast.LENGTH_SHORT).show();
            }

            // The submitted state produces no message.
            @Override
            public void resultSubmit() {

            }
        });
    }

    private void payToWeXin(PayDataBase data) {
        Log.e("smile", "payToWeXin ---- base.getPrepay_id() = " + data.getPrepay_id());
        WeixinUtil.payToWeixin(RechargeActivity.this, data.getPrepay_id());
    }

    private void payToUnion(PayDataBase data) {
        Log.e("smile", "payToUnion ---- base = " + data);
        Log.e("smile", "payToUnion ---- base.getTn() = " + data.getTn());
        UnionPayUtil.unionPay(RechargeActivity.this, data.getTn());
    }

    public void getMsg(String url) {
        // The dialog stays up until one of the callbacks below dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(RechargeActivity.this, "", "waiting....");
        progressDialog.show();
        HttpUtil.get(url, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("smile", "response=" + response);
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    String success = response.getString("success");
                    // For any success value other than "2" or "0", the only effect is that the
                    // dialog is dismissed.
                    if (success.equals("2")) {//登录失败
                        //保存登录状态
                        SaveValueToShared.saveDataToSharedpreference(RechargeActivity.this,
                                "com.fennotix.lxtb_preference", "isLogining", false);
                        // TIME_OUT is the action PersonalActivity's receiver listens for; that
                        // receiver clears the same flag and finishes its screen.
                        Intent in = new Intent("TIME_OUT");
                        RechargeActivity.this.sendBroadcast(in);
                        startActivity(new Intent(RechargeActivity.this, LoginActivity.class));
                        finish();
                    } else if (success.equals("0")) {
                        // recharge_money passed the pattern check before the request was sent, so
                        // parsing it here cannot fail.
                        getTradeNo(Double.parseDouble(recharge_money));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Neither failure callback shows a message; both only dismiss the dialog.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

}
