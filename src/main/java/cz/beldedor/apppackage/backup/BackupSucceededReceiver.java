/*
 * Handles a tap on the backup success notification. It reads the destination folder path from the
 * intent and tries to open it in an app that handles folder views. If the path is missing or no
 * such activity resolves, it falls back to MainActivity.
 */
package cz.beldedor.apppackage.backup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import cz.beldedor.apppackage.app.main.MainActivity;

/**
 * After a successful backup notification this receiver can be used to open the backup with a file manager.
 */
public class BackupSucceededReceiver extends BroadcastReceiver {

    /**
     * BackupAppsService stores the folder's absolute path under this key in its success
     * notification's intent.
     */
    public static final String KEY_DESTINATION_FOLDER = "KEY_DESTINATION_FOLDER";

    @Override
    public void onReceive(Context context, Intent intent) {
        String filePath = intent.getStringExtra(KEY_DESTINATION_FOLDER);
        if (filePath == null) {
            openMainScreen(context);
            return;
        }

        // A plain path such as "/storage/backup" parses into a Uri with no scheme.
        Uri fileUri = Uri.parse(filePath);

        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setDataAndType(fileUri, "resource/folder");

        // Make sure file manager exists.
        ActivityInfo info = myIntent.resolveActivityInfo(context.getPackageManager(), 0);
        // Null means no activity resolves; calling startActivity anyway would throw
        // ActivityNotFoundException.
        if (info == null) {
            openMainScreen(context);
        } else {
            // A receiver's context is usually not an Activity, and starting an activity from a
            // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(myIntent);
        }
    }

    public void openMainScreen(Context context) {
        Intent myIntent = new Intent(context, MainActivity.class);
        if (!(context instanceof Activity)) {
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(myIntent);
    }
}
