/*
 * Robolectric tests for collecting payment by a typed order number and through the scanner intent,
 * run against the ServerTestBase test server. Colored parts of the confirmation tip are compared
 * in bracket form, so one string checks both the text and what is highlighted.
 */
package com.fennotix.lxtb;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.fennotix.lxtb.activity.GatheringActivity;
import com.fennotix.lxtb.activity.GatheringTipActivity;
import com.fennotix.lxtb.activity.ScanPaymentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collect payment by scanning and by order number. */
public class GatheringTest extends ServerTestBase {

    /** The tip's text with the parts that are highlighted, in [brackets]. */
    private static String highlighted(GatheringTipActivity tip) {
        Spanned text = (Spanned) ((TextView) tip.findViewById(R.id.dialog_txt)).getText();
        StringBuilder marked = new StringBuilder(text);
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Inserting each end bracket before its start bracket keeps the start offset valid.
        // Walking the spans backwards does the same across spans when they come in text order.
        for (int i = spans.length - 1; i >= 0; i--) {
            marked.insert(text.getSpanEnd(spans[i]), ']').insert(text.getSpanStart(spans[i]), '[');
        }
        return marked.toString();
    }

    @Test
    public void orderNumberShowsBuyerAndAmountHighlighted() {
        logIn("merchant", "123456");
        GatheringActivity gathering = launch(GatheringActivity.class);
        type(gathering, R.id.gathering_num_edt, "20261201001");
        click(gathering, R.id.gathering_check_btn);
        GatheringTipActivity tip = next(gathering, GatheringTipActivity.class);
        // The amount is shown with two decimals, and both the name and the amount are highlighted.
        assertEquals("顾客“[王小明]”本单还需支付：[128.50]元，请确认收款。", highlighted(tip));
    }

    @Test
    public void scannedOrderIsCollectedOnce() throws Exception {
        logIn("merchant", "123456");
        ScanPaymentActivity scan = launch(ScanPaymentActivity.class);
        // The screen starts the scanner itself; the test answers as the scanner would, with the
        // order number in SCAN_RESULT.
        Intent scanner = shadowOf(scan).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        shadowOf(scan).receiveResult(scanner, android.app.Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "20261201002"));
        GatheringTipActivity tip = next(scan, GatheringTipActivity.class);
        assertEquals("顾客“[李娜]”本单还需支付：[66.00]元，请确认收款。", highlighted(tip));
        click(tip, R.id.dialog_btn);
        assertTrue(tip.isFinishing());
        // On the server, order index 1 is the scanned order, and it is now marked collected.
        assertTrue(server.seller("merchant").getJSONArray("orders").getJSONObject(1).getBoolean("collected"));

        GatheringActivity gathering = launch(GatheringActivity.class);
        // A collected order gets the same message as an unknown one, and no tip opens.
        type(gathering, R.id.gathering_num_edt, "20261201002");
        click(gathering, R.id.gathering_check_btn);
        waitForToast("订单不存在或已付款");
        assertNull(shadowOf(gathering).getNextStartedActivity());
    }

    @Test
    public void buyerNameHoldingTheUnitIsHighlightedWhole() {
        // The name contains the currency character 元, and nonPayment 2399 shows as 23.99, so the
        // amount is given in cents. The whole name must still be one highlighted span.
        GatheringTipActivity tip = launch(GatheringTipActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GatheringTipActivity.class).putExtra("nickName", "李元芳").putExtra("nonPayment", "2399"));
        assertEquals("顾客“[李元芳]”本单还需支付：[23.99]元，请确认收款。", highlighted(tip));
    }

    @Test
    public void emptyOrUnknownOrderNumberIsRefused() {
        logIn("merchant", "123456");
        GatheringActivity gathering = launch(GatheringActivity.class);
        int before = server.requestCount();
        // An empty number gives a toast and sends no request; an unknown number gets the server's
        // message and the screen stays open.
        click(gathering, R.id.gathering_check_btn);
        assertEquals(string(R.string.gathering_edt_null), ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(before, server.requestCount());
        type(gathering, R.id.gathering_num_edt, "20261201999");
        click(gathering, R.id.gathering_check_btn);
        waitForToast("订单不存在或已付款");
        assertFalse(gathering.isFinishing());
    }

    @Test
    public void serverErrorPageClosesTheWaitingDialog() throws Exception {
        logIn("merchant", "123456");
        GatheringActivity gathering = launch(GatheringActivity.class);
        // With an error page in place of JSON, the waiting dialog must close and the network error
        // must be toasted.
        serveErrorPage();
        type(gathering, R.id.gathering_num_edt, "20261201001");
        click(gathering, R.id.gathering_check_btn);
        waitForToast(string(R.string.login_network_error));
        assertTrue(dialogClosed());
    }
}
