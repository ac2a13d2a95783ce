/*
 * A list row that implements Checkable by forwarding isChecked, setChecked and toggle to its
 * CheckedTextView child, so the list can check whole rows. The child is found by id checked_text
 * once inflation finishes, and the Checkable calls rely on it being found.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.jallaren.antivirus.R;

public class PrivateItemView extends RelativeLayout implements Checkable {

    private CheckedTextView checkedText;

    public PrivateItemView(Context context) {
        super(context);
    }

    public PrivateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivateItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isChecked() {
        return checkedText.isChecked();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child exists only after inflation, which is why the lookup cannot happen in the
        // constructors.
        checkedText = (CheckedTextView) findViewById(R.id.checked_text);
    }

    @Override
    public void setChecked(boolean checked) {
        checkedText.setChecked(checked);
    }

    @Override
    public void toggle() {
        checkedText.toggle();
    }

}
