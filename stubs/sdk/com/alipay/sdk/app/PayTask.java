// Stand-in for the Alipay SDK's pay task (not served by any registry here). No Alipay client or
// account is on this machine: every payment ends unpaid, as cancelled by the user.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        return result;
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
