/*
 * Runs a backup of the given package names through three checks in order before starting
 * BackupAppsService: storage write permission, a stored backup path, and a writable directory. If
 * a check fails, the names are held in appsToBackup and one waiting flag records what should
 * resume them. The host must forward onFolderSelected, onResume, saveState and restoreState so a
 * held request re-enters tryBackup. After a permission grant, the retry waits for the next
 * onResume rather than running inside the callback.
 */
package cz.beldedor.apppackage.backup;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import cz.beldedor.apppackage.R;
import cz.beldedor.apppackage.permission.PermissionHelper;
import cz.beldedor.apppackage.permission.PermissionHelper.PermissionCallback;
import cz.beldedor.apppackage.prefs.AppPreferences;

import java.io.File;

import javax.inject.Inject;

public class BackupController<T extends android.support.v7.app.AppCompatActivity & com.afollestad.materialdialogs.folderselector.FolderChooserDialog.FolderCallback> {

    private static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private static final String KEY_APPS_TO_BACKUP = "KEY_APPS_TO_BACKUP";
    private static final String KEY_WAITING_FOR_FOLDER = "KEY_WAITING_FOR_FOLDER";
    private static final String KEY_WAITING_FOR_PERMISSION = "KEY_WAITING_FOR_PERMISSION";
    private static final String KEY_WAITING_FOR_ON_RESUME = "KEY_WAITING_FOR_ON_RESUME";

    private final PermissionHelper permissionHelper;
    private final AppPreferences preferences;
    /**
     * Holds package names while a check is pending and is null otherwise; onFolderSelected and
     * onResume resume only when it is non-null.
     */
    private String[] appsToBackup;
    private boolean waitingForFolder;
    private boolean waitingForPermission;
    private boolean waitingForOnResume;

    @Inject
    public BackupController(PermissionHelper permissionHelper, AppPreferences preferences) {
        this.permissionHelper = permissionHelper;
        this.preferences = preferences;
    }

    /**
     * A new request first discards any held names and flags through resetState; while the service
     * is running nothing changes except the toast.
     */
    public void backup(T activity, String... packageNames) {
        if (BackupAppsService.isRunning()) {
            showBackupInProgressToast(activity);
        } else {
            resetState();
            tryBackup(activity, packageNames);
        }
    }

    private void showBackupInProgressToast(Context context) {
        Toast.makeText(context, R.string.backup_in_progress, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each failing check stores packageNames and returns, so every later resume re-checks from the
     * top. Example: permission is granted but no path is stored, so the select-folder prompt
     * appears; the chosen folder is saved and this runs again, reaching startBackup if the folder
     * is writable.
     */
    private void tryBackup(final T activity, final String... packageNames) {
        if (!PermissionHelper.hasPermission(activity, PERMISSION_WRITE_EXTERNAL_STORAGE)) {
            permissionHelper.requestPermission(activity,
                                               PERMISSION_WRITE_EXTERNAL_STORAGE,
                                               createPermissionCallback(activity));
            waitingForPermission = true;
            appsToBackup = packageNames;
            return;
        }

        String backupPath = preferences.getBackupPath();
        if (backupPath == null) {
            promptForFolder(activity, R.string.backup_select_folder);
            appsToBackup = packageNames;
            return;
        }

        File directory = new File(backupPath);
        if (!directory.canWrite()) {
            promptForFolder(activity, R.string.backup_cannot_write_select_different);
            appsToBackup = packageNames;
            return;
        }
        BackupAppsService.startBackup(activity.getApplicationContext(), directory, packageNames);
    }

    private void promptForFolder(T activity, int messageResId) {
        promptForFolder(activity, activity.getString(messageResId));
    }

    /**
     * Sets waitingForFolder so that onFolderSelected accepts the next pick.
     */
    private void promptForFolder(T activity, String message) {
        new com.afollestad.materialdialogs.folderselector.FolderChooserDialog.Builder(activity).show(activity);
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        waitingForFolder = true;
    }

    /**
     * The names key is written only when non-null, which is why restoreState tests it with
     * containsKey.
     */
    public void saveState(Bundle outState) {
        if (appsToBackup != null) {
            outState.putStringArray(KEY_APPS_TO_BACKUP, appsToBackup);
        }
        outState.putBoolean(KEY_WAITING_FOR_FOLDER, waitingForFolder);
        outState.putBoolean(KEY_WAITING_FOR_PERMISSION, waitingForPermission);
        outState.putBoolean(KEY_WAITING_FOR_ON_RESUME, waitingForOnResume);
    }

    /**
     * This must run before onResume or onFolderSelected after recreation, because both test the
     * restored flags and names.
     */
    public void restoreState(T activity, Bundle savedInstanceState) {
        if (savedInstanceState.containsKey(KEY_APPS_TO_BACKUP)) {
            appsToBackup = savedInstanceState.getStringArray(KEY_APPS_TO_BACKUP);
        }
        waitingForFolder = savedInstanceState.getBoolean(KEY_WAITING_FOR_FOLDER);
        waitingForPermission= savedInstanceState.getBoolean(KEY_WAITING_FOR_PERMISSION);
        waitingForOnResume = savedInstanceState.getBoolean(KEY_WAITING_FOR_ON_RESUME);
        if (waitingForPermission) {
            // Reattach a callback bound to this activity to the pending storage permission request.
            permissionHelper.setCallback(PERMISSION_WRITE_EXTERNAL_STORAGE, createPermissionCallback(activity));
        }
    }

    /**
     * Picks made without a pending prompt are ignored. The path is saved before the retry so that
     * tryBackup reads it back. Names and flag are cleared first so tryBackup can hold them again
     * if the new folder is not writable.
     */
    public void onFolderSelected(T activity, File folder) {
        if (waitingForFolder && appsToBackup != null) {
            preferences.setBackupPath(folder.getPath());
            String[] apps = appsToBackup;
            appsToBackup = null;
            waitingForFolder = false;
            tryBackup(activity, apps);
        }
    }

    private PermissionCallback createPermissionCallback(final T activity) {
        return new PermissionCallback() {
            @Override
            public void onGranted() {
                // No retry happens here; onResume performs it, provided the names are still held.
                waitingForPermission = false;
                waitingForOnResume = true;
            }

            @Override
            public void onDenied() {
                // When no rationale would be shown, a dialog points the user to settings instead.
                // Every denial drops the held request.
                if (!PermissionHelper.shouldShowRationale(activity, PERMISSION_WRITE_EXTERNAL_STORAGE)) {
                    PermissionHelper.showSettingsDialog(activity, R.string.permission_storage_needed,
                            R.string.permission_storage_needed_text_backup);
                }
                resetState();
            }
        };
    }

    /**
     * Does nothing unless onGranted ran earlier and the names are still held.
     */
    public void onResume(T activity) {
        if (waitingForOnResume && appsToBackup != null) {
            String[] apps = appsToBackup;
            appsToBackup = null;
            waitingForOnResume = false;
            tryBackup(activity, apps);
        }
    }

    private void resetState() {
        waitingForFolder = false;
        waitingForPermission = false;
        waitingForOnResume = false;
        appsToBackup = null;
    }
}
