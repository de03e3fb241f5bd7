/*
 * Records user events from voice search and delivers each one to a logging service as a serialized
 * IdleScreenSearchInfo protobuf. Callers report the recognition state through setRecognitionState,
 * and retry and cancel read it to pick which event to log, then return it to DEFAULT. Every event
 * call is forwarded to one Logger that is chosen once in the constructor. When that Logger is
 * ServiceLogger, each event becomes its own Intent started with startService, and flush sends a
 * separate intent that carries no protobuf. The static builder methods give callers partly filled
 * IdleScreenSearchInfo builders for events logged elsewhere.
 */
package com.google.android.voicesearch.logging;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.util.Log;

import com.google.android.voicesearch.actions.VoiceAction;
import com.google.protos.MobileappsExtensions.IdleScreenSearchInfo;
import com.google.protos.MobileappsExtensions.IdleScreenSearchInfo.ActionType;
import com.google.protos.MobileappsExtensions.IdleScreenSearchInfo.VoiceSearchContactAddressType;
import com.google.protos.MobileappsExtensions.TextModification;
import com.google.protos.MobileappsExtensions.TextModification.TextModificationType;

/**
 * Logs actions performed by the user in voice search.
 */
public class VoiceSearchLogger {

    /**
     * Every public event method forwards to this logger; it is set once in the constructor and
     * never replaced.
     */
    private final Logger mRealLogger;
    private static final String TAG = VoiceSearchLogger.class.getSimpleName();
    /**
     * A compile-time constant, so the choice of logger is fixed for the build; while it is false,
     * all events go through ServiceLogger.
     */
    private static final boolean USE_DEBUG_LOGGER = false;

    /**
     * Recognition states kept in mState; of the logging methods, only retry and cancel read them.
     */
    public static final int DEFAULT = 0;
    public static final int LISTENING = 1;
    public static final int WORKING = 2;
    public static final int ERROR = 3;
    /**
     * Starts at DEFAULT, so a cancel before any reported state change logs nothing.
     */
    private int mState = DEFAULT;

    /**
     * Intent extra key under which logProtoBuf stores the serialized IdleScreenSearchInfo bytes.
     */
    public static final String EXTRA_PROTOBUF_BYTES = "extra_protobuf_bytes";
    /**
     * Value of the "extra_event" extra on protobuf events; flush sends -1 in its place.
     */
    public static final int EVENT_LOG_PROTOBUF = 0;

    /**
     * Sent as the "app_name" extra on every intent that ServiceLogger starts, flush included.
     */
    public static final String VOICE_SEARCH_APP_NAME = "voice_search_native_app";

    /**
     * ServiceLogger keeps the context for later calls, because it builds and starts a service
     * intent for each event.
     */
    public VoiceSearchLogger(Context context) {
        mRealLogger = USE_DEBUG_LOGGER ? new DebugLogger()
                : new ServiceLogger(context);
    }

    /**
     * Maps the launching intent's action to a one-letter origin code, which ServiceLogger stores
     * as the text of the start event. A null intent, a null action and any action not listed all
     * give "u". For example, ACTION_MAIN gives "m", and both the recognize-speech and
     * analyze-speech actions give "i".
     */
    public void start(Intent intent) {
        String action = (intent != null)
                ? intent.getAction() : null;
        if (action == null) {
            mRealLogger.start("u"); // "u" for unknown origin
        } else if (Intent.ACTION_MAIN.equals(action)) {
            mRealLogger.start("m"); // "m" for main screen shortcut
        } else if (RecognizerIntent.ACTION_WEB_SEARCH.equals(action)) {
            mRealLogger.start("s"); // "s" for search screen
        } else if (Intent.ACTION_SEARCH_LONG_PRESS.equals(action)) {
            mRealLogger.start("l"); // "l" for long-press shortcut
        } else if (RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(action) ||
                "android.speech.action.ANALYZE_SPEECH".equals(action)) {
            mRealLogger.start("i"); // "i" for intent
        } else {
            mRealLogger.start("u"); // "u" for unknown origin
        }
    }

    /**
     * Logs an error retry only if the last reported state was ERROR, otherwise a plain retry. The
     * state then returns to DEFAULT, so a later cancel or retry is not judged by this attempt's
     * state.
     */
    public void retry() {
        if (mState == ERROR) {
            mRealLogger.errorRetry();
        } else {
            mRealLogger.retry();
        }
        mState = DEFAULT;
    }

