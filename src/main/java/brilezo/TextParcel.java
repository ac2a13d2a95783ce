/*
 * Wraps a single string so it can pass through an Android Parcel. The string is the only value
 * written and read back, and CREATOR rebuilds instances.
 */
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

public final class TextParcel implements Parcelable {

    private String text;

    public TextParcel(String value) {
        this.text = value;
    }

    public final String getText() {
        return text;
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    public static final Creator<TextParcel> CREATOR
            = new TextParcelCreator();

    TextParcel(Parcel in) {
        text = in.readString();
    }
}
