/*
 * Tests what tapping the backup-success notification opens. Setup runs a full one-app backup
 * through BackupAppsServiceTest's helpers, so the success notification is posted. Tapping sends
 * its content intent, which must start exactly one new-task activity: a folder view when some
 * activity handles viewing folders, otherwise the main list.
 */
package cz.beldedor.apppackage.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import cz.beldedor.apppackage.SimulatedDevice;
import cz.beldedor.apppackage.app.AppPackageApplication;
import cz.beldedor.apppackage.app.main.MainActivity;
import cz.beldedor.apppackage.notification.NotificationIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BackupSucceededReceiverTest {

    private Application app;
    private File folder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SimulatedDevice.installApp(app, "org.example.notes", "Notes", false, 1000L, 2000L, true, 10);
        // Rated already, so the rating prompt starts no activity of its own.
        AppPackageApplication.getInstance(app).getAppComponent().getSettings().setRatedTime(1L);
        folder = new File(app.getCacheDir(), "backups");
        folder.mkdirs();
        BackupAppsService.startBackup(app, folder, "org.example.notes");
        BackupAppsServiceTest.runUntilStopped(BackupAppsServiceTest.start(shadowOf(app).getNextStartedService()));
    }

    private Intent tapSuccessNotification() throws Exception {
        shadowOf(BackupAppsServiceTest.notificationManager()).getNotification(NotificationIds.NOTIFICATION_ID).contentIntent.send();
        // Idling runs whatever sending the content intent queued on the main looper, so any
        // activity start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Masking checks only the new-task flag, which a start from outside an activity needs;
        // other flags may be set too.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // A second start would be the rating prompt or another activity, so an empty queue proves
        // only one was started.
        assertNull(shadowOf(app).getNextStartedActivity());
        return started;
    }

    @Test
    public void opensTheBackupFolderInAFileManager() throws Exception {
        // Registers a handler for VIEW of the folder type, so resolving the folder intent finds
        // it.
        ComponentName files = new ComponentName("org.example.files", "org.example.files.Browse");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("resource/folder");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(files);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(files, filter);

        Intent started = tapSuccessNotification();

        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The data is the folder's bare absolute path, with no URI scheme.
        assertEquals(folder.getAbsolutePath(), started.getData().toString());
        assertEquals("resource/folder", started.getType());
    }

    @Test
    public void opensTheAppListWithoutAFileManager() throws Exception {
        // With no handler registered, the tap falls back to the main screen.
        assertEquals(MainActivity.class.getName(), tapSuccessNotification().getComponent().getClassName());
    }
}
