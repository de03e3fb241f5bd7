package com.google.android.voicesearch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.voicesearch.logging.EventlogMessageTypes;
import com.google.common.Config;
import com.google.common.android.AndroidConfig;
import com.google.android.voicesearch.protobuf.ProtoBuf;
import com.google.masf.MobileServiceMux;
import com.google.masf.services.EventLogService;

/**
 * Records voice search UI events, choosing which event to send from the state last set through
 * setRecognitionState. One instance per process is handed out by getLogger, though the constructor
 * is also public.
 */
public class VoiceSearchLogger {

  /** default flag */
  public static final int DEFAULT = 0;
  /** flag that indicates the app was listening for speech at the time of the call */
  public static final int LISTENING = 1;
  /** flag that indicates that the app was working on a recognition result at the time of the call */
  public static final int WORKING = 2;
  /** flag that indicates that the app was showing an error message at the time of the call */
  public static final int ERROR = 3;

  
  private static final String TAG = VoiceSearchLogger.class.getSimpleName();
  /**
   * When true, events go only to logcat through DebugLogger, and no MasfLogger is built, so no
   * server connection is set up.
   */
  private static final boolean USE_DEBUG_LOGGER = false;
  private static final String APP_NAME = "googlemobile";
  
  /**
   * keeps track of the app's state at the time of the next logger call
   */
  private int mState = DEFAULT;

  /**
   * indicates whether the query text changed since the previous results
   */
  private boolean mQueryModified = false;

  private final Logger mRealLogger;
  private static VoiceSearchLogger sVoiceSearchLogger = null;

  /**
   * Synchronized so that concurrent first calls create only one instance. Later calls ignore their
   * context and return the instance built from the first one.
   */
  public static synchronized VoiceSearchLogger getLogger(Context context) {
    if (sVoiceSearchLogger == null) {
      sVoiceSearchLogger = new VoiceSearchLogger(context);
    }
    return sVoiceSearchLogger;
  }

  public VoiceSearchLogger(Context context) {
    mRealLogger = USE_DEBUG_LOGGER ? new DebugLogger() : new MasfLogger(context);
  }

  /**
   * Logs the start of voice search activity.
   * 
   * @param intent the intent whose action tells where the activity was started from; it is
   *        logged as one of "u", "m", "c", or "s".
   */
  public void start(Intent intent) {
    // Actions are matched by suffix only, so any action ending in MAIN, VOICE_COMMAND or
    // VOICE_SEARCH is logged the same way. A null or unmatched action is logged as "u".
    String action = intent.getAction();
    if (action == null) {
      mRealLogger.start("u");
    } else if (action.endsWith("MAIN")) {
      mRealLogger.start("m");
    } else if (action.endsWith("VOICE_COMMAND")) {
      mRealLogger.start("c");
    } else if (action.endsWith("VOICE_SEARCH")) {
      mRealLogger.start("s");
    } else {
      mRealLogger.start("u");
    }
  }

  /**
   * Logs the fact that the user clicked the Retry button.
   */
  public void retry() {
    // An ERROR state is logged as an error retry and any other state as a plain retry. In both
    // cases the state then returns to DEFAULT, so a second retry with no new setRecognitionState
    // call is logged as a plain retry.
    if (mState == ERROR) {
      mRealLogger.errorRetry();
    } else {
      mRealLogger.retry();
    }
    mState = DEFAULT;
  }

  /**
   * Logs the fact that the user hit back while voice search was listening, working on the
   * request, or showing an error dialog.
   */
  public void cancel() {
    // In DEFAULT or any unknown state, nothing is logged. The state is still reset afterwards.
    switch (mState) {
      case LISTENING:
        mRealLogger.listeningCancel();
        break;
      case WORKING:
        mRealLogger.workingCancel();
        break;
      case ERROR:
        mRealLogger.errorCancel();
        break;
      default:
        break;
    }
    mState = DEFAULT;
  }

  /**
   * Logs the fact that the N-best alternatives were revealed.
   */
  public void nBestReveal() {
    mRealLogger.nBestReveal();
  }

  /**
   * Logs the fact that an N-best alternative was picked.
   */
  public void nBestChoose(int rank) {
    mRealLogger.nBestChoose(rank);
  }

  /**
   * Logs the fact that the query was updated after observing results of a voice search.
   */
  public void queryUpdated(String query) {
    // A null query throws NullPointerException here. An empty query is logged as a clear, and any
    // non-empty text is logged as a correction.
    if (query.length() > 0) {
      queryCorrection();
    } else {
      queryCleared();
    }
  }

  /**
   * Logs the fact that the query was corrected after observing results of a voice search.
   */
  private void queryCorrection() {
    // A correction is logged only once until reset() runs, so typing several characters records
    // one correction. Clears are logged every time.
    if (!mQueryModified) {
      mRealLogger.queryCorrection();
      mQueryModified = true;
    }
  }

  /**
   * Logs the fact that the query was cleared after observing results of a query. This happens if
   * the user deletes the current query text.
   */
  private void queryCleared() {
    mRealLogger.queryCleared();
  }

  /**
   * Sets the {@code VoiceSearchLogger}'s state so that the next logger call reflects the app's
   * activity.
   */
  public void setRecognitionState(int state) {
    // The value is not checked. Anything other than LISTENING, WORKING or ERROR acts like DEFAULT
    // in cancel() and retry().
    this.mState = state;
  }

  /**
   * Resets the logger's internal state in order to start a fresh logging session.
   */
  public void reset() {
    // This also re-arms the one-time correction event.
    mState = DEFAULT;
    mQueryModified = false;
  }

  /**
   * Ensures all logging events are flushed to the server.
   */
  public void flush() {
    mRealLogger.flush();
  }

