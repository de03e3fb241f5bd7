package com.google.android.voicesearch.ime.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.voicesearch.R;
import com.google.android.voicesearch.StringUtils;
import com.google.android.voicesearch.VoiceRecognitionLocale;
import com.google.android.voicesearch.personalization.PersonalizationDialogHelper;
import com.google.android.voicesearch.ui.DottyProgressDrawable;
import com.google.android.voicesearch.ui.IndicatorView;
import com.google.android.voicesearch.util.Assert;

/**
 * Class to setup the voice ime view. Also contains a bunch of conveniance
 * methods to set up the view in different states.
 *
 */
public class VoiceInputViewHelper {
  /**
   * Callback to handle buttons clicks and language changes.
   */
  public interface Callback extends LanguageSpinner.Callback {
    /**
     * Called when the "Done" button is pressed.
     */
    void onDone();
    /**
     * Called when the "Close" button is pressed.
     */
    void onClose();
  }

  private final Context mContext;
  private TextView mTitleView;
  private IndicatorView mSoundIndicator;
  private LanguageSpinner mLanguageView;
  private Button mButtonView;
  private View mInputView;
  private View mWaitingResultView;
  private ImageView mImageIndicator;
  private boolean mPopupEnabled;
  private View.OnClickListener mRecordingClickListener;
  private View.OnClickListener mCloseClickListener;
  private final ViewBuilder mViewBuilder;

  public VoiceInputViewHelper(Context context) {
    mContext = context;
    mViewBuilder = ViewBuilder.create(context);
  }

  public boolean isPopupEnabled() {
    return mPopupEnabled;
  }

