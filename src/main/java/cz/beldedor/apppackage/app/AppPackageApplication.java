/*
 * Application entry point. On start it builds the dependency graph, injects its own preferences,
 * registers the log sinks, starts Crashlytics and creates notification channels. It then records
 * the installed version code and SDK version in the preferences. Activities reach the shared graph
 * through getInstance and getAppComponent. The static helpers read the app's own package info and
 * fall back to -1 or null when it can't be found.
 */
package cz.beldedor.apppackage.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.crashlytics.android.Crashlytics;

import cz.beldedor.apppackage.AppComponent;
import cz.beldedor.apppackage.AppModule;
import cz.beldedor.apppackage.DaggerAppComponent;
import cz.beldedor.apppackage.logging.DebugLogger;
import cz.beldedor.apppackage.logging.FirebaseLogger;
import cz.beldedor.apppackage.log.AndroidLogger;
import cz.beldedor.apppackage.log.Logger;
import cz.beldedor.apppackage.logging.LogTags;
import cz.beldedor.apppackage.prefs.AppPreferences;
import cz.beldedor.apppackage.util.NotificationChannels;

import io.fabric.sdk.android.Fabric;

import javax.inject.Inject;

public class AppPackageApplication extends Application {

    private AppComponent appComponent;
    @Inject public AppPreferences mSettings;


    @Override
    public void onCreate() {
        super.onCreate();

        appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        // Injection has to come before handleFirstRun, which reads mSettings.
        appComponent.inject(this);

        initLogging();
        initCrashReporting();

        // On first launch handleFirstRun already stores both values, so these updates run only on
        // later starts; either way every start leaves the current version code and SDK version
        // stored.
        if (!handleFirstRun()) {
            updateVersionCode();
            updateSdkVersion();
        }
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public static AppPackageApplication getInstance(Context context) {
        // The cast holds only when this class is the running Application; otherwise it throws
        // ClassCastException.
        return (AppPackageApplication) context.getApplicationContext();
    }

    private void initLogging() {
        Logger.addLogger(new DebugLogger(false));
        Logger.addLogger(new FirebaseLogger(AndroidLogger.LogLevel.WARN));
    }

    private void initCrashReporting() {
        Fabric.with(this, new Crashlytics());
        NotificationChannels.createChannels(getApplicationContext());
    }

    private boolean handleFirstRun() {
        boolean firstRun = false;

        if (mSettings.isFirstLaunch()) {
            mSettings.setVersionCode(getVersionCode(this));
            mSettings.updateSdkVersion();
            // The first-run flag is set last, after the version values are stored.
            mSettings.setFirstRunDone();
            firstRun = true;
        }

        return firstRun;
    }

    private void updateVersionCode() {
        mSettings.setVersionCode(getVersionCode(this));
    }

    private void updateSdkVersion() {
        mSettings.updateSdkVersion();
    }



    /* STATIC */

    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        // -1 is returned when the package lookup fails, after the failure is logged.
        int versionCode = -1;
        try {
            versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogTags.applicationTag.error("Can't read own versionCode.", e);
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            String packageName = context.getPackageName();
            versionName = context.getPackageManager()
                    .getPackageInfo(packageName, 0)
                    .versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogTags.applicationTag.error("Can't read own versionName.", e);
        }
        return versionName;
    }
}
