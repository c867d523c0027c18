/*
 * Binds SettingsActivity's three row fields from the given root view, checking that each is of its
 * row type, and sets them back to null on unbind. A missing id or wrong view type fails in the
 * constructor. unbind clears target first, so a second call throws IllegalStateException instead
 * of running twice.
 */
package cz.beldedor.apppackage.app.settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.beldedor.apppackage.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    target.mBackupFolderPickerRow = Utils.findRequiredViewAsType(source, R.id.settings_row_backup_folder, "field 'mBackupFolderPickerRow'", SettingsSimpleRow.class);
    target.mKeepSortTypeRow = Utils.findRequiredViewAsType(source, R.id.settings_row_keep_sort_type, "field 'mKeepSortTypeRow'", SettingsToggleRow.class);
    target.mKeepFilterRow = Utils.findRequiredViewAsType(source, R.id.settings_row_keep_filter, "field 'mKeepFilterRow'", SettingsToggleRow.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackupFolderPickerRow = null;
    target.mKeepSortTypeRow = null;
    target.mKeepFilterRow = null;
  }
}
