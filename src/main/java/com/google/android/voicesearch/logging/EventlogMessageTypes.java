/*
 * Defines one shared message schema, IDLE_SCREEN_SEARCH_INFO, and fills in its elements once in a
 * static initializer when the class loads: tags 1 to 12 and 14 at the top level, where tag 12 is a
 * nested group whose own type, DROP_LIST_ITEMS, holds tag 13.
 */
package com.google.android.voicesearch.logging;

import com.google.android.voicesearch.protobuf.ProtoBuf;
import com.google.android.voicesearch.protobuf.ProtoBufType;

public class EventlogMessageTypes {
    public static final ProtoBufType IDLE_SCREEN_SEARCH_INFO = new ProtoBufType();

    static {
        IDLE_SCREEN_SEARCH_INFO.addElement (537, 1, null);
        IDLE_SCREEN_SEARCH_INFO.addElement (533, 2, null);
        IDLE_SCREEN_SEARCH_INFO.addElement (537, 3, null);
        IDLE_SCREEN_SEARCH_INFO.addElement (533, 4, null);
        IDLE_SCREEN_SEARCH_INFO.addElement (533, 5, null);
        IDLE_SCREEN_SEARCH_INFO.addElement (537, 6, null);
        IDLE_SCREEN_SEARCH_INFO.addElement (537, 7, null);
        IDLE_SCREEN_SEARCH_INFO.addElement (533, 8, null);
        IDLE_SCREEN_SEARCH_INFO.addElement (533, 9, null);
        IDLE_SCREEN_SEARCH_INFO.addElement (533, 10, null);
        // Element 11 is given the default ProtoBuf.FALSE. Element 12 passes its nested type as the
        // third argument, and every other element passes null.
        IDLE_SCREEN_SEARCH_INFO.addElement (536, 11, ProtoBuf.FALSE);
        IDLE_SCREEN_SEARCH_INFO.addElement (1050, 12,
                new ProtoBufType("DROP_LIST_ITEMS").addElement (533, 13, null));
        IDLE_SCREEN_SEARCH_INFO.addElement (531, 14, null);
    }
}
