package com.google.android.voicesearch.speechservice;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * This class reads from an InputStream and bundles it into
 * ByteBuffer audio packets.
 */
public class AudioBuffer {

  private final Thread mWorkerThread;
  private final ArrayBlockingQueue<ByteBuffer> mQueue;
  private final int mAudioPacketSize;
  private IOException mException = null;

  private static final ByteBuffer EMPTY_BYTE_BUFFER = ByteBuffer.wrap(new byte[0]);

  public AudioBuffer(final int audioPacketSize,
                     int audioPacketsBuffered,
                     final InputStream in) {

    mQueue = new ArrayBlockingQueue<ByteBuffer>(audioPacketsBuffered);
    mAudioPacketSize = audioPacketSize;
    mWorkerThread = new Thread() {
      @Override
      public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        try {
          startAudioCapture(in);
        } catch (IOException eAudio) {
          mException = eAudio;
          putEmptyByteBuffer();
        } finally {
          try {
            in.close();
          } catch (IOException e) {
            // ignore
          }
        }
      }
    };
  }

  public void start() {
    mWorkerThread.start();
  }

  private void startAudioCapture(InputStream in) throws IOException {
    byte[] currentBuffer = new byte[mAudioPacketSize];
    int offset = 0;
    // Thread.interrupted() tests and clears the flag of the current thread, here the worker; an
    // interrupt is only noticed between reads.
    while (!mWorkerThread.interrupted()) {
      int bytesRead = in.read(currentBuffer, offset, mAudioPacketSize - offset);
      if (bytesRead == -1) {
        break;
      }
      offset += bytesRead;
      if (offset == mAudioPacketSize) {
        // offer never blocks; if the reader falls behind and the queue is full, this packet is
        // dropped.
        mQueue.offer(ByteBuffer.wrap(currentBuffer));
        // The queued ByteBuffer wraps currentBuffer, so a fresh array is needed before reading
        // more.
        currentBuffer = new byte[mAudioPacketSize];
        offset = 0;
      }
    }
    // Add the left over bytes to the end of the audio queue
    mQueue.offer(ByteBuffer.wrap(currentBuffer, 0, offset));
    // put, unlike offer, waits for room, so the end marker always reaches the reader.
    putEmptyByteBuffer();
  }

  public void stopAndWait() {
    mWorkerThread.interrupt();
    try {
      mWorkerThread.join(500);
      while (mWorkerThread.isAlive()) {
        // A full queue that nobody reads would keep the worker waiting to queue its end marker.
        if (mQueue.remainingCapacity() == 0) {
          ByteBuffer head = mQueue.poll();
          if (head == EMPTY_BYTE_BUFFER) mQueue.offer(head);
        }
        mWorkerThread.join(500);
      }
    } catch (InterruptedException ie) {
      // ignore
    }
  }

  /**
   * Returns the next audio buffer.  Returns an empty ByteBuffer
   * when the end of the InputStream has been reached or stopAndWait()
   * has been called.
   * This method blocks until a buffer is available.
   *
   * @return ByteBuffer  audio packet
   * @throws IOException if reading the InputStream failed
   */
  public ByteBuffer getByteBuffer() throws IOException {
    while (true) { 
      try {
        ByteBuffer ret = mQueue.take();
        // The worker sets mException before queueing the empty buffer, so the handoff through the
        // queue makes the error visible here once that buffer is taken.
        if (mException != null) throw mException;  // the only time mException should be thrown
        return ret;
      } catch (InterruptedException e) {
        // ignore
      }

      try {
        Thread.sleep(500);
      } catch (InterruptedException e) {
        // ignore
      }
    }
  }

  private void putEmptyByteBuffer() {
    while (true) { 
      try {
        // Blocks until there is room in the queue.
        mQueue.put(EMPTY_BYTE_BUFFER);
        return;
      } catch (InterruptedException e) {
        // ignore
      }

      try {
        Thread.sleep(500);
      } catch (InterruptedException e) {
        // ignore
      }
    } 
  }
}
