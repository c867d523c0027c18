/*
 * Fills the injected fields of a DetailActivity. injectMembers first runs the parent-class
 * injector for ApkBackupAbleBaseActivity, then takes one value from each of four providers and
 * assigns it to the matching field. The parent injector and the providers are fixed at
 * construction, and create is a static factory that only calls the constructor. Every
 * injectMembers call asks each provider again, so whether instances are shared depends on the
 * providers themselves.
 */
package cz.beldedor.apppackage.app.detail;

import cz.beldedor.apppackage.app.ApkBackupAbleBaseActivity;
import cz.beldedor.apppackage.data.AppRepository;
import cz.beldedor.apppackage.tracking.CompositeTracker;
import cz.beldedor.apppackage.util.app.AppInfoHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailActivity_MembersInjector implements MembersInjector<DetailActivity> {
  private final MembersInjector<ApkBackupAbleBaseActivity> membersInjector;
  private final Provider<com.squareup.otto.Bus> busProvider;
  private final Provider<CompositeTracker> trackerProvider;
  private final Provider<AppRepository> dataProviderProvider;
  private final Provider<AppInfoHelper> appUtilsProvider;

  public DetailActivity_MembersInjector(
      MembersInjector<ApkBackupAbleBaseActivity> membersInjector,
      Provider<com.squareup.otto.Bus> busProvider,
      Provider<CompositeTracker> trackerProvider,
      Provider<AppRepository> dataProviderProvider,
      Provider<AppInfoHelper> appUtilsProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null argument is stored
    // and fails later with a NullPointerException when injectMembers calls it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert dataProviderProvider != null;
    this.dataProviderProvider = dataProviderProvider;
    assert appUtilsProvider != null;
    this.appUtilsProvider = appUtilsProvider;
  }

  @Override
  public void injectMembers(DetailActivity instance) {
    // A null instance is rejected before anything is injected, so no provider is called for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent-class fields are injected before this class's own four fields.
    membersInjector.injectMembers(instance);
    instance.mBus = busProvider.get();
    instance.mTracker = trackerProvider.get();
    instance.mDataProvider = dataProviderProvider.get();
    instance.mAppUtil = appUtilsProvider.get();
  }

  public static MembersInjector<DetailActivity> create(
      MembersInjector<ApkBackupAbleBaseActivity> membersInjector,
      Provider<com.squareup.otto.Bus> busProvider,
      Provider<CompositeTracker> trackerProvider,
      Provider<AppRepository> dataProviderProvider,
      Provider<AppInfoHelper> appUtilsProvider) {  
      return new DetailActivity_MembersInjector(
      membersInjector, busProvider, trackerProvider, dataProviderProvider, appUtilsProvider);
  }
}
