/*
 * Holds five protocol-buffer lite message types and the enums they use, each readable from wire
 * bytes and writable back to them. ClientReport is the top message: it holds a status enum,
 * several int32 fields and a nested RecognitionQualityInfo, which in turn holds a repeated list of
 * SelectedAlternateSpan messages. MobileInfo and AudioInputInfo have no field in ClientReport;
 * they attach to it as extensions 11 and 10, which exist only once their static blocks have run.
 * Bytes enter through each type's PARSER, which runs a private stream constructor that fills the
 * fields and sets presence bits; Builders assemble messages in the other direction through
 * buildPartial, and writeTo sizes the message before emitting only the fields whose bits are set.
 * Default instances and the extension objects are static and shared, so registerAllExtensions must
 * be given a registry before ClientReport bytes are parsed if fields 10 and 11 are to come back as
 * typed messages.
 */
package com.google.protos.speech.service;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Container only: every message, builder and enum of this schema is nested here, and callers reach
 * them as ClientReportProto.X.
 */
public final class ClientReportProto {

  /**
   * Private so the container is never instantiated; it holds only static members.
   */
  private ClientReportProto() {}

  /**
   * Adds both extensions of ClientReport to the given registry; a parse that receives this
   * registry can turn fields 10 and 11 into typed AudioInputInfo and MobileInfo values.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite extensionRegistry) {
    // Reading the static field forces AudioInputInfo's class initialization, which creates the
    // extension object before it is added.
    extensionRegistry.add(AudioInputInfo.audioInputInfo);
    extensionRegistry.add(MobileInfo.mobileInfo);
  }

  /**
   * Unit enum whose wire numbers are 0 and 1; the first constructor argument is a position index
   * and only the second is kept as the wire number.
   */
  public enum AlternateUnit
      implements Internal.EnumLite {
    WORD(0, 0),
    UTF8_BYTES(1, 1),
    ;

    public static final int WORD_VALUE = 0;
    public static final int UTF8_BYTES_VALUE = 1;

    /**
     * Returns the wire number, which is what is written for this constant; here it happens to
     * equal the index too.
     */
    public final int getNumber() { return value; }

    /**
     * Maps a wire number back to a constant; any number other than 0 or 1 yields null, so callers
     * must treat null as an unrecognized value.
     */
    public static AlternateUnit valueOf(int value) {
      switch (value) {
        case 0: return WORD;
        case 1: return UTF8_BYTES;
        default: return null;
      }
    }

    /**
     * Exposes the number-to-constant lookup through the protobuf EnumLiteMap interface for code
     * that resolves enums generically.
     */
    public static Internal.EnumLiteMap<AlternateUnit>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Anonymous lookup that defers to valueOf, so it shares valueOf's null result for unknown
     * numbers.
     */
    private static Internal.EnumLiteMap<AlternateUnit>
        internalValueMap =
          new Internal.EnumLiteMap<AlternateUnit>() {
            public AlternateUnit findValueByNumber(int number) {
              return AlternateUnit.valueOf(number);
            }
          };

    private final int value;

    /**
     * The index argument is accepted but dropped; getNumber and every serializer see only value.
     */
    private AlternateUnit(int index, int value) {
      this.value = value;
    }
  }

