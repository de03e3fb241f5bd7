package com.google.android.voicesearch.actioneditor;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.voicesearch.ui.IndicatorView;

/**
 * The sound level meter of the recording popup: an {@link IndicatorView} in its listening state.
 */
public class SoundIndicator extends IndicatorView {
    private static final int LISTENING = 2;
    private static final int WAITING = 4;

    public SoundIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        setState(LISTENING);
    }

    public void stop() {
        setState(WAITING);
    }

    public void setRmsdB(float rmsdB) {
        setRms(rmsdB);
    }
}
