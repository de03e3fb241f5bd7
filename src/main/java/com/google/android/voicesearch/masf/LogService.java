/*
 * Keeps an in-memory list of log requests that are also queued in MasfLite, and trims it after
 * each server exchange. logEvent wraps the bytes in a plain request with the suffix "g:log:ev",
 * adds it to the list and submits it to the MasfLite queue. After every successful batch, MasfLite
 * calls run, which drops the requests that received a byte[] response. The load and save hooks
 * have empty bodies, so the list lives only in memory.
 */
package com.google.android.voicesearch.masf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LogService implements Runnable {
    private static void debug (String s) {
    }

    private MasfLite mMasfLite;

    private List<LiteRequest> mRequestList = new ArrayList<LiteRequest>();

    public LogService(MasfLite masfLite) {
        debug ("LogService()");
        mMasfLite = masfLite;
        // Registration in the constructor is what makes MasfLite call run after each exchange.
        masfLite.addRunnable(this);

        loadLogRequestsFromStore();
    }

    public synchronized LiteRequest logEvent(byte[] bytes) {
        debug ("LogService.submitLog()");
        return logInternal ("g:log:ev", bytes);
    }

    public synchronized LiteRequest logInternal(
            String urlSuffix, byte[] request) {
        debug ("LogService.submitLogInternal()");
        LiteRequest liteRequest = null;
        // At most 500 unanswered requests are held. When the list is full, the event is neither
        // stored nor submitted and null is returned. Requests whose response is an IOException or
        // null stay in the list and count toward the limit.
        if (mRequestList.size() < 500) {
            liteRequest = LiteRequest.createPlainRequest (urlSuffix).setPayload (request);
            addLogRequestToStore(liteRequest);
            mMasfLite.submitRequest (liteRequest);
        }
        return liteRequest;
    }

    /**
     * Synchronized with logInternal, so the list is not changed by a new log call while it is
     * being iterated. This runs on the MasfLite thread.
     */
    public synchronized void run() {
        debug ("LogService.run()");
        debug ("LogService.run(): requestList.size = " + mRequestList.size());
        // drop the requests that got a response from the server
        Iterator<LiteRequest> it = mRequestList.iterator();
        while (it.hasNext()) {
            LiteRequest request = it.next();
            Object response = request.getResponse();
            if (response != null && response instanceof byte[]) {
                debug ("LogService.run(): removing element [" + request + "]");
                it.remove();
            }
        }
        saveLogRequestsToStore();
    }

    private void addLogRequestToStore(LiteRequest request) {
        debug ("LogService.loadLogsFromPersistentStore()");
        mRequestList.add (request);
        saveLogRequestsToStore();
    }

    public void loadLogRequestsFromStore() {
        debug ("LogService.loadLogsFromPersistentStore()");
    }

    public synchronized void saveLogRequestsToStore() {
        debug ("LogService.saveLogsToPersistentStore()");
    }
}
