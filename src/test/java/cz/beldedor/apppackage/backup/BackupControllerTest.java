/*
 * Tests how a backup is requested from the UI, from the main list's multi-selection and from the
 * detail screen's button, up to the start of BackupAppsService, which then runs through
 * BackupAppsServiceTest's helpers. Setup installs two simulated apps and waits until the main list
 * shows rows. A request then passes through a storage permission request, answered through the
 * permission activity's result intent, and a folder chooser when no usable folder is stored. The
 * tests cover the request surviving recreation, denial with and without a rationale, an unwritable
 * folder, and a backup already running.
 */
package cz.beldedor.apppackage.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;

import cz.beldedor.apppackage.R;
import cz.beldedor.apppackage.SimulatedDevice;
import cz.beldedor.apppackage.app.AppPackageApplication;
import cz.beldedor.apppackage.app.detail.DetailActivity;
import cz.beldedor.apppackage.app.main.MainActivity;
import cz.beldedor.apppackage.prefs.AppPreferences;
import cz.beldedor.apppackage.util.app.AppInfoHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BackupControllerTest {

    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private Application app;
    private AppPreferences settings;
    private ActivityController<MainActivity> main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The label cache is static and outlives earlier test classes, as a process would.
        AppInfoHelper.clearCachedLabels();
        settings = AppPackageApplication.getInstance(app).getAppComponent().getSettings();
        SimulatedDevice.installApp(app, "org.example.notes", "Notes", false, 1000L, 2000L, true, 10);
        SimulatedDevice.installApp(app, "org.example.maps", "Maps", false, 1000L, 2000L, true, 20);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        list = main.get().findViewById(R.id.main_activity_recycler_view);
        // The list fills asynchronously, so without this wait row() would find no children.
        SimulatedDevice.waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    private void grantStorage() {
        // The storage group grants reading along with writing, which the folder chooser checks.
        shadowOf(app).grantPermissions(STORAGE, "android.permission.READ_EXTERNAL_STORAGE");
    }

    /** Answers the system's permission dialog as the user would. */
    private void answerPermission(Activity activity, boolean grant) {
        // Granting before answering makes later permission checks agree with the answer.
        if (grant) {
            grantStorage();
        }
        // The permission request appears as an activity started for result. Replying with its
        // names and results (0 granted, -1 denied) sends the answer through the activity's own
        // result handling.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant ? 0 : -1});
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
    }

    private View row(String packageName) {
        // Only attached children are searched, so the package must be on screen. An unknown
        // package fails with its name.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (packageName.equals(((TextView) row.findViewById(R.id.app_package_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(packageName);
    }

    private ActivityController<DetailActivity> openDetail(String packageName) {
        row(packageName).performClick();
        // The row click starts the detail screen, and its intent is replayed to build it.
        return Robolectric.buildActivity(DetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** Asserts the folder chooser is shown and taps its choose button on the folder it opens at. */
    private void chooseShownFolder(ActivityController<? extends FragmentActivity> activity) {
        assertChooserShown(activity.get());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static void assertChooserShown(FragmentActivity activity) {
        // Idling commits any queued fragment transaction before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FolderChooserDialog) {
                return;
            }
        }
        throw new AssertionError("no folder chooser");
    }

    /** Runs the backup service that was started and returns the files of the backup folder. */
    private String[] runStartedBackup() throws Exception {
        BackupAppsServiceTest.runUntilStopped(BackupAppsServiceTest.start(shadowOf(app).getNextStartedService()));
        // The path is read after the run because choosing a folder stored it. The listing is
        // sorted since its order is unspecified.
        String[] files = new File(settings.getBackupPath()).list();
        Arrays.sort(files);
        return files;
    }

    @Test
    public void backsUpSelectedAppsOnceStorageIsGrantedAndAFolderChosen() throws Exception {
        row("org.example.notes").performLongClick();
        row("org.example.maps").performLongClick();
        // The backup action sits in the window's action bar, outside the list, so it is found
        // through the decor view.
        main.get().getWindow().getDecorView().findViewById(R.id.action_backup).performClick();

        assertArrayEquals(new String[]{STORAGE}, shadowOf(main.get()).getLastRequestedPermission().requestedPermissions);
        answerPermission(main.get(), true);
        // The grant alone shows nothing; the reminder toast and the chooser appear only after the
        // activity resumes.
        assertNull(ShadowToast.getTextOfLatestToast());
        main.pause().resume();
        assertEquals("Select a folder for the backups first.", ShadowToast.getTextOfLatestToast());
        chooseShownFolder(main);

        // The chooser opens at the external storage root, which becomes the stored path.
        assertEquals(Environment.getExternalStorageDirectory().getPath(), settings.getBackupPath());
        assertArrayEquals(new String[]{"Maps_1.20.apk", "Notes_1.10.apk"}, runStartedBackup());
    }

    @Test
    public void pendingRequestSurvivesRecreationOfTheDetailScreen() throws Exception {
        ActivityController<DetailActivity> detail = openDetail("org.example.notes");
        detail.get().findViewById(R.id.detail_bottom_toolbar_backup).performClick();

        // Recreating before the answer, and again before choosing, checks that both the pending
        // request and the shown chooser survive.
        detail.recreate();
        answerPermission(detail.get(), true);
        detail.pause().resume();
        assertEquals("Select a folder for the backups first.", ShadowToast.getTextOfLatestToast());
        detail.recreate();
        chooseShownFolder(detail);

        assertArrayEquals(new String[]{"Notes_1.10.apk"}, runStartedBackup());
    }

    @Test
    public void deniedStorageDropsTheRequestAndPointsToSettingsUnlessARationaleIsDue() throws Exception {
        ActivityController<DetailActivity> detail = openDetail("org.example.notes");
        detail.get().findViewById(R.id.detail_bottom_toolbar_backup).performClick();
        answerPermission(detail.get(), false);

        // Denial with no rationale due shows the dialog pointing to settings.
        MaterialDialog settingsDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Storage permission needed", settingsDialog.getTitleView().getText().toString());
        grantStorage();
        detail.pause().resume();
        // Granting later and resuming does not bring the dropped request back: no toast appears.
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(app).denyPermissions(STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        detail.get().findViewById(R.id.detail_bottom_toolbar_backup).performClick();
        answerPermission(detail.get(), false);
        // With a rationale due, the second denial opens no new dialog; the latest one is still the
        // first.
        assertEquals(settingsDialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void unwritableFolderAsksForAnotherOne() throws Exception {
        grantStorage();
        // A regular file can hold no folder, so the stored path under it can never be written.
        File file = new File(app.getCacheDir(), "a-file");
        file.createNewFile();
        settings.setBackupPath(new File(file, "backups").getPath());
        ActivityController<DetailActivity> detail = openDetail("org.example.notes");
        detail.get().findViewById(R.id.detail_bottom_toolbar_backup).performClick();

        assertEquals("Cannot write to this folder. Select a different one.", ShadowToast.getTextOfLatestToast());
        assertChooserShown(detail.get());
        // The request stops at the chooser, and no service starts.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void backupWhileOneRunsIsRefused() throws Exception {
        // Creating the service without any start command is enough to count as a running backup.
        ServiceController<BackupAppsService> running = Robolectric.buildService(BackupAppsService.class).create();
        try {
            ActivityController<DetailActivity> detail = openDetail("org.example.notes");
            detail.get().findViewById(R.id.detail_bottom_toolbar_backup).performClick();

            assertEquals("A backup is already running.", ShadowToast.getTextOfLatestToast());
            // The refusal comes before any permission request.
            assertNull(shadowOf(detail.get()).getLastRequestedPermission());
        } finally {
            running.destroy();
        }
    }
}
