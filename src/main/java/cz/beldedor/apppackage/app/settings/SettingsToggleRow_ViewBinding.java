/*
 * Looks up the row's title, subtitle and toggle views by id under the source view and stores them
 * in the target's fields, failing if a view is missing or of the wrong type. unbind clears those
 * fields and drops the target.
 */
package cz.beldedor.apppackage.app.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.beldedor.apppackage.R;

public class SettingsToggleRow_ViewBinding implements Unbinder {
  private SettingsToggleRow target;

  public SettingsToggleRow_ViewBinding(SettingsToggleRow target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.settings_toggle_row_title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.settings_toggle_row_subtitle, "field 'mSubtitle'", TextView.class);
    target.mToggleButton = Utils.findRequiredViewAsType(source, R.id.settings_toggle_button, "field 'mToggleButton'", CompoundButton.class);
  }

  @Override
  public void unbind() {
    SettingsToggleRow target = this.target;
    // Because the target is cleared, a second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSubtitle = null;
    target.mToggleButton = null;
  }
}
