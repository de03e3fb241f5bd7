package com.google.android.voicesearch.masf;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for a request to MASF.
 *
 */
public class LiteRequest {
    private static final String TAG = "Request";

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_PLAIN = 2;
    public static final int TYPE_HTTP = 3;

    private int mType;
    private String mClientVersion;
    private String mServiceUrl;
    private long mCookie;

    private byte[] mPayload;

    /**
     * MASF-assigned response. This field should only be set once. It is not
     * strictly necessary for it to be volatile.
     */
    private Object response;

    /**
     * Header requests only. They carry the client version and cookie but no service URL and no
     * payload.
     */
    private LiteRequest(int type, String clientVersion, long cookie) {
        if (type != TYPE_HEADER) {
            throw new IllegalArgumentException();
        }
        mType = type;
        mClientVersion = clientVersion;
        mCookie = cookie;
    }

    /**
     * Plain and HTTP requests need a service URL. A null URL would otherwise fail later inside
     * writeUTF.
     */
    private LiteRequest(int type, String serviceUrl) {
        if (type != TYPE_PLAIN && type != TYPE_HTTP) {
            throw new IllegalArgumentException(
                    "type must be either TYPE_PLAIN or TYPE_HTTP");
        }
        if (serviceUrl == null) {
            throw new IllegalArgumentException();
        }
        mType = type;
        mServiceUrl = serviceUrl;
    }

    /**
     * Returns a byte array which can be sent to the network to fulfill this
     * request.
     *
     * @param rpcid used as the first 2 bytes of the request.
     * @throws IOException
     */
    public synchronized byte[] toByteArray(int rpcid) throws IOException {
        List<byte[]> vec = new ArrayList<byte[]>();
        generateRequest(vec, rpcid);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (int i = 0; i < vec.size(); i++) {
            bos.write(vec.get(i));
        }

        return bos.toByteArray();
    }

    /**
     * Appends this request's chunks to vec without clearing it, so several requests can be packed
     * into one body in call order. An unknown type throws.
     */
    public synchronized void generateRequest(List<byte[]> vec, int rpcid)
            throws IOException {
        debug(TAG + ".generateRequest()");
        if (mType == TYPE_HEADER) {
            generateHeaderRequest(vec);
        } else if (mType == TYPE_PLAIN) {
            generatePlainRequest(vec, rpcid);
        } else if (mType == TYPE_HTTP) {
            generateHttpRequest(vec, rpcid);
        } else {
            throw new IllegalArgumentException("unknown request type [" + mType
                    + "]");
        }
    }

    /**
     * Populates {@code vec} with a header to MASF. The header contains
     * account information for MASF to authorize this request.
     * @throws IOException
     */
    private void generateHeaderRequest(List<byte[]> vec)
            throws IOException {
        debug(TAG + ".generateHeaderRequest()");

        // Layout is short 2, byte 0, UTF client version, long cookie, then an empty UTF. writeUTF
        // adds a 2-byte length, so a client version of "ab" gives 2+1+4+8+2 = 17 bytes. A null
        // client version makes writeUTF throw.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(buffer);

        // Protocol version
        os.writeShort(2);

        // Use HTTP to transfer the payload.
        os.writeByte(0);

        // client version
        os.writeUTF(mClientVersion);

        // Cookie
        os.writeLong(mCookie);

        // dummy string
        os.writeUTF("");

        os.flush();
        byte[] bytes = buffer.toByteArray();

        vec.add(bytes);
        return;
    }

