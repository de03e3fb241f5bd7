/*
 * Collects timing events for a voice search request and writes them as a text report to the app's
 * external files directory. The public calls addEvent, addInstantEvent, reset, stopRecording and
 * persistData only post messages to an internal Handler. As a result, the event list and the root
 * event are changed and read on that Handler's thread, in the order the messages were sent. The
 * root event spans the whole recording. The report measures each snippet event against the root's
 * start and against the previous event's end, and that text is put at the front of a per-weekday
 * file. Static helpers turn speech protocol request, response and debug messages into one-line
 * strings for logging.
 */
package com.google.android.voicesearch.performanceanalysis;

import static com.google.protos.wireless.voicesearch.VoiceSearch.ContactsData.contactsData;
import static com.google.protos.wireless.voicesearch.VoiceSearch.MultiModalData.multiModalData;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.protos.speech.service.ClientReportProto.ClientReport;
import com.google.protos.speech.service.SpeechService;
import com.google.protos.speech.service.SpeechService.CancelRequest;
import com.google.protos.speech.service.SpeechService.ClientReportRequest;
import com.google.protos.speech.service.SpeechService.CreateSessionRequest;
import com.google.protos.speech.service.SpeechService.CreateSessionResponse;
import com.google.protos.speech.service.SpeechService.DebugEvent;
import com.google.protos.speech.service.SpeechService.DestroySessionRequest;
import com.google.protos.speech.service.SpeechService.DestroySessionResponse;
import com.google.protos.speech.service.SpeechService.MediaData;
import com.google.protos.speech.service.SpeechService.RecognitionHypothesis;
import com.google.protos.speech.service.SpeechService.RecognitionResult;
import com.google.protos.speech.service.SpeechService.RecognizeResponse;
import com.google.protos.speech.service.SpeechService.RequestMessage;
import com.google.protos.speech.service.SpeechService.ResponseMessage;
import com.google.protos.wireless.voicesearch.VoiceSearch.ActionRequest;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Performance logger is a utility class which persists timing data.
 * Data is formatted in a readable manner and is written to a file.
 */
public class PerformanceLogger {

  /**
   * The abbreviated weekday name and ".txt" are added after this prefix, giving names such as
   * performance_report_Mon.txt.
   */
  public static final String LOG_FILE_PREFIX = "performance_report_";

  /**
   * Fixed descriptions that callers can pass to addEvent or addInstantEvent, so that reports use
   * the same wording for the same steps.
   */
  public static final String RECOGNIZE_REQUEST_STARTED = "Started to create recognize request";
  public static final String RECOGNIZE_REQUEST_FINISHED = "Finished to create recognize request";
  public static final String STARTED_AUTH_TOKEN_RETRIEVAL = "Retrieval of auth tokens started";
  public static final String FINISHED_AUTH_TOKEN_RETRIEVAL = "Retrieval of auth tokens finished";
  public static final String APPLICATION_DATA_ADDED = "Application data added to the message";
  public static final String TCP_SESSION_CREATED = "Tcp SessionCreated";
  public static final String HTTP_SESSION_CREATED = "HTTP SessionCreated";
  public static final String SPEAK_NOW_SHOWN = "Speak Now dialog was shown";
  public static final String USER_STOPPED_SPEAKING = "User Stopped Speaking";
  public static final String ERROR_SHOWN = "Error Dialog was shown";
  public static final String RESULTS_SHOWN = "Results were shown to the user";

  public static final boolean LOGGING_ENABLED = false;

  private static final String ROOT_DESCRIPTION = "Execution data:";

  private static final String TAG = "PerformanceLogger";
  private Context mContext;
  /**
   * Holds events in the order their MSG_ADD_EVENT messages were handled. It is replaced, not
   * cleared, on reset and is only touched on the handler thread.
   */
  private ArrayList<TimeEvent> mEvents = new ArrayList<TimeEvent>();
  private ArrayList<Listener> mListeners = new ArrayList<Listener>();
  /**
   * Its start time is the origin for every offset in the summary. Its end is set by MSG_STOP or,
   * failing that, when the report text is built.
   */
  private TimeEvent mRootEvent;

