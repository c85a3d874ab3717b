/*
 * Activity drawn as a two-button confirmation that asks whether to unbind a bank card. Cancel only
 * finishes the activity. Confirm reads the stored "sessionID" from shared preferences and posts
 * it. Any non-empty message in the reply is toasted. On code "0" it broadcasts
 * "REFRESH_BIND_ACTIVITY", opens OneButtonTipActivity with a success text and finishes; every
 * other code leaves the dialog open.
 */
package com.fennotix.lxtb.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.fennotix.lxtb.R;
import com.fennotix.lxtb.util.HttpUtil;
import com.fennotix.lxtb.util.JsonResponseHandler;
import com.fennotix.lxtb.util.SaveValueToShared;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnBindDialog extends Activity implements View.OnClickListener {
    private TextView mMsgTxt, mMobileTxt, mCancelTxt, mSureTxt;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip_double_button);
        initUI();

    }

    private void initUI() {
        mMsgTxt = (TextView) findViewById(R.id.dialog_txt);
        mMobileTxt = (TextView) findViewById(R.id.dialog_mobile_txt);
        mCancelTxt = (TextView) findViewById(R.id.dialog_cancel_btn);
        mSureTxt = (TextView) findViewById(R.id.dialog_sure_btn);
        // Reuses a shared two-button layout whose phone-number line has no use here, so that line
        // is hidden and the message and confirm texts are filled in.
        mMobileTxt.setVisibility(View.GONE);
        mMsgTxt.setText(getString(R.string.unbind_tips_msg));
        mSureTxt.setText(getString(R.string.cash_tips_sure));
        mCancelTxt.setOnClickListener(this);
        mSureTxt.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel_btn:
                finish();
                break;
            case R.id.dialog_sure_btn:
                // Falls back to an empty string when no session is stored, and the request is
                // still sent with that value.
                id = SaveValueToShared.getStringValueFromSharedPreference(UnBindDialog.this, "com.fennotix.lxtb_preference", "sessionID", "");
                unbinding(id);
                break;
        }
    }

    /**
     * Shows a progress dialog that the back key can cancel but an outside touch cannot, then posts
     * the session ID. The success and failure callbacks each dismiss the dialog before acting on
     * the reply.
     */
    public void unbinding(String sessionId) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "waiting...");
        progressDialog.show();
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        RequestParams param = new RequestParams();
        param.put("sessionID", sessionId);

        HttpUtil.post("http://www.merchant.example/app/unBindingBankCard", param, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("smile", " response=" + response);
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    String success = response.getString("success");
                    Log.e("smile", "UnBindDialog   success = " + success);
                    // The message is read before the code is checked, so it is toasted for every
                    // code, "0" included. If "message" is missing, the exception skips the
                    // navigation below.
                    String message = response.getString("message");
                    if (!message.isEmpty()) {
                        Toast.makeText(UnBindDialog.this, message, Toast.LENGTH_SHORT).show();
                    }
                    Log.e("smile", "UnBindDialog   message = " + message);
                    // Code "2" takes no action here, so it is handled like any unlisted code and
                    // the dialog stays open.
                    if (success.equals("2")) {
                    } else if (success.equals("0")) {
                        Intent in = new Intent("REFRESH_BIND_ACTIVITY");
                        sendBroadcast(in);
                        // The tip screen gets its text through the "tips_msg" extra.
                        Intent in1 = new Intent(UnBindDialog.this, OneButtonTipActivity.class);
                        in1.putExtra("tips_msg", getResources().getString(R.string.unbind_tips_success_msg));
                        startActivity(in1);
                        finish();
                    }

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
                Toast.makeText(UnBindDialog.this, getString(R.string.login_network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // Array-shaped error bodies are handled by the object overload with null, which
                // dismisses the dialog and shows the network-error toast.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

        });
    }
}
