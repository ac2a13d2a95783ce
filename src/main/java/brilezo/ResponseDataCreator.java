/*
 * Parcelable creator that rebuilds ResponseData objects from a Parcel and allocates typed
 * ResponseData arrays.
 */
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

final class ResponseDataCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel in) {
        return new ResponseData(in);
    }

    public final Object[] newArray(int size) {
        return new ResponseData[size];
    }
}
