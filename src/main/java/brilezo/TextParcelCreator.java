/*
 * Parcelable creator that rebuilds TextParcel objects from a Parcel and allocates typed TextParcel
 * arrays.
 */
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

final class TextParcelCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel in) {
        return new TextParcel(in);
    }

    public final Object[] newArray(int size) {
        return new TextParcel[size];
    }

}
