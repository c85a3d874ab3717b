/*
 * Starts or checks an Alipay payment through static entry points. Each entry point builds a new
 * AliPayBase around the caller's context and callback and makes one call on it. The pay overloads
 * differ only in what they put in the five pay arguments. getOutTradeNo builds a 15-character
 * trade number from a timestamp and a random suffix.
 */
package com.fennotix.lxtb.pay.alipay;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AliPayUtil {

	public static void payCommit(Context mContext,String orderid,String name,String price,String desc,String notifyUrl,AliPayBase.AliPayCallback callback){
		AliPayBase alipay=new AliPayBase(mContext,callback);
		alipay.pay(orderid, name, price, desc, notifyUrl);
	}
	
	public static void checkCommit(Context mContext,AliPayBase.AliPayCallback callback){
		AliPayBase alipay=new AliPayBase(mContext,callback);
		alipay.check();
	}
	
	/**
	 * Logs the inputs, then passes a fixed label joined with name first, productname second,
	 * prices third, name again fourth and desc fifth.
	 */
	public static void payCommit(Context mContext,String productname,String name,String prices,String desc,AliPayBase.AliPayCallback callback){
		Log.e("smile", "payCommit ---- title = "+productname+"   tradeNo = "+name+" url = "+desc);
		AliPayBase alipay = new AliPayBase(mContext, callback);
		alipay.pay("优选商城订单 - 订单号:"+name,productname, prices, name, desc);
	}
	
	/**
	 * Uses the fixed amount string "0.01" and a fresh getOutTradeNo value, with name in both of
	 * the first two slots.
	 */
	public static void payCommit(Context mContext,String name,String desc,AliPayBase.AliPayCallback callback){
		AliPayBase alipay = new AliPayBase(mContext, callback);
		alipay.pay( name,name,"0.01", getOutTradeNo(), desc);
	}
	
	/**
	 * 获取商户订单号
	 */
	public static String getOutTradeNo(){
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);
		
		Random r = new Random();
		// Ten date digits plus five zero-padded random digits give exactly 15 characters, so the
		// substring keeps all of them. For example, 3 March 14:05:09 with random 42 gives
		// 030314050900042; within one second, only the random suffix tells two numbers apart.
		key = key + String.format(Locale.US, "%05d", r.nextInt(100000));
		key = key.substring(0, 15);
		return key;		
	}
}
