package cz.beldedor.apppackage.backup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import cz.beldedor.apppackage.app.AppPackageApplication;
import cz.beldedor.apppackage.logging.LogTags;
import cz.beldedor.apppackage.util.app.AppInfoHelper;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

/**
 * This is an AsyncTask that backs up apk files of given package names in the background.
 */
public class BackupAppTask extends AsyncTask<Object, Object, Boolean> {

	private final PackageManager packageManager;

	@Inject
	AppInfoHelper mAppUtil;

	private final Callback callback;

	/**
	 * Initializes the BackupAppTask.
	 *
	 * @param context  {@link Context} to get the {@link PackageManager}.
	 * @param callback Receives communication from the task.
	 */
	BackupAppTask(Context context, Callback callback) {
		// Injection must come first because createBackupApk() uses mAppUtil.
		AppPackageApplication.getInstance(context).getAppComponent().inject(this);
        packageManager = context.getPackageManager();
		this.callback = callback;
	}

	/**
	 * Run the backup in the AsyncTask's background thread.
	 *
	 * @param params The first parameter is an array of package names of the apps that should
	 *               be backed up. The second parameter is the destination folder where the apks should
	 *               be copied.
	 * @return true if all apks were successfully backed up,
	 * false otherwise.
	 */
	@Override
	protected Boolean doInBackground(Object... params) {
		 // params[0] must be a String[] and params[1] a File, or the casts throw
		 // ClassCastException.
		 return backupApks((String[]) params[0], (File) params[1]);
	}

	/**
	 * Backup the apks.
	 * @param packageNames Packagenames that should be backed up.
	 * @param destinationFolder The folder where the backups should be copied to.
	 * @return true if all apks were successfully backed up.
	 */
	private boolean backupApks(String[] packageNames, File destinationFolder) {
		// Declared outside the try so the catch blocks can log which package failed.
		String currentPackageName = null;

		try {
			int appIndex = 0;
			// Stops at the first failing package and returns false, leaving the remaining packages
			// unattempted. An empty array skips the loop and returns true.
			for (String packageName : packageNames ) {
				currentPackageName = packageName;
				BackupApk apk = createBackupApk(packageManager, packageName);

				// Progress is published before each copy. With 4 packages it reports 0, 25, 50 and
				// 75, and never 100.
				int progress = Math.round(100 * ((float) appIndex / packageNames.length));
				publishProgress(apk.getAppName(), progress);

				File apkFile = new File(apk.getApkPath());

				if (!apkFile.canRead()) {
					LogTags.backupHelperTag.debug("Could not read apk file for package name: " + packageName);
					return false;
				}

				// Copy the apk into the destination folder.
				String fileName = apkFile.getName();
				String[] fileNameParts = fileName.split("\\.");
				// The text after the last dot, e.g. "base.apk" gives "apk". A name without a dot
				// gives the whole name.
				String fileExtension = fileNameParts[fileNameParts.length - 1];
				org.apache.commons.io.FileUtils.copyFileToDirectory(apkFile, destinationFolder);

				// Rename the apk in the destination folder.
				File copiedApk = new File(destinationFolder + "/" + fileName);

				// A null versionName becomes the text "null" in the file name through string
				// concatenation.
				String newName = (apk.getAppName() + "_" + apk.getVersionName() + "." + fileExtension).replace(" ", " ");
				File renamedApk = new File(destinationFolder + "/" + newName);
				boolean renameSuccessful = copiedApk.renameTo(renamedApk);
				if (!renameSuccessful) {
					org.apache.commons.io.FileUtils.forceDelete(copiedApk);
					LogTags.backupHelperTag.debug("Could not rename backed up apk for package name: " + packageName);
					return false;
				}

				appIndex++;
			}
		} catch(IOException e) {
			LogTags.backupHelperTag.debug("Could not backup apk for package name: " + currentPackageName, e);
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			LogTags.backupHelperTag.debug("Cannot find app with package name: " + currentPackageName, e);
			return false;
		}

		return true;
	}

	/**
     * Creates a {@link BackupApk} object that is used to get the apk file backed up.
     */
    private BackupApk createBackupApk(PackageManager packageManager, String packageName)
			throws PackageManager.NameNotFoundException {
        PackageInfo info = packageManager.getPackageInfo(packageName, 0);
        ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);

        return new BackupApk(
                mAppUtil.getLabel(packageName),
                packageName,
                info.versionName,
                appInfo.publicSourceDir
        );
    }

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		if (callback != null) {
			// values[0] is the app name and values[1] the boxed percentage, as published by
			// backupApks().
			callback.onProgress((String) values[0], (int) values[1]);
		}
	}

    /**
     * If the {@link Callback} is not null, call the appropriate method.
     * @param success true if the task succeeded.
     */
    @Override
    protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);

        if (callback != null) {
            // Runs on the main thread after doInBackground() returns. The callback may be null.
            if (success) {
				callback.onSuccess();
			} else {
				callback.onFailure();
			}
        }
    }

	/**
	 * Communicator with the {@link BackupAppTask}.
	 */
	interface Callback {

		/**
		 * Called when the task succeeded without errors.
		 */
		void onSuccess();

		/**
		 * Called when the task is still doing it's work, giving a progress back.
		 *
		 * @param appName  name of the app that is being backed up.
		 * @param progress percentage value of the backup progress.
		 */
		void onProgress(String appName, int progress);

		/**
		 * Called when the task failed.
		 */
		void onFailure();
	}
}
