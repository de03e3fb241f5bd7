/*
 * Records voice-input user events through a process-wide instance that forwards each call to a
 * Logger backend chosen at construction. Because USE_DEBUG_LOGGER is false, the backend is
 * MasfLogger. It builds one VOICE_IME_EVENT_INFO protobuf per event, stamps it with the current
 * time and passes it to EventLogService; flush asks the mux to send queued requests. The only
 * state held here is mState. setRecognitionState sets it and reset and cancel clear it, and it
 * decides which cancel event gets logged, so callers must set the state before calling cancel.
 */
package com.android.inputmethod.voice;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.common.Config;
import com.google.common.android.AndroidConfig;
import com.google.android.voicesearch.logging.VoiceimeMessageTypes;
import com.google.android.voicesearch.protobuf.ProtoBuf;
import com.google.masf.MobileServiceMux;
import com.google.masf.services.EventLogService;

/**
 * Collects logs for voice input.
 */
public class VoiceInputLogger {
    
    /**
     * Resolves to "Logger", the simple name of the nested interface. Both backends write their
     * Android log output under this tag.
     */
    private static final String TAG = Logger.class.getSimpleName();
    
    // Recognition states
    public static final int DEFAULT = 0;
    public static final int LISTENING = 1;
    public static final int WORKING = 2;
    public static final int ERROR = 3;
    
    /**
     * Receives every forwarded call and stays fixed for the life of this object.
     */
    private final Logger mRealLogger;
    
    private static final String APP_NAME = "voiceime";
    
    /**
     * Read only by cancel. With DEFAULT (0), or with any value other than LISTENING, WORKING or
     * ERROR, cancel logs nothing.
     */
    private int mState = DEFAULT;
    
    /**
     * A compile-time switch. While it is false, the constructor always builds a MasfLogger.
     */
    private static final boolean USE_DEBUG_LOGGER = false;
    
    /**
     * The instance created lazily by getLogger and returned on every later call.
     */
    private static VoiceInputLogger sVoiceInputLogger;
    
    /**
     * Get the logger for Voice IME.
     * @param hintContext Used for getting package info, which is used as part
     *     of the log.
     */
    public static synchronized VoiceInputLogger getLogger(Context hintContext) {
        // The method is synchronized, so concurrent first calls create only one instance. Later
        // calls return that cached instance and ignore the hintContext they pass in.
        if (sVoiceInputLogger == null) {
            sVoiceInputLogger = new VoiceInputLogger(hintContext);
        }
        return sVoiceInputLogger;
    }
    
    /**
     * The constructor is public, so calling new directly gives a separate instance outside the
     * cache. With MasfLogger, each such construction calls Config.setConfig and
     * MobileServiceMux.initialize again.
     */
    public VoiceInputLogger(Context hintContext) {
        if (USE_DEBUG_LOGGER) {
            mRealLogger = new DebugLogger();
        } else {
            // Use Masf
            mRealLogger = new MasfLogger(hintContext);
        }
    }
    
    /**
     * Called when the keyboard warning dialog is shown.
     */
    public void keyboardWarningDialogShown() {
        mRealLogger.keyboardWarningDialogShown();
    }
    
    /**
     * Called when the keyboard warning dialog is dismissed.
     */
    public void keyboardWarningDialogDismissed() {
        mRealLogger.keyboardWarningDialogDismissed();
    }
    
    /**
     * Called when the keyboard warning dialog is accepted.
     */
    public void keyboardWarningDialogOk() {
        mRealLogger.keyboardWarningDialogOk();
    }
    
    /**
     * Called when the keyboard warning dialog is canceled.
     */
    public void keyboardWarningDialogCancel() {
        mRealLogger.keyboardWarningDialogCancel();
    }
    
    /**
     * Called when the settings warning dialog is shown.
     */
    public void settingsWarningDialogShown() {
        mRealLogger.settingsWarningDialogShown();
    }
    
    /**
     * Called when the settings warning dialog is dismissed.
     */
    public void settingsWarningDialogDismissed() {
        mRealLogger.settingsWarningDialogDismissed();
    }
    
    /**
     * Called when the settings warning dialog is accepted.
     */
    public void settingsWarningDialogOk() {
        mRealLogger.settingsWarningDialogOk();
    }
    
