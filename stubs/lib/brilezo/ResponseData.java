// Stand-in for the Zong carrier-billing SDK response data (brilezo.ResponseData), which is not available.
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ResponseData implements Parcelable {

	private final ArrayList<ResponseEntry> entries = new ArrayList<ResponseEntry>();
	private String serviceUrl;

	ResponseData(Parcel in) {
		serviceUrl = in.readString();
	}

	public ArrayList<ResponseEntry> getEntries() {
		return entries;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(serviceUrl);
	}

	@SuppressWarnings("unchecked")
	public static final Creator<ResponseData> CREATOR = new ResponseDataCreator();
}
