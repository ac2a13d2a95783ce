// Stand-in for the Zong carrier-billing SDK parcel creator of PaymentInfo (brilezo.PaymentInfoCreator), which is not available.
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

final class PaymentInfoCreator implements Parcelable.Creator<PaymentInfo> {

	@Override
	public PaymentInfo createFromParcel(Parcel in) {
		return new PaymentInfo(in);
	}

	@Override
	public PaymentInfo[] newArray(int size) {
		return new PaymentInfo[size];
	}
}
