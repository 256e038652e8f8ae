/*
 * Converts a ResultPayload to a byte array and back through a pooled Parcel, recycling the Parcel
 * once done.
 */
package com.android.quickstep.recents.search;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultPayloadUtils {

    private static Parcel unmarshall(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // Rewound so the creator reads from the first byte.
        parcel.setDataPosition(0);
        return parcel;
    }

    public static <T> T unmarshall(byte[] data, Parcelable.Creator<T> creator) {
        Parcel parcel = unmarshall(data);
        T result = creator.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }

    public static byte[] marshall(ResultPayload payload) {
        if (payload == null) {
            // A null payload maps to null bytes instead of an empty array.
            return null;
        }
        Parcel parcel = Parcel.obtain();
        payload.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }
}
