/*
 * Describes one app icon's badge (component, user, count, app type and enabled flag) and can be
 * carried in a Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them: component, count, type, enabled byte, user. Any new field must therefore be added
 * to both at the same position. isSameBadge defines identity for deduplication and deliberately
 * leaves the count and enabled flag out of it.
 */
package app.badge2;

import app.launcher.util.GeneralUtils;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

import app.dorvador.UserHandleCompat;

/**
 * 角标相关信息
 */
public class BadgeInfo implements Parcelable{
    public ComponentName component;
    /**
     * -1 is the value before a count is set; the receiver clamps incoming counts to zero or above
     * before storing them here.
     */
    public int notificationNum = -1;
    /**
     * 1 marks a normal app icon and 2 a clone app icon, as assigned by the receiver's builder.
     */
    public int appType = 1;
    public boolean enabled = false;
    public UserHandleCompat user;

    public BadgeInfo() {
    }

    public BadgeInfo(Parcel in) {
        component = in.readParcelable(ComponentName.class.getClassLoader());
        notificationNum = in.readInt();
        appType = in.readInt();
        // The boolean travels as a single byte, and any nonzero byte reads back as true, matching
        // the 1 or 0 that writeToParcel emits.
        enabled = in.readByte() != 0;
        user = in.readParcelable(UserHandleCompat.class.getClassLoader());
    }

    public static final Creator<BadgeInfo> CREATOR = new Creator<BadgeInfo>() {
        @Override
        public BadgeInfo createFromParcel(Parcel in) {
            return new BadgeInfo(in);
        }

        @Override
        public BadgeInfo[] newArray(int size) {
            return new BadgeInfo[size];
        }
    };

    public ComponentName getComponent() {
        return component;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAppType() {
        return appType;
    }

    public int getNotificationNum() {
        return notificationNum;
    }

    public UserHandleCompat getUser() {
        return user;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Entries match when app type, component and user agree, with component and user compared
     * through GeneralUtils.equalsNullSafe. A newer count for the same icon and user therefore
     * counts as a duplicate. A null argument never matches.
     */
    public boolean isSameBadge(BadgeInfo another) {
        if (another == null) {
            return false;
        }

        if (another.getAppType() != appType) {
            return false;
        }

        if (!GeneralUtils.equalsNullSafe(component, another.getComponent())) {
            return false;
        }

        if (!GeneralUtils.equalsNullSafe(user, another.getUser())) {
            return false;
        }

        return true;
    }

    public void setComponent(ComponentName component) {
        this.component = component;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setNotificationNum(int notificationNum) {
        this.notificationNum = notificationNum;
    }

    public void setUser(UserHandleCompat user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "component: " + component
                + ", mNotificationNum: " + notificationNum
                + ", appType: " + appType
                + ", switch: " + enabled
                + ", user: " + user;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(component, flags);
        dest.writeInt(notificationNum);
        dest.writeInt(appType);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeParcelable(user, flags);
    }
}
