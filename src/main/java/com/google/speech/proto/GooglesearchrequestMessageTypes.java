package com.google.speech.proto;

import com.google.android.voicesearch.protobuf.ProtoBufType;

/**
 * Schemas of the Google search request sent inside multi-modal data and of the search response
 * that comes back; tags follow GoogleSearchRequestProto, RequestAttributeProto and
 * GoogleSearchResponseProto.
 */
public class GooglesearchrequestMessageTypes {
  public static final ProtoBufType GOOGLE_SEARCH_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType REQUEST_ATTRIBUTE_PROTO = new ProtoBufType();
  public static final ProtoBufType GOOGLE_SEARCH_RESPONSE_PROTO = new ProtoBufType();

  static {
    GOOGLE_SEARCH_REQUEST_PROTO.addElement(540, 1, null)
        .addElement(539, 2, RecognitionResultSetMessageTypes.RECOGNITION_RESULT_SET_PROTO)
        .addElement(1051, 3, REQUEST_ATTRIBUTE_PROTO).addElement(531, 4, null)
        .addElement(540, 5, null).addElement(540, 6, null).addElement(533, 7, null)
        .addElement(540, 8, null).addElement(1052, 9, null);

    REQUEST_ATTRIBUTE_PROTO.addElement(284, 1, null).addElement(284, 2, null);

    // Each result is a group holding the query, the page HTML and the URL.
    GOOGLE_SEARCH_RESPONSE_PROTO.addElement(1050, 1, new ProtoBufType("RESULT")
        .addElement(540, 2, null).addElement(540, 3, null).addElement(540, 4, null))
        .addElement(1052, 5, null);
  }
}
