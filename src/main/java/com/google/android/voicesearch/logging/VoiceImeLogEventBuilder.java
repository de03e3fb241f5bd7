/*
 * Builds VoiceImeEventInfo protobuf builders, one static factory for each voice input event. Each
 * factory sets the action and any extra fields (dialog type, error code, locale, lengths, choice
 * index, app identity), then passes the builder through logProtoBuf, which adds the timestamp
 * last. The builders come back unbuilt, so callers can add fields before calling build. The class
 * keeps no fields, so the factories share no state and can be called in any order.
 */
package com.google.android.voicesearch.logging;

import com.google.protos.MobileappsExtensions.VoiceImeEventInfo;
import com.google.protos.MobileappsExtensions.VoiceImeEventInfo.ActionType;
import com.google.protos.MobileappsExtensions.VoiceImeEventInfo.AppIdentityType;
import com.google.protos.MobileappsExtensions.VoiceImeEventInfo.TextModificationActionType;

public class VoiceImeLogEventBuilder {

  /**
   * Shortcut for events that carry nothing but an action. The timestamp is added after the action
   * is set.
   */
  private static VoiceImeEventInfo.Builder logAction(VoiceImeEventInfo.ActionType action) {
    VoiceImeEventInfo.Builder builder = VoiceImeEventInfo
        .newBuilder().setAction(action);
    return logProtoBuf(builder);
  }

  /**
   * Changes the given builder in place and returns that same builder. The timestamp is
   * milliseconds since the epoch, taken when the factory runs, not when the caller later builds or
   * sends the event.
   */
  private static VoiceImeEventInfo.Builder logProtoBuf(VoiceImeEventInfo.Builder builder) {
    builder.setTimestamp(System.currentTimeMillis());
    return builder;
  }

  /**
   * The eight dialog factories differ only in their pairing of action (shown, dismissed, ok,
   * cancel) with dialog type (keyboard or settings warning).
   */
  public static VoiceImeEventInfo.Builder keyboardWarningDialogShown() {
    return logProtoBuf(VoiceImeEventInfo
        .newBuilder()
        .setAction(ActionType.DIALOG_SHOWN)
        .setDialogType(VoiceImeEventInfo.DialogType.VOICE_WARNING_KEYBOARD));
  }

  public static VoiceImeEventInfo.Builder keyboardWarningDialogDismissed() {
    return logProtoBuf(VoiceImeEventInfo
        .newBuilder()
        .setAction(ActionType.DIALOG_DISMISSED)
        .setDialogType(VoiceImeEventInfo.DialogType.VOICE_WARNING_KEYBOARD));
  }

  public static VoiceImeEventInfo.Builder keyboardWarningDialogOk() {
    return logProtoBuf(VoiceImeEventInfo
        .newBuilder()
        .setAction(ActionType.DIALOG_OK)
        .setDialogType(VoiceImeEventInfo.DialogType.VOICE_WARNING_KEYBOARD));
  }

  public static VoiceImeEventInfo.Builder keyboardWarningDialogCancel() {
    return logProtoBuf(VoiceImeEventInfo
        .newBuilder()
        .setAction(ActionType.DIALOG_CANCEL)
        .setDialogType(VoiceImeEventInfo.DialogType.VOICE_WARNING_KEYBOARD));
  }

  public static VoiceImeEventInfo.Builder settingsWarningDialogShown() {
    return logProtoBuf(VoiceImeEventInfo
        .newBuilder()
        .setAction(ActionType.DIALOG_SHOWN)
        .setDialogType(VoiceImeEventInfo.DialogType.VOICE_WARNING_SETTINGS));
  }

  public static VoiceImeEventInfo.Builder settingsWarningDialogDismissed() {
    return logProtoBuf(VoiceImeEventInfo
        .newBuilder()
        .setAction(ActionType.DIALOG_DISMISSED)
        .setDialogType(VoiceImeEventInfo.DialogType.VOICE_WARNING_SETTINGS));
  }

  public static VoiceImeEventInfo.Builder settingsWarningDialogOk() {
    return logProtoBuf(VoiceImeEventInfo
        .newBuilder()
        .setAction(ActionType.DIALOG_OK)
        .setDialogType(VoiceImeEventInfo.DialogType.VOICE_WARNING_SETTINGS));
  }

  public static VoiceImeEventInfo.Builder settingsWarningDialogCancel() {
    return logProtoBuf(VoiceImeEventInfo
        .newBuilder()
        .setAction(ActionType.DIALOG_CANCEL)
        .setDialogType(VoiceImeEventInfo.DialogType.VOICE_WARNING_SETTINGS));
  }

  public static VoiceImeEventInfo.Builder swipeHintDisplayed() {
    return logAction(ActionType.SWIPE_HINT_DISPLAYED);
  }

  public static VoiceImeEventInfo.Builder cancelDuringListening() {
    return logAction(ActionType.CANCEL_DURING_LISTENING);
  }

  public static VoiceImeEventInfo.Builder cancelDuringWorking() {
    return logAction(ActionType.CANCEL_DURING_WORKING);
  }

  public static VoiceImeEventInfo.Builder cancelDuringError() {
    return logAction(ActionType.CANCEL_DURING_ERROR);
  }

  public static VoiceImeEventInfo.Builder punctuationHintDisplayed() {
    return logAction(ActionType.PUNCTUATION_HINT_DISPLAYED);
  }

