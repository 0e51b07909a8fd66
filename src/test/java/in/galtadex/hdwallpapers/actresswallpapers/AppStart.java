/*
 * Starts the app from its splash screen and follows each activity a screen starts until one stays
 * put for three seconds. It then lays that screen out at the display size, prints its name, title
 * and the visible texts and list sizes, and saves a drawing of it. settle decides whether a screen
 * has moved on by waiting on its finishing flag. describe walks the view tree depth first.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stub backend, then the app from its launcher, follows it
 * until it settles on a screen, prints what that screen shows and saves a picture of it in
 * target/start-screen.png. Not a test: surefire runs it only when asked for by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestCase {

    /**
     * Marked as a test only so the Robolectric runner can launch it.
     */
    @Test
    public void start() throws Exception {
        System.out.println("Backend stub serving at " + server.url());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        // Each screen that finishes hands over the intent it started, and the next activity is
        // built from that intent so its extras reach it; the loop stops when settle returns null.
        while ((next = settle(screen)) != null) {
            // The activity class comes from the intent's component name, and asSubclass throws if
            // that class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        View root = screen.getWindow().getDecorView();
        DisplayMetrics size = screen.getResources().getDisplayMetrics();
        // The sizes come from the config qualifiers: 360 x 640 dp at xhdpi (density 2) gives 720 x
        // 1280 px.
        root.measure(View.MeasureSpec.makeMeasureSpec(size.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, size.widthPixels, size.heightPixels);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        if (screen instanceof AppCompatActivity && ((AppCompatActivity) screen).getSupportActionBar() != null) {
            System.out.println("Title: " + ((AppCompatActivity) screen).getSupportActionBar().getTitle());
        }
        describe(root);
        // NATIVE graphics mode makes draw produce real pixels in this bitmap.
        Bitmap picture = Bitmap.createBitmap(size.widthPixels, size.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and the stream throws if target does not
        // exist.
        FileOutputStream out = new FileOutputStream("target/start-screen.png");
        // PNG is lossless, so the quality value of 100 has no effect.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture: target/start-screen.png");
    }

    /**
     * Runs the screen for a few seconds and returns the screen it moved on to, if it did.
     */
    private static Intent settle(final Activity screen) throws Exception {
        // A 3 s wall-clock deadline, well under the 15 s after which until fails, so a screen that
        // stays put ends the wait without failing.
        final long end = System.currentTimeMillis() + 3000;
        until(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing() || System.currentTimeMillis() > end;
            }
        });
        // A screen that finished without starting another gives null too, which also ends the loop
        // in start.
        return screen.isFinishing() ? shadowOf(screen).getNextStartedActivity() : null;
    }

    private static void describe(View view) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed; a list prints its adapter's row count and is then walked
        // like any other group, so its bound rows' texts print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof RecyclerView) {
            System.out.println("  list: " + rows((RecyclerView) view) + " rows");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
