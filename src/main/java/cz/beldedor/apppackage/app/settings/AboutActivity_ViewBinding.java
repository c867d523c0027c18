/*
 * Binds AboutActivity's two view fields from the given root view and clears them again on unbind.
 * The constructor fails if either id is missing or the version view is not a TextView. unbind
 * clears target first, so a second call throws IllegalStateException.
 */
package cz.beldedor.apppackage.app.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.beldedor.apppackage.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.mCardExpirationClick = Utils.findRequiredView(source, R.id.about_promo_card_expiration_click, "field 'mCardExpirationClick'");
    target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.about_activity_app_version, "field 'mAppVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardExpirationClick = null;
    target.mAppVersion = null;
  }
}
