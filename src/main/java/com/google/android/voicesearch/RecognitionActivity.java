/*
 * Runs one voice recognition session and routes its outcome: it binds to a speech recognition
 * service, starts listening with an intent tailored to the current mode, and turns the listener's
 * callbacks into UI updates. Every UI change is posted as a message to mHandler, so helper methods
 * only enqueue work and UiThreadHandler performs it. Results either go back to an intent API
 * caller (as activity results or through a PendingIntent), or are ranked into suggestions that
 * open the suggestion list or the browser, or, after a countdown dialog, place a call or start an
 * action. Leaving the activity cancels recognition and clears queued messages, and hideActivity
 * decides whether the activity finishes or just moves to the back.
 */
package com.google.android.voicesearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.RecognitionResult;
import android.speech.RecognitionServiceUtil;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public class RecognitionActivity extends Activity {
  private static final boolean DBG = false;

  private static final String TAG = "RecognitionActivity";
  /**
   * Dialog ids passed to showDialog and turned into dialogs by onCreateDialog.
   */
  public static final int OPT_IN_DIALOG = 0;
  private static final int SPEECH_SERVICE_INIT_ERROR_DIALOG = 1;

  /* Message types for the UI handler */
  private static final int MSG_SHOW_INITIALIZING = 1;
  private static final int MSG_SHOW_LISTENING = 2;
  private static final int MSG_SHOW_WORKING = 3;
  private static final int MSG_SHOW_ERROR = 4;
  private static final int MSG_SHOW_RESULTS_AS_SUGGESTIONS = 5;
  private static final int MSG_SHOW_RESULTS_AS_SUGGESTIONS_THEN_BROWSER = 6;
  private static final int MSG_SHOW_RESULTS_IN_BROWSER = 7;
  private static final int MSG_CALL_CONTACT = 8;
  private static final int MSG_START_ACTION = 9;
  private static final int MSG_TRY_START_RECOGNITION_TASK = 10;
  /**
   * Message codes run from 1 to 10, and removeAllMessages clears every code from 1 up to but not
   * including MSG_LAST, so any new code must be numbered below it.
   */
  private static final int MSG_LAST = 11;

  /** The Android system package */
  private static final String SYSTEM_PACKAGE = "android";

  private RecognitionDialog mDialog;
  private TimeoutDialog mTimeoutDialog;
  private SpinnerView mProgress;

  private RecognitionServiceUtil.Connection mRecognitionConnection;
  private IRecognitionListener mRecognitionListener =
      new VoiceSearchRecognitionListener();

  private VoiceSearchLogger mLogger;
  /**
   * Mode constants; mRecognitionMode holds one of them, picked in onResume from the intent action,
   * and it steers branding, the extras sent to the service, result handling and hideActivity.
   */
  private static final int INTENT_API_MODE = 3;
  private static final int WEB_SEARCH_MODE = 1;
  private static final int CONTACT_DIALING_MODE = 2;

  /** Recognition mode */
  private int mRecognitionMode;

  private WebSearchUtils mWebSearchUtils;

  /** The calling format string (e.g. "calling %s")*/
  private String mCallingFormat;

  /** The phone format string (e.g. "mobile %s")*/
  private String mPhoneFormat;

  /** The top suggestion for voice-actions. Set after recognition results are returned. */
  private SuggestionData mTopSuggestion;

  /**
   * Raw audio bytes from onBufferReceived accumulate here until MSG_SHOW_WORKING turns them into a
   * waveform and resets the stream.
   */
  final ByteArrayOutputStream mWaveBuffer = new ByteArrayOutputStream();

  /**
   * Byte offsets into mWaveBuffer, taken as its size when speech begins and ends.
   */
  int mSpeechStartPosition, mSpeechEndPosition;

  /* Storing layout params */

  private int mWorkingSpinnerTopMarginForLandscape;
  private int mWorkingSpinnerTopMarginForPortrait;
  private int mDialogTopMarginForLandscape;
  private int mDialogTopMarginForPortrait;

  /**
   * Left and right volume given to every sound player that safeCreatePlayer creates.
   */
  private float mPlayerVolume = 0.5f;
  private MediaPlayer mDisambigPlayer;
  private MediaPlayer mDialingPlayer;
  private MediaPlayer mCancelPlayer;
  private MediaPlayer mError1Player;
  private MediaPlayer mError2Player;
  private MediaPlayer mShowResultsPlayer;

  private Vibrator mVibrator;

  private static final IntentFilter DOCK_EVENT_FILTER =
      new IntentFilter(Intent.ACTION_DOCK_EVENT);

  /**
   * Created in onCreate, so its messages are handled on that thread; listener callbacks post here
   * instead of touching views themselves.
   */
  private Handler mHandler;
  private LocationUtils mLocationUtils;

  /** Handler running on the UI thread. */
  final class UiThreadHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {

        case MSG_SHOW_INITIALIZING:

          mDialog.hide();
          mProgress.setImageResource(R.drawable.spinner_white_76_noalpha);
          mProgress.start(0);

          break;

        case MSG_SHOW_LISTENING:
          updateMargins();
          createMediaPlayers();
          mProgress.setVisibility(View.GONE);
          mDialog.showListening();
          if (mVibrationEnabled) {
            mDialog.post(new Runnable() {
              public void run() { mVibrator.vibrate(30); }
            });
          }
          testPlatformLog("handleMessage, msg.what=MSG_SHOW_LISTENING");
          break;

        case MSG_SHOW_WORKING:
          mProgress.setImageResource(R.drawable.spinner_white_76);
          mProgress.start(255);
          // The waveform is drawn only while the recognition dialog is visible; if it is hidden,
          // the buffered audio is kept and not reset.
          if (mDialog.getVisibility() != View.GONE) {
            // show waveform
            ShortBuffer buf = ByteBuffer.wrap(mWaveBuffer.toByteArray())
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();
            ((Buffer) buf).position(0);
            mWaveBuffer.reset();
            mDialog.showWorking();
            // The positions are byte offsets but the buffer now holds 16-bit samples, so each is
            // halved: speech starting at byte 3200 begins at sample 1600.
            mDialog.showWave(buf, mSpeechStartPosition / 2, mSpeechEndPosition / 2);
            if (mVibrationEnabled) {
              mDialog.post(new Runnable() {
                public void run() { mVibrator.vibrate(50); }
              });
            }
            testPlatformLog("handleMessage, msg.what=MSG_SHOW_WORKING");
          }
          break;

        case MSG_SHOW_ERROR:
          createMediaPlayers();
          mProgress.setVisibility(View.GONE);
          // No-match and speech-timeout errors play the first error sound; every other error plays
          // the second.
          if (msg.arg1 == R.string.no_match || msg.arg1 == R.string.speech_timeout) {
            startIfNotNull(mError1Player);
          } else {
            startIfNotNull(mError2Player);
          }
          mDialog.showError(msg.arg1, true);
          testPlatformLog("handleMessage, msg.what=MSG_SHOW_ERROR");
          break;

        case MSG_SHOW_RESULTS_AS_SUGGESTIONS:
          hideDialog();
          startIfNotNull(mDisambigPlayer);
          showResultsAsSuggestions();
          testPlatformLog("handleMessage, msg.what=MSG_SHOW_RESULTS_AS_SUGGESTIONS");
          break;

        case MSG_SHOW_RESULTS_IN_BROWSER:
          startIfNotNull(mShowResultsPlayer);
          hideDialog();
          showResultsInBrowser();
          testPlatformLog("handleMessage, msg.what=MSG_SHOW_RESULTS_IN_BROWSER");
          break;

        case MSG_SHOW_RESULTS_AS_SUGGESTIONS_THEN_BROWSER:
          startIfNotNull(mDisambigPlayer);
          // Plays the disambiguation sound, then queues the browser step as a separate message
          // with zero delay rather than opening the browser right away.
          sendEmptyMessageDelayed(MSG_SHOW_RESULTS_IN_BROWSER, 0);
          testPlatformLog("handleMessage, msg.what="
              + "MSG_SHOW_RESULTS_AS_SUGGESTIONS_THEN_BROWSER");
          break;

        case MSG_TRY_START_RECOGNITION_TASK:
          startRecognitionTask();
          break;

        case MSG_CALL_CONTACT:
        // Both cases share one flow: arg1 is the countdown icon, arg2 the button label, and obj
        // holds three strings for the dialog.
        case MSG_START_ACTION:
          hideDialog();
          startIfNotNull((msg.what == MSG_CALL_CONTACT)
              ? mDialingPlayer
              : mShowResultsPlayer);
          String[] messages = (String[]) msg.obj;
          mTimeoutDialog.update(
              messages[0], messages[1], messages[2], msg.arg1, msg.arg2);
          mTimeoutDialog.show();
          // After 4000 ms without user input the countdown calls onTimeout, which starts the
          // action just as pressing Go does.
          mTimeoutDialog.startCountDown(4000, mActionTimeoutListener);
          testPlatformLog("handleMessage, msg.what="
              + ((msg.what == MSG_CALL_CONTACT) ? "MSG_CALL_CONTACT" : "MSG_START_ACTION"));
          break;
      }
    }
  }

  /**
   * Answers the countdown dialog: a timeout or Go runs the top suggestion, while cancel drops back
   * to the suggestion list.
   */
  private TimeoutDialog.TimeoutListener mActionTimeoutListener =
      new TimeoutDialog.TimeoutListener() {
        public void onTimeout() {
          startAction();
        }

        public void onGo() {
          startAction();
        }

        public void onCancel() {
          mTimeoutDialog.dismiss();
          startIfNotNull(mCancelPlayer);
          showResultsAsSuggestions();
        }
      };

  private boolean mVibrationEnabled = false;

  /**
   * Sets the broadcast result code to 0 only when the dock event reports a car dock; any other
   * state, or a missing extra (read as -1), is ignored.
   */
  private final BroadcastReceiver mDockReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      int state = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, -1);
      if (state == Intent.EXTRA_DOCK_STATE_CAR) {
        setResultCode(0);
      }
    }
  };

  private boolean mEnableTestPlatformLogging = false;

  /**
   * Writes to the log only when the shared preference read in onCreate enabled it.
   */
  private void testPlatformLog(String msg) {
    if(mEnableTestPlatformLogging) {
     Log.i(TAG, msg);
    }
  }

  /**
   * Builds views and helpers, then binds the recognition service; if the binding fails, an error
   * dialog is shown and nothing starts. Recognition starts here only when location initialization
   * succeeds.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.voice_search);

    //enable test platform logging if enableTestPlatformLogging is set true in Shared Preferences
    mEnableTestPlatformLogging = PreferenceManager.getDefaultSharedPreferences(this)
        .getBoolean("enableTestPlatformLogging", false);

    mDialog = (RecognitionDialog) findViewById(R.id.recognition_dialog);

    mDialog.setListener(new RecognitionDialog.Listener() {
          public void onCancel() {
            hideDialog();
            mLogger.cancel();
            startIfNotNull(mCancelPlayer);
            removeAllMessages();
            cancelRecognition();
            hideActivity();
          }

          public void onTryAgain() {
            hideDialog();
            if (mDialog.isError()) {
              mLogger.retry();
              startRecognitionTask();
            }
          }

          public void onHelp(boolean helpHintShowing) {
            startActivity(new Intent(RecognitionActivity.this, HelpActivity.class)
                .putExtras(getIntent()));
          }

          public void onSettings() {
            startActivity(new Intent(RecognitionActivity.this, VoiceSearchPreferences.class));
          }
        });

    Resources r = getResources();
    mTimeoutDialog = new TimeoutDialog(this);
    mProgress = (SpinnerView) findViewById(R.id.init_spinny);

    mCallingFormat = r.getString(R.string.calling_format);
    mPhoneFormat = r.getString(R.string.phone_format);

    // Fixed dp margins are turned into pixels once here; for example, 82 dp at a density of 2.0
    // becomes 164 px.
    mWorkingSpinnerTopMarginForLandscape = (int)TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 82,
        getResources().getDisplayMetrics());
    mWorkingSpinnerTopMarginForPortrait = (int)TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 117,
        getResources().getDisplayMetrics());
    mDialogTopMarginForLandscape = (int)TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 20,
        getResources().getDisplayMetrics());
    mDialogTopMarginForPortrait = (int)TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 55,
        getResources().getDisplayMetrics());

    mHandler = new UiThreadHandler();

    // determine mode and set layout appropriately
    Intent intent = getIntent();
    setBranding(intent);

    mWebSearchUtils = new WebSearchUtils(this);

    mLogger = VoiceSearchLogger.getLogger(this);

    if (!initializeRecognitionService()) {
      showDialog(SPEECH_SERVICE_INIT_ERROR_DIALOG);
    } else {
      // Create and initialize location service before
      // starting recognition service
      mLocationUtils = LocationUtils.createLocationUtils(this);
      if (mLocationUtils.initLocationService()) {
        // Show initializing dialog only if location service has passed all initialization
        // steps.
        showInitializing();
        startRecognitionTask();
      }
    }
  }

 /**
  * Hides both the spinner and the recognition dialog, as every result and cancel path does before
  * changing screens.
  */
 private void hideDialog() {
    mProgress.setVisibility(View.GONE);
    mDialog.hide();
  }

  /**
   * Applies the margins that match the current orientation; any orientation other than landscape
   * or portrait leaves both margins as they are.
   */
  private void updateMargins() {
    FrameLayout.LayoutParams progressParams =
      (FrameLayout.LayoutParams) mProgress.getLayoutParams();
    FrameLayout.LayoutParams dialogParams =
      (FrameLayout.LayoutParams) mDialog.getLayoutParams();

    switch (getResources().getConfiguration().orientation) {
      case Configuration.ORIENTATION_LANDSCAPE:
        dialogParams.topMargin = mDialogTopMarginForLandscape;
        progressParams.topMargin = mWorkingSpinnerTopMarginForLandscape;
        break;

      case Configuration.ORIENTATION_PORTRAIT:
        dialogParams.topMargin = mDialogTopMarginForPortrait;
        progressParams.topMargin = mWorkingSpinnerTopMarginForPortrait;
        break;
    }
    mProgress.setLayoutParams(progressParams);
    mDialog.setLayoutParams(dialogParams);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    updateMargins();
    super.onConfigurationChanged(newConfig);
  }

  /**
   * In intent API mode the caller's prompt extra becomes the branding text; voice-command intents
   * get the dialing product name, and all others get the voice search name.
   */
  private void setBranding(Intent intent) {
    if (mRecognitionMode == INTENT_API_MODE) {
      String prompt = intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT);
      mDialog.setBrandingText(prompt);
    } else if (Intent.ACTION_VOICE_COMMAND.equals(intent.getAction())) {
      mDialog.setBrandingText(getString(R.string.contact_dialing_product_name));
    } else {
      mDialog.setBrandingText(getString(R.string.voice_search_product_name));
    }
  }

  @Override
  protected void onNewIntent(Intent newIntent) {
    super.onNewIntent(newIntent);
    setIntent(newIntent);
    setBranding(newIntent);
    // Restart recognition once the location service is initialized
    if (mLocationUtils.initLocationService()) {
      startRecognitionTask();
    }
  }

  /**
   * A null intent means hideActivity already cleared it, so this resume only hides again;
   * otherwise the intent action picks the mode.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (getIntent() == null) {
      // The intent has been cleared by hideActivity(), so we are done.
      hideActivity();
    } else {
      Intent intent = getIntent();
      if (RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(intent.getAction())) {
        mRecognitionMode = INTENT_API_MODE;
      } else if (Intent.ACTION_VOICE_COMMAND.equals(intent.getAction())) {
        mRecognitionMode = CONTACT_DIALING_MODE;
      } else {
        mRecognitionMode = WEB_SEARCH_MODE;
      }
      setBranding(intent);
    }
  }

  /**
   * Leaving the screen ends the session: the logger is flushed, the service is told to cancel, and
   * queued UI messages are dropped so none run after the activity goes away.
   */
  @Override
  protected void onPause() {
    hideDialog();
    mProgress.setVisibility(View.GONE);
    if (mLogger != null) {
      mLogger.flush();
    }
    cancelRecognition();
    removeAllMessages();
    hideActivity();
    super.onPause();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Listen to dock broadcasts only when the activity is running
    registerReceiver(mDockReceiver, DOCK_EVENT_FILTER);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Stop listening to dock broadcasts once the activity is stopped
    try {
      unregisterReceiver(mDockReceiver);
    } catch (IllegalArgumentException e) {
      // ignored
    }
  }

  /**
   * Releases the sound players and unbinds the service connection bound in onCreate, clearing the
   * field so startRecognitionTask will not use it.
   */
  @Override
  protected void onDestroy() {
    releaseMediaPlayers();
    if (mRecognitionConnection != null) {
      unbindService(mRecognitionConnection);
      mRecognitionConnection = null;
    }
    super.onDestroy();
  }

  /**
   * Shows the message for this error code; errors other than no-match and speech-timeout also set
   * logger state 3.
   */
  private void onError(int errType) {
    showError(getErrorMessageId(errType));
    if (errType != SpeechRecognizer.ERROR_NO_MATCH
        && errType != SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
      mLogger.setRecognitionState(3);
    }

  }

  /**
   * Returning false keeps the search key from opening the search UI over this activity.
   */
  @Override
  public boolean onSearchRequested() {
    return false;
  }

  /**
   * Binding is asynchronous: a true result means the connection was requested, and its service
   * field stays null until it connects, which startRecognitionTask waits for.
   */
  private boolean initializeRecognitionService() {
    mRecognitionConnection = new RecognitionServiceUtil.Connection();
    if (!bindService(RecognitionServiceUtil.sDefaultIntent, mRecognitionConnection,
        BIND_AUTO_CREATE)) {
      Log.e(TAG, "failed to bind recognition service");
      return false;
    }
    return true;
  }

  /**
   * Sounds play only when the ringer mode is normal, so silent or vibrate mode mutes them; a
   * player that failed to create is skipped.
   */
  private void startIfNotNull(MediaPlayer player) {
    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    if (player != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
      player.start();
    }
  }

  /**
   * Players are created lazily, on the first listening or error message, and only while
   * mDisambigPlayer is null; the vibrator service is fetched only when vibration is enabled.
   */
  private void createMediaPlayers() {
    if (mDisambigPlayer == null) {
      mDisambigPlayer = safeCreatePlayer(R.raw.disambig);
      mDialingPlayer = safeCreatePlayer(R.raw.dialing);
      mShowResultsPlayer = safeCreatePlayer(R.raw.show_results);
      mError1Player = safeCreatePlayer(R.raw.error1);
      mError2Player = safeCreatePlayer(R.raw.error2);
      mCancelPlayer = safeCreatePlayer(R.raw.cancel);

      if (mVibrationEnabled) {
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
      }
    }
  }

  /**
   * MediaPlayer.create returns null when the player cannot be created, so callers get null instead
   * of an exception and startIfNotNull skips it.
   */
  private MediaPlayer safeCreatePlayer(int rid) {
    MediaPlayer result = MediaPlayer.create(this, rid);
    if (result != null) {
      result.setVolume(mPlayerVolume, mPlayerVolume);
    }
    return result;
  }

  /**
   * Each player is released and set to null, so createMediaPlayers will build new ones if it is
   * called again.
   */
  private void releaseMediaPlayers() {
    if (mDisambigPlayer != null) {
      mDisambigPlayer.release();
      mDisambigPlayer = null;
    }
    if (mDialingPlayer != null) {
      mDialingPlayer.release();
      mDialingPlayer = null;
    }
    if (mShowResultsPlayer != null) {
      mShowResultsPlayer.release();
      mShowResultsPlayer = null;
    }
    if (mError1Player != null) {
      mError1Player.release();
      mError1Player = null;
    }
    if (mError2Player != null) {
      mError2Player.release();
      mError2Player = null;
    }
    if (mCancelPlayer != null) {
      mCancelPlayer.release();
      mCancelPlayer = null;
    }
  }

  private void removeAllMessages() {
    for (int msg = 1; msg < MSG_LAST; ++msg) {
      mHandler.removeMessages(msg);
    }
  }

  /**
   * Removing the retry message first stops the 50 ms polling in startRecognitionTask; the service
   * is cancelled only if it has connected.
   */
  private void cancelRecognition() {
    mHandler.removeMessages(MSG_TRY_START_RECOGNITION_TASK);
    if (mRecognitionConnection != null && mRecognitionConnection.mService != null) {
      try {
        mRecognitionConnection.mService.cancel();
      } catch (RemoteException re) {
        Log.e(TAG, "failed to cancel recognition", re);
      }
    }
  }

  /**
   * Stores the user's answer from the opt-in dialog, then shows the spinner and starts
   * recognition.
   */
  private void setLocationOptIn(boolean locationOptIn) {
    showInitializing();
    mLocationUtils.setLocationOptIn(locationOptIn);
    startRecognitionTask();
  }

  /**
   * Unknown ids are logged and return null.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    switch (id) {
      case OPT_IN_DIALOG:
        dialog = new AlertDialog.Builder(this)
             .setMessage(R.string.locationOptInPrompt)
             .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int whichButton){
                 setLocationOptIn(true);
               }
             })
             .setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener(){
               public void onClick(DialogInterface dialog, int whichButton){
                 setLocationOptIn(false);
               }
             })
          .create();
        break;
      case SPEECH_SERVICE_INIT_ERROR_DIALOG:
        dialog = new AlertDialog.Builder(this)
             .setMessage(R.string.speechservice_error)
             .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                 hideActivity();
               }
             })
        .create();
        break;
      default:
        Log.e(TAG, "unknown dialog" + id);
    }
    return dialog;
  }

  private void showInitializing() {
    // Each later UI step removes any pending initializing message, so a late one cannot hide the
    // dialog once listening, working or an error is on screen.
    mHandler.sendEmptyMessage(MSG_SHOW_INITIALIZING);
  }

  private void onReadyForSpeech() {
    mHandler.removeMessages(MSG_SHOW_INITIALIZING);
    mHandler.sendEmptyMessage(MSG_SHOW_LISTENING);
  }

  private void showWorking() {
    mHandler.removeMessages(MSG_SHOW_INITIALIZING);
    mHandler.sendEmptyMessage(MSG_SHOW_WORKING);
  }

  private void showError(int errorId) {
    mHandler.removeMessages(MSG_SHOW_INITIALIZING);
    Message msg = mHandler.obtainMessage(MSG_SHOW_ERROR);
    msg.arg1 = errorId;
    msg.sendToTarget();
  }

  /**
   * Returns quietly when there is no connection, and polls every 50 ms until the service connects.
   * Once it has, the logger restarts and the current intent gets mode-specific extras before
   * startListening.
   */
  private void startRecognitionTask() {
    if (mRecognitionConnection == null) return;
    
    // If the recognition service hasn't been connected yet, wait just a little longer.
    if (mRecognitionConnection.mService == null) {
      mHandler.sendEmptyMessageDelayed(MSG_TRY_START_RECOGNITION_TASK, 50);
      return;
    }

    // The extras below are written into the activity's own intent object, so they stay on it for
    // later calls.
    Intent intent = getIntent();
    mLogger.reset();
    mLogger.start(intent);
    try {
      switch (mRecognitionMode) {
        case INTENT_API_MODE:
          // decide the calling package
          String pkgName = getCallingPackage();
          if (pkgName == null) {
            Intent intent1 = getIntent();
            if (intent1 == null) {
              //Don't crash if we couldn't propagate the results
              return;
            }

            PendingIntent pendingIntent =
                (PendingIntent) intent1.getParcelableExtra(
                    RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT);
            if (pendingIntent != null) {
              pkgName = pendingIntent.getTargetPackage();
            }
          }
          // When the package found is the system package, a calling_package extra that is already
          // on the intent takes its place.
          if (SYSTEM_PACKAGE.equals(pkgName) && intent.hasExtra("calling_package")) {
            pkgName = intent.getStringExtra("calling_package");
          }
          intent.putExtra("calling_package", pkgName);
          break;

        // Contact dialing sets a fixed calling package, then falls through to get the same two
        // extras as web search.
        case CONTACT_DIALING_MODE:
          intent.putExtra("calling_package",
              "com.google.android.contactdialing");
          // fall-through
          
        case WEB_SEARCH_MODE:
          intent.putExtra("contact_auth", true);
          intent.putExtra("useLocation", true);
          break;
      }
      mRecognitionConnection.mService.startListening(intent, mRecognitionListener);
    } catch (RemoteException e) {
      Log.w(TAG, "exception from startListening", e);
      // A remote failure is reported as a client error, which shows the generic error message.
      onError(SpeechRecognizer.ERROR_CLIENT);
    }
  }

  /**
   * Opens the suggestion list, flagged for contact dialing in that mode, then hides this activity;
   * nothing happens once the activity is finishing.
   */
  private void showResultsAsSuggestions() {
    if (!isFinishing()) {
      Intent intent = new Intent();
      intent.setClass(this, SuggestionActivity.class);
      if (mRecognitionMode == CONTACT_DIALING_MODE) {
        intent.putExtra("contact_dialing", true);
      }
      startActivity(intent);
      hideActivity();
    }
  }

  private void showResultsInBrowser() {
    if (!isFinishing()) {
      try {
        startActivity(mWebSearchUtils.createBrowseIntent(mTopSuggestion, mLocationUtils));
      } catch (IllegalArgumentException ex) {
        showError(R.string.network_error);
        Log.e(TAG, "uri parse error", ex);
      }
      hideActivity();
    }
  }

  /**
   * Runs the top suggestion after the countdown: dismisses the dialog, starts either a call intent
   * or an action intent, then hides.
   */
  private void startAction() {
    mTimeoutDialog.dismiss();
    if (!isFinishing()) {
      Log.i(TAG, "startAction:" + mTopSuggestion);
      // voice action 3 dials a contact
      if (mTopSuggestion.getVoiceAction() == 3) {
        startActivity(ContactUtils.createCallIntent(mTopSuggestion));
      } else {
        startActivity(ActionUtils.createActionIntent(mTopSuggestion));
      }
      hideActivity();
    }
  }

  /**
   * Intent API callers get their result when the activity finishes. Other modes clear the intent
   * and move the task back, so onResume later sees a null intent and hides again instead of
   * reusing a finished request.
   */
  private void hideActivity() {
    if (mRecognitionMode == INTENT_API_MODE) {
      finish();
    } else {
      // in the case of onResume -> onPause (coming from CONTACT_DIALING_MODE)
      // setIntent(null) so that getIntent() will return null in onResume
      setIntent(null);
      moveTaskToBack(true);
    }
  }

  /**
   * Only type-0 results are kept, in order; if there is no intent, nothing is returned or
   * forwarded.
   */
  private void handleIntentApiResults(List<RecognitionResult> results) {
    ArrayList<String> resultList = new ArrayList<String>();
    for (RecognitionResult result : results) {
      // keep only raw recognition results
      if (result.mResultType == 0) {
        resultList.add(result.mText);
      }
    }
    Intent intent = getIntent();
    if (intent != null) {
      PendingIntent pendingIntent =
          (PendingIntent) intent.getParcelableExtra(
              RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT);
      if (pendingIntent != null) {
        Bundle opts = intent.getBundleExtra(
            RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT_BUNDLE);
        forwardRecognitionResults(resultList, pendingIntent, opts);
      } else {
        returnRecognitionResults(resultList);
      }
    }
  }

  /**
   * Returns the texts as the activity result with RESULT_OK, then hides, which finishes in intent
   * API mode.
   */
  private void returnRecognitionResults(ArrayList<String> resultList) {
    Intent resultIntent = new Intent();
    resultIntent.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, resultList);
    setResult(RESULT_OK, resultIntent);
    hideActivity();
  }

  /**
   * Passes the results to the caller's PendingIntent, merged with the caller's optional extras
   * bundle.
   */
  private void forwardRecognitionResults(
      ArrayList<String> resultList,
      PendingIntent pendingIntent,
      Bundle opts) {

    // the extras bundle is optional for the caller
    if (opts == null) {
      opts = new Bundle();
    }
    // The first result is also stored as the search query, so a list of two texts A and B sends
    // QUERY A along with the full list; an empty list sends the list only.
    if (!resultList.isEmpty()) {
      opts.putString(SearchManager.QUERY, resultList.get(0));
    }
    opts.putStringArrayList(RecognizerIntent.EXTRA_RESULTS, resultList);

    Intent intent = new Intent().putExtras(opts);
    try {
      // A cancelled PendingIntent is ignored, and the activity hides either way.
      pendingIntent.send(this, 0, intent);
    } catch (PendingIntent.CanceledException ce) {
      // Do nothing
    }
    hideActivity();
  }

  /**
   * Sorts results by type into web suggestions (type 1), contact sources (type 2) and action
   * sources (type 3), ranks them, picks the message for the UI and sets mTopSuggestion. For
   * example, web search results [contact, web] where no contact dial suggestion is added end as
   * MSG_SHOW_RESULTS_AS_SUGGESTIONS, with contacts listed first.
   */
  private void handleVoiceSearchResults(List<RecognitionResult> results) {
    List<SuggestionData> webSuggestions = new ArrayList<SuggestionData>();
    List<RecognitionResult> contactSuggestionSources =
        new ArrayList<RecognitionResult>();
    List<RecognitionResult> actionSuggestionSources =
        new ArrayList<RecognitionResult>();
    for (RecognitionResult result : results) {
      switch (result.mResultType) {
        // Any type-0 result ends handling at once, so no UI message is sent for this batch.
        case 0:
          // a raw result stops handling altogether
          return;

        case 1:
          webSuggestions.add(
              mWebSearchUtils.createWebSearchSuggestion(result));
          break;

        case 2:
          contactSuggestionSources.add(result);
          break;

        case 3:
          actionSuggestionSources.add(result);
          break;

        default:
          // Only types 0 to 3 are handled; any other type throws.
          throw new RuntimeException("should not happen");
      }
    }

    // The browser is the default outcome, and contact dialing mode starts from the suggestion list
    // instead.
    int messageId = MSG_SHOW_RESULTS_IN_BROWSER;
    List<SuggestionData> topSuggestions = null;

    if (mRecognitionMode == CONTACT_DIALING_MODE) {
      messageId = MSG_SHOW_RESULTS_AS_SUGGESTIONS;
    }

    if (contactSuggestionSources.size() > 0) {
      topSuggestions = new ArrayList<SuggestionData>();

      messageId = MSG_SHOW_RESULTS_AS_SUGGESTIONS;

      // Contacts switch the outcome to the suggestion list, or to calling when the contact helper
      // reports true.
      if (ContactUtils.addContactDialSuggestions(
          this, contactSuggestionSources, topSuggestions)) {
        messageId = MSG_CALL_CONTACT;
      }
      // In contact dialing mode, exactly one suggestion whose action is ACTION_CALL also leads to
      // the call countdown.
      if (mRecognitionMode == CONTACT_DIALING_MODE) {
        if (topSuggestions.size() == 1
            && Intent.ACTION_CALL.equals(
                topSuggestions.get(0).getIntentAction())) {
          messageId = MSG_CALL_CONTACT;
        }
      } else {
        // contacts go first if the top recognition result is a contact
        if (results.get(0).mResultType == 2) {
          topSuggestions.addAll(webSuggestions);
        } else {
          webSuggestions.addAll(topSuggestions);
          topSuggestions = webSuggestions;
        }
      }
    } else if (mRecognitionMode == CONTACT_DIALING_MODE) {
        topSuggestions = new ArrayList<SuggestionData>();
    } else {
      topSuggestions = webSuggestions;
    }

    if (actionSuggestionSources.size() > 0) {
      if (topSuggestions == null) {
        topSuggestions = new ArrayList<SuggestionData>();
      }
      // Actions are appended to the ranked list, and the outcome becomes MSG_START_ACTION only
      // when the helper returns true.
      messageId = ActionUtils.addActionSuggestions(
          this, actionSuggestionSources, topSuggestions)
              ? MSG_START_ACTION : messageId;
    }

    // An empty list, for example web search results with no usable entries, clears mTopSuggestion
    // and shows the no-match error.
    if (topSuggestions.size() > 0) {
      mTopSuggestion = topSuggestions.get(0);

      // The full ranked list is handed to the result provider before any screen change is posted.
      VoiceSearchResultProvider.start();
      VoiceSearchResultProvider.updateSuggestionData(topSuggestions);

      if (messageId == MSG_CALL_CONTACT) {
        // A call-contact outcome whose top suggestion has the web search view action goes to the
        // browser instead of the countdown.
        if ("com.android.voicesearch.view_websearch".equals(
            mTopSuggestion.getIntentAction())) {
          mHandler.sendEmptyMessage(MSG_SHOW_RESULTS_IN_BROWSER);
        } else {
          String actionString = mTopSuggestion.getVoiceActionString();
          String champion = mTopSuggestion.getTitle();
          String details = mTopSuggestion.getDescription();
          // Both strings are filled through the format resources, so a title T becomes the calling
          // text with T in place of %s.
          champion = String.format(mCallingFormat, champion);
          details = String.format(mPhoneFormat, details);
          Message msg = mHandler.obtainMessage(messageId,
              R.drawable.countdown_call,
              R.string.dial,
              new String[] { actionString, champion, details });
          msg.sendToTarget();
        }
      } else if (messageId == MSG_START_ACTION) {
        String actionString = mTopSuggestion.getVoiceActionString();
        String target = mTopSuggestion.getTitle();
        String dummy = null;
        int icon = 0;
        // Picks the countdown icon from the voice action; values other than 0, 1 and 2 leave the
        // icon at 0.
        switch (mTopSuggestion.getVoiceAction()) {
          case 0:
            icon = R.drawable.countdown_map;
            break;
          case 1:
            icon = R.drawable.countdown_directions;
            break;
          case 2:
            icon = R.drawable.countdown_navigate;
            break;
        }
        Message msg = mHandler.obtainMessage(messageId,
            icon,
            R.string.go,
            new String[] { actionString, target, dummy });
        msg.sendToTarget();
      } else {
        mHandler.sendEmptyMessage(messageId);
      }
    } else {
      mTopSuggestion = null;
      onError(SpeechRecognizer.ERROR_NO_MATCH);
    }
  }

  @SuppressWarnings("unused")
  private String recognitionResultToString(RecognitionResult r) {
    String[] typeNames = {
        "RAW",
        "WEB",
        "CONTACT",
    };
    return new StringBuilder()
      .append("[type=").append(typeNames[r.mResultType])
      .append(", text=").append(r.mText)
      .append(", mUrl=").append(r.mUrl)
      .append(", html=").append((r.mHtml == null) ? "null" : "non-null")
      .append("]")
      .toString();
  }

  /**
   * Builds a one-line summary of a suggestion; intent data is shown only as null or non-null, and
   * the intent fields, the query and the shortcut id appear only when present.
   */
  private String suggestionDataToString(SuggestionData r) {
    StringBuilder sb = new StringBuilder("SuggestionData(");
    sb.append("source=").append(r.getSource().toShortString())
        .append(", title=").append(r.getTitle());
    if (r.getIntentAction() != null) {
      sb.append(", intentAction=").append(r.getIntentAction())
          .append(", intentData=")
          .append((r.getIntentData() == null) ? "null" : "non-null");
    }
    if (r.getIntentQuery() != null && r.getIntentQuery().length() > 0) {
      sb.append(", intent query=").append(r.getIntentQuery());
    }
    if (r.getShortcutId() != null) {
      sb.append(", shortcutid=").append(r.getShortcutId());
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Maps a SpeechRecognizer error code to a string resource; network errors and network timeouts
   * share one message, and unknown codes fall back to the generic error.
   */
  static int getErrorMessageId(int error) {
    switch(error) {

      case SpeechRecognizer.ERROR_AUDIO:
        return R.string.audio_error;

      case SpeechRecognizer.ERROR_SERVER:
        return R.string.server_error;

      case SpeechRecognizer.ERROR_CLIENT:
        return R.string.error;

      case SpeechRecognizer.ERROR_NETWORK:
      case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
        return R.string.network_error;

      case SpeechRecognizer.ERROR_NO_MATCH:
        return R.string.no_match;

      case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
        return R.string.speech_timeout;

      default:
        return R.string.error;
    }
  }

  /**
   * Receives service callbacks and forwards them to the activity, which posts UI work through
   * mHandler; it also records audio and speech offsets into mWaveBuffer.
   */
  private class VoiceSearchRecognitionListener
      extends IRecognitionListener.Stub {
    public void onBeginningOfSpeech() throws RemoteException {
      mSpeechStartPosition = mWaveBuffer.size();
    }

    /**
     * Appends each audio chunk to the buffer; an IOException from the stream is ignored.
     */
    public void onBufferReceived(byte[] buf) throws RemoteException {
      try {
        mWaveBuffer.write(buf);
      } catch (IOException ex) {
        // ignored
      }
    }

    /**
     * Records where speech ended before showing the working state, since that step reads the end
     * position.
     */
    public void onEndOfSpeech() throws RemoteException {
      mSpeechEndPosition = mWaveBuffer.size();
      showWorking();
      mLogger.setRecognitionState(2);
    }

    public void onError(int error) throws RemoteException {
      switch(error) {
        case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
          // ignore error, since we are going to retry.
          break;

        default:
          RecognitionActivity.this.onError(error);
          break;
      }
    }

    /**
     * Shows the listening UI, then sets logger state 1.
     */
    public void onReadyForSpeech(Bundle noiseParams) throws RemoteException {
      RecognitionActivity.this.onReadyForSpeech();
      mLogger.setRecognitionState(1);
    }

    /**
     * Intent API sessions return raw texts to the caller; every other mode ranks the results into
     * suggestions.
     */
    public void onResults(List<RecognitionResult> results, long key)
         throws RemoteException {
      if (mRecognitionMode == INTENT_API_MODE) {
        handleIntentApiResults(results);
      } else {
        handleVoiceSearchResults(results);
      }
    }

    /**
     * Passes each RMS level reading straight to the dialog.
     */
    public void onRmsChanged(float rmsdB) throws RemoteException {
      mDialog.updateAudioLevel(rmsdB);
    }
  }
}
