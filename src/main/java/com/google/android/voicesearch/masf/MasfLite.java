/*
 * Runs a background thread that batches queued requests into one binary HTTP POST and hands each
 * response back to its request. Callers queue requests with submitRequest and then call
 * flushRequests, which sets a flag and wakes mainLoop. mainLoop swaps out the queue, puts a header
 * request carrying the client string and cookie first, writes every request's buffers, reads a
 * protocol version and then one size, tag and value record per request, and then runs each
 * registered runnable. On IOException, every request still without a response gets the exception
 * as its response. A cookie is cached in the "MASFLite" preferences, and if none is stored a "g:c"
 * request is queued and parsed in handleCookieRequest.
 */
package com.google.android.voicesearch.masf;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

public class MasfLite extends Thread {
    private final SharedPreferences mPreferences;

    private final String mServerUrl;
    private final String mClientString;

    /**
     * Zero means no cookie is known.
     */
    private long mCookie;
    /**
     * The pending cookie fetch. mainLoop adds it to every batch until handleCookieRequest clears
     * it after a byte[] response.
     */
    private LiteRequest mCookieRequest;

    // these http requests are "submitted" by the various internal services. the
    // main masf loop then scoops these up on each flush and sends them to the server
    private Vector mRequestQueue = new Vector();
    /**
     * Set by flushRequests and cleared by mainLoop when it takes a batch. Both happen under this
     * object's monitor.
     */
    private boolean flag = false;

    private Vector mRunnableList = new Vector();

    public MasfLite(Context context, String url, String client_string) {
        super ("MASFLite");

        mPreferences = context.getSharedPreferences ("MASFLite", Context.MODE_PRIVATE);

        mServerUrl = url;
        mClientString = client_string;

        // Runs before the thread starts. With no stored cookie it queues a cookie request, so the
        // first flush finds something to send even when no events have been logged.
        loadCookieFromStore();
    }

    public void addRunnable (Runnable r) {
        if (!mRunnableList.contains(r)) {
            mRunnableList.addElement(r);
        }
    }

