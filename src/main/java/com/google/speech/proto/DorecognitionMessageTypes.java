/*
 * Builds four ProtoBufType schemas when the class loads: the recognition request, the recognition
 * response, business context data and the request wrapper. Each addElement call takes a type code,
 * an element number from the matching constant interface and a nested type or null. The call
 * returns the type, so the calls chain. The response nests
 * RecognizeMessageTypes.RECOGNITION_RESULT_SET_PROTO, so reading that field here starts
 * initialization of that class.
 */
package com.google.speech.proto;

import com.google.android.voicesearch.protobuf.ProtoBufType;

public class DorecognitionMessageTypes {

   public static final ProtoBufType DO_RECOGNITION_REQUEST_PROTO = new ProtoBufType();

   public static final ProtoBufType DO_RECOGNITION_RESPONSE_PROTO = new ProtoBufType();

   public static final ProtoBufType DO_RECOGNITION_BUSINESS_CONTEXT_DATA_PROTO = new ProtoBufType();

   public static final ProtoBufType DO_RECOGNITION_REQUEST_WRAPPER_PROTO = new ProtoBufType();

   static {
      // Codes 281 and 537 cover the plain scalar elements in these schemas.
      DO_RECOGNITION_REQUEST_PROTO.addElement(281,DoRecognitionRequestProto.RECOGNITION_CONTEXT,null)
         .addElement(537,DoRecognitionRequestProto.APPLICATION_DATA,null);
      // Code 277 appears only for the status code, and 539 appears only for the element that has a
      // nested type.
      DO_RECOGNITION_RESPONSE_PROTO.addElement(277,DoRecognitionResponseProto.STATUS_CODE,null)
         .addElement(537,DoRecognitionResponseProto.DESCRIPTION,null)
         .addElement(537,DoRecognitionResponseProto.CONTEXT_DATA,null)
         .addElement(539,DoRecognitionResponseProto.RECOGNITION_RESULT,RecognizeMessageTypes.RECOGNITION_RESULT_SET_PROTO)
         .addElement(537,DoRecognitionResponseProto.APPLICATION_DATA,null);
      DO_RECOGNITION_BUSINESS_CONTEXT_DATA_PROTO.addElement(281,DoRecognitionBusinessContextDataProto.CITY,null)
         .addElement(281,DoRecognitionBusinessContextDataProto.STATE,null);
      DO_RECOGNITION_REQUEST_WRAPPER_PROTO.addElement(281,DoRecognitionRequestWrapperProto.SERVER_URL,null)
         .addElement(537,DoRecognitionRequestWrapperProto.BINARY_HEADER,null)
         .addElement(537,DoRecognitionRequestWrapperProto.BODY,null);
   }
}
