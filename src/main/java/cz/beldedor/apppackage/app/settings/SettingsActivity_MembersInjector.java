/*
 * Fills the injectable fields of a SettingsActivity for Dagger. The base injector first fills
 * whatever BaseActivity declares, then the preferences and the permission helper are taken from
 * their providers and assigned straight into the activity's fields. The providers are fixed at
 * construction, and create is a static factory with the same arguments.
 */
package cz.beldedor.apppackage.app.settings;

import cz.beldedor.apppackage.app.BaseActivity;
import cz.beldedor.apppackage.permission.PermissionHelper;
import cz.beldedor.apppackage.prefs.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final MembersInjector<BaseActivity> baseInjector;
  private final Provider<AppPreferences> settingsProvider;
  private final Provider<PermissionHelper> permissionManagerProvider;

  public SettingsActivity_MembersInjector(
      MembersInjector<BaseActivity> baseInjector,
      Provider<AppPreferences> settingsProvider,
      Provider<PermissionHelper> permissionManagerProvider) {
    // These null checks are Java asserts, so they only run when assertions are enabled; otherwise
    // a null provider fails later, inside injectMembers.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert permissionManagerProvider != null;
    this.permissionManagerProvider = permissionManagerProvider;
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The BaseActivity members are filled before any SettingsActivity field is assigned.
    baseInjector.injectMembers(instance);
    // Each injection calls get() again, so whether rows share one AppPreferences depends on the
    // provider's scope.
    instance.mSettings = settingsProvider.get();
    instance.mPermissionManager = permissionManagerProvider.get();
  }

  public static MembersInjector<SettingsActivity> create(
      MembersInjector<BaseActivity> baseInjector,
      Provider<AppPreferences> settingsProvider,
      Provider<PermissionHelper> permissionManagerProvider) {
    return new SettingsActivity_MembersInjector(baseInjector, settingsProvider, permissionManagerProvider);
  }
}
