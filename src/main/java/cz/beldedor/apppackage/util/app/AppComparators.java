/*
 * Provides comparison helpers for sorting AppInfo lists by name, install time, update time or APK
 * size, plus SortOrder, which pairs each sort with a label resource and a direction. Each compare
 * method returns a negative, zero or positive int, as Comparator.compare does, and flips the sign
 * through a direction multiplier. The time comparisons fall back to names on ties. getLabels and
 * getOrders build parallel arrays, so an index picked from the labels names the matching SortOrder
 * constant.
 */
package cz.beldedor.apppackage.util.app;

import android.content.Context;

import cz.beldedor.apppackage.R;
import cz.beldedor.apppackage.data.AppInfo;

public class AppComparators {

    public static int compareNames(AppInfo app1, AppInfo app2, boolean ascending) {
        // Case is ignored through toLowerCase in the default locale, so "apple" versus "Banana"
        // gives a negative result when ascending and a positive one when descending.
        int multiplication = ascending ? 1 : -1;
        return multiplication * app1.getName().toLowerCase().compareTo(app2.getName().toLowerCase());
    }

    public static int compareInstallTime(AppInfo app1, AppInfo app2, boolean ascending) {
        // The multiplier is inverted here: with ascending true, an earlier install compares as
        // greater, so the newest installs come first. On equal times the compareNames(false)
        // result is negated again, which gives names A to Z when ascending and Z to A otherwise.
        int multiplication = ascending ? -1 : 1;
        return multiplication * (app1.getFirstInstallTime() < app2.getFirstInstallTime() ?
                -1 : app1.getFirstInstallTime() > app2.getFirstInstallTime() ?
                1 : compareNames(app1, app2, false));
    }

    public static int compareUpdateTime(AppInfo app1, AppInfo app2, boolean ascending) {
        // Follows the same scheme as compareInstallTime: ascending true puts the most recent
        // update first, and ties order names A to Z when ascending and Z to A otherwise.
        int multiplication = ascending ? -1 : 1;
        return multiplication * (app1.getLastUpdateTime() < app2.getLastUpdateTime() ?
                -1 : app1.getLastUpdateTime() > app2.getLastUpdateTime() ?
                1 : compareNames(app1, app2, false));
    }

    public static int compareApkSize(AppInfo app1, AppInfo app2, boolean ascending) {
        // Unlike the time comparisons, ascending puts smaller APKs first, and equal sizes compare
        // as 0 with no name tie-break.
        int multiplication = ascending ? 1 : -1;
        return multiplication * (app1.getApkSize() < app2.getApkSize() ?
                -1 : app1.getApkSize() > app2.getApkSize() ?
                1 : 0);
    }


    /**
     * Each constant pairs the string resource for its label with the direction flag that
     * isAscending reports.
     */
    public enum SortOrder {
        NAME_ASC(R.string.sort_dialog_name_asc, true),
        NAME_DESC(R.string.sort_dialog_name_desc, false),
        INSTALL_TIME_ASC(R.string.sort_dialog_install_time_asc, true),
        INSTALL_TIME_DESC(R.string.sort_dialog_install_time_desc, false),
        UPDATE_TIME_ASC(R.string.sort_dialog_update_time_asc, true),
        UPDATE_TIME_DESC(R.string.sort_dialog_update_time_desc, false),
        APK_SIZE_ASC(R.string.sort_dialog_apk_size_asc, true),
        APK_SIZE_DESC(R.string.sort_dialog_apk_size_desc, false);

        private final int labelRes;
        private final boolean ascending;

        SortOrder(int labelRes, boolean ascending) {
            this.labelRes = labelRes;
            this.ascending = ascending;
        }

        public int getLabelRes() {
            return labelRes;
        }

        public boolean isAscending() {
            return ascending;
        }

        /**
         * Index i here names the same sort as index i of getOrders for the same direction, in the
         * order name, install time, update time, APK size.
         */
        public static String[] getLabels(Context context, boolean ascending) {
            return ascending ? new String[]{
                    context.getString(NAME_ASC.getLabelRes()),
                    context.getString(INSTALL_TIME_ASC.getLabelRes()),
                    context.getString(UPDATE_TIME_ASC.getLabelRes()),
                    context.getString(APK_SIZE_ASC.getLabelRes()),
            } : new String[]{
                    context.getString(NAME_DESC.getLabelRes()),
                    context.getString(INSTALL_TIME_DESC.getLabelRes()),
                    context.getString(UPDATE_TIME_DESC.getLabelRes()),
                    context.getString(APK_SIZE_DESC.getLabelRes()),
            };
        }

        /**
         * Returns a new array on each call, in the same sort order as getLabels.
         */
        public static SortOrder[] getOrders(boolean ascending) {
            return ascending ? new SortOrder[]{
                    NAME_ASC,
                    INSTALL_TIME_ASC,
                    UPDATE_TIME_ASC,
                    APK_SIZE_ASC,
            } : new SortOrder[] {
                    NAME_DESC,
                    INSTALL_TIME_DESC,
                    UPDATE_TIME_DESC,
                    APK_SIZE_DESC,
            };
        }
    }
}
