/*
 * Checks the cold start path: the Application Robolectric creates is the app's own class, the
 * package's launch intent resolves to MainActivity, and the list shows the installed packages with
 * a matching count in the title.
 */
package cz.beldedor.apppackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cz.beldedor.apppackage.app.AppPackageApplication;
import cz.beldedor.apppackage.app.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsTheListOfInstalledApps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Fails if the manifest names a different Application class than the one the app code
        // expects.
        assertTrue(context instanceof AppPackageApplication);
        SimulatedDevice.installApp(context, "org.example.notes", "Notes", false, 1000L, 2000L, true, 10);
        SimulatedDevice.installApp(context, "android.system.phone", "Phone", true, 1000L, 1000L, false, 20);

        // The launch intent is looked up as a launcher would, not built by hand, so a wrong
        // launcher entry in the manifest fails here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        final RecyclerView list = activity.findViewById(R.id.main_activity_recycler_view);
        // Loading runs in the background, so the looper is pumped until rows exist.
        SimulatedDevice.waitFor(() -> list.getAdapter().getItemCount() > 0);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.app_package_name)).getText().toString());
        }
        // Three rows are expected though two apps are installed here, so one more package already
        // on the simulated device is listed as well.
        assertEquals(3, rows.size());
        assertTrue(rows.contains("org.example.notes"));
        assertTrue(rows.contains("android.system.phone"));
        // The title carries the same count as the rows checked above.
        assertEquals("Installed Apps (3)", ((AppCompatActivity) activity).getSupportActionBar().getTitle());
    }
}
