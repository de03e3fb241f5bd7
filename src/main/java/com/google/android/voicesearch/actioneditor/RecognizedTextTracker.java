package com.google.android.voicesearch.actioneditor;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.voicesearch.VoiceSearchApplication;
import com.google.android.voicesearch.actions.VoiceAction;
import com.google.android.voicesearch.logging.VoiceSearchLogger;

/**
 * Tracks changes to text after the user has performed some modification to the text through
 * voice-search-initiated modifications, such as by selecting suggestions.
 */
public class RecognizedTextTracker implements TextWatcher {
    private final SlotView mSlotView;
    private final VoiceAction mVoiceAction;
    private final String mLogIdentifier;
    private final VoiceSearchLogger mLogger;

    private boolean mSuspend;
    private boolean mDisable;

    /**
     * Construct a RecognizedTextTracker which is immediately disabled.
     */
    public RecognizedTextTracker() {
        // With mDisable set, the logging methods never touch these null fields.
        mSlotView = null;
        mVoiceAction = null;
        mLogIdentifier = null;
        mDisable = true;
        mLogger = null;
    }

    /**
     * Construct an RecognizedTextTracker which tracks the given slot.
     */
    public RecognizedTextTracker(Context context, VoiceAction voiceAction, String logIdentifier,
            SlotView slotView) {
        mSlotView = slotView;
        mVoiceAction = voiceAction;
        mLogIdentifier = logIdentifier;
        mDisable = false;

        // The logger is fetched from the application container.
        mLogger = VoiceSearchApplication.getContainer(context).getVoiceSearchLogger();
    }

    /** Disable this TextWatcher so it cannot be reenabled again. */
    public void disable() {
        mDisable = true;
    }

    /** Suspend the TextWatcher for a short period of time. */
    public void setSuspend(boolean suspend) {
        mSuspend = suspend;
    }

    /** Log the event of a suggestion selection by the user. */
    public void logSuggestionSelection() {
        if (!mDisable) {
            // Suggestion selection does not disable the tracker, so it can be logged repeatedly.
            mLogger.textModifiedBySuggestions(mVoiceAction, mLogIdentifier,
                    mSlotView.getEditableText().toString());
        }
    }

    /** Log the event of a voice input performed by the user. */
    public void logVoiceInput() {
        if (!mDisable) {
            // Voice input and deletion are logged at most once; afterwards the tracker stops
            // reporting.
            disable();
            mLogger.textModifiedByVoice(mVoiceAction, mLogIdentifier);
        }
    }

    /** Log the event of a deletion performed by the user. */
    public void logDelete() {
        if (!mDisable) {
            disable();
            mLogger.textModifiedByDeletion(mVoiceAction, mLogIdentifier);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!mSuspend && !mDisable) {
            // Only the first user edit is logged, after which tracking ends. Fewer inserted than
            // removed characters count as a deletion.
            disable();
            if (count < before) {
                mLogger.textModifiedByDeletion(mVoiceAction, mLogIdentifier);
            } else {
                mLogger.textModifiedByTyping(mVoiceAction, mLogIdentifier,
                        s.subSequence(start, start + count).toString());
            }
        }
    }
}
