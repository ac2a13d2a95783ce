// Stand-in for the Zong carrier-billing SDK request parameter (brilezo.RequestParam), which is not available.
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

public final class RequestParam implements Parcelable {

	private String name;
	private boolean enabled;

	RequestParam(Parcel in) {
		name = in.readString();
		enabled = in.readInt() != 0;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(enabled ? 1 : 0);
	}

	@SuppressWarnings("unchecked")
	public static final Creator<RequestParam> CREATOR = new RequestParamCreator();
}
