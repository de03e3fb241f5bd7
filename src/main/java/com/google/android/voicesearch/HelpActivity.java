/*
 * Activity that shows the voice help dialog and lives only as long as that dialog is in front. On
 * creation it clears the first-run message flag and wires the dialog's cancel, speak-again and
 * cancel-button paths to finish the activity. Speak-again first starts RecognitionActivity with
 * the extras of the launching intent. Leaving the foreground finishes the activity, and onStop
 * flushes the logger and tears the dialog down.
 */
package com.google.android.voicesearch;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.android.voicesearch.logging.VoiceSearchLogger;

/**
 * Activity that hosts the voice help dialog.
 */
public class HelpActivity extends Activity {

  private VoiceSearchApplication mApplication;
  private SoundManager mSoundManager;
  private VoiceSearchLogger mLogger;

  private HelpDialog mHelpDialog;

  /**
   * Intent extra read in onResume; when it is absent the checkbox is shown.
   */
  public static final String SHOW_HINTS_CHECKBOX_KEY = "show_hints_checkbox_key";
  private static final int HELP_DIALOG = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mApplication = (VoiceSearchApplication) getApplication();
    VoiceSearchContainer container = VoiceSearchApplication.getContainer(getApplicationContext());

    mSoundManager = mApplication.getSoundManager();
    mLogger = container.getVoiceSearchLogger();

    mHelpDialog = new HelpDialog(this);
    // The first-run message is turned off as soon as help is opened.
    VoiceSearchPreferences.setShouldShowFirstRunMessage(getApplicationContext(), false);

    // Cancelling the dialog, for example with Back, ends the activity.
    mHelpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        finish();
      }
    });

    mHelpDialog.setHelpDialogListener(new HelpDialog.Listener() {
      @Override
      public void onSpeakAgain() {
        Intent sourceIntent = getIntent();
        Intent recognitionIntent = new Intent(HelpActivity.this, RecognitionActivity.class);
        if (sourceIntent != null) {
          // Copying all extras passes the original request parameters on to the new recognition
          // activity.
          recognitionIntent.putExtras(sourceIntent);
        }
        startActivity(recognitionIntent);
        finish();
      }

      @Override
      public void onCancel() {
        mSoundManager.playSound(R.raw.cancel);
        finish();
      }
    });

  }

  @Override
  protected void onResume() {
    super.onResume();
    Intent sourceIntent = getIntent();
    boolean showHintsCheckBox = true;
    if (sourceIntent != null) {
      showHintsCheckBox =
          sourceIntent.getBooleanExtra(SHOW_HINTS_CHECKBOX_KEY, true);
    }
    mHelpDialog.setShowCheckBox(showHintsCheckBox);
    // Because HELP_DIALOG is the id handled in onCreateDialog, the dialog shown is the prebuilt
    // mHelpDialog.
    showDialog(HELP_DIALOG);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Finish as soon as the activity leaves the foreground.
    if (!isFinishing()) {
      finish();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (mLogger != null) {
      mLogger.flush();
    }
    mHelpDialog.stopAutoScroll();
    // Auto scroll is stopped before the dialog is dismissed.
    mHelpDialog.dismiss();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // The dialog layout is updated for the new configuration before the superclass handles the
    // change.
    mHelpDialog.updateLayout();
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    if (id == HELP_DIALOG) {
      return mHelpDialog;
    } else {
      return super.onCreateDialog(id);
    }
  }

}
