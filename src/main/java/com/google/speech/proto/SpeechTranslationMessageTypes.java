/*
 * Defines the wire schema for the speech service messages as shared static ProtoBufType
 * descriptors, plus int constants for the status, setting, encoding, input and protocol values
 * those messages carry. Each descriptor is created empty by its field initializer and then filled
 * by the static block. The block does this with chained addElement calls, each passing an int
 * code, the field number, and either a default value or a nested descriptor. Because every
 * descriptor object exists before the block runs, one descriptor can name another that is only
 * filled later in the block. The block's last lines also add fields to
 * SpeechServiceMessageTypes.APPLICATION_DATA, so initializing this class changes that shared
 * descriptor too.
 */
package com.google.speech.proto;

import com.google.android.voicesearch.protobuf.ProtoBuf;
import com.google.android.voicesearch.protobuf.ProtoBufType;

public class SpeechTranslationMessageTypes {
  /**
   * Status values are sparse (0, 4, 5, then 11 to 15), so they cannot be treated as a dense range
   * or used as array indexes.
   */
  public static final int STATUS_OK = 0;
  public static final int STATUS_INVALID_REQUEST = 4;
  public static final int STATUS_SERVER_FAILURE = 5;
  public static final int STATUS_CANCELED = 11;
  public static final int STATUS_IN_PROGRESS = 12;
  public static final int STATUS_TOO_BUSY = 13;
  public static final int STATUS_PREPROCESSOR_ERROR = 14;
  public static final int STATUS_POSTPROCESSOR_ERROR = 15;
  /**
   * Recognition status values jump from 3 to 6 and from 7 to 20, so compare against the named
   * constants rather than testing ranges.
   */
  public static final int RECOGNITION_STATUS_SUCCESS = 0;
  public static final int RECOGNITION_STATUS_NO_INPUT_TIMEOUT = 1;
  public static final int RECOGNITION_STATUS_NO_MATCH = 2;
  public static final int RECOGNITION_STATUS_RECOGNITION_TIMEOUT = 3;
  public static final int RECOGNITION_STATUS_GRAMMAR_FAILURE = 6;
  public static final int RECOGNITION_STATUS_NO_DATA = 7;
  public static final int RECOGNITION_STATUS_TOO_MUCH_SPEECH_TIMEOUT = 20;
  public static final int RECOGNITION_STATUS_TOO_MUCH_COMPUTE = 21;
  public static final int RECOGNITION_STATUS_SPEECH_TOO_EARLY = 22;
  public static final int RECOGNITION_STATUS_RECOGNITION_ABORTED = 23;
  /**
   * Setting codes name requested actions, while the enabled codes below name the resulting state;
   * both sets reuse 0 to 2, so a value alone does not say which set it belongs to.
   */
  public static final int PERSONALIZATION_SETTING_CODE_INQUIRE_PERSONALIZATION = 0;
  public static final int PERSONALIZATION_SETTING_CODE_SET_PERSONALIZATION_OPT_OUT = 1;
  public static final int PERSONALIZATION_SETTING_CODE_SET_PERSONALIZATION_OPT_IN = 2;
  public static final int PERSONALIZATION_ENABLED_CODE_PERSONALIZATION_NOT_YET_SPECIFIED = 0;
  public static final int PERSONALIZATION_ENABLED_CODE_PERSONALIZATION_OPTED_OUT = 1;
  public static final int PERSONALIZATION_ENABLED_CODE_PERSONALIZATION_OPTED_IN = 2;
  public static final int GAIA_RESULT_CODE_AUTHENTICATION_OK = 0;
  public static final int GAIA_RESULT_CODE_GAIA_TOKEN_EXPIRED = 1;
  public static final int GAIA_RESULT_CODE_GAIA_ERROR = 2;
  public static final int SYNTHESIS_STATUS_SYNTHESIS_SUCCESS = 0;
  public static final int SYNTHESIS_STATUS_INVALID_SYNTHESIS_REQUEST = 1;
  public static final int SYNTHESIS_STATUS_INVALID_SSML = 2;
  public static final int SYNTHESIS_STATUS_SYNTHESIS_FAILED = 3;
  public static final int SYNTHESIS_STATUS_SYNTHESIZER_TOO_BUSY = 4;
  /**
   * Encoding values are not contiguous and not in numeric order: FLAC (7) is declared before
   * SPEEX_NB (6), and 3 and 5 are not defined here.
   */
  public static final int ENCODING_ULAW = 1;
  public static final int ENCODING_LINEAR_16 = 2;
  public static final int ENCODING_AMR_NB = 4;
  public static final int ENCODING_FLAC = 7;
  public static final int ENCODING_SPEEX_NB = 6;
  public static final int ENCODING_MP3 = 8;
  public static final int ENCODING_SPEEX_WB = 9;
  /**
   * The input environment, device and modality values start at 1, so 0 matches none of them.
   */
  public static final int INPUT_ENVIRONMENT_MOBILE_UNDOCKED = 1;
  public static final int INPUT_ENVIRONMENT_MOBILE_CAR_DOCK = 2;
  public static final int INPUT_ENVIRONMENT_DESKTOP = 3;
  public static final int INPUT_DEVICE_EMBEDDED_MICROPHONE = 1;
  public static final int INPUT_DEVICE_WIRED_MICROPHONE = 2;
  public static final int INPUT_DEVICE_BLUETOOTH_MICROPHONE = 3;
  public static final int INPUT_DEVICE_EMBEDDED_MICROPHONE_HANDFREE = 4;
  public static final int INPUT_MODALITY_PHONE_CALL = 1;
  public static final int INPUT_MODALITY_PUSH_TO_TALK = 2;
  public static final int INPUT_MODALITY_PUSH_AND_HOLD_TO_TALK = 3;
  public static final int INPUT_MODALITY_JUST_TALK = 4;
  public static final int PROTOCOL_TCP_STUN = 1;
  public static final int PROTOCOL_HTTP = 2;
  public static final int PROTOCOL_STUBBY = 3;
  /**
   * The final modifier fixes only the reference; the static block below still adds fields to each
   * of these shared instances through addElement.
   */
  public static final ProtoBufType CLIENT_PARAMETERS = new ProtoBufType();
  public static final ProtoBufType CLIENT_EXPERIMENT_CONFIG = new ProtoBufType();
  public static final ProtoBufType RECOGNITION_CLIENT_ALTERNATES = new ProtoBufType();
  public static final ProtoBufType ALTERNATE_SPAN = new ProtoBufType();
  public static final ProtoBufType ALTERNATE = new ProtoBufType();
  public static final ProtoBufType RECOGNITION_ALTERNATES = new ProtoBufType();
  public static final ProtoBufType CLIENT_REPORT = new ProtoBufType();
  public static final ProtoBufType AUDIO_INPUT_INFO = new ProtoBufType();
  public static final ProtoBufType MOBILE_INFO = new ProtoBufType();
  public static final ProtoBufType PROTOCOL_FEATURES = new ProtoBufType();
  public static final ProtoBufType SOCKET_ADDRESS = new ProtoBufType();
  public static final ProtoBufType APPLICATION_DATA = new ProtoBufType();
  public static final ProtoBufType GRAMMAR = new ProtoBufType();
  public static final ProtoBufType RECOGNITION_SLOT = new ProtoBufType();
  public static final ProtoBufType RECOGNITION_INTERPRETATION = new ProtoBufType();
  public static final ProtoBufType RECOGNITION_HYPOTHESIS = new ProtoBufType();
  public static final ProtoBufType RECOGNITION_RESULT = new ProtoBufType();
  public static final ProtoBufType MESSAGE_HEADER = new ProtoBufType();
  public static final ProtoBufType REQUEST_MESSAGE = new ProtoBufType();
  public static final ProtoBufType MULTI_REQUEST_MESSAGE = new ProtoBufType();
  public static final ProtoBufType RESPONSE_MESSAGE = new ProtoBufType();
  public static final ProtoBufType MULTI_RESPONSE_MESSAGE = new ProtoBufType();
  public static final ProtoBufType AUDIO_PARAMETERS = new ProtoBufType();
  public static final ProtoBufType CAPABILITIES_REQUEST = new ProtoBufType();
  public static final ProtoBufType CAPABILITIES_RESPONSE = new ProtoBufType();
  public static final ProtoBufType LANGUAGE_TAG = new ProtoBufType();
  public static final ProtoBufType RECOGNITION_LANGUAGE = new ProtoBufType();
  public static final ProtoBufType CREATE_SESSION_REQUEST = new ProtoBufType();
  public static final ProtoBufType CREATE_SESSION_RESPONSE = new ProtoBufType();
  public static final ProtoBufType DESTROY_SESSION_REQUEST = new ProtoBufType();
  public static final ProtoBufType DESTROY_SESSION_RESPONSE = new ProtoBufType();
  public static final ProtoBufType RECOGNIZE_REQUEST = new ProtoBufType();
  public static final ProtoBufType TRANSCRIPT = new ProtoBufType();
  public static final ProtoBufType RECOGNIZE_RESPONSE = new ProtoBufType();
  public static final ProtoBufType GAIA_RESULT = new ProtoBufType();
  public static final ProtoBufType SETTINGS_REQUEST = new ProtoBufType();
  public static final ProtoBufType SETTINGS_RESPONSE = new ProtoBufType();
  public static final ProtoBufType SYNTHESIS_VOICE = new ProtoBufType();
  public static final ProtoBufType SYNTHESIZE_REQUEST = new ProtoBufType();
  public static final ProtoBufType SYNTHESIZE_RESPONSE = new ProtoBufType();
  public static final ProtoBufType CANCEL_REQUEST = new ProtoBufType();
  public static final ProtoBufType CANCEL_RESPONSE = new ProtoBufType();
  public static final ProtoBufType APPLICATION_REQUEST = new ProtoBufType();
  public static final ProtoBufType APPLICATION_RESPONSE = new ProtoBufType();
  public static final ProtoBufType MEDIA_DATA = new ProtoBufType();
  public static final ProtoBufType MEDIA_RESPONSE = new ProtoBufType();
  public static final ProtoBufType CLIENT_REPORT_REQUEST = new ProtoBufType();
  public static final ProtoBufType CLIENT_REPORT_RESPONSE = new ProtoBufType();
  public static final ProtoBufType RECOGNIZE_ACK = new ProtoBufType();
  public static final ProtoBufType SYNTHESIZE_ACK = new ProtoBufType();
  public static final ProtoBufType SPEECH_TRANSLATION_REQUEST = new ProtoBufType();
  public static final ProtoBufType SPEECH_TRANSLATION_RESPONSE = new ProtoBufType();

