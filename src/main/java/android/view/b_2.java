package android.view;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Closeable;

/**
 * a() always returns false, and b() does nothing.
 */
public class b_2 {
    public boolean a() {
        return false;
    }

    public void b() {
    }
    
    /**
     * writeToParcel writes nothing and the Parcel constructor reads nothing, so a round trip
     * always consumes zero bytes.
     */
    public static class a_2 implements Closeable, Parcelable {
        public static final Parcelable.Creator<a_2> CREATOR = new Parcelable.Creator<a_2>() {
            public a_2 createFromParcel(Parcel parcel) {
                return new a_2(parcel);
            }

            public a_2[] newArray(int size) {
                return new a_2[size];
            }
        };

        public a_2() {
        }

        public a_2(Parcel parcel) {
        }

        /**
         * Each of these setter-style methods ignores its arguments and returns this, so calls can
         * be chained.
         */
        public a_2 w(b_2 viewState, int first, int second) {
            return this;
        }

        public a_2 v(b_2 viewState, float value) {
            return this;
        }

        public a_2 A(b_2 viewState, float first, float second) {
            return this;
        }

        public a_2 B(b_2 viewState, boolean flag) {
            return this;
        }

        public a_2 z(b_2 viewState, int value) {
            return this;
        }

        public void close() {
        }

        public void u() {
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel parcel, int flags) {
        }
    }
}
