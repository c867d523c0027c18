/*
 * Injects an AppPackageApplication: it runs the base Application injector, then sets mSettings
 * from the preferences provider.
 */
package cz.beldedor.apppackage.app;

import android.app.Application;

import cz.beldedor.apppackage.prefs.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppPackageApplicationMembersInjector implements MembersInjector<AppPackageApplication> {
  private final MembersInjector<Application> baseInjector;

  private final Provider<AppPreferences> settingsProvider;

  public AppPackageApplicationMembersInjector(
      MembersInjector<Application> baseInjector,
      Provider<AppPreferences> settingsProvider) {
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(AppPackageApplication instance) {
    // A null instance is rejected up front instead of failing partway through injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseInjector.injectMembers(instance);
    // The provider is asked on every call, so the stored preferences object is whatever its scope
    // yields.
    instance.mSettings = settingsProvider.get();
  }

  public static MembersInjector<AppPackageApplication> create(
      MembersInjector<Application> baseInjector,
      Provider<AppPreferences> settingsProvider) {
    // Static factory equal to calling the constructor.
    return new AppPackageApplicationMembersInjector(baseInjector, settingsProvider);
  }
}