    /**
     * Chooses the cancel event from the last reported state. DEFAULT, or any value other than the
     * three handled ones, logs nothing, but the state is still reset afterwards.
     */
    public void cancel() {
        switch (mState) {
            case LISTENING:
                mRealLogger.listeningCancel();
                break;
            case WORKING:
                mRealLogger.workingCancel();
                break;
            case ERROR:
                mRealLogger.errorCancel();
                break;
        }
        mState = DEFAULT;
    }

    public void helpButtonUsed(boolean isHitBubbleVisible) {
        mRealLogger.helpButtonUsed(isHitBubbleVisible);
    }

    /**
     * Callers must report each state change here for retry and cancel to log the right event; the
     * value is stored without a range check.
     */
    public void setRecognitionState(int state) {
        mState = state;
    }

    public void reset() {
        mState = DEFAULT;
    }

    public void flush() {
        mRealLogger.flush();
    }

    public void videoLaunched() {
        mRealLogger.videoLaunched();
    }

    public void actionPresented(VoiceAction action) {
        mRealLogger.actionPresented(action);
    }

    public void actionRejected(VoiceAction action) {
        mRealLogger.actionRejected(action);
    }

    public void actionAccepted(VoiceAction action) {
        mRealLogger.actionAccepted(action);
    }

    /**
     * Only this modification carries text: the chosen suggestion is passed on as outputText and
     * becomes the event's text field in ServiceLogger.
     */
    public void textModifiedBySuggestions(VoiceAction action, String extraLocation, String outputText) {
        TextModification textModificationExtension = TextModification.newBuilder()
                .setModification(TextModificationType.CHOOSE_SUGGESTION)
                .build();
        mRealLogger.textModified(action, extraLocation, outputText, textModificationExtension);
    }

    /**
     * Voice insertion passes null text, so ServiceLogger leaves the text field unset.
     */
    public void textModifiedByVoice(VoiceAction action, String extraLocation) {
        TextModification textModificationExtension = TextModification.newBuilder()
                .setModification(TextModificationType.VOICE_INSERTION)
                .build();
        mRealLogger.textModified(action, extraLocation, null, textModificationExtension);
    }

    /**
     * inputText must be non-null because its length is read first. Empty input is warned about and
     * dropped. Input longer than one character is always TYPING_INSERTION with its length. A
     * single character is split by whether it is a letter or a digit. For example, "ok" gives
     * TYPING_INSERTION with length 2, "?" gives TYPING_INSERTION_PUNCTUATION with length 1, and
     * "7" gives TYPING_INSERTION with length 1.
     */
    public void textModifiedByTyping(VoiceAction action, String extraLocation,
            String inputText) {
        TextModification textModificationExtension;
        // Returning early means a zero-length insertion never reaches the logger.
        if (inputText.length() == 0) {
            Log.w(TAG, "Trying to log a typing length == 0");
            return;
        } else if (inputText.length() > 1) {
            textModificationExtension = TextModification.newBuilder()
                    .setModification(TextModificationType.TYPING_INSERTION)
                            .setInputLength(inputText.length())
                    .build();
        } else if (!Character.isLetter(inputText.charAt(0)) && !Character.isDigit(inputText.charAt(0))) {
            // A single character that is neither a letter nor a digit, such as a comma or a space,
            // counts as punctuation.
            textModificationExtension = TextModification.newBuilder()
                    .setModification(TextModificationType.TYPING_INSERTION_PUNCTUATION)
                            .setInputLength(inputText.length())
                    .build();
        } else {
            textModificationExtension = TextModification.newBuilder()
                    .setModification(TextModificationType.TYPING_INSERTION)
                            .setInputLength(inputText.length())
                    .build();
        }
        mRealLogger.textModified(action, extraLocation, null, textModificationExtension);
    }

    /**
     * Deletions record only the modification type: there is no input length and no text.
     */
    public void textModifiedByDeletion(VoiceAction action, String extraLocation) {
        TextModification textModificationExtension = TextModification.newBuilder()
                .setModification(TextModificationType.TYPING_DELETION)
                .build();
        mRealLogger.textModified(action, extraLocation, null, textModificationExtension);
    }

    public void disambigPresented() {
        mRealLogger.disambigPresented();
    }

    public void disambigAccepted(VoiceAction action) {
        mRealLogger.disambigAccepted(action);
    }

    /**
     * The raw int is passed through; ServiceLogger turns it into an address type.
     */
    public void contactMissingAddress(int addressType) {
        mRealLogger.contactMissingAddress(addressType);
    }

    public void personalizationSetting(boolean enabled) {
        mRealLogger.personalizationSetting(enabled);
    }

    public void personalizationPopup(boolean accepted) {
        mRealLogger.personalizationPopup(accepted);
    }

    public void personalizationMoreLink() {
        mRealLogger.personalizationMoreLink();
    }

