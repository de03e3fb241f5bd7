/*
 * Stand-in for the MASF client library's event log service: queues one "g:log:ev" request per
 * event on the MobileServiceMux's LogService; MobileServiceMux.flushRequests sends them.
 */
package com.google.masf.services;

import com.google.android.voicesearch.protobuf.ProtoBuf;
import com.google.masf.MobileServiceMux;

import java.io.IOException;

public class EventLogService {
    public static void log(ProtoBuf event) {
        try {
            MobileServiceMux.getSingleton().getLogService().logEvent(event.toByteArray());
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
