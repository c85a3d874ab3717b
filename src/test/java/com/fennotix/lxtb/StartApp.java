/*
 * Starts AppServer, opens the app through its launcher intent, and follows every screen that each
 * opened screen starts until one starts nothing more. The last screen's window is then drawn into
 * a bitmap and saved as a PNG. Native graphics mode is set so that drawing really renders pixels.
 */
package com.fennotix.lxtb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import appserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the server stand-in running, the app launched from its launcher
 * intent, and the screen it then shows saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppServer server = new AppServer();
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Robolectric builds this intent from the activity the manifest marks as the launcher.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            // the launcher screen hands a logged-out user on to the next one
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                // Each started screen is built and set up in turn, and the loop stops once the
                // current screen has started no other.
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            // Runs the pending main-thread work, such as posted server answers, so the screen is
            // drawn as it stands after them.
            shadowOf(Looper.getMainLooper()).idle();
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so the quality of 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + activity.getClass().getSimpleName() + " saved as target/screen.png");
        } finally {
            // Done in finally so port 80 is freed even when launching or drawing throws.
            server.stop();
        }
    }
}
