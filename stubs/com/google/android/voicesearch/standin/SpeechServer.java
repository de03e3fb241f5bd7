/*
 * Stand-in for the speech server, which cannot be had (and this one cannot recognise speech). It
 * listens on 127.0.0.1: it answers the create-session POST with a session and its own TCP address,
 * keeps the TCP session (framing as in tcp/TcpConnectionImpl), and answers each recognition, once
 * the client marks the end of its audio, with what it was given: hypotheses, and for voice search
 * web results (the hypotheses themselves when none are given), contacts and map / directions /
 * navigate actions. It records what it receives, one line per event (see received()).
 *
 * Run: java -cp target/classes:protobuf-java-2.5.0.jar
 *   com.google.android.voicesearch.standin.SpeechServer [--port 8580] [--hypothesis TEXT]...
 *   [--web "TITLE|URL"]... [--contact "NAME|TYPE|CALL"]... [--action "TYPE|QUERY"]...
 *   [--refuse HTTP_STATUS] [--status RESULT_STATUS]
 * (TYPE of an action: 2 navigate to, 3 directions to, 4 map of; CALL: 1 to call.)
 */
package com.google.android.voicesearch.standin;

import com.google.android.voicesearch.protobuf.ProtoBuf;
import com.google.speech.proto.GooglesearchrequestMessageTypes;
import com.google.speech.proto.SpeechServiceMessageTypes;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves a create-session POST over HTTP, then a TCP session per client on a second loopback port,
 * which the session reply gives to the client. Each session thread reads length-prefixed frames:
 * first a token, then requests dispatched on which field is present. Each event goes through the
 * synchronized record(), whose notifyAll wakes await(). Unlike a recognizer, the audio frames here
 * only add to a byte count: the answer written on the end-of-audio flag is built from the
 * hypothesis, web, contact and action lists as they stand then, whatever the audio held.
 */
public class SpeechServer {
    public static final int DEFAULT_PORT = 8580;

    private final HttpServer mHttp;
    private final ServerSocket mSessions;
    private final List<String> mHypotheses = new CopyOnWriteArrayList<String>();
    private final List<String[]> mWebResults = new CopyOnWriteArrayList<String[]>();
    private final List<String[]> mContacts = new CopyOnWriteArrayList<String[]>();
    private final List<String[]> mActions = new CopyOnWriteArrayList<String[]>();
    private final List<String> mReceived = new ArrayList<String>();
    private volatile int mRefuseStatus;
    private volatile int mResultStatus;
    private boolean mEcho;
    private int mSessionCount;

