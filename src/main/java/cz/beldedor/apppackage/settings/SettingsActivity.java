/*
 * Settings screen where the user picks a folder for backups. pickBackupFolder either asks for
 * external write permission through PermissionManager or opens a folder chooser, and records which
 * of those it is waiting for. onFolderSelection acts only while a folder is awaited. It keeps the
 * choice only if the folder is writable and stores it in AppSettings. The three waiting flags go
 * into the saved bundle and come back in onCreate, so the flow carries over when the activity is
 * recreated. mWaitingForOnResume makes the next onResume reopen the picker.
 */
package cz.beldedor.apppackage.settings;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cz.beldedor.apppackage.BaseActivity;
import cz.beldedor.apppackage.MyApplication;
import cz.beldedor.apppackage.R;
import cz.beldedor.apppackage.permission.PermissionCallback;
import cz.beldedor.apppackage.permission.PermissionManager;

import java.io.File;

import javax.inject.Inject;

public class SettingsActivity extends BaseActivity implements com.afollestad.materialdialogs.folderselector.FolderChooserDialog.FolderCallback {

    /**
     * Bundle keys for the three waiting flags, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String KEY_WAITING_FOR_FOLDER     = "KEY_WAITING_FOR_FOLDER";
    private static final String KEY_WAITING_FOR_PERMISSION = "KEY_WAITING_FOR_PERMISSION";
    private static final String KEY_WAITING_FOR_ON_RESUME  = "KEY_WAITING_FOR_ON_RESUME";

    private String            backupFolder;
    /**
     * Created fresh for each instance, which is why onCreate re-registers it for a permission
     * request still pending from a previous instance.
     */
    private PermissionCallback permissionCallback = new PermissionResultHandler(this);
    @Bind(R.id.settings_row_backup_folder)
    SettingsSimpleRow mBackupFolderPickerRow;
    @Inject
    AppSettings       mSettings;
    @Inject
    PermissionManager mPermissionManager;
    /**
     * Pending-step flags of the folder-picking flow; each survives recreation through the saved
     * bundle.
     */
    boolean mWaitingForOnResume, mWaitingForPermission,
            mWaitingForFolder;

    /**
     * A null stored folder means none has been chosen yet, shown as a placeholder subtitle instead
     * of a path.
     */
    private void setupBackupFolderRow() {
        backupFolder = mSettings.getBackupFolder();
        mBackupFolderPickerRow.setOnClickListener(
                new FolderPickerClickListener(this));

        if (backupFolder == null) {
            mBackupFolderPickerRow.setSubtitle(getString(R.string.settings_backup_path_not_selected));
        } else {
            mBackupFolderPickerRow.setSubtitle(backupFolder);
        }
    }

    final void pickBackupFolder() {
        if (!PermissionManager.hasPermission((Context) this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mPermissionManager.requestPermission(this,
                                              android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                              permissionCallback);
            // Marks the request as pending so the callback can be reattached if the activity is
            // recreated before the result arrives.
            mWaitingForPermission = true;
        } else {
            // With no stored folder the chooser opens at its default location; otherwise it starts
            // at the saved path.
            if (backupFolder == null) {
                new com.afollestad.materialdialogs.folderselector.FolderChooserDialog.Builder(this).show(this);
            } else {
                new com.afollestad.materialdialogs.folderselector.FolderChooserDialog.Builder(this).initialPath(backupFolder).show(this);
            }
            mWaitingForFolder = true;
        }
    }

    @Override
    public void onFolderSelection(File selectedFolder) {
        // Selections that arrive when no chooser was opened by pickBackupFolder, or restored as
        // pending, are ignored.
        if (mWaitingForFolder) {
            mWaitingForFolder = false;
            // An unwritable folder leaves the previous choice in place; the flag is already
            // cleared, so the user must tap the row again.
            if (selectedFolder.canWrite()) {
                backupFolder = selectedFolder.getPath();
                mBackupFolderPickerRow.setSubtitle(backupFolder);
                mSettings.setBackupFolder(backupFolder);
            } else {
                Toast.makeText(this, R.string.backup_cannot_write_select_different,
                               Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void inject() {
        MyApplication.from(this)
                .getAppComponent().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set before binding, and setupBackupFolderRow needs the
        // bound row.
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        setupBackupFolderRow();

        if (savedInstanceState != null) {
            mWaitingForFolder = savedInstanceState.getBoolean(KEY_WAITING_FOR_FOLDER);
            mWaitingForPermission = savedInstanceState.getBoolean(KEY_WAITING_FOR_PERMISSION);
            mWaitingForOnResume = savedInstanceState.getBoolean(KEY_WAITING_FOR_ON_RESUME);

            // Reattach the callback to a permission request that outlived the previous instance
            if (mWaitingForPermission) {
                mPermissionManager.setCallback(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionCallback);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mWaitingForOnResume) {
            // Cleared before picking so that a later resume does not reopen the chooser a second
            // time.
            mWaitingForOnResume = false;
            pickBackupFolder();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_WAITING_FOR_FOLDER, mWaitingForFolder);
        outState.putBoolean(KEY_WAITING_FOR_PERMISSION, mWaitingForPermission);
        outState.putBoolean(KEY_WAITING_FOR_ON_RESUME, mWaitingForOnResume);
        super.onSaveInstanceState(outState);
    }
}
