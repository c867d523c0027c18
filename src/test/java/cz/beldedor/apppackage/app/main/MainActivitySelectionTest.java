/*
 * Checks multi-row selection and the action mode on the same simulated device as the list test,
 * reusing its launch, row and package helpers. Rows are selected by long click or by tapping the
 * icon. Each action is found through action(), which scans the shown views for a button with that
 * title; the selection count also appears as such a title. The tests cover sharing, backup,
 * uninstall spread over resumes, closing the action mode, and the actions offered only when a
 * single row is selected.
 */
package cz.beldedor.apppackage.app.main;

import static cz.beldedor.apppackage.app.main.MainActivityListTest.CAMERA;
import static cz.beldedor.apppackage.app.main.MainActivityListTest.NOTES;
import static cz.beldedor.apppackage.app.main.MainActivityListTest.OWN;
import static cz.beldedor.apppackage.app.main.MainActivityListTest.installApps;
import static cz.beldedor.apppackage.app.main.MainActivityListTest.launch;
import static cz.beldedor.apppackage.app.main.MainActivityListTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import cz.beldedor.apppackage.R;
import cz.beldedor.apppackage.app.AppPackageApplication;
import cz.beldedor.apppackage.backup.BackupAppsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Selecting rows and the action mode's actions, on the list test's device. */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySelectionTest {

    private AppPackageApplication app;


    @Before
    public void setUp() throws Exception {
        app = installApps();
    }

    /** The shown action-mode button with this title, or null. */
    static View action(MainActivity activity, String title) {
        // Idling for two seconds lets the action mode appear or go away and its buttons refresh
        // before the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return find(activity.getWindow().getDecorView(), title);
    }

    /**
     * Depth-first search for the first TextView that is shown and whose whole text equals the
     * given string; returns null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Ends the icon's squeeze animation, which Robolectric does not draw. */
    private static void endIconAnimation(ImageView icon) {
        // Sampling the animation now starts it, and sampling it a second later moves it past its
        // end, so its end handling runs and the assertions below see the swapped drawable.
        long now = AnimationUtils.currentAnimationTimeMillis();
        icon.getAnimation().getTransformation(now, new Transformation());
        icon.getAnimation().getTransformation(now + 1000, new Transformation());
    }

    @Test
    public void severalSelectedAppsAreSharedBackedUpAndUninstalledOnePerResume() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        ImageView icon = row(activity, CAMERA).findViewById(R.id.app_icon);
        Object appIcon = icon.getDrawable();
        // Tapping the icon selects CAMERA, as the count of 3 after two more long clicks shows;
        // once the animation ends, the icon holds a new bitmap drawable.
        icon.performClick();
        endIconAnimation(icon);
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        assertNotSame(appIcon, icon.getDrawable());
        row(activity, OWN).performLongClick();
        row(activity, NOTES).performLongClick();
        assertNotNull(action(activity, "3"));
        // With several rows selected, the single-app actions App info and Store are not shown.
        assertNull(action(activity, "App info"));
        assertNull(action(activity, "Store"));

        action(activity, "Share").performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The shared text joins one store link per package with ", ", in the order the rows were
        // selected.
        assertEquals("https://play.google.com/store/apps/details?id=" + CAMERA
                        + ", https://play.google.com/store/apps/details?id=" + OWN
                        + ", https://play.google.com/store/apps/details?id=" + NOTES,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The storage permission is granted and a backup folder set before backing up; the service
        // gets the packages in selection order.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        app.getAppComponent().getSettings().setBackupPath(app.getCacheDir().getPath());
        action(activity, "Backup").performClick();
        Intent backup = shadowOf(app).getNextStartedService();
        assertEquals(BackupAppsService.class.getName(), backup.getComponent().getClassName());
        assertArrayEquals(new String[]{CAMERA, OWN, NOTES}, backup.getStringArrayExtra("KEY_APPS_TO_BACKUP"));

        // Uninstall starts one request for CAMERA right away and no second one in the same step.
        // The next resume starts NOTES; OWN is never requested, so the resume after that starts
        // nothing.
        action(activity, "Uninstall").performClick();
        assertEquals("package:" + CAMERA, shadowOf(app).getNextStartedActivity().getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());
        controller.pause().resume();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:" + NOTES, uninstall.getDataString());
        controller.pause().resume();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Closing the action mode hides its actions and clears the selection, so a new long click
        // counts from 1 again.
        activity.findViewById(android.support.v7.appcompat.R.id.action_mode_close_button).performClick();
        assertNull(action(activity, "Share"));
        assertFalse(row(activity, NOTES).isSelected());
        row(activity, CAMERA).performLongClick();
        assertNotNull(action(activity, "1"));
    }

    @Test
    public void oneSelectedAppOffersSystemInfoAndStoreButNotUninstallingThisApp() throws Exception {
        MainActivity activity = launch().get();
        row(activity, OWN).performLongClick();
        assertTrue(row(activity, OWN).isSelected());
        // With only the app's own row selected, Uninstall is not offered.
        assertNull(action(activity, "Uninstall"));

        // A second long click deselects OWN. With CAMERA alone selected, Uninstall is offered
        // alongside App info, which opens the system details screen, and Store, which opens
        // CAMERA's store page.
        row(activity, OWN).performLongClick();
        row(activity, CAMERA).performLongClick();
        assertNotNull(action(activity, "Uninstall"));
        action(activity, "App info").performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + CAMERA, settings.getDataString());
        action(activity, "Store").performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + CAMERA,
                shadowOf(app).getNextStartedActivity().getDataString());
    }
}
