/*
 * Builds one client report per speech request and attaches it to the outgoing request message.
 * resetForNewRequest creates a fresh report and clears both stopwatches, startRequest and
 * endOfSpeech start them, and ackReceived and responseReceived write elapsed times into numbered
 * report fields. The other setters record error status, client error, network subtype and endpoint
 * trigger. createClientReportRequest hands the report off and drops it, so the null-checking
 * setters do nothing until the next reset.
 */
package com.google.android.voicesearch.speechservice;

import android.os.SystemClock;

import com.google.android.voicesearch.protobuf.ProtoBuf;
import com.google.speech.proto.SpeechServiceMessageTypes;

class ClientReportHelper {
    private ProtoBuf mClientReport;
    /* stop watch used to keep track of the network latency */
    private final StopWatch mTotalLatencyWatch = new StopWatch();
    /* stop watch used to keep track of the user perceived network latency */
    private final StopWatch mUserPerceivedLatencyWatch = new StopWatch();

    synchronized ProtoBuf createClientReportRequest(ProtoBuf message) {
        ProtoBuf clientReportRequest = new ProtoBuf(
                SpeechServiceMessageTypes.CLIENT_REPORT_REQUEST);
        // Moves the report out: it is set on the request and then nulled, so only the first call
        // after resetForNewRequest carries it.
        clientReportRequest.setProtoBuf(2, mClientReport);
        mClientReport = null;
        final ProtoBuf requestMessage = new ProtoBuf(SpeechServiceMessageTypes.REQUEST_MESSAGE);
        requestMessage.setProtoBuf(1, message);
        requestMessage.setProtoBuf(17, clientReportRequest);
        return requestMessage;
    }

    void resetForNewRequest() {
        mClientReport = new ProtoBuf(SpeechServiceMessageTypes.CLIENT_REPORT);
        mTotalLatencyWatch.reset();
        mUserPerceivedLatencyWatch.reset();
    }

    void startRequest() {
        mTotalLatencyWatch.start();
    }

    void endOfSpeech() {
        mUserPerceivedLatencyWatch.start();
    }

    /**
     * Writes status 2 into field 1, the same field that setRequestErrorStatus writes. Like that
     * method, this one is synchronized.
     */
    synchronized void requestCanceled() {
        if (mClientReport != null) {
            // request error status: canceled
            mClientReport.setInt(1, 2);
        }
    }

    synchronized void ackReceived() {
        if (mClientReport != null) {
            mClientReport.setInt(3, mTotalLatencyWatch.getElapsedTime());
        }
    }

    synchronized void responseReceived() {
        if (mClientReport != null) {
            mClientReport.setInt(6, mTotalLatencyWatch.getElapsedTime());
            if (mUserPerceivedLatencyWatch.isStarted()) {
                mClientReport.setInt(4, mUserPerceivedLatencyWatch.getElapsedTime());
            }
        }
    }

    void setNetworkType(int networkSubtype) {
        ProtoBuf mobileInfo = new ProtoBuf(SpeechServiceMessageTypes.MOBILE_INFO);
        mobileInfo.setInt(4, networkSubtype);
        // Unlike the synchronized setters, this one has no null check, so resetForNewRequest must
        // have run since the last createClientReportRequest.
        mClientReport.setProtoBuf(11, mobileInfo);
    }

    void setEndpointTriggerType(int trigger) {
        ProtoBuf audioInputInfo = new ProtoBuf(SpeechServiceMessageTypes.AUDIO_INPUT_INFO);
        audioInputInfo.setInt(1, trigger);
        mClientReport.setProtoBuf(10, audioInputInfo);
    }

    synchronized void setRequestErrorStatus(int errorStatus) {
        // A status of -1 is ignored, which keeps any status already written, such as the canceled
        // status 2.
        if (mClientReport != null && errorStatus != -1) {
            mClientReport.setInt(1, errorStatus);
        }
    }

    synchronized void setClientSideError(int error) {
        if (mClientReport != null) {
            mClientReport.setInt(2, error);
        }
    }

    private static class StopWatch {
        private long mStart;

        void reset() {
            mStart = -1;
        }

        boolean isStarted() {
            // reset stores -1, so this is true only after start(); responseReceived uses it to
            // skip field 4 when endOfSpeech never ran.
            return mStart > 0;
        }

        void start() {
            mStart = SystemClock.elapsedRealtime();
        }

        int getElapsedTime() {
            // Milliseconds since start, cast to int: started at 5000 and read at 5750 gives 750.
            return (int) (SystemClock.elapsedRealtime() - mStart);
        }
    }
}
