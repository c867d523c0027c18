/*
 * Lets the user choose a backup folder and toggle two list preferences, saving each choice in the
 * injected AppPreferences. Picking a folder is a flow tracked by flags. Without storage write
 * permission it requests it and waits. The grant callback sets waitingForOnResume, so the chooser
 * opens from onResume. The chooser then reports back through onFolderSelection, which keeps the
 * folder only if it can be written. The flags survive recreation through the saved-instance
 * bundle, and a pending permission request gets its callback registered again in onCreate.
 */
package cz.beldedor.apppackage.app.settings;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cz.beldedor.apppackage.R;
import cz.beldedor.apppackage.app.AppPackageApplication;
import cz.beldedor.apppackage.app.BaseActivity;
import cz.beldedor.apppackage.permission.PermissionHelper;
import cz.beldedor.apppackage.prefs.AppPreferences;

import java.io.File;

import javax.inject.Inject;

public class SettingsActivity extends BaseActivity implements com.afollestad.materialdialogs.folderselector.FolderChooserDialog.FolderCallback {

    @Inject
    AppPreferences mSettings;
    @Inject
    PermissionHelper mPermissionManager;

    @BindView(R.id.settings_row_backup_folder)
    SettingsSimpleRow mBackupFolderPickerRow;
    @BindView(R.id.settings_row_keep_sort_type)
    SettingsToggleRow mKeepSortTypeRow;
    @BindView(R.id.settings_row_keep_filter)
    SettingsToggleRow mKeepFilterRow;

    private static final String KEY_WAITING_FOR_FOLDER = "KEY_WAITING_FOR_FOLDER";
    private static final String KEY_WAITING_FOR_PERMISSION = "KEY_WAITING_FOR_PERMISSION";
    private static final String KEY_WAITING_FOR_ON_RESUME = "KEY_WAITING_FOR_ON_RESUME";

    /**
     * The saved backup folder, or null when none is saved; it also sets the chooser's starting
     * path.
     */
    private String backupFolderPath;
    /**
     * True while the folder chooser is open; selections that arrive while it is false are ignored.
     */
    private boolean waitingForFolder;
    /**
     * True while the permission request is still pending.
     */
    private boolean waitingForPermission;
    /**
     * Set by the grant callback so that onResume opens the chooser.
     */
    private boolean waitingForOnResume;

    @Override
    protected String getScreenName() {
        return "settings";
    }

    @Override
    protected void injectDependencies() {
        AppPackageApplication.getInstance(this).getAppComponent().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Needs the views bound just above and mSettings already set.
        setupRows();

        if (savedInstanceState != null) {
            waitingForFolder = savedInstanceState.getBoolean(KEY_WAITING_FOR_FOLDER);
            waitingForPermission = savedInstanceState.getBoolean(KEY_WAITING_FOR_PERMISSION);
            waitingForOnResume = savedInstanceState.getBoolean(KEY_WAITING_FOR_ON_RESUME);

            // After recreation this is a new instance with its own callback, so that callback is
            // registered again for the pending result.
            if (waitingForPermission) {
                mPermissionManager.setCallback(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionCallback);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Folder picking resumes here rather than inside onGranted.
        if (waitingForOnResume) { // continue picking the folder once the permission was granted
            waitingForOnResume = false;
            pickBackupFolder();
        }
    }

    private void setupRows() {
        backupFolderPath = mSettings.getBackupPath();
        mBackupFolderPickerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap starts the flow over, dropping any flags left from an earlier attempt.
                waitingForPermission = false;
                waitingForOnResume = false;
                waitingForFolder = false;
                pickBackupFolder();
            }
        });
        if (backupFolderPath == null) {
            mBackupFolderPickerRow.setSubtitle(getString(R.string.settings_backup_path_not_selected));
        } else {
            mBackupFolderPickerRow.setSubtitle(backupFolderPath);
        }

        // keep sort type
        mKeepSortTypeRow.setChecked(mSettings.isKeepSortType());
        // Each toggle writes straight to preferences on every change.
        mKeepSortTypeRow.setOnCheckedChangeListener(new SettingsToggleRow.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                mSettings.setKeepSortType(checked);
            }
        });

        // keep filter
        mKeepFilterRow.setChecked(mSettings.isKeepFilter());
        mKeepFilterRow.setOnCheckedChangeListener(new SettingsToggleRow.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                mSettings.setKeepFilter(checked);
            }
        });


    }

    private void pickBackupFolder() {
        if (!PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mPermissionManager.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionCallback);
            waitingForPermission = true;
        } else {
            if (backupFolderPath == null) {
                // With no saved path, the chooser opens at its own default folder.
                new com.afollestad.materialdialogs.folderselector.FolderChooserDialog.Builder(this).show(this);
            } else {
                new com.afollestad.materialdialogs.folderselector.FolderChooserDialog.Builder(this).initialPath(backupFolderPath).show(this);
            }
            waitingForFolder = true;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_WAITING_FOR_FOLDER, waitingForFolder);
        outState.putBoolean(KEY_WAITING_FOR_PERMISSION, waitingForPermission);
        outState.putBoolean(KEY_WAITING_FOR_ON_RESUME, waitingForOnResume);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFolderSelection(com.afollestad.materialdialogs.folderselector.FolderChooserDialog dialog, File folder) {
        // A selection is ignored when no pick is pending.
        if (waitingForFolder) {
            waitingForFolder = false;
            // An unwritable folder is rejected with a toast and the saved path stays as it was;
            // the user must tap the row again.
            if (folder.canWrite()) {
                backupFolderPath = folder.getPath();
                mBackupFolderPickerRow.setSubtitle(backupFolderPath);
                mSettings.setBackupPath(backupFolderPath);
            } else {
                Toast.makeText(this, R.string.backup_cannot_write_select_different, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Dismissing without a choice leaves waitingForFolder set until the next row tap clears it.
     */
    @Override
    public void onFolderChooserDismissed(com.afollestad.materialdialogs.folderselector.FolderChooserDialog dialog) {

    }

    private PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onGranted() {
            waitingForPermission = false;

            // Only sets a flag; onResume opens the chooser.
            waitingForOnResume = true;
        }

        @Override
        public void onDenied() {
            // Checks again, so the settings dialog appears only while write permission is still
            // missing.
            if (!PermissionHelper.hasPermission(SettingsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionHelper.showSettingsDialog(SettingsActivity.this, R.string.permission_storage_needed, R.string.permission_storage_needed_text_backup);
            }
        }
    };

}
