/*
 * Background job that builds the list of installed applications with their display labels.
 * doInBackground first loads the labels stored for the current locale. It then asks PackageManager
 * for all packages and, if that yields nothing, parses the output of the pm list packages command.
 * A label is reused from the helper's in-memory cache, or from its stored row when the package's
 * update time is unchanged. Otherwise it is resolved anew and queued in newLabels, which a second
 * task writes to the database. The listener receives a list on the main thread, never null.
 */
package cz.beldedor.apppackage.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import cz.beldedor.apppackage.app.AppPackageApplication;
import cz.beldedor.apppackage.dao.AppLabelDao;
import cz.beldedor.apppackage.logging.LogTags;
import cz.beldedor.apppackage.util.app.AppInfoHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

public class LoadAppsTask extends AsyncTask<Void, Void, List<AppInfo>> {

    /**
     * Both injected fields are filled by the application component inside the constructor, because
     * AppRepository creates the task with new.
     */
    @Inject AppInfoHelper mAppUtil;
    @Inject AppLabelDao mAppLabelDao;

    private final Context context;
    private final PackageManager packageManager;
    /**
     * Captured once at construction, so all labels of one run use a single locale; localeName is
     * the form stored in the locale column.
     */
    private final Locale locale;
    private final String localeName;
    private final LoadAppsListener listener;
    /**
     * Stored labels for this locale keyed by package name; loadLabelsFromDb sets them before any
     * label is resolved, and an empty map when the read fails.
     */
    private Map<String, AppLabel> cachedLabels;
    /**
     * Labels resolved during this run that were missing from the database or outdated there;
     * SaveLabelsTask reads this map after the scan.
     */
    private HashMap<String, AppLabel> newLabels = new HashMap<>();

    LoadAppsTask(Context context, LoadAppsListener listener) {
        AppPackageApplication.getInstance(context)
                .getAppComponent()
                .inject(this);
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.listener = listener;
        this.locale = Locale.getDefault();
        this.localeName = locale.toString();
    }

    @Override
    protected List<AppInfo> doInBackground(Void... voids) {
        // Must run first, because resolveLabel reads cachedLabels and would hit a null map
        // otherwise.
        loadLabelsFromDb();
        List<AppInfo> apps = loadInstalledPackages();
        if (apps != null) {
            // Saving starts only after the scan has finished, so newLabels is complete when
            // SaveLabelsTask reads it.
            saveNewLabels();
        } else {
            apps = loadPackagesFromShell();
            if (apps != null) {
                saveNewLabels();
            } else {
                // Both sources failed or found nothing, so the listener still gets an empty list.
                apps = new ArrayList<>();
            }
        }
        return apps;
    }

    @Override
    protected void onPostExecute(List<AppInfo> apps) {
        super.onPostExecute(apps);
        // With no listener the result is dropped.
        if (listener != null) {
            listener.onAppsLoaded(apps);
        }
    }

