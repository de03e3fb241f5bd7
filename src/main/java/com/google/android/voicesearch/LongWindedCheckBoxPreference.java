/*
 * Lets a checkbox preference show a long summary across several lines instead of the default line
 * limit.
 */
package com.google.android.voicesearch;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A {@link CheckBoxPreference} whose description is allowed to wrap multiple
 * lines.
 */
public class LongWindedCheckBoxPreference extends CheckBoxPreference {
    public LongWindedCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LongWindedCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongWindedCheckBoxPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        TextView textView = (TextView) view.findViewById(android.R.id.summary);
        // Sets a large line limit before the parent binds the view, so the summary text can wrap
        // instead of being cut off.
        textView.setMaxLines(10423);
        super.onBindView(view);
    }
}
