/*
 * Shows the details of one installed app, chosen by a package name passed in the intent extras,
 * and closes itself when that name does not resolve to an installed app. The details are loaded by
 * a background task and then written into many bound views, and the loaded result is saved with
 * the instance state so a recreated screen can redraw without loading again. Storage sizes take
 * one of two paths: one branch fetches PackageStats through a callback and fills five fixed rows,
 * while the other inflates one row per volume from the loaded details and shows a usage access
 * notice. Tapping that notice sets a flag that onResume consumes to re-check the permission and
 * reload. Actions appear in a bottom toolbar or in the options menu, depending on
 * isActionRestricted, and bus events close the screen when the shown package is updated or
 * uninstalled, or when the locale changes.
 */
package cz.beldedor.apppackage.app.detail;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.usage.StorageStats;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import cz.beldedor.apppackage.R;
import cz.beldedor.apppackage.app.ApkBackupAbleBaseActivity;
import cz.beldedor.apppackage.app.AppPackageApplication;
import cz.beldedor.apppackage.bus.events.UninstallEvent;
import cz.beldedor.apppackage.bus.events.UpdateEvent;
import cz.beldedor.apppackage.bus.events.LocaleChangedEvent;
import cz.beldedor.apppackage.data.AppInfo;
import cz.beldedor.apppackage.data.AppRepository;
import cz.beldedor.apppackage.data.PackageStorageStats;
import cz.beldedor.apppackage.permission.PermissionHelper;
import cz.beldedor.apppackage.tracking.CompositeTracker;
import cz.beldedor.apppackage.tracking.action.BackupAppFromDetailEvent;
import cz.beldedor.apppackage.tracking.action.UninstallAppFromDetailEvent;
import cz.beldedor.apppackage.util.DeviceUtils;
import cz.beldedor.apppackage.util.SizeFormatter;
import cz.beldedor.apppackage.util.app.AppInfoHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class DetailActivity extends ApkBackupAbleBaseActivity {

    /**
     * Intent extra holding the package name; onCreate reads it and finishes the screen when it is
     * missing.
     */
    private static final String ARG_APP_PACKAGE_NAME = "ARG_APP_PACKAGE_NAME";
    /**
     * Instance state key for the loaded AppDetails, so a recreated screen can skip the background
     * load.
     */
    private static final String KEY_APP_INFO = "KEY_APP_INFO";
    /**
     * Instance state key for checkUsageStatsOnResume, so a pending permission re-check survives
     * recreation while the user is in the settings screen.
     */
    private static final String KEY_CHECK_USER_STATS_PERM_ON_RESUME = "KEY_CHECK_USER_STATS_PERM_ON_RESUME";

    /**
     * Resolves the package name from the intent into an AppInfo entry in onCreate.
     */
    @Inject
    AppRepository mDataProvider;

    @Inject
    com.squareup.otto.Bus mBus;

    @Inject
    AppInfoHelper mAppUtil;

    @BindView(R.id.detail_animation_container)
    ViewGroup mAnimationContainer;

    @BindView(R.id.detail_app_version)
    TextView mAppVersion;

    @BindView(R.id.detail_app_name)
    TextView mAppName;

    @BindView(R.id.detail_app_icon)
    ImageView mAppIcon;

    @BindView(R.id.detail_app_package)
    TextView mAppPackage;

    @BindView(R.id.detail_app_system)
    TextView mAppSystem;

    @BindView(R.id.detail_app_target_sdk)
    TextView mAppSdk;

    @BindView(R.id.detail_apk_path)
    TextView mApkPath;

    @BindView(R.id.detail_app_data_dir)
    TextView mDataDir;

    @BindView(R.id.detail_total_size)
    TextView mAppTotalSize;

    /**
     * These views are shown only outside the isPreOreo branch, and the second one is the usage
     * access notice, whose visibility updateUsageStatsPermission then sets.
     */
    @BindViews({R.id.detail_size_row_api_26_1, R.id.detail_usage_stats_permission})
    List<View> mSizeViewsApi26;

    /**
     * The five fixed size rows, shown only in the isPreOreo branch and filled by showStorageStats.
     */
    @BindViews({R.id.detail_size_row_1, R.id.detail_size_row_2, R.id.detail_size_row_3, R.id.detail_size_row_4, R.id.detail_size_row_5})
    List<View> mSizeViews;

    @BindView(R.id.detail_cache_size)
    TextView mAppCacheSize;

    @BindView(R.id.detail_external_cache_size)
    TextView mAppExtCacheSize;

    @BindView(R.id.detail_data_size)
    TextView mAppDataSize;

    @BindView(R.id.detail_external_data_size)
    TextView mAppExtDataSize;

    @BindView(R.id.detail_code_size)
    TextView mAppCodeSize;

    @BindView(R.id.detail_external_code_size)
    TextView mAppExtCodeSize;

    @BindView(R.id.detail_external_obb_size)
    TextView mAppExtObbSize;

    @BindView(R.id.detail_external_media_size)
    TextView mAppExtMediaSize;

    @BindView(R.id.detail_apk_size_api_26)
    TextView mAppApkSizeApi26;

    @BindView(R.id.detail_apk_size)
    TextView mAppApkSize;

    @BindView(R.id.detail_app_uid)
    TextView mAppUid;

    @BindView(R.id.detail_app_install_time)
    TextView mAppInstallTime;

    @BindView(R.id.detail_app_install_location)
    TextView mAppInstallLocation;

    @BindView(R.id.detail_app_update_time)
    TextView mAppUpdateTime;

    @BindView(R.id.detail_progress)
    View mProgress;
    @BindView(R.id.detail_launch)
    View mLaunch;
    @BindView(R.id.detail_bottom_toolbar)
    View mBottomToolbar;
    @BindView(R.id.detail_bottom_toolbar_uninstall)
    View mUninstallButton;
    @BindView(R.id.detail_bottom_toolbar_uninstall_container)
    View mUninstallButtonContainer;
    @BindView(R.id.detail_bottom_toolbar_system_info)
    View mSystemInfoButton;
    @BindView(R.id.detail_bottom_toolbar_backup)
    View mBackupButton;
    @BindView(R.id.detail_bottom_toolbar_store)
    View mStoreButton;
    @BindView(R.id.detail_bottom_toolbar_share)
    View mShareButton;
    @BindView(R.id.detail_install_location_row)
    View mAppInstallLocationRow;
    @BindView(R.id.detail_permissions_container)
    ViewGroup mPermissionsContainer;
    @BindView(R.id.detail_features_container)
    ViewGroup mFeaturesContainer;
    @BindView(R.id.detail_default_activity_container)
    ViewGroup mDefaultActivityContainer;
    @BindView(R.id.detail_launcher_activities_container)
    ViewGroup mLauncherActivitiesContainer;
    @BindView(R.id.detail_other_activities_container)
    ViewGroup mOtherActivitiesContainer;
    @BindView(R.id.detail_services_container)
    ViewGroup mServicesContainer;
    @BindView(R.id.detail_receivers_container)
    ViewGroup mReceiversContainer;
    @BindView(R.id.detail_providers_container)
    ViewGroup mProvidersContainer;
    @BindView(R.id.detail_permissions_title_container)
    View mPermissionsTitleContainer;
    @BindView(R.id.detail_features_title_container)
    View mFeaturesTitleContainer;
    @BindView(R.id.detail_default_activity_title_container)
    View mDefaultActivityTitleContainer;
    @BindView(R.id.detail_launcher_activities_title_container)
    View mLauncherActivitiesTitleContainer;
    @BindView(R.id.detail_other_activities_title_container)
    View mOtherActivitiesTitleContainer;
    @BindView(R.id.detail_services_title_container)
    View mServicesTitleContainer;
    @BindView(R.id.detail_receivers_title_container)
    View mReceiversTitleContainer;
    @BindView(R.id.detail_providers_title_container)
    View mProvidersTitleContainer;
    @BindView(R.id.detail_permissions_title)
    TextView mPermissionsTitle;
    @BindView(R.id.detail_features_title)
    TextView mFeaturesTitle;
    @BindView(R.id.detail_default_activity_title)
    TextView mDefaultActivityTitle;
    @BindView(R.id.detail_launcher_activities_title)
    TextView mLauncherActivitiesTitle;
    @BindView(R.id.detail_other_activities_title)
    TextView mOtherActivitiesTitle;
    @BindView(R.id.detail_services_title)
    TextView mServicesTitle;
    @BindView(R.id.detail_receivers_title)
    TextView mReceiversTitle;
    @BindView(R.id.detail_providers_title)
    TextView mProvidersTitle;
    @BindView(R.id.detail_permissions_arrow)
    View mPermissionsArrow;
    @BindView(R.id.detail_features_arrow)
    View mFeaturesArrow;
    @BindView(R.id.detail_default_activity_arrow)
    View mDefaultActivityArrow;
    @BindView(R.id.detail_launcher_activities_arrow)
    View mLauncherActivitiesArrow;
    @BindView(R.id.detail_other_activities_arrow)
    View mOtherActivitiesArrow;
    @BindView(R.id.detail_services_arrow)
    View mServicesArrow;
    @BindView(R.id.detail_receivers_arrow)
    View mReceiversArrow;
    @BindView(R.id.detail_providers_arrow)
    View mProvidersArrow;

    /**
     * Each of these views gets a long-press handler in onCreate that copies whatever text it holds
     * at the moment of the press.
     */
    @BindViews({R.id.detail_app_name, R.id.detail_app_package, R.id.detail_app_version, R.id.detail_app_target_sdk, R.id.detail_app_uid,
            R.id.detail_app_install_time, R.id.detail_app_update_time, R.id.detail_app_install_location, R.id.detail_app_data_dir,
            R.id.detail_total_size, R.id.detail_apk_path, R.id.detail_apk_size, R.id.detail_cache_size, R.id.detail_external_cache_size,
            R.id.detail_data_size, R.id.detail_external_data_size, R.id.detail_code_size, R.id.detail_external_code_size,
            R.id.detail_external_obb_size, R.id.detail_external_media_size, R.id.detail_apk_size_api_26})
    List<TextView> mCopyAbleTextViews;

    /**
     * Per-volume size rows are inflated into this table by showAppDetails.
     */
    @BindView(R.id.detail_top_table_layout)
    TableLayout mTopTableLayout;

    @BindView(R.id.detail_usage_stats_permission)
    TextView mUsageStatsPermission;

    /**
     * Target SDK labels, indexed by target SDK minus one in showAppDetails.
     */
    private String[] androidVersions;
    /**
     * The hint toast last shown by showToast, kept so that the next hint can cancel it instead of
     * queuing behind it.
     */
    private Toast toast;
    /**
     * Computed once in onCreate from the launch intent; showAppDetails shows the Launch button
     * only when this is true.
     */
    private boolean canLaunch;
    /**
     * Stays null when the intent extra is missing or unknown to the repository, which is why the
     * bus and menu handlers check it for null.
     */
    private AppInfo appEntry;
    /**
     * Null until PackageInfoLoader returns or the saved state supplies it; onSaveInstanceState
     * stores it even while it is still null.
     */
    private AppDetails appInfo;
    private LayoutInflater inflater;
    /**
     * Set when the user is sent to the usage access settings, and consumed once by the next
     * onResume.
     */
    private boolean checkUsageStatsOnResume;

    @Inject
    CompositeTracker mTracker;

    @Override
    protected String getScreenName() {
        return "app_detail";
    }

    /**
     * The order of steps matters: views are bound before any of them is touched, and every early
     * return comes after bus registration, so onDestroy always has a registration to undo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);

        // Registration comes before the installed check, so bus events can reach an instance whose
        // appEntry is null; finishIfPackageMatches guards against that case.
        mBus.register(this);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        inflater = LayoutInflater.from(this);
        androidVersions = getResources().getStringArray(R.array.android_versions);

        final Bundle args = getIntent().getExtras();
        // Without the extra, appEntry stays null and the check below finishes the activity.
        if (args != null && args.containsKey(ARG_APP_PACKAGE_NAME)) {
            appEntry = mDataProvider.getApp(args.getString(ARG_APP_PACKAGE_NAME));
        }

        // Also rejects a package that the repository still knows about but that is no longer
        // installed.
        if (appEntry == null || !AppInfoHelper.isInstalled(this, appEntry.getPackageName())) {
            finish();
            return;
        }

        setupPermissionNotice();
        setupActionButtons();

        // The icon arrives through its own callback, independent of the details load, and is
        // simply set whenever it comes.
        mAppUtil.loadIcon(appEntry.getPackageName(), new AppInfoHelper.IconCallback() {
            @Override
            public void onIconLoaded(final Drawable icon, final String pkgName) {
                mAppIcon.setImageDrawable(icon);
            }
        });

        mAppName.setText(appEntry.getName());

        // The Launch button is hidden here up front; showAppDetails makes it visible again only
        // when canLaunch is true.
        canLaunch = AppInfoHelper.getLaunchIntent(this, appEntry.getPackageName()) != null;
        if (!canLaunch) {
            mLaunch.setVisibility(View.GONE);
        }

        // Restores only when a non-null AppDetails was saved, so a screen recreated before the
        // loader finished loads again. Progress is hidden directly because no load is running.
        if (savedInstanceState != null && savedInstanceState.getParcelable(KEY_APP_INFO) != null) {
            appInfo = savedInstanceState.getParcelable(KEY_APP_INFO);
            checkUsageStatsOnResume = savedInstanceState.getBoolean(KEY_CHECK_USER_STATS_PERM_ON_RESUME);
            showAppDetails(appInfo);
            mProgress.setVisibility(View.GONE);
            mAnimationContainer.setVisibility(View.VISIBLE);
        } else {
            loadAppInfo();
        }

        // PackageStats are not part of the saved state, so this branch fetches them again even
        // after a restore.
        if (AppInfoHelper.isPreOreo()) {
            loadPackageStats(appEntry.getPackageName());
            ButterKnife.apply(mSizeViewsApi26, new ButterKnife.Action<View>() {
                @Override
                public void apply(@NonNull final View view, final int index) {
                    view.setVisibility(View.GONE);
                }
            });
            ButterKnife.apply(mSizeViews, new ButterKnife.Action<View>() {
                @Override
                public void apply(@NonNull final View view, final int index) {
                    view.setVisibility(View.VISIBLE);
                }
            });
        } else {
            ButterKnife.apply(mSizeViews, new ButterKnife.Action<View>() {
                @Override
                public void apply(@NonNull final View view, final int index) {
                    view.setVisibility(View.GONE);
                }
            });
            ButterKnife.apply(mSizeViewsApi26, new ButterKnife.Action<View>() {
                @Override
                public void apply(@NonNull final View view, final int index) {
                    view.setVisibility(View.VISIBLE);
                }
            });
            // This must run after mSizeViewsApi26 is made visible, because that list contains the
            // notice and would otherwise reset it to visible.
            updateUsageStatsPermission();
        }

        for (final TextView textView : mCopyAbleTextViews) {
            setCopyOnLongClick(textView);
        }
    }

    /**
     * Reloads only when the user comes back from the usage access settings with the permission now
     * granted. The flag is cleared either way, so later resumes skip the check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (checkUsageStatsOnResume) {
            if (updateUsageStatsPermission()) {
                loadAppInfo();
            }
            checkUsageStatsOnResume = false;
        }
    }

    /**
     * Shows the progress view and hides the content until the callback fires; the callback
     * replaces appInfo and redraws every view from it. The task runs on the shared AsyncTask
     * thread pool and receives the package name as its single argument.
     */
    private void loadAppInfo() {
        mProgress.setVisibility(View.VISIBLE);
        mAnimationContainer.setVisibility(View.GONE);
        //noinspection unchecked
        new PackageInfoLoader(getApplicationContext(), new PackageInfoLoader.ResultCallback() {
            @Override
            public void onResult(final AppDetails result) {
                appInfo = result;
                showAppDetails(appInfo);
                mProgress.setVisibility(View.GONE);
                mAnimationContainer.setVisibility(View.VISIBLE);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appEntry.getPackageName());
    }

    /**
     * Shows the notice only while the permission is missing and returns whether it is granted,
     * which onResume uses to decide whether to reload.
     */
    private boolean updateUsageStatsPermission() {
        final boolean granted = PermissionHelper.hasUsageStatsPermission(this);
        mUsageStatsPermission.setVisibility(granted ? View.GONE : View.VISIBLE);
        return granted;
    }

    /**
     * Builds the notice from an HTML string resource and redirects each link in it to the usage
     * access settings instead of its URL. Tapping anywhere else on the text view does the same.
     * Before the system opens the settings, openSettings sets checkUsageStatsOnResume so that the
     * return trip through onResume re-checks the permission.
     */
    private void setupPermissionNotice() {
        final String permissionText = getString(R.string.permission_usage_stats_needed);
        final Spanned spanned;
        // Html.FROM_HTML_MODE_COMPACT exists only from API 24, so older releases use the
        // single-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(permissionText, Html.FROM_HTML_MODE_COMPACT);
        } else {
            //noinspection deprecation
            spanned = Html.fromHtml(permissionText);
        }
        final SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // The spans are collected into an array before the loop, so the loop can add and remove
        // spans on the builder without disturbing its own iteration.
        final URLSpan[] spans = builder.getSpans(0, spanned.length(), URLSpan.class);
        final Runnable openSettings = new Runnable() {
            @Override
            public void run() {
                PermissionHelper.requestUsageStatsAccess(DetailActivity.this);
                checkUsageStatsOnResume = true;
            }
        };
        // replace the links in the text with spans opening the usage access settings
        for (final URLSpan span : spans) {
            // The clickable span copies the range and flags of the link it replaces, so it covers
            // exactly the same text.
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flags = builder.getSpanFlags(span);
            final ClickableSpan clickable = new ClickableSpan() {
                @Override
                public void onClick(final View widget) {
                    openSettings.run();
                }
            };
            builder.setSpan(clickable, start, end, flags);
            builder.removeSpan(span);
        }
        mUsageStatsPermission.setText(builder);
        // ClickableSpan receives taps only through a movement method such as LinkMovementMethod.
        mUsageStatsPermission.setMovementMethod(LinkMovementMethod.getInstance());
        mUsageStatsPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openSettings.run();
            }
        });
    }

    /**
     * On a tablet or in landscape the toolbar is hidden and the same actions come from the options
     * menu instead. Uninstall is hidden when the shown package is this app itself. Each long press
     * shows the button's label as a toast.
     */
    private void setupActionButtons() {
        if (isActionRestricted()) {
            mBottomToolbar.setVisibility(View.GONE);
            return;
        }
        if (appEntry.getPackageName().equals(getPackageName())) {
            mUninstallButtonContainer.setVisibility(View.GONE);
        }
        mUninstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppInfoHelper.uninstall(DetailActivity.this, appEntry.getPackageName());
                mTracker.trackEvent(new UninstallAppFromDetailEvent(appEntry.getPackageName()));
            }
        });
        mUninstallButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                Toast.makeText(DetailActivity.this, R.string.detail_action_uninstall, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        mSystemInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppInfoHelper.openAppSettings(DetailActivity.this, appEntry.getPackageName());
            }
        });
        mSystemInfoButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                showToast(R.string.detail_action_system_info);
                return true;
            }
        });
        mBackupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                backupApp();
                mTracker.trackEvent(new BackupAppFromDetailEvent(appEntry.getPackageName()));
            }
        });
        mBackupButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                showToast(R.string.detail_action_backup);
                return true;
            }
        });
        mStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppInfoHelper.openStore(DetailActivity.this, appEntry.getPackageName());
            }
        });
        mStoreButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                showToast(R.string.detail_action_store);
                return true;
            }
        });
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppInfoHelper.shareApps(DetailActivity.this, new String[]{appEntry.getPackageName()});
            }
        });
        mShareButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                showToast(R.string.detail_action_share);
                return true;
            }
        });
    }

    /**
     * True on a tablet or whenever the screen is not portrait. For example, a phone turned to
     * landscape gives true, so the screen uses the options menu instead of the toolbar.
     */
    private boolean isActionRestricted() {
        return DeviceUtils.isTablet(this) || !DeviceUtils.isPortrait(this);
    }

    /**
     * Hands the base class's backupPaths a one-element array holding the shown package name.
     */
    private void backupApp() {
        backupPaths(new String[]{appEntry.getPackageName()});
    }

    /**
     * Cancelling the previous toast makes repeated long presses replace the hint instead of
     * stacking several of them.
     */
    private void showToast(final int resId) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Writes every field of the loaded details into the views, using the "unknown" string for
     * empty text and for zero timestamps. It runs again after each reload, and bindSection clears
     * the list sections before refilling them.
     */
    @SuppressLint("SetTextI18n")
    private void showAppDetails(final AppDetails appInfo) {
        final String unknown = getString(R.string.detail_unknown);
        if (!TextUtils.isEmpty(appInfo.getPackageName())) {
            mAppPackage.setText(appInfo.getPackageName());
        } else {
            mAppPackage.setText(unknown);
        }
        if (!TextUtils.isEmpty(appInfo.getVersionName())) {
            // Gives text such as "2.1 (21)": the version name, then the version code in
            // parentheses.
            final String version = appInfo.getVersionName() + " (" + appInfo.getVersionCode() + ")";
            mAppVersion.setText(version);
        } else {
            mAppVersion.setText(unknown);
        }

        // Three cases: a target SDK from 1 up to the array length shows its label plus the API
        // number, one above the array length shows only "API n", and zero or a negative value
        // shows "unknown". With a 28-entry array, a target of 26 shows androidVersions[25]
        // followed by "(API 26)", and a target of 29 shows "API 29". The non-breaking space keeps
        // "API" and its number on one line.
        final int sdk = appInfo.getTargetSdk();
        if (sdk > 0 && sdk <= androidVersions.length) {
            final String sdkText = androidVersions[sdk - 1] + " (API\u00a0" + sdk + ")";
            mAppSdk.setText(sdkText);
        } else if (sdk > androidVersions.length) {
            final String sdkText = "API\u00a0" + sdk;
            mAppSdk.setText(sdkText);
        } else {
            mAppSdk.setText(unknown);
        }
        if (!TextUtils.isEmpty(appInfo.getDataDir())) {
            mDataDir.setText(appInfo.getDataDir());
        } else {
            mDataDir.setText(unknown);
        }
        if (!TextUtils.isEmpty(appInfo.getApkPath())) {
            mApkPath.setText(appInfo.getApkPath());
        } else {
            mApkPath.setText(unknown);
        }
        // The UID is always shown as a number and has no "unknown" fallback.
        mAppUid.setText(String.valueOf(appInfo.getUid()));
        mAppSystem.setText(appInfo.isSystem() ? R.string.yes : R.string.no);
        final long installTime = appInfo.getInstallTime();
        if (installTime != 0L) {
            mAppInstallTime.setText(formatDate(installTime));
        } else {
            mAppInstallTime.setText(unknown);
        }
        final long updateTime = appInfo.getUpdateTime();
        if (updateTime != 0L) {
            mAppUpdateTime.setText(formatDate(updateTime));
        } else {
            mAppUpdateTime.setText(unknown);
        }

        // Install location values map to three labels, with "not set" for any other value. Below
        // Lollipop the whole row is hidden instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            switch (appInfo.getInstallLocation()) {
                case PackageInfo.INSTALL_LOCATION_AUTO:
                    mAppInstallLocation.setText(R.string.detail_auto);
                    break;
                case PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY:
                    mAppInstallLocation.setText(R.string.detail_internal);
                    break;
                case PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL:
                    mAppInstallLocation.setText(R.string.detail_external);
                    break;
                default:
                    mAppInstallLocation.setText(R.string.detail_not_set);
            }
        } else {
            mAppInstallLocationRow.setVisibility(View.GONE);
        }

        // The same formatted APK size goes into both the legacy view and the API 26 view, because
        // only one of the two row sets is visible.
        final String formattedSize = SizeFormatter.format(appInfo.getApkSize());
        mAppApkSize.setText(formattedSize);
        mAppApkSizeApi26.setText(formattedSize);

        // Inflates one row per storage volume into the top table, labelled with the volume
        // description and a trailing colon, and shows app, cache and data bytes. Inflating with
        // attachToRoot false and then calling addView gives the row layout params from the table.
        // These views are not in mCopyAbleTextViews, so they get their copy handlers here. When
        // storages is null, no rows are added.
        if (!AppInfoHelper.isPreOreo()) {
            final PackageStorageStats[] storages = appInfo.getStorageStats();
            if (storages != null) {
                for (final PackageStorageStats storage : storages) {
                    final StorageStats storageStats = storage.getStorageStats();
                    final View sizeRow = inflater.inflate(R.layout.part_detail_size_row_api_26, mTopTableLayout, false);
                    mTopTableLayout.addView(sizeRow);
                    final TextView storageDescView = sizeRow.findViewById(R.id.size_row_api_26_title);
                    final TextView appView = sizeRow.findViewById(R.id.size_row_api_26_app);
                    final TextView cacheView = sizeRow.findViewById(R.id.size_row_api_26_cache);
                    final TextView dataView = sizeRow.findViewById(R.id.size_row_api_26_data);
                    storageDescView.setText(storage.getVolumeDesc() + ":");
                    appView.setText(SizeFormatter.format(storageStats.getAppBytes()));
                    cacheView.setText(SizeFormatter.format(storageStats.getCacheBytes()));
                    dataView.setText(SizeFormatter.format(storageStats.getDataBytes()));
                    setCopyOnLongClick(appView);
                    setCopyOnLongClick(cacheView);
                    setCopyOnLongClick(dataView);
                }
            }
        }

        // The default activity gets its own section with zero or one entry. It is removed from a
        // copy of the launcher list, so it is not listed twice and the list in appInfo stays
        // unchanged. remove deletes only the first match, and a null launcher list stays null, so
        // its title shows "?".
        final String defaultActivity = appInfo.getDefaultActivity();
        final List<String> defaultActivities = new ArrayList<>();
        if (defaultActivity != null) {
            defaultActivities.add(defaultActivity);
        }
        final List<String> launcherActivities;
        final List<String> allLauncherActivities = appInfo.getLauncherActivities();
        if (allLauncherActivities != null) {
            launcherActivities = new ArrayList<>(allLauncherActivities);
            if (defaultActivity != null) {
                launcherActivities.remove(defaultActivity);
            }
        } else {
            launcherActivities = null;
        }
        // Each section gets its own title, click area, container and arrow, so the sections expand
        // independently.
        bindSection(appInfo.getPermissions(), R.string.detail_permissions, mPermissionsTitle,
                mPermissionsTitleContainer, mPermissionsContainer, mPermissionsArrow);
        bindSection(appInfo.getFeatures(), R.string.detail_features, mFeaturesTitle,
                mFeaturesTitleContainer, mFeaturesContainer, mFeaturesArrow);
        bindSection(defaultActivities, R.string.detail_default_activity, mDefaultActivityTitle,
                mDefaultActivityTitleContainer, mDefaultActivityContainer, mDefaultActivityArrow);
        bindSection(launcherActivities, R.string.detail_launcher_activities, mLauncherActivitiesTitle,
                mLauncherActivitiesTitleContainer, mLauncherActivitiesContainer, mLauncherActivitiesArrow);
        bindSection(appInfo.getOtherActivities(), R.string.detail_other_activities, mOtherActivitiesTitle,
                mOtherActivitiesTitleContainer, mOtherActivitiesContainer, mOtherActivitiesArrow);
        bindSection(appInfo.getServices(), R.string.detail_services, mServicesTitle,
                mServicesTitleContainer, mServicesContainer, mServicesArrow);
        bindSection(appInfo.getReceivers(), R.string.detail_receivers, mReceiversTitle,
                mReceiversTitleContainer, mReceiversContainer, mReceiversArrow);
        bindSection(appInfo.getProviders(), R.string.detail_providers, mProvidersTitle,
                mProvidersTitleContainer, mProvidersContainer, mProvidersArrow);

        // The visibility and the click listener are both set here, so the button appears only
        // after the details have loaded.
        if (canLaunch) {
            mLaunch.setVisibility(View.VISIBLE);
            mLaunch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AppInfoHelper.launchApp(DetailActivity.this, appEntry.getPackageName());
                }
            });
        }
    }

    /**
     * The title is the string resource formatted with a count: "?" for a null list, "0" for an
     * empty one, otherwise the list size. For example, three permissions fill the placeholder with
     * "3". The expand arrow and the toggle listener are set up only when there is at least one
     * item.
     */
    private void bindSection(final List<String> items, @StringRes final int titleId, final TextView titleView, final View clickArea, final ViewGroup container, final View arrowView) {
        // Entries of an earlier load are dropped first, so a reload does not list them twice.
        container.removeAllViews();
        if (items == null) {
            titleView.setText(getString(titleId, "?"));
            arrowView.setVisibility(View.GONE);
        } else if (items.isEmpty()) {
            titleView.setText(getString(titleId, String.valueOf(0)));
            arrowView.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(titleId, String.valueOf(items.size())));
            arrowView.setVisibility(View.VISIBLE);
            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Toggles from the container's current visibility, so each tap flips it:
                    // hidden becomes visible and visible becomes hidden.
                    final boolean willBeVisible = container.getVisibility() == View.GONE;
                    container.setVisibility(willBeVisible ? View.VISIBLE : View.GONE);
                    // Cancelling a rotation that is still running makes a quick second tap start
                    // its own animation cleanly.
                    if (arrowView.getAnimation() != null) {
                        arrowView.getAnimation().cancel();
                    }
                    // The rotation turns between 0 and 90 degrees around the arrow's centre.
                    // fillAfter keeps the end angle, so the arrow stays turned while the section
                    // is open.
                    final Animation rotateAnim = new RotateAnimation(willBeVisible ? 0 : 90, willBeVisible ? 90 : 0, arrowView.getWidth() / 2, arrowView.getHeight() / 2);
                    // The duration is taken from the content container's LayoutTransition, so the
                    // arrow turns in step with the section appearing or disappearing.
                    final long duration = willBeVisible ? mAnimationContainer.getLayoutTransition().getDuration(LayoutTransition.APPEARING) : mAnimationContainer.getLayoutTransition().getDuration(LayoutTransition.DISAPPEARING);
                    rotateAnim.setDuration(duration);
                    rotateAnim.setFillAfter(true);
                    arrowView.startAnimation(rotateAnim);
                }
            });
            for (final String item : items) {
                final TextView itemView = (TextView) inflater.inflate(R.layout.item_detail_section, container, false);
                container.addView(itemView);
                // A bullet and a non-breaking space come before each item, but setCopyListener
                // copies the bare item text without them.
                itemView.setText("•\u00a0" + item);
                setCopyListener(itemView, item);
            }
        }
    }

    /**
     * Both failure paths, a failure callback and a thrown PackageSizeException, end in
     * showStorageStats(null), which shows "unknown" in every size field.
     */
    private void loadPackageStats(final String packageName) {
        try {
            AppInfoHelper.fetchPackageSize(this, packageName, new AppInfoHelper.PackageSizeCallback() {
                @Override
                public void onSuccess(final String packageName, final PackageStats stats) {
                    showStorageStats(stats);
                }

                @Override
                public void onFailure(final String packageName) {
                    showStorageStats(null);
                }
            });
        } catch (AppInfoHelper.PackageSizeException e) {
            showStorageStats(null);
        }
    }

    /**
     * Posted with runOnUiThread so the views are changed on the UI thread, whatever thread calls
     * the size callback. The total is the sum of all eight fields. For example, 10 MB of data, 2
     * MB of cache and 30 MB of code with the rest zero gives 42 MB.
     */
    private void showStorageStats(final PackageStats stats) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (stats == null) {
                    mAppTotalSize.setText(getString(R.string.detail_unknown));
                    mAppDataSize.setText(getString(R.string.detail_unknown));
                    mAppExtDataSize.setText(getString(R.string.detail_unknown));
                    mAppCacheSize.setText(getString(R.string.detail_unknown));
                    mAppExtCacheSize.setText(getString(R.string.detail_unknown));
                    mAppCodeSize.setText(getString(R.string.detail_unknown));
                    mAppExtCodeSize.setText(getString(R.string.detail_unknown));
                    mAppExtObbSize.setText(getString(R.string.detail_unknown));
                    mAppExtMediaSize.setText(getString(R.string.detail_unknown));
                } else {
                    final long totalSize = stats.dataSize + stats.externalDataSize + stats.cacheSize + stats.externalCacheSize + stats.codeSize + stats.externalCodeSize + stats.externalObbSize + stats.externalMediaSize;
                    mAppTotalSize.setText(SizeFormatter.format(totalSize));
                    mAppDataSize.setText(SizeFormatter.format(stats.dataSize));
                    mAppExtDataSize.setText(SizeFormatter.format(stats.externalDataSize));
                    mAppCacheSize.setText(SizeFormatter.format(stats.cacheSize));
                    mAppExtCacheSize.setText(SizeFormatter.format(stats.externalCacheSize));
                    mAppCodeSize.setText(SizeFormatter.format(stats.codeSize));
                    mAppExtCodeSize.setText(SizeFormatter.format(stats.externalCodeSize));
                    mAppExtObbSize.setText(SizeFormatter.format(stats.externalObbSize));
                    mAppExtMediaSize.setText(SizeFormatter.format(stats.externalMediaSize));
                }
            }
        });
    }

    /**
     * Uses a long date style and a short time style in the default locale, so the shown text
     * follows the device language.
     */
    private String formatDate(final long timeInMs) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMs);
        final DateFormat format = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.LONG, SimpleDateFormat.SHORT, Locale.getDefault());
        return format.format(calendar.getTime());
    }

    /**
     * The clip label is the app name, and the copied text is whatever the view shows at the moment
     * of the press.
     */
    private void setCopyOnLongClick(final TextView textView) {
        // the text is read on click, as the values are filled in asynchronously
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                copyToClipboard(appEntry.getName(), textView.getText().toString(), R.string.detail_copied_to_clipboard);
                return true;
            }
        });
    }

    /**
     * Copies the fixed text captured when the handler was set, not the view's displayed text.
     */
    private void setCopyListener(final View view, final String text) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                copyToClipboard(appEntry.getName(), text, R.string.detail_copied_to_clipboard);
                return true;
            }
        });
    }

    /**
     * Closes the screen when the updated package is the one shown, since the details shown for it
     * may now be out of date.
     */
    @Subscribe
    public void onUpdateEvent(final UpdateEvent updateEvent) {
        finishIfPackageMatches(updateEvent.getName());
    }

    @Subscribe
    public void onUninstallEvent(final UninstallEvent uninstallEvent) {
        finishIfPackageMatches(uninstallEvent.getName());
    }

    /**
     * Closes the screen on any locale change, whatever package is shown.
     */
    @Subscribe
    public void onLocaleChangedEvent(final LocaleChangedEvent localeChangedEvent) {
        finish();
    }

    /**
     * The null check covers instances that finished in onCreate before appEntry was resolved,
     * because these are registered with the bus earlier.
     */
    private void finishIfPackageMatches(final String packageName) {
        if (appEntry != null && appEntry.getPackageName().equals(packageName)) {
            finish();
        }
    }

    /**
     * The menu is inflated only when the toolbar is hidden, so the actions appear in one place
     * only. The uninstall item is hidden for this app's own package, as in setupActionButtons.
     * With no appEntry the screen finishes and the menu stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        if (appEntry == null) {
            finish();
        } else {
            if (isActionRestricted()) {
                getMenuInflater().inflate(R.menu.menu_detail, menu);
                if (appEntry.getPackageName().equals(getPackageName())) {
                    final MenuItem uninstall = menu.findItem(R.id.action_uninstall);
                    if (uninstall != null) {
                        uninstall.setVisible(false);
                    }
                }
            }
            return super.onCreateOptionsMenu(menu);
        }
        return true;
    }

    /**
     * Runs the same calls and sends the same tracking events as the toolbar buttons, for the menu
     * shown when actions are restricted.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_uninstall:
                AppInfoHelper.uninstall(this, appEntry.getPackageName());
                mTracker.trackEvent(new UninstallAppFromDetailEvent(appEntry.getPackageName()));
                return true;
            case R.id.action_system_info:
                AppInfoHelper.openAppSettings(DetailActivity.this, appEntry.getPackageName());
                return true;
            case R.id.action_backup:
                backupApp();
                mTracker.trackEvent(new BackupAppFromDetailEvent(appEntry.getPackageName()));
                return true;
            case R.id.action_store:
                AppInfoHelper.openStore(this, appEntry.getPackageName());
                return true;
            case R.id.action_share:
                AppInfoHelper.shareApps(this, new String[]{appEntry.getPackageName()});
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * appInfo may still be null if the loader has not returned; onCreate then sees no saved
     * details and loads again.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_APP_INFO, appInfo);
        outState.putBoolean(KEY_CHECK_USER_STATS_PERM_ON_RESUME, checkUsageStatsOnResume);
    }

    @Override
    protected void injectDependencies() {
        AppPackageApplication.getInstance(this).getAppComponent().inject(this);
    }

    /**
     * Undoes the registration made in onCreate, which happens even when onCreate finishes early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBus.unregister(this);
    }
}
