/*
 * Shows the account screen, whose three rows open password change, bank binding or log out.
 * Logging out reads the stored session ID, calls the logout endpoint with it and, on the server's
 * reply, clears the stored login flag, opens the login screen and finishes with a close result. A
 * receiver registered in onCreate and removed in onDestroy listens for the TIME_OUT broadcast,
 * which RechargeActivity sends when the server rejects a session. On that broadcast it clears the
 * same flag and closes this screen.
 */
package com.fennotix.lxtb.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fennotix.lxtb.R;
import com.fennotix.lxtb.util.HttpUtil;
import com.fennotix.lxtb.util.JsonResponseHandler;
import com.fennotix.lxtb.util.SaveValueToShared;
import com.fennotix.lxtb.view.BaseActivity;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {
    private Button mLoginOutBtn;
    private RelativeLayout mResetPswLayout,mBindLayout;
    /**
     * Kept in a field so onDestroy can unregister the same instance that register() added.
     */
    CloseReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        initToolbar(R.string.personal_title);
        initUI();
        // Registering here pairs with the unregister in onDestroy, and unregisterReceiver throws
        // for a receiver that was never registered, so these two calls must stay in these two
        // lifecycle methods.
        register();
    }

    private void initUI() {
        mLoginOutBtn = (Button) findViewById(R.id.personal_login_out_btn);
        mResetPswLayout = (RelativeLayout) findViewById(R.id.personal_reset_layout);
        mBindLayout = (RelativeLayout) findViewById(R.id.personal_bind_layout);
        mLoginOutBtn.setOnClickListener(this);
        mResetPswLayout.setOnClickListener(this);
        mBindLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_reset_layout:
                startActivity(new Intent(PersonalActivity.this,FixPswActivity.class));
                break;
            case R.id.personal_bind_layout:
                startActivity(new Intent(PersonalActivity.this,AddBankActivity.class));
                break;
            case R.id.personal_login_out_btn:
                // With an empty session ID the request is still sent, with an empty sessionID
                // parameter.
                String sessionId = SaveValueToShared.getStringValueFromSharedPreference(PersonalActivity.this,
                        "com.fennotix.lxtb_preference", "sessionID","");
                logOut(sessionId);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a blocking progress dialog and then issues an asynchronous GET. Whichever callback the
     * handler invokes dismisses the dialog.
     */
    public void logOut(String sessionId) {
        final ProgressDialog progressDialog = ProgressDialog.show(PersonalActivity.this, "", getResources().getString(R.string.personal_log_outing));
        progressDialog.show();
        String url = String.format("http://www.merchant-app.example/lxt/app/getSellerLogout?sessionID=%s", sessionId);
        HttpUtil.get(url, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("smile", "response=" + response);
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                String success;
                try {
                    success = response.getString("success");
                    Log.e("smile", "PersonalActivity   success = " + success);
                    // Any reply whose success field is not the string "1" is treated as logged
                    // out. The flag is cleared, the login screen is opened, and the caller
                    // receives result code 0 (RESULT_CANCELED) with close=true before this
                    // activity finishes.
                    if (!success.equals("1")) {
                        //保存登录状态
                        SaveValueToShared.saveDataToSharedpreference(PersonalActivity.this,
                                "com.fennotix.lxtb_preference", "isLogining", false);
                        startActivity(new Intent(PersonalActivity.this, LoginActivity.class));
                        Intent in=new Intent();
                        in.putExtra("close",true);
                        setResult(0,in);
                        finish();
                    }
                    // getString throws when the reply has no message, which skips the toast and
                    // goes to the catch. A non-empty message is shown whichever branch ran above.
                    String message = response.getString("message");
                    if(!message.isEmpty()){
                        Toast.makeText(PersonalActivity.this,message,Toast.LENGTH_SHORT).show();
                    }
                    Log.e("smile", "PersonalActivity   message = " + message);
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
                // Only the object-shaped failure shows the network error toast; the array-shaped
                // failure below just logs the cause.
                Toast.makeText(PersonalActivity.this, getResources().getString(R.string.login_network_error),
                        Toast.LENGTH_SHORT).show();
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
    private void register() {
        receiver = new CloseReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TIME_OUT");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
    class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the same login flag the logout path clears and then closes this screen. It
            // does not open the login screen itself, because RechargeActivity does that right
            // after broadcasting.
            if (intent.getAction().equals("TIME_OUT")) {
                //保存登录状态
                SaveValueToShared.saveDataToSharedpreference(PersonalActivity.this,
                        "com.fennotix.lxtb_preference", "isLogining", false);
                finish();
            }
        }
    }
}
