/*
 * Defines two immutable protocol buffer lite messages, each with a builder. ClientParameters holds
 * three optional booleans and three optional doubles; ClientExperimentConfig wraps one optional
 * ClientParameters as field 1. Bytes enter through each class's static PARSER, whose
 * parsePartialFrom runs a private stream constructor. That constructor reads keys until it gets 0
 * and records each field it sees in a has-bit mask, while writeTo and getSerializedSize emit only
 * fields whose bit is set. Builders keep their own mask and values, copy them into a new message
 * in buildPartial, and merge in only the set fields of another message. Each message caches its
 * serialized size and its initialized flag after the first call.
 */
package com.google.protos.speech;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class ClientParametersProto {
  /**
   * Private, so this holder of the two message types is never instantiated.
   */
  private ClientParametersProto() {
  }

  /**
   * Has an empty body, so the registry is left unchanged. Neither message here extends an
   * extendable base, so there are no extensions to add.
   */
  public static void registerAllExtensions(ExtensionRegistryLite registry) {
  }

  /**
   * Read-only view implemented by both ClientParameters and its Builder, so code that only reads
   * fields can accept either. Each hasX reports whether X was set, while getX returns the default
   * value when it was not.
   */
  public interface ClientParametersOrBuilder extends MessageLiteOrBuilder {
    boolean hasUseWidebandSpeex();

    boolean getUseWidebandSpeex();

    boolean hasEnableHifiForWifi();

    boolean getEnableHifiForWifi();

    boolean hasBandwidthEstimatorMeanRttThresholdSecs();

    double getBandwidthEstimatorMeanRttThresholdSecs();

    boolean hasBandwidthEstimatorStdevRttThresholdSecs();

    double getBandwidthEstimatorStdevRttThresholdSecs();

    boolean hasBandwidthEstimatorPacketLossThreshold();

    double getBandwidthEstimatorPacketLossThreshold();

    boolean hasShowHintOnHelp();

    boolean getShowHintOnHelp();
  }

  public static final class ClientParameters extends
      GeneratedMessageLite implements ClientParametersOrBuilder {
    /**
     * Used by Builder.buildPartial, which fills the values and the has-bit mask directly after
     * this returns.
     */
    private ClientParameters(GeneratedMessageLite.Builder builder) {
      super(builder);
    }
    /**
     * Used only by the static block to create the default instance. Its fields keep Java zero
     * values until initFields runs there.
     */
    private ClientParameters(boolean noInit) {}

    /**
     * Shared instance with no fields set. Builder.mergeFrom compares against it by identity to
     * skip a merge that would change nothing.
     */
    private static final ClientParameters defaultInstance;
    public static ClientParameters getDefaultInstance() {
      return defaultInstance;
    }

    public ClientParameters getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Stream-parsing constructor behind PARSER. It starts from the initFields defaults, then for
     * each known key sets the matching has bit and value, so a field that appears twice keeps the
     * last value read. Any failure is rethrown with this partly filled message attached, so
     * callers can recover the fields read before the error.
     */
    private ClientParameters(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      initFields();
      boolean done = false;
      try {
        while (!done) {
          int tag = input.readTag();
          // Each case is a protobuf key: the field number shifted left three bits, plus the wire
          // type. For example, 8 is field 1 as a varint, 25 is field 3 as fixed 64-bit (3 << 3 |
          // 1), and 48 is field 6 as a varint. A known field sent with a different wire type has a
          // different key and lands in default.
          switch (tag) {
            // readTag returns 0 at the end of the input, or at the end of an enclosing length
            // limit, which ends the loop.
            case 0:
              done = true;
              break;
            case 8: {
              bitField0_ |= 0x00000001;
              useWidebandSpeex_ = input.readBool();
              break;
            }
            case 16: {
              bitField0_ |= 0x00000002;
              enableHifiForWifi_ = input.readBool();
              break;
            }
            case 25: {
              bitField0_ |= 0x00000004;
              bandwidthEstimatorMeanRttThresholdSecs_ = input.readDouble();
              break;
            }
            case 33: {
              bitField0_ |= 0x00000008;
              bandwidthEstimatorStdevRttThresholdSecs_ = input.readDouble();
              break;
            }
            case 41: {
              bitField0_ |= 0x00000010;
              bandwidthEstimatorPacketLossThreshold_ = input.readDouble();
              break;
            }
            case 48: {
              bitField0_ |= 0x00000020;
              showHintOnHelp_ = input.readBool();
              break;
            }
            default: {
              // Unrecognized keys go to parseUnknownField. A false return stops parsing just as
              // key 0 does.
              if (!parseUnknownField(input, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // setUnfinishedMessage attaches this partial message to the exception, and
        // Builder.mergeFrom reads it back from there.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Other I/O errors are wrapped, so callers see a single exception type that still carries
        // the partial message.
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        makeExtensionsImmutable();
      }
    }

    /**
     * Every static parseFrom and the Builder's stream merge go through this parser.
     * parsePartialFrom does no initialization check; AbstractParser's parseFrom variants add that
     * check afterwards.
     */
    public static Parser<ClientParameters> PARSER =
        new AbstractParser<ClientParameters>() {
      public ClientParameters parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new ClientParameters(input, extensionRegistry);
      }
    };

    public Parser<ClientParameters> getParserForType() {
      return PARSER;
    }

    /**
     * Has-bit mask: 0x01 marks field 1 as set, and so on up to 0x20 for field 6. The getters
     * ignore it, while the has methods, writeTo and getSerializedSize all read it.
     */
    private int bitField0_;
    public static final int USE_WIDEBAND_SPEEX_FIELD_NUMBER = 1;
    private boolean useWidebandSpeex_;

    public boolean hasUseWidebandSpeex() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    /**
     * Returns false when the field is unset, so call hasUseWidebandSpeex to tell an explicit false
     * from an absent field.
     */
    public boolean getUseWidebandSpeex() {
      return useWidebandSpeex_;
    }

    public static final int ENABLE_HIFI_FOR_WIFI_FIELD_NUMBER = 2;
    private boolean enableHifiForWifi_;

    public boolean hasEnableHifiForWifi() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public boolean getEnableHifiForWifi() {
      return enableHifiForWifi_;
    }

    public static final int BANDWIDTH_ESTIMATOR_MEAN_RTT_THRESHOLD_SECS_FIELD_NUMBER = 3;
    private double bandwidthEstimatorMeanRttThresholdSecs_;

    public boolean hasBandwidthEstimatorMeanRttThresholdSecs() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    /**
     * Returns 0.15 when the field is absent, because initFields writes that value before parsing
     * starts.
     */
    public double getBandwidthEstimatorMeanRttThresholdSecs() {
      return bandwidthEstimatorMeanRttThresholdSecs_;
    }

    public static final int BANDWIDTH_ESTIMATOR_STDEV_RTT_THRESHOLD_SECS_FIELD_NUMBER = 4;
    private double bandwidthEstimatorStdevRttThresholdSecs_;

    public boolean hasBandwidthEstimatorStdevRttThresholdSecs() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    public double getBandwidthEstimatorStdevRttThresholdSecs() {
      return bandwidthEstimatorStdevRttThresholdSecs_;
    }

    public static final int BANDWIDTH_ESTIMATOR_PACKET_LOSS_THRESHOLD_FIELD_NUMBER = 5;
    private double bandwidthEstimatorPacketLossThreshold_;

    public boolean hasBandwidthEstimatorPacketLossThreshold() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }

    public double getBandwidthEstimatorPacketLossThreshold() {
      return bandwidthEstimatorPacketLossThreshold_;
    }

    public static final int SHOW_HINT_ON_HELP_FIELD_NUMBER = 6;
    private boolean showHintOnHelp_;

    public boolean hasShowHintOnHelp() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }

    public boolean getShowHintOnHelp() {
      return showHintOnHelp_;
    }

    /**
     * Defaults applied before parsing and to the default instance. The builder's field
     * initializers, clear and the clearX methods repeat these same values. Change them all
     * together, or a built message and a parsed message will report different values for unset
     * fields.
     */
    private void initFields() {
      useWidebandSpeex_ = false;
      enableHifiForWifi_ = false;
      bandwidthEstimatorMeanRttThresholdSecs_ = 0.15D;
      bandwidthEstimatorStdevRttThresholdSecs_ = 0.1D;
      bandwidthEstimatorPacketLossThreshold_ = 0.15D;
      showHintOnHelp_ = false;
    }

    /**
     * Cache for isInitialized: -1 means not yet computed and 1 means true. With no required
     * fields, the check always succeeds.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) {
        return isInitialized == 1;
      }

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes the set fields in field-number order, each as a key followed by its value. The first
     * call fills the size cache before any bytes are written.
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBool(1, useWidebandSpeex_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBool(2, enableHifiForWifi_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeDouble(3, bandwidthEstimatorMeanRttThresholdSecs_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeDouble(4, bandwidthEstimatorStdevRttThresholdSecs_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeDouble(5, bandwidthEstimatorPacketLossThreshold_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeBool(6, showHintOnHelp_);
      }
    }

    /**
     * Computed on the first call and reused afterwards, since a message's fields are only assigned
     * during construction and buildPartial.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      // Every field number is below 16, so each key takes one byte: a bool costs 2 bytes and a
      // double costs 9. With all six fields set the total is 2+2+9+9+9+2 = 33; with none set it is
      // 0.
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeBoolSize(1, useWidebandSpeex_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeBoolSize(2, enableHifiForWifi_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeDoubleSize(3, bandwidthEstimatorMeanRttThresholdSecs_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeDoubleSize(4, bandwidthEstimatorStdevRttThresholdSecs_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeDoubleSize(5, bandwidthEstimatorPacketLossThreshold_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
          .computeBoolSize(6, showHintOnHelp_);
      }
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Java serialization calls this hook; it returns whatever object the superclass substitutes
     * for this message.
     */
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * Each parseFrom overload delegates to PARSER and throws InvalidProtocolBufferException when
     * the input is malformed. The variants taking an ExtensionRegistryLite pass the registry
     * through to the parsing constructor.
     */
    public static ClientParameters parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }

    public static ClientParameters parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ClientParameters parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }

    public static ClientParameters parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ClientParameters parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }

    public static ClientParameters parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first, then exactly that many bytes as one message, so several
     * messages can share one stream.
     */
    public static ClientParameters parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }

    public static ClientParameters parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static ClientParameters parseFrom(CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }

    public static ClientParameters parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * newBuilder(prototype) and toBuilder copy only the prototype's set fields into a fresh
     * builder, via mergeFrom.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(ClientParameters prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Mutable counterpart with its own mask and values. buildPartial copies each value out, so
     * later setter calls do not affect messages already built.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          ClientParameters, Builder>
        implements ClientParametersOrBuilder {
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private void maybeForceBuilderInitialization() {
      }

      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets every value to the initFields defaults and clears every has bit, so a reused
       * builder produces a message with no fields set.
       */
      public Builder clear() {
        super.clear();
        useWidebandSpeex_ = false;
        bitField0_ = (bitField0_ & ~0x00000001);
        enableHifiForWifi_ = false;
        bitField0_ = (bitField0_ & ~0x00000002);
        bandwidthEstimatorMeanRttThresholdSecs_ = 0.15D;
        bitField0_ = (bitField0_ & ~0x00000004);
        bandwidthEstimatorStdevRttThresholdSecs_ = 0.1D;
        bitField0_ = (bitField0_ & ~0x00000008);
        bandwidthEstimatorPacketLossThreshold_ = 0.15D;
        bitField0_ = (bitField0_ & ~0x00000010);
        showHintOnHelp_ = false;
        bitField0_ = (bitField0_ & ~0x00000020);
        return this;
      }

      /**
       * Builds a partial message and merges it into a new builder, which carries over values and
       * has bits for the set fields only.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public ClientParameters getDefaultInstanceForType() {
        return ClientParameters.getDefaultInstance();
      }

      /**
       * isInitialized is always true for this message, so build never throws here and behaves like
       * buildPartial.
       */
      public ClientParameters build() {
        ClientParameters result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Copies every value even when its field is unset, which keeps the defaults in the result.
       * Only the has bits set here reach the result's mask. Example: after only
       * setShowHintOnHelp(true), the result has mask 0x20, showHintOnHelp true, and the mean RTT
       * threshold still at 0.15.
       */
      public ClientParameters buildPartial() {
        ClientParameters result = new ClientParameters(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.useWidebandSpeex_ = useWidebandSpeex_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.enableHifiForWifi_ = enableHifiForWifi_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.bandwidthEstimatorMeanRttThresholdSecs_ = bandwidthEstimatorMeanRttThresholdSecs_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.bandwidthEstimatorStdevRttThresholdSecs_ = bandwidthEstimatorStdevRttThresholdSecs_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.bandwidthEstimatorPacketLossThreshold_ = bandwidthEstimatorPacketLossThreshold_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.showHintOnHelp_ = showHintOnHelp_;
        result.bitField0_ = to_bitField0_;
        return result;
      }

      /**
       * Overwrites only the fields the other message has set, so its unset fields never erase
       * values here. The identity check against the default instance is a shortcut, since merging
       * from it would change nothing anyway.
       */
      public Builder mergeFrom(ClientParameters other) {
        if (other == ClientParameters.getDefaultInstance()) return this;
        if (other.hasUseWidebandSpeex()) {
          setUseWidebandSpeex(other.getUseWidebandSpeex());
        }
        if (other.hasEnableHifiForWifi()) {
          setEnableHifiForWifi(other.getEnableHifiForWifi());
        }
        if (other.hasBandwidthEstimatorMeanRttThresholdSecs()) {
          setBandwidthEstimatorMeanRttThresholdSecs(other.getBandwidthEstimatorMeanRttThresholdSecs());
        }
        if (other.hasBandwidthEstimatorStdevRttThresholdSecs()) {
          setBandwidthEstimatorStdevRttThresholdSecs(other.getBandwidthEstimatorStdevRttThresholdSecs());
        }
        if (other.hasBandwidthEstimatorPacketLossThreshold()) {
          setBandwidthEstimatorPacketLossThreshold(other.getBandwidthEstimatorPacketLossThreshold());
        }
        if (other.hasShowHintOnHelp()) {
          setShowHintOnHelp(other.getShowHintOnHelp());
        }
        return this;
      }

      public final boolean isInitialized() {
        return true;
      }

      /**
       * Parses a whole message and merges it in. On a parse error, the finally block merges the
       * partial message from the exception before the exception propagates, so fields read before
       * the error remain in this builder.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        ClientParameters parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (ClientParameters) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      private int bitField0_;

      private boolean useWidebandSpeex_ ;

      public boolean hasUseWidebandSpeex() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }

      public boolean getUseWidebandSpeex() {
        return useWidebandSpeex_;
      }

      /**
       * Sets the has bit along with the value and returns this, so calls can be chained.
       */
      public Builder setUseWidebandSpeex(boolean value) {
        bitField0_ |= 0x00000001;
        useWidebandSpeex_ = value;

        return this;
      }

      /**
       * Drops the has bit and restores false, so a message built afterwards does not write field
       * 1.
       */
      public Builder clearUseWidebandSpeex() {
        bitField0_ = (bitField0_ & ~0x00000001);
        useWidebandSpeex_ = false;

        return this;
      }

      private boolean enableHifiForWifi_ ;

      public boolean hasEnableHifiForWifi() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }

      public boolean getEnableHifiForWifi() {
        return enableHifiForWifi_;
      }

      public Builder setEnableHifiForWifi(boolean value) {
        bitField0_ |= 0x00000002;
        enableHifiForWifi_ = value;

        return this;
      }

      public Builder clearEnableHifiForWifi() {
        bitField0_ = (bitField0_ & ~0x00000002);
        enableHifiForWifi_ = false;

        return this;
      }

      /**
       * Starts at 0.15, the same default initFields uses, so an unset field builds with that
       * value.
       */
      private double bandwidthEstimatorMeanRttThresholdSecs_ = 0.15D ;

      public boolean hasBandwidthEstimatorMeanRttThresholdSecs() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }

      public double getBandwidthEstimatorMeanRttThresholdSecs() {
        return bandwidthEstimatorMeanRttThresholdSecs_;
      }

      public Builder setBandwidthEstimatorMeanRttThresholdSecs(double value) {
        bitField0_ |= 0x00000004;
        bandwidthEstimatorMeanRttThresholdSecs_ = value;

        return this;
      }

      /**
       * Restores 0.15, matching initFields and clear.
       */
      public Builder clearBandwidthEstimatorMeanRttThresholdSecs() {
        bitField0_ = (bitField0_ & ~0x00000004);
        bandwidthEstimatorMeanRttThresholdSecs_ = 0.15;

        return this;
      }

      /**
       * Starts at 0.1, the same default initFields uses.
       */
      private double bandwidthEstimatorStdevRttThresholdSecs_ = 0.1D ;

      public boolean hasBandwidthEstimatorStdevRttThresholdSecs() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }

      public double getBandwidthEstimatorStdevRttThresholdSecs() {
        return bandwidthEstimatorStdevRttThresholdSecs_;
      }

      public Builder setBandwidthEstimatorStdevRttThresholdSecs(double value) {
        bitField0_ |= 0x00000008;
        bandwidthEstimatorStdevRttThresholdSecs_ = value;

        return this;
      }

      public Builder clearBandwidthEstimatorStdevRttThresholdSecs() {
        bitField0_ = (bitField0_ & ~0x00000008);
        bandwidthEstimatorStdevRttThresholdSecs_ = 0.1;

        return this;
      }

      /**
       * Starts at 0.15, the same default initFields uses.
       */
      private double bandwidthEstimatorPacketLossThreshold_ = 0.15D ;

      public boolean hasBandwidthEstimatorPacketLossThreshold() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }

      public double getBandwidthEstimatorPacketLossThreshold() {
        return bandwidthEstimatorPacketLossThreshold_;
      }

      public Builder setBandwidthEstimatorPacketLossThreshold(double value) {
        bitField0_ |= 0x00000010;
        bandwidthEstimatorPacketLossThreshold_ = value;

        return this;
      }

      public Builder clearBandwidthEstimatorPacketLossThreshold() {
        bitField0_ = (bitField0_ & ~0x00000010);
        bandwidthEstimatorPacketLossThreshold_ = 0.15;

        return this;
      }

      private boolean showHintOnHelp_ ;

      public boolean hasShowHintOnHelp() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }

      public boolean getShowHintOnHelp() {
        return showHintOnHelp_;
      }

      public Builder setShowHintOnHelp(boolean value) {
        bitField0_ |= 0x00000020;
        showHintOnHelp_ = value;

        return this;
      }

      public Builder clearShowHintOnHelp() {
        bitField0_ = (bitField0_ & ~0x00000020);
        showHintOnHelp_ = false;

        return this;
      }
    }

    static {
      // Order matters: the no-init constructor leaves the doubles at 0.0, and only the initFields
      // call gives the default instance its 0.15, 0.1 and 0.15 values.
      defaultInstance = new ClientParameters(true);
      defaultInstance.initFields();
    }
  }

  /**
   * Read-only view shared by ClientExperimentConfig and its Builder.
   */
  public interface ClientExperimentConfigOrBuilder extends MessageLiteOrBuilder {
    boolean hasClientParameters();

    ClientParameters getClientParameters();
  }

  public static final class ClientExperimentConfig extends
      GeneratedMessageLite implements ClientExperimentConfigOrBuilder {
    private ClientExperimentConfig(GeneratedMessageLite.Builder builder) {
      super(builder);
    }
    private ClientExperimentConfig(boolean noInit) {}

    private static final ClientExperimentConfig defaultInstance;
    public static ClientExperimentConfig getDefaultInstance() {
      return defaultInstance;
    }

    public ClientExperimentConfig getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Same parsing loop as ClientParameters, but with a single known key.
     */
    private ClientExperimentConfig(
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
            // Key 10 is field 1 with wire type 2, a length-prefixed embedded message. If field 1
            // already appeared, the new copy is merged into the earlier one instead of replacing
            // it. For example, {useWidebandSpeex true} followed by {showHintOnHelp true} yields
            // both fields set.
            case 10: {
              ClientParameters.Builder subBuilder = null;
              if (((bitField0_ & 0x00000001) == 0x00000001)) {
                subBuilder = clientParameters_.toBuilder();
              }
              // readMessage confines reading to the length prefix and parses the bytes with
              // ClientParameters.PARSER.
              clientParameters_ = input.readMessage(ClientParameters.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(clientParameters_);
                clientParameters_ = subBuilder.buildPartial();
              }
              // Set after the read, so the check above sees only earlier occurrences of field 1.
              bitField0_ |= 0x00000001;
              break;
            }
            default: {
              if (!parseUnknownField(input, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        makeExtensionsImmutable();
      }
    }

    public static Parser<ClientExperimentConfig> PARSER =
        new AbstractParser<ClientExperimentConfig>() {
      public ClientExperimentConfig parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new ClientExperimentConfig(input, extensionRegistry);
      }
    };

    public Parser<ClientExperimentConfig> getParserForType() {
      return PARSER;
    }

    private int bitField0_;
    public static final int CLIENT_PARAMETERS_FIELD_NUMBER = 1;
    /**
     * Never null here: initFields stores the ClientParameters default instance, which
     * getClientParameters returns while the field is unset.
     */
    private ClientParameters clientParameters_;

    public boolean hasClientParameters() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public ClientParameters getClientParameters() {
      return clientParameters_;
    }

    private void initFields() {
      clientParameters_ = ClientParameters.getDefaultInstance();
    }

    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) {
        return isInitialized == 1;
      }

      memoizedIsInitialized = 1;
      return true;
    }

    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // The size call also fills the nested message's size cache, which writeMessage then reuses
      // for the length prefix.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeMessage(1, clientParameters_);
      }
    }

    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      // Field 1 costs one key byte, a varint length and the nested size. A 33-byte nested message
      // gives 1 + 1 + 33 = 35 bytes.
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeMessageSize(1, clientParameters_);
      }
      memoizedSerializedSize = size;
      return size;
    }

    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }

    public static ClientExperimentConfig parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }

    public static ClientExperimentConfig parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ClientExperimentConfig parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }

    public static ClientExperimentConfig parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ClientExperimentConfig parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }

    public static ClientExperimentConfig parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    public static ClientExperimentConfig parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }

    public static ClientExperimentConfig parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static ClientExperimentConfig parseFrom(CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }

    public static ClientExperimentConfig parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(ClientExperimentConfig prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          ClientExperimentConfig, Builder>
        implements ClientExperimentConfigOrBuilder {
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private void maybeForceBuilderInitialization() {
      }

      private static Builder create() {
        return new Builder();
      }

      /**
       * Restores the default instance reference and clears the has bit.
       */
      public Builder clear() {
        super.clear();
        clientParameters_ = ClientParameters.getDefaultInstance();
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
      }

      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public ClientExperimentConfig getDefaultInstanceForType() {
        return ClientExperimentConfig.getDefaultInstance();
      }

      public ClientExperimentConfig build() {
        ClientExperimentConfig result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Passes the same ClientParameters reference to the result rather than building a new one.
       */
      public ClientExperimentConfig buildPartial() {
        ClientExperimentConfig result = new ClientExperimentConfig(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.clientParameters_ = clientParameters_;
        result.bitField0_ = to_bitField0_;
        return result;
      }

      /**
       * Merges the nested message field by field through mergeClientParameters rather than
       * replacing it.
       */
      public Builder mergeFrom(ClientExperimentConfig other) {
        if (other == ClientExperimentConfig.getDefaultInstance()) return this;
        if (other.hasClientParameters()) {
          mergeClientParameters(other.getClientParameters());
        }
        return this;
      }

      public final boolean isInitialized() {
        return true;
      }

      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        ClientExperimentConfig parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (ClientExperimentConfig) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      private int bitField0_;

      private ClientParameters clientParameters_ = ClientParameters.getDefaultInstance();

      public boolean hasClientParameters() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }

      public ClientParameters getClientParameters() {
        return clientParameters_;
      }

      /**
       * Replaces the nested message outright, unlike mergeClientParameters, and rejects null.
       */
      public Builder setClientParameters(ClientParameters value) {
        if (value == null) {
          throw new NullPointerException();
        }
        clientParameters_ = value;

        bitField0_ |= 0x00000001;
        return this;
      }

      /**
       * Builds the given builder immediately, so later changes to that builder do not reach this
       * one.
       */
      public Builder setClientParameters(
          ClientParameters.Builder builderForValue) {
        clientParameters_ = builderForValue.build();

        bitField0_ |= 0x00000001;
        return this;
      }

      /**
       * Merges into the current value only when field 1 is set and is not the shared default
       * instance; otherwise it takes value as it is. Example: current {useWidebandSpeex true}
       * merged with {showHintOnHelp true} gives both set, while with field 1 unset the result is
       * value itself.
       */
      public Builder mergeClientParameters(ClientParameters value) {
        if (((bitField0_ & 0x00000001) == 0x00000001) &&
            clientParameters_ != ClientParameters.getDefaultInstance()) {
          clientParameters_ =
            ClientParameters.newBuilder(clientParameters_).mergeFrom(value).buildPartial();
        } else {
          clientParameters_ = value;
        }

        bitField0_ |= 0x00000001;
        return this;
      }

      /**
       * Drops the has bit, so writeTo omits field 1, and getClientParameters returns the default
       * instance again.
       */
      public Builder clearClientParameters() {
        clientParameters_ = ClientParameters.getDefaultInstance();

        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
      }
    }

    static {
      // Creates the default instance with the no-init constructor; initFields then sets its field
      // to the ClientParameters default instance.
      defaultInstance = new ClientExperimentConfig(true);
      defaultInstance.initFields();
    }
  }

}
