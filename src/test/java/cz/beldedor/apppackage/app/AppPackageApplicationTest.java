/*
 * Checks the start-up bookkeeping the Application keeps in the "prefs" shared preferences. On the
 * first run it stores version code, SDK level and a first-launch time, builds its component and
 * creates the backup notification channel. A later onCreate refreshes version and SDK but keeps
 * the stored first-launch time.
 */
package cz.beldedor.apppackage.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPackageApplicationTest {

    /**
     * Robolectric has already run the application's onCreate before the test body starts, so the
     * first test reads what start-up wrote.
     */
    private final AppPackageApplication app = (AppPackageApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);

    @Test
    public void firstRunStoresVersionAndSdkAndSetsUpComponentAndChannel() {
        // The injected settings must be the same instance the component hands out, so only one
        // settings object exists.
        assertSame(app.getAppComponent().getSettings(), app.mSettings);
        assertNotNull(app.getSystemService(NotificationManager.class)
                .getNotificationChannel("cz.beldedor.apppackage.BACKUP"));
        // The -1 defaults make a missing key fail rather than match.
        assertEquals(1, prefs.getInt("last_version_code", -1));
        assertEquals(Build.VERSION.SDK_INT, prefs.getInt("last_sdk_version", -1));
        assertTrue(prefs.getLong("first_launch", -1) > 0);
    }

    @Test
    public void laterRunUpdatesVersionAndSdkKeepsFirstLaunch() {
        // apply updates the in-memory preferences at once, so the onCreate call below sees these
        // older values.
        prefs.edit().putLong("first_launch", 1234L).putInt("last_version_code", 0)
                .putInt("last_sdk_version", 21).apply();

        // A second onCreate stands in for a later launch after an app update on a newer SDK.
        app.onCreate();

        assertEquals(1234L, prefs.getLong("first_launch", -1));
        assertEquals(1, prefs.getInt("last_version_code", -1));
        assertEquals(Build.VERSION.SDK_INT, prefs.getInt("last_sdk_version", -1));
    }
}
