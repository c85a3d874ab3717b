/*
 * Shows a one-button tip whose text combines the "nickName" extra and the "nonPayment" extra, with
 * both values drawn in red. The amount arrives in hundredths and is divided by 100 before display,
 * and the button only closes the activity.
 */
package com.fennotix.lxtb.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fennotix.lxtb.R;

import java.text.DecimalFormat;

public class GatheringTipActivity extends Activity {

    private TextView mMsgTxt, mSureTxt;
    /**
     * The pattern keeps exactly two decimals and at least one integer digit, so 5/100 shows as
     * "0.05" and 12345/100 as "123.45".
     */
    DecimalFormat format = new DecimalFormat("##0.00");
    private String msg, money, name;
    private int start_money, end_money, start_name, end_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_transaction_tips);

        name = getIntent().getStringExtra("nickName");
        money = getIntent().getStringExtra("nonPayment");

        // "nonPayment" must be a numeric string; Double.valueOf throws on null or non-numeric
        // text.
        double price_temp = Double.valueOf(money) / 100;
        String formattedPrice = format.format(price_temp);
        mSureTxt = (TextView) findViewById(R.id.dialog_btn);
        mMsgTxt = (TextView) findViewById(R.id.dialog_txt);
        msg = getString(R.string.gathering_tips_msg_1) + name + getString(R.string.gathering_tips_msg_2) + formattedPrice + getResources().getString(R.string.gathering_tips_msg_3);

        // Span bounds come from marker strings in the resource texts. Each start skips the first
        // character of its opening marker and each end stops before its closing marker, so the
        // markers must occur in the built message, opener before closer, for setSpan to accept the
        // ranges.
        start_money = msg.indexOf(getString(R.string.gathering_key_1)) + 1;
        end_money = msg.lastIndexOf(getString(R.string.gathering_key_2));
        start_name = msg.indexOf(getString(R.string.gathering_key_3)) + 1;
        end_name = msg.indexOf(getString(R.string.gathering_key_4));

        SpannableStringBuilder style = new SpannableStringBuilder(msg);
        ForegroundColorSpan red = new ForegroundColorSpan(Color.RED);
        // A second span object is needed for the second range, because setting the same span
        // object again moves it instead of adding another.
        ForegroundColorSpan red1 = new ForegroundColorSpan(Color.RED);
        style.setSpan(red, start_name, end_name, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(red1, start_money, end_money, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mMsgTxt.setText(style);

        mSureTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