    public void personalizationDashboardLink() {
        mRealLogger.personalizationDashboardLink();
    }

    public void personalizationAuthTokenFailure() {
        mRealLogger.personalizationAuthTokenFailure();
    }

    /**
     * Each static helper returns an unbuilt builder with only the action set, so callers can add
     * fields before building. ServiceLogger.retry also builds its event from this method.
     */
    public static IdleScreenSearchInfo.Builder getRetry() {
        return IdleScreenSearchInfo.newBuilder().setAction(ActionType.VOICE_SEARCH_RETRY);
    }

    public static IdleScreenSearchInfo.Builder getNBestReveal() {
        return IdleScreenSearchInfo.newBuilder().setAction(ActionType.VOICE_SEARCH_N_BEST_REVEAL);
    }

    /**
     * droplistCursor is copied into the builder unchecked.
     */
    public static IdleScreenSearchInfo.Builder getNBestChoose(int droplistCursor) {
        return IdleScreenSearchInfo.newBuilder()
                .setAction(ActionType.VOICE_SEARCH_N_BEST_CHOOSE)
                .setDroplistCursor(droplistCursor);
    }

    public static IdleScreenSearchInfo.Builder getResultClicked() {
        return IdleScreenSearchInfo.newBuilder()
                .setAction(ActionType.VOICE_SEARCH_SELECT_WEBVIEW_RESULT);
    }

    public static IdleScreenSearchInfo.Builder getQueryCorrection() {
        return IdleScreenSearchInfo.newBuilder()
                .setAction(ActionType.VOICE_SEARCH_QUERY_CORRECTION);
    }

    public static IdleScreenSearchInfo.Builder getQueryCleared() {
        return IdleScreenSearchInfo.newBuilder()
                .setAction(ActionType.VOICE_SEARCH_CLEAR_QUERY);
    }

    /**
     * Depending on the configuration of this class, uses either the experimental
     * DebugLogger or the real ServiceLogger.
     */
    private interface Logger {
        public void flush();
        public void errorCancel();
        public void errorRetry();
        public void listeningCancel();
        public void retry();
        public void start(String who);
        public void workingCancel();
        public void videoLaunched();
        public void helpButtonUsed(boolean isHitBubbleVisible);
        public void actionPresented(VoiceAction action);
        public void actionRejected(VoiceAction action);
        public void actionAccepted(VoiceAction action);
        /**
         * extraLocation becomes the action slot in ServiceLogger; outputText may be null and is
         * then omitted.
         */
        public void textModified(VoiceAction action, String extraLocation, String outputText,
                TextModification textModificationExtension);
        public void disambigPresented();
        public void disambigAccepted(VoiceAction action);
        public void contactMissingAddress(int addressType);

        public void personalizationSetting(boolean enabled);
        public void personalizationPopup(boolean accepted);
        public void personalizationMoreLink();
        public void personalizationDashboardLink();
        public void personalizationAuthTokenFailure();
    }

    /**
     * Class for carrying out experimental logging on the device.
     */
    private static class DebugLogger implements Logger {

        /**
         * Each DebugLogger method only writes a debug line to logcat under TAG; nothing is sent to
         * a service.
         */
        @Override
        public void flush() {
            Log.d(TAG, "flush()");
        }

        @Override
        public void errorCancel() {
            Log.d(TAG, "errorCancel()");
        }

        @Override
        public void errorRetry() {
            Log.d(TAG, "errorRetry()");
        }

        @Override
        public void listeningCancel() {
            Log.d(TAG, "listeningCancel()");
        }

        @Override
        public void retry() {
            Log.d(TAG, "retry()");
        }

        @Override
        public void start(String who) {
            Log.d(TAG, "start(" + who + ")");
        }

        @Override
        public void workingCancel() {
            Log.d(TAG, "workingCancel()");
        }

        @Override
        public void videoLaunched() {
            Log.d(TAG, "videoLaunched()");
        }

        @Override
        public void helpButtonUsed(boolean isHitBubbleVisible) {
            Log.d(TAG, "helpButtonUsed(), hint bubble visible:" + isHitBubbleVisible);
        }

        @Override
        public void actionPresented(VoiceAction action) {
            Log.d(TAG, "actionPresented(" + action + ")");
        }

        @Override
        public void actionRejected(VoiceAction action) {
            Log.d(TAG, "actionRejected(" + action + ")");
        }

        @Override
        public void actionAccepted(VoiceAction action) {
            Log.d(TAG, "actionAccepted(" + action + ")");
        }

