/*
 * Checks what happens to the app's screens and stored login when a session ends, either by logging
 * out or because the server forgot it, plus the WeChat refresh broadcast and a logout that gets an
 * HTML error page. Each test logs in as "merchant" through the login screen, then drives later
 * screens through the ServerTestBase helpers. An expired session is made by restartServer, which
 * builds a new AppServer from the seed with no sessions, so any seller call then answers success
 * "2".
 */
package com.fennotix.lxtb;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.GridView;

import com.fennotix.lxtb.activity.LoginActivity;
import com.fennotix.lxtb.activity.OrderActivity;
import com.fennotix.lxtb.activity.PersonalActivity;
import com.fennotix.lxtb.pay.wechatpay.WXBase;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out, an expired session, the WeChat registration. */
public class SessionTest extends ServerTestBase {

    @Test
    public void logoutReturnsToLoginAndClosesHome() throws Exception {
        MainActivity main = logIn("merchant", "123456");
        // Kept before logging out, so the server can be asked afterwards whether this session
        // still exists.
        String session = pref("sessionID");
        click(main, R.id.main_personal_btn);
        // The intent main started is kept because receiveResult below must be given that same
        // intent to route the result back to main.
        Intent intent = nextIntent(main);
        PersonalActivity personal = launch(PersonalActivity.class, intent);
        click(personal, R.id.personal_login_out_btn);
        next(personal, LoginActivity.class);
        assertTrue(personal.isFinishing());
        assertFalse(loggedIn());
        // Hands personal's result code and intent to main's onActivityResult, as the system would
        // once personal closes, and main should then finish.
        shadowOf(main).receiveResult(intent, shadowOf(personal).getResultCode(), shadowOf(personal).getResultIntent());
        assertTrue(main.isFinishing());
        // AppServer answers "2" only when it holds no session for that id, so this shows the
        // logout call reached the server and removed the session.
        assertEquals("2", serverCall("getSellerInfo?sessionID=" + session).getString("success"));
    }

    @Test
    public void expiredSessionClosesScreensAndOpensLogin() {
        MainActivity main = logIn("merchant", "123456");
        restartServer();
        OrderActivity orders = launch(OrderActivity.class);
        next(orders, LoginActivity.class);
        assertFalse(loggedIn());
        assertTrue(orders.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void expiredSessionOnHomeTileOpensLogin() {
        MainActivity main = logIn("merchant", "123456");
        restartServer();
        GridView grid = main.findViewById(R.id.main_grid);
        // Builds the view of the tile at position 2 and clicks it directly, which does not depend
        // on the grid having laid out its children.
        grid.getAdapter().getView(2, null, grid).performClick();
        next(main, LoginActivity.class);
        // Home closes only after the server's answer arrives on another thread, so this waits
        // instead of asserting at once.
        waitUntil(main::isFinishing);
        assertFalse(loggedIn());
    }

    @Test
    public void wechatRefreshBroadcastRegistersTheApp() throws Exception {
        // registeredAppId is static and outlives each test, so it is cleared to make sure the
        // value checked below comes from this broadcast.
        WXAPIFactory.registeredAppId = null;
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
                .setPackage("com.fennotix.lxtb");
        // delivered as the system does to the manifest's receiver, which Robolectric does not register
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(refresh, 0);
        assertEquals(1, receivers.size());
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name)
                .getDeclaredConstructor().newInstance();
        receiver.onReceive(RuntimeEnvironment.getApplication(), refresh);
        // registerApp stores the id it is given in registeredAppId, so this proves the receiver
        // registered the app's own WeChat id.
        assertEquals(WXBase.WX_APP_ID, WXAPIFactory.registeredAppId);
    }

    @Test
    public void serverErrorPageClosesTheLogoutDialogAndKeepsTheSession() throws Exception {
        logIn("merchant", "123456");
        PersonalActivity personal = launch(PersonalActivity.class);
        // Stops AppServer and serves a 502 HTML page on the same port after a 200 ms delay, so the
        // logout request gets a body that is not JSON.
        serveErrorPage();
        click(personal, R.id.personal_login_out_btn);
        // The closed dialog shows the failed call was handled, while the stored login flag stays
        // set.
        waitUntil(ServerTestBase::dialogClosed);
        assertTrue(loggedIn());
    }
}
