// Stand-in for the WeChat open SDK (not served by any registry here). There is no WeChat client on
// this machine: registering records the app id and succeeds, the client is never installed, and a
// request is never delivered.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    /** The app id last registered, as the client would keep it. */
    public static volatile String registeredAppId;
    /** The request last handed over, which the client would have received. */
    public static volatile PayReq sentReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                sentReq = req;
                return false;
            }
        };
    }
}
