/*
 * Fills MainActivity's injected fields through Dagger's MembersInjector contract. The constructor
 * keeps one provider per field plus an injector for the base activity class. injectMembers first
 * lets the base injector fill the inherited fields, then sets the bus, tracker, repository,
 * preferences and app helper from their providers. create is a static factory that passes its
 * arguments straight to the constructor.
 */
package cz.beldedor.apppackage.app.main;

import cz.beldedor.apppackage.app.ApkBackupAbleBaseActivity;
import cz.beldedor.apppackage.data.AppRepository;
import cz.beldedor.apppackage.prefs.AppPreferences;
import cz.beldedor.apppackage.tracking.CompositeTracker;
import cz.beldedor.apppackage.util.app.AppInfoHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final MembersInjector<ApkBackupAbleBaseActivity> baseMembersInjector;
  private final Provider<com.squareup.otto.Bus> busProvider;
  private final Provider<CompositeTracker> trackerProvider;
  private final Provider<AppRepository> dataProvider;
  private final Provider<AppPreferences> settingsProvider;
  private final Provider<AppInfoHelper> appUtilProvider;

  public MainActivity_MembersInjector(
      MembersInjector<ApkBackupAbleBaseActivity> baseMembersInjector,
      Provider<com.squareup.otto.Bus> busProvider,
      Provider<CompositeTracker> trackerProvider,
      Provider<AppRepository> dataProvider,
      Provider<AppPreferences> settingsProvider,
      Provider<AppInfoHelper> appUtilProvider) {
    // Java asserts run only when assertions are enabled. Otherwise a null provider is stored and
    // fails later, when injectMembers uses it.
    assert baseMembersInjector != null;
    this.baseMembersInjector = baseMembersInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert dataProvider != null;
    this.dataProvider = dataProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert appUtilProvider != null;
    this.appUtilProvider = appUtilProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A null activity is rejected before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are filled before this class's own ones.
    baseMembersInjector.injectMembers(instance);
    // get() is called on every injection. Whether each call returns a new object or a shared one
    // depends on the provider.
    instance.mBus = busProvider.get();
    instance.mTracker = trackerProvider.get();
    instance.mDataProvider = dataProvider.get();
    instance.mSettings = settingsProvider.get();
    instance.mAppUtil = appUtilProvider.get();
  }

  public static MembersInjector<MainActivity> create(
      MembersInjector<ApkBackupAbleBaseActivity> baseMembersInjector,
      Provider<com.squareup.otto.Bus> busProvider,
      Provider<CompositeTracker> trackerProvider,
      Provider<AppRepository> dataProvider,
      Provider<AppPreferences> settingsProvider,
      Provider<AppInfoHelper> appUtilProvider) {
    return new MainActivity_MembersInjector(
        baseMembersInjector,
        busProvider,
        trackerProvider,
        dataProvider,
        settingsProvider,
        appUtilProvider);
  }
}
