package com.fennotix.lxtb;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennotix.lxtb.activity.LoginActivity;
import com.fennotix.lxtb.util.SaveValueToShared;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests against the server stand-in, driving the app's screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected AppServer server;
    private HttpServer other;

    @Before
    public void startServer() throws Exception {
        server = new AppServer();
        server.start();
    }

    @After
    public void stopServer() {
        if (other != null) {
            other.stop(0);
        } else {
            server.stop();
        }
    }

    /**
     * From now on every request gets that status and body in place of the stand-in's answer, a moment
     * later, as from a gateway that waits on the server behind it.
     */
    protected void serveOnly(int status, String body) throws IOException {
        stopServer();
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        other.createContext("/", exchange -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        other.start();
    }

    /** A web server's page for a server that is down behind it. */
    protected void serveErrorPage() throws IOException {
        serveOnly(502, "<html><body>502 Bad Gateway</body></html>");
    }

    /** The progress dialog last shown is gone. */
    protected static boolean dialogClosed() {
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    /** A fresh server from the seed: every session is gone. */
    protected void restartServer() {
        server.stop();
        try {
            server = new AppServer();
            server.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** What the server answers to that call, asked directly. */
    protected static JSONObject serverCall(String call) {
        try (InputStream in = new URL("http://www.mall.example/lxt/app/" + call).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, with the clock moving, until the condition holds: answers come from other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Lets the requests in flight come back, for checks that nothing changes. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Waits for {@code from} to start the given screen, then opens it with that intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> activity) {
        Intent intent = nextIntent(from);
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return launch(activity, intent);
    }

    protected static Intent nextIntent(Activity from) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row views of a list once it has laid out {@code count} of them. */
    protected static RecyclerView rows(View list, int count) {
        RecyclerView recycler = findRecycler(list);
        assertNotNull(recycler);
        waitUntil(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == count
                && recycler.getChildCount() > 0);
        return recycler;
    }

    protected static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String pref(String key) {
        return SaveValueToShared.getStringValueFromSharedPreference(RuntimeEnvironment.getApplication(),
                "com.fennotix.lxtb_preference", key, "");
    }

    protected static boolean loggedIn() {
        return SaveValueToShared.getBooleanValueFromSharedPreference(RuntimeEnvironment.getApplication(),
                "com.fennotix.lxtb_preference", "isLogining");
    }

    /** Logs in on the login screen and returns the home screen it opens. */
    protected static MainActivity logIn(String name, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_account_edt, name);
        type(login, R.id.login_psw_edt, password);
        click(login, R.id.login_btn);
        return next(login, MainActivity.class);
    }
}