    public void mainLoop() {
        debug ("MASFLite.mainLoop()");

        HttpURLConnection connection = null;

        debug ("cookie request = " + mCookieRequest);

        while (true) {
            Vector requests;
            // wait for the flag
            synchronized (this) {
                // The loop re-checks the flag after each wake-up, so a spurious wake-up or a
                // notify without a flush does not start a send.
                while (!flag) {
                    try {
                        // An interrupt is swallowed and the thread goes back to waiting.
                        wait();
                    } catch (InterruptedException ie) {
                    }
                }

                // now process all of the requests in the current queue
                // swap queues so any subsequent submitRequest's will be
                // inserted into a fresh queue
                requests = mRequestQueue;
                // The contains check prevents a duplicate when requestNewCookie has already put
                // the cookie request directly into this queue.
                if (mCookieRequest != null && !requests.contains(mCookieRequest)) {
                    requests.addElement(mCookieRequest);
                }

                // Requests submitted during the network exchange go into the fresh queue and wait
                // for the next flush.
                mRequestQueue = new Vector();
                flag = false;
            }

            try {
                Vector requestData = new Vector();
                int totalDataSize = 0;

                // add the header request (client string and cookie) at the front
                requests.insertElementAt (LiteRequest.createHeaderRequest (mClientString, getCookie()), 0);

                // format all of the request data and store the divided up
                // buffers
                for (int i = 0; i < requests.size(); i++) {
                    LiteRequest r = (LiteRequest) requests.elementAt (i);
                    // Each request appends its encoded buffers to requestData and is told its
                    // position in the batch. Clearing the response first discards a result left
                    // over from an earlier batch, such as an exception on the cookie request.
                    r.generateRequest (requestData, i);
                    r.setResponse (null);
                }

                // check the total size
                for (int i = 0; i < requestData.size(); i++)
                    totalDataSize += ((byte[]) requestData.elementAt (i)).length;

                debug ("MASFLite.run(): making connection to [" + mServerUrl + "]");

                URL parsedUrl = new URL (mServerUrl);

                debug ("MASFLite.run(): host =  [" + parsedUrl.getHost() + "]");
                debug ("MASFLite.run(): port =  [" + parsedUrl.getPort() + "]");

                connection = (HttpURLConnection) parsedUrl.openConnection();

                // Make this an HTTP connection (post after writing)
                connection.setDoInput (true); // retrieve data from the server
                connection.setDoOutput (true); // can write/send data
                connection.setRequestMethod ("POST");
                connection.setRequestProperty ("Content-Type", "application/binary");
                connection.setRequestProperty ("Content-Length", Integer.toString (totalDataSize));

                debug ("MASFLite.run(): sending data");

                // write all the request data out
                DataOutputStream dos = new DataOutputStream (connection.getOutputStream());
                for (int i = 0; i < requestData.size(); i++) {
                    dos.write ((byte[]) requestData.elementAt (i));
                }

                debug ("MASFLite.run(): calling connect");

                // By the HttpURLConnection contract, getOutputStream already connected, so this
                // call does nothing more. The request is sent when the response code is read.
                connection.connect();
                int responseCode = connection.getResponseCode();

                debug ("MASFLite.run(): responseCode = " + responseCode);

                // A non-200 status goes to the catch block, which marks every unanswered request
                // with the exception.
                if (responseCode != 200)
                    throw new IOException ("bad response code: " + responseCode);

                String responseType = connection.getHeaderField ("Content-Type");

                debug ("MASFLite.run(): responseType = " + responseType);

                if (!"application/binary".equals (responseType))
                    throw new IOException ("bad content type: " + responseType);

                // -1 when the server gives no length. In that case the size check below only
                // rejects negative sizes.
                int contentLength = connection.getContentLength();

                DataInputStream dis = new DataInputStream (connection.getInputStream());

                int protocolVersion = dis.readUnsignedShort();

                debug ("MASFLite.run(): protocolVersion = " + protocolVersion);

                if (protocolVersion != 2)
                    throw new IOException ("bad protocol version: " + protocolVersion);

                // one response per request, skipping the header request
                for (int i = 1; i < requests.size(); i++) {
                    int responseSize = dis.readInt();
                    // For example, with contentLength 100 a record claiming 200 bytes is rejected
                    // before any buffer is allocated.
                    if (responseSize < 0 || (contentLength >= 0 && responseSize > contentLength))
                        throw new IOException ("bad response size: " + responseSize);
                    int responseTag = dis.readUnsignedShort();
                    byte[] responseValue = new byte[responseSize];
                    dis.readFully (responseValue);

                    // A record with any other tag is read and skipped, and its request keeps the
                    // null response set earlier.
                    if (responseTag == 33024) {
                        ((LiteRequest) requests.elementAt (i)).setResponse (responseValue);
                    }
                }

                // Runs after the responses are attached, so the cookie request's answer is already
                // available.
                handleCookieRequest(); // extract the cookie from the response

                debug ("MASFLite.run(): calling runnables: " + mRunnableList.size());

                // Runnables run on this thread, and only after a fully successful exchange. An
                // Exception from one runnable is logged and the rest still run.
                for (int i = 0; i < mRunnableList.size(); i++) {
                    try {
                        ((Runnable) mRunnableList.elementAt (i)).run();
                    } catch (Exception e) {
                        debug ("Uncaught exception [" + e + "] from runnable [" + mRunnableList.elementAt (i) + "]");
                    }

                }
            } catch (IOException ioe) {
                debug ("MASFLite.run(): IOException [" + ioe + "] thrown when making connection");
                // Starts at 1 to skip the header. Requests answered before the failure keep their
                // byte[] responses.
                for (int i = 1; i < requests.size(); i++) {
                    LiteRequest r = (LiteRequest) requests.elementAt (i);
                    if (r.getResponse() == null)
                        r.setResponse (ioe);
                }
            } finally {
                if (connection != null) {
                    connection = null;
                }
            }
        }
    }