        @Override
        public void textModified(VoiceAction action, String extraLocations, String outputText,
                TextModification textModificationExtension) {
            // The message lists action, location, extension and then text, which is not the
            // parameter order.
            Log.d(TAG, "textModified(" + action + "," + extraLocations + "," + textModificationExtension + "," +
                    outputText + ")");
        }

        @Override
        public void disambigPresented() {
            Log.d(TAG, "disambigPresented");
        }

        @Override
        public void disambigAccepted(VoiceAction action) {
            Log.d(TAG, "disambigAccepted(" + action + ")");
        }

        @Override
        public void contactMissingAddress(int addressType) {
            Log.d(TAG, "contactMissingAddress(" + addressType + ")");
        }

        @Override
        public void personalizationAuthTokenFailure() {
            Log.d(TAG, "personalizationAuthTokenFailure");
        }

        @Override
        public void personalizationDashboardLink() {
            Log.d(TAG, "personalizationDashboardLink");
        }

        @Override
        public void personalizationMoreLink() {
            Log.d(TAG, "personalizationMoreLink");
        }

        @Override
        public void personalizationPopup(boolean accepted) {
            Log.d(TAG, "personalizationPopup(" + accepted + ")");
        }

        @Override
        public void personalizationSetting(boolean wasEnabled) {
            Log.d(TAG, "personalizationSetting(" + wasEnabled + ")");
        }
    }

    /**
     * Class for performing the real logging through the LoggingService.
     */
    private static class ServiceLogger implements Logger {

        /**
         * Used to build and start every service intent, so it must stay valid for as long as this
         * logger is used.
         */
        private Context mContext;

        public ServiceLogger(Context context) {
            mContext = context;
        }

        /**
         * Shortcut for events that carry nothing but an action type.
         */
        private void logAction(ActionType action) {
            logProtoBuf(IdleScreenSearchInfo.newBuilder().setAction(action));
        }

        /**
         * Every event except flush goes through here. The builder is built and serialized into
         * EXTRA_PROTOBUF_BYTES, with "extra_event" set to EVENT_LOG_PROTOBUF, and one service
         * start is made per call. As a result, events are delivered as separate intents, not
         * batched.
         */
        private void logProtoBuf(IdleScreenSearchInfo.Builder builder) {
            Intent loggingService =
                new Intent(mContext, LoggingService.class).putExtra(
                        "app_name", VOICE_SEARCH_APP_NAME)
                    .putExtra(EXTRA_PROTOBUF_BYTES, builder.build().toByteArray())
                    .putExtra("extra_event", EVENT_LOG_PROTOBUF);
            mContext.startService(loggingService);
        }

        /**
         * Flush uses an event value of -1 and a true "flush" extra instead of protobuf bytes,
         * which sets it apart from the event intents built in logProtoBuf.
         */
        public void flush() {
            Intent loggingService =
                new Intent(mContext, LoggingService.class).putExtra(
                        "app_name", VOICE_SEARCH_APP_NAME)
                    .putExtra("extra_event", -1)
                    .putExtra("flush", true);
            mContext.startService(loggingService);
        }

        /**
         * who is the one-letter origin code chosen by the outer start method, recorded as the
         * event text.
         */
        public void start(String who) {
            logProtoBuf(IdleScreenSearchInfo.newBuilder()
                    .setAction(ActionType.VOICE_SEARCH_START_BUTTON)
                    .setText(who));
        }

        public void retry() {
            logProtoBuf(getRetry());
        }

        public void errorRetry() {
            logAction(ActionType.VOICE_SEARCH_ERROR_RETRY);
        }

        public void errorCancel() {
            logAction(ActionType.VOICE_SEARCH_ERROR_CANCEL);
        }

        public void listeningCancel() {
            logAction(ActionType.VOICE_SEARCH_CANCEL_DURING_LISTENING);
        }

        public void workingCancel() {
            logAction(ActionType.VOICE_SEARCH_CANCEL_DURING_WORKING);
        }

        @Override
        public void videoLaunched() {
            logAction(ActionType.LAUNCH_VIDEO);
        }

        @Override
        public void helpButtonUsed(boolean isBubbleVisible) {
            // When the bubble is visible, two separate events are sent: first the help button,
            // then the bubble being visible.
            logAction(ActionType.VOICE_SEARCH_HELP_BUTTON);
            if (isBubbleVisible) {
                logAction(ActionType.VOICE_SEARCH_HELP_BUBBLE_VISIBLE);
            }

        }

