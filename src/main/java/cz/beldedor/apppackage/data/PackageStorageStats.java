/*
 * Pairs a volume description with the platform's StorageStats for one package so both can travel
 * together in a Parcel, for example inside an Intent or Bundle. The parcel constructor reads the
 * two fields back in the same order that writeToParcel writes them. CREATOR is the entry point the
 * Parcel machinery uses to rebuild instances. equals, hashCode and toString are all built from the
 * same two fields.
 */
package cz.beldedor.apppackage.data;

import android.annotation.TargetApi;
import android.app.usage.StorageStats;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * StorageStats was added in API level 26, which is why the class is tied to that level.
 */
@TargetApi(Build.VERSION_CODES.O)
public class PackageStorageStats implements Parcelable {

    private String volumeDesc;
    private StorageStats storageStats;

    public PackageStorageStats(String volumeDesc, StorageStats storageStats) {
        this.volumeDesc = volumeDesc;
        this.storageStats = storageStats;
    }

    private PackageStorageStats(Parcel in) {
        volumeDesc = in.readString();
        // Uses the StorageStats class loader so the nested parcelable resolves to the platform
        // type. The string-then-parcelable order must match writeToParcel.
        storageStats = in.readParcelable(StorageStats.class.getClassLoader());
    }

    public String getVolumeDesc() {
        return volumeDesc;
    }

    public StorageStats getStorageStats() {
        return storageStats;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(volumeDesc);
        dest.writeParcelable(storageStats, flags);
    }

    public static final Parcelable.Creator<PackageStorageStats> CREATOR =
            new Parcelable.Creator<PackageStorageStats>() {
                @Override
                public PackageStorageStats createFromParcel(Parcel in) {
                    return new PackageStorageStats(in);
                }

                @Override
                public PackageStorageStats[] newArray(int size) {
                    return new PackageStorageStats[size];
                }
            };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PackageStorageStats that = (PackageStorageStats) o;

        return volumeDesc.equals(that.volumeDesc)
               && storageStats.equals(that.storageStats);
    }

    @Override
    public int hashCode() {
        int result = volumeDesc.hashCode();
        result = 31 * result + storageStats.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "PackageStorageStats{" +
               "mVolumeDesc='" + volumeDesc + '\'' +
               ", mStorageStats=" + storageStats +
               '}';
    }
}
