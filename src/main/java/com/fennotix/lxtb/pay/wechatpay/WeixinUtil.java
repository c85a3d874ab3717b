/*
 * Static shortcut that builds a WXBase for the context and sends a payment request, using the url
 * argument as the prepay id.
 */
package com.fennotix.lxtb.pay.wechatpay;

import android.content.Context;

public class WeixinUtil {

	public static void payToWeixin(Context mContext,String url) {
		WXBase wxPay = new WXBase(mContext);
		wxPay.genPayReq(url);
	}
	

}
