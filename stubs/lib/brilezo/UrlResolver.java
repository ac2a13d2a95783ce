// Stand-in for the Zong carrier-billing SDK URL resolver (brilezo.UrlResolver), which is not available.
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

public final class UrlResolver implements Parcelable {

	private String baseUrl;

	UrlResolver(Parcel in) {
		baseUrl = in.readString();
	}

	public String getInitialUrl() {
		return baseUrl;
	}

	/** A relative service path is taken against the base URL. */
	public String resolve(String url) {
		if (baseUrl == null || url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return baseUrl + url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(baseUrl);
	}

	@SuppressWarnings("unchecked")
	public static final Creator<UrlResolver> CREATOR = new UrlResolverCreator();
}
