/*
 * Robolectric tests for the bank-card screens, run against the test server from ServerTestBase.
 * They check the card list by its row count: one row for the add entry alone, two for a card plus
 * the unbind button. They confirm server state with direct serverCall requests. The validation
 * test also checks that rejected input sends no request, and the last test feeds a non-JSON error
 * page.
 */
package com.fennotix.lxtb;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennotix.lxtb.activity.AddBankActivity;
import com.fennotix.lxtb.activity.AddBankDetialActivity;
import com.fennotix.lxtb.activity.OneButtonTipActivity;
import com.fennotix.lxtb.activity.PersonalActivity;
import com.fennotix.lxtb.activity.UnBindDialog;
import com.fennotix.lxtb.util.CheckIdCard;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Bind and unbind the bank card, with the card checks. */
public class BankCardTest extends ServerTestBase {

    @Test
    public void bindCardFromPersonalScreen() throws Exception {
        // This account starts with no card, so the list shows only the add entry.
        logIn("newshop", "654321");
        PersonalActivity personal = launch(PersonalActivity.class);
        click(personal, R.id.personal_bind_layout);
        ActivityController<AddBankActivity> bank = Robolectric.buildActivity(AddBankActivity.class,
                nextIntent(personal)).setup();
        View add = rows(bank.get().findViewById(R.id.add_bank_recycler), 1).getChildAt(0);
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_card_layout).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.add_bank_msg_layout).getVisibility());
        assertTrue(add.findViewById(R.id.add_card_layout).performClick());

        AddBankDetialActivity detail = next(bank.get(), AddBankDetialActivity.class);
        type(detail, R.id.add_detial_name_edt, "李四");
        type(detail, R.id.add_detial_id_card_edt, "11010119900101123X");
        // This number passes the Luhn check, as the checkBankCard test also asserts.
        type(detail, R.id.add_detial_card_edt, "6222020200112233446");
        click(detail, R.id.add_detial_bind_btn);
        waitUntil(detail::isFinishing);
        // Reads the binding straight from the server, apart from any screen.
        JSONObject card = serverCall("getBoundBankCard?sessionID=" + pref("sessionID")).getJSONObject("data");
        assertEquals("6222020200112233446", card.getString("cardID"));
        assertEquals("李四", card.getString("name"));

        // Pausing and resuming runs onResume, which reloads the card and rebuilds the list with
        // two rows.
        bank.pause().resume();
        RecyclerView list = rows(bank.get().findViewById(R.id.add_bank_recycler), 2);
        assertEquals("6222020200112233446", text(list.getChildAt(0), R.id.add_item_bank_txt));
        assertEquals("李四", text(list.getChildAt(0), R.id.add_item_bank_msg_txt));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.add_unbind_btn).getVisibility());
    }

    @Test
    public void unbindCardRefreshesToAddEntry() throws Exception {
        // This account starts with a bound card, so the second row holds the unbind button.
        logIn("merchant", "123456");
        AddBankActivity bank = launch(AddBankActivity.class);
        View unbindRow = rows(bank.findViewById(R.id.add_bank_recycler), 2).getChildAt(1);
        assertTrue(unbindRow.findViewById(R.id.add_unbind_btn).performClick());
        UnBindDialog dialog = next(bank, UnBindDialog.class);
        click(dialog, R.id.dialog_sure_btn);
        OneButtonTipActivity tip = next(dialog, OneButtonTipActivity.class);
        assertEquals(string(R.string.unbind_tips_success_msg), text(tip.getWindow().getDecorView(), R.id.dialog_txt));
        // The list drops to the single add row while the bank screen stays open, with no resume in
        // between.
        View add = rows(bank.findViewById(R.id.add_bank_recycler), 1).getChildAt(0);
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_card_layout).getVisibility());
        // An empty data object is how the server reports that no card is bound.
        assertEquals(0, serverCall("getBoundBankCard?sessionID=" + pref("sessionID")).getJSONObject("data").length());
    }

    @Test
    public void cardDetailsAreCheckedBeforeBinding() {
        logIn("newshop", "654321");
        AddBankDetialActivity detail = launch(AddBankDetialActivity.class);
        // Taken before any click, so the final comparison shows that none of the rejected attempts
        // sent a request.
        int before = server.requestCount();
        // Empty fields are reported first, in the order name, id card, card number, each with its
        // own toast.
        click(detail, R.id.add_detial_bind_btn);
        assertEquals("请填写持卡人姓名!", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.add_detial_name_edt, "李四");
        click(detail, R.id.add_detial_bind_btn);
        assertEquals("请填写身份证号码!", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.add_detial_id_card_edt, "11010119900101123X");
        click(detail, R.id.add_detial_bind_btn);
        assertEquals("请填写银行卡号!", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.add_detial_card_edt, "6222020200112233446");

        // Format checks follow: a name that is not 2 to 4 Chinese characters, then a 16-character
        // id card, then a card number that fails Luhn.
        type(detail, R.id.add_detial_name_edt, "Li Si");
        click(detail, R.id.add_detial_bind_btn);
        assertEquals("持卡人姓名格式为2-4个汉字!", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.add_detial_name_edt, "李四");
        type(detail, R.id.add_detial_id_card_edt, "1101011990010112");
        click(detail, R.id.add_detial_bind_btn);
        assertEquals("身份证号码格式有误!", ShadowToast.getTextOfLatestToast());
        // A 15-digit id card is accepted, so the next failure is the card number. Changing its
        // last digit from 6 to 5 lowers the Luhn sum by one, so the sum no longer ends in 0.
        type(detail, R.id.add_detial_id_card_edt, "110101900101123");
        type(detail, R.id.add_detial_card_edt, "6222020200112233445");
        click(detail, R.id.add_detial_bind_btn);
        assertEquals("银行卡号输入有误!", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(before, server.requestCount());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void bankCardNumberNeedsDigitsAndLuhnCheckDigit() {
        // Counting from the right, every second digit is doubled. 4111111111111111 sums to 30 and
        // passes; ending in 2 instead gives 31 and fails.
        assertTrue(CheckIdCard.checkBankCard("6222020200112233446"));
        assertTrue(CheckIdCard.checkBankCard("4111111111111111"));
        assertFalse(CheckIdCard.checkBankCard("4111111111111112"));
        // Dashes and the empty string fail the digits-only pattern.
        assertFalse(CheckIdCard.checkBankCard("4111-1111-1111-1111"));
        assertFalse(CheckIdCard.checkBankCard(""));
    }

    @Test
    public void serverErrorPageClosesTheUnbindDialog() throws Exception {
        logIn("merchant", "123456");
        UnBindDialog dialog = launch(UnBindDialog.class);
        // From here the reply is not JSON; the test expects the network-error toast and a closed
        // waiting dialog.
        serveErrorPage();
        click(dialog, R.id.dialog_sure_btn);
        waitForToast(string(R.string.login_network_error));
        assertTrue(dialogClosed());
    }
}
