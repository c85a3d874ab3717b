/*
 * Lets the user set a new password for the phone number passed in the "mobile" intent extra. A
 * click on submit trims both fields and checks, in order, that the first is non-empty, that it is
 * 6 to 16 ASCII letters or digits, and that it equals the second. The first check that fails shows
 * a long toast and stops; only when all pass does submitPsw post the phone and the encoded
 * password. On success code "0" the reply handler broadcasts "CLOSE_ACTIVITY", opens LoginActivity
 * and finishes, and any non-empty server message is toasted.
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
import com.fennotix.lxtb.view.BaseActivity;

import cz.msebera.android.httpclient.Header;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetNewPswActivity extends BaseActivity {
    private EditText mNewEdt, mAgainEdt;
    private Button mSubmitBtn;
    private String mobile;
    private String newPsw, againPsw;
    /**
     * Request parameter names that submitPsw uses for the phone number and the encoded new
     * password.
     */
    private String KEY_PHONE = "phone";
    private String KEY_PSW = "newPassword";
    /**
     * Rebuilt on every click, so they carry nothing from one click to the next.
     */
    private Pattern pattern;
    private Matcher matcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psw_reset);
        initToolbar(R.string.psw_title);
        initUI();
        // Read once at creation and passed to the request as it is; it is null if the extra was
        // not supplied.
        mobile = getIntent().getStringExtra("mobile");
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed before any check, so " abc123 " is validated and sent as
                // "abc123".
                newPsw = mNewEdt.getText().toString().trim();
                againPsw = mAgainEdt.getText().toString().trim();
                if (newPsw.isEmpty()) {
                    Toast.makeText(ResetNewPswActivity.this, getResources().getString(R.string.psw_new_null),
                            Toast.LENGTH_LONG).show();
                } else {
                    // The whole string must match: "abc123" passes, "abc12" fails at five
                    // characters, and "abc_123" fails on the underscore.
                    String match = "[\\da-zA-Z]{6,16}";
                    pattern = Pattern.compile(match);
                    matcher = pattern.matcher(newPsw);
                    if (!matcher.matches()) {
                        Toast.makeText(ResetNewPswActivity.this, getResources().getString(R.string.psw_new_format),
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Compared after both trims, so trailing spaces in the confirmation field
                        // do not count as a mismatch.
                        if (!newPsw.equals(againPsw)) {
                            Toast.makeText(ResetNewPswActivity.this, getResources().getString(R.string.psw_again_different),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            submitPsw(mobile, newPsw);
                        }
                    }
                }
            }

        });
    }

    private void initUI() {
        mNewEdt = (EditText) findViewById(R.id.psw_new_edt);
        mAgainEdt = (EditText) findViewById(R.id.psw_again_edt);
        mSubmitBtn = (Button) findViewById(R.id.psw_submit_btn);
    }

    /**
     * Shows a progress dialog that the back key can cancel but an outside touch cannot, then posts
     * the phone and the password run through MD5.MD5Encode. Every callback dismisses the dialog.
     * No validation happens here, so a direct caller must check the password itself.
     */
    public void submitPsw(String mobile_temp, String password) {
        final ProgressDialog progressDialog = ProgressDialog.show(ResetNewPswActivity.this, "", "waiting...");
        progressDialog.show();
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        RequestParams param = new RequestParams();
        param.put(KEY_PHONE, mobile_temp);
        // Only the MD5.MD5Encode result is put in the request, never the typed text.
        param.put(KEY_PSW, MD5.MD5Encode(password));

        HttpUtil.post("http://www.merchant.example/app/postFindPasswordForSeller", param, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("smile", " response=" + response);
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    String success = response.getString("success");
                    Log.e("smile", "ResetNewPswActivity   success = " + success);
                    // The code is checked before the message is read, so on "0" the toast still
                    // appears after LoginActivity has started. If "message" is missing, the
                    // resulting JSONException comes after navigation and is only printed.
                    if (success.equals("0")) {
                        Intent in = new Intent("CLOSE_ACTIVITY");
                        sendBroadcast(in);
                        startActivity(new Intent(ResetNewPswActivity.this, LoginActivity.class));
                        finish();
                    }
                    // If "success" is absent, getString throws first, so neither navigation nor
                    // the toast happens.
                    String message = response.getString("message");
                    if (!message.isEmpty()) {
                        Toast.makeText(ResetNewPswActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    Log.e("smile", "ResetNewPswActivity   message = " + message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.i("smile", "sorry,Error   errorResponse " + " " + errorResponse);
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ResetNewPswActivity.this, getResources().getString(R.string.login_network_error),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // Array-shaped error bodies go to the object overload with null, so the dialog
                // dismissal and the network-error toast live in one place.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }
}
