/*
 * Serves as the application object: it builds the dependency component, injects its own settings
 * and starts crash reporting with Fabric and Crashlytics. On each start it either handles an
 * upgrade or records the current version code and SDK level in the settings. The static helpers
 * read this app's own version code and name from the package manager. Activities and receivers
 * reach the component through from(context).getAppComponent().
 */
package cz.beldedor.apppackage;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cz.beldedor.apppackage.log.Logger;
import cz.beldedor.apppackage.settings.AppSettings;
import cz.beldedor.apppackage.util.AppActions;

import javax.inject.Inject;

public class MyApplication extends Application {

    private AppComponent appComponent;
    @Inject public AppSettings mSettings;

    /**
     * This works only because this class is the application object; otherwise the cast throws
     * ClassCastException.
     */
    public static MyApplication from(final Context context) {
        return (MyApplication) context.getApplicationContext();
    }

    /**
     * Returns -1 if the package manager cannot find this app's own package.
     */
    public static int getVersionCode(final Context context) {
        PackageManager packageManager = context.getPackageManager();

        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            Logger.DEFAULT.error(MyApplication.class.getSimpleName(),
                    "Can't read own versionCode.", e);
            return -1;
        }
    }

    private void initCrashReporting() {
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
        AppActions.init(getApplicationContext());
    }

    /**
     * Returns null in the same failure case.
     */
    public static String getVersionName(final Context context) {
        String versionName;

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            Logger.DEFAULT.error(MyApplication.class.getSimpleName(),
                    "Can't read own versionName.", e);
            versionName = null;
        }

        return versionName;
    }

    private boolean handleUpgrade() {
    	// When the settings report an upgrade, the current version code is stored and the saved
    	// filter and package cache are cleared. Returning true tells onCreate to skip the two
    	// record steps.
    	if (!mSettings.isUpgraded()) return false;

    	mSettings.setVersionCode(getVersionCode(this));

    	mSettings.clearPackageFilter();

    	mSettings.clearPackageCache();
    	
    	return true;
    }

    private void recordVersionCode() {
    	// Runs before setVersionCode overwrites the stored value with the current one.
    	mSettings.checkVersionCode();
    	int versionCode = getVersionCode(this);
    	mSettings.setVersionCode(versionCode);
    }

    private void recordSdkVersion() {
    	mSettings.checkSdkVersion();
        int sdkVersionInt = Build.VERSION.SDK_INT;
        mSettings.setSdkVersion(sdkVersionInt);
    }
    
    public AppComponent getAppComponent() {
    	return this.appComponent;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
		// The component must exist before inject below and before any activity calls
		// getAppComponent, which returns null until this line has run.
		this.appComponent = DaggerAppComponent.builder()
	            .appModule(new AppModule(this))
	            .build();
		// Fills mSettings, which handleUpgrade and the record methods use.
		appComponent.inject(this);
        initCrashReporting();

        if (!handleUpgrade()) {
        	recordVersionCode();
        	recordSdkVersion();
        }
    }

}
