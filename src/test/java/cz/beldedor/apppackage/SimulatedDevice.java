/*
 * Helpers for tests that need apps on Robolectric's package manager and time for asynchronous
 * work. installApp writes a zero-filled APK file of the given size under the cache folder. It
 * builds ApplicationInfo and PackageInfo around that file, registers the package, and can add a
 * MAIN/LAUNCHER activity. waitFor alternates looper idles and short sleeps until a condition
 * holds.
 */
package cz.beldedor.apppackage;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Installs apps on Robolectric's package manager the way a device lists them: label, system flag,
 * install and update times, version and an APK file on disk.
 */
public final class SimulatedDevice {

    private SimulatedDevice() {
    }

    public static PackageInfo installApp(Context context, String packageName, String label,
                                         boolean system, long installTime, long updateTime,
                                         boolean launchable, int apkBytes) throws IOException {
        // Each package gets its own cache subfolder, so installing the same name again overwrites
        // its base.apk. The result of mkdirs is not checked.
        File apk = new File(context.getCacheDir(), "apks/" + packageName + "/base.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // The file length equals apkBytes; for example, 100 gives a 100-byte file. A negative
            // size throws NegativeArraySizeException before anything is registered.
            out.write(new byte[apkBytes]);
        }

        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.nonLocalizedLabel = label;
        // Only the system flag is set, so every other ApplicationInfo flag is cleared.
        appInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        appInfo.sourceDir = apk.getPath();
        appInfo.publicSourceDir = apk.getPath();
        appInfo.dataDir = new File(context.getCacheDir(), "data/" + packageName).getPath();
        appInfo.targetSdkVersion = 33;

        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The version values come from the size: apkBytes 100 gives versionName "1.100" and
        // versionCode 100.
        info.versionName = "1." + apkBytes;
        info.versionCode = apkBytes;
        info.firstInstallTime = installTime;
        info.lastUpdateTime = updateTime;
        info.applicationInfo = appInfo;
        shadowOf(context.getPackageManager()).installPackage(info);

        if (launchable) {
            // The launcher component is the package name plus ".Main". addActivityIfNotPresent
            // leaves an existing entry with that name in place.
            ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        }
        return info;
    }

    /** Runs the main looper until the condition holds, giving background tasks time to finish. */
    public static void waitFor(Condition condition) throws InterruptedException {
        // At most 200 rounds of idle plus a 25 ms sleep, about 5 seconds. If the condition still
        // fails it returns quietly, so callers must assert afterwards.
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A final idle runs main-thread work posted by the last background step, even when the
        // condition held before the loop ran.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A single-method interface, so callers can pass lambdas or method references such as
     * activity::isFinishing.
     */
    public interface Condition {
        boolean holds();
    }
}
