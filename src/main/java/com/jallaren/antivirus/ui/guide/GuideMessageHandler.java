/*
 * Dispatches numbered messages on the guide screen's handler. Code 0 starts the card-info update,
 * codes 1 to 3 pass the bundle's "Msg" text to Guide.showStatus, and codes 4 to 8 drive the
 * progress bar, status text and action button while the download runs. Unknown codes change
 * nothing before the base handler is called.
 */
package com.jallaren.antivirus.ui.guide;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class GuideMessageHandler extends Handler {
	final Guide guide;

	GuideMessageHandler(Guide g) {
		guide = g;
	}

	@Override
	public void handleMessage(Message msg) {

		// Read for every code, although only codes 1 to 4 and 6 use it.
		Bundle data = msg.getData();
		switch (msg.what) {
		case 0: {
			// Code 0 comes from Guide.requestCardInfo and does nothing when the member path left
			// cardProt null.
			if (guide.cardProt != null) {
				guide.cardProt.startUpdate();
			}
			break;
		}
		// Status results reported by the card protocol
		case 1:
		case 2:
		case 3: {
			String message = data.getString("Msg");
			guide.showStatus(msg.what, message);
			break;
		}
		case 4: {
			guide.text_Status.setText(guide.getString(R.string.guide_updating_data));
			guide.progress.setVisibility(View.VISIBLE);
			// "Msg" carries the percentage as decimal text, so "40" sets the bar to 40; missing or
			// non-numeric text makes Integer.valueOf throw NumberFormatException.
			guide.progress.setProgress(Integer.valueOf(data.getString("Msg"))
					.intValue());
			break;
		}
		case 5: {
			// Completion fills the bar, then hides it.
			guide.progress.setProgress(100);
			guide.progress.setVisibility(View.INVISIBLE);
			break;
		}
		case 6: {
			// Parses "Msg" as in code 4 but leaves the status text and bar visibility unchanged.
			guide.progress.setProgress(Integer.valueOf(data.getString("Msg"))
					.intValue());
			break;
		}
		// Enable the action button
		case 7: {
			guide.lLayout_Action.setClickable(true);
			guide.lLayout_Action.setBackgroundResource(R.drawable.layout_apply);
			guide.progress.setProgress(100);
			guide.progress.setVisibility(View.INVISIBLE);
			break;
		}
		// Disable the action button while card info is downloaded
		case 8: {
			// The button stays greyed and unclickable until code 7 restores it.
			guide.lLayout_Action.setBackgroundResource(R.drawable.layout_apply_disable);
			guide.lLayout_Action.setClickable(false);
			guide.text_Status.setText(guide.getString(R.string.guide_download_cardinfo));
			guide.progress.setProgress(0);
			guide.progress.setVisibility(View.VISIBLE);
			AvLogWriter.writeLog(EventCodes.EVENT_1117);
			break;
		}
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
