/*
 * Checks start-up routing, login and the investment hotline against the test server. The launcher
 * intent resolves to MainActivity, which hands a logged-out user to LoginActivity and finishes. A
 * good login stores session preferences and shows the home grids. A wrong password, an empty
 * field, a network failure and a server error page each leave the user logged out, with a toast.
 * The hotline dialog either dials the number it shows or closes.
 */
package com.fennotix.lxtb;

import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.fennotix.lxtb.activity.ForgetPswActivity;
import com.fennotix.lxtb.activity.InvestmentDialog;
import com.fennotix.lxtb.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, log in, the investment hotline. */
public class LoginTest extends ServerTestBase {

    @Test
    public void launcherSendsLoggedOutUserToLogin() {
        // The launch intent is resolved from the package's manifest as the system would, then used
        // to start MainActivity itself.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fennotix.lxtb");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = launch(MainActivity.class, launch);
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginStoresSessionAndOpensHome() {
        MainActivity main = logIn("merchant", "123456");
        assertTrue(loggedIn());
        // The session id must be non-empty, and the inviter id stored at login comes from the
        // seeded account.
        assertFalse(pref("sessionID").isEmpty());
        assertEquals("A1001", pref("inviterID"));
        // The home screen shows 4 top tiles and 6 main tiles; ListsTest indexes into the main grid
        // of six.
        assertEquals(4, ((GridView) main.findViewById(R.id.main_top_grid)).getAdapter().getCount());
        assertEquals(6, ((GridView) main.findViewById(R.id.main_grid)).getAdapter().getCount());
        assertFalse(main.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_account_edt, "merchant");
        type(login, R.id.login_psw_edt, "wrong1");
        click(login, R.id.login_btn);
        waitForToast("用户名或密码错误");
        assertFalse(loggedIn());
        assertFalse(login.isFinishing());
        // A failed login starts no activity and keeps the login screen open.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsRefusedWithoutRequest() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_account_edt, "merchant");
        click(login, R.id.login_btn);
        // The empty password is caught on the device: the toast is already there with no wait, and
        // after settling the server has seen no request.
        assertEquals(string(R.string.login_isempty), ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(0, server.requestCount());
    }

    @Test
    public void networkFailureShowsNetworkError() {
        // The server is stopped before the screen opens, and is brought back at the end of the
        // test by restartServer.
        server.stop();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_account_edt, "merchant");
        type(login, R.id.login_psw_edt, "123456");
        click(login, R.id.login_btn);
        waitForToast(string(R.string.login_network_error));
        assertFalse(loggedIn());
        restartServer();
    }

    @Test
    public void serverErrorPageClosesTheDialogWithNetworkError() throws Exception {
        serveErrorPage();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_account_edt, "merchant");
        type(login, R.id.login_psw_edt, "123456");
        click(login, R.id.login_btn);
        waitForToast(string(R.string.login_network_error));
        // Besides the toast, the waiting dialog must be closed after the error page.
        assertTrue(dialogClosed());
    }

    @Test
    public void hotlineCallsTheNumberAndCancelCloses() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.login_investment_txt);
        InvestmentDialog dialog = next(login, InvestmentDialog.class);
        // The number is read from the dialog rather than fixed here, and the dial intent must
        // carry it as a tel: URI.
        String number = text(dialog.getWindow().getDecorView(), R.id.dialog_mobile_txt);
        click(dialog, R.id.dialog_sure_btn);
        Intent dial = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:" + number), dial.getData());
        assertTrue(dialog.isFinishing());

        InvestmentDialog again = launch(InvestmentDialog.class);
        click(again, R.id.dialog_cancel_btn);
        assertTrue(again.isFinishing());
        // Cancel closes the dialog without starting anything.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordEntryOpensItsScreen() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.login_forget_txt);
        next(login, ForgetPswActivity.class);
    }
}
