/*
 * Builds two linked ProtoBufType schemas at class load. The set schema embeds the per-result
 * schema at tag 1 and adds two more tags.
 */
package com.google.speech.proto;

import com.google.android.voicesearch.protobuf.ProtoBufType;

public class RecognitionResultSetMessageTypes
{
  public static final ProtoBufType RECOGNITION_RESULT_PROTO = new ProtoBufType();
  public static final ProtoBufType RECOGNITION_RESULT_SET_PROTO = new ProtoBufType();

  static
  {
    RECOGNITION_RESULT_PROTO.addElement(281, 1, null).addElement(277, 2, null).addElement(533, 3, null).addElement(537, 4, null);

    // RECOGNITION_RESULT_PROTO is filled first, so it already has its four tags when it is linked
    // here.
    RECOGNITION_RESULT_SET_PROTO.addElement(1051, 1, RECOGNITION_RESULT_PROTO).addElement(533, 2, null).addElement(533, 3, null);
  }
}
