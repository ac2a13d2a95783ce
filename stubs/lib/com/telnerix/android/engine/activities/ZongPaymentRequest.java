// Stand-in for the Zong carrier-billing SDK payment request (com.telnerix.android.engine.activities.ZongPaymentRequest), which is not available.
package com.telnerix.android.engine.activities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Holds the request values under the SDK's obfuscated setter names: a app name, b customer key,
 * c URL, d language, e country, f currency, g/h device values, i transaction reference; the two
 * Boolean setters are SDK switches; a(key, price, quantity, description, label) adds a price
 * point.
 */
public class ZongPaymentRequest implements Parcelable {

	private final String[] values = new String[9];
	private Boolean flagA;
	private Boolean flagB;
	private String email;
	private final ArrayList<String> pricePoints = new ArrayList<String>();

	public ZongPaymentRequest() {
	}

	public void a(Boolean value) { flagA = value; }
	public void b(Boolean value) { flagB = value; }
	public void a(String value) { values[0] = value; }
	public void b(String value) { values[1] = value; }
	public void c(String value) { values[2] = value; }
	public void d(String value) { values[3] = value; }
	public void e(String value) { values[4] = value; }
	public void f(String value) { values[5] = value; }
	public void g(String value) { values[6] = value; }
	public void h(String value) { values[7] = value; }
	public void i(String value) { values[8] = value; }

	public void a(String purchaseKey, float exactPrice, int quantity, String itemDesc, String label) {
		pricePoints.add(purchaseKey + "|" + exactPrice + "|" + quantity + "|" + itemDesc + "|" + label);
	}

	public boolean skipEmailCheck() {
		return false;
	}

	public String getEmailRule() {
		return null;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(values);
		dest.writeValue(flagA);
		dest.writeValue(flagB);
		dest.writeString(email);
		dest.writeStringList(pricePoints);
	}

	private ZongPaymentRequest(Parcel in) {
		in.readStringArray(values);
		flagA = (Boolean) in.readValue(Boolean.class.getClassLoader());
		flagB = (Boolean) in.readValue(Boolean.class.getClassLoader());
		email = in.readString();
		in.readStringList(pricePoints);
	}

	public static final Creator<ZongPaymentRequest> CREATOR = new Creator<ZongPaymentRequest>() {
		@Override
		public ZongPaymentRequest createFromParcel(Parcel in) {
			return new ZongPaymentRequest(in);
		}

		@Override
		public ZongPaymentRequest[] newArray(int size) {
			return new ZongPaymentRequest[size];
		}
	};
}