    /**
     * Called when the settings warning dialog is canceled.
     */
    public void settingsWarningDialogCancel() {
        mRealLogger.settingsWarningDialogCancel();
    }

    /**
     * Called when the swipe hint toast is displayed. 
     */
    void swipeHintDisplayed() {
        mRealLogger.swipeHintDisplayed();
    }
    
    /**
     * Called when the punctuation hint toast is displayed.
     */
    void punctuationHintDisplayed() {
        mRealLogger.punctuationHintDisplayed();
    }

    /**
     * Called when the recognition is cancelled.
     */
    public void cancel() {
        // The cancel event is chosen from the last recognition state. For example,
        // setRecognitionState(WORKING) followed by cancel() logs ACTION_TYPE_CANCEL_DURING_WORKING
        // (8).
        switch (mState) {
            case LISTENING:
                mRealLogger.cancelDuringListening();
                break;
            case WORKING:
                mRealLogger.cancelDuringWorking();
                break;
            case ERROR:
                mRealLogger.cancelDuringError();
                break;
        }
        // Clearing the state means a second cancel() with no new setRecognitionState falls into no
        // case and logs nothing.
        mState = DEFAULT;
    }

    /**
     * Called when an error occurs during recognition. 
     * @param error The error that occurred.
     */
    public void error(int error) {
        // This leaves mState unchanged. For a later cancel to be recorded as a cancel during
        // error, the caller must also call setRecognitionState(ERROR).
        mRealLogger.error(error);
    }

    /**
     * Called when recognition starts.
     * @param locale The locale of the editor in which voice input started.
     * @param swipe Whether the recognition was started by swiping (otherwise, button)
     */
    public void start(String locale, boolean swipe) {
        // Starting does not touch mState either; the recognition state comes only from
        // setRecognitionState.
        mRealLogger.start(locale, swipe);
    }

    /**
     * Called when voice input has been delivered, but before the transcribed
     * text is modified by the IME.
     */
    public void voiceInputDelivered() {
        mRealLogger.voiceInputDelivered();
    }

    /**
     * Called when an alternative from the n-best list is chosen.
     */
    public void nBestChoose(int index) {
        // The index reaches the INDEX field unchanged; no range is checked here.
        mRealLogger.nBestChoose(index);
    }

    /**
     * Called when a text field is modified after voice input was delivered.
     */
    public void textModified() {
        mRealLogger.textModified();
    }
    
    /**
     * Ends an input session after textModified has been called.  This has no
     * actual effect, but is purely for analysis since it indicates which was
     * the last event that occurred after voice input was delivered.
     */
    public void inputEnded() {
        mRealLogger.inputEnded();
    }
    
    /**
     * Called when the Voice Input setting is enabled.
     */
    public void voiceInputSettingEnabled() {
        mRealLogger.voiceInputSettingEnabled();
    }

    /**
     * Called when the Voice Input setting is disabled.
     */
    public void voiceInputSettingDisabled() {
        mRealLogger.voiceInputSettingDisabled();
    }

    /**
     * Any int is accepted, and nothing is logged when the state changes.
     */
    public void setRecognitionState(int state) {
        mState = state;
    }
    
    /**
     * Clears the state without logging anything, whereas cancel logs first when the state is set.
     */
    public void reset() {
        mState = DEFAULT;
    }
    
    /**
     * Forces all logged events to be submitted to the HTTP server, if supported
     * by this logger.
     */
    public void flush() {
        // DebugLogger only writes a debug line. MasfLogger calls flushRequests on the mux it got
        // during construction.
        mRealLogger.flush();
    }
    
    /**
     * One method per event. Cancel is split three ways so that each recognition state maps to its
     * own action type.
     */
    private interface Logger {
        void keyboardWarningDialogShown();
        void keyboardWarningDialogDismissed();
        void keyboardWarningDialogOk();
        void keyboardWarningDialogCancel();
        
        void settingsWarningDialogShown();
        void settingsWarningDialogDismissed();
        void settingsWarningDialogOk();
        void settingsWarningDialogCancel();

        void swipeHintDisplayed();
        void punctuationHintDisplayed();

        void cancelDuringListening();
        void cancelDuringWorking();
        void cancelDuringError();
        void error(int error);
        void start(String locale, boolean swipe);
        void voiceInputDelivered();
        void nBestChoose(int index);
        void actionButtonPressed();
        void textModified();
        void inputEnded();
        
