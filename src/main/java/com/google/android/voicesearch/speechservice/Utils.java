/*
 * Builds the protobuf request that goes with a voice search, turns the server's reply into
 * RecognitionResult lists, and picks the audio encoding stream and packet size.
 * parseApplicationData is the entry for replies: it reads the action, web (multi-modal) and
 * contact sections and sends each to its own parser, which appends to one shared list in an order
 * chosen by the section priorities. parseMultiModalData depends on decode to unpack its bytes
 * first. On the audio side, getEncodingInputStream wraps the microphone stream for a given
 * encoding, and getAudioPacketSize gives the packet size for that same encoding code. The only
 * state shared by the methods is the logger.
 */
package com.google.android.voicesearch.speechservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.speech.RecognitionResult;

import com.google.android.voicesearch.WebSearchUtils;
import com.google.android.voicesearch.endpointer.EndpointerInputStream;
import com.google.android.voicesearch.endpointer.MicrophoneInputStream;
import com.google.android.voicesearch.endpointer.ResampleInputStream;
import com.google.android.voicesearch.endpointer.UlawEncoderInputStream;
import com.google.android.voicesearch.util.Logger;
import com.google.android.voicesearch.protobuf.ProtoBuf;
import com.google.speech.proto.GooglesearchrequestMessageTypes;
import com.google.speech.proto.RecognitionResultSetMessageTypes;
import com.google.speech.proto.VoiceSearchMessageTypes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

public class Utils {
    private static final Logger LOGGER = new Logger(true, "Utils");

    /**
     * Kept as a string and loaded through Class.forName, so a missing class shows up as
     * ClassNotFoundException at run time, which loadClasses logs and createAmrInputStream
     * rethrows.
     */
    private static final String AMR_INPUT_STREAM_CLASS = "android.media.AmrInputStream";

    /**
     * Holds only static helpers, so no instances are made.
     */
    private Utils() {}

    /**
     * Reads int field 1 of sub-message 1; status 0 gives true, and any other status is logged and
     * gives false.
     */
    static boolean isSuccessfulRecognition(ProtoBuf recognizeResponse) {
        boolean ret = false;
        int status = recognizeResponse.getProtoBuf(1).getInt(1);
        if (status != 0) {
            LOGGER.log("recognition failure: status = ", status);
        } else {
            ret = (status == 0);
        }
        return ret;
    }

    /**
     * Packs a search request into bytes field 4 of a multi-modal message. Each request attribute
     * is its own key/value message (key in field 1, value in field 2), added to repeated field 3
     * in the order written here.
     */
    static ProtoBuf createMultiModalData(String applicationId, String utteranceId,
                                                 String userAgent, String latLong, String revClientId,
                                                 int safeSearchFlag, String authToken) {
        ProtoBuf googleSearchRequest = new ProtoBuf(GooglesearchrequestMessageTypes.GOOGLE_SEARCH_REQUEST_PROTO);
        googleSearchRequest.addString(1,
                applicationId);
        googleSearchRequest.addString(6,
                latLong);
        googleSearchRequest.addString(5,
                utteranceId);
        googleSearchRequest.addInt(7, safeSearchFlag);
        googleSearchRequest.addString(8, userAgent);

        // The hl value comes from WebSearchUtils, and gl comes from the default locale's country.
        ProtoBuf hlAttribute = new ProtoBuf(GooglesearchrequestMessageTypes.REQUEST_ATTRIBUTE_PROTO);
        hlAttribute.addString(
                1, "hl");
        hlAttribute.addString(
                2, WebSearchUtils.getHlParameter());
        googleSearchRequest.addProtoBuf(3,
                hlAttribute);

        ProtoBuf glAttribute = new ProtoBuf(GooglesearchrequestMessageTypes.REQUEST_ATTRIBUTE_PROTO);
        glAttribute.addString(
                1, "gl");
        glAttribute.addString(
                2, Locale.getDefault().getCountry());
        googleSearchRequest.addProtoBuf(3,
                glAttribute);

        ProtoBuf ieAttribute = new ProtoBuf(GooglesearchrequestMessageTypes.REQUEST_ATTRIBUTE_PROTO);
        ieAttribute.addString(
                1, "ie");
        ieAttribute.addString(
                2, "");
        googleSearchRequest.addProtoBuf(3,
                ieAttribute);

        ProtoBuf vAttribute = new ProtoBuf(GooglesearchrequestMessageTypes.REQUEST_ATTRIBUTE_PROTO);
        vAttribute.addString(
                1, "v");
        vAttribute.addString(
                2, "");
        googleSearchRequest.addProtoBuf(3,
                vAttribute);

        ProtoBuf clientAttribute = new ProtoBuf(GooglesearchrequestMessageTypes.REQUEST_ATTRIBUTE_PROTO);
        clientAttribute.addString(
                1, "client");
        clientAttribute.addString(
                2, revClientId);
        googleSearchRequest.addProtoBuf(3,
                clientAttribute);

        ProtoBuf sourceAttribute = new ProtoBuf(GooglesearchrequestMessageTypes.REQUEST_ATTRIBUTE_PROTO);
        sourceAttribute.addString(
                1, "source");
        sourceAttribute.addString(
                2, "mobilesearchapp");
        googleSearchRequest.addProtoBuf(3,
                sourceAttribute);

        ProtoBuf channelAttribute = new ProtoBuf(GooglesearchrequestMessageTypes.REQUEST_ATTRIBUTE_PROTO);
        channelAttribute.addString(
                1, "channel");
        channelAttribute.addString(
                2, "iss");
        googleSearchRequest.addProtoBuf(3,
                channelAttribute);

        // An empty recognition-result-set message is attached as field 2.
        ProtoBuf recognitionContext = new ProtoBuf(RecognitionResultSetMessageTypes.RECOGNITION_RESULT_SET_PROTO);

        googleSearchRequest.addProtoBuf(
                2,
                recognitionContext);
        ProtoBuf multiModalData = new ProtoBuf(VoiceSearchMessageTypes.MULTI_MODAL_DATA);

        // If serialization throws, the error is only logged; field 4 stays unset, but the method
        // still returns the message with the fields set below.
        try {
            multiModalData.setBytes(
                    4,
                    googleSearchRequest.toByteArray());
        } catch (IOException e) {
            LOGGER.log("io exception in marshaling proto buffer", e);
        }
        multiModalData.setInt(2,
                2);
        // Field 8 is repeated, so these four values are kept in the order added: 1, 3, 2, 4.
        multiModalData.addInt(8,
                1);
        multiModalData.addInt(8,
                3);
        multiModalData.addInt(8,
                2);
        multiModalData.addInt(8,
                4);

        return multiModalData;
    }

