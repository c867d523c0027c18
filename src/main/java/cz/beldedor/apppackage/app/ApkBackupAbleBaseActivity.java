/*
 * Base for screens that can back up files. It ties an injected BackupController to the activity
 * lifecycle: the controller's state is restored on re-creation, it is notified on resume, and its
 * state is saved before the system bundle is written. A folder picked in the folder chooser dialog
 * is passed on to it. Subclasses start a backup through backupPaths, and the chosen folder then
 * arrives through onFolderSelection.
 */
package cz.beldedor.apppackage.app;

import android.os.Bundle;

import cz.beldedor.apppackage.backup.BackupController;

import java.io.File;

import javax.inject.Inject;

public abstract class ApkBackupAbleBaseActivity extends BaseActivity implements com.afollestad.materialdialogs.folderselector.FolderChooserDialog.FolderCallback {

    @Inject
    BackupController<ApkBackupAbleBaseActivity> mBackupHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectDependencies();
        // State is only restored when the activity is re-created from a saved bundle, not on a
        // first start.
        if (savedInstanceState != null) {
            mBackupHelper.restoreState(this, savedInstanceState);
        }
    }

    @Override
    protected void injectDependencies() {
        AppPackageApplication.getInstance(this).getAppComponent().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBackupHelper.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mBackupHelper.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFolderSelection(com.afollestad.materialdialogs.folderselector.FolderChooserDialog dialog, File file) {
        mBackupHelper.onFolderSelected(this, file);
    }

    @Override
    public void onFolderChooserDismissed(com.afollestad.materialdialogs.folderselector.FolderChooserDialog dialog) { }

    protected void backupPaths(String... paths) {
        mBackupHelper.backup(this, paths);
    }
}
