/*
 * Binds SettingsSimpleRow's title and subtitle TextViews from the given root view and sets them to
 * null on unbind. A missing id or a non-TextView fails at construction. A second unbind throws
 * IllegalStateException because the first one clears target.
 */
package cz.beldedor.apppackage.app.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.beldedor.apppackage.R;

public class SettingsSimpleRow_ViewBinding implements Unbinder {
  private SettingsSimpleRow target;

  public SettingsSimpleRow_ViewBinding(SettingsSimpleRow target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.settings_simple_row_title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.settings_simple_row_subtitle, "field 'mSubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsSimpleRow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSubtitle = null;
  }
}
