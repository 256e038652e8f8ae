/*
 * Carries the caller's uid, pid and package name across binder calls as a Parcelable.
 * writeToParcel and readFromParcel must handle the fields in the same order, uid, pid, then name,
 * or values would land in the wrong fields.
 */
package app.spclient;

import android.os.Parcel;
import android.os.Parcelable;

public class SpCallerInfo implements Parcelable {
    public int callingUid;

    public int callingPid;

    public String callingPkgName;

    public SpCallerInfo(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        callingUid = in.readInt();
        callingPid = in.readInt();
        callingPkgName = in.readString();
    }

    /**
     * Required by the Parcelable contract so the platform can rebuild single instances and arrays
     * from a parcel.
     */
    public static final Creator<SpCallerInfo> CREATOR = new Creator<SpCallerInfo>() {
        @Override
        public SpCallerInfo createFromParcel(Parcel in) {
            return new SpCallerInfo(in);
        }

        @Override
        public SpCallerInfo[] newArray(int size) {
            return new SpCallerInfo[size];
        }
    };

    public SpCallerInfo(int uid, int pid, String pkgName) {
        callingUid = uid;
        callingPid = pid;
        callingPkgName = pkgName;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public String toString() {
        return "callingUid: " + callingUid
                + ", callingPid: " + callingPid
                + ", callingPkgName: " + callingPkgName;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(callingUid);
        parcel.writeInt(callingPid);
        parcel.writeString(callingPkgName);
    }
}
