/*
 * Login screen: once both fields are non-empty it sends the account name and an MD5 hash of the
 * password in a GET request. On a "success" of "0" it saves the returned session and store fields
 * to the "com.fennotix.lxtb_preference" shared preferences, opens MainActivity and finishes. Two
 * links start the contact dialog and password recovery. A CloseReceiver is registered in onCreate
 * and unregistered in onDestroy, so a "CLOSE_ACTIVITY" broadcast received while the screen lives
 * finishes it.
 */
package com.fennotix.lxtb.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotix.lxtb.MainActivity;
import com.fennotix.lxtb.R;
import com.fennotix.lxtb.util.HttpUtil;
import com.fennotix.lxtb.util.JsonResponseHandler;
import com.fennotix.lxtb.util.MD5;
import com.fennotix.lxtb.util.SaveValueToShared;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private Button mLoginBtn;
    private EditText mAccountEdt, mPswEdt;
    private TextView mInvestmentTxt, mForgetPswTxt;
    private CloseReceiver receiver;
    /**
     * name and psw hold the trimmed field values from the last login tap; pswToMd5 holds the hash
     * that is actually sent.
     */
    private String name, psw, pswToMd5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initUI();
        register();
    }

    private void initUI() {
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mInvestmentTxt = (TextView) findViewById(R.id.login_investment_txt);
        mForgetPswTxt = (TextView) findViewById(R.id.login_forget_txt);
        mAccountEdt = (EditText) findViewById(R.id.login_account_edt);
        mPswEdt = (EditText) findViewById(R.id.login_psw_edt);
        mLoginBtn.setOnClickListener(this);
        mInvestmentTxt.setOnClickListener(this);
        mForgetPswTxt.setOnClickListener(this);
    }

    /**
     * Must run once per onCreate, because onDestroy unregisters the receiver unconditionally, and
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private void register() {
        receiver = new CloseReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CLOSE_ACTIVITY");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_investment_txt:
                startActivity(new Intent(this, InvestmentDialog.class));
                break;
            case R.id.login_forget_txt:
                startActivity(new Intent(this, ForgetPswActivity.class));
                break;
            case R.id.login_btn:
                name = mAccountEdt.getText().toString().trim();
                psw = mPswEdt.getText().toString().trim();
                // Both trimmed fields must be non-empty; whitespace-only input counts as empty and
                // only shows a toast, with no request.
                if (!name.isEmpty() && !psw.isEmpty()){
                    // The hash is taken from the trimmed password, the same text as psw, so only
                    // the hash goes into the request.
                    pswToMd5 = MD5.MD5Encode(mPswEdt.getText().toString().trim());
                    Log.e("smile", "LoginActivity name ="+name);
                    login(name, pswToMd5);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.login_isempty), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Shows a progress dialog, issues the request through HttpUtil and handles the reply in the
     * callbacks below, each of which dismisses the dialog first.
     */
    public void login(String name, String password){
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.login_ing));
        progressDialog.show();
        // Only the user name goes through Uri.encode; the password argument is inserted as given.
        String url = String.format("http://www.fennotix.com/lxt/app/getSellerLogin?userName=%s&userPassword=%s", Uri.encode(name), password);
        Log.e("smile", "login userName=" + name);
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
                    Log.e("smile", "LoginActivity   success = " + success);
                    String message = response.getString("message");
                    // The server message is toasted whenever it is non-empty, whether or not the
                    // login succeeded.
                    if (!message.isEmpty()) {
                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    Log.e("smile", "LoginActivity   message = " + message);
                    // Any other success value leaves the user on this screen, and the server's
                    // message is the only feedback.
                    if (success.equals("0")) {
                        // success = 0 说明网络请求成功
                        // 保存 isLogining 用于标记用户处在登录状态
                        SaveValueToShared.saveDataToSharedpreference(LoginActivity.this, "com.fennotix.lxtb_preference", "isLogining", true);
                        // Every field is read with getString, so a missing key throws a
                        // JSONException, which is caught below. The user then stays here, while
                        // the isLogining flag and any values saved before the missing key remain
                        // stored.
                        JSONObject obj = response.getJSONObject("data");
                        String sessionID = obj.getString("sessionID");
                        String phone = obj.getString("phone");
                        String storeId = obj.getString("storeId");
                        String storeName = obj.getString("storeName");
                        String balance = obj.getString("balance");
                        String nickName = obj.getString("nickName");
                        String inviteCode = obj.getString("inviterID");
                        SaveValueToShared.saveDataToSharedpreference(LoginActivity.this, "com.fennotix.lxtb_preference", "sessionID", sessionID);
                        SaveValueToShared.saveDataToSharedpreference(LoginActivity.this, "com.fennotix.lxtb_preference", "phone", phone);
                        SaveValueToShared.saveDataToSharedpreference(LoginActivity.this, "com.fennotix.lxtb_preference", "storeId", storeId);
                        SaveValueToShared.saveDataToSharedpreference(LoginActivity.this, "com.fennotix.lxtb_preference", "storeName", storeName);
                        SaveValueToShared.saveDataToSharedpreference(LoginActivity.this, "com.fennotix.lxtb_preference", "balance", balance);
                        SaveValueToShared.saveDataToSharedpreference(LoginActivity.this, "com.fennotix.lxtb_preference", "nickName", nickName);
                        SaveValueToShared.saveDataToSharedpreference(LoginActivity.this, "com.fennotix.lxtb_preference", "inviterID", inviteCode);
                        // Finishing after starting MainActivity removes this screen from the back
                        // stack, so Back from the main screen does not return to login.
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_network_error), Toast.LENGTH_SHORT).show();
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

    /**
     * An inner class, so it can call the enclosing activity's finish; any other action is ignored.
     */
    class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CLOSE_ACTIVITY")){
                finish();
            }
        }
    }
}
