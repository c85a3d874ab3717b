/*
 * Hands a trade number to the UnionPay SDK, which opens its PayActivity from the given activity,
 * passing two null arguments and the fixed string "00".
 */
package com.fennotix.lxtb.pay.unionpay;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class UnionPay {

	public void startPay(Activity context, String trade_no) {
		
		UPPayAssistEx.startPayByJAR(context, PayActivity.class, null, null, trade_no,"00");
	}

}
