/*
 * Carries a payment request with a reference id and a description, and can be flattened into an
 * Android Parcel and rebuilt from one. writeToParcel writes request, reference id and description
 * in that order, and the Parcel constructor reads them back in the same order, so the two must
 * change together. CREATOR is the entry point the framework uses to rebuild instances.
 */
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnerix.android.engine.activities.ZongPaymentRequest;

public final class PaymentInfo implements Parcelable {

    private ZongPaymentRequest request;
    private String referenceId;
    private String description;

    public PaymentInfo() {
    }

    public final ZongPaymentRequest getRequest() {
        return request;
    }

    public final void setRequest(ZongPaymentRequest request) {
        this.request = request;
    }

    public final void setReferenceId(String value) {
        this.referenceId = value;
    }

    public final String getReferenceId() {
        return this.referenceId;
    }

    public final void setDescription(String value) {
        this.description = value;
    }

    public final String getDescription() {
        return this.description;
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(request, flags);
        dest.writeString(referenceId);
        dest.writeString(description);
    }

    public static final Creator<PaymentInfo> CREATOR
            = new PaymentInfoCreator();

    PaymentInfo(Parcel in) {
        // The class loader lets the nested request object be found while unmarshalling.
        request = in.readParcelable(getClass().getClassLoader());
        referenceId = in.readString();
        description = in.readString();
    }
}