  /**
   * Read-only accessors shared by the message and its Builder, so code can inspect either one
   * through this type; each hasX reports whether X was explicitly set, while getX returns the
   * default when it was not.
   */
  public interface SelectedAlternateSpanOrBuilder
      extends MessageLiteOrBuilder {

    boolean hasUnit();
    int getUnit();

    boolean hasStart();
    int getStart();

    boolean hasLength();
    int getLength();

    boolean hasRecognizedText();
    String getRecognizedText();
    ByteString
        getRecognizedTextBytes();

    boolean hasSelectedText();
    String getSelectedText();
    ByteString
        getSelectedTextBytes();

    boolean hasSegmentUtteranceId();
    int getSegmentUtteranceId();
  }
  /**
   * Immutable message with six optional fields (three int32 counts, two text fields, one id); bits
   * 0x01 through 0x20 of bitField0_ record which were set, in field-number order.
   */
  public static final class SelectedAlternateSpan extends
      GeneratedMessageLite
      implements SelectedAlternateSpanOrBuilder {

    /**
     * Used by Builder.buildPartial, which then copies each field value and the presence bits
     * straight into the new object.
     */
    private SelectedAlternateSpan(GeneratedMessageLite.Builder builder) {
      super(builder);
    }
    /**
     * Skips all field setup; only the static block uses it, and it calls initFields afterwards to
     * give the default instance its values.
     */
    private SelectedAlternateSpan(boolean noInit) {}

    /**
     * Shared empty message returned by getDefaultInstance; mergeFrom compares against it by
     * identity to skip work.
     */
    private static final SelectedAlternateSpan defaultInstance;
    public static SelectedAlternateSpan getDefaultInstance() {
      return defaultInstance;
    }

    public SelectedAlternateSpan getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Reads fields from the stream until the end of input or an end-group tag, setting each
     * field's presence bit as it lands; a field seen twice keeps its last value.
     */
    private SelectedAlternateSpan(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Gives every field its default before reading, so fields absent from the input still read
      // as zero or the empty string.
      initFields();
      boolean done = false;
      try {
        while (!done) {
          // readTag packs field number and wire type as (number << 3) | type, and returns 0 once
          // the input is exhausted, which ends the loop below.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Tags that match no case are passed to parseUnknownField; it returns false for an
            // end-group tag, which also ends the loop.
            default: {
              if (!parseUnknownField(input, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 8 is (1 << 3) | 0, field 1 as a varint.
            case 8: {
              bitField0_ |= 0x00000001;
              unit_ = input.readInt32();
              break;
            }
            // Tag 16 is (2 << 3) | 0, field 2 as a varint.
            case 16: {
              bitField0_ |= 0x00000002;
              start_ = input.readInt32();
              break;
            }
            // Tag 24 is (3 << 3) | 0, field 3 as a varint.
            case 24: {
              bitField0_ |= 0x00000004;
              length_ = input.readInt32();
              break;
            }
            // Tag 34 is (4 << 3) | 2, field 4 length-delimited; the bytes are kept undecoded and
            // only turned into a String when a getter asks.
            case 34: {
              bitField0_ |= 0x00000008;
              recognizedText_ = input.readBytes();
              break;
            }
            // Tag 42 is (5 << 3) | 2, field 5 length-delimited, stored as raw bytes like field 4.
            case 42: {
              bitField0_ |= 0x00000010;
              selectedText_ = input.readBytes();
              break;
            }
            // Tag 48 is (6 << 3) | 0, field 6 as a varint.
            case 48: {
              bitField0_ |= 0x00000020;
              segmentUtteranceId_ = input.readInt32();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches this half-filled message to the exception so Builder.mergeFrom can still merge
        // the fields read before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        // Any other I/O failure is rethrown as InvalidProtocolBufferException carrying the same
        // partial message, so callers catch one type.
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs on success and failure alike, freezing whatever extension state the parent class
        // holds.
        makeExtensionsImmutable();
      }
    }

    /**
     * Every parse entry point of this type ends here; each call builds a fresh message through the
     * stream constructor above.
     */
    public static Parser<SelectedAlternateSpan> PARSER =
        new AbstractParser<SelectedAlternateSpan>() {
      public SelectedAlternateSpan parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new SelectedAlternateSpan(input, extensionRegistry);
      }
    };

    @Override
    public Parser<SelectedAlternateSpan> getParserForType() {
      return PARSER;
    }

    /**
     * Presence bits: 0x01 unit, 0x02 start, 0x04 length, 0x08 recognized text, 0x10 selected text,
     * 0x20 segment utterance id.
     */
    private int bitField0_;
    public static final int UNIT_FIELD_NUMBER = 1;
    private int unit_;
    public boolean hasUnit() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * Returns the raw int32; nothing in this class maps it onto AlternateUnit, so any number read
     * from the wire comes back unchanged.
     */
    public int getUnit() {
      return unit_;
    }

    public static final int START_FIELD_NUMBER = 2;
    private int start_;
    public boolean hasStart() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public int getStart() {
      return start_;
    }

    public static final int LENGTH_FIELD_NUMBER = 3;
    private int length_;
    public boolean hasLength() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public int getLength() {
      return length_;
    }

    public static final int RECOGNIZED_TEXT_FIELD_NUMBER = 4;
    /**
     * Holds either a String or a ByteString; each getter below converts on demand and may replace
     * the stored form.
     */
    private Object recognizedText_;
    public boolean hasRecognizedText() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * When the field holds bytes, decodes them as UTF-8 and caches the String only if the bytes
     * were valid, so malformed input keeps its original bytes for re-serialization and is decoded
     * again on every call.
     */
    public String getRecognizedText() {
      Object ref = recognizedText_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          recognizedText_ = s;
        }
        return s;
      }
    }
    /**
     * When the field holds a String, encodes it once and stores the ByteString in its place, so
     * the serializers reuse the bytes instead of encoding on every write.
     */
    public ByteString
        getRecognizedTextBytes() {
      Object ref = recognizedText_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        recognizedText_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int SELECTED_TEXT_FIELD_NUMBER = 5;
    private Object selectedText_;
    public boolean hasSelectedText() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * Same lazy decode as getRecognizedText: bytes become a cached String only when they are valid
     * UTF-8.
     */
    public String getSelectedText() {
      Object ref = selectedText_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          selectedText_ = s;
        }
        return s;
      }
    }
    /**
     * Same as getRecognizedTextBytes: a String is encoded once and the bytes replace it.
     */
    public ByteString
        getSelectedTextBytes() {
      Object ref = selectedText_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        selectedText_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int SEGMENT_UTTERANCE_ID_FIELD_NUMBER = 6;
    private int segmentUtteranceId_;
    public boolean hasSegmentUtteranceId() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    public int getSegmentUtteranceId() {
      return segmentUtteranceId_;
    }

    /**
     * Default values for a fresh or default message; ints are 0 and both texts are the empty
     * string, never null.
     */
    private void initFields() {
      unit_ = 0;
      start_ = 0;
      length_ = 0;
      recognizedText_ = "";
      selectedText_ = "";
      segmentUtteranceId_ = 0;
    }
    /**
     * Tri-state cache: -1 means not yet computed, 1 true, 0 false.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * There are no required fields, so the first call stores 1 and every call returns true.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Emits fields in ascending field number, each only when its presence bit is set.
     */
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      // Computes and memoizes the size first; the return value is unused here, but the cached
      // sizes of this and nested messages are what length prefixes rely on.
      getSerializedSize();
      // Presence, not value, decides output: a unit explicitly set to 0 is still written as two
      // bytes, tag 0x08 then 0x00.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeInt32(1, unit_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt32(2, start_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeInt32(3, length_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        // Writing through the bytes getter converts a String field to bytes and caches them on
        // this message.
        output.writeBytes(4, getRecognizedTextBytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeBytes(5, getSelectedTextBytes());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeInt32(6, segmentUtteranceId_);
      }
    }

    /**
     * -1 until the first getSerializedSize call; the message is immutable, so the cached size
     * stays valid.
     */
    private int memoizedSerializedSize = -1;
    /**
     * Sums tag plus payload for each present field; for example unit 1 and recognized text "hi"
     * give 2 bytes for field 1 and 1 tag + 1 length + 2 data = 4 for field 4, a total of 6.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // A varint int32 takes 1 to 5 bytes when non-negative but 10 bytes when negative, so a
        // start of -1 costs 11 bytes including its tag.
        size += CodedOutputStream
          .computeInt32Size(1, unit_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeInt32Size(2, start_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeInt32Size(3, length_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeBytesSize(4, getRecognizedTextBytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeBytesSize(5, getSelectedTextBytes());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
          .computeInt32Size(6, segmentUtteranceId_);
      }
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Java serialization is handed to the superclass, which supplies the replacement object
     * written in place of this message.
     */
    protected Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * Each parseFrom overload feeds its input to PARSER; these without a registry leave extensions
     * unrecognized, which this type has none of anyway.
     */
    public static SelectedAlternateSpan parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static SelectedAlternateSpan parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static SelectedAlternateSpan parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static SelectedAlternateSpan parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static SelectedAlternateSpan parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static SelectedAlternateSpan parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Expects a varint length prefix before the message bytes, so several messages can share one
     * stream; the other overloads expect the stream to hold exactly one message.
     */
    public static SelectedAlternateSpan parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static SelectedAlternateSpan parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static SelectedAlternateSpan parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static SelectedAlternateSpan parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * A fresh Builder starts with every field at its default and no presence bits set.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies only the fields that are set in the prototype, through the Builder's mergeFrom.
     */
    public static Builder newBuilder(SelectedAlternateSpan prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Mutable counterpart of the message with its own copy of every field and its own presence
     * bits; buildPartial snapshots the current state into a new immutable message.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          SelectedAlternateSpan, Builder>
        implements SelectedAlternateSpanOrBuilder {
      private Builder() {
        maybeForceBuilderInitialization();
      }

      /**
       * Empty hook called from the constructor; this type has no nested builders to create early.
       */
      private void maybeForceBuilderInitialization() {
      }

      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets each value to its default and clears its presence bit, so hasX reports false
       * afterwards for every field.
       */
      public Builder clear() {
        super.clear();
        unit_ = 0;
        bitField0_ = (bitField0_ & ~0x00000001);
        start_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        length_ = 0;
        bitField0_ = (bitField0_ & ~0x00000004);
        recognizedText_ = "";
        bitField0_ = (bitField0_ & ~0x00000008);
        selectedText_ = "";
        bitField0_ = (bitField0_ & ~0x00000010);
        segmentUtteranceId_ = 0;
        bitField0_ = (bitField0_ & ~0x00000020);
        return this;
      }

      /**
       * Copies by building a snapshot and merging it into a new Builder; text fields are shared by
       * reference, which is harmless because Strings and ByteStrings are immutable.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public SelectedAlternateSpan getDefaultInstanceForType() {
        return SelectedAlternateSpan.getDefaultInstance();
      }

      /**
       * Unlike buildPartial it validates first, but isInitialized is always true for this type, so
       * the exception path is never taken.
       */
      public SelectedAlternateSpan build() {
        SelectedAlternateSpan result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Values are copied whether or not their bit is set, while the presence bits are copied one
       * by one, so an unset field carries its default value into the message.
       */
      public SelectedAlternateSpan buildPartial() {
        SelectedAlternateSpan result = new SelectedAlternateSpan(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.unit_ = unit_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.start_ = start_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.length_ = length_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.recognizedText_ = recognizedText_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.selectedText_ = selectedText_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.segmentUtteranceId_ = segmentUtteranceId_;
        result.bitField0_ = to_bitField0_;
        return result;
      }

      /**
       * Fields set in other overwrite this builder's values and fields unset in other leave them
       * alone; merging the shared default instance returns immediately.
       */
      public Builder mergeFrom(SelectedAlternateSpan other) {
        if (other == SelectedAlternateSpan.getDefaultInstance()) return this;
        if (other.hasUnit()) {
          setUnit(other.getUnit());
        }
        if (other.hasStart()) {
          setStart(other.getStart());
        }
        if (other.hasLength()) {
          setLength(other.getLength());
        }
        if (other.hasRecognizedText()) {
          // Copies the stored object as is, String or ByteString, so no UTF-8 decode or encode
          // happens during a merge.
          bitField0_ |= 0x00000008;
          recognizedText_ = other.recognizedText_;
        }
        if (other.hasSelectedText()) {
          bitField0_ |= 0x00000010;
          selectedText_ = other.selectedText_;
        }
        if (other.hasSegmentUtteranceId()) {
          setSegmentUtteranceId(other.getSegmentUtteranceId());
        }
        return this;
      }

      public final boolean isInitialized() {
        return true;
      }

      /**
       * Parses a whole message from the stream and merges it in; if parsing fails, the fields read
       * so far are still merged before the exception propagates.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        SelectedAlternateSpan parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // The stream constructor attached the half-built message to the exception; taking it
          // here lets the finally block merge it.
          parsedMessage = (SelectedAlternateSpan) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Same bit layout as the message's bitField0_, from 0x01 for unit to 0x20 for segment
       * utterance id.
       */
      private int bitField0_;

      private int unit_;
      public boolean hasUnit() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      public int getUnit() {
        return unit_;
      }
      /**
       * Setting any value, including 0, marks the field present, so it will be written by the
       * built message.
       */
      public Builder setUnit(int value) {
        bitField0_ |= 0x00000001;
        unit_ = value;

        return this;
      }
      /**
       * Clearing drops the presence bit and restores the default 0, so the field is omitted on
       * write.
       */
      public Builder clearUnit() {
        bitField0_ = (bitField0_ & ~0x00000001);
        unit_ = 0;

        return this;
      }

      private int start_;
      public boolean hasStart() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      public int getStart() {
        return start_;
      }
      /**
       * Same presence rule as setUnit: 0 set explicitly still counts as present.
       */
      public Builder setStart(int value) {
        bitField0_ |= 0x00000002;
        start_ = value;

        return this;
      }
      public Builder clearStart() {
        bitField0_ = (bitField0_ & ~0x00000002);
        start_ = 0;

        return this;
      }

      private int length_;
      public boolean hasLength() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      public int getLength() {
        return length_;
      }
      /**
       * Any int is accepted; nothing here checks it against start or the text length.
       */
      public Builder setLength(int value) {
        bitField0_ |= 0x00000004;
        length_ = value;

        return this;
      }
      public Builder clearLength() {
        bitField0_ = (bitField0_ & ~0x00000004);
        length_ = 0;

        return this;
      }

      /**
       * Starts as the empty String, matching the message default, so the getters never see null.
       */
      private Object recognizedText_ = "";
      public boolean hasRecognizedText() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      /**
       * Unlike the message getter, this caches the decoded String without checking UTF-8, so after
       * one call the builder holds the decoded text in place of the original bytes.
       */
      public String getRecognizedText() {
        Object ref = recognizedText_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
            recognizedText_ = s;
            return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * Encodes a String once and keeps the bytes, so buildPartial passes bytes to the message.
       */
      public ByteString
          getRecognizedTextBytes() {
        Object ref = recognizedText_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8((String) ref);
          recognizedText_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Rejects null with NullPointerException before touching state, so a failed call leaves the
       * presence bit unchanged.
       */
      public Builder setRecognizedText(
          String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000008;
        recognizedText_ = value;

        return this;
      }
      /**
       * Drops the presence bit and restores the default instance's text, which initFields set to
       * the empty string.
       */
      public Builder clearRecognizedText() {
        bitField0_ = (bitField0_ & ~0x00000008);
        recognizedText_ = getDefaultInstance().getRecognizedText();
        return this;
      }
      /**
       * Stores the bytes as given without a UTF-8 check; a String getter decodes them later.
       */
      public Builder setRecognizedTextBytes(
          ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000008;
        recognizedText_ = value;

        return this;
      }

      private Object selectedText_ = "";
      public boolean hasSelectedText() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      /**
       * Caches the decoded String without a UTF-8 check, like getRecognizedText on this builder.
       */
      public String getSelectedText() {
        Object ref = selectedText_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
            selectedText_ = s;
            return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getSelectedTextBytes() {
        Object ref = selectedText_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8((String) ref);
          selectedText_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Null is rejected before the presence bit is set.
       */
      public Builder setSelectedText(
          String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000010;
        selectedText_ = value;

        return this;
      }
      /**
       * Restores the default instance's empty text and drops the presence bit.
       */
      public Builder clearSelectedText() {
        bitField0_ = (bitField0_ & ~0x00000010);
        selectedText_ = getDefaultInstance().getSelectedText();
        return this;
      }
      /**
       * Stores raw bytes without validation; they are decoded only when a String getter runs.
       */
      public Builder setSelectedTextBytes(
          ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000010;
        selectedText_ = value;

        return this;
      }

      private int segmentUtteranceId_;
      public boolean hasSegmentUtteranceId() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      public int getSegmentUtteranceId() {
        return segmentUtteranceId_;
      }
      /**
       * Marks bit 0x20; any int, including 0 or negative values, is kept and written.
       */
      public Builder setSegmentUtteranceId(int value) {
        bitField0_ |= 0x00000020;
        segmentUtteranceId_ = value;

        return this;
      }
      /**
       * Drops bit 0x20 and restores 0, so the built message omits field 6.
       */
      public Builder clearSegmentUtteranceId() {
        bitField0_ = (bitField0_ & ~0x00000020);
        segmentUtteranceId_ = 0;

        return this;
      }
    }
    static {
      // Builds the shared default instance with the no-init constructor and then applies the field
      // defaults.
      defaultInstance = new SelectedAlternateSpan(true);
      defaultInstance.initFields();
    }
  }

  /**
   * Read-only view shared by RecognitionQualityInfo and its Builder; the span list has no
   * has-method, only a count and indexed access.
   */
  public interface RecognitionQualityInfoOrBuilder
      extends MessageLiteOrBuilder {

    boolean hasCorrectIndex();
    int getCorrectIndex();

    boolean hasNoneCorrect();
    boolean getNoneCorrect();

    boolean hasCorrectResult();
    String getCorrectResult();
    ByteString
        getCorrectResultBytes();

    boolean hasCorrectResultStatus();
    RecognitionQualityInfo.CorrectResultStatus getCorrectResultStatus();

    List<ClientReportProto.SelectedAlternateSpan>
        getSelectedAlternateSpansList();
    ClientReportProto.SelectedAlternateSpan getSelectedAlternateSpans(int index);
    int getSelectedAlternateSpansCount();
  }
  /**
   * Immutable message with four optional fields (bits 0x01 to 0x08) and a repeated list of
   * SelectedAlternateSpan; the list is unmodifiable whenever a message holds it.
   */
  public static final class RecognitionQualityInfo extends
      GeneratedMessageLite
      implements RecognitionQualityInfoOrBuilder {

    /**
     * Used by Builder.buildPartial, which fills the fields and hands over the span list
     * afterwards.
     */
    private RecognitionQualityInfo(GeneratedMessageLite.Builder builder) {
      super(builder);
    }
    /**
     * Field setup is skipped here; the static block calls initFields right after construction.
     */
    private RecognitionQualityInfo(boolean noInit) {}

    private static final RecognitionQualityInfo defaultInstance;
    public static RecognitionQualityInfo getDefaultInstance() {
      return defaultInstance;
    }

    public RecognitionQualityInfo getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Reads tag by tag until end of input; scalar fields keep their last value, while each span
     * record appends to the list.
     */
    private RecognitionQualityInfo(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      initFields();
      // Local record of whether this parse has allocated its own ArrayList for spans; bit 0x10 is
      // used for that, separate from the message's presence bits.
      int mutable_bitField0_ = 0;
      boolean done = false;
      try {
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(input, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 8 is field 1 as a varint.
            case 8: {
              bitField0_ |= 0x00000001;
              correctIndex_ = input.readInt32();
              break;
            }
            // Tag 16 is field 2 as a varint, read as a boolean.
            case 16: {
              bitField0_ |= 0x00000002;
              noneCorrect_ = input.readBool();
              break;
            }
            // Tag 26 is (3 << 3) | 2, field 3 length-delimited; the bytes stay undecoded until
            // getCorrectResult runs.
            case 26: {
              bitField0_ |= 0x00000004;
              correctResult_ = input.readBytes();
              break;
            }
            // Tag 32 is (4 << 3) | 0, field 4 as a varint enum number.
            case 32: {
              int rawValue = input.readEnum();
              RecognitionQualityInfo.CorrectResultStatus value =
                  RecognitionQualityInfo.CorrectResultStatus.valueOf(rawValue);
              // Numbers outside 1 to 3 map to null and are dropped: the presence bit stays clear
              // and the field keeps its earlier or default value.
              if (value != null) {
                bitField0_ |= 0x00000008;
                correctResultStatus_ = value;
              }
              break;
            }
            // Tag 42 is (5 << 3) | 2; each occurrence is one complete span message.
            case 42: {
              // The list is allocated only on the first span, so a message without spans keeps the
              // shared empty list from initFields.
              if (!((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
                selectedAlternateSpans_ =
                  new ArrayList<ClientReportProto.SelectedAlternateSpan>();
                mutable_bitField0_ |= 0x00000010;
              }
              // Parses one nested span with the span type's PARSER and the same registry, then
              // appends it in stream order.
              selectedAlternateSpans_.add(input.readMessage(ClientReportProto.SelectedAlternateSpan.PARSER, extensionRegistry));
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Wraps the list unmodifiable even on failure, so the partial message handed to
        // Builder.mergeFrom cannot be altered through its getter.
        if (((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
          selectedAlternateSpans_ = Collections.unmodifiableList(selectedAlternateSpans_);
        }
        makeExtensionsImmutable();
      }
    }

    /**
     * All parse entry points of this type construct a new message through the stream constructor.
     */
    public static Parser<RecognitionQualityInfo> PARSER =
        new AbstractParser<RecognitionQualityInfo>() {
      public RecognitionQualityInfo parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new RecognitionQualityInfo(input, extensionRegistry);
      }
    };

    @Override
    public Parser<RecognitionQualityInfo> getParserForType() {
      return PARSER;
    }

    /**
     * Status enum with wire numbers 1 to 3; there is no constant for 0, and OK is the default.
     */
    public enum CorrectResultStatus
        implements Internal.EnumLite {
      OK(0, 1),
      UNAVAILABLE(1, 2),
      TOO_MANY_USER_CORRECTIONS(2, 3),
      ;

      public static final int OK_VALUE = 1;
      public static final int UNAVAILABLE_VALUE = 2;
      public static final int TOO_MANY_USER_CORRECTIONS_VALUE = 3;

      public final int getNumber() { return value; }

      /**
       * Returns null for any number other than 1, 2 or 3, for example 0 or 4.
       */
      public static CorrectResultStatus valueOf(int value) {
        switch (value) {
          case 1: return OK;
          case 2: return UNAVAILABLE;
          case 3: return TOO_MANY_USER_CORRECTIONS;
          default: return null;
        }
      }

      public static Internal.EnumLiteMap<CorrectResultStatus>
          internalGetValueMap() {
        return internalValueMap;
      }
      /**
       * Generic lookup that delegates to valueOf and inherits its null for unknown numbers.
       */
      private static Internal.EnumLiteMap<CorrectResultStatus>
          internalValueMap =
            new Internal.EnumLiteMap<CorrectResultStatus>() {
              public CorrectResultStatus findValueByNumber(int number) {
                return CorrectResultStatus.valueOf(number);
              }
            };

      private final int value;

      /**
       * Only value is stored; the index argument has no effect.
       */
      private CorrectResultStatus(int index, int value) {
        this.value = value;
      }
    }

    /**
     * Presence bits for the four optional fields: 0x01 correct index, 0x02 none correct, 0x04
     * correct result, 0x08 status; the list has no bit here.
     */
    private int bitField0_;
    public static final int CORRECT_INDEX_FIELD_NUMBER = 1;
    private int correctIndex_;
    public boolean hasCorrectIndex() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public int getCorrectIndex() {
      return correctIndex_;
    }

    public static final int NONE_CORRECT_FIELD_NUMBER = 2;
    private boolean noneCorrect_;
    public boolean hasNoneCorrect() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public boolean getNoneCorrect() {
      return noneCorrect_;
    }

    public static final int CORRECT_RESULT_FIELD_NUMBER = 3;
    private Object correctResult_;
    public boolean hasCorrectResult() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * Decodes stored bytes on demand and caches the String only when they are valid UTF-8.
     */
    public String getCorrectResult() {
      Object ref = correctResult_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          correctResult_ = s;
        }
        return s;
      }
    }
    /**
     * Encodes a stored String once and keeps the bytes in its place.
     */
    public ByteString
        getCorrectResultBytes() {
      Object ref = correctResult_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        correctResult_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int CORRECT_RESULT_STATUS_FIELD_NUMBER = 4;
    private RecognitionQualityInfo.CorrectResultStatus correctResultStatus_;
    public boolean hasCorrectResultStatus() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * Never null: the field starts at OK and the parser only assigns non-null constants.
     */
    public RecognitionQualityInfo.CorrectResultStatus getCorrectResultStatus() {
      return correctResultStatus_;
    }

    public static final int SELECTED_ALTERNATE_SPANS_FIELD_NUMBER = 5;
    private List<ClientReportProto.SelectedAlternateSpan> selectedAlternateSpans_;
    /**
     * Returns the stored list itself; every path that assigns it leaves an unmodifiable or empty
     * immutable list, so callers cannot change the message through it.
     */
    public List<ClientReportProto.SelectedAlternateSpan> getSelectedAlternateSpansList() {
      return selectedAlternateSpans_;
    }
    /**
     * Same list typed as the read-only interface; no copy is made.
     */
    public List<? extends ClientReportProto.SelectedAlternateSpanOrBuilder>
        getSelectedAlternateSpansOrBuilderList() {
      return selectedAlternateSpans_;
    }
    public int getSelectedAlternateSpansCount() {
      return selectedAlternateSpans_.size();
    }
    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to count - 1.
     */
    public ClientReportProto.SelectedAlternateSpan getSelectedAlternateSpans(int index) {
      return selectedAlternateSpans_.get(index);
    }
    public ClientReportProto.SelectedAlternateSpanOrBuilder getSelectedAlternateSpansOrBuilder(
        int index) {
      return selectedAlternateSpans_.get(index);
    }

    /**
     * Defaults: 0, false, empty text, OK and the shared empty list, so no getter returns null.
     */
    private void initFields() {
      correctIndex_ = 0;
      noneCorrect_ = false;
      correctResult_ = "";
      correctResultStatus_ = RecognitionQualityInfo.CorrectResultStatus.OK;
      selectedAlternateSpans_ = Collections.emptyList();
    }
    private byte memoizedIsInitialized = -1;
    /**
     * No required fields and no required nested fields, so this settles on true at the first call.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes the four optional fields in field order when present, then every span.
     */
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeInt32(1, correctIndex_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBool(2, noneCorrect_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeBytes(3, getCorrectResultBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        // The enum goes out as its wire number, for example TOO_MANY_USER_CORRECTIONS as 3.
        output.writeEnum(4, correctResultStatus_.getNumber());
      }
      // Each span is written as its own field 5 record, length-prefixed, in list order; an empty
      // list writes nothing.
      for (int i = 0; i < selectedAlternateSpans_.size(); i++) {
        output.writeMessage(5, selectedAlternateSpans_.get(i));
      }
    }

    private int memoizedSerializedSize = -1;
    /**
     * Adds each span's tag, length prefix and body; one span whose own size is 2 adds 1 + 1 + 2 =
     * 4 bytes.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeInt32Size(1, correctIndex_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeBoolSize(2, noneCorrect_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeBytesSize(3, getCorrectResultBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeEnumSize(4, correctResultStatus_.getNumber());
      }
      // Calls each span's getSerializedSize, which also memoizes that span's size for the
      // writeMessage calls in writeTo.
      for (int i = 0; i < selectedAlternateSpans_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(5, selectedAlternateSpans_.get(i));
      }
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Delegates Java serialization to the superclass's replacement object.
     */
    protected Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * Each overload delegates to PARSER; the registry versions pass extensions on to nested
     * parsing.
     */
    public static RecognitionQualityInfo parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static RecognitionQualityInfo parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static RecognitionQualityInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static RecognitionQualityInfo parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static RecognitionQualityInfo parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static RecognitionQualityInfo parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length and then exactly that many bytes as one message.
     */
    public static RecognitionQualityInfo parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static RecognitionQualityInfo parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static RecognitionQualityInfo parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static RecognitionQualityInfo parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * New builders start with defaults, no presence bits and the shared empty span list.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies the set fields and the spans of prototype through mergeFrom.
     */
    public static Builder newBuilder(RecognitionQualityInfo prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Mutable counterpart that copies the span list only when it must change it; bit 0x10 of its
     * bitField0_ means it owns a private ArrayList.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          RecognitionQualityInfo, Builder>
        implements RecognitionQualityInfoOrBuilder {
      private Builder() {
        maybeForceBuilderInitialization();
      }

      /**
       * Empty hook; nothing needs early setup for this builder.
       */
      private void maybeForceBuilderInitialization() {
      }

      private static Builder create() {
        return new Builder();
      }

      /**
       * Besides resetting each field, swaps in the shared empty list and clears 0x10, so the next
       * add allocates a fresh ArrayList.
       */
      public Builder clear() {
        super.clear();
        correctIndex_ = 0;
        bitField0_ = (bitField0_ & ~0x00000001);
        noneCorrect_ = false;
        bitField0_ = (bitField0_ & ~0x00000002);
        correctResult_ = "";
        bitField0_ = (bitField0_ & ~0x00000004);
        correctResultStatus_ = RecognitionQualityInfo.CorrectResultStatus.OK;
        bitField0_ = (bitField0_ & ~0x00000008);
        selectedAlternateSpans_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000010);
        return this;
      }

      /**
       * Snapshots through buildPartial, so the clone and the original may share the now-frozen
       * span list until either one changes it.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public RecognitionQualityInfo getDefaultInstanceForType() {
        return RecognitionQualityInfo.getDefaultInstance();
      }

      /**
       * isInitialized is always true for this type, so this never throws.
       */
      public RecognitionQualityInfo build() {
        RecognitionQualityInfo result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Copies scalar values and presence bits, then hands the span list to the message without
       * copying it.
       */
      public RecognitionQualityInfo buildPartial() {
        RecognitionQualityInfo result = new RecognitionQualityInfo(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.correctIndex_ = correctIndex_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.noneCorrect_ = noneCorrect_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.correctResult_ = correctResult_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.correctResultStatus_ = correctResultStatus_;
        // Tests the builder's own bits because 0x10 marks ownership; the owned list is frozen and
        // the bit cleared, so the message and builder share it and the next builder change copies
        // first.
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
          selectedAlternateSpans_ = Collections.unmodifiableList(selectedAlternateSpans_);
          bitField0_ = (bitField0_ & ~0x00000010);
        }
        result.selectedAlternateSpans_ = selectedAlternateSpans_;
        result.bitField0_ = to_bitField0_;
        return result;
      }

      /**
       * Scalars set in other overwrite; spans from other are appended after any already here.
       */
      public Builder mergeFrom(RecognitionQualityInfo other) {
        if (other == RecognitionQualityInfo.getDefaultInstance()) return this;
        if (other.hasCorrectIndex()) {
          setCorrectIndex(other.getCorrectIndex());
        }
        if (other.hasNoneCorrect()) {
          setNoneCorrect(other.getNoneCorrect());
        }
        if (other.hasCorrectResult()) {
          // The stored object moves across unchanged, so no UTF-8 conversion happens during merge.
          bitField0_ |= 0x00000004;
          correctResult_ = other.correctResult_;
        }
        if (other.hasCorrectResultStatus()) {
          setCorrectResultStatus(other.getCorrectResultStatus());
        }
        // An empty list in other leaves this builder's list and ownership bit untouched.
        if (!other.selectedAlternateSpans_.isEmpty()) {
          if (selectedAlternateSpans_.isEmpty()) {
            // With no spans here, other's immutable list is shared instead of copied and 0x10 is
            // cleared, so a later change copies it first.
            selectedAlternateSpans_ = other.selectedAlternateSpans_;
            bitField0_ = (bitField0_ & ~0x00000010);
          } else {
            // Otherwise the list is made private and other's spans appended: [a] merged with [b,
            // c] becomes [a, b, c].
            ensureSelectedAlternateSpansIsMutable();
            selectedAlternateSpans_.addAll(other.selectedAlternateSpans_);
          }
        }
        return this;
      }

      /**
       * Always true; nothing in this message is required.
       */
      public final boolean isInitialized() {
        return true;
      }

      /**
       * Merges a parsed message; on failure the spans and fields read so far are merged before the
       * exception is rethrown.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        RecognitionQualityInfo parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (RecognitionQualityInfo) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Bits 0x01 to 0x08 are presence bits; 0x10 is the list-ownership flag checked by
       * ensureSelectedAlternateSpansIsMutable.
       */
      private int bitField0_;

      private int correctIndex_;
      public boolean hasCorrectIndex() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      public int getCorrectIndex() {
        return correctIndex_;
      }
      /**
       * Any index, including negative values, is stored and marks the field present.
       */
      public Builder setCorrectIndex(int value) {
        bitField0_ |= 0x00000001;
        correctIndex_ = value;

        return this;
      }
      public Builder clearCorrectIndex() {
        bitField0_ = (bitField0_ & ~0x00000001);
        correctIndex_ = 0;

        return this;
      }

      private boolean noneCorrect_;
      public boolean hasNoneCorrect() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      public boolean getNoneCorrect() {
        return noneCorrect_;
      }
      /**
       * Setting false still marks the field present, so false is written on the wire.
       */
      public Builder setNoneCorrect(boolean value) {
        bitField0_ |= 0x00000002;
        noneCorrect_ = value;

        return this;
      }
      public Builder clearNoneCorrect() {
        bitField0_ = (bitField0_ & ~0x00000002);
        noneCorrect_ = false;

        return this;
      }

      private Object correctResult_ = "";
      public boolean hasCorrectResult() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * Caches the decoded text without a UTF-8 check, unlike the message getter.
       */
      public String getCorrectResult() {
        Object ref = correctResult_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
            correctResult_ = s;
            return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getCorrectResultBytes() {
        Object ref = correctResult_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8((String) ref);
          correctResult_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Null is refused before any state changes.
       */
      public Builder setCorrectResult(
          String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000004;
        correctResult_ = value;

        return this;
      }
      /**
       * Restores the default instance's empty text and drops bit 0x04.
       */
      public Builder clearCorrectResult() {
        bitField0_ = (bitField0_ & ~0x00000004);
        correctResult_ = getDefaultInstance().getCorrectResult();
        return this;
      }
      /**
       * Keeps the given bytes as they are, with no UTF-8 validation.
       */
      public Builder setCorrectResultBytes(
          ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000004;
        correctResult_ = value;

        return this;
      }

      private RecognitionQualityInfo.CorrectResultStatus correctResultStatus_ = RecognitionQualityInfo.CorrectResultStatus.OK;
      public boolean hasCorrectResultStatus() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      public RecognitionQualityInfo.CorrectResultStatus getCorrectResultStatus() {
        return correctResultStatus_;
      }
      /**
       * Null is refused because the serializers read getNumber from the stored constant.
       */
      public Builder setCorrectResultStatus(RecognitionQualityInfo.CorrectResultStatus value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000008;
        correctResultStatus_ = value;

        return this;
      }
      /**
       * Restores OK, the first declared constant, and drops bit 0x08.
       */
      public Builder clearCorrectResultStatus() {
        bitField0_ = (bitField0_ & ~0x00000008);
        correctResultStatus_ = RecognitionQualityInfo.CorrectResultStatus.OK;

        return this;
      }

      /**
       * Starts as the shared immutable empty list; it is never modified in place until
       * ensureSelectedAlternateSpansIsMutable copies it.
       */
      private List<ClientReportProto.SelectedAlternateSpan> selectedAlternateSpans_ =
        Collections.emptyList();
      /**
       * Copy-on-write step: when the builder does not own the list (bit 0x10 clear), copies it
       * into a new ArrayList and sets the bit; every mutator calls this first.
       */
      private void ensureSelectedAlternateSpansIsMutable() {
        if (!((bitField0_ & 0x00000010) == 0x00000010)) {
          selectedAlternateSpans_ = new ArrayList<ClientReportProto.SelectedAlternateSpan>(selectedAlternateSpans_);
          bitField0_ |= 0x00000010;
         }
      }

      /**
       * An unmodifiable view over the live list, so later adds on this builder show through a view
       * taken earlier.
       */
      public List<ClientReportProto.SelectedAlternateSpan> getSelectedAlternateSpansList() {
        return Collections.unmodifiableList(selectedAlternateSpans_);
      }
      /**
       * Reads the current list without copying it.
       */
      public int getSelectedAlternateSpansCount() {
        return selectedAlternateSpans_.size();
      }
      public ClientReportProto.SelectedAlternateSpan getSelectedAlternateSpans(int index) {
        return selectedAlternateSpans_.get(index);
      }
      /**
       * Replaces the span at index, which must already exist, or List.set throws
       * IndexOutOfBoundsException.
       */
      public Builder setSelectedAlternateSpans(
          int index, ClientReportProto.SelectedAlternateSpan value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSelectedAlternateSpansIsMutable();
        selectedAlternateSpans_.set(index, value);

        return this;
      }
      /**
       * Builds the span first; span build never fails because spans have no required fields.
       */
      public Builder setSelectedAlternateSpans(
          int index, ClientReportProto.SelectedAlternateSpan.Builder builderForValue) {
        ensureSelectedAlternateSpansIsMutable();
        selectedAlternateSpans_.set(index, builderForValue.build());

        return this;
      }
      /**
       * Appends at the end; null is refused before the list is copied.
       */
      public Builder addSelectedAlternateSpans(ClientReportProto.SelectedAlternateSpan value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSelectedAlternateSpansIsMutable();
        selectedAlternateSpans_.add(value);

        return this;
      }
      /**
       * Inserts at index, shifting later spans right; index may equal the count to append.
       */
      public Builder addSelectedAlternateSpans(
          int index, ClientReportProto.SelectedAlternateSpan value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureSelectedAlternateSpansIsMutable();
        selectedAlternateSpans_.add(index, value);

        return this;
      }
      /**
       * Builds the given span builder and appends the result; later changes to that builder do not
       * affect this list.
       */
      public Builder addSelectedAlternateSpans(
          ClientReportProto.SelectedAlternateSpan.Builder builderForValue) {
        ensureSelectedAlternateSpansIsMutable();
        selectedAlternateSpans_.add(builderForValue.build());

        return this;
      }
      /**
       * Builds then inserts at index, with the same bounds as List.add(int, E).
       */
      public Builder addSelectedAlternateSpans(
          int index, ClientReportProto.SelectedAlternateSpan.Builder builderForValue) {
        ensureSelectedAlternateSpansIsMutable();
        selectedAlternateSpans_.add(index, builderForValue.build());

        return this;
      }
      /**
       * Makes the list private, then lets the parent Builder copy each element of values into it
       * in iteration order.
       */
      public Builder addAllSelectedAlternateSpans(
          Iterable<? extends ClientReportProto.SelectedAlternateSpan> values) {
        ensureSelectedAlternateSpansIsMutable();
        super.addAll(values, selectedAlternateSpans_);

        return this;
      }
      /**
       * Drops all spans by swapping in the shared empty list and clearing ownership, without
       * touching any list a built message holds.
       */
      public Builder clearSelectedAlternateSpans() {
        selectedAlternateSpans_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000010);

        return this;
      }
      /**
       * Copies first if shared, so a message that received this list earlier keeps all its spans.
       */
      public Builder removeSelectedAlternateSpans(int index) {
        ensureSelectedAlternateSpansIsMutable();
        selectedAlternateSpans_.remove(index);

        return this;
      }
    }
    static {
      // Creates the shared default instance and gives it the field defaults, including the empty
      // span list.
      defaultInstance = new RecognitionQualityInfo(true);
      defaultInstance.initFields();
    }
  }

  /**
   * Read-only view shared by MobileInfo and its Builder over its four optional fields.
   */
  public interface MobileInfoOrBuilder
      extends MessageLiteOrBuilder {

    boolean hasCellIdStatus();
    MobileInfo.CellIdStatus getCellIdStatus();

    boolean hasSignalStrength();
    int getSignalStrength();

    boolean hasBandwidth();
    float getBandwidth();

    boolean hasNetworkType();
    MobileInfo.NetworkType getNetworkType();
  }
  /**
   * Immutable message with two enums, an int32 and a float; bits 0x01 to 0x08 of bitField0_ mark
   * presence in field order.
   */
  public static final class MobileInfo extends
      GeneratedMessageLite
      implements MobileInfoOrBuilder {

    /**
     * Target of Builder.buildPartial, which fills every field afterwards.
     */
    private MobileInfo(GeneratedMessageLite.Builder builder) {
      super(builder);
    }
    /**
     * Only the static block uses this, following it with initFields.
     */
    private MobileInfo(boolean noInit) {}

    private static final MobileInfo defaultInstance;
    public static MobileInfo getDefaultInstance() {
      return defaultInstance;
    }

    public MobileInfo getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Reads tags until end of input; each recognized field overwrites an earlier value of the same
     * field.
     */
    private MobileInfo(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      initFields();
      boolean done = false;
      try {
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(input, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 8 is field 1 as a varint enum number; numbers other than 1 and 2 are dropped
            // without setting presence.
            case 8: {
              int rawValue = input.readEnum();
              MobileInfo.CellIdStatus value =
                  MobileInfo.CellIdStatus.valueOf(rawValue);
              if (value != null) {
                bitField0_ |= 0x00000001;
                cellIdStatus_ = value;
              }
              break;
            }
            // Tag 16 is field 2 as a varint; negative values arrive as 10-byte varints and read
            // back unchanged.
            case 16: {
              bitField0_ |= 0x00000002;
              signalStrength_ = input.readInt32();
              break;
            }
            // Tag 29 is (3 << 3) | 5, field 3 as fixed 32 bits, read as a 4-byte IEEE float.
            case 29: {
              bitField0_ |= 0x00000004;
              bandwidth_ = input.readFloat();
              break;
            }
            // Tag 32 is (4 << 3) | 0; numbers outside 1 to 7 are dropped and leave the network
            // type unset.
            case 32: {
              int rawValue = input.readEnum();
              MobileInfo.NetworkType value =
                  MobileInfo.NetworkType.valueOf(rawValue);
              if (value != null) {
                bitField0_ |= 0x00000008;
                networkType_ = value;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Hands the partial message to the caller through the exception.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        makeExtensionsImmutable();
      }
    }

    /**
     * Entry point for every parse of this type; it builds a fresh message each call.
     */
    public static Parser<MobileInfo> PARSER =
        new AbstractParser<MobileInfo>() {
      public MobileInfo parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new MobileInfo(input, extensionRegistry);
      }
    };

    @Override
    public Parser<MobileInfo> getParserForType() {
      return PARSER;
    }

    /**
     * Two-constant enum with wire numbers 1 and 2; SAME is the default.
     */
    public enum CellIdStatus
        implements Internal.EnumLite {
      SAME(0, 1),
      CHANGED(1, 2),
      ;

      public static final int SAME_VALUE = 1;
      public static final int CHANGED_VALUE = 2;

      public final int getNumber() { return value; }

      /**
       * Any number except 1 or 2 returns null, which the parser treats as absent.
       */
      public static CellIdStatus valueOf(int value) {
        switch (value) {
          case 1: return SAME;
          case 2: return CHANGED;
          default: return null;
        }
      }

      public static Internal.EnumLiteMap<CellIdStatus>
          internalGetValueMap() {
        return internalValueMap;
      }
      private static Internal.EnumLiteMap<CellIdStatus>
          internalValueMap =
            new Internal.EnumLiteMap<CellIdStatus>() {
              public CellIdStatus findValueByNumber(int number) {
                return CellIdStatus.valueOf(number);
              }
            };

      private final int value;

      private CellIdStatus(int index, int value) {
        this.value = value;
      }
    }

    /**
     * Seven constants with wire numbers 1 to 7 in declaration order; WIFI, number 1, is the
     * default.
     */
    public enum NetworkType
        implements Internal.EnumLite {
      WIFI(0, 1),
      EDGE(1, 2),
      THREE_G(2, 3),
      GPRS(3, 4),
      CDMA(4, 5),
      CELLULAR(5, 6),
      WIRED(6, 7),
      ;

      public static final int WIFI_VALUE = 1;
      public static final int EDGE_VALUE = 2;
      public static final int THREE_G_VALUE = 3;
      public static final int GPRS_VALUE = 4;
      public static final int CDMA_VALUE = 5;
      public static final int CELLULAR_VALUE = 6;
      public static final int WIRED_VALUE = 7;

      public final int getNumber() { return value; }

      /**
       * Numbers outside 1 to 7, including 0, return null.
       */
      public static NetworkType valueOf(int value) {
        switch (value) {
          case 1: return WIFI;
          case 2: return EDGE;
          case 3: return THREE_G;
          case 4: return GPRS;
          case 5: return CDMA;
          case 6: return CELLULAR;
          case 7: return WIRED;
          default: return null;
        }
      }

      public static Internal.EnumLiteMap<NetworkType>
          internalGetValueMap() {
        return internalValueMap;
      }
      private static Internal.EnumLiteMap<NetworkType>
          internalValueMap =
            new Internal.EnumLiteMap<NetworkType>() {
              public NetworkType findValueByNumber(int number) {
                return NetworkType.valueOf(number);
              }
            };

      private final int value;

      /**
       * The index argument is unused; getNumber returns value.
       */
      private NetworkType(int index, int value) {
        this.value = value;
      }
    }

    /**
     * Presence bits: 0x01 cell id status, 0x02 signal strength, 0x04 bandwidth, 0x08 network type.
     */
    private int bitField0_;
    public static final int CELL_ID_STATUS_FIELD_NUMBER = 1;
    private MobileInfo.CellIdStatus cellIdStatus_;
    public boolean hasCellIdStatus() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public MobileInfo.CellIdStatus getCellIdStatus() {
      return cellIdStatus_;
    }

    public static final int SIGNAL_STRENGTH_FIELD_NUMBER = 2;
    private int signalStrength_;
    public boolean hasSignalStrength() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public int getSignalStrength() {
      return signalStrength_;
    }

    public static final int BANDWIDTH_FIELD_NUMBER = 3;
    private float bandwidth_;
    public boolean hasBandwidth() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * Returns 0F when the field is absent; use hasBandwidth to tell that apart from a real zero.
     */
    public float getBandwidth() {
      return bandwidth_;
    }

    public static final int NETWORK_TYPE_FIELD_NUMBER = 4;
    private MobileInfo.NetworkType networkType_;
    public boolean hasNetworkType() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public MobileInfo.NetworkType getNetworkType() {
      return networkType_;
    }

    /**
     * Defaults: SAME, 0, 0F and WIFI; the enum fields are never null.
     */
    private void initFields() {
      cellIdStatus_ = MobileInfo.CellIdStatus.SAME;
      signalStrength_ = 0;
      bandwidth_ = 0F;
      networkType_ = MobileInfo.NetworkType.WIFI;
    }
    private byte memoizedIsInitialized = -1;
    /**
     * Nothing here is required, so the memoized answer is always true.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes each present field in field order; enums go out as their wire numbers.
     */
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeEnum(1, cellIdStatus_.getNumber());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt32(2, signalStrength_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        // A float is always 4 bytes after its tag, whatever its value.
        output.writeFloat(3, bandwidth_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeEnum(4, networkType_.getNumber());
      }
    }

    private int memoizedSerializedSize = -1;
    /**
     * Example: CHANGED as cell id status (tag 1 byte + varint 1 byte = 2) plus a bandwidth (1 + 4
     * = 5) gives 7 bytes.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeEnumSize(1, cellIdStatus_.getNumber());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeInt32Size(2, signalStrength_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeFloatSize(3, bandwidth_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeEnumSize(4, networkType_.getNumber());
      }
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Java serialization uses the superclass's replacement object.
     */
    protected Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * All overloads delegate to PARSER; this message has no extensions of its own.
     */
    public static MobileInfo parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static MobileInfo parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static MobileInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static MobileInfo parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static MobileInfo parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static MobileInfo parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix, then the message of that length.
     */
    public static MobileInfo parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static MobileInfo parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static MobileInfo parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static MobileInfo parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Field number that MobileInfo occupies inside ClientReport when carried as an extension.
     */
    public static final int MOBILE_INFO_FIELD_NUMBER = 11;
    /**
     * Extension handle for reading and writing a MobileInfo inside ClientReport; it is final but
     * assigned only in the static block below.
     */
    public static final GeneratedMessageLite.GeneratedExtension<
        ClientReportProto.ClientReport,
        ClientReportProto.MobileInfo> mobileInfo;

    /**
     * Starts from the defaults with no presence bits set.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(MobileInfo prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Mutable counterpart with its own values and presence bits; buildPartial snapshots them.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          MobileInfo, Builder>
        implements MobileInfoOrBuilder {
      private Builder() {
        maybeForceBuilderInitialization();
      }

      /**
       * Empty hook; nothing to prepare.
       */
      private void maybeForceBuilderInitialization() {
      }

      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets all four values and clears their presence bits.
       */
      public Builder clear() {
        super.clear();
        cellIdStatus_ = MobileInfo.CellIdStatus.SAME;
        bitField0_ = (bitField0_ & ~0x00000001);
        signalStrength_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        bandwidth_ = 0F;
        bitField0_ = (bitField0_ & ~0x00000004);
        networkType_ = MobileInfo.NetworkType.WIFI;
        bitField0_ = (bitField0_ & ~0x00000008);
        return this;
      }

      /**
       * Copies through a built snapshot; every field here is a primitive or an enum constant.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public MobileInfo getDefaultInstanceForType() {
        return MobileInfo.getDefaultInstance();
      }

      /**
       * Validation cannot fail for this type, so this behaves like buildPartial.
       */
      public MobileInfo build() {
        MobileInfo result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Values are copied unconditionally; presence bits are copied one by one, so unset fields
       * carry their defaults.
       */
      public MobileInfo buildPartial() {
        MobileInfo result = new MobileInfo(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.cellIdStatus_ = cellIdStatus_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.signalStrength_ = signalStrength_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.bandwidth_ = bandwidth_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.networkType_ = networkType_;
        result.bitField0_ = to_bitField0_;
        return result;
      }

      /**
       * Only fields present in other overwrite this builder; merging the default instance is a
       * no-op.
       */
      public Builder mergeFrom(MobileInfo other) {
        if (other == MobileInfo.getDefaultInstance()) return this;
        if (other.hasCellIdStatus()) {
          setCellIdStatus(other.getCellIdStatus());
        }
        if (other.hasSignalStrength()) {
          setSignalStrength(other.getSignalStrength());
        }
        if (other.hasBandwidth()) {
          setBandwidth(other.getBandwidth());
        }
        if (other.hasNetworkType()) {
          setNetworkType(other.getNetworkType());
        }
        return this;
      }

      /**
       * Always true; MobileInfo has no required fields.
       */
      public final boolean isInitialized() {
        return true;
      }

      /**
       * Merges what the stream yields, including the part read before a parse failure, then
       * rethrows.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        MobileInfo parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (MobileInfo) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      private int bitField0_;

      private MobileInfo.CellIdStatus cellIdStatus_ = MobileInfo.CellIdStatus.SAME;
      public boolean hasCellIdStatus() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      public MobileInfo.CellIdStatus getCellIdStatus() {
        return cellIdStatus_;
      }
      /**
       * Null is refused because writing needs the constant's wire number.
       */
      public Builder setCellIdStatus(MobileInfo.CellIdStatus value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        cellIdStatus_ = value;

        return this;
      }
      /**
       * Drops the presence bit and restores SAME.
       */
      public Builder clearCellIdStatus() {
        bitField0_ = (bitField0_ & ~0x00000001);
        cellIdStatus_ = MobileInfo.CellIdStatus.SAME;

        return this;
      }

      private int signalStrength_;
      public boolean hasSignalStrength() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      public int getSignalStrength() {
        return signalStrength_;
      }
      /**
       * Any int is stored; 0 set explicitly still counts as present.
       */
      public Builder setSignalStrength(int value) {
        bitField0_ |= 0x00000002;
        signalStrength_ = value;

        return this;
      }
      public Builder clearSignalStrength() {
        bitField0_ = (bitField0_ & ~0x00000002);
        signalStrength_ = 0;

        return this;
      }

      private float bandwidth_;
      public boolean hasBandwidth() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      public float getBandwidth() {
        return bandwidth_;
      }
      /**
       * Any float is stored as given, including NaN or negative values.
       */
      public Builder setBandwidth(float value) {
        bitField0_ |= 0x00000004;
        bandwidth_ = value;

        return this;
      }
      public Builder clearBandwidth() {
        bitField0_ = (bitField0_ & ~0x00000004);
        bandwidth_ = 0F;

        return this;
      }

      private MobileInfo.NetworkType networkType_ = MobileInfo.NetworkType.WIFI;
      public boolean hasNetworkType() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      public MobileInfo.NetworkType getNetworkType() {
        return networkType_;
      }
      /**
       * Null is refused, as for the other enum field.
       */
      public Builder setNetworkType(MobileInfo.NetworkType value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000008;
        networkType_ = value;

        return this;
      }
      /**
       * Restores WIFI and drops bit 0x08.
       */
      public Builder clearNetworkType() {
        bitField0_ = (bitField0_ & ~0x00000008);
        networkType_ = MobileInfo.NetworkType.WIFI;

        return this;
      }
    }
    static {
      // Creates the shared default instance before the extension below is built from it.
      defaultInstance = new MobileInfo(true);
      defaultInstance.initFields();
      // Registered only after the default instance exists, since the extension captures it.
      mobileInfo = GeneratedMessageLite.newSingularGeneratedExtension(
          ClientReportProto.ClientReport.getDefaultInstance(),
          ClientReportProto.MobileInfo.getDefaultInstance(),
          ClientReportProto.MobileInfo.getDefaultInstance(),
          null,
          11,
          WireFormat.FieldType.MESSAGE);
    }
  }

  /**
   * Read-only view over AudioInputInfo's single optional enum field.
   */
  public interface AudioInputInfoOrBuilder
      extends MessageLiteOrBuilder {

    boolean hasEndpointTriggerType();
    AudioInputInfo.EndpointTriggerType getEndpointTriggerType();
  }
  /**
   * Immutable message with one optional enum field tracked by bit 0x01.
   */
  public static final class AudioInputInfo extends
      GeneratedMessageLite
      implements AudioInputInfoOrBuilder {

    /**
     * Target of Builder.buildPartial.
     */
    private AudioInputInfo(GeneratedMessageLite.Builder builder) {
      super(builder);
    }
    /**
     * Used only by the static block, which calls initFields right after.
     */
    private AudioInputInfo(boolean noInit) {}

    private static final AudioInputInfo defaultInstance;
    public static AudioInputInfo getDefaultInstance() {
      return defaultInstance;
    }

    public AudioInputInfo getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Reads tags until end of input; only tag 8 is known, everything else is handed to
     * parseUnknownField.
     */
    private AudioInputInfo(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      initFields();
      boolean done = false;
      try {
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(input, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 8 is field 1 as a varint enum number; numbers outside 1 to 6 are dropped and
            // leave the field unset.
            case 8: {
              int rawValue = input.readEnum();
              AudioInputInfo.EndpointTriggerType value =
                  AudioInputInfo.EndpointTriggerType.valueOf(rawValue);
              if (value != null) {
                bitField0_ |= 0x00000001;
                endpointTriggerType_ = value;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Passes the partial message along with the exception.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        makeExtensionsImmutable();
      }
    }

    /**
     * Parse entry point for this type; each call constructs a new message.
     */
    public static Parser<AudioInputInfo> PARSER =
        new AbstractParser<AudioInputInfo>() {
      public AudioInputInfo parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new AudioInputInfo(input, extensionRegistry);
      }
    };

    @Override
    public Parser<AudioInputInfo> getParserForType() {
      return PARSER;
    }

    /**
     * Six constants with wire numbers 1 to 6 in declaration order; TIMEOUT, number 1, is the
     * default.
     */
    public enum EndpointTriggerType
        implements Internal.EnumLite {
      TIMEOUT(0, 1),
      PUSH_AND_HOLD(1, 2),
      AUDIO(2, 3),
      GESTURE(3, 4),
      TAP_TO_END(4, 5),
      SERVER_AUDIO(5, 6),
      ;

      public static final int TIMEOUT_VALUE = 1;
      public static final int PUSH_AND_HOLD_VALUE = 2;
      public static final int AUDIO_VALUE = 3;
      public static final int GESTURE_VALUE = 4;
      public static final int TAP_TO_END_VALUE = 5;
      public static final int SERVER_AUDIO_VALUE = 6;

      public final int getNumber() { return value; }

      /**
       * Any number outside 1 to 6 returns null, for example 0 or 7.
       */
      public static EndpointTriggerType valueOf(int value) {
        switch (value) {
          case 1: return TIMEOUT;
          case 2: return PUSH_AND_HOLD;
          case 3: return AUDIO;
          case 4: return GESTURE;
          case 5: return TAP_TO_END;
          case 6: return SERVER_AUDIO;
          default: return null;
        }
      }

      public static Internal.EnumLiteMap<EndpointTriggerType>
          internalGetValueMap() {
        return internalValueMap;
      }
      private static Internal.EnumLiteMap<EndpointTriggerType>
          internalValueMap =
            new Internal.EnumLiteMap<EndpointTriggerType>() {
              public EndpointTriggerType findValueByNumber(int number) {
                return EndpointTriggerType.valueOf(number);
              }
            };

      private final int value;

      /**
       * Only value is kept; index has no effect.
       */
      private EndpointTriggerType(int index, int value) {
        this.value = value;
      }
    }

    private int bitField0_;
    public static final int ENDPOINT_TRIGGER_TYPE_FIELD_NUMBER = 1;
    private AudioInputInfo.EndpointTriggerType endpointTriggerType_;
    public boolean hasEndpointTriggerType() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public AudioInputInfo.EndpointTriggerType getEndpointTriggerType() {
      return endpointTriggerType_;
    }

    /**
     * TIMEOUT is returned by the getter whenever the field is absent.
     */
    private void initFields() {
      endpointTriggerType_ = AudioInputInfo.EndpointTriggerType.TIMEOUT;
    }
    private byte memoizedIsInitialized = -1;
    /**
     * No required fields, so this settles on true.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes the enum only when bit 0x01 is set.
     */
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeEnum(1, endpointTriggerType_.getNumber());
      }
    }

    private int memoizedSerializedSize = -1;
    /**
     * A present field costs 2 bytes for any of the six constants, since each wire number fits one
     * varint byte; an absent one costs 0.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeEnumSize(1, endpointTriggerType_.getNumber());
      }
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Java serialization is delegated to the superclass.
     */
    protected Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * Every overload feeds its input to PARSER.
     */
    public static AudioInputInfo parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static AudioInputInfo parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static AudioInputInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static AudioInputInfo parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static AudioInputInfo parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static AudioInputInfo parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Expects a varint length prefix before the message bytes.
     */
    public static AudioInputInfo parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static AudioInputInfo parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static AudioInputInfo parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static AudioInputInfo parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Field number this message occupies inside ClientReport as an extension.
     */
    public static final int AUDIO_INPUT_INFO_FIELD_NUMBER = 10;
    /**
     * Extension handle for an AudioInputInfo inside ClientReport, assigned in the static block
     * once the default instance exists.
     */
    public static final GeneratedMessageLite.GeneratedExtension<
        ClientReportProto.ClientReport,
        ClientReportProto.AudioInputInfo> audioInputInfo;

    /**
     * Starts with TIMEOUT and the presence bit clear.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(AudioInputInfo prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Mutable counterpart holding one enum value and one presence bit.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          AudioInputInfo, Builder>
        implements AudioInputInfoOrBuilder {
      private Builder() {
        maybeForceBuilderInitialization();
      }

      /**
       * Empty hook with nothing to prepare.
       */
      private void maybeForceBuilderInitialization() {
      }

      private static Builder create() {
        return new Builder();
      }

      /**
       * Restores TIMEOUT and clears the presence bit.
       */
      public Builder clear() {
        super.clear();
        endpointTriggerType_ = AudioInputInfo.EndpointTriggerType.TIMEOUT;
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
      }

      /**
       * Copies through a built snapshot.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public AudioInputInfo getDefaultInstanceForType() {
        return AudioInputInfo.getDefaultInstance();
      }

      /**
       * Cannot fail validation, as isInitialized is always true.
       */
      public AudioInputInfo build() {
        AudioInputInfo result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Copies the value unconditionally and the presence bit only when set.
       */
      public AudioInputInfo buildPartial() {
        AudioInputInfo result = new AudioInputInfo(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.endpointTriggerType_ = endpointTriggerType_;
        result.bitField0_ = to_bitField0_;
        return result;
      }

      /**
       * Takes other's value only when other has it set.
       */
      public Builder mergeFrom(AudioInputInfo other) {
        if (other == AudioInputInfo.getDefaultInstance()) return this;
        if (other.hasEndpointTriggerType()) {
          setEndpointTriggerType(other.getEndpointTriggerType());
        }
        return this;
      }

      /**
       * Always true for this type.
       */
      public final boolean isInitialized() {
        return true;
      }

      /**
       * Merges the parsed or partially parsed message, then lets any parse exception propagate.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        AudioInputInfo parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (AudioInputInfo) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      private int bitField0_;

      private AudioInputInfo.EndpointTriggerType endpointTriggerType_ = AudioInputInfo.EndpointTriggerType.TIMEOUT;
      public boolean hasEndpointTriggerType() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      public AudioInputInfo.EndpointTriggerType getEndpointTriggerType() {
        return endpointTriggerType_;
      }
      /**
       * Null is refused before the presence bit changes.
       */
      public Builder setEndpointTriggerType(AudioInputInfo.EndpointTriggerType value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        endpointTriggerType_ = value;

        return this;
      }
      /**
       * Drops bit 0x01 and restores TIMEOUT.
       */
      public Builder clearEndpointTriggerType() {
        bitField0_ = (bitField0_ & ~0x00000001);
        endpointTriggerType_ = AudioInputInfo.EndpointTriggerType.TIMEOUT;

        return this;
      }
    }
    static {
      // Creates the shared default instance, which the extension built next needs.
      defaultInstance = new AudioInputInfo(true);
      defaultInstance.initFields();
      // Registered only after the default instance exists, since the extension captures it.
      audioInputInfo = GeneratedMessageLite.newSingularGeneratedExtension(
          ClientReportProto.ClientReport.getDefaultInstance(),
          ClientReportProto.AudioInputInfo.getDefaultInstance(),
          ClientReportProto.AudioInputInfo.getDefaultInstance(),
          null,
          10,
          WireFormat.FieldType.MESSAGE);
    }
  }

  /**
   * Read-only view over ClientReport's eight declared fields; through ExtendableMessageOrBuilder
   * it also exposes the extension accessors used for fields 10 and 11.
   */
  public interface ClientReportOrBuilder
      extends GeneratedMessageLite.
          ExtendableMessageOrBuilder<ClientReport> {

    boolean hasClientPerceivedRequestStatus();
    ClientReportProto.ClientReport.ClientPerceivedRequestStatus getClientPerceivedRequestStatus();

    boolean hasClientSideError();
    int getClientSideError();

    boolean hasRequestAckLatencyMs();
    int getRequestAckLatencyMs();

    boolean hasUserPerceivedLatencyMs();
    int getUserPerceivedLatencyMs();

    boolean hasSelectedNbestIndex();
    int getSelectedNbestIndex();

    boolean hasTotalLatencyMs();
    int getTotalLatencyMs();

    boolean hasInProgressResultLatencyMs();
    int getInProgressResultLatencyMs();

    boolean hasRecognitionQualityInfo();
    ClientReportProto.RecognitionQualityInfo getRecognitionQualityInfo();
  }
  /**
   * Top-level extendable message: seven scalar fields, a nested RecognitionQualityInfo at field
   * 12, and extension values kept by the parent class.
   */
  public static final class ClientReport extends
      GeneratedMessageLite.
          ExtendableMessage<ClientReport>
      implements ClientReportOrBuilder {

    /**
     * Receives the builder so the parent class can take over the builder's extension values as
     * well.
     */
    private ClientReport(GeneratedMessageLite.ExtendableBuilder<ClientReport, ?> builder) {
      super(builder);
    }
    /**
     * Used only for the shared default instance.
     */
    private ClientReport(boolean noInit) {}

    private static final ClientReport defaultInstance;
    public static ClientReport getDefaultInstance() {
      return defaultInstance;
    }

    public ClientReport getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Reads tags until end of input; known fields fill members and set presence bits, and the rest
     * go to the parent.
     */
    private ClientReport(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      initFields();
      boolean done = false;
      try {
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // For an extendable message the parent's parseUnknownField receives the registry, so
            // registered extensions such as fields 10 and 11 can be read as typed values.
            default: {
              if (!parseUnknownField(input, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 8 is field 1 as a varint; numbers with no constant, such as 8 to 19, are dropped
            // and leave the status unset.
            case 8: {
              int rawValue = input.readEnum();
              ClientReportProto.ClientReport.ClientPerceivedRequestStatus value =
                  ClientReportProto.ClientReport.ClientPerceivedRequestStatus.valueOf(rawValue);
              if (value != null) {
                bitField0_ |= 0x00000001;
                clientPerceivedRequestStatus_ = value;
              }
              break;
            }
            // Tag 16 is field 2 as a varint int32.
            case 16: {
              bitField0_ |= 0x00000002;
              clientSideError_ = input.readInt32();
              break;
            }
            // Tag 24 is field 3 as a varint int32.
            case 24: {
              bitField0_ |= 0x00000004;
              requestAckLatencyMs_ = input.readInt32();
              break;
            }
            // Tag 32 is field 4 as a varint int32.
            case 32: {
              bitField0_ |= 0x00000008;
              userPerceivedLatencyMs_ = input.readInt32();
              break;
            }
            // Tag 40 is (5 << 3) | 0, field 5 as a varint int32.
            case 40: {
              bitField0_ |= 0x00000010;
              selectedNbestIndex_ = input.readInt32();
              break;
            }
            // Tag 48 is field 6 as a varint int32.
            case 48: {
              bitField0_ |= 0x00000020;
              totalLatencyMs_ = input.readInt32();
              break;
            }
            // Tag 56 is (7 << 3) | 0, field 7 as a varint int32.
            case 56: {
              bitField0_ |= 0x00000040;
              inProgressResultLatencyMs_ = input.readInt32();
              break;
            }
            // Tag 98 is (12 << 3) | 2, the nested quality info, length-delimited.
            case 98: {
              ClientReportProto.RecognitionQualityInfo.Builder subBuilder = null;
              // If field 12 already appeared, the new occurrence is merged into the earlier one
              // instead of replacing it, so scalars from both survive and their span lists
              // concatenate.
              if (((bitField0_ & 0x00000080) == 0x00000080)) {
                subBuilder = recognitionQualityInfo_.toBuilder();
              }
              recognitionQualityInfo_ = input.readMessage(ClientReportProto.RecognitionQualityInfo.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(recognitionQualityInfo_);
                recognitionQualityInfo_ = subBuilder.buildPartial();
              }
              // Set after the merge check, so the first occurrence skips merging and later ones
              // see the bit.
              bitField0_ |= 0x00000080;
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // The partial report, including extensions read so far, travels with the exception.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Freezes the extension values gathered during the parse, whether it succeeded or not.
        makeExtensionsImmutable();
      }
    }

    /**
     * Parse entry point for reports; pass a registry holding both extensions to get them as typed
     * values.
     */
    public static Parser<ClientReport> PARSER =
        new AbstractParser<ClientReport>() {
      public ClientReport parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new ClientReport(input, extensionRegistry);
      }
    };

    @Override
    public Parser<ClientReport> getParserForType() {
      return PARSER;
    }

    /**
     * Status enum with wire numbers 0 to 7 and a gap before CLIENT_SIDE_ERROR at 20;
     * NO_CLIENT_ERROR, number 0, is the default.
     */
    public enum ClientPerceivedRequestStatus
        implements Internal.EnumLite {
      NO_CLIENT_ERROR(0, 0),
      BAD_RESPONSE(1, 1),
      REQUEST_CANCELED(2, 2),
      INVALID_SESSION_DEPRECATED(3, 3),
      REQUEST_TIMEOUT(4, 4),
      NETWORK_CONNECTIVITY_ERROR(5, 5),
      TCP_CONNECTION_FAILURE(6, 6),
      CREATE_CONNECTION_FAILURE(7, 7),
      /**
       * Declared ninth, so its index is 8, but it is written and read as 20.
       */
      CLIENT_SIDE_ERROR(8, 20),
      ;

      public static final int NO_CLIENT_ERROR_VALUE = 0;
      public static final int BAD_RESPONSE_VALUE = 1;
      public static final int REQUEST_CANCELED_VALUE = 2;
      public static final int INVALID_SESSION_DEPRECATED_VALUE = 3;
      public static final int REQUEST_TIMEOUT_VALUE = 4;
      public static final int NETWORK_CONNECTIVITY_ERROR_VALUE = 5;
      public static final int TCP_CONNECTION_FAILURE_VALUE = 6;
      public static final int CREATE_CONNECTION_FAILURE_VALUE = 7;
      public static final int CLIENT_SIDE_ERROR_VALUE = 20;

      public final int getNumber() { return value; }

      /**
       * Numbers 0 to 7 and 20 map to constants; anything else, such as 8 or 19, returns null.
       */
      public static ClientPerceivedRequestStatus valueOf(int value) {
        switch (value) {
          case 0: return NO_CLIENT_ERROR;
          case 1: return BAD_RESPONSE;
          case 2: return REQUEST_CANCELED;
          case 3: return INVALID_SESSION_DEPRECATED;
          case 4: return REQUEST_TIMEOUT;
          case 5: return NETWORK_CONNECTIVITY_ERROR;
          case 6: return TCP_CONNECTION_FAILURE;
          case 7: return CREATE_CONNECTION_FAILURE;
          case 20: return CLIENT_SIDE_ERROR;
          default: return null;
        }
      }

      public static Internal.EnumLiteMap<ClientPerceivedRequestStatus>
          internalGetValueMap() {
        return internalValueMap;
      }
      /**
       * Lookup that defers to valueOf, inheriting its gaps.
       */
      private static Internal.EnumLiteMap<ClientPerceivedRequestStatus>
          internalValueMap =
            new Internal.EnumLiteMap<ClientPerceivedRequestStatus>() {
              public ClientPerceivedRequestStatus findValueByNumber(int number) {
                return ClientPerceivedRequestStatus.valueOf(number);
              }
            };

      private final int value;

      /**
       * Only the wire number is stored, which is why CLIENT_SIDE_ERROR reports 20 despite index 8.
       */
      private ClientPerceivedRequestStatus(int index, int value) {
        this.value = value;
      }
    }

    /**
     * Presence bits 0x01 to 0x40 cover fields 1 to 7 in order and 0x80 covers field 12.
     */
    private int bitField0_;
    public static final int CLIENT_PERCEIVED_REQUEST_STATUS_FIELD_NUMBER = 1;
    private ClientReportProto.ClientReport.ClientPerceivedRequestStatus clientPerceivedRequestStatus_;
    public boolean hasClientPerceivedRequestStatus() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * Never null: the default is NO_CLIENT_ERROR and the parser assigns only non-null constants.
     */
    public ClientReportProto.ClientReport.ClientPerceivedRequestStatus getClientPerceivedRequestStatus() {
      return clientPerceivedRequestStatus_;
    }

    public static final int CLIENT_SIDE_ERROR_FIELD_NUMBER = 2;
    private int clientSideError_;
    public boolean hasClientSideError() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * Returned as a raw int32; nothing here ties it to the CLIENT_SIDE_ERROR status.
     */
    public int getClientSideError() {
      return clientSideError_;
    }

    public static final int REQUEST_ACK_LATENCY_MS_FIELD_NUMBER = 3;
    private int requestAckLatencyMs_;
    public boolean hasRequestAckLatencyMs() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public int getRequestAckLatencyMs() {
      return requestAckLatencyMs_;
    }

    public static final int USER_PERCEIVED_LATENCY_MS_FIELD_NUMBER = 4;
    private int userPerceivedLatencyMs_;
    public boolean hasUserPerceivedLatencyMs() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public int getUserPerceivedLatencyMs() {
      return userPerceivedLatencyMs_;
    }

    public static final int SELECTED_NBEST_INDEX_FIELD_NUMBER = 5;
    private int selectedNbestIndex_;
    public boolean hasSelectedNbestIndex() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    public int getSelectedNbestIndex() {
      return selectedNbestIndex_;
    }

    public static final int TOTAL_LATENCY_MS_FIELD_NUMBER = 6;
    private int totalLatencyMs_;
    public boolean hasTotalLatencyMs() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    public int getTotalLatencyMs() {
      return totalLatencyMs_;
    }

    public static final int IN_PROGRESS_RESULT_LATENCY_MS_FIELD_NUMBER = 7;
    private int inProgressResultLatencyMs_;
    public boolean hasInProgressResultLatencyMs() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    public int getInProgressResultLatencyMs() {
      return inProgressResultLatencyMs_;
    }

    public static final int RECOGNITION_QUALITY_INFO_FIELD_NUMBER = 12;
    private ClientReportProto.RecognitionQualityInfo recognitionQualityInfo_;
    public boolean hasRecognitionQualityInfo() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    /**
     * Returns the shared empty RecognitionQualityInfo when field 12 is absent, never null.
     */
    public ClientReportProto.RecognitionQualityInfo getRecognitionQualityInfo() {
      return recognitionQualityInfo_;
    }

    /**
     * Defaults are zeros, NO_CLIENT_ERROR and the nested type's default instance.
     */
    private void initFields() {
      clientPerceivedRequestStatus_ = ClientReportProto.ClientReport.ClientPerceivedRequestStatus.NO_CLIENT_ERROR;
      clientSideError_ = 0;
      requestAckLatencyMs_ = 0;
      userPerceivedLatencyMs_ = 0;
      selectedNbestIndex_ = 0;
      totalLatencyMs_ = 0;
      inProgressResultLatencyMs_ = 0;
      recognitionQualityInfo_ = ClientReportProto.RecognitionQualityInfo.getDefaultInstance();
    }
    private byte memoizedIsInitialized = -1;
    /**
     * Extension values are the only thing checked; when they report uninitialized, 0 is cached and
     * false returned for every later call.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      if (!extensionsAreInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes fields 1 to 7 when present, then the extensions numbered below 12, then field 12, so
     * output stays in ascending field order.
     */
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      // Memoizes this report's size and, through computeMessageSize, the nested message sizes used
      // for length prefixes.
      getSerializedSize();
      // The writer walks the extensions in number order and is advanced by writeUntil.
      ExtensionWriter extensionWriter = newExtensionWriter();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // The status is written as its wire number, so CLIENT_SIDE_ERROR produces varint 20.
        output.writeEnum(1, clientPerceivedRequestStatus_.getNumber());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt32(2, clientSideError_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeInt32(3, requestAckLatencyMs_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeInt32(4, userPerceivedLatencyMs_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeInt32(5, selectedNbestIndex_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeInt32(6, totalLatencyMs_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeInt32(7, inProgressResultLatencyMs_);
      }
      // Emits every extension with a number below 12, which places fields 10 and 11 between field
      // 7 and field 12.
      extensionWriter.writeUntil(12, output);
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        // A present nested message is written even if it is the empty default instance, costing 2
        // bytes: tag 98 and length 0.
        output.writeMessage(12, recognitionQualityInfo_);
      }
    }

    private int memoizedSerializedSize = -1;
    /**
     * Adds each present field's tag and payload, then the extension sizes; a selected n-best index
     * of -1 alone costs 11 bytes, one tag byte plus a 10-byte varint.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeEnumSize(1, clientPerceivedRequestStatus_.getNumber());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeInt32Size(2, clientSideError_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeInt32Size(3, requestAckLatencyMs_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeInt32Size(4, userPerceivedLatencyMs_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeInt32Size(5, selectedNbestIndex_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
          .computeInt32Size(6, totalLatencyMs_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += CodedOutputStream
          .computeInt32Size(7, inProgressResultLatencyMs_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += CodedOutputStream
          .computeMessageSize(12, recognitionQualityInfo_);
      }
      // Extension bytes are counted on top of the declared fields, matching what writeTo emits
      // through the extension writer.
      size += extensionsSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Java serialization is delegated to the superclass's replacement object.
     */
    protected Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * All overloads use PARSER; the ones without a registry leave fields 10 and 11 unread as typed
     * extensions.
     */
    public static ClientReport parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ClientReport parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ClientReport parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ClientReport parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ClientReport parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static ClientReport parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix, then one report of that length.
     */
    public static ClientReport parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static ClientReport parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static ClientReport parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static ClientReport parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * A new report builder has every field at its default and no extensions.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies set fields, merges field 12 and copies extension values from prototype.
     */
    public static Builder newBuilder(ClientReport prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Extendable builder: declared fields live here, extension values are kept by the parent
     * ExtendableBuilder.
     */
    public static final class Builder extends
        GeneratedMessageLite.ExtendableBuilder<
          ClientReport, Builder>
        implements ClientReportOrBuilder {
      private Builder() {
        maybeForceBuilderInitialization();
      }

      /**
       * Empty hook; nothing to prepare.
       */
      private void maybeForceBuilderInitialization() {
      }

      private static Builder create() {
        return new Builder();
      }

      /**
       * Calls the parent clear first, then resets each declared field and its presence bit,
       * including swapping field 12 back to the nested default instance.
       */
      public Builder clear() {
        super.clear();
        clientPerceivedRequestStatus_ = ClientReportProto.ClientReport.ClientPerceivedRequestStatus.NO_CLIENT_ERROR;
        bitField0_ = (bitField0_ & ~0x00000001);
        clientSideError_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        requestAckLatencyMs_ = 0;
        bitField0_ = (bitField0_ & ~0x00000004);
        userPerceivedLatencyMs_ = 0;
        bitField0_ = (bitField0_ & ~0x00000008);
        selectedNbestIndex_ = 0;
        bitField0_ = (bitField0_ & ~0x00000010);
        totalLatencyMs_ = 0;
        bitField0_ = (bitField0_ & ~0x00000020);
        inProgressResultLatencyMs_ = 0;
        bitField0_ = (bitField0_ & ~0x00000040);
        recognitionQualityInfo_ = ClientReportProto.RecognitionQualityInfo.getDefaultInstance();
        bitField0_ = (bitField0_ & ~0x00000080);
        return this;
      }

      /**
       * Copies via a built snapshot, sharing the immutable nested message.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public ClientReport getDefaultInstanceForType() {
        return ClientReport.getDefaultInstance();
      }

      /**
       * Fails only when an extension value reports itself uninitialized, which is the sole check
       * isInitialized makes.
       */
      public ClientReport build() {
        ClientReport result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * The constructor receives this builder so the parent can take the extension values;
       * declared fields and presence bits are copied afterwards.
       */
      public ClientReport buildPartial() {
        ClientReport result = new ClientReport(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.clientPerceivedRequestStatus_ = clientPerceivedRequestStatus_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.clientSideError_ = clientSideError_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.requestAckLatencyMs_ = requestAckLatencyMs_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.userPerceivedLatencyMs_ = userPerceivedLatencyMs_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.selectedNbestIndex_ = selectedNbestIndex_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.totalLatencyMs_ = totalLatencyMs_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.inProgressResultLatencyMs_ = inProgressResultLatencyMs_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.recognitionQualityInfo_ = recognitionQualityInfo_;
        result.bitField0_ = to_bitField0_;
        return result;
      }

      /**
       * Set scalars overwrite, field 12 is merged rather than replaced, and extension values are
       * merged last.
       */
      public Builder mergeFrom(ClientReport other) {
        if (other == ClientReport.getDefaultInstance()) return this;
        if (other.hasClientPerceivedRequestStatus()) {
          setClientPerceivedRequestStatus(other.getClientPerceivedRequestStatus());
        }
        if (other.hasClientSideError()) {
          setClientSideError(other.getClientSideError());
        }
        if (other.hasRequestAckLatencyMs()) {
          setRequestAckLatencyMs(other.getRequestAckLatencyMs());
        }
        if (other.hasUserPerceivedLatencyMs()) {
          setUserPerceivedLatencyMs(other.getUserPerceivedLatencyMs());
        }
        if (other.hasSelectedNbestIndex()) {
          setSelectedNbestIndex(other.getSelectedNbestIndex());
        }
        if (other.hasTotalLatencyMs()) {
          setTotalLatencyMs(other.getTotalLatencyMs());
        }
        if (other.hasInProgressResultLatencyMs()) {
          setInProgressResultLatencyMs(other.getInProgressResultLatencyMs());
        }
        if (other.hasRecognitionQualityInfo()) {
          // Goes through the merge path so an existing nested message combines with other's
          // instead of being replaced.
          mergeRecognitionQualityInfo(other.getRecognitionQualityInfo());
        }
        // Extension values from other are merged after the declared fields.
        this.mergeExtensionFields(other);
        return this;
      }

      /**
       * Mirrors the message check: only the extension values can make this false.
       */
      public final boolean isInitialized() {
        return extensionsAreInitialized();
      }

      /**
       * Merges everything the stream yields, including the part parsed before a failure, then
       * rethrows.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        ClientReport parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (ClientReport) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Same bit layout as the message: 0x01 to 0x40 for fields 1 to 7 and 0x80 for field 12.
       */
      private int bitField0_;

      private ClientReportProto.ClientReport.ClientPerceivedRequestStatus clientPerceivedRequestStatus_ = ClientReportProto.ClientReport.ClientPerceivedRequestStatus.NO_CLIENT_ERROR;
      public boolean hasClientPerceivedRequestStatus() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      public ClientReportProto.ClientReport.ClientPerceivedRequestStatus getClientPerceivedRequestStatus() {
        return clientPerceivedRequestStatus_;
      }
      /**
       * Null is refused because the status is written through its wire number.
       */
      public Builder setClientPerceivedRequestStatus(ClientReportProto.ClientReport.ClientPerceivedRequestStatus value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        clientPerceivedRequestStatus_ = value;

        return this;
      }
      /**
       * Restores NO_CLIENT_ERROR and drops bit 0x01.
       */
      public Builder clearClientPerceivedRequestStatus() {
        bitField0_ = (bitField0_ & ~0x00000001);
        clientPerceivedRequestStatus_ = ClientReportProto.ClientReport.ClientPerceivedRequestStatus.NO_CLIENT_ERROR;

        return this;
      }

      private int clientSideError_;
      public boolean hasClientSideError() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      public int getClientSideError() {
        return clientSideError_;
      }
      /**
       * Any int is stored and marks field 2 present.
       */
      public Builder setClientSideError(int value) {
        bitField0_ |= 0x00000002;
        clientSideError_ = value;

        return this;
      }
      public Builder clearClientSideError() {
        bitField0_ = (bitField0_ & ~0x00000002);
        clientSideError_ = 0;

        return this;
      }

      private int requestAckLatencyMs_;
      public boolean hasRequestAckLatencyMs() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      public int getRequestAckLatencyMs() {
        return requestAckLatencyMs_;
      }
      /**
       * Any int, including negative values, is stored and written as a 10-byte varint when
       * negative.
       */
      public Builder setRequestAckLatencyMs(int value) {
        bitField0_ |= 0x00000004;
        requestAckLatencyMs_ = value;

        return this;
      }
      public Builder clearRequestAckLatencyMs() {
        bitField0_ = (bitField0_ & ~0x00000004);
        requestAckLatencyMs_ = 0;

        return this;
      }

      private int userPerceivedLatencyMs_;
      public boolean hasUserPerceivedLatencyMs() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      public int getUserPerceivedLatencyMs() {
        return userPerceivedLatencyMs_;
      }
      /**
       * Setting 0 still marks field 4 present.
       */
      public Builder setUserPerceivedLatencyMs(int value) {
        bitField0_ |= 0x00000008;
        userPerceivedLatencyMs_ = value;

        return this;
      }
      public Builder clearUserPerceivedLatencyMs() {
        bitField0_ = (bitField0_ & ~0x00000008);
        userPerceivedLatencyMs_ = 0;

        return this;
      }

      private int selectedNbestIndex_;
      public boolean hasSelectedNbestIndex() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      public int getSelectedNbestIndex() {
        return selectedNbestIndex_;
      }
      /**
       * The index is stored as given; nothing here checks it against any result list.
       */
      public Builder setSelectedNbestIndex(int value) {
        bitField0_ |= 0x00000010;
        selectedNbestIndex_ = value;

        return this;
      }
      public Builder clearSelectedNbestIndex() {
        bitField0_ = (bitField0_ & ~0x00000010);
        selectedNbestIndex_ = 0;

        return this;
      }

      private int totalLatencyMs_;
      public boolean hasTotalLatencyMs() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      public int getTotalLatencyMs() {
        return totalLatencyMs_;
      }
      /**
       * Marks bit 0x20; the value is not compared with the other latency fields.
       */
      public Builder setTotalLatencyMs(int value) {
        bitField0_ |= 0x00000020;
        totalLatencyMs_ = value;

        return this;
      }
      public Builder clearTotalLatencyMs() {
        bitField0_ = (bitField0_ & ~0x00000020);
        totalLatencyMs_ = 0;

        return this;
      }

      private int inProgressResultLatencyMs_;
      public boolean hasInProgressResultLatencyMs() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
      }
      public int getInProgressResultLatencyMs() {
        return inProgressResultLatencyMs_;
      }
      /**
       * Marks bit 0x40 and stores any int.
       */
      public Builder setInProgressResultLatencyMs(int value) {
        bitField0_ |= 0x00000040;
        inProgressResultLatencyMs_ = value;

        return this;
      }
      public Builder clearInProgressResultLatencyMs() {
        bitField0_ = (bitField0_ & ~0x00000040);
        inProgressResultLatencyMs_ = 0;

        return this;
      }

      /**
       * Starts as the nested default instance, so getRecognitionQualityInfo never returns null.
       */
      private ClientReportProto.RecognitionQualityInfo recognitionQualityInfo_ = ClientReportProto.RecognitionQualityInfo.getDefaultInstance();
      public boolean hasRecognitionQualityInfo() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
      }
      public ClientReportProto.RecognitionQualityInfo getRecognitionQualityInfo() {
        return recognitionQualityInfo_;
      }
      /**
       * Replaces any existing nested message outright; use mergeRecognitionQualityInfo to combine.
       */
      public Builder setRecognitionQualityInfo(ClientReportProto.RecognitionQualityInfo value) {
        if (value == null) {
          throw new NullPointerException();
        }
        recognitionQualityInfo_ = value;

        bitField0_ |= 0x00000080;
        return this;
      }
      /**
       * Builds the nested builder now, so later changes to it do not reach this report.
       */
      public Builder setRecognitionQualityInfo(
          ClientReportProto.RecognitionQualityInfo.Builder builderForValue) {
        recognitionQualityInfo_ = builderForValue.build();

        bitField0_ |= 0x00000080;
        return this;
      }
      /**
       * Combines value with the existing nested message when one is set; for example an existing
       * correct index 2 merged with a value holding two spans gives correct index 2 and those
       * spans.
       */
      public Builder mergeRecognitionQualityInfo(ClientReportProto.RecognitionQualityInfo value) {
        // When nothing is set, or only the empty default is held, merging would equal taking
        // value, so value is stored directly.
        if (((bitField0_ & 0x00000080) == 0x00000080) &&
            recognitionQualityInfo_ != ClientReportProto.RecognitionQualityInfo.getDefaultInstance()) {
          recognitionQualityInfo_ =
            ClientReportProto.RecognitionQualityInfo.newBuilder(recognitionQualityInfo_).mergeFrom(value).buildPartial();
        } else {
          recognitionQualityInfo_ = value;
        }
        bitField0_ |= 0x00000080;
        return this;
      }
      /**
       * Restores the nested default instance and drops bit 0x80, so field 12 is no longer written.
       */
      public Builder clearRecognitionQualityInfo() {
        recognitionQualityInfo_ = ClientReportProto.RecognitionQualityInfo.getDefaultInstance();
        bitField0_ = (bitField0_ & ~0x00000080);
        return this;
      }
    }
    static {
      // Creates the shared default report; the extension static blocks of MobileInfo and
      // AudioInputInfo read it through getDefaultInstance.
      defaultInstance = new ClientReport(true);
      defaultInstance.initFields();
    }
  }

}