        @Override
        public void actionPresented(VoiceAction action) {
            // action must be non-null because its logging string is read; the same holds for
            // rejected, accepted, disambigAccepted and textModified.
            logProtoBuf(IdleScreenSearchInfo.newBuilder()
                    .setAction(ActionType.VOICE_SEARCH_ACTION_PRESENTED)
                    .setVoiceSearchAction(action.getActionLoggingString()));
        }

        @Override
        public void actionRejected(VoiceAction action) {
            logProtoBuf(IdleScreenSearchInfo.newBuilder()
                    .setAction(ActionType.VOICE_SEARCH_ACTION_REJECTED)
                    .setVoiceSearchAction(action.getActionLoggingString()));
        }

        @Override
        public void actionAccepted(VoiceAction action) {
            logProtoBuf(IdleScreenSearchInfo.newBuilder()
                    .setAction(ActionType.VOICE_SEARCH_ACTION_ACCEPTED)
                    .setVoiceSearchAction(action.getActionLoggingString()));
        }

        public void textModified(VoiceAction action, String slot, String text,
                TextModification textModificationExtension) {
            // slot is the extraLocation passed by the outer text-modification methods, and the
            // extension carries the modification type and any input length.
            IdleScreenSearchInfo.Builder builder = IdleScreenSearchInfo.newBuilder()
                    .setAction(ActionType.VOICE_SEARCH_TEXT_MODIFIED)
                    .setVoiceSearchAction(action.getActionLoggingString())
                    .setVoiceSearchActionSlot(slot)
                    .setTextModification(textModificationExtension);
            // Text is set only for suggestion picks; voice, typing and deletion pass null and
            // leave the field unset.
            if(null != text) {
                builder.setText(text);
            }
            logProtoBuf(builder);
        }

        @Override
        public void disambigPresented() {
            logProtoBuf(IdleScreenSearchInfo.newBuilder()
                    .setAction(ActionType.VOICE_RECOGNITION_DISAMBIG_PRESENTED));
        }

        @Override
        public void disambigAccepted(VoiceAction action) {
            logProtoBuf(IdleScreenSearchInfo.newBuilder()
                    .setAction(ActionType.VOICE_RECOGNITION_DISAMBIG_ACCEPTED)
                    .setVoiceSearchAction(action.getActionLoggingString()));
        }

        @Override
        public void contactMissingAddress(int addressType) {
            // The event is logged for every addressType; a value other than 0 or 1 simply leaves
            // the address type unset.
            IdleScreenSearchInfo.Builder builder = IdleScreenSearchInfo.newBuilder();
            builder.setAction(ActionType.VOICE_SEARCH_CONTACT_MISSING_ADDRESS);
            // 1 is an e-mail address, 0 a phone number
            if (addressType == 1) {
                builder.setVoiceSearchContactAddressType(VoiceSearchContactAddressType.EMAIL);
            } else if (addressType == 0) {
                builder.setVoiceSearchContactAddressType(VoiceSearchContactAddressType.PHONE);
            }
            logProtoBuf(builder);
        }

        @Override
        public void personalizationAuthTokenFailure() {
            logProtoBuf(IdleScreenSearchInfo.newBuilder()
                    .setAction(ActionType.SPEECH_PERSONALIZATION_AUTH_ISSUE));
        }

        @Override
        public void personalizationDashboardLink() {
            logProtoBuf(IdleScreenSearchInfo.newBuilder()
                    .setAction(ActionType.SPEECH_PERSONALIZATION_DASHBOARD));
        }

        @Override
        public void personalizationMoreLink() {
            logProtoBuf(IdleScreenSearchInfo.newBuilder()
                    .setAction(ActionType.SPEECH_PERSONALIZATION_MORE_INFO_LINK));
        }

        @Override
        public void personalizationPopup(boolean accepted) {
            // The boolean only chooses between two action types; no other field is set.
            if (accepted) {
                logProtoBuf(IdleScreenSearchInfo.newBuilder()
                        .setAction(ActionType.SPEECH_PERSONALIZATION_POP_UP_ACCEPTED));
            } else {
                logProtoBuf(IdleScreenSearchInfo.newBuilder()
                        .setAction(ActionType.SPEECH_PERSONALIZATION_POP_UP_REJECTED));
            }
        }

        @Override
        public void personalizationSetting(boolean wasEnabled) {
            // As with the popup, the flag only selects the enabled or disabled action type.
            if (wasEnabled) {
                logProtoBuf(IdleScreenSearchInfo.newBuilder()
                        .setAction(ActionType.SPEECH_PERSONALIZATION_SETTING_ENABLED));
            } else {
                logProtoBuf(IdleScreenSearchInfo.newBuilder()
                        .setAction(ActionType.SPEECH_PERSONALIZATION_SETTING_DISABLED));
            }
        }
    }
}
