/*
 * Defines a text appearance span that styles marked text with the correctable highlight style
 * resource.
 */
package com.google.android.voicesearch.actioneditor;

import android.content.Context;
import android.text.style.TextAppearanceSpan;

import com.google.android.voicesearch.R;

/**
 * A span use for highlighting text.
 */
public class HighlightSpan extends TextAppearanceSpan {
    public HighlightSpan(Context context) {
        super(context, R.style.correctable_highlight);
    }
}
