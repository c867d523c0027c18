/*
 * Binds the six view fields of an AppListViewHolder by looking up each id in the source view,
 * failing if a required view is missing or has the wrong type. unbind clears the fields again and
 * can succeed only once.
 */
package cz.beldedor.apppackage.app.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.beldedor.apppackage.R;

public class AppListViewHolder_ViewBinding implements Unbinder {
  private AppListViewHolder target;

  public AppListViewHolder_ViewBinding(AppListViewHolder target, View source) {
    this.target = target;

    // The quoted field description is used in the error raised when the view with that id is
    // absent.
    target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mInnerRoot = Utils.findRequiredView(source, R.id.inner_root, "field 'mInnerRoot'");
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'mIcon'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'mName'", TextView.class);
    target.mPackageName = Utils.findRequiredViewAsType(source, R.id.app_package_name, "field 'mPackageName'", TextView.class);
    target.mLaunch = Utils.findRequiredView(source, R.id.launch, "field 'mLaunch'");
  }

  @Override
  public void unbind() {
    AppListViewHolder target = this.target;
    // The target is cleared first, so a second unbind call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mInnerRoot = null;
    target.mIcon = null;
    target.mName = null;
    target.mPackageName = null;
    target.mLaunch = null;
  }
}
