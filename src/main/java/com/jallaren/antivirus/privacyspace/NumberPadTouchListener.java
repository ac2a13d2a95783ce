/*
 * Touch handler for each key of a numeric keypad that builds a password in the owner's input
 * field. On press it highlights the key and vibrates, then, depending on the view id, appends a
 * digit, sends message 699, or starts a delete. After that it updates the length check and the
 * counter and schedules ClearBackgroundTask. On release it clears the highlight, and for the
 * delete key it sets mode to 50. The owner's mode, lengthInvalid and counter fields are shared
 * with the tasks it starts.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.MotionEvent;
import android.view.View;

import com.jallaren.antivirus.R;

class NumberPadTouchListener implements View.OnTouchListener {
    final KeyPadAdapter owner;

    NumberPadTouchListener(KeyPadAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:

            v.setBackgroundDrawable(this.owner.context.getResources()
                    .getDrawable(R.drawable.number_press));

            // A repeat index of -1 plays the pattern once without repeating.
            this.owner.vibrator.vibrate(this.owner.vibratePattern, -1);
            // View ids are key indexes. Id 10 types "0", id 9 sends message 699 to actionHandler,
            // id 11 deletes, and any other id n types digit n+1, so id 0 types "1" and id 8 types
            // "9".
            if (v.getId() == 10) {
                this.owner.inputEdit.setText(this.owner.inputEdit.getText()
                        .toString() + "0");
                if (this.owner.showCounter) {
                    this.owner.counterView.setVisibility(View.VISIBLE);
                    this.owner.counterView.setText(this.owner.inputEdit
                            .getText().toString().length()
                            + "/" + 6);
                }
                this.owner.applyStage();
            } else if (v.getId() == 9) {
                this.owner.actionHandler.sendEmptyMessage(699);
            } else if (v.getId() == 11) {
                // mode 1 marks delete as pressed, and ACTION_UP sets it to 50. MessageBoxWatcher
                // runs on its own thread.
                this.owner.mode = 1;
                new Thread(new MessageBoxWatcher(this)).start();
                // The only direct edit here empties a field that holds exactly one character;
                // counterView is set to "0/6" even when the counter is hidden.
                if (this.owner.inputEdit.getText().toString().length() == 1) {
                    this.owner.inputEdit.setText("");
                    this.owner.counterView.setText("0/6");
                }
                if (this.owner.showCounter) {
                    this.owner.counterView.setVisibility(View.VISIBLE);
                    if (this.owner.inputEdit.getText().toString().length() == 0) {
                        this.owner.counterView.setText("0/6");
                    } else {
                        // Exactly six characters turns the counter red, as in "6/6"; any other
                        // length shows it in white.
                        if (this.owner.inputEdit.getText().toString().length() == 6) {
                            this.owner.counterView.setTextColor(0xffff0000);
                        } else {
                            this.owner.counterView.setTextColor(0xffffffff);
                        }
                        this.owner.counterView.setText(this.owner.inputEdit
                                .getText().toString().length()
                                + "/"
                                + 6);
                    }
                }
            } else {
                // applyStage runs before the digit is appended here, but after it for the "0"
                // key.
                this.owner.applyStage();
                this.owner.inputEdit.setText(this.owner.inputEdit.getText()
                        .toString()
                        + (v.getId() + 1));
            }

            // Four or more characters restore the confirm button and clear lengthInvalid. Fewer, with
            // lengthInvalid set, show the short-password error in red.
            if (this.owner.inputEdit.getText().toString().length() >= 4) {
                this.owner.statusIcon
                        .setBackgroundResource(R.drawable.button);
                this.owner.lengthInvalid = false;
            }

            if (this.owner.inputEdit.getText().toString().length() < 4
                    && this.owner.lengthInvalid) {
                this.owner.messageView
                        .setText(R.string.password_requirements_short);
                this.owner.messageView.setTextColor(0xffff0000);
            }

            // ClearBackgroundTask is posted 500 ms after each press, carrying the pressed view.
            this.owner.keyHandler.postDelayed(new ClearBackgroundTask(this, v),
                    500);

            // The counter is refreshed after every press so it shows the final length. For
            // example, three typed digits show "3/6" in white.
            if (this.owner.showCounter) {
                this.owner.counterView.setVisibility(View.VISIBLE);
                if (this.owner.inputEdit.getText().toString().length() == 6) {
                    this.owner.counterView.setTextColor(0xffff0000);
                } else {
                    this.owner.counterView.setTextColor(0xffffffff);
                }
                this.owner.counterView.setText(this.owner.inputEdit.getText()
                        .toString().length()
                        + "/" + 6);
            }
            break;
        case MotionEvent.ACTION_UP:
            v.setBackgroundDrawable(null);
            if (v.getId() == 11) {
                this.owner.mode = 50;
            }
            break;
        default:
            break;
        }

        // Returning true for every event keeps this view receiving the rest of the gesture,
        // including the ACTION_UP that clears the highlight.
        return true;
    }
}
