/* Stand-in for the old Android support library (android.support.v4), not served on Maven: only what the daimajia slider 1.1.5 calls, over the framework / androidx. */
package android.support.v4.os;

import android.os.Parcel;
import android.os.Parcelable;

/** Makes a framework Parcelable.Creator (one that takes a class loader) from creator callbacks. */
public final class ParcelableCompat {
    private ParcelableCompat() {
    }

    public static <T> Parcelable.Creator<T> newCreator(final ParcelableCompatCreatorCallbacks<T> callbacks) {
        return new Parcelable.ClassLoaderCreator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                return callbacks.createFromParcel(in, null);
            }

            @Override
            public T createFromParcel(Parcel in, ClassLoader loader) {
                return callbacks.createFromParcel(in, loader);
            }

            @Override
            public T[] newArray(int size) {
                return callbacks.newArray(size);
            }
        };
    }
}
