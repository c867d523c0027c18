/*
 * Drives the About screen under Robolectric, opening it the way a user does: it clicks the about
 * item in the main screen's menu and replays the intent that click started. One test taps the
 * version label and checks that the test-crash path fires only on the fifteenth tap of a visit,
 * and that a pause and resume restarts the count. The other taps the promo card, which first sends
 * a store link carrying a campaign referrer and, once the promoted package or its debug build is
 * installed, launches that app instead.
 */
package cz.beldedor.apppackage.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;

import cz.beldedor.apppackage.R;
import cz.beldedor.apppackage.SimulatedDevice;
import cz.beldedor.apppackage.app.main.MainActivity;
import cz.beldedor.apppackage.util.exception.CrashlyticsTestException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private static final String PROMO = "cz.beldedor.cardexpiration";

    private Application app;
    private ActivityController<AboutActivity> controller;

    @Before
    public void openAboutFromTheMenu() {
        app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_about);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Building the controller from this intent, not a bare one, gives AboutActivity whatever
        // the menu click put into it, and the assertion proves the click really targeted it.
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(AboutActivity.class, intent).setup();
    }

    /**
     * performClick runs the handler synchronously, so after the loop the activity has seen exactly
     * times taps.
     */
    private void tapVersion(int times) {
        for (int i = 0; i < times; i++) {
            controller.get().findViewById(R.id.about_activity_app_version).performClick();
        }
    }

    /**
     * getNextStartedActivity removes the intent from Robolectric's queue, so each call returns
     * only the intent started by that tap.
     */
    private Intent tapPromo() {
        controller.get().findViewById(R.id.about_promo_card_expiration_click).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void versionTappedFifteenTimesInOneVisitLogsTestErrorsAndCrashes() {
        TextView version = controller.get().findViewById(R.id.about_activity_app_version);
        assertEquals("1.0", version.getText().toString());
        // The log is static and shared, so clearing it keeps lines from setup or earlier tests
        // from passing the checks below.
        FirebaseCrash.loggedLines.clear();

        tapVersion(14);
        // Pausing and resuming restarts the tap count. If the first 14 taps still counted, the
        // first tap of the next batch would be the fifteenth and would throw.
        controller.pause().resume();
        tapVersion(14);
        // Fourteen taps log nothing, so every expected line comes from the crashing tap alone.
        assertTrue(FirebaseCrash.loggedLines.isEmpty());
        try {
            tapVersion(1);
            fail("the 15th tap must crash");
        } catch (CrashlyticsTestException expected) {
            assertTrue(FirebaseCrash.loggedLines.contains("E/debug: Logging test error with MILFS"));
            assertTrue(FirebaseCrash.loggedLines.contains("W/debug: Logging test warning with MILFS"));
            assertTrue(FirebaseCrash.loggedLines.contains("E/debug: Logging test error with MILFS without exception"));
            assertTrue(FirebaseCrash.loggedLines.contains("W/debug: Logging test warning with MILFS without exception"));
        }
    }

    @Test
    public void promoCardOpensTheStoreWithReferrerThenLaunchesTheInstalledApp() throws Exception {
        Uri store = tapPromo().getData();
        assertEquals(PROMO, store.getQueryParameter("id"));
        assertEquals("utm_source=cz.beldedor.apppackage&utm_medium=about_screen"
                + "&utm_campaign=cz.beldedor.apppackage/about_screen/" + PROMO, store.getQueryParameter("referrer"));

        // With only the debug build installed, the tap launches it rather than opening the store.
        SimulatedDevice.installApp(app, PROMO + ".debug", "Cards debug", false, 1L, 1L, true, 1);
        assertEquals(PROMO + ".debug", tapPromo().getComponent().getPackageName());

        // Once the release package is installed too, it is launched in preference to the debug
        // build.
        SimulatedDevice.installApp(app, PROMO, "Cards", false, 1L, 1L, true, 1);
        assertEquals(PROMO, tapPromo().getComponent().getPackageName());
    }
}
