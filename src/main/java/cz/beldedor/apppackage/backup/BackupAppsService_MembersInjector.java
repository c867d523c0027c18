/*
 * Fills BackupAppsService's injectable members. After the Service base injector runs,
 * mSettingsLazy receives a Lazy wrapper around the preferences provider instead of an
 * AppPreferences instance. The service asks for injection in every onStartCommand, so each start
 * replaces the previous Lazy.
 */
package cz.beldedor.apppackage.backup;

import android.app.Service;

import cz.beldedor.apppackage.prefs.AppPreferences;

import dagger.MembersInjector;
import dagger.internal.DoubleCheckLazy;

import javax.inject.Provider;

public final class BackupAppsService_MembersInjector implements MembersInjector<BackupAppsService> {
  private final MembersInjector<Service> baseInjector;
  private final Provider<AppPreferences> settingsProvider;

  public BackupAppsService_MembersInjector(
      MembersInjector<Service> baseInjector,
      Provider<AppPreferences> settingsProvider) {
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(BackupAppsService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseInjector.injectMembers(instance);
    // DoubleCheckLazy calls the provider at most once, on the first get(), and returns that same
    // instance afterwards. If get() is never called, no AppPreferences is created.
    instance.mSettingsLazy = DoubleCheckLazy.create(settingsProvider);
  }

  public static MembersInjector<BackupAppsService> create(
      MembersInjector<Service> baseInjector,
      Provider<AppPreferences> settingsProvider) {
    return new BackupAppsService_MembersInjector(baseInjector, settingsProvider);
  }
}