  /**
   * Message codes handled by mHandler, one for each public operation that changes or reads logger
   * state.
   */
  private static final int MSG_ADD_EVENT = 1;
  private static final int MSG_RESET = 2;
  private static final int MSG_PERSIST = 3;
  private static final int MSG_STOP = 4;
  private static final String TAB = "   ";
  /**
   * This is 86,400,000 ms; the L suffix makes the multiplication run in long arithmetic.
   */
  private static final long MILLIS_IN_DAY = 24L * 60 * 60 * 1000;

  public PerformanceLogger(Context context) {
    mContext = context;
    mRootEvent = new TimeEvent(ROOT_DESCRIPTION, true);
  }

  /**
   * With no Looper argument, this Handler runs on the looper of the thread that constructs the
   * logger. Routing every state change through it makes the changes happen one at a time, in
   * posting order.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case MSG_ADD_EVENT:
        TimeEvent event = (TimeEvent) msg.obj;
        mEvents.add(event);
        // Notify the listener the new event if needed
        if (event.isInSnippet()) {
          // Only snippet events reach listeners, after the event is already in the list, and the
          // calls run on the handler thread.
          for (Listener listener : mListeners) {
            listener.snippetEventAdded(event.getDescription());
          }
        }
        break;
      case MSG_RESET:
        // A new root event is created here, so its start time marks the moment the reset was
        // handled.
        mEvents = new ArrayList<TimeEvent>();
        mRootEvent = new TimeEvent(ROOT_DESCRIPTION, true);
        break;
      case MSG_PERSIST:
        persistDataInternal();
        break;
      case MSG_STOP:
        // A second MSG_STOP would move the root's end again to the later time.
        mRootEvent.setEndTimeToCurrentTime();
        break;
      }
    }
  };

  public interface Listener {
    void snippetEventAdded(String description);
  }

  public void registerListener(Listener listener) {
    // Adding the same listener twice makes it be notified twice for each snippet event.
    this.mListeners.add(listener);
  }

  public void reset() {
    // Events queued before this call are still added and then dropped when the reset is handled;
    // events queued after it are kept.
    Message.obtain(mHandler, MSG_RESET).sendToTarget();
  }

  /**
   * Adds a new not ended event.
   */
  public TimeEvent addEvent(String description, boolean isInSnippet) {
    // The start time is taken here on the caller's thread, before the event is queued. The
    // returned object lets the caller end the event later.
    TimeEvent event = new TimeEvent(description, isInSnippet);
    Message.obtain(mHandler, MSG_ADD_EVENT, event).sendToTarget();
    return event;
  }

  /**
   * Adds an event that ends at the moment it is created.
   */
  public void addInstantEvent(String description, boolean isInSnippet) {
    TimeEvent event = new TimeEvent(description, isInSnippet);
    // The end time is set before queuing, so the duration is near zero and the event counts as
    // ended when the report tracks the previous end time.
    event.setEndTimeToCurrentTime();
    Message.obtain(mHandler, MSG_ADD_EVENT, event).sendToTarget();
  }

  // Call whenever you are sure no more data will be added. Will stop the timer
  public void stopRecording() {
    Message.obtain(mHandler, MSG_STOP).sendToTarget();
  }

