/*
 * Collects a payment by an order number read from an external barcode scanner. onCreate starts the
 * scanner, and a successful scan result is passed, with the stored session id, to the inherited
 * receving method.
 */
package com.fennotix.lxtb.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fennotix.lxtb.R;
import com.fennotix.lxtb.util.SaveValueToShared;

/**
 * 扫码收款：由扫码程序读出订单号，再按订单号收款
 */
public class ScanPaymentActivity extends GatheringActivity {

    private static final int REQUEST_SCAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar(R.string.scan_title);
        // A non-null bundle means the activity was recreated, for example after a rotation, so the
        // scanner has already been started and is not launched again.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_SCAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a result without data does nothing and leaves the screen open.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            String id = SaveValueToShared.getStringValueFromSharedPreference(this, "com.fennotix.lxtb_preference", "sessionID", "");
            receving(id, data.getStringExtra("SCAN_RESULT"));
        }
    }
}
