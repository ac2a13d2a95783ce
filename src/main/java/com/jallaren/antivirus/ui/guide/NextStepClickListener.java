/*
 * Handles the guide's action button by reading its current label: the enter label opens the slide
 * panel, and any other label cancels the running card-info update.
 */
package com.jallaren.antivirus.ui.guide;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;

class NextStepClickListener implements View.OnClickListener {
	final Guide guide;

	NextStepClickListener(Guide g) {
		guide = g;
	}

	public void onClick(View v) {

		// The branch depends only on the label text, compared without case, so whoever sets the
		// label also decides what the next tap does.
		if (guide.text_Action.getText().toString().compareToIgnoreCase(
				guide.getString(R.string.guide_btn_enter)) == 0) {

			// Made unclickable before leaving so a second tap cannot start the panel again before
			// finish takes effect.
			guide.lLayout_Action.setClickable(false);

			guide.startActivity(new Intent(guide, SlidePanel.class));

			guide.overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
			guide.finish();
		} else {
			// Cancel path: reports and logs event 1119, then stops the protocol when one exists.
			EventCodes.reportEvent(EventCodes.EVENT_1119);
			AvLogWriter.writeLog(EventCodes.EVENT_1119);
			if (guide.cardProt != null) {
				guide.cardProt.cancel();
			}
			guide.progress.setVisibility(View.INVISIBLE);
			guide.text_Status.setText(guide.getString(R.string.guide_update_cancelled));
			// Without membership and a charged card, the button turns to cancel and leads to
			// activation through the exit listener. Otherwise the label becomes enter while this
			// listener stays, so the next tap opens the slide panel.
			if (!UserInfoHelper.isMember(guide.context)
					&& (TextUtils.isEmpty(guide.cardNumber) || !CommonUtils
							.isCardChargeSuccess(guide.context))) {
				guide.text_Action.setText(guide.getString(R.string.guide_btn_cancel));
				guide.lLayout_Action.setOnClickListener(guide.exitClickListener);
			} else {
				guide.text_Action.setText(guide.getString(R.string.guide_btn_enter));
			}
		}

	}
}
