/*
 * Holds a launch Intent plus three per-key maps (class names, intents, status codes) for a search
 * result, and carries them across a Parcel. writeToParcel writes the intent and then the three
 * maps, and the private constructor reads them back in the same order; getType always reports
 * INTENT.
 */
package com.android.quickstep.recents.search;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * Container for metadata about a setting.
 */
public class ResultPayload implements Parcelable {

    @Retention(RetentionPolicy.SOURCE)
    public @interface PayloadType {

        int INTENT = 0;
        int INLINE_SLIDER = 1;
        int INLINE_SWITCH = 2;
        int INLINE_LIST = 3;
        int SAVED_QUERY = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SettingsSource {

        int UNKNOWN = 0;
        int SYSTEM = 1;
        int SECURE = 2;
        int GLOBAL = 3;
    }

    /**
     * Defines the availability of the setting on the device or user.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Availability {

        int AVAILABLE = 0;
        int DISABLED_DEPENDENT_SETTING = 1;
        int DISABLED_UNSUPPORTED = 2;
        int RESOURCE_CONTENTION = 3;
        int DISABLED_DEPENDENT_APP = 4;
        int INTENT_ONLY = 5;
        int DISABLED_FOR_USER = 6;
    }

    /**
     * Used by ResultPayloadUtils.unmarshall to rebuild a payload from bytes.
     */
    public static final Parcelable.Creator<ResultPayload> CREATOR =
            new Parcelable.Creator<ResultPayload>() {

                @Override
                public ResultPayload createFromParcel(Parcel parcel) {
                    return new ResultPayload(parcel);
                }

                @Override
                public ResultPayload[] newArray(int i) {
                    return new ResultPayload[i];
                }
            };

    protected final Intent mIntent;
    /**
     * These start as empty maps; the constructors that take maps replace them with the passed
     * objects rather than copying them.
     */
    public HashMap<String, String> mKeyClassNames = new HashMap<>();
    public HashMap<String, Intent> mKeyIntents = new HashMap<>();
    public HashMap<String, Integer> mKeyStatus = new HashMap<>();

    public ResultPayload(Intent intent) {
        mIntent = intent;
    }

    public ResultPayload(Intent intent, HashMap<String, String> keyClassNames) {
        mIntent = intent;
        mKeyClassNames = keyClassNames;
    }

    public ResultPayload(Intent intent, HashMap<String, String> keyClassNames, HashMap<String, Intent> keyIntents, HashMap<String, Integer> keyStatus) {
        mIntent = intent;
        mKeyClassNames = keyClassNames;
        mKeyIntents = keyIntents;
        mKeyStatus = keyStatus;
    }

    private ResultPayload(Parcel parcel) {
        // Rebuilds the Intent that writeToParcel wrote first, using this class's loader.
        mIntent = parcel.readParcelable(ResultPayload.class.getClassLoader());
        // The maps are read only when bytes remain after the intent, so a parcel holding just the
        // intent leaves all three as empty maps.
        while (parcel.dataPosition() < parcel.dataSize()) {
            mKeyClassNames = parcel.readHashMap(HashMap.class.getClassLoader());
            mKeyIntents = parcel.readHashMap(HashMap.class.getClassLoader());
            mKeyStatus = parcel.readHashMap(HashMap.class.getClassLoader());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Always INTENT for this class, whatever the maps hold.
     */
    @PayloadType
    public int getType() {
        return PayloadType.INTENT;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public HashMap<String, String> getKeyClassNames() {
        return mKeyClassNames;
    }

    public HashMap<String, Intent> getKeyIntent() {
        return mKeyIntents;
    }

    public HashMap<String, Integer> getKeyStatus() {
        return mKeyStatus;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // This order must match the reads in the parcel constructor: intent, class names, intents,
        // status.
        parcel.writeParcelable(mIntent, flag);
        parcel.writeMap(mKeyClassNames);
        parcel.writeMap(mKeyIntents);
        parcel.writeMap(mKeyStatus);
    }
}
