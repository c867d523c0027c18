/*
 * Gathers details about one installed package on a background thread and hands them to a callback
 * on the main thread. doInBackground passes its arguments to loadAppInfo. That method reads basic
 * package info, then queries the PackageManager once per flag (permissions, features, activities,
 * services, receivers, providers) and turns each returned array into a sorted list of names.
 * Launcher activities are found by resolving the MAIN/LAUNCHER intent, and they are then left out
 * of the other-activities list. onPostExecute forwards the result to deliverResult, which calls
 * the callback if one was given.
 */
package cz.beldedor.apppackage.app.detail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.AsyncTask;
import android.os.Build;

import cz.beldedor.apppackage.logging.LogTags;
import cz.beldedor.apppackage.permission.PermissionHelper;
import cz.beldedor.apppackage.util.app.AppInfoHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads app info details
 */
class PackageInfoLoader extends AsyncTask<String, Void, AppDetails> {

    /**
     * Receives the result on the main thread. If the package was not found, the result carries
     * only the package name.
     */
    interface ResultCallback {
        void onResult(AppDetails appDetails);
    }

    /**
     * Held weakly so a running task does not keep the Context alive; contextRef.get() may return
     * null once the Context has been collected.
     */
    private final WeakReference<Context> contextRef;

    private final PackageManager packageManager;
    private final ResultCallback resultCallback;

    PackageInfoLoader(Context context, ResultCallback resultCallback) {
        contextRef = new WeakReference<>(context);
        this.resultCallback = resultCallback;
        // The PackageManager is fetched once here, so the package queries below do not depend on
        // the weakly held Context.
        packageManager = context.getPackageManager();
    }

