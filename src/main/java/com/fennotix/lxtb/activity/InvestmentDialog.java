/*
 * Two-button dialog activity: cancel just closes it, and confirm opens the phone dialer prefilled
 * with the number shown in its mobile text view, then closes.
 */
package com.fennotix.lxtb.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fennotix.lxtb.R;

public class InvestmentDialog extends Activity implements View.OnClickListener {

    private TextView mMobileTxt, mCancelTxt, mCallTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip_double_button);
        initUI();
    }

    /**
     * Both buttons route to this activity's onClick, which tells them apart by view id.
     */
    private void initUI() {
        mMobileTxt = (TextView) findViewById(R.id.dialog_mobile_txt);
        mCancelTxt = (TextView) findViewById(R.id.dialog_cancel_btn);
        mCallTxt = (TextView) findViewById(R.id.dialog_sure_btn);

        mCancelTxt.setOnClickListener(this);
        mCallTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_cancel_btn:
                finish();
                break;
            case R.id.dialog_sure_btn:
                // Trimming drops whitespace around the shown number; ACTION_DIAL only fills in the
                // dialer and places no call.
                Uri uri = Uri.parse("tel:" + mMobileTxt.getText().toString().trim());
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
                finish();
                break;
        }
    }
}
