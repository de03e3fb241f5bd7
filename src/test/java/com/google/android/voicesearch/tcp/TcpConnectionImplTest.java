/*
 * Runs TcpConnectionImpl against a loopback ServerSocket that plays the server. Messages in both
 * directions are framed as a big-endian 4-byte length followed by that many bytes. The callback
 * records each event as a string in a queue, so tests check their order with a two-second wait.
 * Its onClosing acts as the recognizer does: it waits mClosingMs, sends a last request and closes.
 * connect requires the client's first frame to be the UTF-8 string passed as the third constructor
 * argument.
 */
package com.google.android.voicesearch.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.voicesearch.protobuf.ProtoBuf;
import com.google.speech.proto.SpeechServiceMessageTypes;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TcpConnectionImplTest {
    /**
     * A blocking queue is used because callbacks arrive on the connection's thread while the
     * assertions run on the test thread.
     */
    private final BlockingQueue<String> mEvents = new LinkedBlockingQueue<String>();
    private ServerSocket mServer;
    private TcpConnectionImpl mConnection;
    private Socket mPeer;
    private DataInputStream mFromClient;
    private DataOutputStream mToClient;
    /**
     * Volatile because the test thread writes it and onClosing reads it on the connection's
     * thread.
     */
    private volatile int mClosingMs;

    @Before
    public void connect() throws Exception {
        mServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        mConnection = new TcpConnectionImpl("127.0.0.1", mServer.getLocalPort(), "stun-1", 2000);
        mConnection.start(new ConnectionCallback() {
            public void callback(ProtoBuf header, ProtoBuf response) {
                // Tag 2 of the header is the request id, so "response 7" names the request that
                // was answered.
                mEvents.add("response " + header.getInt(2));
            }

            public void exception(Exception ex) {
                mEvents.add("exception");
            }

            public void closed() {
                mEvents.add("closed");
            }

            // Records isConnected at this moment, and the tests expect true: the end is reported
            // before the connection is torn down.
            public void onClosing(TcpConnection connection) {
                // What the recognizer does: say goodbye, then close.
                mEvents.add("closing " + connection.isConnected());
                try {
                    Thread.sleep(mClosingMs);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                // Tag 11 marks this last request, and the first test checks for it in the frame
                // sent after closing.
                connection.sendRequest(request(9, 11));
                connection.close();
            }
        });
        // accept returns once start has connected, and the first frame is read before any test
        // runs.
        mPeer = mServer.accept();
        mFromClient = new DataInputStream(mPeer.getInputStream());
        mToClient = new DataOutputStream(mPeer.getOutputStream());
        assertEquals("stun-1", new String(frame(), "UTF-8"));
    }

    @After
    public void close() throws IOException {
        mConnection.close();
        mPeer.close();
        mServer.close();
    }

    private static ProtoBuf request(int requestId, int field) {
        ProtoBuf header = new ProtoBuf(SpeechServiceMessageTypes.MESSAGE_HEADER);
        header.setInt(2, requestId);
        ProtoBuf request = new ProtoBuf(SpeechServiceMessageTypes.REQUEST_MESSAGE);
        request.setProtoBuf(1, header);
        request.setProtoBuf(field, new ProtoBuf(null));
        return request;
    }

    private byte[] frame() throws IOException {
        // readInt reads the big-endian length, and readFully blocks for exactly that many bytes or
        // throws EOFException.
        byte[] frame = new byte[mFromClient.readInt()];
        mFromClient.readFully(frame);
        return frame;
    }

    private String next() throws InterruptedException {
        // Returns null after two seconds without an event, so a missing event fails the assertion
        // instead of hanging.
        return mEvents.poll(2, TimeUnit.SECONDS);
    }

    @Test
    public void framesBothWaysAndAServerCloseIsReportedOnce() throws Exception {
        mConnection.sendRequest(request(5, 14));
        ProtoBuf sent = new ProtoBuf(SpeechServiceMessageTypes.REQUEST_MESSAGE).parse(frame());
        assertEquals(5, sent.getProtoBuf(1).getInt(2));
        assertTrue(sent.has(14));

        ProtoBuf response = request(7, 18);
        response.setInt(2, 0);
        byte[] bytes = response.toByteArray();
        mToClient.writeInt(bytes.length);
        mToClient.write(bytes);
        mToClient.flush();
        assertEquals("response 7", next());

        // Half-closing ends the client's input. The expected order is closing, the last frame,
        // then closed, and nothing more within 300 ms, so the end is reported once.
        mPeer.shutdownOutput();
        assertEquals("closing true", next());
        assertTrue(new ProtoBuf(null).parse(frame()).has(11));
        assertEquals("closed", next());
        assertNull(mEvents.poll(300, TimeUnit.MILLISECONDS));
        assertFalse(mConnection.isConnected());
    }

    @Test
    public void anEndReportedWhileTheOwnerReplacesTheConnectionIsOverBeforeItsCloseReturns()
            throws Exception {
        // Delays onClosing so that the test's own close overlaps it. close must not return before
        // "closed" is queued, which the order closed, then replaced, checks.
        mClosingMs = 300;
        mPeer.shutdownOutput();
        assertEquals("closing true", next());
        mConnection.close();
        mEvents.add("replaced");
        assertEquals("closed", next());
        assertEquals("replaced", next());
    }

    @Test
    public void closingByTheOwnerCallsNothingBack() throws Exception {
        assertTrue(mConnection.isConnected());
        // Closing twice is allowed, and the owner's close calls nothing back, not even closed,
        // while the peer sees end of stream.
        mConnection.close();
        mConnection.close();
        assertEquals(-1, mFromClient.read());
        assertNull(mEvents.poll(300, TimeUnit.MILLISECONDS));
        assertFalse(mConnection.isConnected());
    }

    @Test
    public void aBrokenFrameIsOneException() throws Exception {
        // A length of 10 with no body ends the stream mid-frame. This must give exactly one
        // exception callback, with no closing or closed.
        mToClient.writeInt(10);
        mPeer.shutdownOutput();
        assertEquals("exception", next());
        assertNull(mEvents.poll(300, TimeUnit.MILLISECONDS));
        assertFalse(mConnection.isConnected());
    }
}