    /**
     * Load applications using standard Android method `getInstalledPackages()`.
     * It may fail, so null is returned as an indication of failure
     * (also when no application was found). This failure is logged.
     *
     * @return list of applications or null if failed.
     */
    private List<AppInfo> loadInstalledPackages() {
        List<AppInfo> apps = new ArrayList<>();
        try {
            // Flags 0 requests basic package info only. An exception thrown part way through the
            // loop keeps the apps collected so far.
            for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
                AppInfo app = buildAppInfo(packageInfo);
                if (app != null) {
                    apps.add(app);
                }
            }
        } catch (Exception e) {
            LogTags.utilTag.debug("Can't get list of applications via getInstalledPackages()", e);
        }
        // A partial list from before an exception is still returned; only an empty result sends
        // the caller to the shell fallback.
        return !apps.isEmpty() ? apps : null;
    }

    /**
     * Runs the pm list packages command and looks up each listed package through PackageManager;
     * returns null when nothing was collected.
     */
    private List<AppInfo> loadPackagesFromShell() {
        List<AppInfo> apps = new ArrayList<>();

        BufferedReader bufferedReader = null;
        try {
            Process process = Runtime.getRuntime().exec("pm list packages");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Takes the text after the first colon, so package:com.example.app yields
                // com.example.app; a line with no colon is used whole because indexOf returns -1.
                String packageName = line.substring(line.indexOf(':') + 1);
                if (!TextUtils.isEmpty(packageName)) {
                    AppInfo app = loadPackage(packageName);
                    if (app != null) {
                        apps.add(app);
                    }
                }
            }
            // Waits for the command to exit only after its output has been read to the end.
            process.waitFor();
        } catch (Exception e) {
            // Any failure keeps the packages read so far.
            e.printStackTrace();
        } finally {
            // Closed in finally so the stream is released on success and on failure.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return !apps.isEmpty() ? apps : null;
    }

    private AppInfo loadPackage(String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogTags.utilTag.debug("Can't get package info for an application: " + packageName, e);
            return null;
        }
        return buildAppInfo(packageInfo);
    }

    /**
     * launchable is true when the helper finds a launch intent for the package.
     */
    private AppInfo buildAppInfo(PackageInfo pi) {
        ApplicationInfo appInfo = pi.applicationInfo;
        boolean systemApp = AppInfoHelper.isSystemApp(appInfo);
        long firstInstallTime = pi.firstInstallTime;
        long lastUpdateTime = pi.lastUpdateTime;
        // Label resolution needs lastUpdateTime to decide whether a stored label is still current.
        String name = resolveLabel(appInfo, lastUpdateTime);
        long apkSize = AppInfoHelper.getApkSize(appInfo);
        Intent launchIntent = AppInfoHelper.getLaunchIntent(context, pi.packageName);
        return new AppInfo(appInfo.packageName, name, systemApp, firstInstallTime, lastUpdateTime, apkSize, launchIntent != null);
    }

    /**
     * Resolves app label. The label is taken from the in-memory cache of AppUtil,
     * or from the labels loaded from DB when the application wasn't updated since.
     * Otherwise it is resolved anew and kept for saving to DB.
     *
     * @param appInfo    instance of Application info
     * @param updateTime latest update time of the application
     * @return app label
     */
    private String resolveLabel(ApplicationInfo appInfo, long updateTime) {
        String packageName = appInfo.packageName;
        // The in-memory cache is checked first; a hit skips the stored map and newLabels, so
        // nothing is saved for that package.
        String label = AppInfoHelper.getCachedLabel(packageName);
        AppLabel cachedLabel = null;
        if (label == null) {
            cachedLabel = cachedLabels.get(packageName);
            // A stored label counts only when its update time equals the current one; stored 1000
            // against current 2000 resolves the label again.
            if (cachedLabel != null && cachedLabel.getUpdateTime() == updateTime) {
                label = cachedLabel.getAppLabel();
                AppInfoHelper.putCachedLabel(packageName, label);
            } else {
                label = mAppUtil.getLabel(appInfo, packageName);
                AppLabel newLabel;
                if (cachedLabel != null) {
                    // Copying keeps the row id, so createOrUpdate overwrites the existing row
                    // instead of colliding with the locale and package unique combo.
                    newLabel = new AppLabel(cachedLabel);
                } else {
                    newLabel = new AppLabel();
                    newLabel.setLocale(localeName);
                    newLabel.setPackageName(packageName);
                }
                newLabel.setAppLabel(label);
                newLabel.setUpdateTime(updateTime);
                // Only freshly resolved labels are queued; a later put for the same package in
                // this run replaces the earlier entry.
                newLabels.put(packageName, newLabel);
            }
        }
        return label;
    }

    /**
     * Try to load AppLabels from DB.
     */
    private void loadLabelsFromDb() {
        try {
            // Queries with the same Locale that was captured at construction.
            cachedLabels = mAppLabelDao.getLabelsByLocale(locale);
        } catch (SQLException e) {
            e.printStackTrace();

            LogTags.dbDaoTag.warn("Cannot get AppLabels from DB.", e);
            // Without cached labels every label is resolved anew.
            cachedLabels = new HashMap<>();
        }
    }

    /**
     * Saves new labels into DB on a background thread. Errors are logged
     * inside SaveLabelsTask.
     */
    private void saveNewLabels() {
        // Runs on the thread pool, so the database write does not delay delivery of the app list.
        new SaveLabelsTask().executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    /**
     * Inner task that reads the outer task's newLabels and mAppLabelDao without changing them.
     */
    private class SaveLabelsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // store new labels into DB
            if (!newLabels.isEmpty()) {
                try {
                    // The whole map is written in one batch; a failure is only logged, and those
                    // labels are resolved again on a later load.
                    mAppLabelDao.saveLabels(newLabels);
                } catch (SQLException e) {
                    LogTags.dbDaoTag.warn("Cannot save new AppLabels to DB.", e);
                }
            }
            return null;
        }
    }

    /**
     * Receives the finished list from onPostExecute on the main thread.
     */
    interface LoadAppsListener {

        void onAppsLoaded(List<AppInfo> apps);

    }

}
