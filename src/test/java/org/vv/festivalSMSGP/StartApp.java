/*
 * Finds the launcher activity through the package manager instead of naming it, builds it, and
 * pumps the main looper for about five seconds of real time. It draws the window twice so images
 * that fade in are captured complete. It then saves the PNG and walks the visible view tree
 * depth-first, printing each non-empty text on one line.
 */
package org.vv.festivalSMSGP;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric as its host: builds the manifest's launcher activity, lets its
 * background loads finish, prints the texts the screen shows and writes target/screen.png.
 * Run it with: mvn -q clean test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN")
public class StartApp {

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The launch intent comes from the manifest's launcher entry for this package.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View decor = activity.getWindow().getDecorView();
        // Worker threads post their results to the main looper; Fresco decodes in the background.
        for (int i = 0; i < 200; i++) {
            // 200 rounds of 25 ms sleep give worker threads about five seconds, with the looper
            // idled after each sleep to run what they posted.
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        // Uses the decor view's size from the layout done during setup.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap)); // the first draw starts the images' fade-in
        // Advancing the looper clock by one second lets the started fade-in finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clears the first frame so the second draw is not blended over it.
        bitmap.eraseColor(0);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print(decor);
        System.out.println("screenshot: target/screen.png");
    }

    private static void print(View view) {
        // isShown is false for a view inside a hidden parent, so a hidden subtree is skipped at
        // its root.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText().toString().replace('\n', ' '));
            // A TextView whose grandparent is a RecyclerView sits directly in a row, so a
            // separator line follows it.
            if (view.getParent() instanceof View && ((View) view.getParent()).getParent() instanceof RecyclerView) {
                System.out.println("----");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
