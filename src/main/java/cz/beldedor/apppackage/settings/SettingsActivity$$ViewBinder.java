/*
 * ButterKnife binder that looks up the required backup-folder row in the source and assigns it to
 * the activity's field, then clears that field on unbind.
 */
package cz.beldedor.apppackage.settings;

import android.view.View;

import butterknife.ButterKnife;

import cz.beldedor.apppackage.R;

public class SettingsActivity$$ViewBinder
        implements ButterKnife.ViewBinder<SettingsActivity> {
    public SettingsActivity$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, SettingsActivity target, Object source) {
        // The description string names the field in the error raised when the view is missing or
        // cannot be cast.
        target.mBackupFolderPickerRow = (SettingsSimpleRow) finder.castView((View) finder.findRequiredView(source,
                R.id.settings_row_backup_folder, "field 'mBackupFolderPickerRow'"), R.id.settings_row_backup_folder,
                "field 'mBackupFolderPickerRow'");
    }

    @Override
    public void unbind(SettingsActivity target) {
        target.mBackupFolderPickerRow = null;
    }
}
