package com.jallaren.antivirus.privacyspace;

import android.view.MotionEvent;
import android.view.View;

import com.jallaren.antivirus.R;

class NumberPadTouchListener implements View.OnTouchListener {
    final TipPopup owner;

    NumberPadTouchListener(TipPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each press vibrates and highlights the key. ACTION_UP clears the highlight.
        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:

            v.setBackgroundDrawable(this.owner.context.getResources()
                    .getDrawable(R.drawable.number_press));

            this.owner.vibrator.vibrate(this.owner.vibrateDuration, -1);
            // Ids map to keys: 10 appends "0", 9 sends 699, and 11 deletes. Other ids append id +
            // 1, so id 0 types "1".
            if (v.getId() == 10) {
                this.owner.pinInput.setText(this.owner.pinInput.getText()
                        .toString() + "0");
                // The counter shows length out of 6, e.g. "4/6".
                if (this.owner.showCounter) {
                    this.owner.counterView.setVisibility(View.VISIBLE);
                    this.owner.counterView.setText(this.owner.pinInput
                            .getText().toString().length()
                            + "/" + 6);
                }
                this.owner.updateDisplay();
            } else if (v.getId() == 9) {
                this.owner.handler.sendEmptyMessage(699);
            } else if (v.getId() == 11) {
                // pressState 1 marks delete as pressed, and ACTION_UP sets it to 50. ResetRunnable
                // runs on its own thread.
                this.owner.pressState = 1;
                new Thread(new ResetRunnable(this)).start();
                // This handler only empties input that has exactly one character.
                if (this.owner.pinInput.getText().toString().length() == 1) {
                    this.owner.pinInput.setText("");
                    this.owner.counterView.setText("0/6");
                }
                if (this.owner.showCounter) {
                    this.owner.counterView.setVisibility(View.VISIBLE);
                    if (this.owner.pinInput.getText().toString().length() == 0) {
                        this.owner.counterView.setText("0/6");
                    } else {
                        // The counter turns red at 6 characters and white otherwise.
                        if (this.owner.pinInput.getText().toString().length() == 6) {
                            this.owner.counterView.setTextColor(0xffff0000);
                        } else {
                            this.owner.counterView.setTextColor(0xffffffff);
                        }
                        this.owner.counterView.setText(this.owner.pinInput
                                .getText().toString().length()
                                + "/"
                                + 6);
                    }
                }
            } else {
                // updateDisplay runs before the digit is appended here, but after it for the "0"
                // key.
                this.owner.updateDisplay();
                this.owner.pinInput.setText(this.owner.pinInput.getText()
                        .toString()
                        + (v.getId() + 1));
            }

            // Four or more characters restore the confirm button and clear showError. Fewer, with
            // showError set, show the short-password error in red.
            if (this.owner.pinInput.getText().toString().length() >= 4) {
                this.owner.confirmButton
                        .setBackgroundResource(R.drawable.button);
                this.owner.showError = false;
            }

            if (this.owner.pinInput.getText().toString().length() < 4
                    && this.owner.showError) {
                this.owner.errorText
                        .setText(R.string.password_requirements_short);
                this.owner.errorText.setTextColor(0xffff0000);
            }

            // DelayedResetRunnable is posted 500 ms after each press, carrying the pressed view.
            this.owner.handler.postDelayed(new DelayedResetRunnable(this, v),
                    500);

            if (this.owner.showCounter) {
                this.owner.counterView.setVisibility(View.VISIBLE);
                if (this.owner.pinInput.getText().toString().length() == 6) {
                    this.owner.counterView.setTextColor(0xffff0000);
                } else {
                    this.owner.counterView.setTextColor(0xffffffff);
                }
                this.owner.counterView.setText(this.owner.pinInput.getText()
                        .toString().length()
                        + "/" + 6);
            }
            break;
        case MotionEvent.ACTION_UP:
            v.setBackgroundDrawable(null);
            if (v.getId() == 11) {
                this.owner.pressState = 50;
            }
            break;
        default:
            break;
        }

        // Always consumes the event, so the key views' own click handling never runs.
        return true;
    }
}
