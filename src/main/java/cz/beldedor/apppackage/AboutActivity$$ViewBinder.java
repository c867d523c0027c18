/*
 * Looks up the About screen's two views by id in the given source and stores them in the
 * activity's fields, then clears them on unbind. The typed bind and unbind overloads do the work;
 * the Object overloads cast the target and forward to them.
 */
package cz.beldedor.apppackage;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife$Finder;
import butterknife.ButterKnife$ViewBinder;

public class AboutActivity$$ViewBinder implements ButterKnife$ViewBinder {
  public void bind(ButterKnife$Finder finder, final AboutActivity target, Object source) {
    View view;
    // findRequiredView fails if the id is absent; the quoted field name identifies which field
    // could not be bound.
    view = finder.findRequiredView(source, R.id.about_promo_card_expiration_click, "field 'mCardExpirationClick'");
    // No cast is needed because the field is declared as a plain View.
    target.mCardExpirationClick = view;
    view = finder.findRequiredView(source, R.id.about_activity_app_version, "field 'mAppVersion'");
    // castView converts the found view to the field's TextView type.
    target.mAppVersion = finder.castView(view, R.id.about_activity_app_version, "field 'mAppVersion'");
  }

  @Override
  public void bind(ButterKnife$Finder finder, Object target, Object source) {
    bind(finder, (AboutActivity) target, source);
  }

  public void unbind(AboutActivity target) {
    target.mCardExpirationClick = null;
    target.mAppVersion = null;
  }

  @Override
  public void unbind(Object target) {
    unbind((AboutActivity) target);
  }
}
