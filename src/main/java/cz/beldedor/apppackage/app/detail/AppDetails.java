/*
 * Holds the details of one app package as plain fields and moves them between Android components
 * as a Parcel. A caller creates an empty instance, fills it through the setters and hands it on.
 * writeToParcel then writes every field in a fixed order. CREATOR rebuilds a copy through the
 * private constructor, which reads the same fields back in that same order. Nothing is checked or
 * derived here: the getters return exactly what was set or read, including null lists and arrays.
 */
package cz.beldedor.apppackage.app.detail;

import android.annotation.TargetApi;
import android.os.Parcel;
import android.os.Parcelable;

import cz.beldedor.apppackage.data.PackageStorageStats;

import java.util.List;

/**
 * Package-private, so only this package builds and reads instances, while CREATOR stays public for
 * Parcel to find.
 */
class AppDetails implements Parcelable {
    private String packageName;
    private String versionName;
    private int versionCode;
    private int targetSdk;
    private int uid;
    /**
     * Travels through the parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean system;
    private long installTime;
    private long updateTime;
    private int installLocation;
    /**
     * May be null. writeStringList and createStringArrayList carry null through the parcel as
     * null, and a non-null list comes back as a new ArrayList holding the same strings.
     */
    private List<String> permissions;
    private String dataDir,
            apkPath,
            codePath;
    private long apkSize;
    /**
     * Null unless setStorageStats was called; the parcel constructor keeps it null when the parcel
     * holds no array.
     */
    private PackageStorageStats[] storageStats;
    private List<String> features, launcherActivities;
    private String defaultActivity;
    private List<String> otherActivities, receivers, services, providers;

    /**
     * Leaves every field at its default until the setters fill it: strings, lists and storage stats
     * null, numbers 0, system false.
     */
    AppDetails() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel values carry no names,
     * so adding, removing or reordering a field on one side only shifts every later read onto the
     * wrong data. For example, if versionName were written but not read, versionCode would be
     * taken from the bytes of that string.
     */
    private AppDetails(Parcel source) {
        packageName = source.readString();
        versionName = source.readString();
        versionCode = source.readInt();
        targetSdk = source.readInt();
        uid = source.readInt();
        // Any nonzero byte counts as true, matching the 1 or 0 written by writeToParcel.
        system = source.readByte() != 0;
        installTime = source.readLong();
        updateTime = source.readLong();
        installLocation = source.readInt();
        dataDir = source.readString();
        apkPath = source.readString();
        codePath = source.readString();
        apkSize = source.readLong();
        // the parcel yields a Parcelable[], which cannot be cast to the element type directly
        Parcelable[] parcelables = source.readParcelableArray(PackageStorageStats.class.getClassLoader());
        // A null array written by writeParcelableArray reads back as null, so storageStats stays
        // null and callers must allow for that.
        if (parcelables != null) {
            // System.arraycopy checks each element as it stores it, so an element of another
            // Parcelable type would throw ArrayStoreException here.
            storageStats = new PackageStorageStats[parcelables.length];
            System.arraycopy(parcelables, 0, storageStats, 0, parcelables.length);
        }
        permissions = source.createStringArrayList();
        features = source.createStringArrayList();
        launcherActivities = source.createStringArrayList();
        // A single string read between two lists, matching its place in writeToParcel.
        defaultActivity = source.readString();
        otherActivities = source.createStringArrayList();
        receivers = source.createStringArrayList();
        services = source.createStringArrayList();
        providers = source.createStringArrayList();
    }

    long getInstallTime() {
        return installTime;
    }

    void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    /**
     * TargetApi only tells lint that this is meant for API 21 and up. Nothing here blocks the call
     * on older devices, where the field just keeps whatever was set, 0 by default.
     */
    @TargetApi(21)
    int getInstallLocation() {
        return installLocation;
    }

    @TargetApi(21)
    void setInstallLocation(int installLocation) {
        this.installLocation = installLocation;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    List<String> getPermissions() {
        return permissions;
    }

    void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    int getTargetSdk() {
        return targetSdk;
    }

    void setTargetSdk(int targetSdk) {
        this.targetSdk = targetSdk;
    }

    int getUid() {
        return uid;
    }

    void setUid(int uid) {
        this.uid = uid;
    }

    boolean isSystem() {
        return system;
    }

    void setSystem(boolean system) {
        this.system = system;
    }

    long getUpdateTime() {
        return updateTime;
    }

    void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    String getDataDir() {
        return dataDir;
    }

    void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    String getApkPath() {
        return apkPath;
    }

    void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    void setCodePath(String codePath) {
        this.codePath = codePath;
    }

    long getApkSize() {
        return apkSize;
    }

    void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    /**
     * Returns the stored array itself, so changes made through it show up in this object and in
     * what is later parcelled.
     */
    @TargetApi(26)
    public PackageStorageStats[] getStorageStats() {
        return storageStats;
    }

    @TargetApi(26)
    public void setStorageStats(PackageStorageStats[] storageStats) {
        this.storageStats = storageStats;
    }

    List<String> getOtherActivities() {
        return otherActivities;
    }

    List<String> getLauncherActivities() {
        return launcherActivities;
    }

    void setLauncherActivities(List<String> launcherActivities) {
        this.launcherActivities = launcherActivities;
    }

    String getDefaultActivity() {
        return defaultActivity;
    }

    void setDefaultActivity(String defaultActivity) {
        this.defaultActivity = defaultActivity;
    }

    void setOtherActivities(List<String> otherActivities) {
        this.otherActivities = otherActivities;
    }

    List<String> getProviders() {
        return providers;
    }

    void setProviders(List<String> providers) {
        this.providers = providers;
    }

    List<String> getServices() {
        return services;
    }

    void setServices(List<String> services) {
        this.services = services;
    }

    @SuppressWarnings("WeakerAccess")
    public List<String> getReceivers() {
        return receivers;
    }

    @SuppressWarnings("WeakerAccess")
    public void setReceivers(List<String> receivers) {
        this.receivers = receivers;
    }

    List<String> getFeatures() {
        return features;
    }

    void setFeatures(List<String> features) {
        this.features = features;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeInt(targetSdk);
        dest.writeInt(uid);
        dest.writeByte((byte) (system ? 1 : 0));
        dest.writeLong(installTime);
        dest.writeLong(updateTime);
        dest.writeInt(installLocation);
        dest.writeString(dataDir);
        dest.writeString(apkPath);
        dest.writeString(codePath);
        dest.writeLong(apkSize);
        // Writes the array length and each element with its class name, or a null marker when
        // storageStats is null. Reading it back therefore needs the PackageStorageStats class
        // loader, which the constructor supplies.
        dest.writeParcelableArray(storageStats, flags);
        dest.writeStringList(permissions);
        dest.writeStringList(features);
        dest.writeStringList(launcherActivities);
        dest.writeString(defaultActivity);
        dest.writeStringList(otherActivities);
        dest.writeStringList(receivers);
        dest.writeStringList(services);
        dest.writeStringList(providers);
    }

    /**
     * Parcel looks up this public static field by the name CREATOR to rebuild instances.
     */
    public static final Parcelable.Creator<AppDetails> CREATOR = new Parcelable.Creator<AppDetails>() {
        @Override
        public AppDetails createFromParcel(Parcel source) {
            return new AppDetails(source);
        }

        @Override
        public AppDetails[] newArray(int size) {
            // Returns an array of nulls for the caller to fill.
            return new AppDetails[size];
        }
    };
}
