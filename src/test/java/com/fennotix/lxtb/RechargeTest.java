/*
 * Drives the recharge screen through WeChat, Alipay and UnionPay. Each test checks the top-up the
 * test server recorded and what the payment SDK received. recharge() logs in, picks a channel,
 * types an amount and submits. lastTopup reads the newest top-up from the server's record for the
 * seller. The last test checks that amounts are validated on the device before any request is
 * sent.
 */
package com.fennotix.lxtb;

import android.content.Intent;
import android.view.View;

import com.fennotix.lxtb.activity.RechargeActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Recharge through WeChat, Alipay and UnionPay, with the amount rules. */
public class RechargeTest extends ServerTestBase {

    private RechargeActivity recharge(int payItem, String amount) {
        logIn("merchant", "123456");
        RechargeActivity recharge = launch(RechargeActivity.class);
        // A payItem of 0 skips the click and keeps the default channel, which the WeChat test
        // uses.
        if (payItem != 0) {
            click(recharge, payItem);
        }
        type(recharge, R.id.recharge_money_edt, amount);
        click(recharge, R.id.recharge_btn);
        return recharge;
    }

    /** The top-up order the server recorded last. */
    private JSONObject lastTopup() throws Exception {
        JSONArray topups = server.seller("merchant").getJSONArray("topups");
        // This takes the last array element, so it fails if no top-up was recorded.
        return topups.getJSONObject(topups.length() - 1);
    }

    @Test
    public void wechatSignsThePrepayOrderAndFindsNoClient() throws Exception {
        // The static field is cleared first, so only a request sent by this test can satisfy the
        // wait below.
        WXAPIFactory.sentReq = null;
        recharge(0, "10");
        waitForToast("没有安装微信客户端，请安装后支付！");
        waitUntil(() -> WXAPIFactory.sentReq != null);
        JSONObject topup = lastTopup();
        // The server records the amount scaled by 100: "10" becomes "1000", and "0.5" in the
        // Alipay test becomes "50".
        assertEquals("1000", topup.getString("amount"));
        assertEquals("1", topup.getString("payType"));
        PayReq req = WXAPIFactory.sentReq;
        assertEquals("wx" + topup.getString("orderId"), req.prepayId);
        // This rebuilds the signed string with its keys in alphabetical order and the key string
        // appended. The MD5 digest, formatted as 32 zero-padded uppercase hex digits, must equal
        // req.sign.
        String signed = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=Sign=WXPay&partnerid="
                + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp + "&key=YOUR_WX_API_KEY";
        byte[] digest = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032X", new BigInteger(1, digest)), req.sign);
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        RechargeActivity recharge = recharge(R.id.recharge_zhifubao_item_layout, "0.5");
        // Choosing Alipay shows its check mark and hides WeChat's.
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.recharge_zhifubao_check_img).getVisibility());
        assertEquals(View.GONE, recharge.findViewById(R.id.recharge_weixin_check_img).getVisibility());
        waitForToast("支付宝付款失败");
        assertEquals("50", lastTopup().getString("amount"));
        assertEquals("0", lastTopup().getString("payType"));
    }

    @Test
    public void unionPayOpensThePlugInWhichAnswersCancelled() throws Exception {
        RechargeActivity recharge = recharge(R.id.recharge_bank_item_layout, "20");
        Intent plugIn = nextIntent(recharge);
        // The UnionPay plug-in is opened with the recorded top-up's orderId as the "tn" extra.
        assertEquals(lastTopup().getString("orderId"), plugIn.getStringExtra("tn"));
        assertEquals("2", lastTopup().getString("payType"));
        // Launching the plug-in with that intent makes it answer "cancel", with a toast.
        PayActivity pay = launch(PayActivity.class, plugIn);
        assertEquals("银联支付已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("cancel", shadowOf(pay).getResultIntent().getStringExtra("pay_result"));
    }

    @Test
    public void serverErrorPageClosesTheWaitingDialog() throws Exception {
        logIn("merchant", "123456");
        RechargeActivity recharge = launch(RechargeActivity.class);
        // The error page is served only after the screen has opened, so only the submitted
        // recharge meets it.
        serveErrorPage();
        type(recharge, R.id.recharge_money_edt, "10");
        click(recharge, R.id.recharge_btn);
        waitUntil(ServerTestBase::dialogClosed);
    }

    @Test
    public void amountIsCheckedBeforeAnyRequest() {
        logIn("merchant", "123456");
        RechargeActivity recharge = launch(RechargeActivity.class);
        // The baseline is taken after login. The empty, non-numeric and zero amounts are then
        // refused in that order with local toasts, and no request is added.
        int before = server.requestCount();
        click(recharge, R.id.recharge_btn);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.recharge_money_edt, "abc");
        click(recharge, R.id.recharge_btn);
        assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.recharge_money_edt, "0.0");
        click(recharge, R.id.recharge_btn);
        assertEquals("充值金额必须大于0", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(before, server.requestCount());
    }
}
