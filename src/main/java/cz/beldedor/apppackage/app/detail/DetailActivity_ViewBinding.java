/*
 * Connects the view fields of a DetailActivity to the views in its layout and later disconnects
 * them, using the Butter Knife Utils helpers. The constructor takes the activity and the root view
 * to search, looks up each id under that root and stores the result straight into the activity's
 * field. The binding must therefore be built after the layout exists and before the activity reads
 * any of those fields. Some fields hold single views and others hold lists of views, and several
 * views are reachable through more than one field. unbind sets every field back to null and may
 * run only once per binding.
 */
package cz.beldedor.apppackage.app.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.beldedor.apppackage.R;

/**
 * Implements the Butter Knife Unbinder so the activity can keep this object and release its views
 * later. The assignments below require the DetailActivity fields to be non-private and visible
 * from this package.
 */
public class DetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  private DetailActivity target;

  /**
   * source is the view tree searched for every id. A findRequiredView call fails with an exception
   * when the id is missing, and its description text names the field. findRequiredViewAsType also
   * fails when the view it finds is not of the given class. A layout change that drops or retypes
   * any of these views therefore breaks construction instead of leaving a null field.
   */
  public DetailActivity_ViewBinding(DetailActivity target, View source) {
    this.target = target;

    // Plain View fields need no cast; they take the generic View returned by the lookup.
    target.mProgress = Utils.findRequiredView(source, R.id.detail_progress, "field 'mProgress'");
    // Requested as a ViewGroup, so a layout that puts a non-group view under this id fails here.
    target.mAnimationContainer = Utils.findRequiredViewAsType(source, R.id.detail_animation_container, "field 'mAnimationContainer'", ViewGroup.class);
    target.mLaunch = Utils.findRequiredView(source, R.id.detail_launch, "field 'mLaunch'");
    target.mAppIcon = Utils.findRequiredViewAsType(source, R.id.detail_app_icon, "field 'mAppIcon'", ImageView.class);
    target.mAppName = Utils.findRequiredViewAsType(source, R.id.detail_app_name, "field 'mAppName'", TextView.class);
    // The top table is bound as a TableLayout, while the package, version, SDK, uid and system
    // texts inside it are bound one by one below.
    target.mTopTableLayout = Utils.findRequiredViewAsType(source, R.id.detail_top_table_layout, "field 'mTopTableLayout'", TableLayout.class);
    target.mAppPackage = Utils.findRequiredViewAsType(source, R.id.detail_app_package, "field 'mAppPackage'", TextView.class);
    target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.detail_app_version, "field 'mAppVersion'", TextView.class);
    target.mAppSdk = Utils.findRequiredViewAsType(source, R.id.detail_app_target_sdk, "field 'mAppSdk'", TextView.class);
    target.mAppUid = Utils.findRequiredViewAsType(source, R.id.detail_app_uid, "field 'mAppUid'", TextView.class);
    target.mAppSystem = Utils.findRequiredViewAsType(source, R.id.detail_app_system, "field 'mAppSystem'", TextView.class);
    // Install and update times are bound only as TextViews; any formatting of their values happens
    // outside this binding.
    target.mAppInstallTime = Utils.findRequiredViewAsType(source, R.id.detail_app_install_time, "field 'mAppInstallTime'", TextView.class);
    target.mAppUpdateTime = Utils.findRequiredViewAsType(source, R.id.detail_app_update_time, "field 'mAppUpdateTime'", TextView.class);
    // The install location is bound twice: the whole row as a plain View and its value as a
    // TextView, so each can be reached on its own.
    target.mAppInstallLocationRow = Utils.findRequiredView(source, R.id.detail_install_location_row, "field 'mAppInstallLocationRow'");
    target.mAppInstallLocation = Utils.findRequiredViewAsType(source, R.id.detail_app_install_location, "field 'mAppInstallLocation'", TextView.class);
    target.mDataDir = Utils.findRequiredViewAsType(source, R.id.detail_app_data_dir, "field 'mDataDir'", TextView.class);
    target.mApkPath = Utils.findRequiredViewAsType(source, R.id.detail_apk_path, "field 'mApkPath'", TextView.class);
    // These size fields also appear, under the same ids, in mCopyAbleTextViews below, so the same
    // TextView objects are reachable both ways.
    target.mAppTotalSize = Utils.findRequiredViewAsType(source, R.id.detail_total_size, "field 'mAppTotalSize'", TextView.class);
    target.mAppApkSize = Utils.findRequiredViewAsType(source, R.id.detail_apk_size, "field 'mAppApkSize'", TextView.class);
    target.mAppDataSize = Utils.findRequiredViewAsType(source, R.id.detail_data_size, "field 'mAppDataSize'", TextView.class);
    target.mAppExtDataSize = Utils.findRequiredViewAsType(source, R.id.detail_external_data_size, "field 'mAppExtDataSize'", TextView.class);
    target.mAppCacheSize = Utils.findRequiredViewAsType(source, R.id.detail_cache_size, "field 'mAppCacheSize'", TextView.class);
    target.mAppExtCacheSize = Utils.findRequiredViewAsType(source, R.id.detail_external_cache_size, "field 'mAppExtCacheSize'", TextView.class);
    target.mAppCodeSize = Utils.findRequiredViewAsType(source, R.id.detail_code_size, "field 'mAppCodeSize'", TextView.class);
    target.mAppExtCodeSize = Utils.findRequiredViewAsType(source, R.id.detail_external_code_size, "field 'mAppExtCodeSize'", TextView.class);
    target.mAppExtObbSize = Utils.findRequiredViewAsType(source, R.id.detail_external_obb_size, "field 'mAppExtObbSize'", TextView.class);
    target.mAppExtMediaSize = Utils.findRequiredViewAsType(source, R.id.detail_external_media_size, "field 'mAppExtMediaSize'", TextView.class);
    // Uses a different id from detail_apk_size, so the two APK size fields point to different
    // views.
    target.mAppApkSizeApi26 = Utils.findRequiredViewAsType(source, R.id.detail_apk_size_api_26, "field 'mAppApkSizeApi26'", TextView.class);
    // The same view is also the second entry of mSizeViewsApi26, so the two fields share one
    // object.
    target.mUsageStatsPermission = Utils.findRequiredViewAsType(source, R.id.detail_usage_stats_permission, "field 'mUsageStatsPermission'", TextView.class);
    // From here each section binds four views in the same pattern: a title TextView, an arrow
    // View, the title container and a ViewGroup for the section's content. The pattern repeats for
    // permissions, features, default activity, launcher activities, other activities, services,
    // receivers and providers, in that order.
    target.mPermissionsTitle = Utils.findRequiredViewAsType(source, R.id.detail_permissions_title, "field 'mPermissionsTitle'", TextView.class);
    target.mPermissionsArrow = Utils.findRequiredView(source, R.id.detail_permissions_arrow, "field 'mPermissionsArrow'");
    target.mPermissionsTitleContainer = Utils.findRequiredView(source, R.id.detail_permissions_title_container, "field 'mPermissionsTitleContainer'");
    target.mPermissionsContainer = Utils.findRequiredViewAsType(source, R.id.detail_permissions_container, "field 'mPermissionsContainer'", ViewGroup.class);
    target.mFeaturesTitle = Utils.findRequiredViewAsType(source, R.id.detail_features_title, "field 'mFeaturesTitle'", TextView.class);
    target.mFeaturesArrow = Utils.findRequiredView(source, R.id.detail_features_arrow, "field 'mFeaturesArrow'");
    target.mFeaturesTitleContainer = Utils.findRequiredView(source, R.id.detail_features_title_container, "field 'mFeaturesTitleContainer'");
    target.mFeaturesContainer = Utils.findRequiredViewAsType(source, R.id.detail_features_container, "field 'mFeaturesContainer'", ViewGroup.class);
    target.mDefaultActivityTitle = Utils.findRequiredViewAsType(source, R.id.detail_default_activity_title, "field 'mDefaultActivityTitle'", TextView.class);
    target.mDefaultActivityArrow = Utils.findRequiredView(source, R.id.detail_default_activity_arrow, "field 'mDefaultActivityArrow'");
    target.mDefaultActivityTitleContainer = Utils.findRequiredView(source, R.id.detail_default_activity_title_container, "field 'mDefaultActivityTitleContainer'");
    target.mDefaultActivityContainer = Utils.findRequiredViewAsType(source, R.id.detail_default_activity_container, "field 'mDefaultActivityContainer'", ViewGroup.class);
    target.mLauncherActivitiesTitle = Utils.findRequiredViewAsType(source, R.id.detail_launcher_activities_title, "field 'mLauncherActivitiesTitle'", TextView.class);
    target.mLauncherActivitiesArrow = Utils.findRequiredView(source, R.id.detail_launcher_activities_arrow, "field 'mLauncherActivitiesArrow'");
    target.mLauncherActivitiesTitleContainer = Utils.findRequiredView(source, R.id.detail_launcher_activities_title_container, "field 'mLauncherActivitiesTitleContainer'");
    target.mLauncherActivitiesContainer = Utils.findRequiredViewAsType(source, R.id.detail_launcher_activities_container, "field 'mLauncherActivitiesContainer'", ViewGroup.class);
    target.mOtherActivitiesTitle = Utils.findRequiredViewAsType(source, R.id.detail_other_activities_title, "field 'mOtherActivitiesTitle'", TextView.class);
    target.mOtherActivitiesArrow = Utils.findRequiredView(source, R.id.detail_other_activities_arrow, "field 'mOtherActivitiesArrow'");
    target.mOtherActivitiesTitleContainer = Utils.findRequiredView(source, R.id.detail_other_activities_title_container, "field 'mOtherActivitiesTitleContainer'");
    target.mOtherActivitiesContainer = Utils.findRequiredViewAsType(source, R.id.detail_other_activities_container, "field 'mOtherActivitiesContainer'", ViewGroup.class);
    target.mServicesTitle = Utils.findRequiredViewAsType(source, R.id.detail_services_title, "field 'mServicesTitle'", TextView.class);
    target.mServicesArrow = Utils.findRequiredView(source, R.id.detail_services_arrow, "field 'mServicesArrow'");
    target.mServicesTitleContainer = Utils.findRequiredView(source, R.id.detail_services_title_container, "field 'mServicesTitleContainer'");
    target.mServicesContainer = Utils.findRequiredViewAsType(source, R.id.detail_services_container, "field 'mServicesContainer'", ViewGroup.class);
    target.mReceiversTitle = Utils.findRequiredViewAsType(source, R.id.detail_receivers_title, "field 'mReceiversTitle'", TextView.class);
    target.mReceiversArrow = Utils.findRequiredView(source, R.id.detail_receivers_arrow, "field 'mReceiversArrow'");
    target.mReceiversTitleContainer = Utils.findRequiredView(source, R.id.detail_receivers_title_container, "field 'mReceiversTitleContainer'");
    target.mReceiversContainer = Utils.findRequiredViewAsType(source, R.id.detail_receivers_container, "field 'mReceiversContainer'", ViewGroup.class);
    target.mProvidersTitle = Utils.findRequiredViewAsType(source, R.id.detail_providers_title, "field 'mProvidersTitle'", TextView.class);
    target.mProvidersArrow = Utils.findRequiredView(source, R.id.detail_providers_arrow, "field 'mProvidersArrow'");
    target.mProvidersTitleContainer = Utils.findRequiredView(source, R.id.detail_providers_title_container, "field 'mProvidersTitleContainer'");
    target.mProvidersContainer = Utils.findRequiredViewAsType(source, R.id.detail_providers_container, "field 'mProvidersContainer'", ViewGroup.class);
    // The uninstall button and its container are bound separately. The other toolbar buttons and
    // the toolbar itself are all plain Views.
    target.mUninstallButtonContainer = Utils.findRequiredView(source, R.id.detail_bottom_toolbar_uninstall_container, "field 'mUninstallButtonContainer'");
    target.mUninstallButton = Utils.findRequiredView(source, R.id.detail_bottom_toolbar_uninstall, "field 'mUninstallButton'");
    target.mSystemInfoButton = Utils.findRequiredView(source, R.id.detail_bottom_toolbar_system_info, "field 'mSystemInfoButton'");
    target.mBackupButton = Utils.findRequiredView(source, R.id.detail_bottom_toolbar_backup, "field 'mBackupButton'");
    target.mStoreButton = Utils.findRequiredView(source, R.id.detail_bottom_toolbar_store, "field 'mStoreButton'");
    target.mShareButton = Utils.findRequiredView(source, R.id.detail_bottom_toolbar_share, "field 'mShareButton'");
    // Lookups here do not depend on one another, since each one searches the same source from its
    // root; their order has no effect on the result.
    target.mBottomToolbar = Utils.findRequiredView(source, R.id.detail_bottom_toolbar, "field 'mBottomToolbar'");
    // The five size rows, numbered one to five, become one list in that order. Each lookup carries
    // the list's field name in its description, so a missing row is reported against mSizeViews.
    target.mSizeViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.detail_size_row_1, "field 'mSizeViews'"), 
        Utils.findRequiredView(source, R.id.detail_size_row_2, "field 'mSizeViews'"), 
        Utils.findRequiredView(source, R.id.detail_size_row_3, "field 'mSizeViews'"), 
        Utils.findRequiredView(source, R.id.detail_size_row_4, "field 'mSizeViews'"), 
        Utils.findRequiredView(source, R.id.detail_size_row_5, "field 'mSizeViews'"));
    // Two entries: the API 26 size row and the usage-stats permission view already held by
    // mUsageStatsPermission.
    target.mSizeViewsApi26 = Utils.listOf(
        Utils.findRequiredView(source, R.id.detail_size_row_api_26_1, "field 'mSizeViewsApi26'"), 
        Utils.findRequiredView(source, R.id.detail_usage_stats_permission, "field 'mSizeViewsApi26'"));
    // Twenty-one TextViews, each already bound to its own field above. The list follows the order
    // of the ids given here, not the field order; for example, the total size comes before the APK
    // path. The system flag text is not in this list.
    target.mCopyAbleTextViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.detail_app_name, "field 'mCopyAbleTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.detail_app_package, "field 'mCopyAbleTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.detail_app_version, "field 'mCopyAbleTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.detail_app_target_sdk, "field 'mCopyAbleTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.detail_app_uid, "field 'mCopyAbleTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.detail_app_install_time, "field 'mCopyAbleTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.detail_app_update_time, "field 'mCopyAbleTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.detail_app_install_location, "field 'mCopyAbleTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.detail_app_data_dir, "field 'mCopyAbleTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.detail_total_size, "field 'mCopyAbleTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.detail_apk_path, "field 'mCopyAbleTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.detail_apk_size, "field 'mCopyAbleTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.detail_cache_size, "field 'mCopyAbleTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.detail_external_cache_size, "field 'mCopyAbleTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.detail_data_size, "field 'mCopyAbleTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.detail_external_data_size, "field 'mCopyAbleTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.detail_code_size, "field 'mCopyAbleTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.detail_external_code_size, "field 'mCopyAbleTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.detail_external_obb_size, "field 'mCopyAbleTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.detail_external_media_size, "field 'mCopyAbleTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.detail_apk_size_api_26, "field 'mCopyAbleTextViews'", TextView.class));
  }

  @Override
  public void unbind() {
    // Reads the field into a local first, so the clearing below still reaches the activity after
    // this.target is set to null.
    DetailActivity target = this.target;
    // A second call finds target null and throws, so unbind must run at most once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops this binding's own link to the activity as well.
    this.target = null;

    // Fields are cleared in the order they were bound, so a field added to the constructor needs a
    // matching line here. A field left out would keep its view referenced as long as the activity
    // lives.
    target.mProgress = null;
    target.mAnimationContainer = null;
    target.mLaunch = null;
    target.mAppIcon = null;
    target.mAppName = null;
    target.mTopTableLayout = null;
    target.mAppPackage = null;
    target.mAppVersion = null;
    target.mAppSdk = null;
    target.mAppUid = null;
    target.mAppSystem = null;
    target.mAppInstallTime = null;
    target.mAppUpdateTime = null;
    target.mAppInstallLocationRow = null;
    target.mAppInstallLocation = null;
    target.mDataDir = null;
    target.mApkPath = null;
    target.mAppTotalSize = null;
    target.mAppApkSize = null;
    target.mAppDataSize = null;
    target.mAppExtDataSize = null;
    target.mAppCacheSize = null;
    target.mAppExtCacheSize = null;
    target.mAppCodeSize = null;
    target.mAppExtCodeSize = null;
    target.mAppExtObbSize = null;
    target.mAppExtMediaSize = null;
    target.mAppApkSizeApi26 = null;
    target.mUsageStatsPermission = null;
    target.mPermissionsTitle = null;
    target.mPermissionsArrow = null;
    target.mPermissionsTitleContainer = null;
    target.mPermissionsContainer = null;
    target.mFeaturesTitle = null;
    target.mFeaturesArrow = null;
    target.mFeaturesTitleContainer = null;
    target.mFeaturesContainer = null;
    target.mDefaultActivityTitle = null;
    target.mDefaultActivityArrow = null;
    target.mDefaultActivityTitleContainer = null;
    target.mDefaultActivityContainer = null;
    target.mLauncherActivitiesTitle = null;
    target.mLauncherActivitiesArrow = null;
    target.mLauncherActivitiesTitleContainer = null;
    target.mLauncherActivitiesContainer = null;
    target.mOtherActivitiesTitle = null;
    target.mOtherActivitiesArrow = null;
    target.mOtherActivitiesTitleContainer = null;
    target.mOtherActivitiesContainer = null;
    target.mServicesTitle = null;
    target.mServicesArrow = null;
    target.mServicesTitleContainer = null;
    target.mServicesContainer = null;
    target.mReceiversTitle = null;
    target.mReceiversArrow = null;
    target.mReceiversTitleContainer = null;
    target.mReceiversContainer = null;
    target.mProvidersTitle = null;
    target.mProvidersArrow = null;
    target.mProvidersTitleContainer = null;
    target.mProvidersContainer = null;
    target.mUninstallButtonContainer = null;
    target.mUninstallButton = null;
    target.mSystemInfoButton = null;
    target.mBackupButton = null;
    target.mStoreButton = null;
    target.mShareButton = null;
    target.mBottomToolbar = null;
    // The view lists are dropped as whole references. Their entries are the same views the single
    // fields held, except the size rows, which only these lists hold.
    target.mSizeViews = null;
    target.mSizeViewsApi26 = null;
    target.mCopyAbleTextViews = null;
  }
}
