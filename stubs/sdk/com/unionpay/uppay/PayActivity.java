// Stand-in for the UnionPay plug-in's pay screen (not served by any registry here). No bank is
// reached from this machine: it says the payment was cancelled, answers pay_result "cancel" and closes.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "银联支付已取消", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