    /**
     * Only args[0] is read, so an empty argument array throws ArrayIndexOutOfBoundsException. Each
     * section fills its own fields independently, so a failure in one section leaves the others
     * intact.
     */
    protected AppDetails loadAppInfo(String... args) {
        String packageName = args[0];
        AppDetails details = new AppDetails();
        details.setPackageName(packageName);

        PackageInfo pInfo;
        try {
            pInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogTags.appInfoTag.error("Can't get package info for application: " + packageName, e);
            // When the package does not exist, the result is returned early with only the package
            // name set.
            return details;
        }
        ApplicationInfo appInfo = pInfo.applicationInfo;
        details.setVersionName(pInfo.versionName);
        details.setVersionCode(pInfo.versionCode);
        details.setTargetSdk(pInfo.applicationInfo.targetSdkVersion);
        details.setUid(appInfo.uid);
        details.setSystem(AppInfoHelper.isSystemApp(appInfo));
        details.setInstallTime(pInfo.firstInstallTime);
        details.setUpdateTime(pInfo.lastUpdateTime);
        details.setDataDir(appInfo.dataDir);
        details.setApkPath(appInfo.sourceDir);
        details.setCodePath(appInfo.publicSourceDir);
        // installLocation is copied only on Lollipop and later; on older releases it keeps
        // AppDetails' default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            details.setInstallLocation(pInfo.installLocation);
        }
        details.setApkSize(AppInfoHelper.getApkSize(appInfo));
        // Storage stats are queried only on Oreo and later with the permission granted; otherwise
        // they are left unset.
        if (!AppInfoHelper.isPreOreo() && PermissionHelper.hasUsageStatsPermission(contextRef.get())) {
            try {
                details.setStorageStats(AppInfoHelper.queryStorageStats(contextRef.get(), packageName));
            } catch (AppInfoHelper.PackageSizeException e) {
                // If the size query fails, storage stats are set explicitly to null. They are left
                // untouched when the outer condition is false.
                details.setStorageStats(null);
            }
        }
        // An empty list is set only after the query succeeds. A failed query leaves the field at
        // its AppDetails default, while a package that requests no permissions gets an empty list.
        PackageInfo info = null;
        try {
            info = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            details.setPermissions(new ArrayList<String>());
        } catch (Exception e) {
            LogTags.appInfoTag.error("Could not load permissions info.", e);
        }
        if (info != null && info.requestedPermissions != null) {
            // Arrays.asList gives a fixed-size list backed by the array; sorting it in place is
            // allowed and also reorders requestedPermissions.
            details.setPermissions(Arrays.asList(info.requestedPermissions));
            // Orders by String.compareTo, which is case-sensitive: "Zeta" sorts before "alpha"
            // because uppercase letters have lower char codes.
            Collections.sort(details.getPermissions(), new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareNames((String) o1, (String) o2);
                }

                public int compareNames(String s, String s2) {
                    return s.compareTo(s2);
                }
            });
        }
        info = null;
        try {
            info = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            details.setFeatures(new ArrayList<String>());
        } catch (Exception e) {
            LogTags.appInfoTag.error("Could not load features info.", e);
        }
        if (info != null && info.reqFeatures != null) {
            List<String> features = new ArrayList<String>(info.reqFeatures.length);
            // Feature entries that are null or have no name are skipped, so the list can be
            // shorter than reqFeatures.
            for (FeatureInfo feature : info.reqFeatures) {
                if (feature != null && feature.name != null) {
                    features.add(feature.name);
                }
            }
            details.setFeatures(features);
            Collections.sort(details.getFeatures(), new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareNames((String) o1, (String) o2);
                }

                public int compareNames(String s, String s2) {
                    return s.compareTo(s2);
                }
            });
        }
        // The default activity is set only when the package has a launch intent; otherwise the
        // field keeps its default.
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            details.setDefaultActivity(launchIntent.getComponent().getClassName());
        }
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Resolves launcher activities across all installed apps and then filters them to this
        // package. The filter checks each field for null first, so incomplete entries are skipped
        // rather than failing.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        List<String> launchers = new ArrayList<String>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo == null) {
                continue;
            }
            if (activityInfo.packageName == null) {
                continue;
            }
            if (!activityInfo.packageName.equals(packageName)) {
                continue;
            }
            if (activityInfo.name == null) {
                continue;
            }
            launchers.add(activityInfo.name);
        }
        // The local launchers list is also used below to keep launcher activities out of the
        // other-activities list.
        details.setLauncherActivities(launchers);
        Collections.sort(details.getLauncherActivities(), new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareNames((String) o1, (String) o2);
            }

            public int compareNames(String s, String s2) {
                return s.compareTo(s2);
            }
        });

        info = null;
        try {
            info = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            details.setOtherActivities(new ArrayList<String>());
        } catch (Exception e) {
            LogTags.appInfoTag.error("Could not load activities info.", e);
        }
        if (info != null && info.activities != null) {
            List<String> activities = new ArrayList<String>(info.activities.length);
            for (ActivityInfo activityInfo : info.activities) {
                if (activityInfo != null && activityInfo.name != null
                        && !launchers.contains(activityInfo.name)) {
                    activities.add(activityInfo.name);
                }
            }
            details.setOtherActivities(activities);
            Collections.sort(details.getOtherActivities(), new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareNames((String) o1, (String) o2);
                }

                public int compareNames(String s, String s2) {
                    return s.compareTo(s2);
                }
            });
        }
        info = null;
        try {
            info = packageManager.getPackageInfo(packageName, PackageManager.GET_SERVICES);
            details.setServices(new ArrayList<String>());
        } catch (Exception e) {
            LogTags.appInfoTag.error("Could not load services info.", e);
        }
        // Same pattern as activities: an empty list on a successful query, then the named services
        // sorted by name.
        if (info != null && info.services != null) {
            List<String> services = new ArrayList<String>(info.services.length);
            for (ServiceInfo serviceInfo : info.services) {
                if (serviceInfo != null && serviceInfo.name != null) {
                    services.add(serviceInfo.name);
                }
            }
            details.setServices(services);
            Collections.sort(details.getServices(), new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareNames((String) o1, (String) o2);
                }

                public int compareNames(String s, String s2) {
                    return s.compareTo(s2);
                }
            });
        }
        info = null;
        try {
            info = packageManager.getPackageInfo(packageName, PackageManager.GET_RECEIVERS);
            details.setReceivers(new ArrayList<String>());
        } catch (Exception e) {
            LogTags.appInfoTag.error("Could not load receivers info.", e);
        }
        // Receivers are reported as ActivityInfo entries; nulls and unnamed entries are skipped
        // before sorting.
        if (info != null && info.receivers != null) {
            List<String> receivers = new ArrayList<String>(info.receivers.length);
            for (ActivityInfo activityInfo : info.receivers) {
                if (activityInfo != null && activityInfo.name != null) {
                    receivers.add(activityInfo.name);
                }
            }
            details.setReceivers(receivers);
            Collections.sort(details.getReceivers(), new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareNames((String) o1, (String) o2);
                }

                public int compareNames(String s, String s2) {
                    return s.compareTo(s2);
                }
            });
        }
        info = null;
        try {
            info = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
            details.setProviders(new ArrayList<String>());
        } catch (Exception e) {
            LogTags.appInfoTag.error("Could not load providers info.", e);
        }
        // Providers follow the same pattern; a failed query leaves the field at its default.
        if (info != null && info.providers != null) {
            List<String> providers = new ArrayList<String>(info.providers.length);
            for (ProviderInfo providerInfo : info.providers) {
                if (providerInfo != null && providerInfo.name != null) {
                    providers.add(providerInfo.name);
                }
            }
            details.setProviders(providers);
            Collections.sort(details.getProviders(), new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareNames((String) o1, (String) o2);
                }

                public int compareNames(String s, String s2) {
                    return s.compareTo(s2);
                }
            });
        }
        return details;
    }

    @Override
    protected AppDetails doInBackground(String[] args) {
        // Runs on the AsyncTask worker thread, so all the PackageManager queries above stay off
        // the main thread.
        return loadAppInfo(args);
    }

    @Override
    protected void onPostExecute(AppDetails details) {
        // Called on the main thread with the value returned by doInBackground.
        deliverResult(details);
    }

    /**
     * With no callback, the result is dropped.
     */
    protected void deliverResult(AppDetails details) {
        if (resultCallback != null) {
            resultCallback.onResult(details);
        }
    }

}
