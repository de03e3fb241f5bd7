/*
 * Constants for the voice IME event log message. The first group gives the field numbers of the
 * message, and MasfLogger in VoiceInputLogger uses them as keys in setInt, setString and setLong.
 * The later groups give the values that the ACTION, DIALOG_TYPE and TEXT_MODIFICATION_ACTION_TYPE
 * fields take.
 */
package com.android.inputmethod.voice;

/**
 * Field numbers and values of the voice IME event log message.
 */
public interface VoiceImeEventInfo {

    // VoiceIMEEventInfo fields
    int ACTION = 1;
    /**
     * The value groups reuse the same small integers. For example, 1 is ACTION_TYPE_DIALOG_SHOWN
     * as well as DIALOG_TYPE_VOICE_WARNING_KEYBOARD, so a value only has meaning together with the
     * field it is stored in.
     */
    int DIALOG_TYPE = 2;
    int ERROR_TYPE = 3;
    int SESSION_ID_REQUEST_ID = 4;
    int TEXT_MODIFICATION_ACTION_TYPE = 5;
    int INPUT_SELECTION_BEGIN = 6;
    int INPUT_SELECTION_END = 7;
    int INPUT_LENGTH = 8;
    int INDEX = 9;
    /**
     * Filled with System.currentTimeMillis() by MasfLogger.logProtoBuf for every event, not by the
     * individual event methods.
     */
    int TIMESTAMP = 10;
    int INPUT_LANGUAGE = 11;

    // Action types
    int ACTION_TYPE_DIALOG_SHOWN = 1;
    /**
     * Values for the ACTION field (field 1). Every logged event sets exactly one of these.
     */
    int ACTION_TYPE_DIALOG_OK = 2;
    int ACTION_TYPE_DIALOG_CANCEL = 3;
    int ACTION_TYPE_DIALOG_DISMISSED = 4;
    int ACTION_TYPE_SWIPE_HINT_DISPLAYED = 5;
    int ACTION_TYPE_PUNCTUATION_HINT_DISPLAYED = 6;
    int ACTION_TYPE_CANCEL_DURING_LISTENING = 7;
    int ACTION_TYPE_CANCEL_DURING_WORKING = 8;
    int ACTION_TYPE_CANCEL_DURING_ERROR = 9;
    int ACTION_TYPE_ERROR = 10;
    int ACTION_TYPE_START_INPUT_SWIPE = 11;
    int ACTION_TYPE_START_INPUT_BUTTON = 12;
    int ACTION_TYPE_VOICE_INPUT_DELIVERED = 13;
    int ACTION_TYPE_TEXT_MODIFIED = 14;
    int ACTION_TYPE_INPUT_ENDED = 15;
    int ACTION_TYPE_ACTION_BUTTON_PRESSED = 16;
    int ACTION_TYPE_N_BEST_CHOOSE = 17;
    int ACTION_TYPE_VOICE_INPUT_SETTING_ENABLED = 18;
    int ACTION_TYPE_VOICE_INPUT_SETTING_DISABLED = 19;

    // Dialog types
    int DIALOG_TYPE_VOICE_WARNING_KEYBOARD = 1;
    int DIALOG_TYPE_VOICE_WARNING_SETTINGS = 2;
    int DIALOG_TYPE_SWIPE_HINT = 3;

    // Text modification types
    int TEXT_MODIFICATION_ACTION_TYPE_VOICE_INSERTION = 1;
    int TEXT_MODIFICATION_ACTION_TYPE_TYPING_INSERTION = 2;
    int TEXT_MODIFICATION_ACTION_TYPE_TYPING_INSERTION_PUNCTUATION = 3;
    int TEXT_MODIFICATION_ACTION_TYPE_TYPING_DELETION = 4;
    int TEXT_MODIFICATION_ACTION_TYPE_CHOOSE_SUGGESTION = 5;

}
