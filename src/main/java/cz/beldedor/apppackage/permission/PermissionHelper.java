/*
 * Sends runtime permission requests and routes each result to the callback stored for it, and adds
 * static checks and settings shortcuts. requestPermission stores a PendingRequest under a code
 * derived from the permission, then asks the system. onRequestPermissionsResult removes that entry
 * and calls onGranted or onDenied once. setCallback swaps the callback of a request that is still
 * pending.
 */
package cz.beldedor.apppackage.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.SparseArray;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cz.beldedor.apppackage.R;
import cz.beldedor.apppackage.util.app.AppInfoHelper;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    private final Context context;
    /**
     * Keyed by the code from getRequestCode. An entry lives from requestPermission until
     * onRequestPermissionsResult handles the same code.
     */
    private SparseArray<PendingRequest> pendingRequests;

    @Inject
    public PermissionHelper(Context context) {
        pendingRequests= new SparseArray<>();
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        String[] permissions = new String[] {permission};
        int requestCode = getRequestCode(permission);
        // The entry is stored before the system is asked, so it exists when the result arrives. A
        // second request for the same permission replaces the first callback.
        pendingRequests.put(requestCode, new PendingRequest(callback, permissions));
        android.support.v4.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Does nothing when no request for this permission is pending, for example after its result
     * was already handled.
     */
    public void setCallback(String permission, PermissionCallback callback) {
        PendingRequest pendingRequest = pendingRequests.get(getRequestCode(permission));
        if (pendingRequest != null) {
            pendingRequest.setCallback(callback);
        }
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE maps to 1. Every other permission shares 0, so their pending
     * entries overwrite each other. The platform rejects codes below zero.
     */
    private int getRequestCode(String permission) {
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * The entry is removed before any callback runs, so a callback can start a new request with
     * the same code. Unknown codes are ignored. onDenied fires at the first stored permission that
     * is not granted, and onGranted fires only if all are granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PendingRequest pendingRequest = pendingRequests.get(requestCode);
        pendingRequests.remove(requestCode);
        if (pendingRequest != null) {
            for (String permission : pendingRequest.getPermissions()) {
                if (!isGrantedInResults(context, permission, permissions, grantResults)) {
                    pendingRequest.getCallback().onDenied();
                    return;
                }
            }
            pendingRequest.getCallback().onGranted();
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A permission is accepted if its result says granted or a fresh self-check does; if it is
     * absent from the results, only the self-check decides. Example: [WRITE_EXTERNAL_STORAGE] with
     * [PERMISSION_DENIED] still gives true when checkSelfPermission now reports granted.
     * grantResults must be at least as long as permissions.
     */
    public static boolean isGrantedInResults(Context context, String permission, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (permission.equals(permissions[i])) {
                return (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                        || PermissionHelper.hasPermission(context, permission);
            }
        }
        return PermissionHelper.hasPermission(context, permission);
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        // MODE_DEFAULT falls back to the PACKAGE_USAGE_STATS permission check. Any other mode
        // passes only if it is MODE_ALLOWED, so MODE_IGNORED gives false.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
        }
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void requestUsageStatsAccess(Context context) {
        context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        Toast.makeText(context, context.getString(R.string.permission_usage_stats_toast, context.getString(R.string.app_name_short)), Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a dialog with one button, which opens this app's system settings page and then shows a
     * short toast.
     */
    public static void showSettingsDialog(Context context, Integer title, Integer text) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title)
                .content(text)
                .positiveText(R.string.permission_go_to_settings);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                AppInfoHelper.openAppSettings(context, context.getPackageName());
                Toast.makeText(context, R.string.permission_storage_toast, Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    /**
     * Pairs the requested permissions with the callback to notify; only the callback is
     * reassigned, through setCallback.
     */
    private class PendingRequest {
        private PermissionCallback callback;
        private String[] permissions;

        PendingRequest(PermissionCallback callback, String[] permissions) {
            this.callback = callback;
            this.permissions = permissions;
        }

        public PermissionCallback getCallback() {
            return callback;
        }

        public String[] getPermissions() {
            return permissions;
        }

        public void setCallback(PermissionCallback callback) {
            this.callback = callback;
        }
    }
}
