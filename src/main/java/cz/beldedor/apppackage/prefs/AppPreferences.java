/*
 * Wraps the private "prefs" SharedPreferences file with typed accessors for launch bookkeeping,
 * the backup path, sort and filter settings, and rating timestamps. Every setter writes through
 * apply. Absent long and int values read as -1, which isFirstLaunch and isRated treat as unset,
 * and the backup path reads as null until it is set.
 */
package cz.beldedor.apppackage.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cz.beldedor.apppackage.util.app.AppComparators;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AppPreferences {

    private SharedPreferences preferences;

    @Inject
    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /**
     * True until setFirstRunDone stores a time.
     */
    public boolean isFirstLaunch() {
        return getFirstLaunchTime() == -1;
    }

    /**
     * Only the first call stores a time; later calls keep the original timestamp.
     */
    public void setFirstRunDone() {
        if (isFirstLaunch()) {
            Editor editor = preferences.edit();
            editor.putLong("first_launch", System.currentTimeMillis());
            editor.apply();
        }
    }

    public long getFirstLaunchTime() {
        return preferences.getLong("first_launch", -1);
    }

    public int getVersionCode() {
        return preferences.getInt("last_version_code", -1);
    }

    public void setVersionCode(int versionCode) {
        preferences.edit().putInt("last_version_code", versionCode).apply();
    }

    public int getSdkVersion() {
        return preferences.getInt("last_sdk_version", -1);
    }

    public void updateSdkVersion() {
        // Stores the device's current SDK level; getSdkVersion returns -1 until this has run once.
        preferences.edit().putInt("last_sdk_version", android.os.Build.VERSION.SDK_INT).apply();
    }

    public String getBackupPath() {
        // Null until setBackupPath runs; BackupController answers null with a folder prompt.
        return preferences.getString("apk_backup_path", null);
    }

    public void setBackupPath(String path) {
        preferences.edit().putString("apk_backup_path", path).apply();
    }

    /**
     * Defaults to true, while isKeepFilter defaults to false.
     */
    public boolean isKeepSortType() {
        return preferences.getBoolean("keep_sort_type_setting", true);
    }

    public void setKeepSortType(boolean keep) {
        preferences.edit().putBoolean("keep_sort_type_setting", keep).apply();
    }

    public boolean isKeepFilter() {
        return preferences.getBoolean("keep_filter_setting", false);
    }

    public void setKeepFilter(boolean keep) {
        preferences.edit().putBoolean("keep_filter_setting", keep).apply();
    }

    /**
     * A stored sort order counts only while the keep sort type setting is on.
     */
    public boolean hasSortOrder() {
        return isKeepSortType() && preferences.contains("sort_type_setting");
    }

    public AppComparators.SortOrder getSortOrder() {
        // -1 means the order was never saved and maps to NAME_ASC. Otherwise the stored value is
        // an ordinal written by saveSortOrder: an order at ordinal 2 stores 2 and reads back as
        // values()[2]. Reordering the SortOrder constants changes what stored numbers mean.
        int sortTypeSetting = preferences.getInt("sort_type_setting", -1);
        if (sortTypeSetting == -1) {
            return AppComparators.SortOrder.NAME_ASC;
        } else {
            return AppComparators.SortOrder.values()[sortTypeSetting];
        }
    }

    public void saveSortOrder(AppComparators.SortOrder sortOrder) {
        preferences.edit().putInt("sort_type_setting", sortOrder.ordinal()).apply();
    }

    /**
     * Stored filter flags count only while the keep filter setting is on.
     */
    public boolean hasShowFlags() {
        // Only the user-installed key is checked, because saveShowFlags always writes both keys in
        // one edit.
        return isKeepFilter() && preferences.contains("filter_settings_user_installed");
    }

    public boolean[] getShowFlags() {
        // Index 0 is user-installed and index 1 is system; both default to true when unsaved.
        return new boolean[] {
                preferences.getBoolean("filter_settings_user_installed", true),
                preferences.getBoolean("filter_settings_system", true),
        };
    }

    public void saveShowFlags(boolean userInstalled, boolean system) {
        Editor editor= preferences.edit();
        editor.putBoolean("filter_settings_user_installed", userInstalled);
        editor.putBoolean("filter_settings_system", system);
        // A single apply stores both flags together.
        editor.apply();
    }

    public void setRatedTime(long time) {
        preferences.edit().putLong("KEY_LAST_APP_RATING_CONFIRMED_TIME", time).apply();
    }

    public long getLastRatingConfirmedTime() {
        return preferences.getLong("KEY_LAST_APP_RATING_CONFIRMED_TIME", -1);
    }

    /**
     * Any stored time, including 0, counts as rated; only the -1 default does not.
     */
    public boolean isRated() {
        return getLastRatingConfirmedTime() != -1;
    }

    /**
     * Like the rating time, the postpone and cancel times read as -1 until first set.
     */
    public void setPostponeTime(long time) {
        preferences.edit().putLong("KEY_LAST_APP_RATING_POSTPONE_TIME", time).apply();
    }

    public long getPostponeTime() {
        return preferences.getLong("KEY_LAST_APP_RATING_POSTPONE_TIME", -1);
    }

    public void setCancelTime(long time) {
        preferences.edit().putLong("KEY_LAST_APP_RATING_CANCELED_TIME", time).apply();
    }

    public long getCancelTime() {
        return preferences.getLong("KEY_LAST_APP_RATING_CANCELED_TIME", -1);
    }
}
