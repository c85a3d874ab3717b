/*
 * Static shortcut that creates a UnionPay and starts payment for the given trade number.
 */
package com.fennotix.lxtb.pay.unionpay;

import android.app.Activity;

public class UnionPayUtil {
	
	public static void unionPay(Activity context, String sn) {
		UnionPay mUnionPay = new UnionPay();

		mUnionPay.startPay(context, sn);
	}
}
