package com.google.android.voicesearch.ime.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.voicesearch.R;
import com.google.android.voicesearch.VoiceRecognitionLocale;
import com.google.android.voicesearch.ime.ImeUtils;
import com.google.android.voicesearch.util.Assert;

/**
 * Custom spinner that drop downs to a list of locales.
 *
 */
public class LanguageSpinner extends Spinner {

  // Interface used to communicate with the InputView
  public interface Callback {
    void onDisplayLanguageSelectionPopup();
    void onUpdateLanguage(VoiceRecognitionLocale locale);
  }

  private Callback mCallback;
  private VoiceRecognitionLocale mCurrentLocale;
  private VoiceRecognitionLocale[] mLocales;
  private AlertDialog mDialog;

  public LanguageSpinner(Context context) {
    super(context);
  }

  public LanguageSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LanguageSpinner(Context context, int mode) {
    super(context, mode);
  }

  public LanguageSpinner(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public LanguageSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
    super(context, attrs, defStyle, mode);
  }

  /**
   * Update the current and supported languages.
   *
   * @param currentLanguage the current recognition language
   * @param languages the list of supported languages
   */
  public void setLanguages(String currentLanguage, VoiceRecognitionLocale[] languages) {
    // At least one language is required, since an unknown current language falls back to index 0.
    Assert.assertTrue(languages.length > 0);
    // The spinner always shows exactly one entry, the current language, and the full list appears
    // only in the dialog.
    mCurrentLocale = getRecognitionLocale(currentLanguage, languages);
    mLocales = languages;

    // Current language name is the only item in the spinner.
    setAdapter(new ArrayAdapter<String>(getContext(),
        R.layout.language_spinner_item,
        new String[] { mCurrentLocale.toHumanReadable() }));
  }

  private VoiceRecognitionLocale getRecognitionLocale(String currentLanguage,
      VoiceRecognitionLocale[] languages) {
    for (VoiceRecognitionLocale language : languages) {
      // Matching is by exact BCP 47 string, so a differently cased or formatted tag falls through
      // to the first locale.
      if (language.toBcp47Format().equals(currentLanguage)) {
        return language;
      }
    }
    // Not found; default to the first locale.
    return languages[0];
  }

  private CharSequence[] getHumanReadableLanguages() {
    // Last element will be the "settings" element.
    CharSequence[] result = new CharSequence[mLocales.length + 1];
    for (int i = 0; i < mLocales.length; i++) {
      result[i] = mLocales[i].toHumanReadable();
    }
    String settingText;
    // The shorter settings label is used when only one language is offered.
    if (mLocales.length == 1) {
      settingText = getContext().getString(R.string.ime_language_button_short);
    } else {
      settingText = getContext().getString(R.string.ime_language_button_long);
    }
    result[mLocales.length] = settingText;
    return result;
  }

  public void setCallback(Callback callback) {
    mCallback = callback;
  }

  // When the Ime is hidden by a hidden keyboard, the alert dialog remains visible
  // this hack makes sure that we hide the alert dialog when the IME is going
  // away as result of a hidden keyboard.
  @Override
  public void onDetachedFromWindow() {
    // Dismisses the dialog when the view leaves the window so it does not outlive the input view.
    if (mDialog != null) {
      mDialog.dismiss();
    }
    super.onDetachedFromWindow();
  }

  @Override
  public boolean performClick() {
    // Called with no null check, so setCallback must have been called before the spinner is
    // clicked.
    mCallback.onDisplayLanguageSelectionPopup();

    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext())
        .setItems(getHumanReadableLanguages(), new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (mCallback != null) {
              // Indices below the locale count pick a language; the single index past them is the
              // settings entry.
              if (which < mLocales.length) {
                mCallback.onUpdateLanguage(mLocales[which]);
              } else {
                ImeUtils.showImeSubtypeSetting(getContext());
              }
            }
          }
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            // Re-select the current language
            if (mCallback != null) {
              // Cancelling reports the unchanged current locale so the listener can restore its
              // state.
              mCallback.onUpdateLanguage(mCurrentLocale);
            }
          }
        });
    dialogBuilder.setTitle(getContext().getString(R.string.ime_language_button_title));

    mDialog = dialogBuilder.create();

    Window window = mDialog.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    // The dialog is attached to this view's window token as an attached dialog, which lets it
    // appear over the input method window where no activity is present.
    lp.token = getWindowToken();
    lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
    window.setAttributes(lp);
    // Lets the dialog sit above the input method without taking the input method's focus.
    window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    mDialog.show();
    return true;
  }
}
