package com.google.android.voicesearch.masf;

import com.google.android.voicesearch.util.CookieStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class is responsible for sending requests to the MASF applications
 * voice search server and parsing the responses.
 */

public class MasfSender {

    private static final String URL_SUFFIX = "appreq/vs";

    /**
     * The URL of the speech server
     */
    private final static String SPEECH_SERVER_URL = "http://www.google.com/m/";

    private final CookieStore mCookieStore;

    public MasfSender(CookieStore cookieStore) {
        mCookieStore = cookieStore;
    }

    /**
     * Sends the requests to the speech server and returns the remaining
     * requests that do not have results.
     *
     * @param requests the list of requests to send to the server.
     *        A header session request and a cookie request (if needed) are added to the list to send.
     * @return the requests that do not have results in the Response object
     *         or null if no requests were given.
     *
     * @throws IOException
     */
    public ArrayList<LiteRequest> send(ArrayList<LiteRequest> requests, String packageName)
            throws IOException{
        return send(requests, packageName,
                createHttpUrlConnection(SPEECH_SERVER_URL + URL_SUFFIX));
    }

    /**
     * Sends the requests to the speech server and returns the remaining
     * requests that do not have results.
     * This method uses the given connection.
     *
     * @param requests the list of requests to send to the server.
     *        A header session request and a cookie request (if needed) are added to the list to send.
     * @return the requests that do not have results in the Response object
     *         or null if no requests were given.
     *
     * @throws IOException
     */
    public ArrayList<LiteRequest> send(ArrayList<LiteRequest> requests, String packageName,
            HttpURLConnection urlConnection) throws IOException{

        // return if there are no requests to make
        if (requests == null || requests.size() == 0) {
            return null;
        }

        // only performs the serialization when there are actually requests that need to be made
        ArrayList<byte[]> outBuffers = new ArrayList<byte[]>();
        int requestNumber = 0;

        // client header request
        LiteRequest headerRequest = LiteRequest.createHeaderRequest(packageName, mCookieStore.getCookie());

        headerRequest.generateRequest(outBuffers, requestNumber++ /* request id */);

        // cookie request, add if not cached
        boolean isCookieRequestAdded = false;
        if (mCookieStore.getCookie() == 0) {
            isCookieRequestAdded = true;
            LiteRequest cookieRequest = LiteRequest.createPlainRequest("g:c");
            cookieRequest.generateRequest(outBuffers, requestNumber++ /* request id */);
        }

        // insert the call host requests
        for (LiteRequest liteRequest : requests) {
             liteRequest.generateRequest(outBuffers, requestNumber++ /* request id */);
        }

        // compute the data block length
        int length = 0;
        for (int i = 0; i < outBuffers.size(); i++) {
            length += outBuffers.get(i).length;
        }

        // write all the data to the HttpUrlConnection
        urlConnection.setRequestProperty("Content-Length", Integer.toString(length));
        DataOutputStream dataOutputStream = new DataOutputStream(urlConnection.getOutputStream());
        for (int i = 0; i < outBuffers.size(); i++) {
            dataOutputStream.write(outBuffers.get(i));
        }

        // read it all back
        try {
            urlConnection.connect();

            int responseCode = urlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("bad response code: " + responseCode);
            }

            String contentType = urlConnection.getHeaderField("Content-Type");
            if (!"application/binary".equals(contentType)) {
                throw new IOException("bad content type: " + contentType);
            }

            DataInputStream dataInputStream = new DataInputStream(urlConnection.getInputStream());

            // read and check the version
            int version = dataInputStream.readUnsignedShort();
            if (version != 2) {
                throw new IOException("bad protocol version: " + version);
            }

            // if we submitted another cookie request, read it in
            if (isCookieRequestAdded) {
                long cookieVal = readCookieResponse(dataInputStream);
                mCookieStore.setCookie(cookieVal);
            }

            ArrayList<LiteRequest> requestsToWorkWith = new ArrayList<LiteRequest>(requests);

            // now read each Liteservice request response, in the order the requests were sent.
            for (final Iterator<LiteRequest> i = requestsToWorkWith.iterator(); i.hasNext();) {
                LiteRequest liteRequest = i.next();
                Response response = new Response(dataInputStream);
                // only responses of type 0x8100 carry a result; the others stay in the returned
                // list
                if (response.type == 33024) {
                    i.remove();
                    // store the response data
                    byte[] data = response.data;
                    liteRequest.setResponse(data);
                }
            }
            return requestsToWorkWith;
        } finally {
            urlConnection.disconnect();
        }
    }

    private long readCookieResponse(DataInputStream dataInputStream) {

        try {
            Response response = new Response(dataInputStream);
            // transform the data in this response into another input stream
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(response.data);
            DataInputStream newDataInputStream = new DataInputStream(byteArrayInputStream);

            // skip the type, then read the status code
            newDataInputStream.readUnsignedShort();
            int responseCode = newDataInputStream.readUnsignedShort();

            if (responseCode == 200) {
                // skip the name and the value length to advance the buffer
                newDataInputStream.readUTF();
                newDataInputStream.readInt();
                // read the cookie
                return newDataInputStream.readLong();
            } else {
                return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static HttpURLConnection createHttpUrlConnection(String url) throws IOException {
        URL myUrl = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) myUrl.openConnection();
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Content-Type", "application/binary");
        return urlConnection;
    }

    private class Response {
        final int length;
        final int type;
        final byte[] data;

        public Response(DataInputStream dataInputStream) throws IOException{
            this.length = dataInputStream.readInt();
            this.type = dataInputStream.readUnsignedShort();
            if (length < 0) {
                throw new IOException("bad response length: " + length);
            }
            this.data = readData(dataInputStream, length);
        }

        private byte[] readData(DataInputStream in, int count) throws IOException {
            byte[] buffer = new byte[Math.min(count, 8192)];
            ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
            int remaining = count;
            while (remaining > 0) {
                int read = in.read(buffer, 0, Math.min(remaining, buffer.length));
                if (read < 0) {
                    throw new EOFException();
                }
                out.write(buffer, 0, read);
                remaining -= read;
            }
            return out.toByteArray();
        }
    }
}
