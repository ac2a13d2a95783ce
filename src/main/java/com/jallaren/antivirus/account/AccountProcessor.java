/*
 * Runs account requests and reports each outcome through a ProgressListener. startRequest records
 * the caller's ContentValues and a state code. State 6 downloads the backup info URL, and states 1
 * to 5 upload an XML body. HttpTask then calls onComplete, which writes the reply into that same
 * ContentValues, so the caller reads results there once notified.
 */
package com.jallaren.antivirus.account;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Xml;

import com.jallaren.android.http.HttpTask;
import com.jallaren.android.http.ResultCallback;
import com.jallaren.antivirus.common.AppConfig;
import com.jallaren.antivirus.settings.DebugLog;

import org.xml.sax.SAXException;

public class AccountProcessor implements ResultCallback {
	private HttpTask connector = null;
	private Context context = null;
	private ProgressListener callback = null;
	private ContentValues values = null;
	private int state;

	public AccountProcessor(Context context, ProgressListener callback) {
		this.context = context.getApplicationContext();
		this.callback = callback;
		this.connector = new HttpTask(this.context, this);
	}

	private void parseResponse(String data) throws SAXException {
		Xml.parse(data, new ResponseHandler(values));
	}

	private void sendRequest() {
		byte[] postBytes = null;
		switch (state) {
		case 1:
			postBytes = new RegisterRequest(values, context).toBytes();
			break;
		case 2:
			postBytes = new LoginRequest(values, context).toBytes();
			break;
		case 3:
			postBytes = new ChangePasswordRequest(values, context).toBytes();
			break;
		case 4:
			postBytes = new ChangePasswordRequest(values, context).toBytes();
			break;
		case 5:
			postBytes = new AccountInfoRequest(values, context).toBytes();
			break;
		default:
			// Reached for any state outside 1 to 5; state 6 never gets here because startRequest
			// branches first. States 3 and 4 both send command 3.
			throw AccountProcessor.<RuntimeException>rethrowUnchecked(new Exception("NqAccountProcessorWrongState"));
		}

		connector.uploadBytes(AppConfig.ucServiceUrl, postBytes);
	}

	public void reset() {
		if (connector != null) {
			connector.cancel();
		}
		values = null;
	}

	public void startRequest(int requestCode, ContentValues values) {
		this.values = values;
		this.state = requestCode;

		// Code 6 is a plain download of the backup info URL with the username appended in
		// percent-encoded form. No request body is built for it.
		if (this.state == 6) {
			String url = AppConfig.backupInfoUrl + Uri.encode(this.values.getAsString("Username"));
			connector.downloadToMemory(url);
			DebugLog.logDebug("AccountProcessor", url + "----------GetAccountInfoCommand");
		} else {
			sendRequest();
		}
	}

	@Override
	public void onUploadProgress(int bytes) {
	}

	@Override
	public void onDownloadProgress(int bytes) {
	}

	@Override
	public void onComplete(int status, byte[] data) {
		// Result codes passed to the listener are 8 for a nonzero transfer status, 10 for success
		// and 16 when handling the reply throws.
		if (status != 0) {
			reset();
			callback.onStateChanged(state, 8);
			return;
		}

		try {
			// State 6 stores the raw reply text under AccountInfo without parsing. Other states
			// parse XML, so ResponseHandler fills the Protocol, Command, Code and numbered Message
			// keys.
			if (state == 6) {
				values.put("AccountInfo", new String(data));
			} else {
				String xmlData = new String(data);
				parseResponse(xmlData);
			}

			callback.onStateChanged(state, 10);
		} catch (Exception e) {
			reset();
			callback.onStateChanged(state, 16);
		}
	}

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original exception is thrown unchanged;
		// the declared return type only lets callers write throw.
		throw (T) thrown;
	}
}
