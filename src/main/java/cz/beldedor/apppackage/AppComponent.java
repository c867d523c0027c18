/*
 * Declares the app-wide Dagger component built from four modules. It can fill injected fields in
 * the application, five activity types, two receivers, two tasks and the backup service, and it
 * hands out the shared preferences and tracker directly.
 */
package cz.beldedor.apppackage;

import cz.beldedor.apppackage.app.ApkBackupAbleBaseActivity;
import cz.beldedor.apppackage.app.AppPackageApplication;
import cz.beldedor.apppackage.app.BaseActivity;
import cz.beldedor.apppackage.app.detail.DetailActivity;
import cz.beldedor.apppackage.app.main.MainActivity;
import cz.beldedor.apppackage.app.settings.SettingsActivity;
import cz.beldedor.apppackage.backup.BackupAppTask;
import cz.beldedor.apppackage.backup.BackupAppsService;
import cz.beldedor.apppackage.bus.BusModule;
import cz.beldedor.apppackage.prefs.AppPreferences;
import cz.beldedor.apppackage.dao.DbModule;
import cz.beldedor.apppackage.data.LoadAppsTask;
import cz.beldedor.apppackage.receiver.LocaleReceiver;
import cz.beldedor.apppackage.receiver.PackageActionReceiver;
import cz.beldedor.apppackage.tracking.CompositeTracker;
import cz.beldedor.apppackage.tracking.TrackingModule;

import dagger.Component;

import javax.inject.Singleton;

/**
 * With singleton scope, each binding marked that way is created once per component instance and
 * shared by everything this component injects.
 */
@Singleton
@Component(
        modules = {AppModule.class, BusModule.class, DbModule.class, TrackingModule.class}
)
public interface AppComponent {

    void inject(AppPackageApplication application);

    // Java picks an overload by the static type of the argument, so an activity passed as a
    // BaseActivity reference gets only the base-class fields filled, not those of its own
    // subclass.
    void inject(BaseActivity activity);

    void inject(ApkBackupAbleBaseActivity activity);

    void inject(DetailActivity activity);

    void inject(MainActivity activity);

    void inject(SettingsActivity activity);

    void inject(LocaleReceiver receiver);

    void inject(PackageActionReceiver receiver);

    void inject(LoadAppsTask task);

    void inject(BackupAppTask task);

    void inject(BackupAppsService service);


    // Lets code pull the shared preferences and tracker without an inject call of its own.
    AppPreferences getSettings();

    CompositeTracker getTracker();
}
