/*
 * Shows the details of one installed app, chosen by a package name passed in the launching
 * intent's extras. onCreate looks that package up in the repository, binds the views, writes the
 * app label and starts several loads. Each load receives a callback object that holds this
 * activity; one of them is an AsyncTask run on the shared thread pool. showDetails fills the text
 * fields and the component lists from an AppDetails. Manage actions appear on a bottom toolbar
 * when canManageApps is true, and in the options menu otherwise. The activity registers with the
 * event bus in onCreate and unregisters in onDestroy. It closes itself when an uninstall or update
 * event names its package.
 */
package cz.beldedor.apppackage;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cz.beldedor.apppackage.data.AppRepository;
import cz.beldedor.apppackage.backup.ApkBackupAbleBaseActivity;
import cz.beldedor.apppackage.backup.BackupInfo;
import cz.beldedor.apppackage.bus.events.PackageUninstallEvent;
import cz.beldedor.apppackage.bus.events.PackageUpdateEvent;
import cz.beldedor.apppackage.util.AppActions;
import cz.beldedor.apppackage.util.AppNotFoundException;
import cz.beldedor.apppackage.util.PackageChecks;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class DetailActivity extends ApkBackupAbleBaseActivity {

    // App info
    AppInfo appInfo;
    /**
     * startBackup uses this object's version and APK name when it is set, and backs up by package
     * name while it is null.
     */
    AppDetails appDetails;

    // Views
    @Bind(R.id.detail_app_icon) ImageView mAppIcon;
    @Bind(R.id.detail_app_name) TextView mAppName;
    @Bind(R.id.detail_app_package) TextView mAppPackage;
    @Bind(R.id.detail_app_version) TextView mAppVersion;
    @Bind(R.id.detail_app_target_sdk) TextView mAppSdk;
    @Bind(R.id.detail_app_size) TextView mAppSize;
    @Bind(R.id.detail_app_uid) TextView mAppUid;
    @Bind(R.id.detail_app_install_time) TextView mAppInstallTime;
    @Bind(R.id.detail_app_update_time) TextView mAppUpdateTime;
    /**
     * Whole row for install location; hidden below Lollipop, where the value is not shown.
     */
    @Bind(R.id.detail_install_location_row) View mAppInstallLocationRow;
    @Bind(R.id.detail_app_install_location) TextView mAppInstallLocation;
    @Bind(R.id.detail_app_data_dir) TextView mDataDir;
    @Bind(R.id.detail_apk_path) TextView mApkPath;
    @Bind(R.id.detail_permissions_container) ViewGroup mPermissionsContainer;
    /**
     * Each "none" placeholder is made visible when its list is null or empty; otherwise rows go
     * into the container above it.
     */
    @Bind(R.id.detail_permissions_none) View mPermissionsNone;
    @Bind(R.id.detail_activities_container) ViewGroup mActivitiesContainer;
    @Bind(R.id.detail_activities_none) View mActivitiesNone;
    @Bind(R.id.detail_services_container) ViewGroup mServicesContainer;
    @Bind(R.id.detail_services_none) View mServicesNone;
    @Bind(R.id.detail_receivers_container) ViewGroup mReceiversContainer;
    @Bind(R.id.detail_receivers_none) View mReceiversNone;
    @Bind(R.id.detail_providers_container) ViewGroup mProvidersContainer;
    @Bind(R.id.detail_providers_none) View mProvidersNone;
    /**
     * Hidden when the shown package is this app itself, so the app cannot uninstall itself from
     * here.
     */
    @Bind(R.id.detail_bottom_toolbar_uninstall_container) View mUninstallButtonContainer;
    @Bind(R.id.detail_bottom_toolbar_uninstall) View mUninstallButton;
    @Bind(R.id.detail_bottom_toolbar_system_info) View mSystemInfoButton;
    @Bind(R.id.detail_bottom_toolbar_backup) View mBackupButton;
    @Bind(R.id.detail_bottom_toolbar_store) View mStoreButton;
    /**
     * Hidden entirely when canManageApps is false; the options menu then offers the same actions.
     */
    @Bind(R.id.detail_bottom_toolbar) View mBottomToolbar;
    /**
     * These {@link TextView}s can be copied to clipboard.
     */
    @Bind({
            // Every id in this list also has its own field above, so both refer to the same views.
            // Each of them gets a copy-on-long-click listener in onCreate.
            R.id.detail_app_name,
            R.id.detail_app_package,
            R.id.detail_app_version,
            R.id.detail_app_size,
            R.id.detail_app_target_sdk,
            R.id.detail_app_uid,
            R.id.detail_app_install_time,
            R.id.detail_app_update_time,
            R.id.detail_app_install_location,
            R.id.detail_app_data_dir,
            R.id.detail_apk_path,
    }) List<TextView> mCopyAbleTextViews;
    /** An inflater to inflate lines in permissions/activities/... list. */
    private LayoutInflater inflater;

    // Repository
    private AppRepository repository;

    // Toast
    private Toast toast;

    // Android versions
    private String[] androidVersions;

    // Event bus
    @Inject com.squareup.otto.Bus mBus;

    /**
     * Formats a millisecond timestamp as a long date with a short time, in the device's default
     * locale, through Calendar.
     */
    private String formatDate(long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        return SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.LONG, SimpleDateFormat.SHORT,
                Locale.getDefault()).format(c.getTime());
    }

    /**
     * Writes each value, or the shared "unknown" string when the value is empty or out of range.
     * The one exception is the UID, which is always written.
     */
    private void showDetails(final AppDetails appDetails) {
        final String unknown = getString(R.string.detail_unknown);
        // Set package
        if (!TextUtils.isEmpty(appDetails.getPackageName())) {
            mAppPackage.setText(appDetails.getPackageName());
        } else {
            mAppPackage.setText(unknown);
        }
        // Set version
        if (!TextUtils.isEmpty(appDetails.getVersionName())) {
            mAppVersion.setText(appDetails.getVersionName());
        } else {
            mAppVersion.setText(unknown);
        }
        // Set target SDK
        final int targetSdk = appDetails.getTargetSdk();
        // Accepts only 1 through androidVersions.length and maps API level n to array index n-1.
        // For example, target SDK 21 with at least 21 entries shows androidVersions[20] followed
        // by "(API 21)". A value of 0, a negative value or one past the array's end shows
        // "unknown".
        if (targetSdk <= 0 || targetSdk > androidVersions.length) {
            mAppSdk.setText(unknown);
        } else {
            mAppSdk.setText(androidVersions[targetSdk - 1] + " (API\u00A0" + targetSdk + ")");
        }
        // Set data directory
        if (!TextUtils.isEmpty(appDetails.getDataDir())) {
            mDataDir.setText(appDetails.getDataDir());
        } else {
            mDataDir.setText(unknown);
        }
        // Set APK path
        if (!TextUtils.isEmpty(appDetails.getApkPath())) {
            mApkPath.setText(appDetails.getApkPath());
        } else {
            mApkPath.setText(unknown);
        }
        // Set UID
        mAppUid.setText(String.valueOf(appDetails.getUid()));
        // Set install time
        final long installTime = appDetails.getInstallTime();
        // A timestamp of 0 is treated as missing rather than formatted as the epoch.
        if (installTime != 0L) {
            mAppInstallTime.setText(formatDate(installTime));
        } else {
            mAppInstallTime.setText(unknown);
        }
        // Set update time
        final long updateTime = appDetails.getUpdateTime();
        if (updateTime != 0L) {
            mAppUpdateTime.setText(formatDate(updateTime));
        } else {
            mAppUpdateTime.setText(unknown);
        }
        // Set install location
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            switch (appDetails.getInstallLocation()) {
                // 0 is the value of PackageInfo.INSTALL_LOCATION_AUTO. Any value outside the three
                // cases here falls to "unknown".
                case 0:
                    mAppInstallLocation.setText(R.string.detail_auto);
                    break;
                case PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY:
                    mAppInstallLocation.setText(R.string.detail_internal);
                    break;
                case PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL:
                    mAppInstallLocation.setText(R.string.detail_external);
                    break;
                default:
                    mAppInstallLocation.setText(unknown);
            }
        } else {
            mAppInstallLocationRow.setVisibility(View.GONE);
        }
        // Set permissions
        List<String> permissions = appDetails.getPermissions();
        // Null and empty lists are handled alike: the placeholder is shown and the container is
        // left unchanged.
        if (permissions == null || permissions.size() <= 0) {
            mPermissionsNone.setVisibility(View.VISIBLE);
        } else {
            addListItems(permissions, mPermissionsContainer);
        }
        // Set activities
        List<String> activities = appDetails.getActivities();
        if (activities == null || activities.size() <= 0) {
            mActivitiesNone.setVisibility(View.VISIBLE);
        } else {
            addListItems(activities, mActivitiesContainer);
        }
        // Set services
        List<String> services = appDetails.getServices();
        if (services == null || services.size() <= 0) {
            mServicesNone.setVisibility(View.VISIBLE);
        } else {
            addListItems(services, mServicesContainer);
        }
        // Set receivers
        List<String> receivers = appDetails.getReceivers();
        if (receivers == null || receivers.size() <= 0) {
            mReceiversNone.setVisibility(View.VISIBLE);
        } else {
            addListItems(receivers, mReceiversContainer);
        }
        // Set providers
        List<String> providers = appDetails.getProviders();
        if (providers == null || providers.size() <= 0) {
            mProvidersNone.setVisibility(View.VISIBLE);
        } else {
            addListItems(providers, mProvidersContainer);
        }
    }

    /** Add items to lists (permissions, activities, etc.) */
    private void addListItems(List<String> permissions, ViewGroup container) {
        for (String permission : permissions) {
            // Inflating with container as parent but attachToRoot false applies the container's
            // layout params while returning the TextView itself, which is then added explicitly.
            TextView textView = (TextView) inflater
                    .inflate(R.layout.item_permission_etc, container, false);
            // Prefixes a bullet and a non-breaking space, so the bullet stays on the same line as
            // the text.
            textView.setText("\u2022\u00A0" + permission);
            container.addView(textView);
        }
    }

    /** Show a toast message. */
    private void showToast(int message) {
        // Cancels the previous toast so rapid messages replace each other instead of queuing.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /** Load APK details; shows the unknown text when the app is not found. */
    private void loadApkDetails(String packageName) {
        try {
            // Callers pass the package name from appInfo. A missing package surfaces as
            // AppNotFoundException and is reported as the "unknown" message instead of failing
            // onCreate.
            AppActions.computeApkDetails(this, packageName, new BackupCallback(this));
        } catch (AppNotFoundException e) {
            showMessage(getString(R.string.detail_unknown));
        }
    }

    /**
     * Posts to the UI thread, so it can be called from callbacks running on other threads.
     */
    final void showMessage(String message) {
        runOnUiThread(new ShowMessageTask(this, message));
    }

    /**
     * Closes the screen only when the event's package equals the one shown. It does nothing while
     * appInfo is null.
     */
    private void onPackageRemoved(String packageName) {
        if (appInfo != null) {
            if (appInfo.getPackageName().equals(packageName)) {
                finish();
            }
        }
    }

    /** Start the backup process. */
    final void startBackup() {
        // With details present, the backup request carries the label, version and APK name.
        // Without them it falls back to a backup keyed only by the package name. appInfo must be
        // non-null here.
        if (appDetails != null) {
            requestBackup(new BackupInfo(appInfo.getName(),
                    appDetails.getVersionName(),
                    appDetails.getApkName()));
        } else {
            backupToFolder(appInfo.getPackageName());
        }
    }

    @Override protected void inject() {
        // Get component and inject
        MyApplication.from(this).getAppComponent().inject(this);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, because binding looks the ids up
        // in this layout.
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy; the bus delivers the @Subscribe methods
        // below only in between.
        mBus.register(this);

        // Toolbar
        final android.support.v7.app.ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }

        // Inflater
        inflater = LayoutInflater.from(this);

        repository = AppRepository.getInstance();

        // Android versions
        androidVersions = getResources().getStringArray(R.array.android_versions);

        final Bundle args = getIntent().getExtras();
        // Without the extra, appInfo stays null and the activity finishes below.
        if (args != null && args.containsKey("ARG_APP_PACKAGE_NAME")) {
            appInfo = repository.getAppInfo(args.getString("ARG_APP_PACKAGE_NAME"));
        }

        // A package that is absent from the repository closes the screen at once, so the later
        // methods can rely on appInfo being non-null.
        if (appInfo != null) {
            setupBottomToolbar();
            // Starts three loads with callbacks holding this activity: basic info, the detail task
            // on the thread pool (so it is not serialized behind other AsyncTasks), and APK
            // details. The label is written first from data already held.
            AppActions.loadAppInfo(appInfo.getPackageName(), new LoadCallback(this));

            // Bind label
            mAppName.setText(appInfo.getName());

            // Load details
            new LoadDetailsTask(getApplicationContext(), new DetailsCallback(this))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appInfo.getPackageName());

            // Load APK details
            loadApkDetails(appInfo.getPackageName());

            // Setup long click listeners
            for (TextView textView : mCopyAbleTextViews) {
                // Each copyable field gets its own listener, which receives both the activity and
                // the view to copy from.
                textView.setOnLongClickListener(new CopyLongClickListener(this, textView));
            }
        } else {
            finish();
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only when the bottom toolbar is hidden, so exactly one of the two
        // offers the actions.
        if (!canManageApps()) {
            getMenuInflater().inflate(R.menu.menu_detail, menu);
            if (appInfo.getPackageName().equals(getPackageName())) {
                // Hide uninstall for my application
                final MenuItem uninstall = menu.findItem(R.id.action_uninstall);
                if (uninstall != null) uninstall.setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Unregisters last, pairing with the register call in onCreate.
        mBus.unregister(this);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Each case handles an item from menu_detail, uses the shown package and returns true to
        // consume the click. Other ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.action_uninstall:
                AppActions.uninstall(this, appInfo.getPackageName());
                return true;
            case R.id.action_system_info:
                AppActions.openSystemInfo(this, appInfo.getPackageName());
                return true;
            case R.id.action_backup:
                startBackup();
                return true;
            case R.id.action_store:
                AppActions.openStore(this, appInfo.getPackageName());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both uninstall and update events close the screen when they name the shown package.
     */
    @com.squareup.otto.Subscribe
    public void onUninstallEvent(PackageUninstallEvent event) {
        onPackageRemoved(event.getPackageName());
    }

    @com.squareup.otto.Subscribe
    public void onUpdateEvent(PackageUpdateEvent event) {
        onPackageRemoved(event.getPackageName());
    }

    private boolean canManageApps() {
        // True only when PackageChecks reports this context as not a system app and as holding the
        // install permission.
        return !PackageChecks.isSystemApp(this) && PackageChecks.hasInstallPermission(this);
    }

    /**
     * Runs only from onCreate once appInfo is known.
     */
    private void setupBottomToolbar() {
        if (!canManageApps()) {
            mBottomToolbar.setVisibility(View.GONE);
        } else {
            // Hide uninstall for my app
            if (appInfo.getPackageName().equals(getPackageName())) {
                mUninstallButtonContainer.setVisibility(View.GONE);
            }
            // Set click and long click listeners
            mUninstallButton.setOnClickListener(new UninstallClickListener(this));
            // Every toolbar button gets a click listener and a long-click listener, each given
            // this activity.
            mUninstallButton.setOnLongClickListener(new UninstallLongClickListener(this));
            mSystemInfoButton.setOnClickListener(new SystemInfoClickListener(this));
            mSystemInfoButton.setOnLongClickListener(new SystemInfoLongClickListener(this));
            mBackupButton.setOnClickListener(new BackupClickListener(this));
            mBackupButton.setOnLongClickListener(new BackupLongClickListener(this));
            mStoreButton.setOnClickListener(new StoreClickListener(this));
            mStoreButton.setOnLongClickListener(new StoreLongClickListener(this));
        }
    }
}
