/*
 * Fills the four fields of a list row holder by finding each id in the row view and casting it to
 * the field's declared type, then sets them all back to null on unbind. Callers use the Object
 * overloads, which cast the target to AppListViewHolder and delegate to the typed versions.
 */
package cz.beldedor.apppackage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife$Finder;
import butterknife.ButterKnife$ViewBinder;

public class AppListViewHolder$$ViewBinder implements ButterKnife$ViewBinder {
  public void bind(ButterKnife$Finder finder, final AppListViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    // castView turns the found view into the LinearLayout the field expects; each later pair of
    // lines repeats this find-then-cast step for one field.
    target.mRoot = finder.castView(view, R.id.root, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.app_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.app_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.app_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.app_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.app_package_name, "field 'mPackageName'");
    target.mPackageName = finder.castView(view, R.id.app_package_name, "field 'mPackageName'");
  }

  @Override
  public void bind(ButterKnife$Finder finder, Object target, Object source) {
    // The cast assumes the binder is only used with AppListViewHolder targets.
    bind(finder, (AppListViewHolder) target, source);
  }

  /**
   * Clearing every field drops the holder's references to the row's views.
   */
  public void unbind(AppListViewHolder target) {
    target.mRoot = null;
    target.mIcon = null;
    target.mName = null;
    target.mPackageName = null;
  }

  @Override
  public void unbind(Object target) {
    unbind((AppListViewHolder) target);
  }
}