    /** Listens on 127.0.0.1:httpPort (0: any free port) and on a free port for sessions. */
    public SpeechServer(int httpPort) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        mSessions = new ServerSocket(0, 50, loopback);
        mHttp = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        mHttp.createContext("/", this::createSession);
    }

    public SpeechServer hypothesis(String text) {
        mHypotheses.add(text);
        return this;
    }

    public SpeechServer webResult(String title, String html, String url) {
        mWebResults.add(new String[] {title, html, url});
        return this;
    }

    /** phoneType as the server numbers it (1-7); call asks to call the contact. */
    public SpeechServer contact(String name, int phoneType, boolean call) {
        mContacts.add(new String[] {name, String.valueOf(phoneType), call ? "1" : "0"});
        return this;
    }

    /** type 2 navigate to, 3 directions to, 4 map of. */
    public SpeechServer action(int type, String query) {
        mActions.add(new String[] {String.valueOf(type), query});
        return this;
    }

    /** Answers create-session requests with this HTTP status; 0 accepts them again. */
    public SpeechServer refuseSessions(int httpStatus) {
        mRefuseStatus = httpStatus;
        return this;
    }

    /** The status of the recognition results: 0 recognized, else a failure (1 no match, ...). */
    public SpeechServer resultStatus(int status) {
        mResultStatus = status;
        return this;
    }

    public SpeechServer start() {
        mHttp.start();
        Thread acceptor = new Thread(this::acceptSessions, "SpeechServer sessions");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public void stop() {
        mHttp.stop(0);
        try {
            mSessions.close();
        } catch (IOException ignored) {
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/voice-search";
    }

    /** What was received so far, one line per event, in order. */
    public synchronized List<String> received() {
        return new ArrayList<String>(mReceived);
    }

    /** Waits until a received line starts with prefix; false after timeoutMs. */
    public synchronized boolean await(String prefix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (String line : mReceived) {
                if (line.startsWith(prefix)) {
                    return true;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
    }

    private synchronized void record(String line) {
        mReceived.add(line);
        if (mEcho) {
            System.out.println(line);
        }
        notifyAll();
    }

    private void createSession(HttpExchange exchange) throws IOException {
        try {
            ProtoBuf request = new ProtoBuf(SpeechServiceMessageTypes.REQUEST_MESSAGE)
                    .parse(exchange.getRequestBody());
            ProtoBuf create = request.getProtoBuf(10);
            if (mRefuseStatus != 0 || create == null) {
                record("refused-session " + (mRefuseStatus != 0 ? mRefuseStatus : 400));
                exchange.sendResponseHeaders(mRefuseStatus != 0 ? mRefuseStatus : 400, -1);
                return;
            }
            ProtoBuf audio = create.getProtoBuf(3);
            String session;
            synchronized (this) {
                session = "session-" + ++mSessionCount;
            }
            record("create-session client=" + create.getString(1) + " locale="
                    + create.getString(6) + " encoding=" + audio.getInt(1) + " rate="
                    + audio.getInt(2) + " app=" + request.getProtoBuf(1).getString(3));
            ProtoBuf address = new ProtoBuf(null);
            address.setString(1, "127.0.0.1");
            address.setInt(2, mSessions.getLocalPort());
            ProtoBuf created = new ProtoBuf(null);
            created.setProtoBuf(1, address);
            created.setString(2, "stun-" + session);
            ProtoBuf response = response(session, 1);
            response.setProtoBuf(10, created);
            byte[] body = response.toByteArray();
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private void acceptSessions() {
        try {
            while (true) {
                final Socket socket = mSessions.accept();
                Thread session = new Thread(() -> serve(socket), "SpeechServer session");
                session.setDaemon(true);
                session.start();
            }
        } catch (IOException closed) {
            // stop()
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            record("session stun=" + new String(readFrame(in), "UTF-8"));
            String app = null;
            int audioBytes = 0;
            while (true) {
                ProtoBuf request = new ProtoBuf(SpeechServiceMessageTypes.REQUEST_MESSAGE)
                        .parse(readFrame(in));
                ProtoBuf header = request.getProtoBuf(1);
                if (request.has(12)) {
                    app = header.getString(3);
                    audioBytes = 0;
                    record("recognize request=" + header.getInt(2) + " app=" + app
                            + " language=" + request.getProtoBuf(12).getString(3));
                } else if (request.has(16)) {
                    ProtoBuf media = request.getProtoBuf(16);
                    byte[] audio = media.getBytes(1);
                    audioBytes += audio == null ? 0 : audio.length;
                    if (media.getInt(2) != 0) {
                        record("end-of-audio request=" + header.getInt(2) + " bytes="
                                + audioBytes);
                        byte[] answer = answer(header, "voice-search".equals(app));
                        synchronized (out) {
                            out.writeInt(answer.length);
                            out.write(answer);
                            out.flush();
                        }
                    }
                } else if (request.has(14)) {
                    record("cancel request=" + header.getInt(2));
                } else if (request.has(17)) {
                    ProtoBuf report = request.getProtoBuf(17).getProtoBuf(2);
                    record("client-report request=" + header.getInt(2) + " status="
                            + (report == null ? "none" : report.getInt(1)));
                } else if (request.has(11)) {
                    record("destroy request=" + header.getInt(2));
                    break;
                }
            }
        } catch (EOFException end) {
            record("session closed by client");
        } catch (IOException e) {
            record("session error " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static byte[] readFrame(DataInputStream in) throws IOException {
        byte[] frame = new byte[in.readInt()];
        in.readFully(frame);
        return frame;
    }

    private static ProtoBuf response(String session, int requestId) {
        ProtoBuf header = new ProtoBuf(SpeechServiceMessageTypes.MESSAGE_HEADER);
        header.setString(1, session);
        header.setInt(2, requestId);
        ProtoBuf response = new ProtoBuf(SpeechServiceMessageTypes.RESPONSE_MESSAGE);
        response.setProtoBuf(1, header);
        response.setInt(2, 0);
        return response;
    }

    /** The final RecognizeResponse for the request in header. */
    private byte[] answer(ProtoBuf header, boolean voiceSearch) throws IOException {
        ProtoBuf result = new ProtoBuf(null);
        result.setInt(1, mResultStatus);
        for (String text : mHypotheses) {
            result.addProtoBuf(2, sentence(text));
        }
        ProtoBuf recognized = new ProtoBuf(null);
        recognized.setProtoBuf(1, result);
        if (voiceSearch) {
            recognized.setProtoBuf(2, applicationData());
        }
        ProtoBuf response = response(header.getString(1), header.getInt(2));
        response.setProtoBuf(12, recognized);
        return response.toByteArray();
    }

    private static ProtoBuf sentence(String text) {
        ProtoBuf sentence = new ProtoBuf(null);
        sentence.setString(1, text);
        return sentence;
    }

    private ProtoBuf applicationData() throws IOException {
        ProtoBuf data = new ProtoBuf(null);
        ProtoBuf search = new ProtoBuf(GooglesearchrequestMessageTypes.GOOGLE_SEARCH_RESPONSE_PROTO);
        for (String[] web : mWebResults) {
            ProtoBuf item = search.addNewProtoBuf(1);
            item.setString(2, web[0]);
            item.setString(3, web[1]);
            item.setString(4, web[2]);
        }
        if (mWebResults.isEmpty()) {
            for (String text : mHypotheses) {
                search.addNewProtoBuf(1).setString(2, text);
            }
        }
        if (search.has(1)) {
            ProtoBuf multiModal = new ProtoBuf(null);
            multiModal.setBytes(1, search.toByteArray());
            multiModal.setInt(2, 1);
            data.setProtoBuf(10, multiModal);
        }
        if (!mContacts.isEmpty()) {
            ProtoBuf contacts = new ProtoBuf(null);
            for (String[] c : mContacts) {
                ProtoBuf contact = sentence(c[0]);
                contact.setInt(2, Integer.parseInt(c[1]));
                contact.setInt(3, Integer.parseInt(c[2]));
                contacts.addProtoBuf(1, contact);
            }
            data.setProtoBuf(13, contacts);
        }
        if (!mActions.isEmpty()) {
            ProtoBuf actions = new ProtoBuf(null);
            for (String[] a : mActions) {
                ProtoBuf interpretation = new ProtoBuf(null);
                interpretation.setInt(2, Integer.parseInt(a[0]));
                interpretation.setString(3, a[1]);
                ProtoBuf hypothesis = sentence(a[1]);
                hypothesis.addProtoBuf(2, interpretation);
                actions.addProtoBuf(1, hypothesis);
            }
            data.setProtoBuf(25, actions);
        }
        return data;
    }

    public static void main(String[] args) throws IOException {
        int port = DEFAULT_PORT;
        List<String[]> options = new ArrayList<String[]>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else {
                options.add(new String[] {args[i], args[i + 1]});
            }
        }
        SpeechServer server = new SpeechServer(port);
        for (String[] option : options) {
            String[] v = option[1].split("\\|", -1);
            switch (option[0]) {
                case "--hypothesis": server.hypothesis(option[1]); break;
                case "--web": server.webResult(v[0], null, v.length > 1 ? v[1] : null); break;
                case "--contact":
                    server.contact(v[0], Integer.parseInt(v[1]), v.length > 2 && v[2].equals("1"));
                    break;
                case "--action": server.action(Integer.parseInt(v[0]), v[1]); break;
                case "--refuse": server.refuseSessions(Integer.parseInt(option[1])); break;
                case "--status": server.resultStatus(Integer.parseInt(option[1])); break;
                default: throw new IllegalArgumentException("unknown option " + option[0]);
            }
        }
        server.mEcho = true;
        server.start();
        System.out.println("speech server at " + server.getUrl() + ", sessions on 127.0.0.1:"
                + server.mSessions.getLocalPort());
    }
}