  /**
   * The code is copied into the error type field unchanged, with no mapping or range check.
   */
  public static VoiceImeEventInfo.Builder error(int voiceImeErrorCode) {
    return logProtoBuf(VoiceImeEventInfo
        .newBuilder().setAction(ActionType.ERROR)
        .setErrorType(voiceImeErrorCode));
  }

  /**
   * The locale string is stored as given. startReason picks the start action: 2 gives swipe, 3
   * gives motion, and 1 gives button.
   */
  public static VoiceImeEventInfo.Builder start(String locale, int startReason) {
    ActionType action;
    switch (startReason) {
      case 2: // swipe hint
        action = ActionType.START_INPUT_SWIPE;
        break;
      case 3: // motion
        action = ActionType.START_INPUT_MOTION;
        break;
      case 1: // button press
        action = ActionType.START_INPUT_BUTTON;
        break;
      // Any unlisted reason also logs a button start. For example, startReason 0 or 7 records
      // START_INPUT_BUTTON instead of failing.
      default:
        action = ActionType.START_INPUT_BUTTON;
        break;
    }
    return logProtoBuf(VoiceImeEventInfo.newBuilder()
        .setAction(action)
        .setInputLanguage(locale));
  }

  public static VoiceImeEventInfo.Builder voiceInputDelivered(int inputLength) {
    return logProtoBuf(VoiceImeEventInfo
        .newBuilder().setAction(ActionType.VOICE_INPUT_DELIVERED)
        .setInputLength(inputLength));
  }

  /**
   * Only the action, the input length and the timestamp are always set. The other fields are
   * optional: -1 for a length or index and null for a phrase leave that field unset. For example,
   * textModified(12, 3, -1, -1, null, null) sets the action, input length 12, TYPING_INSERTION and
   * the timestamp.
   */
  public static VoiceImeEventInfo.Builder textModified(int afterInputLength, int actionOrigin,
      int beforePhraseLength, int nBestChooseIndex, String beforePhrase,
      String afterPhrase) {
    VoiceImeEventInfo.Builder builder = VoiceImeEventInfo.newBuilder();
    builder.setAction(ActionType.TEXT_MODIFIED);
    builder.setInputLength(afterInputLength);
    // Only -1 means "not given". Any other negative value is set as it is.
    if (beforePhraseLength != -1) {
      builder.setNBestChooseReplacedPhraseLength(beforePhraseLength);
    }
    if (nBestChooseIndex != -1) {
      builder.setIndex(nBestChooseIndex);
    }
    if (beforePhrase != null) {
      builder.setNBestChooseBeforeValue(beforePhrase);
    }
    if (afterPhrase != null) {
      builder.setNBestChooseAfterValue(afterPhrase);
    }
    // The origin codes 1 to 4 map to choosing a suggestion, typing deletion, typing insertion and
    // punctuation insertion.
    switch (actionOrigin) {
      case 1:
        builder.setTextModificationActionType(TextModificationActionType.CHOOSE_SUGGESTION);
        break;
      case 2:
        builder.setTextModificationActionType(TextModificationActionType.TYPING_DELETION);
        break;
      case 3:
        builder.setTextModificationActionType(TextModificationActionType.TYPING_INSERTION);
        break;
      case 4:
        builder.setTextModificationActionType(
            TextModificationActionType.TYPING_INSERTION_PUNCTUATION);
        break;
      // An unknown origin leaves the modification type unset. The rest of the event is still built
      // and timestamped.
      default:
        break;
    }
    return logProtoBuf(builder);
  }

  public static VoiceImeEventInfo.Builder nBestChoose(int index) {
    return logProtoBuf(VoiceImeEventInfo.newBuilder()
        .setAction(ActionType.N_BEST_CHOOSE).setIndex(index));
  }

  public static VoiceImeEventInfo.Builder inputEnded() {
    return logAction(ActionType.INPUT_ENDED);
  }

  /**
   * Identifies the target app from the package name: an exact match or a name that starts with
   * that name plus a dot counts. For example, "com.google.android.gm.compose" gives GMAIL_APP, but
   * "com.google.android.gmx" stays UNKNOWN_APP. extraImeName must not be null, because calling
   * equals on null throws NullPointerException.
   */
  public static VoiceImeEventInfo.Builder imeTextAccepted(String extraImeName) {
    AppIdentityType type = AppIdentityType.UNKNOWN_APP;

    if (extraImeName.equals("com.google.android.gm")
        || extraImeName.startsWith("com.google.android.gm.")) {
      // The GMAIL_APP test runs first, and the SMS test runs only if it fails. Any other name
      // keeps UNKNOWN_APP.
      type = AppIdentityType.GMAIL_APP;
    } else if (extraImeName.equals("com.android.mms")
               || extraImeName.startsWith("com.android.mms.")) {
      type = AppIdentityType.SMS_APP;
    }
    return logProtoBuf(VoiceImeEventInfo
        .newBuilder()
        .setAction(ActionType.IME_TEXT_ACCEPTED)
        .setAppIdentityType(type));
  }

  /**
   * This event and the next one, like the other action-only events, carry only an action and a
   * timestamp.
   */
  public static VoiceImeEventInfo.Builder voiceInputSettingEnabled() {
    return logAction(ActionType.VOICE_INPUT_SETTING_ENABLED);
  }

  public static VoiceImeEventInfo.Builder voiceInputSettingDisabled() {
    return logAction(ActionType.VOICE_INPUT_SETTING_DISABLED);
  }
}
