/*
 * Draws preference category headers as white text on a gray background by recoloring the bound
 * view after the standard binding.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CustomPreferenceCategory extends PreferenceCategory {
    public CustomPreferenceCategory(Context context) {
        super(context);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        view.setBackgroundColor(Color.GRAY);
        // The text color changes only when the bound view is itself a TextView; a layout that
        // merely contains one keeps its default text color.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.WHITE);
        }
    }
}
