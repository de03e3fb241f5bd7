/*
 * Builds, once at class initialization, a fixed set of ProtoBufType descriptors for the speech
 * service's requests, responses and helper records, each exposed as a public static final field.
 * The static block first instantiates every descriptor and only then calls addElement on them.
 * Because of that order, a descriptor can be embedded in another one before its own fields are
 * added, as CAPABILITIES_RESPONSE does with RECOGNITION_LANGUAGE. Each addElement call passes a
 * numeric code, a field tag, and a third argument that is null, a boxed constant or another
 * descriptor. VoiceSearchMessageTypes appends further fields to GRAMMAR and APPLICATION_DATA from
 * its own static block.
 */
package com.google.speech.proto;

import com.google.android.voicesearch.protobuf.ProtoBuf;
import com.google.android.voicesearch.protobuf.ProtoBufType;

/**
 * Holds no instance state; every descriptor is one shared static object, so an addElement call
 * made on it anywhere changes it for every user. In the inline SLOT group, the parentheses put
 * tags 5 and 6 on SLOT_ALTERNATE, while tags 2, 3, 4 and 7 belong to SLOT, whatever the
 * indentation suggests.
 */
public class SpeechServiceMessageTypes {
  public static final ProtoBufType CLIENT_PARAMETERS;
  public static final ProtoBufType CLIENT_EXPERIMENT_CONFIG;
  public static final ProtoBufType RECOGNITION_CLIENT_ALTERNATES;
  public static final ProtoBufType ALTERNATE_SPAN;
  public static final ProtoBufType ALTERNATE;
  public static final ProtoBufType RECOGNITION_ALTERNATES;
  public static final ProtoBufType CLIENT_REPORT;
  public static final ProtoBufType AUDIO_INPUT_INFO;
  public static final ProtoBufType MOBILE_INFO;
  public static final ProtoBufType PROTOCOL_FEATURES;
  public static final ProtoBufType SOCKET_ADDRESS;
  public static final ProtoBufType APPLICATION_DATA;
  public static final ProtoBufType GRAMMAR;
  public static final ProtoBufType RECOGNITION_SLOT;
  public static final ProtoBufType RECOGNITION_INTERPRETATION;
  public static final ProtoBufType RECOGNITION_HYPOTHESIS;
  public static final ProtoBufType RECOGNITION_RESULT;
  public static final ProtoBufType MESSAGE_HEADER;
  public static final ProtoBufType REQUEST_MESSAGE;
  public static final ProtoBufType MULTI_REQUEST_MESSAGE;
  public static final ProtoBufType RESPONSE_MESSAGE;
  public static final ProtoBufType MULTI_RESPONSE_MESSAGE;
  public static final ProtoBufType AUDIO_PARAMETERS;
  public static final ProtoBufType CAPABILITIES_REQUEST;
  public static final ProtoBufType CAPABILITIES_RESPONSE;
  public static final ProtoBufType LANGUAGE_TAG;
  public static final ProtoBufType RECOGNITION_LANGUAGE;
  public static final ProtoBufType CREATE_SESSION_REQUEST;
  public static final ProtoBufType CREATE_SESSION_RESPONSE;
  public static final ProtoBufType DESTROY_SESSION_REQUEST;
  public static final ProtoBufType DESTROY_SESSION_RESPONSE;
  public static final ProtoBufType RECOGNIZE_REQUEST;
  public static final ProtoBufType TRANSCRIPT;
  public static final ProtoBufType RECOGNIZE_RESPONSE;
  public static final ProtoBufType GAIA_RESULT;
  public static final ProtoBufType SETTINGS_REQUEST;
  public static final ProtoBufType SETTINGS_RESPONSE;
  public static final ProtoBufType SYNTHESIS_VOICE;
  public static final ProtoBufType SYNTHESIZE_REQUEST;
  public static final ProtoBufType SYNTHESIZE_RESPONSE;
  public static final ProtoBufType CANCEL_REQUEST;
  public static final ProtoBufType CANCEL_RESPONSE;
  public static final ProtoBufType APPLICATION_REQUEST;
  public static final ProtoBufType APPLICATION_RESPONSE;
  public static final ProtoBufType MEDIA_DATA;
  public static final ProtoBufType MEDIA_RESPONSE;
  public static final ProtoBufType CLIENT_REPORT_REQUEST;
  public static final ProtoBufType CLIENT_REPORT_RESPONSE;
  public static final ProtoBufType RECOGNIZE_ACK;
  public static final ProtoBufType SYNTHESIZE_ACK;

