/*
 * Robolectric tests for withdrawing cash, run against the ServerTestBase test server, with the
 * screen opened from the main screen's top grid or launched directly. They cover the balance and
 * card shown and how a withdrawal changes the server's balance and funds list. They also cover the
 * amount checks that run before any request, a card bound while the screen is open, server error
 * pages, and an account with no card.
 */
package com.fennotix.lxtb;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.fennotix.lxtb.activity.CashActivity;
import com.fennotix.lxtb.activity.OneButtonTipActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Withdraw cash, with the amount rules. */
public class CashTest extends ServerTestBase {

    /**
     * Logs in and opens the cash screen from tile 3 of the top grid, the withdraw entry in
     * TOP_ICONS order. A non-empty balance text marks the load as finished.
     */
    private CashActivity openCash(String name, String password) {
        MainActivity main = logIn(name, password);
        GridView tiles = main.findViewById(R.id.main_top_grid);
        tiles.getAdapter().getView(3, null, tiles).performClick();
        CashActivity cash = next(main, CashActivity.class);
        waitUntil(() -> !text(cash.getWindow().getDecorView(), R.id.recharge_balance_txt).isEmpty());
        return cash;
    }

    @Test
    public void withdrawShowsBalanceAndCardAndLowersBalance() throws Exception {
        CashActivity cash = openCash("merchant", "123456");
        assertEquals("可提现余额：1500.0元", text(cash.getWindow().getDecorView(), R.id.recharge_balance_txt));
        View card = rows(cash.findViewById(R.id.cash_recycler), 1).getChildAt(0);
        assertEquals("6222020200112233446", text(card, R.id.cash_item_bank_txt));
        assertEquals("张三", text(card, R.id.cash_item_bank_msg_txt));
        // No log line may contain the card number.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("6222020200112233446"));
        }

        // 100.5 is 10050 in cents, so the server balance drops from 150000 to 139950 and the
        // newest funds entry reads -10050.
        type(cash, R.id.recharge_money_edt, "100.5");
        click(cash, R.id.cash_submit_btn);
        OneButtonTipActivity tip = next(cash, OneButtonTipActivity.class);
        assertEquals(string(R.string.cash_tips_msg), text(tip.getWindow().getDecorView(), R.id.dialog_txt));
        JSONObject seller = serverCall("getSellerInfo?sessionID=" + pref("sessionID")).getJSONObject("data");
        assertEquals("139950", seller.getString("balance"));
        JSONObject funds = serverCall("getTopUpListForBuyer?page=1&type=0&sessionID=" + pref("sessionID"));
        assertEquals("-10050", funds.getJSONObject("data").getJSONArray("dataList").getJSONObject(0).getString("price"));
    }

    @Test
    public void amountIsCheckedAgainstPatternZeroAndBalance() {
        CashActivity cash = openCash("merchant", "123456");
        settle();
        // Counted after settling, so the screen's initial loads are not included.
        int before = server.requestCount();
        // Checks run in this order: empty amount, a pattern that rejects three decimals, zero,
        // then more than the 1500.0 balance; 1500.01 is one cent over.
        click(cash, R.id.cash_submit_btn);
        assertEquals(string(R.string.cash_money_null), ShadowToast.getTextOfLatestToast());
        type(cash, R.id.recharge_money_edt, "1.234");
        click(cash, R.id.cash_submit_btn);
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
        type(cash, R.id.recharge_money_edt, "0.00");
        click(cash, R.id.cash_submit_btn);
        assertEquals("提现金额必须大于0", ShadowToast.getTextOfLatestToast());
        type(cash, R.id.recharge_money_edt, "1500.01");
        click(cash, R.id.cash_submit_btn);
        assertEquals(string(R.string.cash_money_big), ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(before, server.requestCount());
        assertFalse(cash.isFinishing());
    }

    @Test
    public void cardBoundWhileTheScreenIsOpenIsTheOneWithdrawnTo() {
        MainActivity main = logIn("merchant", "123456");
        // Unbinding on the server first makes the screen open with only the add row.
        serverCall("unBindingBankCard?sessionID=" + pref("sessionID"));
        GridView tiles = main.findViewById(R.id.main_top_grid);
        tiles.getAdapter().getView(3, null, tiles).performClick();
        ActivityController<CashActivity> cash = Robolectric.buildActivity(CashActivity.class, nextIntent(main)).setup();
        rows(cash.get().findViewById(R.id.cash_recycler), 1);
        // Binds a card through the server while the screen is open; the name parameter is
        // URL-encoded UTF-8.
        serverCall("bindBankCard?cardID=6222020200112233446&certifID=110101199001011234&name=%E5%BC%A0%E4%B8%89&sessionID="
                + pref("sessionID"));
        // Resuming reloads the card, and the withdrawal must then go through to it.
        cash.pause().resume();
        RecyclerView list = findRecycler(cash.get().findViewById(R.id.cash_recycler));
        waitUntil(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.cash_item_bank_txt).length() > 0);
        type(cash.get(), R.id.recharge_money_edt, "10");
        click(cash.get(), R.id.cash_submit_btn);
        next(cash.get(), OneButtonTipActivity.class);
    }

    @Test
    public void serverErrorPageClosesTheWaitingDialogs() throws Exception {
        MainActivity main = logIn("merchant", "123456");
        // From here every reply is an error page. That holds for the screen opened from the tile
        // and for one launched with empty card extras, and each must close its waiting dialog.
        serveErrorPage();
        GridView tiles = main.findViewById(R.id.main_top_grid);
        tiles.getAdapter().getView(3, null, tiles).performClick();
        waitUntil(ServerTestBase::dialogClosed);
        launch(CashActivity.class, new Intent().putExtra("cardID", "").putExtra("name", ""));
        waitUntil(ServerTestBase::dialogClosed);
        assertEquals(string(R.string.login_network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutCardTheListOffersToAddOneAndWithdrawIsRefused() {
        // This account has no card, so the single row shows the add layout and the withdrawal is
        // refused with the no-card toast.
        CashActivity cash = openCash("newshop", "654321");
        View add = rows(cash.findViewById(R.id.cash_recycler), 1).getChildAt(0);
        assertEquals(View.VISIBLE, add.findViewById(R.id.cash_item_add_layout).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.cash_item_layout).getVisibility());
        type(cash, R.id.recharge_money_edt, "10");
        click(cash, R.id.cash_submit_btn);
        assertEquals(string(R.string.cash_bank_null), ShadowToast.getTextOfLatestToast());
    }
}
