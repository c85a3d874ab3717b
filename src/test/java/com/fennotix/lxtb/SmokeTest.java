package com.fennotix.lxtb;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fennotix.lxtb.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    AppServer server;
    @Before public void up() throws Exception { server = new AppServer(); server.start(); }
    @After public void down() { server.stop(); }

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.login_account_edt)).setText("merchant");
        ((EditText) login.findViewById(R.id.login_psw_edt)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        for (int i = 0; i < 300 && !login.isFinishing(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        System.out.println("toast=" + ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
