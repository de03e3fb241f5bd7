package com.google.android.voicesearch.tcp;

import android.util.Log;

import com.google.android.voicesearch.protobuf.ProtoBuf;
import com.google.speech.proto.SpeechServiceMessageTypes;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The speech session over one TCP socket. Framing, both ways: a 4-byte big-endian length, then that
 * many bytes. The first frame the client sends is the stun id (UTF-8); every later frame is a
 * RequestMessage from the client or a ResponseMessage from the server.
 *
 * <p>A reader thread hands each response to {@link ConnectionCallback#callback} with the
 * response's header. When the server ends the session, the callback gets
 * {@link ConnectionCallback#onClosing} and then {@link ConnectionCallback#closed} once; when the
 * connection breaks, {@link ConnectionCallback#exception} once. {@link #close()} by the owner ends
 * the reader quietly: the owner knows. It waits for a report under way, so a connection its owner
 * has closed, or replaced, reports nothing afterwards.
 */
public class TcpConnectionImpl implements TcpConnection {
  private static final String TAG = "TcpConnectionImpl";

  private final String mHost;
  private final int mPort;
  private final String mStunId;
  private final int mTimeoutMs;
  private Socket mSocket;
  private DataOutputStream mOut;
  private volatile boolean mClosed;
  private volatile boolean mEnded;
  private final Object mReportLock = new Object();

  public TcpConnectionImpl(String host, int port, String stunId, int timeoutMs) {
    mHost = host;
    mPort = port;
    mStunId = stunId;
    mTimeoutMs = timeoutMs;
  }

  public void start(final ConnectionCallback callback) throws IOException {
    Socket socket = new Socket();
    socket.setTcpNoDelay(true);
    socket.connect(new InetSocketAddress(mHost, mPort), mTimeoutMs);
    mSocket = socket;
    mOut = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    writeFrame(mStunId == null ? new byte[0] : mStunId.getBytes(StandardCharsets.UTF_8));
    final DataInputStream in = new DataInputStream(socket.getInputStream());
    new Thread("TcpConnection " + mHost + ":" + mPort) {
      @Override
      public void run() {
        readResponses(in, callback);
      }
    }.start();
  }

  private void readResponses(DataInputStream in, ConnectionCallback callback) {
    try {
      while (true) {
        int length;
        try {
          length = in.readInt();
        } catch (EOFException e) {
          break;
        }
        byte[] frame = new byte[length];
        in.readFully(frame);
        ProtoBuf response = new ProtoBuf(SpeechServiceMessageTypes.RESPONSE_MESSAGE);
        response.parse(frame);
        synchronized (mReportLock) {
          if (mClosed) {
            break;
          }
          callback.callback(response.getProtoBuf(1), response);
        }
      }
    } catch (IOException e) {
      mEnded = true;
      synchronized (mReportLock) {
        if (!mClosed) {
          close();
          callback.exception(e);
        }
      }
      return;
    }
    synchronized (mReportLock) {
      if (!mClosed) {
        // Still connected, so the owner can say goodbye before the socket closes.
        callback.onClosing(this);
        mEnded = true;
        close();
        callback.closed();
      }
    }
    mEnded = true;
  }

  /** Sends one RequestMessage; a failed write breaks the connection, which the reader reports. */
  public void sendRequest(ProtoBuf request) {
    try {
      writeFrame(request.toByteArray());
    } catch (IOException e) {
      Log.w(TAG, "send failed", e);
      try {
        mSocket.close();
      } catch (IOException ignored) {
      }
    }
  }

  private synchronized void writeFrame(byte[] frame) throws IOException {
    mOut.writeInt(frame.length);
    mOut.write(frame);
    mOut.flush();
  }

  public boolean isConnected() {
    return mSocket != null && mSocket.isConnected() && !mClosed && !mEnded;
  }

  public void close() {
    synchronized (mReportLock) {
      mClosed = true;
    }
    try {
      if (mSocket != null) {
        mSocket.close();
      }
    } catch (IOException e) {
      Log.w(TAG, "close failed", e);
    }
  }
}
