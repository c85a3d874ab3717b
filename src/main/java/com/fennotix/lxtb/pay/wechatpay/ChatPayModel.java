package com.fennotix.lxtb.pay.wechatpay;

/**
 * 微信支付签名的一个参数
 */
public class ChatPayModel {

	private String theName;
	private String theValue;

	public ChatPayModel(String name, String value) {
		this.theName = name;
		this.theValue = value;
	}

	public String getTheName() {
		return theName;
	}

	public String getTheValue() {
		return theValue;
	}
}