        void voiceInputSettingEnabled();
        void voiceInputSettingDisabled();
        
        void flush();
    }
    
    /**
     * Writes each event's name and arguments to Log.d under TAG. It sends nothing over the network
     * and keeps no state.
     */
    private static class DebugLogger implements Logger {

        public void cancelDuringError() {
            Log.d(TAG, "cancelDuringError()");
        }

        public void cancelDuringListening() {
            Log.d(TAG, "cancelDuringListening()");
        }

        public void cancelDuringWorking() {
            Log.d(TAG, "cancelDuringWorking()");
        }

        public void error(int error) {
            Log.d(TAG, "error(" + error + ")");
        }

        public void keyboardWarningDialogCancel() {
            Log.d(TAG, "keyboardWarningDialogCancel()");
        }

        public void keyboardWarningDialogDismissed() {
            Log.d(TAG, "keyboardWarningDialogDismissed()");
        }

        public void keyboardWarningDialogOk() {
            Log.d(TAG, "keyboardWarningDialogOk()");
        }

        public void keyboardWarningDialogShown() {
            Log.d(TAG, "keyboardWarningDialogShown()");
        }

        public void punctuationHintDisplayed() {
            Log.d(TAG, "punctuationHintDisplayed()");
        }

        public void settingsWarningDialogCancel() {
            Log.d(TAG, "settingsWarningDialogCancel()");
        }

        public void settingsWarningDialogDismissed() {
            Log.d(TAG, "settingsWarningDialogDismissed()");
        }

        public void settingsWarningDialogOk() {
            Log.d(TAG, "settingsWarningDialogOk()");
        }

        public void settingsWarningDialogShown() {
            Log.d(TAG, "settingsWarningDialogShown()");
        }

        public void start(String locale, boolean swipe) {
            // For example, start("en_US", true) writes "start(en_US,true)".
            Log.d(TAG, "start(" + locale+","+swipe+")");
        }

        public void swipeHintDisplayed() {
            Log.d(TAG, "swipeHintDisplayed()");
        }

        public void voiceInputDelivered() {
            Log.d(TAG, "voiceInputDelivered()");
        }

        public void nBestChoose(int index) {
            Log.d(TAG, "nBestChoose(" + index + ")");
        }

        public void actionButtonPressed() {
            Log.d(TAG, "actionButtonPressed()");
        }

        public void textModified() {
            Log.d(TAG, "textModified()");
        }
        
        public void inputEnded() {
            Log.d(TAG, "inputEnded()");
        }

        public void voiceInputSettingEnabled() {
            Log.d(TAG, "voiceInputSettingEnabled()");
        }

        public void voiceInputSettingDisabled() {
            Log.d(TAG, "voiceInputSettingDisabled()");
        }
        
        public void flush() {
            Log.d(TAG, "flush()");
        }
    }
    
    /**
     * Each event goes through createProtoBuf, then setInt or setString for the event's fields,
     * then logProtoBuf, which adds the timestamp and hands the message to EventLogService. Events
     * that carry only an action use the shortcut logAction.
     */
    private static class MasfLogger implements Logger {
        private final MobileServiceMux mux;
        /**
         * The server address passed to MobileServiceMux.initialize in the constructor.
         */
        private static final String MASF_SERVER =
                "http://www.google.com/m/appreq";

        public MasfLogger(Context hintContext) {
            // Installs a process-wide Config built from the context. This happens before the mux
            // is initialized.
            AndroidConfig androidConfig = new AndroidConfig(hintContext);
            Config.setConfig(androidConfig);
            String pkgName = hintContext.getPackageName();
            String versionName;
            // Looks up this package's versionName to report to the mux. If the package lookup
            // throws NameNotFoundException, the error is logged and a fixed version string is
            // used, so construction does not fail on that path.
            try {
                PackageManager pm = hintContext.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "failed to retrieve package info", e);
                versionName = "0.0.0";
            }
            // Initializes the mux with the server, APP_NAME, the version name and two fixed
            // strings. getSingleton then returns the shared mux that flush uses later.
            MobileServiceMux.initialize(MASF_SERVER, APP_NAME, versionName,
                    "Android", "dc");
            mux = MobileServiceMux.getSingleton();
        }

