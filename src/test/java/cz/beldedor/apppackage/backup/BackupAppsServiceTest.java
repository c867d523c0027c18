/*
 * Runs the backup service under Robolectric against two simulated apps whose APKs are 10 and 20
 * bytes, copying into a folder under the cache directory. The static start and runUntilStopped
 * helpers are shared with the other backup tests. They create the service from the intent
 * startBackup sent, then run the main looper one message at a time, recording each distinct text
 * of the backup notification until the service stops itself. The tests check that backup files are
 * named by label and version, the progress and result texts, the running flags and their effect on
 * uninstall, the failure when an APK is missing, and when the rating prompt follows.
 */
package cz.beldedor.apppackage.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cz.beldedor.apppackage.SimulatedDevice;
import cz.beldedor.apppackage.app.AppPackageApplication;
import cz.beldedor.apppackage.app.rate.RateDialog;
import cz.beldedor.apppackage.notification.NotificationIds;
import cz.beldedor.apppackage.util.app.AppInfoHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackupAppsServiceTest {

    private Application app;
    private File folder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The label cache is static and outlives earlier test classes, as a process would.
        AppInfoHelper.clearCachedLabels();
        SimulatedDevice.installApp(app, "org.example.notes", "Notes", false, 1000L, 2000L, true, 10);
        SimulatedDevice.installApp(app, "org.example.maps", "Maps", false, 1000L, 2000L, true, 20);
        folder = new File(app.getCacheDir(), "backups");
        // The folder must exist, since the service writes into it and the tests list it;
        // folder.list() returns null for a missing directory.
        folder.mkdirs();
    }

    /**
     * Creates and starts the service for a start intent, as Android does. The command is called
     * directly, since the controller's startCommand would also deliver what the task has posted.
     */
    static ServiceController<BackupAppsService> start(Intent intent) {
        // create() runs only onCreate; calling onStartCommand by hand begins the work without also
        // draining the looper.
        ServiceController<BackupAppsService> service = Robolectric.buildService(BackupAppsService.class, intent).create();
        service.get().onStartCommand(intent, 0, 1);
        return service;
    }

    /**
     * Delivers the task's messages one by one until the service stops itself, then destroys it as
     * Android does after stopSelf. Returns the texts the backup notification showed on the way.
     */
    static List<String> runUntilStopped(ServiceController<BackupAppsService> service) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        List<String> texts = new ArrayList<>();
        // Gives up after 1000 rounds. Idle rounds sleep 10 ms so background work can post its next
        // message, so a stuck service ends the loop after about ten seconds of idling and fails
        // the assertion below instead of hanging.
        for (int i = 0; i < 1000 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
                // The notification is read after every message and a text is kept only the first
                // time it appears, so for two apps the list becomes Notes, Maps, then the summary.
                Notification n = shadowOf(notificationManager()).getNotification(NotificationIds.NOTIFICATION_ID);
                String text = n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
                if (n != null && !texts.contains(text)) {
                    texts.add(text);
                }
            }
        }
        // Runs messages still queued after stopSelf, such as the result toast or a started
        // activity, before the service is destroyed.
        looper.idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // The shadow only records the stopSelf call, so the helper destroys the service itself to
        // run onDestroy as Android would.
        service.destroy();
        return texts;
    }

    static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ServiceController<BackupAppsService> startBackup(String... packageNames) {
        BackupAppsService.startBackup(app, folder, packageNames);
        return start(shadowOf(app).getNextStartedService());
    }

    @Test
    public void copiesEachApkUnderLabelAndVersionAndReportsTheCount() throws Exception {
        ServiceController<BackupAppsService> service = startBackup("org.example.notes", "org.example.maps");

        // Checked before any message runs: onStartCommand has already marked the service running
        // and registered its packages.
        assertTrue(BackupAppsService.isRunning());
        assertTrue(BackupAppsService.isAppBeingBackedUp("org.example.maps"));
        assertFalse(BackupAppsService.isAppBeingBackedUp("org.example.other"));
        // Uninstalling a package during a backup is refused with a toast, and no uninstall
        // activity starts.
        AppInfoHelper.uninstall(app, "org.example.maps");
        assertEquals("Cannot uninstall while a backup is running.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        List<String> texts = runUntilStopped(service);
        assertEquals(Arrays.asList("Notes", "Maps", "2 apps backed up"), texts);
        assertEquals("2 apps backed up", ShadowToast.getTextOfLatestToast());
        String[] files = folder.list();
        Arrays.sort(files);
        // Sorted because File.list() gives no order. The 20-byte size shows the APK content was
        // copied whole.
        assertArrayEquals(new String[]{"Maps_1.20.apk", "Notes_1.10.apk"}, files);
        assertEquals(20, new File(folder, "Maps_1.20.apk").length());
        // The result stays shown after the service is gone, on the channel the app created.
        Notification result = shadowOf(notificationManager()).getNotification(NotificationIds.NOTIFICATION_ID);
        assertEquals("2 apps backed up", result.extras.getCharSequence(Notification.EXTRA_TEXT));
        // The notification's channel must be registered with the manager for the result to be
        // shown.
        assertNotNull(notificationManager().getNotificationChannel(result.getChannelId()));
        // The user has never rated nor postponed, so the rating prompt is due.
        assertEquals(RateDialog.RateDialogActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Both flags clear once the service is destroyed.
        assertFalse(BackupAppsService.isRunning());
        assertFalse(BackupAppsService.isAppBeingBackedUp("org.example.maps"));
    }

    @Test
    public void reportsAFailureWhenAnApkCannotBeRead() throws Exception {
        // Deleting the file at publicSourceDir makes the copy fail: the result is a failure text,
        // no file in the folder, and no rating prompt.
        new File(app.getPackageManager().getApplicationInfo("org.example.notes", 0).publicSourceDir).delete();

        assertEquals(Arrays.asList("Notes", "Backup of 1 app failed"), runUntilStopped(startBackup("org.example.notes")));
        assertEquals("Backup of 1 app failed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, folder.list().length);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noRatingPromptWithinADayOfAPostpone() throws Exception {
        // A postpone time of now puts the backup within the day after a postpone, so no prompt
        // starts.
        AppPackageApplication.getInstance(app).getAppComponent().getSettings().setPostponeTime(System.currentTimeMillis());

        runUntilStopped(startBackup("org.example.notes"));

        assertEquals("1 app backed up", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
