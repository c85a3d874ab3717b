/*
 * Runs a two-step check by phone number before a password reset. The code button sends a GET with
 * the mobile number; a success of "0" stores the reply's data.sessionID in codeSessionID and
 * activates the next button. The next button sends the code, the mobile number and that stored
 * session ID in a second GET, and a "0" reply opens ResetNewPswActivity with the mobile number.
 * Both requests share getCode, which tells them apart by whether the URL contains "getMobileCode".
 * A CLOSE_ACTIVITY broadcast finishes the screen.
 */
package com.fennotix.lxtb.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fennotix.lxtb.R;
import com.fennotix.lxtb.util.HttpUtil;
import com.fennotix.lxtb.util.JsonResponseHandler;
import com.fennotix.lxtb.view.BaseActivity;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPswActivity extends BaseActivity implements View.OnClickListener {

    private EditText mMobileEdt;
    private EditText mCodeEdt;
    private Button mGetCodeBtn;
    private Button mNextBtn;


    /**
     * Registered in onCreate and unregistered in onDestroy; keep both calls, since unregistering a
     * receiver that was never registered throws.
     */
    private CloseReceiver receiver;
    private String mobile;
    private String code;
    private String urlTemp;
    private String codeSessionID;
    /**
     * getCode uses this marker to recognise the code-request URL; the check-code URL does not
     * contain it.
     */
    private String API_GET_CODE = "getMobileCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psw);
        initToolbar(R.string.psw_title);

        initUI();
        register();
    }

    //注册接收广播，用于结束当前界面
    private void register() {
        receiver = new CloseReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CLOSE_ACTIVITY");
        this.registerReceiver(receiver, intentFilter);
    }

    //初始化界面视图
    private void initUI() {
        mNextBtn = (Button) findViewById(R.id.psw_next_btn);
        mGetCodeBtn = (Button) findViewById(R.id.psw_mobile_btn);
        mMobileEdt = (EditText) findViewById(R.id.psw_mobile_edt);
        mCodeEdt = (EditText) findViewById(R.id.psw_code_edt);
        mNextBtn.setOnClickListener(this);
        mGetCodeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.psw_next_btn:      //跳转到设置新密码界面
                code = mCodeEdt.getText().toString().trim();
                // The mobile number is read again here, so the value passed to the next screen is
                // what is in the field when next is pressed, not when the code was requested.
                mobile = mMobileEdt.getText().toString().trim();
                if (mobile.isEmpty()) {             //判断用户是否输入注册手机号
                    Toast.makeText(ForgetPswActivity.this, ForgetPswActivity.this.getResources().getString(R.string.psw_mobile_null_tips), Toast.LENGTH_LONG).show();
                } else if (code.isEmpty()) {        //判断用户是否输入验证码
                    Toast.makeText(ForgetPswActivity.this, ForgetPswActivity.this.getResources().getString(R.string.psw_code_null_tips), Toast.LENGTH_LONG).show();
                } else {
                    // codeSessionID is set only by a successful code request; before that it is
                    // null, and String.format writes the text "null" into the query. The code and
                    // mobile number are URI-encoded, while the session ID is inserted as stored.
                    urlTemp = String.format("http://www.seller.example/app/getCheckCode?code=%s&mobile=%s&sessionID=%s", Uri.encode(code), Uri.encode(mobile), codeSessionID);
                    getCode(urlTemp);
                }
                break;
            case R.id.psw_mobile_btn:    //获取验证码
                mobile = mMobileEdt.getText().toString().trim();
                if (mobile.isEmpty()) {
                    Toast.makeText(ForgetPswActivity.this, ForgetPswActivity.this.getResources().getString(R.string.psw_mobile_null_tips), Toast.LENGTH_LONG).show();
                } else {
                    // Only the mobile number goes on this request; the session ID for the later
                    // check comes back in its reply.
                    urlTemp = String.format("http://www.seller.example/app/getMobileCode?mobile=%s", Uri.encode(mobile));
                    getCode(urlTemp);
                }
                break;
        }
    }

    //请求验证码或校验验证码的任务代码
    public void getCode(final String url) {
        // Each callback below dismisses this dialog before it handles the reply.
        final ProgressDialog progressDialog = ProgressDialog.show(ForgetPswActivity.this, "", "waiting....");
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
                    //获取返回数据状态
                    String success = response.getString("success");
                    Log.e("smile", "ForgetPswActivity" + "   success = " + success);
                    //获取返回生成的吐司值
                    String message = response.getString("message");
                    // The server's message is toasted for any status, including non-zero ones,
                    // before the status is checked.
                    if (!message.isEmpty()) {
                        Toast.makeText(ForgetPswActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    Log.e("smile", "ForgetPswActivity" + "   message = " + message);
                    // Statuses other than "0" do nothing beyond the toast, so the next button and
                    // the stored session ID stay unchanged.
                    if (success.equals("0")) {
                        if (url.contains(API_GET_CODE)) {
                            JSONObject objTemp = response.getJSONObject("data");
                            codeSessionID = objTemp.getString("sessionID");

                            mNextBtn.setActivated(true);            //第一次获取验证码时，激活下一步按钮的两个属性
                            mNextBtn.setEnabled(true);
                            mNextBtn.setBackgroundResource(R.mipmap.xiayibu_w);

                        } else {
                            //Activity跳转
                            Intent in = new Intent(ForgetPswActivity.this, ResetNewPswActivity.class);
                            in.putExtra("mobile", mobile);
                            startActivity(in);
                        }
                    }
                } catch (JSONException e) {
                    // A missing success, message, data or sessionID key lands here; the dialog is
                    // already dismissed and no screen change happens.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                // An object-shaped failure tells the user about the network error, while the
                // array-shaped overload below only logs it.
                Toast.makeText(ForgetPswActivity.this, ForgetPswActivity.this.getResources().getString(R.string.login_network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.e("smile", "throwable=" + throwable.getMessage());
            }
        });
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

            if (intent.getAction().equals("CLOSE_ACTIVITY")) {
                ForgetPswActivity.this.finish();
            }
        }
    }
}
