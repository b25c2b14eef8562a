/*
 * Robolectric test that walks the app's launch chain. It starts the launcher activity, lets its
 * threads and timers run, and saves a PNG of its window under target/screens. It then follows the
 * next activity that screen started, for at most five screens. Each screen is built from the
 * intent the previous one recorded.
 */
package com.example.booklassfreenovel;

import static org.robolectric.Shadows.shadowOf;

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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The app's start here: runs the launcher activity in Robolectric and follows each activity it starts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // May be null if no launcher activity is declared; the loop then does not run.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        new File("target/screens").mkdirs();
        // Stops after five screens, or sooner when a screen starts no further activity.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            // The class comes from the intent's component name, so each step builds exactly the
            // activity the previous screen asked for.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Each pass sleeps 100 ms of real time for worker threads and advances the main looper
            // 100 ms; 30 passes give 3 s on both clocks, more than the splash's 2.5 s.
            for (int i = 0; i < 30; i++) {  // the screen's threads and timers (the splash waits 2.5 s)
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            View decor = activity.getWindow().getDecorView();
            // Needs a laid-out window: a zero width or height makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // Named by step and class, for example "1-" followed by the launcher activity's simple
            // name, then ".png".
            File file = new File("target/screens", screen + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen " + screen + ": " + activity.getClass().getName() + " -> " + file);
            // Null when this screen started nothing, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
