/*
 * Implements AppComponent by building a graph of providers and members injectors once, at
 * construction, and then routing each inject call to the matching injector. Providers wrapped in
 * ScopedProvider create their object on the first get and return that same instance afterwards. As
 * a result, the preferences, trackers, permission helper, bus, repository, database helper and
 * label DAO are shared for the component's lifetime, while the backup controller and app info
 * helper are built anew on each request. Builder collects the modules and initialize wires the
 * providers in dependency order.
 */
package cz.beldedor.apppackage;

import android.content.Context;

import cz.beldedor.apppackage.app.ApkBackupAbleBaseActivity;
import cz.beldedor.apppackage.app.ApkBackupAbleBaseActivityMembersInjector;
import cz.beldedor.apppackage.app.AppPackageApplication;
import cz.beldedor.apppackage.app.AppPackageApplicationMembersInjector;
import cz.beldedor.apppackage.app.BaseActivity;
import cz.beldedor.apppackage.app.BaseActivityMembersInjector;
import cz.beldedor.apppackage.app.detail.DetailActivity;
import cz.beldedor.apppackage.app.detail.DetailActivity_MembersInjector;
import cz.beldedor.apppackage.app.main.MainActivity;
import cz.beldedor.apppackage.app.main.MainActivity_MembersInjector;
import cz.beldedor.apppackage.app.settings.SettingsActivity;
import cz.beldedor.apppackage.app.settings.SettingsActivity_MembersInjector;
import cz.beldedor.apppackage.backup.BackupAppTask;
import cz.beldedor.apppackage.backup.BackupAppTask_MembersInjector;
import cz.beldedor.apppackage.backup.BackupAppsService;
import cz.beldedor.apppackage.backup.BackupAppsService_MembersInjector;
import cz.beldedor.apppackage.backup.BackupController;
import cz.beldedor.apppackage.backup.BackupControllerFactory;
import cz.beldedor.apppackage.bus.BusModule;
import cz.beldedor.apppackage.bus.BusModuleBusFactory;
import cz.beldedor.apppackage.permission.PermissionHelper;
import cz.beldedor.apppackage.permission.PermissionHelperFactory;
import cz.beldedor.apppackage.prefs.AppPreferences;
import cz.beldedor.apppackage.prefs.AppPreferencesFactory;
import cz.beldedor.apppackage.dao.AppLabelDao;
import cz.beldedor.apppackage.dao.AppLabelDao_Factory;
import cz.beldedor.apppackage.dao.DbHelperHolder;
import cz.beldedor.apppackage.dao.DbHelper_Factory;
import cz.beldedor.apppackage.dao.DbModule;
import cz.beldedor.apppackage.data.AppRepository;
import cz.beldedor.apppackage.data.AppRepository_Factory;
import cz.beldedor.apppackage.data.LoadAppsTask;
import cz.beldedor.apppackage.data.LoadAppsTask_MembersInjector;
import cz.beldedor.apppackage.receiver.LocaleReceiver;
import cz.beldedor.apppackage.receiver.LocaleReceiverMembersInjector;
import cz.beldedor.apppackage.receiver.PackageActionReceiver;
import cz.beldedor.apppackage.receiver.PackageActionReceiverMembersInjector;
import cz.beldedor.apppackage.tracking.CompositeTracker;
import cz.beldedor.apppackage.tracking.ProvideCompositeTrackerFactory;
import cz.beldedor.apppackage.tracking.ProvideGaTrackerFactory;
import cz.beldedor.apppackage.tracking.ProvideLogTrackerFactory;
import cz.beldedor.apppackage.tracking.TrackingModule;
import cz.beldedor.apppackage.tracking.tracker.GoogleAnalyticsTracker;
import cz.beldedor.apppackage.tracking.tracker.LogTracker;
import cz.beldedor.apppackage.util.app.AppInfoHelper;
import cz.beldedor.apppackage.util.app.AppInfoHelperFactory;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  private Provider<PermissionHelper> permissionHelperProvider;
  private MembersInjector<BaseActivity> baseActivityInjector;
  private Provider<CompositeTracker> compositeTrackerProvider;
  private Provider<GoogleAnalyticsTracker> gaTrackerProvider;
  private Provider<LogTracker> logTrackerProvider;
  private Provider<BackupController<ApkBackupAbleBaseActivity>> backupControllerProvider;
  private MembersInjector<ApkBackupAbleBaseActivity> apkActivityInjector;
  private Provider<com.squareup.otto.Bus> busProvider;
  private Provider<AppRepository> appsRepositoryProvider;
  private Provider<AppInfoHelper> appInfoHelperProvider;
  private MembersInjector<DetailActivity> detailInjector;
  private MembersInjector<MainActivity> mainInjector;
  private Provider<AppPreferences> settingsStoreProvider;
  private MembersInjector<SettingsActivity> settingsInjector;
  private MembersInjector<LocaleReceiver> localeReceiverInjector;
  private MembersInjector<PackageActionReceiver> packageReceiverInjector;
  private Provider<Context> contextProvider;
  private MembersInjector<BackupAppTask> backupTaskInjector;
  private Provider<AppLabelDao> daoProvider;
  private MembersInjector<LoadAppsTask> loadAppsInjector;
  private MembersInjector<BackupAppsService> backupServiceInjector;
  private MembersInjector<AppPackageApplication> applicationInjector;

  /**
   * Reached only through Builder.build; the assert fires only when assertions are enabled.
   */
  private DaggerAppComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Each factory receives the current value of the provider fields passed to it, so a provider
   * must be assigned before any line that hands it on. For example, settingsStoreProvider must
   * exist before applicationInjector is created, or that injector would hold null.
   */
  private void initialize(final Builder builder) {  
    // Resolves to AppModule.provideContext, so every Context below is the application.
    this.contextProvider = ProvideContextFactory.create(builder.appModule);

    this.settingsStoreProvider =
        ScopedProvider.<AppPreferences>create(AppPreferencesFactory.create(contextProvider));

    // A no-op parent injector means there are no inherited injectable fields to fill before this
    // class's own fields.
    this.applicationInjector =
        AppPackageApplicationMembersInjector.create(
            MembersInjectors.noOp(), settingsStoreProvider);

    this.logTrackerProvider =
        ScopedProvider.<LogTracker>create(
            ProvideLogTrackerFactory.create(builder.trackingModule));

    this.gaTrackerProvider =
        ScopedProvider.<GoogleAnalyticsTracker>create(
            ProvideGaTrackerFactory.create(builder.trackingModule, contextProvider));

    // The composite receives the same scoped log and analytics tracker providers, so it wraps the
    // single shared instance of each.
    this.compositeTrackerProvider =
        ScopedProvider.<CompositeTracker>create(
            ProvideCompositeTrackerFactory.create(
                builder.trackingModule, logTrackerProvider, gaTrackerProvider));

    this.permissionHelperProvider =
        ScopedProvider.<PermissionHelper>create(
            PermissionHelperFactory.create(contextProvider));

    // Serves as the parent injector for apkActivityInjector and settingsInjector, so the tracker
    // and permission helper fields are filled for every activity injected through those chains.
    this.baseActivityInjector =
        BaseActivityMembersInjector.create(
            MembersInjectors.noOp(), compositeTrackerProvider, permissionHelperProvider);

    // Not scoped, so each injected activity gets its own controller, though all controllers share
    // the one permission helper and preferences instance.
    this.backupControllerProvider =
        BackupControllerFactory.create(permissionHelperProvider, settingsStoreProvider);

    // Chains the base injector, so injecting a backup-capable activity fills the base fields and
    // the backup controller in one call.
    this.apkActivityInjector =
        ApkBackupAbleBaseActivityMembersInjector.create(
            baseActivityInjector, backupControllerProvider);

    this.busProvider =
        ScopedProvider.<com.squareup.otto.Bus>create(BusModuleBusFactory.create(builder.busModule));

    this.appsRepositoryProvider =
        ScopedProvider.<AppRepository>create(AppRepository_Factory.create(contextProvider));

    // Unscoped, so every consumer gets a fresh helper built on the application context.
    this.appInfoHelperProvider = AppInfoHelperFactory.create(contextProvider);

    // Built on apkActivityInjector, so a DetailActivity also receives the base-class and backup
    // fields, followed by its own bus, tracker, repository and helper fields.
    this.detailInjector =
        DetailActivity_MembersInjector.create(
            apkActivityInjector,
            busProvider,
            compositeTrackerProvider,
            appsRepositoryProvider,
            appInfoHelperProvider);

    // Chained like detailInjector, and it additionally receives the preferences.
    this.mainInjector =
        MainActivity_MembersInjector.create(
            apkActivityInjector,
            busProvider,
            compositeTrackerProvider,
            appsRepositoryProvider,
            settingsStoreProvider,
            appInfoHelperProvider);

    // Chains only the base injector, so settings gets no backup controller.
    this.settingsInjector =
        SettingsActivity_MembersInjector.create(
            baseActivityInjector, settingsStoreProvider, permissionHelperProvider);

    this.localeReceiverInjector =
        LocaleReceiverMembersInjector.create(MembersInjectors.noOp(), busProvider);

    this.packageReceiverInjector =
        PackageActionReceiverMembersInjector.create(MembersInjectors.noOp(), busProvider);

    this.backupTaskInjector =
        BackupAppTask_MembersInjector.create(MembersInjectors.noOp(), appInfoHelperProvider);

    // dbHolder comes from a field initializer, and field initializers run before the constructor
    // body, so dbHolder is non-null here.
    this.dbHolder.dbHelperProvider =
        ScopedProvider.create(
            DbHelper_Factory.create(MembersInjectors.noOp(), contextProvider));

    // Must follow the assignment above, because it reads dbHolder.dbHelperProvider at this moment;
    // the DAO and every LoadAppsTask then share one database helper.
    this.daoProvider =
        ScopedProvider.<AppLabelDao>create(
            AppLabelDao_Factory.create(builder.dbModule, dbHolder.dbHelperProvider));

    this.loadAppsInjector =
        LoadAppsTask_MembersInjector.create(
            MembersInjectors.noOp(), appInfoHelperProvider, daoProvider);

    this.backupServiceInjector =
        BackupAppsService_MembersInjector.create(
            MembersInjectors.noOp(), settingsStoreProvider);
  }

  @Override
  public void inject(AppPackageApplication application) {
    applicationInjector.injectMembers(application);
  }

  @Override
  public void inject(BaseActivity activity) {
    baseActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(ApkBackupAbleBaseActivity activity) {
    apkActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(DetailActivity activity) {
    detailInjector.injectMembers(activity);
  }

  @Override
  public void inject(MainActivity activity) {
    mainInjector.injectMembers(activity);
  }

  @Override
  public void inject(SettingsActivity activity) {
    settingsInjector.injectMembers(activity);
  }

  @Override
  public void inject(LocaleReceiver receiver) {
    localeReceiverInjector.injectMembers(receiver);
  }

  @Override
  public void inject(PackageActionReceiver receiver) {
    packageReceiverInjector.injectMembers(receiver);
  }

  @Override
  public void inject(BackupAppTask task) {
    backupTaskInjector.injectMembers(task);
  }

  @Override
  public void inject(LoadAppsTask task) {
    loadAppsInjector.injectMembers(task);
  }

  @Override
  public void inject(BackupAppsService service) {
    backupServiceInjector.injectMembers(service);
  }

  /**
   * Returns the same scoped instance that the activities, application and backup service receive.
   */
  @Override
  public AppPreferences getSettings() {
    return settingsStoreProvider.get();
  }

  /**
   * Calling this before any injection still creates the log and analytics trackers on first use,
   * and later injections reuse them.
   */
  @Override
  public CompositeTracker getTracker() {
    return compositeTrackerProvider.get();
  }

  /**
   * Only appModule has a setter, so the bus, database and tracking modules are always the default
   * instances created in build.
   */
  public static final class Builder {
    private AppModule appModule;
    private BusModule busModule;
    private DbModule dbModule;
    private TrackingModule trackingModule;

    private Builder() {  
    }

    /**
     * An unset appModule is the one fatal case, because the context and everything built on it
     * depend on it; the other three modules are filled with new defaults.
     */
    public AppComponent build() {  
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      if (busModule == null) {
        this.busModule = new BusModule();
      }
      if (dbModule == null) {
        this.dbModule = new DbModule();
      }
      if (trackingModule == null) {
        this.trackingModule = new TrackingModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Rejects null immediately, so the null check in build catches only a module that was never
     * set.
     */
    public Builder appModule(AppModule appModule) {  
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }
  }

  private final DbHelperHolder dbHolder = new DbHelperHolder();
}
