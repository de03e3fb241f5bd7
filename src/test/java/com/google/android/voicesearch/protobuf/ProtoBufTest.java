/*
 * Checks the ProtoBuf class against protoc lite classes for the same messages. Each test builds a
 * message both ways and requires identical bytes, then parses the lite bytes with ProtoBuf and
 * writes them back unchanged. A ProtoBuf is created with a SpeechServiceMessageTypes descriptor,
 * or null for none, and its fields are set by tag number. Doubles and floats go in as their raw
 * bits through setLong and setInt.
 */
package com.google.android.voicesearch.protobuf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protos.speech.ClientParametersProto.ClientExperimentConfig;
import com.google.protos.speech.ClientParametersProto.ClientParameters;
import com.google.protos.speech.service.ClientReportProto;
import com.google.protos.speech.service.ClientReportProto.ClientReport;
import com.google.protos.speech.service.ClientReportProto.MobileInfo;
import com.google.protos.speech.service.SpeechService;
import com.google.protos.speech.service.SpeechService.MessageHeader;
import com.google.protos.speech.service.SpeechService.RecognitionHypothesis;
import com.google.protos.speech.service.SpeechService.RecognitionResult;
import com.google.protos.speech.service.SpeechService.RecognizeResponse;
import com.google.protos.speech.service.SpeechService.ResponseMessage;
import com.google.speech.proto.SpeechServiceMessageTypes;

import org.junit.Test;

/** The j2me ProtoBuf against the lite classes that protoc made for the same protocol. */
public class ProtoBufTest {

  @Test
  public void clientParametersHaveTheLiteBytesBothWays() throws Exception {
    ProtoBuf params = new ProtoBuf(SpeechServiceMessageTypes.CLIENT_PARAMETERS);
    // Fields are set in tag order 6, 3, 1, while the lite bytes come out in ascending tag order.
    // The match shows that toByteArray orders by tag, not by the order of setting.
    params.setBool(6, false);
    params.setLong(3, Double.doubleToLongBits(0.2)); // a double is set by its bits
    params.setBool(1, true);
    ProtoBuf config = new ProtoBuf(SpeechServiceMessageTypes.CLIENT_EXPERIMENT_CONFIG);
    config.setProtoBuf(1, params);

    byte[] lite = ClientExperimentConfig.newBuilder().setClientParameters(
        ClientParameters.newBuilder().setUseWidebandSpeex(true)
            .setBandwidthEstimatorMeanRttThresholdSecs(0.2).setShowHintOnHelp(false))
        .build().toByteArray();
    assertArrayEquals(lite, config.toByteArray());

    ProtoBuf read = new ProtoBuf(SpeechServiceMessageTypes.CLIENT_EXPERIMENT_CONFIG).parse(lite);
    // The bool true at tag 1 reads back through getInt as 1.
    assertEquals(1, read.getProtoBuf(1).getInt(1));
    assertArrayEquals(lite, read.toByteArray());
  }

  @Test
  public void clientReportHasTheLiteBytesBothWays() throws Exception {
    ProtoBuf mobileInfo = new ProtoBuf(SpeechServiceMessageTypes.MOBILE_INFO);
    // The lite side sets NetworkType THREE_G and bandwidth 1.5f. Here the same tags get 3 and the
    // float's int bits.
    mobileInfo.setInt(4, 3);
    mobileInfo.setInt(3, Float.floatToIntBits(1.5f));
    ProtoBuf report = new ProtoBuf(SpeechServiceMessageTypes.CLIENT_REPORT);
    // The lite side sets MobileInfo as an extension of ClientReport, while here it is simply a
    // nested message at tag 11, and the bytes agree.
    report.setProtoBuf(11, mobileInfo);
    report.setInt(6, 900);
    // A negative int must encode as the lite int32 does, and it reads back as -1 through
    // getInt(2).
    report.setInt(2, -1);
    report.setInt(1, 2);

    byte[] lite = ClientReport.newBuilder()
        .setClientPerceivedRequestStatus(ClientReport.ClientPerceivedRequestStatus.REQUEST_CANCELED)
        .setClientSideError(-1).setTotalLatencyMs(900)
        .setExtension(MobileInfo.mobileInfo, MobileInfo.newBuilder().setBandwidth(1.5f)
            .setNetworkType(MobileInfo.NetworkType.THREE_G).build())
        .build().toByteArray();
    assertArrayEquals(lite, report.toByteArray());

    ExtensionRegistryLite registry = ExtensionRegistryLite.newInstance();
    ClientReportProto.registerAllExtensions(registry);
    // The registry lets the lite parser decode tag 11 as the MobileInfo extension instead of
    // keeping it as unknown bytes.
    ClientReport parsed = ClientReport.parseFrom(report.toByteArray(), registry);
    assertEquals(MobileInfo.NetworkType.THREE_G,
        parsed.getExtension(MobileInfo.mobileInfo).getNetworkType());
    ProtoBuf read = new ProtoBuf(SpeechServiceMessageTypes.CLIENT_REPORT).parse(lite);
    assertEquals(-1, read.getInt(2));
    assertArrayEquals(lite, read.toByteArray());
  }

  @Test
  public void messageIsReadAndWrittenBackWithoutItsSchema() throws Exception {
    byte[] lite = ResponseMessage.newBuilder()
        .setHeader(MessageHeader.newBuilder().setSessionId("s").setRequestId(3))
        .setStatus(ResponseMessage.Status.IN_PROGRESS)
        .setExtension(RecognizeResponse.recognizeResponse, RecognizeResponse.newBuilder()
            .setRecognitionResult(RecognitionResult.newBuilder()
                .addHypothesis(RecognitionHypothesis.newBuilder().setSentence("hello")))
            .build())
        .build().toByteArray();

    // With a null descriptor, each field is read by its wire type alone, and the message still
    // writes back byte for byte.
    ProtoBuf response = new ProtoBuf(null).parse(lite);
    assertEquals(12, response.getInt(2));
    // Goes down through tag 12, the recognition result at 1 and the first entry of the repeated
    // tag 2, then reads the sentence at 1.
    assertEquals("hello", response.getProtoBuf(12).getProtoBuf(1).getProtoBuf(2, 0).getString(1));
    assertArrayEquals(lite, response.toByteArray());

    // The lite parse of the rewritten bytes sees request id 4, so the change made through the
    // parent's nested header is in the parent's output.
    response.getProtoBuf(1).setInt(2, 4); // the parsed child is the one written
    ExtensionRegistryLite registry = ExtensionRegistryLite.newInstance();
    SpeechService.registerAllExtensions(registry);
    assertEquals(4, ResponseMessage.parseFrom(response.toByteArray(), registry)
        .getHeader().getRequestId());
  }

  @Test
  public void absentAndNullFieldsAreNotWritten() throws Exception {
    ProtoBuf request = new ProtoBuf(SpeechServiceMessageTypes.CLIENT_REPORT_REQUEST);
    // Setting null, on an empty field or over an earlier string, leaves the field absent: has is
    // false, the getters return null and nothing is written.
    request.setProtoBuf(2, null);
    request.setString(3, "id");
    request.setString(3, null);
    assertFalse(request.has(2) || request.has(3));
    assertNull(request.getProtoBuf(2));
    assertNull(request.getString(3));
    assertEquals(0, request.toByteArray().length);

    ProtoBuf synthesize = new ProtoBuf(SpeechServiceMessageTypes.SYNTHESIZE_REQUEST);
    assertEquals(1024, synthesize.getInt(4)); // the declared default, never written
    assertEquals(0, synthesize.toByteArray().length);
  }
}