  /**
   * Create the "voice ime" view layout.
   *
   * @param callback Callback for UI events
   * @return the voice ime layout.
   */
  public View getView(Callback callback) {
    final Callback innerCallback = callback;
    LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(
        mContext, R.style.VoiceTheme).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // Must run before any findViewById below, which all look inside this view.
    mInputView = mViewBuilder.createView(mContext);

    mRecordingClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        innerCallback.onDone();
      }
    };
    mCloseClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        innerCallback.onClose();
      }
    };

    mTitleView = (TextView) mInputView.findViewById(R.id.main_title);
    mSoundIndicator = (IndicatorView) mInputView.findViewById(R.id.button_indicator);
    mImageIndicator = (ImageView) mInputView.findViewById(R.id.image_indicator);
    mLanguageView = (LanguageSpinner) mInputView.findViewById(R.id.language_selection_button);
    mLanguageView.setCallback(callback);
    mButtonView = (Button) mInputView.findViewById(R.id.lower_button);
    mWaitingResultView = mInputView.findViewById(R.id.search_results_progress_bar);
    ((ProgressBar) mWaitingResultView).setIndeterminateDrawable(
        new DottyProgressDrawable(mContext.getResources().getColor(
            R.color.search_results_progress_bar_color)));

    // The personalization popup needs a window token, so it is shown only once the view is
    // attached, and only once per enable.
    mInputView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewDetachedFromWindow(View v) {
      }
      @Override
      public void onViewAttachedToWindow(View v) {
        if (mPopupEnabled) {
          displayPersonalizationPopup(innerCallback);
          mPopupEnabled = false;
        }
      }
    });

    return mInputView;
  }

  /*
   * Show the "Recognizer work in progress" indicator.
   */
  public void displayWaitingForResults(boolean visible) {
    mWaitingResultView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * Show the "error" states.
   *
   * @param errorType Recognizer error type.
   */
  public void displayError(int errorType) {
    // Status 3 is the error layout; the lower button reads OK and closes.
    updateView(3, StringUtils.getDictationErrorMessageId(errorType),
        android.R.string.ok);
  }

  /**
   * Show the "listening" state.
   *
   */
  public void displayListening() {
    updateView(1, R.string.ime_button_main_listening,
        R.string.ime_button_secondary_listening);
  }

  /**
   * Show the "audio not initialized" state.
   *
   */
  public void displayAudioNotInitialized() {
    // Same text as listening but indicator state 4 and the title hidden.
    updateView(0, R.string.ime_button_main_listening,
        R.string.ime_button_secondary_listening);
  }

  /**
   * Show the "working" state.
   *
   */
  public void displayWorking() {
    updateView(2, R.string.ime_button_main_working,
        R.string.ime_button_secondary_working);
  }

  // Status: 0 = audio not initialized, 1 = listening, 2 = working, 3 = error.
  private void updateView(int id, int mainButton, int lowerButton) {
    // Each case sets every view it touches so switching between any two states leaves no stale
    // visibility or click handler.
    switch(id) {
      case 0:
        mSoundIndicator.setState(4);
        mSoundIndicator.setKeepScreenOn(true);
        mImageIndicator.setImageResource(R.drawable.status_bar_ic_speak_now);
        mImageIndicator.setVisibility(View.VISIBLE);
        mLanguageView.setVisibility(View.VISIBLE);
        mButtonView.setOnClickListener(mRecordingClickListener);
        mTitleView.setVisibility(View.INVISIBLE);
        break;
      case 1:
        mSoundIndicator.setState(2);
        mSoundIndicator.setKeepScreenOn(true);
        mImageIndicator.setImageResource(R.drawable.status_bar_ic_speak_now);
        mImageIndicator.setVisibility(View.VISIBLE);
        mLanguageView.setVisibility(View.VISIBLE);
        mButtonView.setOnClickListener(mRecordingClickListener);
        mTitleView.setVisibility(View.VISIBLE);
        break;
      case 2:
        mSoundIndicator.setState(1);
        mSoundIndicator.setKeepScreenOn(false);
        mImageIndicator.setVisibility(View.GONE);
        mLanguageView.setVisibility(View.INVISIBLE);
        mButtonView.setOnClickListener(mCloseClickListener);
        mTitleView.setVisibility(View.VISIBLE);
        break;
      case 3:
        mSoundIndicator.setState(3);
        mSoundIndicator.setKeepScreenOn(false);
        mImageIndicator.setImageResource(R.drawable.ic_mappin);
        mImageIndicator.setVisibility(View.VISIBLE);
        mLanguageView.setVisibility(View.INVISIBLE);
        mButtonView.setOnClickListener(mCloseClickListener);
        mTitleView.setVisibility(View.VISIBLE);
        break;
      default:
        // Only states 0 to 3 exist; callers are the display methods above.
        throw new IllegalArgumentException("Uknown status");
    }
    // Every state change hides the progress bar; displayWaitingForResults must be called
    // afterwards to show it.
    mWaitingResultView.setVisibility(View.INVISIBLE);
    mTitleView.setText(mainButton);
    mButtonView.setText(lowerButton);
  }

  /**
   * Update the current recognition language and available languages.
   *
   * @param currentLanguage the current language in bcp47 format
   * @param availableLanguages the list of available languages.
   */
  public void setLanguages(String currentLanguage, VoiceRecognitionLocale[] availableLanguages) {
    mLanguageView.setLanguages(currentLanguage, availableLanguages);
  }

  /**
   * Schedule an update to show the "working" state.
   *
   * Must be called off the main thread.
   */
  public void scheduleWorking() {
    // The update is posted, so calling from the main thread would be allowed by Android but is
    // rejected here.
    Assert.assertNotOnMainThread(mContext);

    postUiUpdate(new Runnable() {
      @Override
      public void run() {
        displayWorking();
      }
    });
  }

  /**
   * Schedule an update to show the "listening" state.
   *
   * Must be called off the main thread.
   */
  public void scheduleDisplayListening() {
    Assert.assertNotOnMainThread(mContext);

    postUiUpdate(new Runnable() {
      @Override
      public void run() {
        displayListening();
      }
    });
  }

  private void postUiUpdate(Runnable update) {
    // With no handler the view is not attached, so the update runs at once on the calling thread.
    if (mInputView.getHandler() != null) {
      mInputView.getHandler().post(update);
    } else {
      update.run();
    }
  }

  /**
   * Shows the Personalization dialog attached to the ime window.
   *
   */
  private void displayPersonalizationPopup(Callback callback) {
    PersonalizationDialogHelper helper = new PersonalizationDialogHelper(mContext);
    // The token ties the dialog to the input view's window; it is only valid while the view is
    // attached.
    helper.showDialog(2,
        new PersonalizationDialogHelper.Callbacks() {
          @Override
          public void onDismiss(DialogInterface dialog) {
          }
          @Override
          public void onCancel(DialogInterface dialog) {
          }
        }, mInputView.getWindowToken());
  }

  /**
   * Update the rms level on the displayed indicator.
   *
   * @param rmsdB the RMS level in Db.
   */
  public void updateRmsdB(float rmsdB) {
    mSoundIndicator.setRms(rmsdB);
  }
}
