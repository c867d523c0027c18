/*
 * Wraps PackageManager and related system services for app entries. It resolves labels and icons
 * through two static caches, measures APK and package sizes, and starts system screens for
 * settings, uninstall, the store, sharing and launching. Label lookups fill labelCache
 * synchronously, while an icon miss queues an IconLoadTask on AsyncTask.SERIAL_EXECUTOR whose
 * onPostExecute fills iconCache before calling back. Because both caches are static, every
 * AppInfoHelper instance and every static helper see the same entries; labels leave only through
 * removeCachedLabel or clearCachedLabels, and icons are never removed here. Package sizes come
 * either from fetchPackageSize, which calls a hidden method by reflection, or from
 * queryStorageStats, which needs API 26 and which isPreOreo lets callers check.
 */
package cz.beldedor.apppackage.util.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import cz.beldedor.apppackage.R;
import cz.beldedor.apppackage.backup.BackupAppsService;
import cz.beldedor.apppackage.data.AppInfo;
import cz.beldedor.apppackage.data.PackageStorageStats;
import cz.beldedor.apppackage.logging.LogTags;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

public class AppInfoHelper {

    /**
     * Cache used for storing the application icons so that they don't need to be loaded from the system every time.
     */
    private final static HashMap<String, Drawable> iconCache = new HashMap<>();
    /**
     * Like {@link #iconCache}, just for the application labels.
     */
    private final static HashMap<String, String> labelCache = new HashMap<>();

    /**
     * Taken from the constructor's context once and used by both getLabel overloads.
     */
    private final PackageManager packageManager;
    /**
     * Kept as given; loadIcon hands IconLoadTask this context's application context rather than
     * the reference itself.
     */
    private final Context context;