    /**
     * Appends one raw result per entry of repeated field 2 in sub-message 1, taking the text from
     * each entry's field 1. The caller's list is not cleared, so earlier entries stay in front.
     */
    static void parseRawRecognitionResult(ProtoBuf recognizeResponse,
                                          List<RecognitionResult> results) {
        ProtoBuf recoResult = recognizeResponse.getProtoBuf(1);
        int count = recoResult.getCount(2);
        for (int i = 0; i < count; i++) {
            ProtoBuf hypID =
                    recoResult.getProtoBuf(2, i);
            final String text =
                    hypID.getString(1);

            results.add(RecognitionResult.newRawRecognitionResult(text));
        }
    }

    /**
     * Builds a new list: action results first, then web and contact results in priority order.
     */
    static List<RecognitionResult> parseApplicationData(ProtoBuf applicationData) {
        ArrayList<RecognitionResult> results = new ArrayList<RecognitionResult>();

        ProtoBuf multiModal = applicationData.getProtoBuf(10);
        ProtoBuf contactsData = applicationData.getProtoBuf(13);
        ProtoBuf actionData = applicationData.getProtoBuf(25);


        // Both priorities start at Integer.MAX_VALUE, so a section without a priority sorts after
        // one that has it. For example, web 2 and contacts 1 gives 2 > 1, so contacts go first; on
        // a tie, including both missing, web results go first.
        int webSearchPriority = Integer.MAX_VALUE;
        int contactsPriority = Integer.MAX_VALUE;
        if (multiModal != null && multiModal.has(3)) {
            webSearchPriority = multiModal.getInt(3);
        }
        if (contactsData != null && contactsData.has(2)) {
            contactsPriority = contactsData.getInt(2);
        }

        // Action results always lead the list, whatever the two priorities say.
        if (actionData != null) {
            parseActionData(actionData, results);
        }

        if (webSearchPriority > contactsPriority) {
            // A null section is allowed here, because each parser checks for null.
            parseContactsData(contactsData, results);
            parseMultiModalData(multiModal, results);
        } else {
            parseMultiModalData(multiModal, results);
            parseContactsData(contactsData, results);
        }

        return results;
    }

