/*
 * Connects the views of the detail screen to the fields of DetailActivity, and later releases
 * them. bind looks up each layout id inside source through the finder. Where a field's type is
 * narrower than View, it casts the view with castView, then stores it in the matching field of
 * target. unbind sets every one of those fields back to null. The views are therefore reachable
 * only between a bind call and the following unbind call. The ids and field names here must stay
 * in step with the @Bind annotations in DetailActivity.
 */
package cz.beldedor.apppackage;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class DetailActivity$$ViewBinder implements ViewBinder<DetailActivity> {
  /**
   * Each pair of steps looks up one id in source and then assigns the result. findRequiredView
   * fails, naming the quoted field, when the id is missing from source. Every id listed here must
   * therefore exist in the layout the activity set as its content.
   */
  @Override
  public void bind(Finder finder, final DetailActivity target, Object source) {
    // Scratch holder reused for each lookup; it carries nothing from one step to the next.
    View view;
    view = finder.findRequiredView(source, R.id.detail_app_icon, "field 'mAppIcon'");
    // castView narrows the found view to the declared type of the field, here the icon's
    // ImageView. A view of another type fails with the same field description.
    target.mAppIcon = finder.castView(view, R.id.detail_app_icon, "field 'mAppIcon'");
    view = finder.findRequiredView(source, R.id.detail_app_name, "field 'mAppName'");
    target.mAppName = finder.castView(view, R.id.detail_app_name, "field 'mAppName'");
    view = finder.findRequiredView(source, R.id.detail_app_package, "field 'mAppPackage'");
    target.mAppPackage = finder.castView(view, R.id.detail_app_package, "field 'mAppPackage'");
    view = finder.findRequiredView(source, R.id.detail_app_version, "field 'mAppVersion'");
    target.mAppVersion = finder.castView(view, R.id.detail_app_version, "field 'mAppVersion'");
    view = finder.findRequiredView(source, R.id.detail_app_target_sdk, "field 'mAppSdk'");
    target.mAppSdk = finder.castView(view, R.id.detail_app_target_sdk, "field 'mAppSdk'");
    view = finder.findRequiredView(source, R.id.detail_app_size, "field 'mAppSize'");
    target.mAppSize = finder.castView(view, R.id.detail_app_size, "field 'mAppSize'");
    view = finder.findRequiredView(source, R.id.detail_app_uid, "field 'mAppUid'");
    target.mAppUid = finder.castView(view, R.id.detail_app_uid, "field 'mAppUid'");
    view = finder.findRequiredView(source, R.id.detail_app_install_time, "field 'mAppInstallTime'");
    target.mAppInstallTime = finder.castView(view, R.id.detail_app_install_time, "field 'mAppInstallTime'");
    view = finder.findRequiredView(source, R.id.detail_app_update_time, "field 'mAppUpdateTime'");
    target.mAppUpdateTime = finder.castView(view, R.id.detail_app_update_time, "field 'mAppUpdateTime'");
    view = finder.findRequiredView(source, R.id.detail_install_location_row, "field 'mAppInstallLocationRow'");
    // Fields declared as plain View, like this row, are assigned without castView because no
    // narrowing is needed.
    target.mAppInstallLocationRow = view;
    view = finder.findRequiredView(source, R.id.detail_app_install_location, "field 'mAppInstallLocation'");
    target.mAppInstallLocation = finder.castView(view, R.id.detail_app_install_location, "field 'mAppInstallLocation'");
    view = finder.findRequiredView(source, R.id.detail_app_data_dir, "field 'mDataDir'");
    target.mDataDir = finder.castView(view, R.id.detail_app_data_dir, "field 'mDataDir'");
    view = finder.findRequiredView(source, R.id.detail_apk_path, "field 'mApkPath'");
    target.mApkPath = finder.castView(view, R.id.detail_apk_path, "field 'mApkPath'");
    view = finder.findRequiredView(source, R.id.detail_permissions_container, "field 'mPermissionsContainer'");
    // Each list section binds two things: a ViewGroup container through castView, which later
    // receives inflated rows, and a plain View placeholder next to it.
    target.mPermissionsContainer = finder.castView(view, R.id.detail_permissions_container, "field 'mPermissionsContainer'");
    view = finder.findRequiredView(source, R.id.detail_permissions_none, "field 'mPermissionsNone'");
    target.mPermissionsNone = view;
    view = finder.findRequiredView(source, R.id.detail_activities_container, "field 'mActivitiesContainer'");
    target.mActivitiesContainer = finder.castView(view, R.id.detail_activities_container, "field 'mActivitiesContainer'");
    view = finder.findRequiredView(source, R.id.detail_activities_none, "field 'mActivitiesNone'");
    target.mActivitiesNone = view;
    view = finder.findRequiredView(source, R.id.detail_services_container, "field 'mServicesContainer'");
    target.mServicesContainer = finder.castView(view, R.id.detail_services_container, "field 'mServicesContainer'");
    view = finder.findRequiredView(source, R.id.detail_services_none, "field 'mServicesNone'");
    target.mServicesNone = view;
    view = finder.findRequiredView(source, R.id.detail_receivers_container, "field 'mReceiversContainer'");
    target.mReceiversContainer = finder.castView(view, R.id.detail_receivers_container, "field 'mReceiversContainer'");
    view = finder.findRequiredView(source, R.id.detail_receivers_none, "field 'mReceiversNone'");
    target.mReceiversNone = view;
    view = finder.findRequiredView(source, R.id.detail_providers_container, "field 'mProvidersContainer'");
    target.mProvidersContainer = finder.castView(view, R.id.detail_providers_container, "field 'mProvidersContainer'");
    view = finder.findRequiredView(source, R.id.detail_providers_none, "field 'mProvidersNone'");
    target.mProvidersNone = view;
    view = finder.findRequiredView(source, R.id.detail_bottom_toolbar_uninstall_container, "field 'mUninstallButtonContainer'");
    // The toolbar buttons and their containers are kept as plain Views, because DetailActivity
    // only changes their visibility and listeners.
    target.mUninstallButtonContainer = view;
    view = finder.findRequiredView(source, R.id.detail_bottom_toolbar_uninstall, "field 'mUninstallButton'");
    target.mUninstallButton = view;
    view = finder.findRequiredView(source, R.id.detail_bottom_toolbar_system_info, "field 'mSystemInfoButton'");
    target.mSystemInfoButton = view;
    view = finder.findRequiredView(source, R.id.detail_bottom_toolbar_backup, "field 'mBackupButton'");
    target.mBackupButton = view;
    view = finder.findRequiredView(source, R.id.detail_bottom_toolbar_store, "field 'mStoreButton'");
    target.mStoreButton = view;
    view = finder.findRequiredView(source, R.id.detail_bottom_toolbar, "field 'mBottomToolbar'");
    target.mBottomToolbar = view;
    // Looks up eleven ids a second time and casts each directly to TextView, so the list holds the
    // same view objects as the single fields above. The list order follows the @Bind array in
    // DetailActivity, with size ahead of target SDK. The icon is not included, because it is not a
    // TextView.
    target.mCopyAbleTextViews = Finder.listOf((TextView) finder.findRequiredView(source, R.id.detail_app_name, "field 'mCopyAbleTextViews'"), (TextView) finder.findRequiredView(source, R.id.detail_app_package, "field 'mCopyAbleTextViews'"), (TextView) finder.findRequiredView(source, R.id.detail_app_version, "field 'mCopyAbleTextViews'"), (TextView) finder.findRequiredView(source, R.id.detail_app_size, "field 'mCopyAbleTextViews'"), (TextView) finder.findRequiredView(source, R.id.detail_app_target_sdk, "field 'mCopyAbleTextViews'"), (TextView) finder.findRequiredView(source, R.id.detail_app_uid, "field 'mCopyAbleTextViews'"), (TextView) finder.findRequiredView(source, R.id.detail_app_install_time, "field 'mCopyAbleTextViews'"), (TextView) finder.findRequiredView(source, R.id.detail_app_update_time, "field 'mCopyAbleTextViews'"), (TextView) finder.findRequiredView(source, R.id.detail_app_install_location, "field 'mCopyAbleTextViews'"), (TextView) finder.findRequiredView(source, R.id.detail_app_data_dir, "field 'mCopyAbleTextViews'"), (TextView) finder.findRequiredView(source, R.id.detail_apk_path, "field 'mCopyAbleTextViews'"));
  }

  /**
   * Nulls the thirty fields that bind assigned, so the activity stops referring to its views.
   * Listeners set on those views are not removed here.
   */
  @Override
  public void unbind(DetailActivity target) {
    target.mAppIcon = null;
    target.mAppName = null;
    target.mAppPackage = null;
    target.mAppVersion = null;
    target.mAppSdk = null;
    target.mAppSize = null;
    target.mAppUid = null;
    target.mAppInstallTime = null;
    target.mAppUpdateTime = null;
    target.mAppInstallLocationRow = null;
    target.mAppInstallLocation = null;
    target.mDataDir = null;
    target.mApkPath = null;
    target.mPermissionsContainer = null;
    target.mPermissionsNone = null;
    target.mActivitiesContainer = null;
    target.mActivitiesNone = null;
    target.mServicesContainer = null;
    target.mServicesNone = null;
    target.mReceiversContainer = null;
    target.mReceiversNone = null;
    target.mProvidersContainer = null;
    target.mProvidersNone = null;
    target.mUninstallButtonContainer = null;
    target.mUninstallButton = null;
    target.mSystemInfoButton = null;
    target.mBackupButton = null;
    target.mStoreButton = null;
    target.mBottomToolbar = null;
    // The list is dropped as a whole; its TextViews were already cleared from their own fields
    // above.
    target.mCopyAbleTextViews = null;
  }
}