  private String getLogData() {
    // If no stop was handled, the root is closed now and a note is added to its description. This
    // changes the root itself, so later reports built from the same root keep the note.
    if (mRootEvent.getEndTime() == null) {
      mRootEvent.setDescription(mRootEvent.getDescription()
          + " stopRecording() was not invoked explicitly");
      mRootEvent.setEndTimeToCurrentTime();
    }
    // previousTime follows the end of the most recently ended event, and starts at the root's
    // start time.
    long previousTime = mRootEvent.getStartTime().getTime();
    long rootTime = previousTime;
    String result = "";
    String summary = "\n[*******Summary:" + mRootEvent.toString() + "\n";
    for (TimeEvent event : mEvents) {
      if (event.isInSnippet()) {
        String eventSummary = event.getDescription();
        // Example: the root starts at 1000 ms, snippet A runs from 1200 to 1500, and snippet B
        // starts at 1700. A prints +200ms/200ms; previousTime then becomes 1500, so B prints
        // +200ms/700ms.
        long sinceBeginning = event.getStartTime().getTime() - rootTime;
        long sincePrevious = event.getStartTime().getTime() - previousTime;
        summary += TAB + "+" + sincePrevious + "ms/" + sinceBeginning + "ms"
            + " (" + event.getDurationMillis() + "ms) " + eventSummary + "\n";
      }
      // Non-snippet events still move previousTime. Events that have not ended leave it unchanged,
      // so the next gap is measured from the last event that did end.
      if (event.getEndTime() != null) {
        previousTime = event.getEndTime().getTime();
      }
    }
    summary += "***********] " + mRootEvent.getEndTimeString();

    // The full report lists every event, snippet or not, using the event's own toString, after the
    // summary block.
    result = summary + "\n[ Full Report:" + mRootEvent.toString() + "\n";
    for (TimeEvent event : mEvents) {
      result += TAB + event.toString() + "\n";
    }
    result += " ]\n";
    return result;
  }

  public void persistData() {
    // The write happens later on the handler thread, after any events this thread queued earlier.
    Message.obtain(mHandler, MSG_PERSIST).sendToTarget();
  }

