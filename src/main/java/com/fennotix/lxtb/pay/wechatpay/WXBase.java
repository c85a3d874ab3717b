/*
 * Builds and sends a WeChat app payment request. The constructor creates the SDK handle, registers
 * the app and warns when WeChat is not installed. genPayReq then fills the instance's single
 * PayReq from the given prepay id, signs it and sends it. The signature is an upper-case MD5 over
 * the fields in name order followed by the key.
 */
package com.fennotix.lxtb.pay.wechatpay;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fennotix.lxtb.util.MD5;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class WXBase {

	/**
	 * WX_APP_ID is also used by AppRegister. WX_APP_SECRET is appended to every signature string
	 * that genAppSign builds.
	 */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String WX_APP_SECRET = "YOUR_WX_API_KEY";
	public static final String WX_MCH_ID = "YOUR_WX_MCH_ID";

	/** 微信 */
	public IWXAPI api;
	private boolean isWXAppInstall;
	private PayReq req;
	
	public WXBase(Context context) {

		api = WXAPIFactory.createWXAPI(context,null);
		req = new PayReq();
		// The install check and its toast run only when registerApp returns true; a failed
		// registration only prints to standard output.
		if (!api.registerApp(WX_APP_ID)) {
			System.out.println("失败--------------------------");
		} else {
			isWXAppInstall = api.isWXAppInstalled();
			if (!isWXAppInstall) {
				Toast.makeText(context, "没有安装微信客户端，请安装后支付！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private String genNonceStr() {
		Random random = new Random();
		// The nonce is the MD5 hex of a random number below 10000, so there are at most 10000
		// distinct nonces.
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
				.getBytes());
	}

	/** 生成签名并发送支付请求 */
	public void genPayReq(String prepayid) {

		req.appId = WX_APP_ID;
		req.partnerId = WX_MCH_ID;
		req.prepayId = prepayid;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());

		// genAppSign joins entries in list order without sorting, so this alphabetical order is
		// exactly the order that gets signed.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = genAppSign(signParams);
		api.sendReq(req);
		System.out.println("over--------------");
	}
	private long  genTimeStamp() {
		// Seconds since the epoch, not milliseconds.
		return System.currentTimeMillis()/1000;
	}

	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		// Produces appid=…&noncestr=…&package=…&partnerid=…&prepayid=…&timestamp=…& and then key=
		// plus WX_APP_SECRET, whose MD5 hex is upper-cased.
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(WX_APP_SECRET);

		String appSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}
}