        /**
         * Used for events whose only field is ACTION. The timestamp is added by logProtoBuf.
         */
        private void logAction(int actionType) {
            ProtoBuf pb = createProtoBuf();
            pb.setInt(VoiceImeEventInfo.ACTION, actionType);
            logProtoBuf(pb);
        }

        public void cancelDuringError() {
            logAction(VoiceImeEventInfo.ACTION_TYPE_CANCEL_DURING_ERROR);
        }

        public void cancelDuringListening() {
            logAction(VoiceImeEventInfo.ACTION_TYPE_CANCEL_DURING_LISTENING);
        }

        public void cancelDuringWorking() {
            logAction(VoiceImeEventInfo.ACTION_TYPE_CANCEL_DURING_WORKING);
        }

        /**
         * The caller's error code is stored unchanged in ERROR_TYPE next to ACTION_TYPE_ERROR
         * (10).
         */
        public void error(int error) {
            ProtoBuf pb = createProtoBuf();
            pb.setInt(VoiceImeEventInfo.ACTION, 
                    VoiceImeEventInfo.ACTION_TYPE_ERROR);
            pb.setInt(VoiceImeEventInfo.ERROR_TYPE, error);
            logProtoBuf(pb);
        }

        /**
         * The keyboard and settings dialog methods use the same four ACTION values. Only
         * DIALOG_TYPE tells them apart: VOICE_WARNING_KEYBOARD (1) here and VOICE_WARNING_SETTINGS
         * (2) in the settings methods.
         */
        public void keyboardWarningDialogCancel() {
            ProtoBuf pb = createProtoBuf();
            pb.setInt(VoiceImeEventInfo.ACTION,
                    VoiceImeEventInfo.ACTION_TYPE_DIALOG_CANCEL);
            pb.setInt(VoiceImeEventInfo.DIALOG_TYPE,
                    VoiceImeEventInfo.DIALOG_TYPE_VOICE_WARNING_KEYBOARD);
            logProtoBuf(pb);
        }

        public void keyboardWarningDialogDismissed() {
            ProtoBuf pb = createProtoBuf();
            pb.setInt(VoiceImeEventInfo.ACTION,
                    VoiceImeEventInfo.ACTION_TYPE_DIALOG_DISMISSED);
            pb.setInt(VoiceImeEventInfo.DIALOG_TYPE,
                    VoiceImeEventInfo.DIALOG_TYPE_VOICE_WARNING_KEYBOARD);
            logProtoBuf(pb);
        }

        public void keyboardWarningDialogOk() {
            ProtoBuf pb = createProtoBuf();
            pb.setInt(VoiceImeEventInfo.ACTION,
                    VoiceImeEventInfo.ACTION_TYPE_DIALOG_OK);
            pb.setInt(VoiceImeEventInfo.DIALOG_TYPE,
                    VoiceImeEventInfo.DIALOG_TYPE_VOICE_WARNING_KEYBOARD);
            logProtoBuf(pb);
        }

        public void keyboardWarningDialogShown() {
            ProtoBuf pb = createProtoBuf();
            pb.setInt(VoiceImeEventInfo.ACTION,
                    VoiceImeEventInfo.ACTION_TYPE_DIALOG_SHOWN);
            pb.setInt(VoiceImeEventInfo.DIALOG_TYPE,
                    VoiceImeEventInfo.DIALOG_TYPE_VOICE_WARNING_KEYBOARD);
            logProtoBuf(pb);
        }

        public void punctuationHintDisplayed() {
            logAction(VoiceImeEventInfo.ACTION_TYPE_PUNCTUATION_HINT_DISPLAYED);
        }

        public void settingsWarningDialogCancel() {
            ProtoBuf pb = createProtoBuf();
            pb.setInt(VoiceImeEventInfo.ACTION,
                    VoiceImeEventInfo.ACTION_TYPE_DIALOG_CANCEL);
            pb.setInt(VoiceImeEventInfo.DIALOG_TYPE,
                    VoiceImeEventInfo.DIALOG_TYPE_VOICE_WARNING_SETTINGS);
            logProtoBuf(pb);
        }

        public void settingsWarningDialogDismissed() {
            ProtoBuf pb = createProtoBuf();
            pb.setInt(VoiceImeEventInfo.ACTION,
                    VoiceImeEventInfo.ACTION_TYPE_DIALOG_DISMISSED);
            pb.setInt(VoiceImeEventInfo.DIALOG_TYPE,
                    VoiceImeEventInfo.DIALOG_TYPE_VOICE_WARNING_SETTINGS);
            logProtoBuf(pb);
        }

