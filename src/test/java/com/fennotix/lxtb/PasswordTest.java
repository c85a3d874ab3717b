/*
 * Covers the forgotten-password flow, which requests an SMS code and then sets a new password, and
 * the logged-in password change. Success is shown by logging in with the new password against the
 * test server. Refused input is shown by toasts and by request counts that do not change. The last
 * test checks that a server error page closes the waiting dialog on all three forms.
 */
package com.fennotix.lxtb;

import android.content.Intent;

import com.fennotix.lxtb.activity.FixPswActivity;
import com.fennotix.lxtb.activity.ForgetPswActivity;
import com.fennotix.lxtb.activity.LoginActivity;
import com.fennotix.lxtb.activity.PersonalActivity;
import com.fennotix.lxtb.activity.ResetNewPswActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forgotten password and the password change, with their input rules. */
public class PasswordTest extends ServerTestBase {

    @Test
    public void forgottenPasswordIsResetWithSmsCode() {
        ForgetPswActivity forget = launch(ForgetPswActivity.class);
        // Next starts disabled and becomes enabled only once a code has been requested and
        // answered.
        assertFalse(forget.findViewById(R.id.psw_next_btn).isEnabled());
        type(forget, R.id.psw_mobile_edt, "13800000001");
        click(forget, R.id.psw_mobile_btn);
        waitUntil(() -> forget.findViewById(R.id.psw_next_btn).isEnabled());
        // The code is read back from the test server for this number instead of being typed as a
        // fixed value.
        type(forget, R.id.psw_code_edt, server.sentCode("13800000001"));
        click(forget, R.id.psw_next_btn);
        ResetNewPswActivity reset = next(forget, ResetNewPswActivity.class);
        type(reset, R.id.psw_new_edt, "newpass1");
        type(reset, R.id.psw_again_edt, "newpass1");
        click(reset, R.id.psw_submit_btn);
        // Submitting returns to the login screen and finishes both password screens.
        next(reset, LoginActivity.class);
        assertTrue(reset.isFinishing());
        assertTrue(forget.isFinishing());
        logIn("merchant", "newpass1");
    }

    @Test
    public void forgottenPasswordRefusesEmptyUnknownAndWrongInput() {
        ForgetPswActivity forget = launch(ForgetPswActivity.class);
        // An empty mobile number is refused at once with a local toast, and no request is sent.
        click(forget, R.id.psw_mobile_btn);
        assertEquals(string(R.string.psw_mobile_null_tips), ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(0, server.requestCount());

        // An unregistered number gets the server's message, and Next stays disabled.
        type(forget, R.id.psw_mobile_edt, "13900000000");
        click(forget, R.id.psw_mobile_btn);
        waitForToast("该手机号未注册");
        assertFalse(forget.findViewById(R.id.psw_next_btn).isEnabled());

        type(forget, R.id.psw_mobile_edt, "13800000001");
        click(forget, R.id.psw_mobile_btn);
        waitUntil(() -> forget.findViewById(R.id.psw_next_btn).isEnabled());
        click(forget, R.id.psw_next_btn);
        assertEquals(string(R.string.psw_code_null_tips), ShadowToast.getTextOfLatestToast());
        String code = server.sentCode("13800000001");
        // This picks a code sure to differ from the one sent: "111111" if the sent code is
        // "000000", otherwise "000000".
        type(forget, R.id.psw_code_edt, code.equals("000000") ? "111111" : "000000");
        click(forget, R.id.psw_next_btn);
        waitForToast("验证码错误");
        assertEquals(null, shadowOf(forget).getNextStartedActivity());
    }

    @Test
    public void newPasswordMustBeFilledWellFormedAndRepeated() {
        // The reset screen is launched directly with the mobile extra that the forget screen would
        // pass; setClassName makes the component explicit.
        ResetNewPswActivity reset = launch(ResetNewPswActivity.class,
                new Intent().setClassName("com.fennotix.lxtb", ResetNewPswActivity.class.getName())
                        .putExtra("mobile", "13800000001"));
        // The checks are shown in order. An empty field is refused, "abc12" fails the format
        // check, and "abc123" passes the format but differs from its repeat "abc124".
        click(reset, R.id.psw_submit_btn);
        assertEquals(string(R.string.psw_new_null), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.psw_new_edt, "abc12");
        click(reset, R.id.psw_submit_btn);
        assertEquals(string(R.string.psw_new_format), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.psw_new_edt, "abc123");
        type(reset, R.id.psw_again_edt, "abc124");
        click(reset, R.id.psw_submit_btn);
        assertEquals(string(R.string.psw_again_different), ShadowToast.getTextOfLatestToast());
        settle();
        // None of the three refusals sent a request.
        assertEquals(0, server.requestCount());
    }

    @Test
    public void passwordChangeReplacesTheOldOne() {
        logIn("merchant", "123456");
        PersonalActivity personal = launch(PersonalActivity.class);
        click(personal, R.id.personal_reset_layout);
        FixPswActivity fix = next(personal, FixPswActivity.class);
        type(fix, R.id.fix_psw_old_edt, "123456");
        type(fix, R.id.fix_psw_new_edt, "abc789");
        type(fix, R.id.fix_psw_again_edt, "abc789");
        click(fix, R.id.fix_psw_btn);
        // The change screen finishes once the server accepts the change.
        waitUntil(fix::isFinishing);

        // The old password is now refused with the server's message, and the new one logs in.
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_account_edt, "merchant");
        type(login, R.id.login_psw_edt, "123456");
        click(login, R.id.login_btn);
        waitForToast("用户名或密码错误");
        logIn("merchant", "abc789");
    }

