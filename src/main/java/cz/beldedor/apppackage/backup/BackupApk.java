package cz.beldedor.apppackage.backup;

/**
 * The app whose APK file a backup copies, with the values that name the copy.
 */
class BackupApk {

    private final String appName;
    private final String packageName;
    private final String versionName;
    private final String apkPath;

    BackupApk(String appName, String packageName, String versionName, String apkPath) {
        this.appName = appName;
        this.packageName = packageName;
        this.versionName = versionName;
        this.apkPath = apkPath;
    }

    String getAppName() {
        return appName;
    }

    String getVersionName() {
        return versionName;
    }

    String getApkPath() {
        return apkPath;
    }
}
