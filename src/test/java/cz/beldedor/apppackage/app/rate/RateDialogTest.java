/*
 * Tests the rating prompt: when RateDialog.shouldShowMain considers it due from the first-launch,
 * postpone, cancel and rated times, how the main list shows it, and how its standalone host
 * activity closes on each answer. Times are written straight into preferences relative to a now
 * taken in setUp. Tracking is checked by scanning the log lines collected by FirebaseCrash, which
 * setUp clears so that each test sees only its own events.
 */
package cz.beldedor.apppackage.app.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crash.FirebaseCrash;

import cz.beldedor.apppackage.R;
import cz.beldedor.apppackage.app.AppPackageApplication;
import cz.beldedor.apppackage.app.main.MainActivity;
import cz.beldedor.apppackage.prefs.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    /**
     * One day in milliseconds, used to set stored times a given number of days before now.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private Application app;
    private AppPreferences prefs;
    private long now;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = ((AppPackageApplication) app).getAppComponent().getSettings();
        // Taken before any action, so times stored by the code during a test are at least this
        // value.
        now = System.currentTimeMillis();
        FirebaseCrash.loggedLines.clear();
    }

    /** The tracked events reach the log tracker, whose lines end up in the crash log. */
    private static boolean tracked(String action) {
        for (String line : FirebaseCrash.loggedLines) {
            // Matching "action: X," with the trailing comma stops one action name from matching a
            // longer name that starts with it.
            if (line.contains("action: " + action + ",")) {
                return true;
            }
        }
        return false;
    }

    private static MaterialDialog prompt() {
        // Idling runs the posted show call before the latest dialog is read and checked to be
        // showing.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void dueAWeekAfterTheFirstLaunchTheListShowsOnePromptAndRatingOpensTheStore() {
        // The app was first launched eight days ago and the prompt was never answered.
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putLong("first_launch", now - 8 * DAY).commit();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MaterialDialog dialog = prompt();
        assertEquals(app.getString(R.string.rating_content), dialog.getContentView().getText().toString());
        assertTrue(tracked("rating_dialog_display"));
        // Another resume while the prompt is open does not add a second dialog.
        main.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Rating opens the store with the app's own package as the id query parameter, records the
        // rated time and stops further prompts.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName(), store.getData().getQueryParameter("id"));
        assertTrue(prefs.isRated());
        assertTrue(tracked("rating_dialog_confirm"));
        assertFalse(RateDialog.shouldShowMain(app));
    }

    @Test
    public void dueSevenDaysAfterAPostponeThreeAfterACancelNeverOnceRated() {
        // With no stored times the prompt is not due.
        assertFalse(RateDialog.shouldShowMain(app));
        // Six days after a postpone is too early and eight is due, in line with a seven-day wait.
        // A later cancel then needs more than three days: 2 is too early and 4 is due. A rated
        // time stops the prompt whatever the other times are.
        prefs.setPostponeTime(now - 6 * DAY);
        assertFalse(RateDialog.shouldShowMain(app));
        prefs.setPostponeTime(now - 8 * DAY);
        assertTrue(RateDialog.shouldShowMain(app));
        prefs.setCancelTime(now - 2 * DAY);
        assertFalse(RateDialog.shouldShowMain(app));
        prefs.setCancelTime(now - 4 * DAY);
        assertTrue(RateDialog.shouldShowMain(app));
        prefs.setRatedTime(now - 30 * DAY);
        assertFalse(RateDialog.shouldShowMain(app));
    }

    @Test
    public void hostActivityFinishesOnPostponeAndOnCancel() {
        RateDialog.show(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RateDialog.RateDialogActivity.class.getName(), intent.getComponent().getClassName());
        // The host is started from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<RateDialog.RateDialogActivity> host = Robolectric.buildActivity(RateDialog.RateDialogActivity.class, intent).setup();
        // The neutral button postpones: the host finishes, and the postpone time is now or later.
        prompt().getActionButton(DialogAction.NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.get().isFinishing());
        assertTrue(prefs.getPostponeTime() >= now);
        assertTrue(tracked("rating_dialog_postpone"));

        // A second host is stopped with its prompt still open. This dismisses the prompt and
        // counts as a cancel, which finishes the host and records a cancel time.
        host = Robolectric.buildActivity(RateDialog.RateDialogActivity.class, intent).setup();
        Dialog second = prompt();
        host.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());
        assertTrue(host.get().isFinishing());
        assertTrue(prefs.getCancelTime() >= now);
        assertTrue(tracked("rating_dialog_cancel"));
    }
}
