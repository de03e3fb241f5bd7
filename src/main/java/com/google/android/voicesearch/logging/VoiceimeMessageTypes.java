package com.google.android.voicesearch.logging;

import com.google.android.voicesearch.protobuf.ProtoBufType;

/**
 * Holds the message type for voice IME events; built once in the static block below.
 */
public class VoiceimeMessageTypes {
    public static final ProtoBufType VOICE_IME_EVENT_INFO = new ProtoBufType();

    static {
        // The fields the voice IME loggers set; the enum fields (1, 2, 5, 12) are int32 values.
        VOICE_IME_EVENT_INFO.addElement (533, 1, null);
        VOICE_IME_EVENT_INFO.addElement (533, 2, null);
        VOICE_IME_EVENT_INFO.addElement (533, 3, null);
        VOICE_IME_EVENT_INFO.addElement (533, 5, null);
        VOICE_IME_EVENT_INFO.addElement (533, 8, null);
        VOICE_IME_EVENT_INFO.addElement (533, 9, null);
        VOICE_IME_EVENT_INFO.addElement (531, 10, null);
        VOICE_IME_EVENT_INFO.addElement (540, 11, null);
        VOICE_IME_EVENT_INFO.addElement (533, 12, null);
    }
}
