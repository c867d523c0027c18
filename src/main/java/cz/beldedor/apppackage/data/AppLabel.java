/*
 * ORMLite entity and Parcelable that stores one application's display label per locale. It records
 * the package's last update time when the label was resolved. Rows live in the table named cards,
 * are handled through AppLabelDaoImpl, and are unique per locale and package name. The loader
 * copies an existing row before changing it, so the copy keeps the row id and overwrites the same
 * row.
 */
package cz.beldedor.apppackage.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.beldedor.apppackage.dao.AppLabelDaoImpl;

@DatabaseTable(tableName = "cards", daoClass = AppLabelDaoImpl.class)
public class AppLabel implements Parcelable {

    /**
     * Generated when a new row is inserted with id 0; allowGeneratedIdInsert lets a label that
     * already carries an id be inserted with it.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "id")
    private int mId;
    /**
     * Forms a unique combo with package_name, so only one row exists per locale and package. It
     * holds Locale.toString(), for example en_US.
     */
    @DatabaseField(columnName = "locale", uniqueCombo = true)
    private String mLocale;
    @DatabaseField(columnName = "package_name", uniqueCombo = true)
    private String mPackageName;
    @DatabaseField(columnName = "app_label")
    private String mAppLabel;
    /**
     * Package update time recorded with the label; a mismatch with the current PackageInfo makes
     * the loader resolve the label again.
     */
    @DatabaseField(columnName = "update_time")
    private long mUpdateTime;

    /**
     * ORMLite builds query results with this no-argument constructor; it is package-private, so
     * only this package can make empty labels.
     */
    AppLabel() {
    }

    /**
     * Copies every field including the id, so saving the copy updates the original row instead of
     * adding one.
     */
    AppLabel(AppLabel label) {
        this.mId = label.getId();
        this.mLocale = label.getLocale();
        this.mPackageName = label.getPackageName();
        this.mAppLabel = label.getAppLabel();
        this.mUpdateTime = label.getUpdateTime();
    }

    /**
     * Reads in writeToParcel's order: id, locale, package name, label, update time.
     */
    private AppLabel(Parcel in) {
        this.mId = in.readInt();
        this.mLocale = in.readString();
        this.mPackageName = in.readString();
        this.mAppLabel = in.readString();
        this.mUpdateTime = in.readLong();
    }

    public int getId() {
        return mId;
    }

    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String locale) {
        this.mLocale = locale;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getAppLabel() {
        return mAppLabel;
    }

    public void setAppLabel(String appLabel) {
        this.mAppLabel = appLabel;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.mUpdateTime = updateTime;
    }

    // is used to describe additional content present in Parcel
    @Override
    public int describeContents() {
        return 0;
    }

    // write your object's data to the passed-in Parcel
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mId);
        out.writeString(mLocale);
        out.writeString(mPackageName);
        out.writeString(mAppLabel);
        out.writeLong(mUpdateTime);
    }

    public static final Parcelable.Creator<AppLabel> CREATOR = new Parcelable.Creator<AppLabel>() {
        @Override
        public AppLabel createFromParcel(Parcel in) {
            return new AppLabel(in);
        }

        @Override
        public AppLabel[] newArray(int size) {
            return new AppLabel[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppLabel appLabel = (AppLabel) o;

        // Every field takes part, id and update time included; TextUtils.equals treats two nulls
        // as equal.
        return getId() == appLabel.getId()
                && getUpdateTime() == appLabel.getUpdateTime()
                && TextUtils.equals(getLocale(), appLabel.getLocale())
                && TextUtils.equals(getPackageName(), appLabel.getPackageName())
                && TextUtils.equals(getAppLabel(), appLabel.getAppLabel());

    }

    @Override
    public int hashCode() {
        // Combines the same fields equals compares using multiplier 31; the long update time is
        // folded by XOR of its high and low 32 bits.
        int result = getId();
        result = 31 * result + (getLocale() != null ? getLocale().hashCode() : 0);
        result = 31 * result + (getPackageName() != null ? getPackageName().hashCode() : 0);
        result = 31 * result + (getAppLabel() != null ? getAppLabel().hashCode() : 0);
        result = 31 * result + (int) (getUpdateTime() ^ (getUpdateTime() >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "AppLabel{" +
                "mId=" + mId +
                ", mLocale='" + mLocale + '\'' +
                ", mPackageName='" + mPackageName + '\'' +
                ", mAppLabel='" + mAppLabel + '\'' +
                ", mUpdateTime=" + mUpdateTime +
                '}';
    }
}
