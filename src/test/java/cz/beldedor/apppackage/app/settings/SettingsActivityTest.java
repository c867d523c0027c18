/*
 * Tests the Settings screen under Robolectric, opening it through the main screen's menu and
 * checking what each row stores in the AppPreferences taken from the application's component. The
 * backup folder row first asks for write-storage permission; the tests answer through
 * onRequestPermissionsResult. When the permission is granted, a MaterialDialogs folder chooser
 * appears as a fragment, and its positive button stores the folder named in its title. Other tests
 * cover a chooser that opens at the stored folder and ignores an unwritable choice, a denied
 * permission, and the two keep toggles flipping and surviving recreation from a parcelled state.
 */
package cz.beldedor.apppackage.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;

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
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Application app;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Seeding and reading go through the application's component, so values set here show up
        // in the activity's rows, and values the activity writes can be asserted here.
        prefs = ((AppPackageApplication) app).getAppComponent().getSettings();
    }

    /** Opens Settings from the list's menu, as a user would. */
    private ActivityController<SettingsActivity> openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The folder row's subtitle shows the stored path, or "Not selected" while nothing is stored.
     */
    private static String folderSubtitle(SettingsActivity activity) {
        return text(activity.findViewById(R.id.settings_row_backup_folder), R.id.settings_simple_row_subtitle);
    }

    /**
     * Only meaningful while storage is not granted. The returned request keeps its request code
     * and permission names, so the answer can be replayed later, even to a recreated activity.
     */
    private static PermissionsRequest tapFolderRowWithoutPermission(SettingsActivity activity) {
        activity.findViewById(R.id.settings_row_backup_folder).performClick();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(STORAGE, request.requestedPermissions[0]);
        return request;
    }

    /**
     * Sends one result because the request names one permission, keeping the two arrays the same
     * length as the system does.
     */
    private static void answer(SettingsActivity activity, PermissionsRequest request, int result) {
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
    }

    /** The folder chooser's own dialog, titled with the folder it shows. */
    private static MaterialDialog chooser(SettingsActivity activity) {
        // Idling lets the pending fragment transaction commit, so the chooser is in the fragment
        // list; get(0) assumes it is the only fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDialog) ((FolderChooserDialog) activity.getSupportFragmentManager().getFragments().get(0)).getDialog();
    }

    private void grantStorage() {
        // Android grants reading storage along with writing it; the chooser checks the former.
        shadowOf(app).grantPermissions(STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void backupFolderRowAsksPermissionAcrossRecreationThenStoresTheChosenFolder() {
        ActivityController<SettingsActivity> controller = openSettings();
        assertEquals("Not selected", folderSubtitle(controller.get()));

        PermissionsRequest request = tapFolderRowWithoutPermission(controller.get());
        // Recreating between the request and its answer checks that the new activity instance
        // still acts on the pending request.
        controller.recreate();
        grantStorage();
        answer(controller.get(), request, PackageManager.PERMISSION_GRANTED);
        // The answer alone adds no chooser fragment. The chooser only appears after the following
        // pause and resume, which chooser() then finds.
        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
        controller.pause().resume();

        MaterialDialog dialog = chooser(controller.get());
        // The chooser's title is the folder it opens at, so pressing the positive button chooses
        // exactly that folder, and the same string must reach both the preferences and the
        // subtitle.
        String folder = dialog.getTitleView().getText().toString();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(folder, prefs.getBackupPath());
        assertEquals(folder, folderSubtitle(controller.get()));
    }

    @Test
    public void chooserStartsAtTheStoredFolderAndAnUnwritableChoiceChangesNothing() {
        // getExternalFilesDir creates the folder, so it exists and the chooser can open it.
        File stored = app.getExternalFilesDir("backups");
        prefs.setBackupPath(stored.getPath());
        grantStorage();
        SettingsActivity activity = openSettings().get();
        assertEquals(stored.getPath(), folderSubtitle(activity));

        activity.findViewById(R.id.settings_row_backup_folder).performClick();
        MaterialDialog dialog = chooser(activity);
        // The title shows the absolute path, while the preferences and the subtitle keep the path
        // exactly as it was stored.
        assertEquals(stored.getAbsolutePath(), dialog.getTitleView().getText().toString());
        FolderChooserDialog fragment = (FolderChooserDialog) activity.getSupportFragmentManager().getFragments().get(0);
        // Calls the selection callback directly with a nonexistent folder, which the dialog's own
        // navigation could not produce.
        activity.onFolderSelection(fragment, new File(stored, "missing/folder"));

        // Rejection shows only a toast: both the stored path and the subtitle keep their earlier
        // value.
        assertEquals(app.getString(R.string.backup_cannot_write_select_different), ShadowToast.getTextOfLatestToast());
        assertEquals(stored.getPath(), prefs.getBackupPath());
        assertEquals(stored.getPath(), folderSubtitle(activity));
    }

    @Test
    public void deniedPermissionShowsThePermissionDialog() {
        SettingsActivity activity = openSettings().get();
        PermissionsRequest request = tapFolderRowWithoutPermission(activity);
        // On denial the permission-needed dialog appears, no chooser fragment is added, and the
        // backup path stays null.
        answer(activity, request, PackageManager.PERMISSION_DENIED);

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_storage_needed), dialog.getTitleView().getText().toString());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        assertNull(prefs.getBackupPath());
    }

    @Test
    public void keepRowsShowFlipAndStoreTheirValuesAndSurviveRecreation() {
        // Opposite starting values make each click flip its own preference. A shared toggle, or
        // one row writing the other's key, would fail the checks below.
        prefs.setKeepSortType(false);
        prefs.setKeepFilter(true);
        ActivityController<SettingsActivity> controller = openSettings();
        View sortRow = controller.get().findViewById(R.id.settings_row_keep_sort_type);
        View filterRow = controller.get().findViewById(R.id.settings_row_keep_filter);
        assertFalse(((CheckBox) sortRow.findViewById(R.id.settings_toggle_button)).isChecked());
        assertTrue(((CheckBox) filterRow.findViewById(R.id.settings_toggle_button)).isChecked());

        sortRow.performClick();
        filterRow.performClick();
        assertTrue(prefs.isKeepSortType());
        assertFalse(prefs.isKeepFilter());

        // Recreate from a parcelled state, as after the process was in the background.
        Bundle state = new Bundle();
        // Writing the saved state into a Parcel and reading it back mimics a restore after the
        // process was killed, so anything the activity saves must survive parcelling, not just
        // stay in memory.
        controller.saveInstanceState(state).pause().stop().destroy();
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The class loader lets the Bundle rebuild any app-defined parcelable classes it holds.
        Bundle restored = new Bundle(getClass().getClassLoader());
        restored.readFromParcel(parcel);
        // The new activity is built from the original start intent plus the restored state; the
        // checks below confirm titles, the hidden subtitle and the flipped values.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, controller.getIntent()).setup(restored).get();

        sortRow = activity.findViewById(R.id.settings_row_keep_sort_type);
        assertEquals("Keep sort order", text(sortRow, R.id.settings_toggle_row_title));
        assertEquals(View.GONE, sortRow.findViewById(R.id.settings_toggle_row_subtitle).getVisibility());
        assertTrue(((CheckBox) sortRow.findViewById(R.id.settings_toggle_button)).isChecked());
        filterRow = activity.findViewById(R.id.settings_row_keep_filter);
        assertEquals("Keep filter", text(filterRow, R.id.settings_toggle_row_title));
        assertFalse(((CheckBox) filterRow.findViewById(R.id.settings_toggle_button)).isChecked());
        assertEquals("Backup folder", text(activity.findViewById(R.id.settings_row_backup_folder), R.id.settings_simple_row_title));
    }
}
