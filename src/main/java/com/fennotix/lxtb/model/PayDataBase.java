/*
 * Read-only holder for a top-up order with getters and no setters. Each payment channel uses only
 * some of the fields, and any field left unset reads as null.
 */
package com.fennotix.lxtb.model;

/**
 * 充值订单：支付宝用 shopName、orderId、callbackUrl，微信用 prepay_id，银联用 tn
 */
public class PayDataBase {

    private String shopName;
    private String orderId;
    private String callbackUrl;
    private String prepay_id;
    private String tn;

    public String getShopName() {
        return shopName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getTn() {
        return tn;
    }
}