    @Test
    public void passwordChangeRefusesEmptyAndWrongOldPassword() {
        logIn("merchant", "123456");
        FixPswActivity fix = launch(FixPswActivity.class);
        // The baseline is taken after login, because login has already sent requests.
        int before = server.requestCount();
        click(fix, R.id.fix_psw_btn);
        assertEquals(string(R.string.psw_old_null), ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(before, server.requestCount());

        // A wrong old password gets the server's message, and the screen stays open.
        type(fix, R.id.fix_psw_old_edt, "654321");
        type(fix, R.id.fix_psw_new_edt, "abc789");
        type(fix, R.id.fix_psw_again_edt, "abc789");
        click(fix, R.id.fix_psw_btn);
        waitForToast("原密码错误");
        assertFalse(fix.isFinishing());
    }

    @Test
    public void serverErrorPageClosesTheWaitingDialogs() throws Exception {
        logIn("merchant", "123456");
        // All three screens are launched while the server still answers normally, so only the
        // submitted requests meet the error page.
        ForgetPswActivity forget = launch(ForgetPswActivity.class);
        ResetNewPswActivity reset = launch(ResetNewPswActivity.class,
                new Intent().setClassName("com.fennotix.lxtb", ResetNewPswActivity.class.getName())
                        .putExtra("mobile", "13800000001"));
        FixPswActivity fix = launch(FixPswActivity.class);
        serveErrorPage();
        type(forget, R.id.psw_mobile_edt, "13800000001");
        click(forget, R.id.psw_mobile_btn);
        waitUntil(ServerTestBase::dialogClosed);
        type(reset, R.id.psw_new_edt, "newpass1");
        type(reset, R.id.psw_again_edt, "newpass1");
        click(reset, R.id.psw_submit_btn);
        waitUntil(ServerTestBase::dialogClosed);
        type(fix, R.id.fix_psw_old_edt, "123456");
        type(fix, R.id.fix_psw_new_edt, "abc789");
        type(fix, R.id.fix_psw_again_edt, "abc789");
        click(fix, R.id.fix_psw_btn);
        waitUntil(ServerTestBase::dialogClosed);
        // After the error, the change screen must stay open.
        assertFalse(fix.isFinishing());
    }
}
