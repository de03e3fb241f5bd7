/*
 * Defines voice search action descriptors as shared ProtoBufType fields and, in the same static
 * block, appends fields to SpeechServiceMessageTypes.GRAMMAR and APPLICATION_DATA. As in the
 * speech types, every descriptor is instantiated before any addElement call, so types can embed
 * ones filled later. Requests are rooted in ACTION_REQUEST. Responses nest ACTION_RESPONSE over
 * ACTION_HYPOTHESIS over ACTION_INTERPRETATION, whose tags 100 to 107 hold per-kind response
 * items. The static block reads SpeechServiceMessageTypes fields, which forces that class to
 * initialize first, so the shared objects exist before fields are appended to them.
 */
package com.google.speech.proto;

import com.google.android.voicesearch.protobuf.ProtoBuf;
import com.google.android.voicesearch.protobuf.ProtoBufType;

/**
 * Initializing only SpeechServiceMessageTypes does not run this block. GRAMMAR and
 * APPLICATION_DATA therefore lack the fields added here until this class is itself initialized.
 */
public class VoiceSearchMessageTypes {
  public static final ProtoBufType ACTION_INTERPRETATION;
  public static final ProtoBufType GENERIC_ATTRIBUTE;
  public static final ProtoBufType WEB_SEARCH_GRAMMAR;
  public static final ProtoBufType FOCUS_GRAMMAR;
  public static final ProtoBufType KANSAS_GRAMMAR;
  public static final ProtoBufType CONFIGURABLE_GRAMMAR;
  public static final ProtoBufType MULTI_MODAL_DATA;
  public static final ProtoBufType CONTACT;
  public static final ProtoBufType KANSAS_CONTACT;
  public static final ProtoBufType KANSAS_CONTACT_DATA;
  public static final ProtoBufType CONTACTS_DATA;
  public static final ProtoBufType GAIA_STATUS;
  public static final ProtoBufType GAIA_STATUS_LIST;
  public static final ProtoBufType MAPS_REQUEST_DATA;
  public static final ProtoBufType WEB_SEARCH_REQUEST_DATA;
  public static final ProtoBufType ACTION_REQUEST;
  public static final ProtoBufType MAPS_RESPONSE_ITEM;
  public static final ProtoBufType CONTACTS_RESPONSE_ITEM;
  public static final ProtoBufType CONTACTS_WITH_ALTERNATES_RESPONSE_ITEM;
  public static final ProtoBufType MULTISLOT_ACTION_CONTEXT;
  public static final ProtoBufType MULTISLOT_ACTION_RESPONSE_ITEM;
  public static final ProtoBufType ACTION_SLOT;
  public static final ProtoBufType ACTION_SLOT_VALUE;
  public static final ProtoBufType BUSINESS_RESPONSE_ITEM;
  public static final ProtoBufType GO_TO_RESPONSE_ITEM;
  public static final ProtoBufType WEB_SEARCH_RESPONSE_ITEM;
  public static final ProtoBufType ACTION_HYPOTHESIS;
  public static final ProtoBufType ACTION_RESPONSE;
  public static final ProtoBufType INTENT;
  public static final ProtoBufType INTENT_EXTRA;

