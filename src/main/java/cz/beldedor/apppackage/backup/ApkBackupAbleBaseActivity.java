/*
 * Forwards backup requests, folder-chooser results and lifecycle events to the injected
 * BackupHelper, always passing this activity. Injection runs in onCreate right after
 * super.onCreate, so the helper exists before saved state is handed back to it. On save, the
 * helper writes into the bundle before the superclass saves its own state.
 */
package cz.beldedor.apppackage.backup;

import android.os.Bundle;

import cz.beldedor.apppackage.BaseActivity;
import cz.beldedor.apppackage.MyApplication;

import java.io.File;

import javax.inject.Inject;

public class ApkBackupAbleBaseActivity extends BaseActivity implements com.afollestad.materialdialogs.folderselector.FolderChooserDialog.FolderCallback {
    @Inject
    BackupHelper mBackupHelper;

    protected void requestBackup(BackupInfo backupInfo) {
        mBackupHelper.requestBackup(this, backupInfo);
    }

    @Override
    public void onFolderSelection(File selectedFolder) {
        mBackupHelper.onFolderSelected(this, selectedFolder);
    }

    public void backupToFolder(String path) {
        mBackupHelper.backupToFolder(this, path);
    }

    @Override
    protected void inject() {
        MyApplication.from(this)
                .getAppComponent().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before restoreState below, otherwise mBackupHelper is still null when the
        // saved bundle is handed to it.
        inject();

        if (savedInstanceState != null) {
            mBackupHelper.restoreState(this, savedInstanceState);
        }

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
}