  /**
   * All members are static, so an instance carries no state of its own.
   */
  public SpeechTranslationMessageTypes()
  {
  }

  /**
   * Runs after every field initializer above because it comes after them in the text, so each
   * descriptor it names already exists even if its fields are added further down.
   */
  static 
  {
    // Fields 3 to 5 have double defaults stored as their raw bit patterns in a Long; for example,
    // 0.15 becomes Double.doubleToLongBits(0.15), and getting back 0.15 takes
    // Double.longBitsToDouble.
    CLIENT_PARAMETERS.addElement(536, 1, null).addElement(536, 2, null).addElement(529, 3, new Long(Double.doubleToLongBits(0.15D))).addElement(529, 4, new Long(Double.doubleToLongBits(0.1D))).addElement(529, 5, new Long(Double.doubleToLongBits(0.15D))).addElement(536, 6, null);
    CLIENT_EXPERIMENT_CONFIG.addElement(539, 1, CLIENT_PARAMETERS);
    // ALTERNATE_SPAN is still empty at this point and is filled on the next line; the later
    // additions are visible here because the same object is shared.
    RECOGNITION_CLIENT_ALTERNATES.addElement(1051, 1, ALTERNATE_SPAN).addElement(277, 2, null);
    ALTERNATE_SPAN.addElement(277, 1, null).addElement(277, 2, null).addElement(1051, 3, ALTERNATE).addElement(530, 4, null);
    ALTERNATE.addElement(284, 1, null).addElement(530, 2, null);
    // The SLOT and SLOT_ALTERNATE descriptors are built inline and can only be reached through
    // this one. Their field numbers continue across the nesting instead of restarting at 1: field
    // 1 is outer, SLOT has 2, 3, 4 and 7, and SLOT_ALTERNATE has 5 and 6.
    RECOGNITION_ALTERNATES.addElement(1050, 1, (new ProtoBufType("SLOT")).addElement(277, 2, null).addElement(277, 3, null).addElement(1050, 4, (new ProtoBufType("SLOT_ALTERNATE")).addElement(284, 5, null).addElement(274, 6, null)).addElement(274, 7, null));
    // Only fields 1 to 7 are added here; fields 10 and 11 are added near the end of the block.
    CLIENT_REPORT.addElement(533, 1, null).addElement(533, 2, null).addElement(533, 3, null).addElement(533, 4, null).addElement(533, 5, null).addElement(533, 6, null).addElement(533, 7, null);
    AUDIO_INPUT_INFO.addElement(533, 1, null);
    MOBILE_INFO.addElement(533, 1, null).addElement(533, 2, null).addElement(530, 3, null).addElement(533, 4, null);
    // Fields 1 and 2 default to ProtoBuf.TRUE and fields 3 to 6 default to ProtoBuf.FALSE.
    PROTOCOL_FEATURES.addElement(536, 1, ProtoBuf.TRUE).addElement(536, 2, ProtoBuf.TRUE).addElement(536, 3, ProtoBuf.FALSE).addElement(536, 4, ProtoBuf.FALSE).addElement(536, 5, ProtoBuf.FALSE).addElement(536, 6, ProtoBuf.FALSE);
    SOCKET_ADDRESS.addElement(284, 1, null).addElement(277, 2, null);
    RECOGNITION_SLOT.addElement(284, 1, null).addElement(284, 2, null).addElement(530, 3, null).addElement(540, 4, null);
    RECOGNITION_INTERPRETATION.addElement(1051, 1, RECOGNITION_SLOT);
    RECOGNITION_HYPOTHESIS.addElement(284, 1, null).addElement(273, 2, null).addElement(1051, 3, RECOGNITION_INTERPRETATION).addElement(540, 4, null);
    RECOGNITION_RESULT.addElement(277, 1, null).addElement(1051, 2, RECOGNITION_HYPOTHESIS).addElement(540, 3, null).addElement(537, 4, null).addElement(530, 5, null).addElement(539, 6, null);
    MESSAGE_HEADER.addElement(540, 1, null).addElement(533, 2, null).addElement(540, 3, null);
    // Only the header is registered here; the numbered payload fields of the request and response
    // messages are added at the end of the block.
    REQUEST_MESSAGE.addElement(283, 1, MESSAGE_HEADER);
    MULTI_REQUEST_MESSAGE.addElement(1051, 1, REQUEST_MESSAGE);
    RESPONSE_MESSAGE.addElement(283, 1, MESSAGE_HEADER).addElement(277, 2, null).addElement(540, 3, null);
    MULTI_RESPONSE_MESSAGE.addElement(1051, 1, RESPONSE_MESSAGE);
    AUDIO_PARAMETERS.addElement(277, 1, null).addElement(533, 2, null).addElement(536, 3, null).addElement(536, 4, null);
    CAPABILITIES_REQUEST.addElement(536, 1, ProtoBuf.FALSE).addElement(536, 2, ProtoBuf.FALSE);
    // RECOGNITION_LANGUAGE and SYNTHESIS_VOICE are filled later in the block; this works only
    // because the shared objects already exist.
    CAPABILITIES_RESPONSE.addElement(1051, 1, RECOGNITION_LANGUAGE).addElement(1051, 2, SYNTHESIS_VOICE);
    LANGUAGE_TAG.addElement(540, 1, null).addElement(540, 2, null).addElement(540, 3, null).addElement(540, 4, null).addElement(1052, 5, null);
    // LANGUAGE_TAG is the nested descriptor for both field 2 and field 3, and each of those fields
    // is registered with a different int code.
    RECOGNITION_LANGUAGE.addElement(284, 1, null).addElement(283, 2, LANGUAGE_TAG).addElement(1051, 3, LANGUAGE_TAG);
    CREATE_SESSION_REQUEST.addElement(284, 1, null).addElement(277, 2, null).addElement(539, 3, AUDIO_PARAMETERS).addElement(540, 4, null).addElement(536, 5, ProtoBuf.FALSE).addElement(540, 6, null).addElement(539, 7, PROTOCOL_FEATURES).addElement(535, 8, null);
    CREATE_SESSION_RESPONSE.addElement(539, 1, SOCKET_ADDRESS).addElement(540, 2, null).addElement(539, 3, CLIENT_EXPERIMENT_CONFIG).addElement(535, 4, null);
    RECOGNIZE_REQUEST.addElement(283, 1, GRAMMAR).addElement(539, 2, APPLICATION_DATA).addElement(540, 3, null).addElement(539, 4, AUDIO_PARAMETERS).addElement(533, 5, null).addElement(533, 6, null).addElement(533, 13, null).addElement(540, 7, null).addElement(530, 8, null).addElement(533, 9, null).addElement(533, 10, null).addElement(533, 11, null).addElement(536, 12, ProtoBuf.FALSE).addElement(533, 14, null).addElement(536, 15, null).addElement(536, 16, null).addElement(540, 17, null);
    TRANSCRIPT.addElement(284, 1, null);
    // GAIA_RESULT is filled on the line after this one, so this field refers to a descriptor that
    // gets its fields afterwards.
    RECOGNIZE_RESPONSE.addElement(539, 1, RECOGNITION_RESULT).addElement(539, 2, APPLICATION_DATA).addElement(533, 3, null).addElement(539, 4, TRANSCRIPT).addElement(539, 5, GAIA_RESULT).addElement(533, 6, null);
    GAIA_RESULT.addElement(277, 1, null).addElement(540, 2, null);
    SETTINGS_REQUEST.addElement(540, 1, null).addElement(533, 2, null);
    SETTINGS_RESPONSE.addElement(539, 1, GAIA_RESULT).addElement(533, 6, null);
    SYNTHESIS_VOICE.addElement(284, 1, null).addElement(540, 2, null).addElement(540, 3, null).addElement(533, 4, null);
    // Field 4 defaults to 1024, stored as a Long; field 3 nests SYNTHESIS_VOICE.
    SYNTHESIZE_REQUEST.addElement(277, 1, null).addElement(540, 2, null).addElement(283, 3, SYNTHESIS_VOICE).addElement(533, 4, new Long(1024L)).addElement(539, 5, APPLICATION_DATA);
    SYNTHESIZE_RESPONSE.addElement(533, 1, null).addElement(539, 2, APPLICATION_DATA).addElement(533, 3, null).addElement(533, 4, null).addElement(533, 5, null);
    APPLICATION_REQUEST.addElement(539, 1, APPLICATION_DATA);
    APPLICATION_RESPONSE.addElement(539, 1, APPLICATION_DATA).addElement(533, 2, null);
    // Field 2 defaults to ProtoBuf.FALSE, and field 1 has no default.
    MEDIA_DATA.addElement(281, 1, null).addElement(536, 2, ProtoBuf.FALSE).addElement(533, 3, null);
    // Numbering starts at 2; no field 1 is registered for this descriptor.
    CLIENT_REPORT_REQUEST.addElement(283, 2, CLIENT_REPORT).addElement(540, 3, null);
    // These field numbers match SpeechTranslationRequest.SOURCE_LANGUAGE and TARGET_LANGUAGE, and
    // the response below matches TRANSLATED_TEXT and ERROR in SpeechTranslationResponse.
    SPEECH_TRANSLATION_REQUEST.addElement(284, 1, null).addElement(284, 2, null);
    SPEECH_TRANSLATION_RESPONSE.addElement(540, 1, null).addElement(540, 2, null);
    // From here on, each call passes null as the third argument, so these fields get neither a
    // default nor a nested descriptor.
    CLIENT_REPORT.addElement(539, 10, null);
    CLIENT_REPORT.addElement(539, 11, null);
    // Request and response fields are interleaved but their numbers do not pair up; for example,
    // request 18 sits beside response 21 and request 16 beside response 20. Request field 18 and
    // response field 19 match SpeechTranslationRequest.SPEECH_TRANSLATION_REQUEST and
    // SpeechTranslationResponse.SPEECH_TRANSLATION_RESPONSE.
    REQUEST_MESSAGE.addElement(539, 18, null);
    RESPONSE_MESSAGE.addElement(539, 21, null);
    REQUEST_MESSAGE.addElement(539, 10, null);
    RESPONSE_MESSAGE.addElement(539, 10, null);
    REQUEST_MESSAGE.addElement(539, 11, null);
    RESPONSE_MESSAGE.addElement(539, 11, null);
    REQUEST_MESSAGE.addElement(539, 12, null);
    RESPONSE_MESSAGE.addElement(539, 12, null);
    REQUEST_MESSAGE.addElement(539, 19, null);
    RESPONSE_MESSAGE.addElement(539, 22, null);
    REQUEST_MESSAGE.addElement(539, 13, null);
    RESPONSE_MESSAGE.addElement(539, 13, null);
    REQUEST_MESSAGE.addElement(539, 14, null);
    RESPONSE_MESSAGE.addElement(539, 14, null);
    REQUEST_MESSAGE.addElement(539, 15, null);
    RESPONSE_MESSAGE.addElement(539, 15, null);
    REQUEST_MESSAGE.addElement(539, 16, null);
    RESPONSE_MESSAGE.addElement(539, 20, null);
    RESPONSE_MESSAGE.addElement(539, 16, null);
    REQUEST_MESSAGE.addElement(539, 17, null);
    RESPONSE_MESSAGE.addElement(539, 17, null);
    RESPONSE_MESSAGE.addElement(539, 18, null);
    RESPONSE_MESSAGE.addElement(539, 19, null);
    // Adds fields 18 and 19 to the descriptor of another class. That descriptor holds them only
    // after this class has been initialized, so anything that uses it before then sees it without
    // these two fields.
    SpeechServiceMessageTypes.APPLICATION_DATA.addElement(539, 18, null);
    SpeechServiceMessageTypes.APPLICATION_DATA.addElement(539, 19, null);
  }
}
