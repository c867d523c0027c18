package cz.beldedor.apppackage.backup;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.ServiceCompat;
import android.widget.Toast;

import cz.beldedor.apppackage.R;
import cz.beldedor.apppackage.app.AppPackageApplication;
import cz.beldedor.apppackage.app.main.MainActivity;
import cz.beldedor.apppackage.app.rate.RateDialog;
import cz.beldedor.apppackage.notification.NotificationIds;
import cz.beldedor.apppackage.prefs.AppPreferences;

import dagger.Lazy;

import java.io.File;

import javax.inject.Inject;

/**
 * This service backs up apps in the background.
 * It handles the display of a notification on top of doing the backup work.
 */
public class BackupAppsService extends Service {

    // External arguments
    private static final String KEY_APPS_TO_BACKUP = "KEY_APPS_TO_BACKUP";
    private static final String KEY_DESTINATION_FILE = "KEY_DESTINATION_FILE";

    /**
     * Static so other components can query the running backup without binding. Cleared in
     * onDestroy().
     */
    private static String[] appsToBackup;

    /**
     * True from onCreate() until onDestroy(), which covers the whole time between them, not only
     * while a task runs.
     */
    private static boolean running;

	/**
	 * Matches the 0–100 percentage reported by BackupAppTask.
	 */
	private int progressMax = 100;

	@Inject
	Lazy<AppPreferences> mSettingsLazy;

    private NotificationManager notificationManager;

    /**
     * Start the backup of the given apps in the {@link BackupAppsService} and show a progress.
     *
     * @param context       {@link Context} to start the service.
     * @param destinationFolder the folder to which the apks should be copied to.
     * @param appsToBackup      the packagenames of the apps that should be backed up.
     */
    public static void startBackup(Context context, File destinationFolder, String... appsToBackup) {
        Intent service = new Intent(context, BackupAppsService.class);
        service.putExtra(KEY_DESTINATION_FILE, destinationFolder);
        service.putExtra(KEY_APPS_TO_BACKUP, appsToBackup);
        context.startService(service);
    }

    /**
     * Check if the {@link BackupAppsService} is currently running.
     *
     * @return true if the service is running.
     */
    public static boolean isRunning() {
        return running;
    }

    /**
     * False whenever no service instance exists or no start has supplied a package list yet.
     */
    public static boolean isAppBeingBackedUp(String packageName) {
        if (!running || appsToBackup == null) {
            return false;
        }

        for (String currentPackageName : appsToBackup) {
            if (currentPackageName.equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int status;

		// Runs on every start command, so the fields are re-injected each time.
		AppPackageApplication.getInstance(getApplicationContext()).getAppComponent().inject(this);

		// Safety check.
        if (intent == null || !intent.hasExtra(KEY_DESTINATION_FILE)) {
            stopSelf();
            status = START_NOT_STICKY;
        } else {
			showForegroundNotification();
            // Each start launches another task and overwrites the static appsToBackup with the
            // latest list.
            String[] appsToBackup = intent.getStringArrayExtra(KEY_APPS_TO_BACKUP);
			File destinationFile = (File)intent.getSerializableExtra(KEY_DESTINATION_FILE);
			runBackup(startId, destinationFile, appsToBackup);
			status = START_STICKY;
        }

		return status;
    }

	/**
     * Run the backup of the given packageNames.
     *
     * @param startId the start it serves; the service stops once the latest start is done.
     * @param destinationFolder the folder to which the apks should be copied to.
     * @param packageNames the apps that should be backed up.
     */
    private void runBackup(final int startId, final File destinationFolder, final String... packageNames) {
        // Only the most recent call's packages are visible to isAppBeingBackedUp().
        appsToBackup = packageNames;

        // Run apk copy task.
        new BackupAppTask(getApplicationContext(), new BackupAppTask.Callback() {
            @Override
            public void onSuccess() {
                // Callbacks arrive on the main thread, so the Toast in showResultNotification()
                // can be shown here.
                stopForegroundNotification();
                stopSelf(startId);

                // The count is the number of requested apps, which is also reported on failure.
                showResultNotification(true, packageNames.length, destinationFolder);
                if (RateDialog.shouldShowBackup(getApplicationContext())) {
                	RateDialog.show(getApplicationContext());
				}
            }

            @Override
            public void onProgress(String appName, int progress) {
				showProgressNotification(appName, progress);
            }

            @Override
            public void onFailure() {
                stopForegroundNotification();
                stopSelf(startId);

                showResultNotification(false, packageNames.length, destinationFolder);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packageNames, destinationFolder);
    }

	/**
	 * Shows a progress notification that backup service is running.
	 */
	private void showForegroundNotification() {
    	NotificationCompat.Builder builder = createNotificationBuilder();
		builder.setProgress(progressMax, 0, false);
		// Uses NOTIFICATION_ID so later progress and result notifications replace this one.
		startForeground(NotificationIds.NOTIFICATION_ID, builder.build());
	}

    /**
     * Shows a progress notification.
     */
    private void showProgressNotification(String appName, int currentProgress) {
        NotificationCompat.Builder builder = createNotificationBuilder();
        builder.setContentText(appName);
        builder.setProgress(progressMax, currentProgress, false);
        builder.setSmallIcon(R.drawable.ic_notification_backup_progress);
        notificationManager.notify(NotificationIds.NOTIFICATION_ID, builder.build());
    }

    /**
     * Creates a notification to indicate the apps were backed up or an error has occurred.
	 * It also shows a {@link Toast}.
	 *
	 * @param success           indication whether the backup was a success or failed.
     * @param appsBackedUp     number of apps that were backed up.
     * @param backupFolderPath the destination folder of the backup.
     */
    private void showResultNotification(boolean success, int appsBackedUp, File backupFolderPath) {
        NotificationCompat.Builder builder = createNotificationBuilder();

		// Show proper message and add intent when backup succeeded.
        final String message;
        if (success) {
            message = getResources().getQuantityString(R.plurals.backup_notification_success, appsBackedUp, appsBackedUp);
            Intent intent = new Intent(this, BackupSucceededReceiver.class);
            intent.putExtra(BackupSucceededReceiver.KEY_DESTINATION_FOLDER, backupFolderPath.getAbsolutePath());
            // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent, so the newest
            // destination folder wins. The request code is shared with the activity intent, but
            // broadcast and activity intents do not collide.
            PendingIntent pIntent = PendingIntent.getBroadcast(this, NotificationIds.REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pIntent);
        } else {
			message = getResources().getQuantityString(R.plurals.backup_notification_failed, appsBackedUp, appsBackedUp);
		}

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        builder.setContentText(message);
        builder.setTicker(message);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        builder.setSmallIcon(R.drawable.ic_notification_backup);

        notificationManager.notify(NotificationIds.NOTIFICATION_ID, builder.build());
    }

    /**
     * Create a notification builder with all default values that are used for backup notifications.
     *
     * @return the notification builder with the default values.
     */
    private NotificationCompat.Builder createNotificationBuilder() {
        // Every backup notification goes through this channel id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "cz.beldedor.apppackage.BACKUP");
        builder.setContentTitle(getString(R.string.backup_notification_title));

		// Intent to main screen
		Intent mainScreenIntent = new Intent(this, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, NotificationIds.REQUEST_CODE, mainScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        builder.setAutoCancel(true);
        return builder;
    }

    /**
     * Stop the foreground notification from being displayed.
     */
    private void stopForegroundNotification() {
        // Detached, so the notification outlives the service and the result notification can
        // replace it under the same id.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        running = false;
        // Lets isAppBeingBackedUp() return false once the service is gone.
        appsToBackup = null;
    }
}