    /**
     * Populates a payload with a payload to MASF. The payload does not contain
     * account information. For Deaf, this request should not contain account
     * information. Otherwise, MASF would write too much information to the
     * response.
     * @throws IOException
     */
    private void generatePlainRequest(List<byte[]> vec, int rpcid)
            throws IOException {
        debug(TAG + ".generatePlainRequest()");
        // A null payload is sent as length 0, and no payload chunk is added.
        int length = 0;
        if (mPayload != null) {
            length = mPayload.length;
        }

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(buffer);

        // RPC Id
        os.writeShort(rpcid);

        // Service URI
        os.writeUTF(mServiceUrl);

        // Fixed field, always 1
        os.writeShort(1);

        // Length of the payload.
        os.writeInt(length);
        os.flush();
        byte[] header = buffer.toByteArray();

        // Reusing the buffer is fine because header already holds a copy. For a 5-character URL
        // the header is 2+7+2+4 = 15 bytes; with a 10-byte payload the length written next is 25.
        buffer.reset();

        // Length of header and payload. Length doesn't count itself and priority
        // and type.
        os.writeInt(length + header.length);

        // Priority: high.
        os.writeByte(0);

        // Type: Request
        os.writeShort(256);

        os.flush();
        byte[] context = buffer.toByteArray();

        // Order on the wire is context, header, payload. The length inside context counts only the
        // chunks after it.
        vec.add(context);
        vec.add(header);

        if (mPayload != null) {
            vec.add(mPayload);
        }

        return;
    }

    private void generateHttpRequest(List<byte[]> vec, int rpcid)
            throws IOException {
        debug(TAG + ".generatePlainRequest()");
        // Same framing as a plain request, with one extra HTTP chunk between header and payload.
        int length = 0;
        if (mPayload != null) {
            length = mPayload.length;
        }

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(buffer);

        // HTTP method name
        os.writeUTF("GET");

        // null byte to separate method name from HTTP headers
        os.writeByte(0);

        // The "GET" chunk is 2+3+1+4 = 10 bytes. Its int field counts only the payload.
        os.writeInt(length);
        os.flush();
        byte[] httpHeader = buffer.toByteArray();

        buffer.reset();

        // RPC Id
        os.writeShort(rpcid);

        // Service URL
        os.writeUTF(mServiceUrl);

        // Fixed field, always 1
        os.writeShort(1);

        // Length of the HTTP header and payload.
        os.writeInt(httpHeader.length + length);
        os.flush();
        byte[] header = buffer.toByteArray();

        // With a 5-character URL, a 10-byte payload and the 10-byte HTTP chunk, header says 20 and
        // context says 15+10+10 = 35.
        buffer.reset();

        // Length of header and payload. Length doesn't count itself and priority
        // and type.
        os.writeInt(header.length + httpHeader.length + length);

        // Priority: high.
        os.writeByte(0);

        // Type: Request
        os.writeShort(256);

        os.flush();
        byte[] context = buffer.toByteArray();

        vec.add(context);
        vec.add(header);
        vec.add(httpHeader);

        if (mPayload != null) {
            vec.add(mPayload);
        }

        return;
    }

    public synchronized byte[] getPayload() {
        return mPayload;
    }

    public synchronized Object getResponse() {
        return response;
    }

    public synchronized String getUrl() {
        return mServiceUrl;
    }

    /**
     * Only plain and HTTP requests take a payload. The array reference is stored as given, so
     * later changes to it change what is sent. Returns this for chaining.
     */
    public synchronized LiteRequest setPayload(byte[] payload) {
        if (mType != TYPE_PLAIN && mType != TYPE_HTTP) {
            throw new IllegalArgumentException(
                    "type must be either TYPE_PLAIN or TYPE_HTTP");
        }
        this.mPayload = payload;
        return this;
    }

    /**
     * notifyAll wakes every thread blocked in waitForResponse.
     */
    public synchronized void setResponse(Object response) {
        this.response = response;
        notifyAll();
    }

    /**
     * Blocks until a non-null response is set. Interrupts are swallowed and waiting resumes, so
     * setting null never ends the wait.
     */
    public synchronized void waitForResponse() {
        while (response == null) {
            try {
                wait();
            } catch (InterruptedException e){
            }
        }
    }

    public static LiteRequest createHeaderRequest(String clientVersion,
            long cookie) {
        return new LiteRequest(TYPE_HEADER, clientVersion, cookie);
    }

    public static LiteRequest createPlainRequest(String serviceUrl) {
        return new LiteRequest(TYPE_PLAIN, serviceUrl);
    }

    public static LiteRequest createHttpRequest(String serviceUrl) {
        return new LiteRequest(TYPE_HTTP, serviceUrl);
    }

    /**
     * Debug logging hook; does nothing.
     *
     * @param msg
     */
    private static void debug(String msg) {
    }
}
