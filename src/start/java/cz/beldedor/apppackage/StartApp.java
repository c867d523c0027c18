/*
 * Starts the app under Robolectric the way a manual launch would. It puts five apps on the
 * simulated package manager and finds the launcher activity from this package's own launch intent.
 * It waits until the list has rows, then lays out the window, prints the action bar title and each
 * visible row, and saves a PNG of the screen. The qualifiers fix a 400×800 dp portrait screen, and
 * native graphics mode makes the bitmap hold drawn pixels.
 */
package cz.beldedor.apppackage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the app in Robolectric as Android would (the manifest's
 * Application, then the launcher activity) on a phone with a few apps installed, prints what the
 * list screen shows and writes a screenshot to target/start-screen.png. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-port")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // One day in milliseconds is 24·60·60·1000 = 86,400,000. Starting from 24L keeps this and
        // products such as 400 * day in long arithmetic.
        long day = 24L * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        // Arguments are package, label, system flag, install time, update time, launchable flag
        // and APK size in bytes. The two system apps, one of them not launchable, give the list a
        // mix of rows.
        SimulatedDevice.installApp(context, "org.example.notes", "Notes", false, now - 30 * day, now - 2 * day, true, 2_400_000);
        SimulatedDevice.installApp(context, "org.example.weather", "Weather", false, now - 10 * day, now - 10 * day, true, 5_100_000);
        SimulatedDevice.installApp(context, "org.example.chess", "Chess", false, now - 90 * day, now - day, true, 12_800_000);
        SimulatedDevice.installApp(context, "android.system.phone", "Phone", true, now - 400 * day, now - 400 * day, true, 8_000_000);
        SimulatedDevice.installApp(context, "android.system.keyboard", "Keyboard", true, now - 400 * day, now - 60 * day, false, 3_300_000);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The cast is unchecked because Class.forName returns Class<?>. Reading the class name
        // from the launch intent means no activity class is named here.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        final RecyclerView list = activity.findViewById(R.id.main_activity_recycler_view);
        // Rows appear only after background loading, so the main looper is pumped until the
        // adapter has items. waitFor gives up without failing, so an empty list prints no rows.
        SimulatedDevice.waitFor(() -> list.getAdapter().getItemCount() > 0);

        View window = activity.getWindow().getDecorView();
        // Measures and lays out the decor view at its current size, so every child has bounds
        // before it is drawn into the bitmap.
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());

        System.out.println();
        System.out.println("== " + ((AppCompatActivity) activity).getSupportActionBar().getTitle() + " ==");
        // Only attached children are visited, so rows scrolled off screen are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.app_name)).getText() + "  ("
                    + ((TextView) row.findViewById(R.id.app_package_name)).getText() + ")");
        }

        // The bitmap matches the window size and uses ARGB_8888.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // FileOutputStream does not create folders, so the target folder must already exist or the
        // write throws.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        System.out.println();
    }
}