    /**
     * Walks each action hypothesis (repeated field 1) and each action inside it (repeated field
     * 2). Action types 4, 3 and 2 become action results with codes 0, 1 and 2, each carrying the
     * query from field 3. Actions with any other type, or with no field 2, are skipped.
     */
    private static void parseActionData(ProtoBuf actionData, ArrayList<RecognitionResult> results) {
        if (actionData != null) {
            int actionHypCount = actionData.getCount(1);
            for (int i = 0; i < actionHypCount; i++) {
                ProtoBuf actionHyp = actionData.getProtoBuf(1, i);
                int actionCount = actionHyp.getCount(2);
                for (int j = 0; j < actionCount; j++) {
                    ProtoBuf action = actionHyp.getProtoBuf(2, j);
                    if (action.has(2)) {
                        int actionType = action.getInt(2);
                        String query = action.getString(3);
                        if (actionType == 4) {
                            results.add(RecognitionResult.newActionResult(0, query));
                        } else if (actionType == 3) {
                            results.add(RecognitionResult.newActionResult(1, query));
                        } else if (actionType == 2) {
                            results.add(RecognitionResult.newActionResult(2, query));
                        }
                    }
                }
            }
        }
    }

    /**
     * Unpacks bytes field 1 with the format from field 2, using decode. The result is parsed as a
     * search response, and each item in repeated field 1 becomes a web result built from fields 2,
     * 3 and 4.
     */
    private static void parseMultiModalData(ProtoBuf multiModal, ArrayList<RecognitionResult> results) {
        if (multiModal != null) {
            ProtoBuf googleSearchResponse = new ProtoBuf(GooglesearchrequestMessageTypes.GOOGLE_SEARCH_RESPONSE_PROTO);
            try {
                googleSearchResponse.parse(decode(multiModal.getBytes(
                                1),
                        multiModal.getInt(2)));
                int searchItems = googleSearchResponse.getCount(
                        1);
                for (int i = 0; i < searchItems; i++) {
                    ProtoBuf searchItem = googleSearchResponse.getProtoBuf(
                            1, i);
                    String title = searchItem.getString(
                            2);
                    String moreUri = searchItem.getString(
                            3);
                    String clickUri = searchItem.getString(
                            4);

                    results.add(RecognitionResult.newWebResult(title, moreUri, clickUri));
                }

            } catch (IOException e) {
                LOGGER.log("Failed to parse GoogleSearchResponse");
            }
        } else {
            LOGGER.log("No MultiModaData found in response");
        }
    }

    /**
     * Makes one contact result per entry of repeated field 1, using the name from field 1.
     */
    private static void parseContactsData(ProtoBuf contactsData, ArrayList<RecognitionResult> results) {
        if (contactsData != null) {
            int contactCount = contactsData.getCount(1);
            for (int i = 0; i < contactCount; i++) {
                ProtoBuf contact = contactsData.getProtoBuf(1, i);
                String name = contact.getString(1);
                // With no field 2, the number type defaults to 4, which the switch below turns
                // into 7.
                int numberType = 4;
                if (contact.has(2)) {
                    numberType = contact.getInt(2);
                }
                // Map the server's number type to the RecognitionResult contact type
                switch (numberType) {
                    case 1:
                        numberType = 2;
                        break;
                    case 2:
                        numberType = 1;
                        break;
                    case 3:
                        numberType = 3;
                        break;
                    case 4:
                        numberType = 7;
                        break;
                    case 5:
                        numberType = 5;
                        break;
                    case 6:
                        numberType = 4;
                        break;
                }
                // Calling is requested only when field 3 is present and equals exactly 1.
                boolean shouldCall = false;
                if (contact.has(3)) {
                    int shouldCallValue = contact.getInt(3);
                    shouldCall = shouldCallValue == 1;
                }
                results.add(RecognitionResult.newContactResult(name, numberType, shouldCall));
            }
        }
    }

    /**
     * Format 2 is gunzipped in 512-byte reads. Any other format returns the same array it was
     * given, not a copy.
     */
    static byte[] decode(byte[] data,
                         int format) throws IOException {
        switch (format) {
            case 2:
                // gzip-compressed data
                ByteArrayInputStream bin = new ByteArrayInputStream(data);
                GZIPInputStream inZip = new GZIPInputStream(bin, 512);
                try {
                    // The starting capacity is twice the input size, and the output stream grows
                    // past it when needed.
                    ByteArrayOutputStream bout =
                            new ByteArrayOutputStream(data.length * 2);
                    byte[] tmp = new byte[512];
                    int size;
                    while ((size = inZip.read(tmp)) >= 0) {
                        bout.write(tmp, 0, size);
                    }
                    return bout.toByteArray();
                } finally {
                    inZip.close();
                }
            default:
                return data;
        }
    }

