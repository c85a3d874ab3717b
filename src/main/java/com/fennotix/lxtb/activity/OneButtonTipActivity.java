/*
 * Dialog-style screen with no title bar that shows the text from the "tips_msg" Intent extra and
 * closes when its single button is tapped.
 */
package com.fennotix.lxtb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fennotix.lxtb.R;

public class OneButtonTipActivity extends Activity{
    private TextView mSureTxt,mMsgTxt;
    private String msg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can only be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip_one_button);
        msg=getIntent().getStringExtra("tips_msg");
        mSureTxt=(TextView)findViewById(R.id.dialog_btn);
        mMsgTxt=(TextView)findViewById(R.id.dialog_txt);
        mMsgTxt.setText(msg);
        mSureTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns to the previous screen without setting any result.
                finish();
            }
        });
    }
}