  private void persistDataInternal() {
    // This check only logs. The write below is still attempted, and any IOException it raises is
    // caught.
    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      Log.e(TAG, "External Storage is either unmounted or is read-only");
    }
    Date now = new Date();
    // "EEE" gives the abbreviated weekday in the default locale, so report files are named by
    // weekday and reused from week to week.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE");
    File reportFile = new File(mContext.getExternalFilesDir(null),
        LOG_FILE_PREFIX + simpleDateFormat.format(now) + ".txt");
    if (reportFile.exists()) {
      // A file last modified more than a day ago comes from an earlier same-named weekday, for
      // example last Monday's file seen the next Monday. It is deleted so the report starts fresh;
      // runs within one day keep adding to the same file.
      if (now.getTime() - reportFile.lastModified() > MILLIS_IN_DAY) {
        Log.d(TAG, "Starting a new performance debug file:" + reportFile.getAbsolutePath());
        reportFile.delete();
      }
    }
    try {
      // Whether the file is new or not, we are appending at the beginning of it
      RandomAccessFile rAFile = new RandomAccessFile(reportFile, "rw");
      try {
        // The whole existing file is read into memory first. The file is then rewritten from
        // offset 0 with the new report followed by the old bytes, so the newest report comes
        // first. Because the length only grows, no stale bytes are left at the end.
        byte[] oldContents = new byte[(int) rAFile.length()];
        rAFile.readFully(oldContents);
        rAFile.seek(0);
        // getBytes encodes with the platform default charset.
        rAFile.write(getLogData().getBytes());
        rAFile.write(oldContents);
      } finally {
        // Closing in finally releases the file handle even when the read or write throws.
        rAFile.close();
      }
    } catch (IOException e) {
      Log.d(TAG, "could not persist the log data", e);
    }
  }

  public static String debugEventToString(DebugEvent eventData) {
    // Renders the server's debug event tree with the top event indented by one TAB.
    return "\n   Server Info:{" + debugEventToString(eventData, 1) + " }";
  }

  /**
   * Each level is indented by tabNumber copies of TAB, and its subevents go on new lines one level
   * deeper. For example, a top event at depth 1 with one child gives two lines indented by three
   * and six spaces.
   */
  private static String debugEventToString(DebugEvent eventData, int tabNumber) {
    String summary = "";
    for (int i = 0; i < tabNumber; i++) {
      summary += TAB;
    }
    // The start time and duration are optional in the message, and each is printed only when set;
    // a missing text becomes a placeholder.
    if (eventData.hasStartTimeMs()) {
      summary += TimeEvent.FORMATTER.format(new Date(eventData.getStartTimeMs())) + " ";
    }
    if (eventData.hasDurationMs()) {
      summary += "(" + eventData.getDurationMs() + "ms) ";
    }
    String eventDescription = eventData.hasText() ? eventData.getText() : "no event description";
    summary += eventDescription;
    for (DebugEvent subEventData : eventData.getSubeventList()) {
      summary += "\n" + debugEventToString(subEventData, tabNumber + 1);
    }
    return summary;
  }

  public static String requestMessageToString(RequestMessage requestMessage) {
    // A null message gives null, not a string.
    if (requestMessage == null) {
      return null;
    }
    String requestMessageStr = "RequestMessage: ";
    ClientReportRequest clientReportRequest = null;
    // Each extension is checked on its own rather than with else-if, so a message carrying several
    // gets all of their parts appended, in this order.
    if (requestMessage.hasExtension(CancelRequest.cancelRequest)) {
      requestMessageStr += "CancelRequest was sent";
    }
    if (requestMessage.hasExtension(ClientReportRequest.clientReportRequest)) {
      clientReportRequest = requestMessage.getExtension(ClientReportRequest.clientReportRequest);
      requestMessageStr += "ClientReportRequest was sent";
      requestMessageStr += ", client_id=" + clientReportRequest.getClientId();
      ClientReport clientReport = clientReportRequest.getClientReport();
      requestMessageStr += ", client_side_error:" + clientReport.getClientSideError();
      requestMessageStr += ", in_progress_result_latency_ms:"
          + clientReport.getInProgressResultLatencyMs();
      requestMessageStr += ", request_ack_latency_ms:" + clientReport.getRequestAckLatencyMs();
      requestMessageStr += ", total_latency_ms:" + clientReport.getTotalLatencyMs();
      requestMessageStr += ", client_perceived_request_status:"
          + clientReport.getClientPerceivedRequestStatus();
      requestMessageStr += ", user_perceived_latency_ms:"
          + clientReport.getUserPerceivedLatencyMs();
    }
    if (requestMessage.hasExtension(CreateSessionRequest.createSessionRequest)) {
      CreateSessionRequest createSession =
          requestMessage.getExtension(CreateSessionRequest.createSessionRequest);
      requestMessageStr += ", CreateSession was sent";
      requestMessageStr += ", client_id:" + createSession.getClientId();
      requestMessageStr +=
          ", client_experiment_config_hash:" + createSession.getClientExperimentConfigHash();
      requestMessageStr += ", cookie:" + createSession.getCookie();
      requestMessageStr += ", locale:" + createSession.getLocale();
      requestMessageStr += ", protocol:" + createSession.getProtocol().name();
      requestMessageStr +=
          ", input_audio.sample_rate:"
              + createSession.getInputAudioParameters().getSampleRate();
      requestMessageStr += ", speculative" + createSession.getSpeculative();
    }
    if (requestMessage.hasExtension(DestroySessionRequest.destroySessionRequest)) {
      requestMessageStr += "DestroySession was sent";
    }
    if (requestMessage.hasExtension(MediaData.mediaData)) {
      requestMessageStr += "MediaData was sent";
      MediaData mediaData = requestMessage.getExtension(MediaData.mediaData);
      requestMessageStr += ", size_of_media_data:" + mediaData.getData().size();
      requestMessageStr += ", is_end_of_data:" + mediaData.getEndOfData();
    }
    if (requestMessage.hasExtension(SpeechService.RecognizeRequest.recognizeRequest)) {
      SpeechService.RecognizeRequest recognizeRequest =
          requestMessage.getExtension(SpeechService.RecognizeRequest.recognizeRequest);
      requestMessageStr += ", RecognizeRequest was sent";
      requestMessageStr += ", client_application_id:" + recognizeRequest.getClientApplicationId();
      requestMessageStr += ", language:" + recognizeRequest.getLanguage();
      // The supported actions are read from the ActionRequest extension of the request's input
      // data, cast to ActionRequest.
      requestMessageStr += ", supported_actions:"
          + ((ActionRequest) recognizeRequest.getInputData().getExtension(ActionRequest.actionRequest))
              .getSupportedActionList();
      requestMessageStr += ", personalization_opt_in:" + recognizeRequest.getPersonalizationOptIn();
      requestMessageStr += ", gaia_auth_token:" + recognizeRequest.getGaiaAuthenticationToken();
    }
    // The header's session and request ids are appended for every non-null message, whichever
    // extensions it has.
    requestMessageStr += ", session:" + requestMessage.getHeader().getSessionId();
    requestMessageStr += ", request_id:" + requestMessage.getHeader().getRequestId();
    return requestMessageStr;
  }

  public static String responseMessageToString(ResponseMessage responseMessage) {
    String responseMessageStr = "ResponseMessage: ";
    // This else-if chain describes at most one response type, and the first match wins.
    if (responseMessage.hasExtension(CreateSessionResponse.createSessionResponse)) {
      CreateSessionResponse createSessionResponse =
          responseMessage.getExtension(CreateSessionResponse.createSessionResponse);
      responseMessageStr += "CreateSessionResponse received";
      responseMessageStr += ", server_address:" + createSessionResponse.getServerAddress().getHost();
      responseMessageStr += ", stun_id" + createSessionResponse.getStunId();
    } else if (responseMessage.hasExtension(DestroySessionResponse.destroySessionResponse)) {
      responseMessageStr += ", DestroySessionResponse received";
    } else if (responseMessage.hasExtension(SpeechService.RecognizeResponse.recognizeResponse)) {
      RecognizeResponse recognizeResponse =
          responseMessage.getExtension(SpeechService.RecognizeResponse.recognizeResponse);
      responseMessageStr += "RecognizeResponse received";
      if (recognizeResponse.hasApplicationErrorCode()) {
        responseMessageStr +=
            ", application_error_code:" + recognizeResponse.getApplicationErrorCode();
      }
      if (recognizeResponse.hasRecognitionResult()) {
        RecognitionResult recognitionResult = recognizeResponse.getRecognitionResult();
        if (recognitionResult.hasStatus()) {
          responseMessageStr += ", status: " + recognitionResult.getStatus().name();
        }
        // Each hypothesis sentence is followed by a comma, so two hypotheses a and b print as
        // [a,b,].
        if (recognitionResult.getHypothesisList().size() > 0) {
          responseMessageStr += ", hypothesis:[";
          for (RecognitionHypothesis recognitionHypothesis : recognitionResult.getHypothesisList()) {
            responseMessageStr += recognitionHypothesis.getSentence() + ",";
          }
          responseMessageStr += "]";
        }
      }
      // Only the presence of the multimodal and contacts extensions is reported, not their
      // contents.
      if (recognizeResponse.hasResponse()) {
        responseMessageStr +=
            ", hasMultiModalData:" + recognizeResponse.getResponse().hasExtension(multiModalData);
        responseMessageStr +=
            ", hasContactsData:" + recognizeResponse.getResponse().hasExtension(contactsData);
      }
    } else if (responseMessage.hasExtension(SpeechService.RecognizeAck.recognizeAck)) {
      responseMessageStr += ", RecognizeAck received";
    }
    // The header ids, application id and status are always appended. The error detail and the
    // debug event tree are added only when the message has them.
    responseMessageStr += ", session:" + responseMessage.getHeader().getSessionId();
    responseMessageStr += " request_id:" + responseMessage.getHeader().getRequestId();
    responseMessageStr += ", application_id:" + responseMessage.getHeader().getApplicationId();
    responseMessageStr += ", status:" + responseMessage.getStatus().name();
    if (responseMessage.hasErrorDetail()) {
      responseMessageStr += ", error_detail:" + responseMessage.getErrorDetail();
    }
    if (responseMessage.hasDebugEvent()) {
      responseMessageStr += debugEventToString(responseMessage.getDebugEvent());
    }
    return responseMessageStr;
  }
}
