package com.google.android.voicesearch;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.view.Gravity;

/**
 * The countdown fill behind the timeout dialog's icon: the drawable shows from the bottom up as
 * the level rises from 0 to 10000.
 */
public class CountdownDrawable extends ClipDrawable {
    public CountdownDrawable(Context context, int drawableRes) {
        super(context.getResources().getDrawable(drawableRes), Gravity.BOTTOM,
                ClipDrawable.VERTICAL);
    }
}
