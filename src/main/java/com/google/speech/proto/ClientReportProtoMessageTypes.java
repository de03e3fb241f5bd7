/*
 * Builds three ProtoBufType schemas when the class loads: a client report with seven scalar
 * elements and two nested messages, audio input info with one element and mobile info with four.
 * Each addElement call takes a type code, an element number from the constant interfaces and a
 * nested type or null. The call returns the type, so the calls chain.
 */
package com.google.speech.proto;

import com.google.android.voicesearch.protobuf.ProtoBufType;

public class ClientReportProtoMessageTypes {

   public static final ProtoBufType CLIENT_REPORT = new ProtoBufType();

   public static final ProtoBufType AUDIO_INPUT_INFO = new ProtoBufType();

   public static final ProtoBufType MOBILE_INFO = new ProtoBufType();

   static {
      // Every scalar element of the client report uses code 533. Code 539 appears only where a
      // nested type is passed.
      CLIENT_REPORT.addElement(533,ClientReport.CLIENT_PERCEIVED_REQUEST_STATUS,null)
         .addElement(533,ClientReport.CLIENT_SIDE_ERROR,null)
         .addElement(533,ClientReport.REQUEST_ACK_LATENCY_MS,null)
         .addElement(533,ClientReport.USER_PERCEIVED_LATENCY_MS,null)
         .addElement(533,ClientReport.SELECTED_NBEST_INDEX,null)
         .addElement(533,ClientReport.TOTAL_LATENCY_MS,null)
         .addElement(533,ClientReport.IN_PROGRESS_RESULT_LATENCY_MS,null);
      AUDIO_INPUT_INFO.addElement(533,AudioInputInfo.ENDPOINT_TRIGGER_TYPE,null);
      // BANDWIDTH is the only element here that is registered with 530.
      MOBILE_INFO.addElement(533,MobileInfo.CELL_ID_STATUS,null).addElement(533,MobileInfo.SIGNAL_STRENGTH,null).addElement(530,MobileInfo.BANDWIDTH,null).addElement(533,MobileInfo.NETWORK_TYPE,null);
      // The nested types refer to the static fields declared above. The JVM initializes those
      // fields before this block, so they are not null here.
      CLIENT_REPORT.addElement(539,AudioInputInfo.AUDIO_INPUT_INFO,AUDIO_INPUT_INFO);
      CLIENT_REPORT.addElement(539,MobileInfo.MOBILE_INFO,MOBILE_INFO);
   }
}