  /**
   * Logs the fact that a search result was clicked.
   */
  public void resultClicked() {
    mRealLogger.resultClicked();
  }

  private interface Logger {
    void start(String flag);

    void retry();

    void errorRetry();

    void listeningCancel();

    void workingCancel();

    void errorCancel();

    void nBestReveal();

    void nBestChoose(int rank);

    void queryCorrection();

    void queryCleared();

    void flush();

    void resultClicked();
  }

  /**
   * Sends each event to the server as an event-log protobuf. Constructing it sets the global
   * Config and initializes the MobileServiceMux singleton, so every MasfLogger shares that
   * process-wide state.
   */
  private static class MasfLogger implements Logger {

    private static final String MASF_SERVER = "http://www.google.com/m/appreq";

    private final MobileServiceMux mux;

    public MasfLogger(Context context) {
      Config.setConfig(new AndroidConfig(context));
      String versionName;
      String packageName = context.getPackageName();
      try {
        versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
      } catch (PackageManager.NameNotFoundException e) {
        Log.e(TAG, "failed to retrieve package info", e);
        // The placeholder version lets initialization go ahead when the package lookup fails.
        versionName = "0.0.0";
      }
      MobileServiceMux.initialize(MASF_SERVER, APP_NAME, versionName, "Android", "dc");
      this.mux = MobileServiceMux.getSingleton();
    }

    /**
     * Most events carry only their WebSearch code in the WVS_ABUSECODE field. start and
     * nBestChoose add a second field as well.
     */
    private void logAction(int action) {
      ProtoBuf pb = createProtoBuf();
      pb.setInt(GstatInfoFieldNames.WVS_ABUSECODE, action);
      logProtoBuf(pb);
    }

    private ProtoBuf createProtoBuf() {
      // Every event uses the same message type and is told apart only by the code in
      // WVS_ABUSECODE.
      return new ProtoBuf(EventlogMessageTypes.IDLE_SCREEN_SEARCH_INFO);
    }

    private void logProtoBuf(ProtoBuf pb) {
      EventLogService.log(pb);
    }

    public void flush() {
      // Events from EventLogService.log are only queued, and this call is what sends them through
      // the mux.
      mux.flushRequests();
    }

    public void start(String flag) {
      ProtoBuf pb = createProtoBuf();
      pb.setInt(GstatInfoFieldNames.WVS_ABUSECODE, WebSearch.START);
      // Holds the launch-source letter that VoiceSearchLogger.start picks, such as "m" or "s".
      pb.setString(GstatInfoFieldNames.WVS_LID, flag);
      logProtoBuf(pb);
    }

    public void nBestChoose(int rank) {
      ProtoBuf pb = createProtoBuf();
      pb.setInt(GstatInfoFieldNames.WVS_ABUSECODE, WebSearch.NBEST_CLICK);
      // The rank is passed through as given, with no range check.
      pb.setInt(GstatInfoFieldNames.WVS_QUERYINDEX, rank);
      logProtoBuf(pb);
    }

    public void nBestReveal() {
      logAction(WebSearch.NBEST_REVEAL);
    }

    public void queryCorrection() {
      logAction(WebSearch.CORRECTION);
    }

    public void queryCleared() {
      logAction(WebSearch.CLEAR);
    }

    public void retry() {
      logAction(WebSearch.RETRY);
    }

    public void errorRetry() {
      logAction(WebSearch.ERROR_RETRY);
    }

    public void errorCancel() {
      logAction(WebSearch.ERROR_CANCEL);
    }

    public void listeningCancel() {
      logAction(WebSearch.LISTENING_CANCEL);
    }

    public void workingCancel() {
      logAction(WebSearch.WORKING_CANCEL);
    }

    public void resultClicked() {
      logAction(WebSearch.RESULT_CLICKED);
    }

  }

  private static class DebugLogger implements Logger {

    public void flush() {
      Log.d(TAG, "flush()");
    }

    public void errorCancel() {
      Log.d(TAG, "errorCancel()");
    }

    public void errorRetry() {
      Log.d(TAG, "errorRetry()");
    }

    public void listeningCancel() {
      Log.d(TAG, "listeningCancel()");
    }

    public void nBestChoose(int rank) {
      Log.d(TAG, "nBestChoose(" + rank + ")");
    }

    public void nBestReveal() {
      Log.d(TAG, "nBestReveal()");
    }

    public void queryCorrection() {
      Log.d(TAG, "queryCorrection()");
    }

    public void queryCleared() {
      Log.d(TAG, "queryCleared()");
    }

    public void retry() {
      Log.d(TAG, "retry()");
    }

    public void start(String flag) {
      Log.d(TAG, "start(" + flag + ")");
    }

    public void workingCancel() {
      Log.d(TAG, "workingCancel()");
    }

    public void resultClicked() {
      Log.d(TAG, "resultClicked()");
    }

  }

}

/**
 * Field numbers inside the event-log message. Changing them changes which field the server reads.
 */
interface GstatInfoFieldNames {
  int WVS_LID = 3;
  int WVS_QUERYINDEX = 4;
  int WVS_ABUSECODE = 2;
}

/**
 * Event codes sent in WVS_ABUSECODE. Each value must stay distinct so events can be told apart.
 */
interface WebSearch {
  int START = 70;
  int NBEST_CLICK = 75;
  int NBEST_REVEAL = 74;
  int CORRECTION = 83;
  int CLEAR = 79;
  int RETRY = 76;
  int ERROR_RETRY = 81;
  int ERROR_CANCEL = 80;
  int LISTENING_CANCEL = 77;
  int WORKING_CANCEL = 78;
  int RESULT_CLICKED = 82;
}