    /**
     * Injectable; AppInfoHelperFactory calls this constructor with the Context from its provider.
     */
    @Inject
    public AppInfoHelper(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    /**
     * Get the application label. Read from the cache if possible, otherwise from the package manager and add to the application labels cache.
     *
     * @param packageName The application's package.
     * @return The application's label.
     */
    @NonNull
    public String getLabel(final String packageName) {
        String label;

        // Every miss ends with an entry in labelCache: a package that is not found or has null
        // info stores its package name, and the overload caches the real label, so a fallback name
        // sticks until it is removed from the cache.
        String cachedLabel = getCachedLabel(packageName);
        if (cachedLabel != null) {
            label = cachedLabel;
        } else {
            ApplicationInfo info;
            try {
                info = packageManager.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                LogTags.appInfoTag.error("Can't get info for an application: " + packageName, e);
                label = packageName;
                putCachedLabel(packageName, label);
                return label;
            }

            if (info != null) {
                // The overload repeats the cache lookup, then loads the label and caches it.
                label = getLabel(info, packageName);
            } else {
                LogTags.appInfoTag.error("Application info was null: " + packageName);
                label = packageName;
                putCachedLabel(packageName, label);
            }
        }

        return label;
    }

    /**
     * Queries the system package service for the app's label or retrieves it from the cache.
     *
     * @param info        The application info.
     * @param packageName The app package name (useful when this method returns with error).
     * @return The app label.
     */
    @NonNull
    public String getLabel(ApplicationInfo info, String packageName) {
        String label;

        String cachedLabel = getCachedLabel(packageName);
        if (cachedLabel != null) {
            label = cachedLabel;
        } else {
            CharSequence sequence = packageManager.getApplicationLabel(info);
            // A null label is logged and replaced by the package name, which is then cached like a
            // real label.
            if (sequence != null) {
                label = sequence.toString();
                putCachedLabel(packageName, label);
            } else {
                LogTags.appInfoTag.error("Application label was null: " + packageName);
                label = packageName;
                putCachedLabel(packageName, label);
            }
        }

        return label;
    }

    /**
     * @param packageName The application's package name.
     * @return The cached label for the application or null, if not in the cache.
     */
    @Nullable
    public static String getCachedLabel(String packageName) {
        // Because of the containsKey check before get, a stored null value and a missing key both
        // return null.
        return labelCache.containsKey(packageName) ? labelCache.get(packageName) : null;
    }

    /**
     * This methods stores the application's label in {@link #labelCache}.
     *
     * @param packageName The application's package name.
     * @param label       The label to store.
     */
    public static void putCachedLabel(String packageName, String label) {
        labelCache.put(packageName, label);
    }

    /**
     * This methods removes the application's label in {@link #labelCache}.
     *
     * @param packageName The application's package name.
     */
    public static void removeCachedLabel(String packageName) {
        labelCache.remove(packageName);
    }

    public static void clearCachedLabels() {
        labelCache.clear();
    }

    /**
     * Gets the app icon from cache or loads it async from the system.
     *
     * @param packageName The app package.
     * @param callback    The callback for getting the loaded icon.
     */
    public void loadIcon(final String packageName, IconCallback callback) {
        // A cache hit calls back synchronously on the caller's thread; a miss calls back later
        // from onPostExecute on the main thread.
        if (iconCache.containsKey(packageName)) {
            if (callback != null) {
                callback.onIconLoaded(iconCache.get(packageName), packageName);
            }
        } else {
            // SERIAL_EXECUTOR runs icon loads one at a time in submission order. Two requests for
            // the same uncached package each run a task, and the second one overwrites the cache
            // entry.
            new IconLoadTask(context.getApplicationContext(), packageName, callback).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    private static class IconLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * A weak reference, so a queued task does not keep the context strongly reachable.
         */
        private final WeakReference<Context> contextRef;
        private String packageName;
        private Drawable icon;
        private IconCallback callback;

        IconLoadTask(Context context, String packageName, IconCallback callback) {
            this.contextRef = new WeakReference<>(context);
            this.packageName = packageName;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... ignored) {
            try {
                // Runs off the main thread; a missing package leaves icon null so that
                // onPostExecute substitutes the default.
                icon = contextRef.get().getPackageManager().getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                LogTags.appInfoTag.error("Can't get icon drawable for application: " + packageName, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A failed load caches the default launcher drawable, so that package shows the
            // default for as long as the static cache lives.
            if (icon != null) {
                iconCache.put(packageName, icon);
            } else {
                iconCache.put(packageName, ContextCompat.getDrawable(contextRef.get(), R.mipmap.ic_launcher_default));
            }

            if (callback != null) {
                // The callback receives whatever is now cached for the package, whether the real
                // icon or the default.
                callback.onIconLoaded(iconCache.get(packageName), packageName);
            }
        }
    }

    public static long getApkSize(ApplicationInfo info) {
        // Returns the size in bytes of the APK file at publicSourceDir; File.length gives 0 when
        // the file is missing or cannot be read.
        return new File(info.publicSourceDir).length();
    }

    /**
     * Get the app size.
     *
     * @param context     The context.
     * @param packageName The app package.
     * @param callback    The callback.
     */
    public static void fetchPackageSize(final Context context,
                                           final String packageName,
                                           final PackageSizeCallback callback) throws PackageSizeException {
        // Bridges the system observer to PackageSizeCallback: a null callback drops the result,
        // and succeeded false maps to onFailure without stats.
        IPackageStatsObserver.Stub listener = new IPackageStatsObserver.Stub() {
            @Override
            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                if (callback != null) {
                    if (succeeded) {
                        callback.onSuccess(packageName, pStats);
                    } else {
                        callback.onFailure(packageName);
                    }
                }
            }
        };


        PackageManager pm = context.getPackageManager();
        try {
            // getPackageSizeInfo is not public API, so it is looked up by name at runtime; a
            // missing method, an access error and an exception thrown inside the call all end in
            // the catch below.
            Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            // No size is returned here; it is delivered later through
            // listener.onGetStatsCompleted.
            getPackageSizeInfo.invoke(pm, packageName, listener);
        } catch (Exception e) {
            throw new PackageSizeException("Can't determine the package size.", e);
        }
    }

    /**
     * TargetApi only silences the lint check; this method uses API 26 classes, so it must not be
     * called when isPreOreo returns true.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static PackageStorageStats[] queryStorageStats(Context context, String packageName) throws PackageSizeException {
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (sm == null) {
            throw new PackageSizeException("Can't determine the package size: Cannot find STORAGE_SERVICE");
        }
        List<StorageVolume> volumes = sm.getStorageVolumes();
        // Sized for one entry per volume; the returned array keeps the order of getStorageVolumes.
        List<PackageStorageStats> packageStorageStats = new ArrayList<>(volumes.size());

        // With no volumes, the stats service is never fetched and an empty array is returned.
        if (!volumes.isEmpty()) {
            final StorageStatsManager statsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            if (statsManager == null) {
                throw new PackageSizeException("Can't determine the package size: Cannot find STORAGE_STATS_SERVICE");
            }

            // Stats are queried for the current user only.
            UserHandle myUserHandle = Process.myUserHandle();

            for (StorageVolume volume : volumes) {
                String uuidStr = volume.getUuid();
                try {
                    // A null volume id is mapped to StorageManager.UUID_DEFAULT; any other id must
                    // parse as a UUID.
                    UUID uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
                    StorageStats storageStats = statsManager.queryStatsForPackage(uuid, packageName, myUserHandle);
                    // Each entry pairs the volume's user-visible description with that volume's
                    // stats for the package.
                    packageStorageStats.add(new PackageStorageStats(volume.getDescription(context), storageStats));
                } catch (PackageManager.NameNotFoundException e) {
                    // A failure on any single volume aborts the whole query and discards the stats
                    // already gathered for earlier volumes.
                    throw new PackageSizeException("Can't determine the package size.", e);
                } catch (IOException e) {
                    throw new PackageSizeException("Can't determine the package size.", e);
                } catch (IllegalArgumentException e) {
                    // A volume id that is no UUID, e.g. a FAT serial such as "1234-ABCD".
                    throw new PackageSizeException("Can't determine the package size.", e);
                }
            }
        }

        return packageStorageStats.toArray(new PackageStorageStats[packageStorageStats.size()]);
    }

    public static boolean isSystemApp(ApplicationInfo info) {
        // Checks the FLAG_SYSTEM bit of info.flags.
        return hasFlag(info.flags, ApplicationInfo.FLAG_SYSTEM);
    }

    public static boolean isInstalled(final Context context, String packageName) {
        boolean installed;
        try {
            // Only whether the lookup throws matters; the package info found here is discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    private static boolean hasFlag(int flags, int flag) {
        // True only when every bit of flag is set; for example, flags 0x81 with flag 0x1 gives 0x1
        // == 0x1.
        return (flags & flag) == flag;
    }

    /**
     * Opens the app settings.
     *
     * @param context     The context.
     * @param packageName The app package.
     */
    public static void openAppSettings(Context context, String packageName) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + packageName));
        // A context that is not an Activity has no task to start into, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no activity handles the settings action, the error is logged and a short toast is
        // shown instead of a crash.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogTags.appInfoTag.error("Cannot launch app settings activity", e);
            Toast.makeText(context, R.string.main_item_menu_system_info_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the application uninstall dialog.
     *
     * @param context     The context.
     * @param packageName The application package.
     */
    public static void uninstall(Context context, String packageName) {
        // While isAppBeingBackedUp returns true for the package, a toast replaces the uninstall
        // dialog.
        if (BackupAppsService.isAppBeingBackedUp(packageName)) {
            showBackupInProgressToast(context);
        } else {
            Uri packageUri = Uri.parse("package:" + packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);

            if (!(context instanceof Activity)) {
                uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(uninstallIntent);
        }
    }

    private static void showBackupInProgressToast(Context context) {
        Toast.makeText(context, R.string.backup_in_progress_cannot_uninstall, Toast.LENGTH_SHORT).show();
    }

    public static void openStoreWithReferrer(Context context, String packageName, String source, String medium, String campaignName) {
        // Builds a referrer suffix whose inner separators are percent-encoded (%3D for '=', %26
        // for '&'), so the whole UTM string travels as the single referrer parameter. For example,
        // source "app", medium null and campaign "c" give
        // "&referrer=utm_source%3Dapp%26utm_campaign%3Dc", and three nulls give an empty suffix.
        String utmParam = "";
        if (source != null || medium != null || campaignName != null) {
            utmParam += "&referrer=";
        }
        if (source != null) {
            utmParam += "utm_source%3D" + source + "%26";
        }
        if (medium != null) {
            utmParam += "utm_medium%3D" + medium + "%26";
        }
        if (campaignName != null) {
            utmParam += "utm_campaign%3D" + campaignName + "%26";
        }
        // Each part that is present ends with %26, so the last one is cut off and the string does
        // not end with a separator.
        if (utmParam.endsWith("%26")) {
            utmParam = utmParam.substring(0, utmParam.length() - "%26".length());
        }
        startStoreIntent(context, packageName, utmParam);
    }

    /**
     * Opens the application in the store.
     *
     * @param context     The context.
     * @param packageName The application package.
     */
    public static void openStore(Context context, String packageName) {
        // A null referrer leaves the store details URI without extra parameters.
        startStoreIntent(context, packageName, null);
    }

    private static void startStoreIntent(Context context, String packageName, @Nullable String referrer) {
        Uri uri = buildStoreUri(packageName, referrer);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.main_item_menu_store_error, Toast.LENGTH_LONG).show();
        }
    }

    private static Uri buildStoreUri(String packageName, @Nullable String referrer) {
        // The package becomes the id query parameter of the store details page; a referrer starts
        // with '&', so it appends as another parameter.
        String uriSpec = "https://play.google.com/store/apps/details?id=" + packageName;
        uriSpec += referrer != null ? referrer : "";

        return Uri.parse(uriSpec);
    }

    /**
     * Transform the list of apps into Array of package names.
     *
     * @param apps The list of apps.
     * @return The package names.
     */
    public static String[] toPackageNames(List<AppInfo> apps) {
        // Keeps the list's order, one package name per app.
        String[] packageNames = new String[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            packageNames[i] = apps.get(i).getPackageName();
        }

        return packageNames;
    }

    /**
     * Opens app chooser to select app that will be used for sharing.
     *
     * @param context     The context.
     * @param packageNames The application packages.
     */
    public static void shareApps(final Context context, String... packageNames) {
        StringBuilder builder = new StringBuilder();

        // Store URIs are joined as "uri1, uri2", and the final ", " is removed by the substring
        // below.
        for (String packageName : packageNames) {
            builder.append(buildStoreUri(packageName, null)).append(", ");
        }

        // Requires at least one package name: with none the builder is empty and substring(0, -2)
        // throws StringIndexOutOfBoundsException.
        builder = new StringBuilder(builder.substring(0, builder.length() - 2));

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, builder.toString());
        sendIntent.setType("text/plain");
        // createChooser shows the app picker each time, titled with the share string.
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getText(R.string.main_item_menu_share)));
    }

    @Nullable
    public static Intent getLaunchIntent(Context context, String packageName) {
        // Returns null for this app's own package, so launchApp never tries to start the running
        // app.
        if (context.getPackageName().equals(packageName)) {
            return null;
        }

        // Also returns null when the package has no launchable activity or is not installed.
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * Launches an app using its package name.
     *
     * @param context     The context used for launching the app.
     * @param packageName The app package.
     */
    public static void launchApp(final Context context, String packageName) {
        Intent intent = getLaunchIntent(context, packageName);
        if (intent != null) {
            // setFlags replaces any flags the launch intent already carried with
            // FLAG_ACTIVITY_NEW_TASK alone, so the app starts in its own task even from an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // No exception is raised; the failed launch is only logged.
            LogTags.appInfoTag.error("Can't launch app with package name: " + packageName);
        }
    }

    /**
     * True below API 26, the level that queryStorageStats needs.
     */
    public static boolean isPreOreo() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    /**
     * Receives the icon, from the cache or from IconLoadTask, together with its package name, so
     * one callback shared by several requests can match each result.
     */
    public interface IconCallback {
        void onIconLoaded(Drawable icon, String packageName);
    }

    /**
     * Receives the result of fetchPackageSize; one of the two methods is called each time the
     * system reports a result, provided a callback was given.
     */
    public interface PackageSizeCallback {
        void onSuccess(String packageName, PackageStats packageStats);

        void onFailure(String packageName);
    }

    /**
     * A checked failure thrown by both size paths; its constructors are package-private, so only
     * code in this package creates it.
     */
    public static class PackageSizeException extends Exception {

        PackageSizeException(String message, Throwable cause) {
            super(message, cause);
        }

        PackageSizeException(String message) {
            super(message);
        }
    }
}