  static {
    // All thirty descriptors are assigned before any field is added. ACTION_INTERPRETATION is
    // filled first and embeds item descriptors whose own fields come later.
    ACTION_INTERPRETATION = new ProtoBufType();
    GENERIC_ATTRIBUTE = new ProtoBufType();
    // No addElement call targets WEB_SEARCH_GRAMMAR, so it stays element-less.
    WEB_SEARCH_GRAMMAR = new ProtoBufType();
    FOCUS_GRAMMAR = new ProtoBufType();
    KANSAS_GRAMMAR = new ProtoBufType();
    CONFIGURABLE_GRAMMAR = new ProtoBufType();
    MULTI_MODAL_DATA = new ProtoBufType();
    CONTACT = new ProtoBufType();
    KANSAS_CONTACT = new ProtoBufType();
    KANSAS_CONTACT_DATA = new ProtoBufType();
    CONTACTS_DATA = new ProtoBufType();
    GAIA_STATUS = new ProtoBufType();
    GAIA_STATUS_LIST = new ProtoBufType();
    MAPS_REQUEST_DATA = new ProtoBufType();
    WEB_SEARCH_REQUEST_DATA = new ProtoBufType();
    ACTION_REQUEST = new ProtoBufType();
    MAPS_RESPONSE_ITEM = new ProtoBufType();
    CONTACTS_RESPONSE_ITEM = new ProtoBufType();
    CONTACTS_WITH_ALTERNATES_RESPONSE_ITEM = new ProtoBufType();
    MULTISLOT_ACTION_CONTEXT = new ProtoBufType();
    MULTISLOT_ACTION_RESPONSE_ITEM = new ProtoBufType();
    ACTION_SLOT = new ProtoBufType();
    ACTION_SLOT_VALUE = new ProtoBufType();
    BUSINESS_RESPONSE_ITEM = new ProtoBufType();
    GO_TO_RESPONSE_ITEM = new ProtoBufType();
    WEB_SEARCH_RESPONSE_ITEM = new ProtoBufType();
    ACTION_HYPOTHESIS = new ProtoBufType();
    ACTION_RESPONSE = new ProtoBufType();
    INTENT = new ProtoBufType();
    INTENT_EXTRA = new ProtoBufType();

    // Tag 4 is added before tag 3. Tag 102 uses code 540 with null, while the other tags from 100
    // to 107 each embed a descriptor.
    ACTION_INTERPRETATION.addElement(
      533, 2, null);
    ACTION_INTERPRETATION.addElement(
      540, 4, null);
    ACTION_INTERPRETATION.addElement(
      540, 3, null);
    ACTION_INTERPRETATION.addElement(
      540, 5, null);
    ACTION_INTERPRETATION.addElement(
      539, 100, MAPS_RESPONSE_ITEM);
    ACTION_INTERPRETATION.addElement(
      539, 101, CONTACTS_RESPONSE_ITEM);
    ACTION_INTERPRETATION.addElement(
      540, 102, null);
    ACTION_INTERPRETATION.addElement(
      539, 103, INTENT);
    ACTION_INTERPRETATION.addElement(
      539, 104, WEB_SEARCH_RESPONSE_ITEM);
    ACTION_INTERPRETATION.addElement(
      539, 105, BUSINESS_RESPONSE_ITEM);
    ACTION_INTERPRETATION.addElement(
      539, 106, MULTISLOT_ACTION_RESPONSE_ITEM);
    ACTION_INTERPRETATION.addElement(
      539, 107, GO_TO_RESPONSE_ITEM);

    GENERIC_ATTRIBUTE.addElement(284, 1, null);
    GENERIC_ATTRIBUTE.addElement(284, 2, null);

    FOCUS_GRAMMAR.addElement(531, 1, null);
    FOCUS_GRAMMAR.addElement(284, 2, null);

    KANSAS_GRAMMAR.addElement(284, 1, null);

    CONFIGURABLE_GRAMMAR.addElement(1052, 1, null);
    CONFIGURABLE_GRAMMAR.addElement(540, 2, null);

    // Tag 2 takes a boxed long of 1 and tag 9 takes ProtoBuf.FALSE; every other tag passes null.
    MULTI_MODAL_DATA.addElement(537, 1, null);
    MULTI_MODAL_DATA.addElement(533, 2, new Long(1L));
    MULTI_MODAL_DATA.addElement(533, 3, null);
    MULTI_MODAL_DATA.addElement(537, 4, null);
    MULTI_MODAL_DATA.addElement(540, 5, null);
    MULTI_MODAL_DATA.addElement(540, 6, null);
    MULTI_MODAL_DATA.addElement(536, 7, null);
    MULTI_MODAL_DATA.addElement(1045, 8,
        null);
    MULTI_MODAL_DATA.addElement(536, 9,
        ProtoBuf.FALSE);

    CONTACT.addElement(284, 1, null);
    CONTACT.addElement(533, 2, null);
    CONTACT.addElement(533, 3, null);
    CONTACT.addElement(284, 4, null);

    KANSAS_CONTACT.addElement(284, 1, null);
    KANSAS_CONTACT.addElement(1045, 2, null);

    // Repeats KANSAS_CONTACT under code 1051, between two plain tags.
    KANSAS_CONTACT_DATA.addElement(540, 1, null);
    KANSAS_CONTACT_DATA.addElement(1051, 2, KANSAS_CONTACT);
    KANSAS_CONTACT_DATA.addElement(540, 3, null);

    CONTACTS_DATA.addElement(1051, 1, CONTACT);
    CONTACTS_DATA.addElement(277, 2, null);
    CONTACTS_DATA.addElement(280, 3, null);

    GAIA_STATUS.addElement(533, 1, null);
    GAIA_STATUS.addElement(540, 2, null);

    GAIA_STATUS_LIST.addElement(1051, 1, GAIA_STATUS);

    MAPS_REQUEST_DATA.addElement(284, 1, null);
    MAPS_REQUEST_DATA.addElement(281, 2, null);
    MAPS_REQUEST_DATA.addElement(281, 3, null);
    MAPS_REQUEST_DATA.addElement(284, 4, null);
    // A boxed long of 1, the same value WEB_SEARCH_REQUEST_DATA tag 1 and MULTI_MODAL_DATA tag 2
    // receive.
    MAPS_REQUEST_DATA.addElement(533, 5, new Long(1L));

    WEB_SEARCH_REQUEST_DATA.addElement(533, 1, new Long(1L));
    WEB_SEARCH_REQUEST_DATA.addElement(281, 2, null);
    WEB_SEARCH_REQUEST_DATA.addElement(540, 3, null);
    WEB_SEARCH_REQUEST_DATA.addElement(540, 4, null);
    WEB_SEARCH_REQUEST_DATA.addElement(1045, 5, null);
    WEB_SEARCH_REQUEST_DATA.addElement(536, 6, ProtoBuf.FALSE);

    // Tags 100 to 102 embed the request-data descriptors. MULTISLOT_ACTION_CONTEXT is still empty
    // here and is filled further down.
    ACTION_REQUEST.addElement(1045, 1, null);
    ACTION_REQUEST.addElement(539, 100, MAPS_REQUEST_DATA);
    ACTION_REQUEST.addElement(539, 101, WEB_SEARCH_REQUEST_DATA);
    ACTION_REQUEST.addElement(539, 102, MULTISLOT_ACTION_CONTEXT);

    MAPS_RESPONSE_ITEM.addElement(284, 1, null);
    MAPS_RESPONSE_ITEM.addElement(537, 2, null);
    MAPS_RESPONSE_ITEM.addElement(533, 3, null);

    CONTACTS_RESPONSE_ITEM.addElement(284, 1, null);
    CONTACTS_RESPONSE_ITEM.addElement(533, 22, null);

    // Reuses CONTACTS_RESPONSE_ITEM, so ACTION_SLOT_VALUE reaches it both directly at tag 3 and
    // through this wrapper at tag 6.
    CONTACTS_WITH_ALTERNATES_RESPONSE_ITEM.addElement(1051, 1, CONTACTS_RESPONSE_ITEM);

    MULTISLOT_ACTION_CONTEXT.addElement(277, 1, null);
    MULTISLOT_ACTION_CONTEXT.addElement(540, 2, null);

    // Start of the chain MULTISLOT_ACTION_RESPONSE_ITEM to ACTION_SLOT tag 2 to ACTION_SLOT_VALUE.
    MULTISLOT_ACTION_RESPONSE_ITEM.addElement(1051, 1, ACTION_SLOT);

    ACTION_SLOT.addElement(284, 1, null);
    ACTION_SLOT.addElement(283, 2, ACTION_SLOT_VALUE);

    // Tags are added in the order 2, 3, 6, 4, 5. Tag 5 uses code 539 with null rather than a
    // descriptor.
    ACTION_SLOT_VALUE.addElement(540, 2, null);
    ACTION_SLOT_VALUE.addElement(1051, 3, CONTACTS_RESPONSE_ITEM);
    ACTION_SLOT_VALUE.addElement(1051, 6,
        CONTACTS_WITH_ALTERNATES_RESPONSE_ITEM);
    ACTION_SLOT_VALUE.addElement(533, 4, null);
    ACTION_SLOT_VALUE.addElement(539, 5, null);

    BUSINESS_RESPONSE_ITEM.addElement(284, 1, null);
    BUSINESS_RESPONSE_ITEM.addElement(284, 2, null);
    BUSINESS_RESPONSE_ITEM.addElement(540, 3, null);

    GO_TO_RESPONSE_ITEM.addElement(540, 1, null);
    GO_TO_RESPONSE_ITEM.addElement(540, 2, null);
    GO_TO_RESPONSE_ITEM.addElement(540, 3, null);

    WEB_SEARCH_RESPONSE_ITEM.addElement(284, 1, null);
    WEB_SEARCH_RESPONSE_ITEM.addElement(540, 2, null);
    WEB_SEARCH_RESPONSE_ITEM.addElement(540, 3, null);
    WEB_SEARCH_RESPONSE_ITEM.addElement(533, 4, null);
    WEB_SEARCH_RESPONSE_ITEM.addElement(1051, 5, GENERIC_ATTRIBUTE);

    ACTION_HYPOTHESIS.addElement(284, 1, null);
    ACTION_HYPOTHESIS.addElement(1051, 2, ACTION_INTERPRETATION);

    // ACTION_INTERPRETATION is reachable both through ACTION_HYPOTHESIS tag 2 and directly as tag
    // 2 here.
    ACTION_RESPONSE.addElement(1051, 1, ACTION_HYPOTHESIS);
    ACTION_RESPONSE.addElement(1051, 2, ACTION_INTERPRETATION);
    ACTION_RESPONSE.addElement(536, 3, null);

    // INTENT gets tags 1 to 11. Tag 6 embeds INTENT_EXTRA, which is filled right after.
    INTENT.addElement(540, 1, null);
    INTENT.addElement(284, 2, null);
    INTENT.addElement(540, 3, null);
    INTENT.addElement(540, 4, null);
    INTENT.addElement(1052, 5, null);
    INTENT.addElement(1051, 6, INTENT_EXTRA);
    INTENT.addElement(1047, 7, null);
    INTENT.addElement(540, 8, null);
    INTENT.addElement(540, 9, null);
    INTENT.addElement(540, 10, null);
    INTENT.addElement(540, 11, null);

    INTENT_EXTRA.addElement(284, 1, null);
    INTENT_EXTRA.addElement(284, 2, null);

    // Additional fields on types owned by SpeechServiceMessageTypes
    SpeechServiceMessageTypes.GRAMMAR.addElement(539, 12, null);
    // Together with the tag 12 call above, these are GRAMMAR's only addElement calls in either
    // file, all code 539 with null.
    SpeechServiceMessageTypes.GRAMMAR.addElement(539, 14, null);
    SpeechServiceMessageTypes.GRAMMAR.addElement(539, 15, null);
    SpeechServiceMessageTypes.GRAMMAR.addElement(539, 18, null);

    // APPLICATION_DATA receives tags 10, 12, 13, 26, 24 and 25. Every descriptor that embeds it,
    // such as RECOGNIZE_REQUEST tag 2 or APPLICATION_RESPONSE tag 1, shares these fields through
    // the same object.
    SpeechServiceMessageTypes.APPLICATION_DATA.addElement(539, 10,
        null);
    SpeechServiceMessageTypes.APPLICATION_DATA.addElement(539, 12,
        null);
    SpeechServiceMessageTypes.APPLICATION_DATA.addElement(539, 13,
        null);
    SpeechServiceMessageTypes.APPLICATION_DATA.addElement(539, 26, null);
    SpeechServiceMessageTypes.APPLICATION_DATA.addElement(539, 24,
        null);
    SpeechServiceMessageTypes.APPLICATION_DATA.addElement(539, 25, null);
  }
}