    //
    // Runnable interface implementation
    //
    public void run() {
        debug ("MASFLite.run()");
        try {
            // mainLoop never returns on its own. Only a Throwable that escapes it, such as an
            // Error thrown by a runnable, ends the thread, and after that flushes no longer send
            // anything.
            mainLoop();
        } catch (Throwable t) {
            debug ("MASFLite.run(): Uncaught throwable [" + t + "] from main loop");
        }
        debug ("MASFLite.run() - ret");
    }

    //
    // wakes the main loop to send the queued requests. returns false if
    // there is nothing to send.
    //
    public synchronized boolean flushRequests() {
        debug ("MASFLite.flushRequests()");
        // With an empty queue the flag stays clear, so the waiting loop stays asleep and the
        // caller gets false.
        if (mRequestQueue.size() > 0) {
            flag = true;
            notifyAll();
            return true;
        }
        return false;
    }

    public synchronized void submitRequest (LiteRequest liteRequest) {
        debug ("MASFLite.submitRequest()");
        // Only queues the request. It is not sent until the next flushRequests.
        mRequestQueue.addElement (liteRequest);
    }

    //
    // Cookies
    //

    public synchronized long getCookie() {
        return mCookie;
    }

    /**
     * The response is read as an unsigned-short tag and an unsigned-short error code, then, when
     * the code is 200, a UTF string, an int and the long cookie. A read failure resets the cookie
     * to 0. The pending request is cleared whenever a byte[] response arrived, whatever its error
     * code.
     */
    public synchronized void handleCookieRequest() {
        debug ("MASFLite.handleCookieRequest()");
        if (mCookieRequest != null) {
            Object o = mCookieRequest.getResponse();
            if (o != null && o instanceof byte[]) {
                try {
                    ByteArrayInputStream bais = new ByteArrayInputStream ((byte[]) o);
                    DataInputStream dis = new DataInputStream (bais);

                    dis.readUnsignedShort(); // tag
                    int errorCode = dis.readUnsignedShort(); // error code

                    if (errorCode == 200) {
                        dis.readUTF(); // string field
                        dis.readInt(); // int field
                        mCookie = dis.readLong(); // the cookie
                    }
                } catch (IOException ioe) {
                    debug ("IOException [" + ioe + "] when reading cookie response");
                    mCookie = 0;
                } finally {
                    mCookieRequest = null;
                }
            }

            debug ("cookie = 0x" + Long.toString (mCookie, 16));

            // A zero cookie is never persisted.
            if (mCookie != 0) {
                saveCookieToStore();
            }
        }
    }

    private void requestNewCookie() {
        // Calls come from synchronized methods, so the queue and the pending request change under
        // the monitor. The null check keeps a single outstanding cookie request.
        if (mCookieRequest == null) {
            mCookieRequest = LiteRequest.createPlainRequest ("g:c");
            mRequestQueue.addElement (mCookieRequest);
        }
    }

    synchronized void loadCookieFromStore() {
        debug ("MASFLite.loadCookieFromStore()");

        // If we already have a cookie, don't ask for a new one
        if (mCookie == 0) {
            // Reads the key "cookie", with 0 when it is absent.
            mCookie = mPreferences.getLong ("cookie", 0);
        }
        if (mCookie == 0) {
            requestNewCookie();
        }
    }

    private void saveCookieToStore() {
        debug ("MASFLite.saveCookieToStore()");
        // A nonzero stored cookie wins over the one just received. With 0 stored and X received, X
        // is written. With Y stored, mCookie becomes Y and nothing is written.
        long tmp = mPreferences.getLong ("cookie", 0);
        if (tmp != 0) {
            mCookie = tmp;
        } else if (mCookie != 0) {
            SharedPreferences.Editor e = mPreferences.edit();
            e.putLong ("cookie", mCookie);
            // commit writes the preference synchronously before returning.
            e.commit();
        } else {
            // Reached only when both the stored and the current cookie are 0, so a new cookie
            // fetch is queued.
            requestNewCookie();
        }
    }

    private static void debug (String s) {
    }
}
