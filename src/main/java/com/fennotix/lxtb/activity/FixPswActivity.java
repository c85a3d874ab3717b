/*
 * Lets a logged-in user change the password: the save button validates the three inputs, then
 * savePsw posts the session ID with the old and new passwords, each passed through MD5.MD5Encode.
 * The JSON reply decides what happens next, and its message is toasted whenever it is non-empty. A
 * success of "2" clears the login flag, broadcasts TIME_OUT and sends the user to LoginActivity,
 * while "0" closes the screen. Any other value leaves the form open for another try.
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
import com.fennotix.lxtb.util.MD5;
import com.fennotix.lxtb.util.SaveValueToShared;
import com.fennotix.lxtb.view.BaseActivity;

import cz.msebera.android.httpclient.Header;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixPswActivity extends BaseActivity {


    private EditText mOldEdt;
    private EditText mNewEdt;
    private EditText mAgainEdt;
    private Button mSaveBtn;

    private String oldPsw;
    private String newPsw;
    private String againPsw;
    private String id;

    private Pattern pattern;
    private Matcher matcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fix_psd);
        initToolbar(R.string.personal_reset_psw);

        initUI();
    }

    private void initUI() {
        mOldEdt = (EditText) findViewById(R.id.fix_psw_old_edt);
        mNewEdt = (EditText) findViewById(R.id.fix_psw_new_edt);
        mAgainEdt = (EditText) findViewById(R.id.fix_psw_again_edt);
        mSaveBtn = (Button) findViewById(R.id.fix_psw_btn);
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields are trimmed, so leading or trailing spaces are never part of a
                // password.
                oldPsw = mOldEdt.getText().toString().trim();
                newPsw = mNewEdt.getText().toString().trim();
                againPsw = mAgainEdt.getText().toString().trim();

                // Checks run in this order and stop at the first failure: old password empty, new
                // password empty, new password format, then confirmation mismatch. The old
                // password gets only the empty check.
                if (oldPsw.isEmpty()) {                     //判断用户是否输入原密码
                    Toast.makeText(FixPswActivity.this, getResources().getString(R.string.psw_old_null), Toast.LENGTH_LONG).show();
                } else if (newPsw.isEmpty()) {
                    Toast.makeText(FixPswActivity.this, getResources().getString(R.string.psw_new_null), Toast.LENGTH_LONG).show();
                } else {
                    // Only 6 to 16 ASCII letters or digits are allowed, and matches() needs the
                    // whole string to fit. For example, "abc123" passes, while "abc12" (5 chars)
                    // and "abc_123" (underscore) fail.
                    String regex = "[\\da-zA-Z]{6,16}";
                    pattern = Pattern.compile(regex);
                    matcher = pattern.matcher(newPsw);
                    if (matcher.matches()) {
                        // The confirmation is compared only after the format check, so an empty
                        // confirmation field reaches this branch and fails here.
                        if (newPsw.equals(againPsw)) {
                            //保存用户新密码的代码
                            id = SaveValueToShared.getStringValueFromSharedPreference(FixPswActivity.this, "com.fennotix.lxtb_preference", "sessionID", "");
                            // The session ID is read from shared preferences at click time, so it
                            // reflects whatever the latest login stored.
                            savePsw(id, oldPsw,newPsw);
                        } else {
                            Toast.makeText(FixPswActivity.this, getResources().getString(R.string.psw_again_different), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(FixPswActivity.this, getResources().getString(R.string.psw_new_format), Toast.LENGTH_LONG).show();
                    }
                }
            }

        });
    }

    /**
     * Shows a progress dialog that the back key can cancel but a touch outside cannot; every
     * callback below dismisses it before handling the result.
     */
    public void savePsw(String sessionId, String old, String newPsw) {
        final ProgressDialog progressDialog = ProgressDialog.show(FixPswActivity.this, "", "waiting...");
        progressDialog.show();
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        RequestParams param = new RequestParams();
        param.put("sessionID", sessionId);
        param.put("oldPassword", MD5.MD5Encode(old));
        param.put("newPassword", MD5.MD5Encode(newPsw));

        HttpUtil.post("http://www.seller.example/app/postChangePasswordForSeller", param, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("smile", " response=" + response);
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                // If the reply lacks success or message, a JSONException is thrown and only
                // printed; the dialog is already gone and the screen stays as it was.
                try {
                    //获取返回数据状态
                    String success = response.getString("success");
                    Log.e("smile", "FixPswActivity" + "   success = " + success);
                    //获取返回生成的吐司值
                    String message = response.getString("message");
                    // The server message is toasted for every reply that carries one, whatever the
                    // success code.
                    if (!message.isEmpty()) {
                        Toast.makeText(FixPswActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    Log.e("smile", "FixPswActivity" + "   message = " + message);
                    //判断用户会话是否失效
                    if (success.equals("2")) {
                        // The flag is cleared before TIME_OUT goes out, and screens such as
                        // FundsDetailsActivity finish on that broadcast. This screen then opens
                        // the login screen and closes itself.
                        SaveValueToShared.saveDataToSharedpreference(FixPswActivity.this, "com.fennotix.lxtb_preference", "isLogining", false);
                        Intent in = new Intent("TIME_OUT");
                        sendBroadcast(in);
                        startActivity(new Intent(FixPswActivity.this, LoginActivity.class));
                        finish();
                    } else if (success.equals("0")) {

                        //如果返回值为0则表示更改密码成功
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
                Toast.makeText(FixPswActivity.this, FixPswActivity.this.getResources().getString(R.string.login_network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // Array-shaped error bodies are routed to the object overload with null, so both
                // failure kinds show the same network-error toast.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

}