        public void settingsWarningDialogOk() {
            ProtoBuf pb = createProtoBuf();
            pb.setInt(VoiceImeEventInfo.ACTION,
                    VoiceImeEventInfo.ACTION_TYPE_DIALOG_OK);
            pb.setInt(VoiceImeEventInfo.DIALOG_TYPE,
                    VoiceImeEventInfo.DIALOG_TYPE_VOICE_WARNING_SETTINGS);
            logProtoBuf(pb);
        }

        public void settingsWarningDialogShown() {
            ProtoBuf pb = createProtoBuf();
            pb.setInt(VoiceImeEventInfo.ACTION,
                    VoiceImeEventInfo.ACTION_TYPE_DIALOG_SHOWN);
            pb.setInt(VoiceImeEventInfo.DIALOG_TYPE,
                    VoiceImeEventInfo.DIALOG_TYPE_VOICE_WARNING_SETTINGS);
            logProtoBuf(pb);
        }

        /**
         * swipe chooses between ACTION_TYPE_START_INPUT_SWIPE (11) and
         * ACTION_TYPE_START_INPUT_BUTTON (12). The locale string is stored as given in
         * INPUT_LANGUAGE.
         */
        public void start(String locale, boolean swipe) {
            ProtoBuf pb = createProtoBuf();
            if (swipe) {
                pb.setInt(VoiceImeEventInfo.ACTION,
                        VoiceImeEventInfo.ACTION_TYPE_START_INPUT_SWIPE);
            } else {
                pb.setInt(VoiceImeEventInfo.ACTION,
                        VoiceImeEventInfo.ACTION_TYPE_START_INPUT_BUTTON);
            }
            pb.setString(VoiceImeEventInfo.INPUT_LANGUAGE, locale);
            logProtoBuf(pb);
        }

        public void swipeHintDisplayed() {
            logAction(VoiceImeEventInfo.ACTION_TYPE_SWIPE_HINT_DISPLAYED);
        }

        public void voiceInputDelivered() {
            logAction(VoiceImeEventInfo.ACTION_TYPE_VOICE_INPUT_DELIVERED);
        }

        /**
         * Records ACTION_TYPE_N_BEST_CHOOSE (17) together with the chosen position in INDEX. For
         * example, nBestChoose(2) sets INDEX to 2.
         */
        public void nBestChoose(int index) {
            ProtoBuf pb = createProtoBuf();
            pb.setInt(VoiceImeEventInfo.ACTION,
                    VoiceImeEventInfo.ACTION_TYPE_N_BEST_CHOOSE);
            pb.setInt(VoiceImeEventInfo.INDEX, index);
            logProtoBuf(pb);
        }

        public void actionButtonPressed() {
        }

        public void textModified() {
            logAction(VoiceImeEventInfo.ACTION_TYPE_TEXT_MODIFIED);
        }
        
        public void inputEnded() {
            logAction(VoiceImeEventInfo.ACTION_TYPE_INPUT_ENDED);
        }

        /**
         * A fresh message is built for each event, so no fields carry over from one event to the
         * next.
         */
        private ProtoBuf createProtoBuf() {
            return new ProtoBuf(VoiceimeMessageTypes.VOICE_IME_EVENT_INFO);
        }

        /**
         * Every MasfLogger event passes through here. It sets TIMESTAMP to the current time in
         * milliseconds as a long on the given message, then logs it.
         */
        private void logProtoBuf(ProtoBuf pb) {
            pb.setLong(VoiceImeEventInfo.TIMESTAMP,
                    System.currentTimeMillis());
            EventLogService.log(pb);
        }

        public void voiceInputSettingEnabled() {
            logAction(VoiceImeEventInfo.ACTION_TYPE_VOICE_INPUT_SETTING_ENABLED);
        }

        public void voiceInputSettingDisabled() {
            logAction(VoiceImeEventInfo.ACTION_TYPE_VOICE_INPUT_SETTING_DISABLED);
        }

        /**
         * Asks the mux to send the requests it has queued. Events logged through EventLogService
         * may be held until this is called.
         */
        public void flush() {
            mux.flushRequests();
        }
    }


}
