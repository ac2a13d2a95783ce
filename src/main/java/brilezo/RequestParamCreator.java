/*
 * Parcelable creator that rebuilds RequestParam objects from a Parcel and allocates typed
 * RequestParam arrays.
 */
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

final class RequestParamCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel in) {
        return new RequestParam(in);
    }

    public final Object[] newArray(int size) {
        return new RequestParam[size];
    }
}
