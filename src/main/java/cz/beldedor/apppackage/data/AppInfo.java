/*
 * Read-only snapshot of one installed application, filled by the loading task from PackageInfo and
 * passed between components through Parcel. Equality and hashing use only the package name. Two
 * snapshots of the same package with different names, times or sizes therefore count as the same
 * entry in sets and maps.
 */
package cz.beldedor.apppackage.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data class containing all important information about an application on device.
 */
public class AppInfo implements Parcelable {

    /**
     * Sole identity key for equals and hashCode; it may be null, and both methods handle that.
     */
    private String packageName;
    private String name;
    private boolean systemApp;
    private long firstInstallTime;
    private long lastUpdateTime;
    private long apkSize;
    /**
     * Set by the loader to whether a launch intent exists for the package.
     */
    private boolean launchable;

    public AppInfo(String packageName, String name, boolean systemApp, long firstInstallTime,
                   long lastUpdateTime, long apkSize, boolean launchable) {
        this.packageName = packageName;
        this.name = name;
        this.systemApp = systemApp;
        this.firstInstallTime = firstInstallTime;
        this.lastUpdateTime = lastUpdateTime;
        this.apkSize = apkSize;
        this.launchable = launchable;
    }

    /**
     * Leaves every field at its default: null strings, false flags and zero times and size.
     */
    public AppInfo() {

    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public long getApkSize() {
        return apkSize;
    }

    public boolean isLaunchable() {
        return launchable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.name);
        // Booleans travel as one byte, 1 or 0. The Parcel constructor reads fields back in this
        // exact order, so both sequences must change together.
        dest.writeByte(this.systemApp ? (byte) 1 : (byte) 0);
        dest.writeLong(this.firstInstallTime);
        dest.writeLong(this.lastUpdateTime);
        dest.writeLong(this.apkSize);
        dest.writeByte(this.launchable ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel wrote them; any byte other than 0 becomes true.
     */
    protected AppInfo(Parcel in) {
        this.packageName = in.readString();
        this.name = in.readString();
        this.systemApp = in.readByte() != 0;
        this.firstInstallTime = in.readLong();
        this.lastUpdateTime = in.readLong();
        this.apkSize = in.readLong();
        this.launchable = in.readByte() != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppInfo app = (AppInfo) o;

        // Compares package names only, with null equal to null; two entries for one package that
        // differ in lastUpdateTime are equal.
        return getPackageName() != null ?
                getPackageName().equals(app.getPackageName())
                : app.getPackageName() == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: hashes only the package name, and gives 0 when it is null.
        return getPackageName() != null ? getPackageName().hashCode() : 0;
    }

    @Override
    public String toString() {
        return "App{" +
                "mPackageName='" + packageName + '\'' +
                ", mName='" + name + '\'' +
                ", mSystemApp=" + systemApp +
                ", mFirstInstallTime=" + firstInstallTime +
                ", mLastUpdateTime=" + lastUpdateTime +
                ", mApkSize=" + apkSize +
                ", mLaunchable=" + launchable +
                '}';
    }
}
