/*
 * Wraps the platform user handle so launcher code can compare users, use them as map keys and send
 * them through a Parcel. Parcelling goes through writeToParcel, then CREATOR, which calls the
 * Parcel constructor to read the single field back. equals, hashCode and toString each test
 * Utilities2.atLeastJellyBeanMr1 and forward to the wrapped handle only when it holds.
 */
package app.dorvador;

import app.launcher.util.Utilities2;

import android.annotation.TargetApi;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.UserHandle;

/**
 * Wraps a UserHandle. The default constructor leaves userHandle null, and myUserHandle uses it
 * when Utilities2.atLeastJellyBeanMr1 is false.
 */
public class UserHandleCompat implements Parcelable {
    public static final android.os.Parcelable.Creator<UserHandleCompat> CREATOR = new android.os.Parcelable.Creator<UserHandleCompat>() {

        @Override
        public UserHandleCompat createFromParcel(Parcel parcel) {
            return new UserHandleCompat(parcel);
        }

        @Override
        public UserHandleCompat[] newArray(int size) {
            return new UserHandleCompat[size];
        }

    };
    public UserHandle userHandle;

    public UserHandleCompat() {
    }

    public UserHandleCompat(Parcel parcel) {
        // Reads with UserHandle's class loader so the framework type resolves; it reads exactly
        // what writeToParcel wrote, so the two must change together.
        userHandle = (UserHandle) parcel.readParcelable(UserHandle.class.getClassLoader());
    }

    public UserHandleCompat(UserHandle user) {
        userHandle = user;
    }

    public static UserHandleCompat fromUserHandle(UserHandle user) {
        // A null user gives null rather than a wrapper around null, so callers can test the result
        // directly.
        return user == null ? null : new UserHandleCompat(user);
    }

    @TargetApi(17)
    public static UserHandleCompat myUserHandle() {
        // With the flag off there is no platform handle to fetch, so the empty wrapper is returned
        // for the current user.
        if (Utilities2.atLeastJellyBeanMr1)
            return new UserHandleCompat(android.os.Process.myUserHandle());
        else
            return new UserHandleCompat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * When Utilities2.atLeastJellyBeanMr1 is false, every instance equals every other. hashCode
     * then returns 0 to match, so both must branch on the same flag.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UserHandleCompat))
            return false;
        else if (Utilities2.atLeastJellyBeanMr1)
            return userHandle.equals(((UserHandleCompat) obj).userHandle);
        else
            return true;
    }

    public UserHandle getUserHandle() {
        return userHandle;
    }

    @Override
    public int hashCode() {
        if (Utilities2.atLeastJellyBeanMr1)
            return userHandle.hashCode();
        else
            return 0;
    }

    @Override
    public String toString() {
        // Empty text when the flag is off, matching the wrapper that carries no handle.
        if (Utilities2.atLeastJellyBeanMr1)
            return userHandle.toString();
        else
            return "";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(userHandle, flags);
    }

}