  static {
    // All descriptors are assigned before any field is added. Java requires each static final
    // field to be assigned exactly once in this block. Doing every assignment first lets later
    // calls pass descriptors whose fields come afterwards, such as ALTERNATE_SPAN inside
    // RECOGNITION_CLIENT_ALTERNATES.
    CLIENT_PARAMETERS = new ProtoBufType();
    CLIENT_EXPERIMENT_CONFIG = new ProtoBufType();
    RECOGNITION_CLIENT_ALTERNATES = new ProtoBufType();
    ALTERNATE_SPAN = new ProtoBufType();
    ALTERNATE = new ProtoBufType();
    RECOGNITION_ALTERNATES = new ProtoBufType();
    CLIENT_REPORT = new ProtoBufType();
    AUDIO_INPUT_INFO = new ProtoBufType();
    MOBILE_INFO = new ProtoBufType();
    PROTOCOL_FEATURES = new ProtoBufType();
    SOCKET_ADDRESS = new ProtoBufType();
    APPLICATION_DATA = new ProtoBufType();
    GRAMMAR = new ProtoBufType();
    RECOGNITION_SLOT = new ProtoBufType();
    RECOGNITION_INTERPRETATION = new ProtoBufType();
    RECOGNITION_HYPOTHESIS = new ProtoBufType();
    RECOGNITION_RESULT = new ProtoBufType();
    MESSAGE_HEADER = new ProtoBufType();
    REQUEST_MESSAGE = new ProtoBufType();
    MULTI_REQUEST_MESSAGE = new ProtoBufType();
    RESPONSE_MESSAGE = new ProtoBufType();
    MULTI_RESPONSE_MESSAGE = new ProtoBufType();
    AUDIO_PARAMETERS = new ProtoBufType();
    CAPABILITIES_REQUEST = new ProtoBufType();
    CAPABILITIES_RESPONSE = new ProtoBufType();
    LANGUAGE_TAG = new ProtoBufType();
    RECOGNITION_LANGUAGE = new ProtoBufType();
    CREATE_SESSION_REQUEST = new ProtoBufType();
    CREATE_SESSION_RESPONSE = new ProtoBufType();
    DESTROY_SESSION_REQUEST = new ProtoBufType();
    DESTROY_SESSION_RESPONSE = new ProtoBufType();
    RECOGNIZE_REQUEST = new ProtoBufType();
    TRANSCRIPT = new ProtoBufType();
    RECOGNIZE_RESPONSE = new ProtoBufType();
    GAIA_RESULT = new ProtoBufType();
    SETTINGS_REQUEST = new ProtoBufType();
    SETTINGS_RESPONSE = new ProtoBufType();
    SYNTHESIS_VOICE = new ProtoBufType();
    SYNTHESIZE_REQUEST = new ProtoBufType();
    SYNTHESIZE_RESPONSE = new ProtoBufType();
    // In this file no addElement call targets CANCEL_REQUEST, CANCEL_RESPONSE, either
    // DESTROY_SESSION descriptor, MEDIA_RESPONSE, CLIENT_REPORT_RESPONSE or the two ACK
    // descriptors, so they stay element-less here.
    CANCEL_REQUEST = new ProtoBufType();
    CANCEL_RESPONSE = new ProtoBufType();
    APPLICATION_REQUEST = new ProtoBufType();
    APPLICATION_RESPONSE = new ProtoBufType();
    MEDIA_DATA = new ProtoBufType();
    MEDIA_RESPONSE = new ProtoBufType();
    CLIENT_REPORT_REQUEST = new ProtoBufType();
    CLIENT_REPORT_RESPONSE = new ProtoBufType();
    RECOGNIZE_ACK = new ProtoBufType();
    SYNTHESIZE_ACK = new ProtoBufType();

    // Tags 1, 2 and 6 use one code with a null third argument; tags 3 to 5 use another code and
    // carry encoded doubles.
    CLIENT_PARAMETERS.addElement(536, 1, null);
    CLIENT_PARAMETERS.addElement(536, 2, null);
    // Double.doubleToLongBits turns 0.15 into its 64-bit IEEE 754 bit pattern, boxed as a Long.
    // The stored long is therefore the raw bits, not the 0 that a cast of 0.15 would give, and
    // only Double.longBitsToDouble turns it back into 0.15.
    CLIENT_PARAMETERS.addElement(
      529, 3, new Long(Double.doubleToLongBits(0.15)));
    // Same encoding for 0.1. Tags 3 and 5 end up with identical bit patterns because both start
    // from 0.15.
    CLIENT_PARAMETERS.addElement(
      529, 4, new Long(Double.doubleToLongBits(0.1)));
    CLIENT_PARAMETERS.addElement(
      529, 5, new Long(Double.doubleToLongBits(0.15)));
    CLIENT_PARAMETERS.addElement(536, 6, null);

    // The single field wraps CLIENT_PARAMETERS. CREATE_SESSION_RESPONSE tag 3 in turn embeds this
    // descriptor, so the parameters sit two levels down in that response.
    CLIENT_EXPERIMENT_CONFIG.addElement(
      539, 1, CLIENT_PARAMETERS);

    // ALTERNATE_SPAN is still empty when passed here; its four fields are added just below on the
    // same object, so this reference sees them.
    RECOGNITION_CLIENT_ALTERNATES.addElement(
      1051, 1, ALTERNATE_SPAN);
    RECOGNITION_CLIENT_ALTERNATES.addElement(
      277, 2, null);

    ALTERNATE_SPAN.addElement(
      277, 1, null);
    ALTERNATE_SPAN.addElement(
      277, 2, null);
    // Spans embed ALTERNATE, whose two fields follow, which gives the chain
    // RECOGNITION_CLIENT_ALTERNATES to ALTERNATE_SPAN to ALTERNATE.
    ALTERNATE_SPAN.addElement(
      1051, 3, ALTERNATE);
    ALTERNATE_SPAN.addElement(
      530, 4, null);

    ALTERNATE.addElement(284, 1, null);
    ALTERNATE.addElement(530, 2, null);

    // Nested group types declared inline
    RECOGNITION_ALTERNATES.addElement(
      1050, 1,
        new ProtoBufType("SLOT")
            .addElement(
            277, 2, null)
            .addElement(
              277, 3, null)
            .addElement(
                1050, 4,
                new ProtoBufType("SLOT_ALTERNATE")
                    .addElement(284, 5, null)
                    .addElement(274, 6, null))
                    .addElement(274, 7, null));

    // CLIENT_REPORT gets tags 1 to 7 here, all with the same code and null. It gets tags 10 and 11
    // near the end of the block, and tags 8 and 9 do not appear.
    CLIENT_REPORT.addElement(
      533, 1, null);
    CLIENT_REPORT.addElement(
      533, 2, null);
    CLIENT_REPORT.addElement(
      533, 3, null);
    CLIENT_REPORT.addElement(
      533, 4, null);
    CLIENT_REPORT.addElement(
      533, 5, null);
    CLIENT_REPORT.addElement(
      533, 6, null);
    CLIENT_REPORT.addElement(
      533, 7, null);

    AUDIO_INPUT_INFO.addElement(533, 1, null);

    MOBILE_INFO.addElement(533, 1, null);
    MOBILE_INFO.addElement(533, 2, null);
    MOBILE_INFO.addElement(530, 3, null);
    MOBILE_INFO.addElement(533, 4, null);

    // Tags 1 and 2 receive ProtoBuf.TRUE and tags 3 to 6 receive ProtoBuf.FALSE.
    // CREATE_SESSION_REQUEST tag 7 embeds this descriptor.
    PROTOCOL_FEATURES.addElement(536, 1, ProtoBuf.TRUE);
    PROTOCOL_FEATURES.addElement(536, 2, ProtoBuf.TRUE);
    PROTOCOL_FEATURES.addElement(536, 3, ProtoBuf.FALSE);
    PROTOCOL_FEATURES.addElement(536, 4, ProtoBuf.FALSE);
    PROTOCOL_FEATURES.addElement(536, 5, ProtoBuf.FALSE);
    PROTOCOL_FEATURES.addElement(536, 6, ProtoBuf.FALSE);

    SOCKET_ADDRESS.addElement(284, 1, null);
    SOCKET_ADDRESS.addElement(277, 2, null);

    // Innermost link of a chain that continues as RECOGNITION_INTERPRETATION tag 1,
    // RECOGNITION_HYPOTHESIS tag 3, RECOGNITION_RESULT tag 2 and RECOGNIZE_RESPONSE tag 1.
    RECOGNITION_SLOT.addElement(
      284, 1, null);
    RECOGNITION_SLOT.addElement(
      284, 2, null);
    RECOGNITION_SLOT.addElement(
      530, 3, null);
    RECOGNITION_SLOT.addElement(
      540, 4, null);

    RECOGNITION_INTERPRETATION.addElement(
      1051, 1, RECOGNITION_SLOT);

    RECOGNITION_HYPOTHESIS.addElement(
      284, 1, null);
    RECOGNITION_HYPOTHESIS.addElement(
      273, 2, null);
    RECOGNITION_HYPOTHESIS.addElement(
      1051, 3, RECOGNITION_INTERPRETATION);
    RECOGNITION_HYPOTHESIS.addElement(
      540, 4, null);

    RECOGNITION_RESULT.addElement(
      277, 1, null);
    RECOGNITION_RESULT.addElement(
      1051, 2, RECOGNITION_HYPOTHESIS);
    RECOGNITION_RESULT.addElement(
      540, 3, null);
    RECOGNITION_RESULT.addElement(
      537, 4, null);
    RECOGNITION_RESULT.addElement(
      530, 5, null);
    RECOGNITION_RESULT.addElement(
      539, 6, null);

    // One MESSAGE_HEADER object is shared as tag 1 of both REQUEST_MESSAGE and RESPONSE_MESSAGE,
    // so a change to it affects both sides.
    MESSAGE_HEADER.addElement(
      540, 1, null);
    MESSAGE_HEADER.addElement(
      533, 2, null);
    MESSAGE_HEADER.addElement(
      540, 3, null);

    REQUEST_MESSAGE.addElement(
      283, 1, MESSAGE_HEADER);

    // Wraps REQUEST_MESSAGE under code 1051; MULTI_RESPONSE_MESSAGE wraps RESPONSE_MESSAGE in the
    // same way.
    MULTI_REQUEST_MESSAGE.addElement(
      1051, 1, REQUEST_MESSAGE);

    RESPONSE_MESSAGE.addElement(
      283, 1, MESSAGE_HEADER);
    RESPONSE_MESSAGE.addElement(
      277, 2, null);
    RESPONSE_MESSAGE.addElement(
      540, 3, null);

    MULTI_RESPONSE_MESSAGE.addElement(
      1051, 1, RESPONSE_MESSAGE);

    AUDIO_PARAMETERS.addElement(
      277, 1, null);
    AUDIO_PARAMETERS.addElement(
      533, 2, null);
    AUDIO_PARAMETERS.addElement(
      536, 3, null);
    AUDIO_PARAMETERS.addElement(
      536, 4, null);

    CAPABILITIES_REQUEST.addElement(
      536, 1, ProtoBuf.FALSE);
    CAPABILITIES_REQUEST.addElement(
      536, 2, ProtoBuf.FALSE);

    // Both embedded descriptors get their fields only further down; this works because the objects
    // already exist from the instantiation pass.
    CAPABILITIES_RESPONSE.addElement(
      1051, 1, RECOGNITION_LANGUAGE);
    CAPABILITIES_RESPONSE.addElement(
      1051, 2, SYNTHESIS_VOICE);

    LANGUAGE_TAG.addElement(540, 1, null);
    LANGUAGE_TAG.addElement(540, 2, null);
    LANGUAGE_TAG.addElement(540, 3, null);
    LANGUAGE_TAG.addElement(540, 4, null);
    LANGUAGE_TAG.addElement(1052, 5, null);

    // The same LANGUAGE_TAG object backs tag 2 under code 283 and tag 3 under code 1051.
    RECOGNITION_LANGUAGE.addElement(284, 1, null);
    RECOGNITION_LANGUAGE.addElement(283, 2, LANGUAGE_TAG);
    RECOGNITION_LANGUAGE.addElement(1051, 3, LANGUAGE_TAG);

    // Embeds AUDIO_PARAMETERS, which RECOGNIZE_REQUEST tag 4 also uses, and PROTOCOL_FEATURES with
    // its preset TRUE and FALSE values.
    CREATE_SESSION_REQUEST.addElement(284, 1, null);
    CREATE_SESSION_REQUEST.addElement(277, 2, null);
    CREATE_SESSION_REQUEST.addElement(539, 3, AUDIO_PARAMETERS);
    CREATE_SESSION_REQUEST.addElement(540, 4, null);
    CREATE_SESSION_REQUEST.addElement(536, 5, ProtoBuf.FALSE);
    CREATE_SESSION_REQUEST.addElement(540, 6, null);
    CREATE_SESSION_REQUEST.addElement(539, 7, PROTOCOL_FEATURES);
    CREATE_SESSION_REQUEST.addElement(535, 8, null);

    CREATE_SESSION_RESPONSE.addElement(539, 1, SOCKET_ADDRESS);
    CREATE_SESSION_RESPONSE.addElement(540, 2, null);
    CREATE_SESSION_RESPONSE.addElement(539, 3, CLIENT_EXPERIMENT_CONFIG);
    CREATE_SESSION_RESPONSE.addElement(535, 4, null);

    // GRAMMAR has no fields in this file; its tags 12, 14, 15 and 18 are added by
    // VoiceSearchMessageTypes, which also supplies every APPLICATION_DATA field.
    RECOGNIZE_REQUEST.addElement(283, 1, GRAMMAR);
    RECOGNIZE_REQUEST.addElement(539, 2, APPLICATION_DATA);
    RECOGNIZE_REQUEST.addElement(540, 3, null);
    RECOGNIZE_REQUEST.addElement(539, 4, AUDIO_PARAMETERS);
    RECOGNIZE_REQUEST.addElement(533, 5, null);
    RECOGNIZE_REQUEST.addElement(533, 6, null);
    // Tag 13 is added between tags 6 and 7. The order of the calls here does not follow tag order.
    RECOGNIZE_REQUEST.addElement(533, 13, null);
    RECOGNIZE_REQUEST.addElement(540, 7, null);
    RECOGNIZE_REQUEST.addElement(530, 8, null);
    RECOGNIZE_REQUEST.addElement(533, 9, null);
    RECOGNIZE_REQUEST.addElement(533, 10, null);
    RECOGNIZE_REQUEST.addElement(533, 11, null);
    RECOGNIZE_REQUEST.addElement(536, 12, ProtoBuf.FALSE);
    RECOGNIZE_REQUEST.addElement(533, 14, null);
    RECOGNIZE_REQUEST.addElement(536, 15, null);
    RECOGNIZE_REQUEST.addElement(536, 16, null);
    RECOGNIZE_REQUEST.addElement(540, 17, null);

    TRANSCRIPT.addElement(284, 1, null);

    // Outer end of the recognition chain. GAIA_RESULT is embedded here before its own two fields
    // are added just below.
    RECOGNIZE_RESPONSE.addElement(539, 1, RECOGNITION_RESULT);
    RECOGNIZE_RESPONSE.addElement(539, 2, APPLICATION_DATA);
    RECOGNIZE_RESPONSE.addElement(533, 3, null);
    RECOGNIZE_RESPONSE.addElement(539, 4, TRANSCRIPT);
    RECOGNIZE_RESPONSE.addElement(539, 5, GAIA_RESULT);
    RECOGNIZE_RESPONSE.addElement(533, 6, null);

    GAIA_RESULT.addElement(277, 1, null);
    GAIA_RESULT.addElement(540, 2, null);

    SETTINGS_REQUEST.addElement(540, 1, null);
    SETTINGS_REQUEST.addElement(533, 2, null);

    SETTINGS_RESPONSE.addElement(539, 1, GAIA_RESULT);
    SETTINGS_RESPONSE.addElement(533, 6, null);

    SYNTHESIS_VOICE.addElement(284, 1, null);
    SYNTHESIS_VOICE.addElement(540, 2, null);
    SYNTHESIS_VOICE.addElement(540, 3, null);
    SYNTHESIS_VOICE.addElement(533, 4, null);

    SYNTHESIZE_REQUEST.addElement(277, 1, null);
    SYNTHESIZE_REQUEST.addElement(540, 2, null);
    SYNTHESIZE_REQUEST.addElement(283, 3, SYNTHESIS_VOICE);
    // Tag 4 passes a boxed long of 1024 as its third argument. It is the only non-null constant
    // among this descriptor's fields.
    SYNTHESIZE_REQUEST.addElement(533, 4, new Long(1024L));
    SYNTHESIZE_REQUEST.addElement(539, 5, APPLICATION_DATA);

    SYNTHESIZE_RESPONSE.addElement(533, 1, null);
    SYNTHESIZE_RESPONSE.addElement(539, 2, APPLICATION_DATA);
    SYNTHESIZE_RESPONSE.addElement(533, 3, null);
    SYNTHESIZE_RESPONSE.addElement(533, 4, null);
    SYNTHESIZE_RESPONSE.addElement(533, 5, null);

    APPLICATION_REQUEST.addElement(539, 1, APPLICATION_DATA);

    APPLICATION_RESPONSE.addElement(539, 1, APPLICATION_DATA);
    APPLICATION_RESPONSE.addElement(533, 2, null);

    MEDIA_DATA.addElement(281, 1, null);
    MEDIA_DATA.addElement(536, 2, ProtoBuf.FALSE);
    MEDIA_DATA.addElement(533, 3, null);

    CLIENT_REPORT_REQUEST.addElement(283, 2, CLIENT_REPORT);
    CLIENT_REPORT_REQUEST.addElement(540, 3, null);

    // These tags are added after CLIENT_REPORT_REQUEST has already embedded CLIENT_REPORT. Since
    // both refer to the same object, the request descriptor sees tags 10 and 11 too.
    CLIENT_REPORT.addElement(539, 10, null);
    CLIENT_REPORT.addElement(539, 11, null);

    // REQUEST_MESSAGE ends with tags 1 and 10 to 19, and RESPONSE_MESSAGE with tags 1 to 3 and 10
    // to 22. The calls alternate between the two and skip around in tag order, and every one uses
    // code 539 with null.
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
  }
}
