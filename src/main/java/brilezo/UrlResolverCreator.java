/*
 * Parcelable creator that rebuilds UrlResolver objects from a Parcel and allocates typed
 * UrlResolver arrays.
 */
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

final class UrlResolverCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel in) {
        return new UrlResolver(in);
    }

    public final Object[] newArray(int size) {
        return new UrlResolver[size];
    }
}
