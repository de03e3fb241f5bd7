/*
 * Stand-in for the MASF logging server (http://www.google.com/m/appreq and .../appreq/vs), which
 * cannot be had. It listens on 127.0.0.1 and reads each POST in the MASF framing that the app's
 * masf/LiteRequest writes: a header (version 2, client string, cookie), then plain requests (rpc id,
 * service "g:c" or "g:log:ev", payload). It answers in the framing masf/MasfSender and MasfLite
 * read: version 2, then one answered (0x8100) response per request; a "g:c" request gets a fresh
 * non-zero cookie. It records every request and the "g:log:ev" payloads it received.
 *
 * The app's URLs are on a public host: runs point the app at this server as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT); the public host is never resolved.
 * Run: java -cp target/classes com.google.android.voicesearch.standin.LoggingServer [--port 8581]
 */
package com.google.android.voicesearch.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class LoggingServer {
    public static final int DEFAULT_PORT = 8581;
    public static final String SERVICE_COOKIE = "g:c";
    public static final String SERVICE_LOG_EVENT = "g:log:ev";

    /** One plain request as received, with the header of the POST that carried it. */
    public static class Request {
        public final String client;
        public final long cookie;
        public final String service;
        public final byte[] payload;

        Request(String client, long cookie, String service, byte[] payload) {
            this.client = client;
            this.cookie = cookie;
            this.service = service;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return service + " from [" + client + "] cookie " + cookie + ", " + payload.length
                    + " bytes";
        }
    }

    private final HttpServer mHttp;
    private final SecureRandom mRandom = new SecureRandom();
    private final List<Request> mReceived = new ArrayList<Request>();
    private final List<Long> mCookies = new ArrayList<Long>();
    private boolean mEcho;

    /** Listens on 127.0.0.1:port (0: any free port). */
    public LoggingServer(int port) throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mHttp.createContext("/", this::exchange);
    }

    public LoggingServer start() {
        mHttp.start();
        return this;
    }

    public void stop() {
        mHttp.stop(0);
    }

    public int getPort() {
        return mHttp.getAddress().getPort();
    }

    public synchronized List<Request> received() {
        return new ArrayList<Request>(mReceived);
    }

    /** The payloads of the "g:log:ev" requests, in the order received. */
    public synchronized List<byte[]> events() {
        List<byte[]> events = new ArrayList<byte[]>();
        for (Request request : mReceived) {
            if (SERVICE_LOG_EVENT.equals(request.service)) {
                events.add(request.payload);
            }
        }
        return events;
    }

    /** The cookies handed out, in order. */
    public synchronized List<Long> cookies() {
        return new ArrayList<Long>(mCookies);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        try {
            DataInputStream in = new DataInputStream(
                    new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
            if (in.readUnsignedShort() != 2) {
                throw new IOException("bad protocol version");
            }
            in.readUnsignedByte();
            String client = in.readUTF();
            long cookie = in.readLong();
            in.readUTF();
            out.writeShort(2);
            while (in.available() > 0) {
                int length = in.readInt();
                in.readUnsignedByte(); // priority
                in.readUnsignedShort(); // type: request
                byte[] block = new byte[length];
                in.readFully(block);
                DataInputStream request = new DataInputStream(new ByteArrayInputStream(block));
                int rpcId = request.readUnsignedShort();
                String service = request.readUTF();
                request.readUnsignedShort();
                request.readInt();
                byte[] payload = new byte[request.available()];
                request.readFully(payload);
                byte[] data = answer(new Request(client, cookie, service, payload), rpcId);
                out.writeInt(data.length);
                out.writeShort(0x8100);
                out.write(data);
            }
        } catch (IOException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/binary");
        exchange.sendResponseHeaders(200, body.size());
        OutputStream responseBody = exchange.getResponseBody();
        responseBody.write(body.toByteArray());
        responseBody.close();
    }

    private synchronized byte[] answer(Request request, int rpcId) throws IOException {
        mReceived.add(request);
        if (mEcho) {
            System.out.println("logging server: " + request);
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (SERVICE_COOKIE.equals(request.service)) {
            long cookie = 0;
            while (cookie == 0) {
                cookie = mRandom.nextLong();
            }
            mCookies.add(cookie);
            DataOutputStream out = new DataOutputStream(data);
            out.writeShort(rpcId);
            out.writeShort(200);
            out.writeUTF("c");
            out.writeInt(8);
            out.writeLong(cookie);
        }
        return data.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = DEFAULT_PORT;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            }
        }
        LoggingServer server = new LoggingServer(port);
        server.mEcho = true;
        server.start();
        System.out.println("logging server on 127.0.0.1:" + server.getPort()
                + " (point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
                + server.getPort() + ")");
    }
}