    /**
     * Maps an encoding code to a packet size in bytes: 1 gives 2000, 2 gives 4000, and 4 and 6
     * both give 448. Unknown codes throw IllegalArgumentException. Code 6 is accepted here, but
     * getEncodingInputStream has no case for it.
     */
    public static int getAudioPacketSize(int encoding) {
        final int byteRate;
        switch (encoding) {
            case 1:
                byteRate = 2000;
                break;
            case 2:
                byteRate = 4000;
                break;
            case 4:
            case 6:
                byteRate = 448;
                break;
            default:
                throw new IllegalArgumentException("unsupported encoding: " + encoding);
        }
        return byteRate;
    }

    /**
     * Encoding 2 passes the microphone stream through unchanged, 4 wraps it in the reflectively
     * built AMR stream, and 1 wraps it in a UlawEncoderInputStream. Other codes throw a plain
     * RuntimeException.
     */
    public static InputStream getEncodingInputStream(InputStream micInputStream, int encoding) {
        switch (encoding) {
            case 2:
                return micInputStream;
            case 4:
                return createAmrInputStream(micInputStream);
            case 1:
                return new UlawEncoderInputStream(micInputStream, 0);
            default:
                throw new RuntimeException("unsupported encoding:" + encoding);
        }
    }

    /**
     * Naming each class loads it now rather than on first use. A missing AMR class is only logged,
     * so the other classes still load.
     */
    public static void loadClasses() {
        MicrophoneInputStream.class.getName();
        EndpointerInputStream.class.getName();
        ResampleInputStream.class.getName();
        try {
            getAmrInputStreamClass().getName();
        } catch (ClassNotFoundException e) {
            LOGGER.log("AmrInputStream class not found.  AMR will not be supported");
        }
        com.google.android.voicesearch.speechservice.AudioBuffer.class.getName();
    }

    /**
     * Class.forName returns Class<?>, so this cast is unchecked. A class that is not an
     * InputStream would only fail later, when createAmrInputStream's constructor call or its use
     * of the result fails.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends InputStream> getAmrInputStreamClass() throws ClassNotFoundException {
        return (Class<? extends InputStream>) Class.forName(AMR_INPUT_STREAM_CLASS);
    }

    /**
     * Looks up the constructor that takes a single InputStream and passes it the microphone
     * stream. Every reflective failure is logged and rethrown as a RuntimeException with the
     * original as its cause.
     */
    private static InputStream createAmrInputStream(InputStream stream) {
        try {
            Class<? extends InputStream> amrClass = getAmrInputStreamClass();
            Constructor<? extends InputStream> ctr = amrClass.getConstructor(InputStream.class);
            return ctr.newInstance(stream);
        } catch (ClassNotFoundException e) {
            LOGGER.log("Exception while instantiating AmrInputStream: " + e);
            throw new RuntimeException("Exception while instantiating AmrInputStream", e);
        } catch (SecurityException e) {
            LOGGER.log("Exception while instantiating AmrInputStream: " + e);
            throw new RuntimeException("Exception while instantiating AmrInputStream", e);
        } catch (NoSuchMethodException e) {
            LOGGER.log("Exception while instantiating AmrInputStream: " + e);
            throw new RuntimeException("Exception while instantiating AmrInputStream", e);
        } catch (IllegalArgumentException e) {
            LOGGER.log("Exception while instantiating AmrInputStream: " + e);
            throw new RuntimeException("Exception while instantiating AmrInputStream", e);
        } catch (InstantiationException e) {
            LOGGER.log("Exception while instantiating AmrInputStream: " + e);
            throw new RuntimeException("Exception while instantiating AmrInputStream", e);
        } catch (IllegalAccessException e) {
            LOGGER.log("Exception while instantiating AmrInputStream: " + e);
            throw new RuntimeException("Exception while instantiating AmrInputStream", e);
        } catch (InvocationTargetException e) {
            LOGGER.log("Exception while instantiating AmrInputStream: " + e);
            throw new RuntimeException("Exception while instantiating AmrInputStream", e);
        }
    }

    /**
     * Reads "safeSearch" from the private VoiceSearchPreferences file, defaulting to "moderate".
     * "off" maps to 0, "strict" maps to 2, and "moderate" or any other string maps to 1.
     */
    static int getSafeSearchSetting(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences("VoiceSearchPreferences", Context.MODE_PRIVATE);
        final String safeSearchSetting = prefs.getString("safeSearch",
                "moderate");
        int safeSearch = 1;

        if ("off".equals(safeSearchSetting)) {
            safeSearch = 0;
        } else if ("strict".equals(safeSearchSetting)) {
            safeSearch = 2;
        }

        return safeSearch;
    }
}
