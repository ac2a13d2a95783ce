// Stand-in for the Zong carrier-billing SDK payment screen (com.telnerix.android.engine.ui.ZongUI), which is not available.
package com.telnerix.android.engine.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Never charges: the payment screen closes at once with an error result (RESULT_FIRST_USER),
 * which callers treat as an unpaid, failed payment. Back or close gives RESULT_CANCELED.
 */
public class ZongUI extends Activity {

	Bitmap[] bitmaps;
	final Handler handler = new Handler(Looper.getMainLooper());
	TextView[] optionTexts = new TextView[0];
	RadioButton[] radioButtons = new RadioButton[0];
	TextView infoText;
	private final Selection selection = new Selection();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_FIRST_USER);
		finish();
	}

	static void access$1800(ZongUI ui) {
		// No bitmaps are shown by the stand-in.
	}

	final Selection getPurchaseState() {
		return selection;
	}

	final void goBack() {
		cancel();
	}

	final void cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	final void retry() {
		setResult(RESULT_FIRST_USER);
		finish();
	}

	final void refresh() {
		setResult(RESULT_FIRST_USER);
		finish();
	}

	/**
	 * The chosen price point.
	 */
	static final class Selection {
		private Integer index;

		void setSelectedIndex(Integer index) {
			this.index = index;
		}

		String getSelectedOption() {
			return (index == null) ? null : String.valueOf(index);
		}
	}
}
