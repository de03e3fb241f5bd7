package com.google.android.voicesearch.masf;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.voicesearch.util.CookieStore;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Asynchronously sends requests to MASF.
 *
 */
public class MasfSenderAsyncTask
        extends AsyncTask<LiteRequest, Void, ArrayList<LiteRequest>> {

  /**
   * Called from onPostExecute, on the UI thread.
   */
  public interface OnCompletionListener {
    /**
     * Action to perform once MASF traffic generation is complete.
     *
     * @param result the MASF requests that were returned
     */
    void onSendCompleted(ArrayList<LiteRequest> result);
  }

  private static final String TAG = "MasfSenderAsyncTask";

  /** Listener to be notified on completion, or {@code null}. */
  private final OnCompletionListener mCompletionListener;

  private final String mClientString;

  /** Interface to MASF. */
  private final MasfSender mMasfSender;

  /**
   * Builds a new MASF sender.
   *
   * @param clientString client software string
   * @param cookieStore cookie storage
   * @param completionListener listener to be notified on completion
   */
  public MasfSenderAsyncTask(String clientString,
      CookieStore cookieStore,
      OnCompletionListener completionListener) {
      mClientString = clientString;
      mMasfSender = new MasfSender(cookieStore);
      mCompletionListener = completionListener;
  }

  /**
   * On IOException the full request list is returned, so the listener treats every request as
   * unanswered. With no requests, send returns null.
   */
  @Override
  protected ArrayList<LiteRequest> doInBackground(LiteRequest... liteRequest) {
    ArrayList<LiteRequest> sendRequests = new ArrayList<LiteRequest>();
    for (int i=0; i<liteRequest.length; i++) {
      sendRequests.add(liteRequest[i]);
    }
    try {
      sendRequests = mMasfSender.send(sendRequests, mClientString);
    } catch (IOException e) {
      Log.e(TAG, "Could not send the requests", e);
    }
    return sendRequests;
  }

  /**
   * result may be null when the task was started with no requests.
   */
  @Override
  protected void onPostExecute(ArrayList<LiteRequest> result) {
    if (mCompletionListener != null) {
      mCompletionListener.onSendCompleted(result);
    }
  }
}
