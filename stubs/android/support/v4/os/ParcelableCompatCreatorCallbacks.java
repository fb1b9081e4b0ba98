/* Stand-in for the old Android support library (android.support.v4), not served on Maven: only what the daimajia slider 1.1.5 calls, over the framework / androidx. */
package android.support.v4.os;

import android.os.Parcel;

/** What ParcelableCompat.newCreator builds a Parcelable.Creator from. */
public interface ParcelableCompatCreatorCallbacks<T> {
    /** Reads an instance; the loader may be null (then the class's own loader is meant). */
    T createFromParcel(Parcel in, ClassLoader loader);

    T[] newArray(int size);
}
