/*
 * Shows an editable preview of a multi-slot voice action and lets the user re-dictate a single
 * slot with a BackgroundRecognizer. setAction must come before the dialog starts, because onStart
 * reads mAction. onStart builds the recognizer and fills the VoiceActionEditor, and onStop
 * destroys the recognizer. Recognizer callbacks move mRecognitionMode through initializing,
 * recognizing, working and then back to idle or to error. changeRecognitionMode reflects each mode
 * in the background drawable and in a RecordingPopup placed at the edited slot's caret. Go first
 * checks the slots and then calls Listener.onGo; Cancel calls Listener.onCancel.
 */
package com.google.android.voicesearch;

import android.accounts.Account;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.voicesearch.actioneditor.ArrowPopup;
import com.google.android.voicesearch.actioneditor.BackgroundRecognizer;
import com.google.android.voicesearch.actioneditor.RecordingPopup;
import com.google.android.voicesearch.actioneditor.SlotGroup;
import com.google.android.voicesearch.actioneditor.SlotView;
import com.google.android.voicesearch.actioneditor.VoiceActionEditor;
import com.google.android.voicesearch.actions.MultislotVoiceAction;
import com.google.android.voicesearch.actions.VoiceAction;
import com.google.android.voicesearch.speechservice.RecognitionController;
import com.google.android.voicesearch.util.AccountHelper;
import com.google.android.voicesearch.util.AccountHelperImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * shows preview of an action for the user to modify before submitting.
 */
public class EditorDialog extends Dialog implements SlotGroup.RecognitionManager,
        BackgroundRecognizer.Listener {

    public interface Listener {
        void onGo(MultislotVoiceAction action);

        void onCancel(MultislotVoiceAction action);
    }

    private static final boolean DEBUG_MOCK_ACTION = false;

    /**
     * the maximum number of recognition results to request.
     */
    private static final int MAX_RESULTS = 50;

    private static final int MODE_NOT_RECOGNIZING = 0;

    private static final int MODE_INITIALIZING = 1;

    private static final int MODE_RECOGNIZING = 2;

    private static final int MODE_WORKING = 3;

    private static final int MODE_ERROR = 4;

    private LinearLayout mContent;

    private EditorLayout mMainView;

    private MultislotVoiceAction mAction;

    /**
     * Names of mail accounts; null until the account callback from setAction arrives.
     */
    private String mAccounts[];

    private List<MultislotVoiceAction> mActions;

    private Button mGoButton;

    private Button mCancelButton;

    private final AccountHelper mAccountHelper;

    private Listener mListener;

    /**
     * One of the MODE_ constants; it starts at 0, which is MODE_NOT_RECOGNIZING.
     */
    private int mRecognitionMode;

    /**
     * Error type that MODE_ERROR turns into a message for the popup.
     */
    private int mRecognitionError;

    private RecordingPopup mRecordingPopup;

    /**
     * Kept from EditorLayout so that starting to record can hide the keyboard.
     */
    private boolean mKeyboardShown;

    /**
     * Slot whose text is being dictated; the recording popup is positioned from its selection.
     */
    private SlotView mInputSlot;

    private BackgroundRecognizer mRecognizer;

    private VoiceActionEditor mEditor;

    private Vibrator mVibrator;

    private final InputMethodManager mInputMethodManager;

    private RecognitionController mRecognitionController;

    public EditorDialog(Context context, AccountHelper accountHelper,
                        RecognitionController recognitionController) {
        super(context, R.style.Theme_VoiceSearchDialog);
        mAccountHelper = accountHelper;
        mInputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mRecognitionController = recognitionController;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.editor_dialog);

        mVibrator = new Vibrator(getContext());
        mMainView = (EditorLayout) findViewById(R.id.editor_dialog);
        // Layout changes move or show the recording popup; keyboard changes are passed to the
        // editor and remembered.
        mMainView.setListener(new EditorLayout.Listener() {
            public void notifyLayoutChanged() {
                layoutChanged();
            }

            public void notifyKeyboardState(boolean shown) {
                mEditor.notifyKeyboardChangedState(shown);
                mKeyboardShown = shown;
            }
        });

        WindowManager.LayoutParams mLayoutParams = getWindow().getAttributes();
        // Keeps the soft keyboard hidden when the dialog opens.
        mLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        getWindow().setAttributes(mLayoutParams);

        mContent = (LinearLayout) findViewById(R.id.editor_dialog);

        mEditor = (VoiceActionEditor) findViewById(R.id.slot_editor);
        mEditor.setRecognitionManager(this);

        mGoButton = (Button) findViewById(R.id.editor_go_button);
        mGoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A failed check shows a toast and does not call the listener.
                if (!mEditor.validateSlots()) {
                    Toast.makeText(getContext(), R.string.required_field_missing,
                            Toast.LENGTH_SHORT).show();
                } else if (mListener != null) {
                    mListener.onGo(mAction);
                }
            }
        });

        mCancelButton = (Button) findViewById(R.id.editor_cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel(mAction);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        // A new recognizer for each start, because onStop destroys the previous one.
        mRecognizer = new BackgroundRecognizer(this, mRecognitionController);

        // Attaches the other candidate actions to the current one before the editor shows it;
        // accounts may still be null here.
        VoiceActionEditor.makeActionCorrectable(mAction, mActions);
        mEditor.setAction(mAction);
        mEditor.setAccounts(mAccounts);
        mGoButton.setText(mAction.getSubmitString());
    }

    @Override
    protected void onStop() {
        // Recognition is torn down before the dialog stops.
        mRecognizer.onDestroy();
        super.onStop();
    }

    private void hideKeyboard() {
        // mContent exists only after onCreate, so calls made earlier do nothing.
        if (mContent != null) {
            mInputMethodManager.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
        }
    }

    @Override
    public void dismiss() {
        hideKeyboard();
        super.dismiss();
    }

    public void onPause() {
        hideKeyboard();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setAction(MultislotVoiceAction action, List<VoiceAction> actions) {
        mAction = action;
        // Only multislot actions are kept as alternatives.
        mActions = filterActions(actions);

        // Accounts are fetched only for actions that need a mail account. The callback pushes the
        // names to the editor if it exists; otherwise onStart picks them up from mAccounts.
        if (action.requiresMailAccount()) {
            mAccountHelper.getGmailAccounts(getContext(), new AccountHelperImpl.AccountsCallback() {
                public void onAccountsAvailable(Account[] accounts) {
                    String[] names = new String[accounts.length];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = accounts[i].name;
                    }

                    mAccounts = names;
                    if (mEditor != null) {
                        mEditor.setAccounts(names);
                    }
                }
            });
        }
    }

    public void onReadyForSpeech(BackgroundRecognizer source) {
        changeRecognitionMode(MODE_RECOGNIZING);
    }

    public void onError(BackgroundRecognizer source, int errorType) {
        mRecognitionError = errorType;
        mVibrator.vibrate(mMainView);
        changeRecognitionMode(MODE_ERROR);
    }

    /* (non-Javadoc)
     * @see android.app.Dialog#onSearchRequested()
     */
    @Override
    public boolean onSearchRequested() {
        // Search is disabled in the editor view
        return false;
    }

    private List<MultislotVoiceAction> filterActions(List<VoiceAction> source) {
        List<MultislotVoiceAction> actions = new ArrayList<MultislotVoiceAction>();
        for (VoiceAction action : source) {
            if (action instanceof MultislotVoiceAction) {
                actions.add((MultislotVoiceAction) action);
            }
        }
        return actions;
    }

    public void onFinishRecognizing(BackgroundRecognizer source, List<VoiceAction> results,
            List<String> extras) {
        // The first multislot result is the best guess and the rest become its alternatives.
        List<MultislotVoiceAction> actions = filterActions(results);

        boolean success = false;

        if (actions.size() > 0) {
            MultislotVoiceAction action = actions.get(0);
            VoiceActionEditor.makeActionCorrectable(action, actions);
            // Success only when the editor accepts the action; no multislot result also counts as
            // failure.
            success = mEditor.inputAction(action);
        }

        // Vibrates on success and on failure alike.
        mVibrator.vibrate(mMainView);

        if (!success) {
            mRecognitionError = 7;
            changeRecognitionMode(MODE_ERROR);
        } else {
            changeRecognitionMode(MODE_NOT_RECOGNIZING);
        }
    }

    public void onRmsChanged(BackgroundRecognizer source, float rms) {
        if (mRecordingPopup != null) mRecordingPopup.setLevel(rms);
    }

    public void onEndOfSpeech(BackgroundRecognizer source) {
        changeRecognitionMode(MODE_WORKING);
    }

    /**
     * Setting a background resource can replace the view's padding with the drawable's, so the
     * padding is saved first and restored afterwards.
     */
    private void setBackgroundResourceKeepPadding(int resid) {
        int top = mContent.getPaddingTop();
        int bottom = mContent.getPaddingBottom();
        int left = mContent.getPaddingLeft();
        int right = mContent.getPaddingRight();

        mContent.setBackgroundResource(resid);

        mContent.setPadding(left, top, right, bottom);
    }

    private Point getRecordingPopupPosition() {
        int start = mInputSlot.getSelectionStart();
        int end = mInputSlot.getSelectionEnd();

        // With no selection, the popup points at the end of the text, e.g. start = end = 12 for a
        // 12-character slot.
        if (start < 0 || end < 0) {
            start = mInputSlot.length();
            end = mInputSlot.length();
        }

        return ArrowPopup.getTextSelectionPopupPoint(mInputSlot, start, end);
    }

    /**
     * Called on each layout change from EditorLayout; it moves a visible popup, or shows one that
     * exists but isn't shown yet, such as after the keyboard hides.
     */
    private void layoutChanged() {
        if (mRecordingPopup != null) {
            Point p = getRecordingPopupPosition();
            if (mRecordingPopup.isShown()) {
                mRecordingPopup.move(p);
            } else {
                mEditor.getPopupManager().showPopup(mRecordingPopup, p);
            }

            // Refocus the input slot in case it lost focus.
            if (mInputSlot != null && !mInputSlot.isFocused()) mInputSlot.requestFocus();
        }
    }

    /**
     * Background drawables by mode: green when idle, red when recording, blue when working, yellow
     * on error. The popup is created in INITIALIZING and dismissed and cleared only when returning
     * to idle.
     */
    private void changeRecognitionMode(int mode) {
        mRecognitionMode = mode;
        switch (mode) {
        case MODE_NOT_RECOGNIZING:
            if (mRecordingPopup != null) {
                mRecordingPopup.dismiss();
                mRecordingPopup = null;
            }
            setBackgroundResourceKeepPadding(R.drawable.vs_dialog_green);
            mEditor.setRecognizing(false);
            break;
        case MODE_INITIALIZING:
            // Created here but not yet placed; it is placed in RECOGNIZING or by layoutChanged.
            mRecordingPopup = new RecordingPopup(getContext());
            mRecordingPopup.setListener(new RecordingPopup.Listener() {
                public void onCancel(RecordingPopup popup) {
                    stopRecognizing(mEditor);
                }
            });
            mRecordingPopup.showRecording();
            break;
        case MODE_RECOGNIZING:
            setBackgroundResourceKeepPadding(R.drawable.vs_dialog_red);
            mEditor.setRecognizing(true);
            if (mRecordingPopup != null) mRecordingPopup.showRecording();
            // While the keyboard is open, the popup is not placed here; hiding the keyboard lets
            // layoutChanged place it later.
            if (mKeyboardShown) {
                hideKeyboard();
            } else if (mRecordingPopup != null) {
                Point point = getRecordingPopupPosition();
                mEditor.getPopupManager().showPopup(mRecordingPopup, point);
            }
            break;
        case MODE_WORKING:
            setBackgroundResourceKeepPadding(R.drawable.vs_dialog_blue);
            if (mRecordingPopup != null) mRecordingPopup.showWorking();
            mEditor.setRecognizing(true);
            break;
        case MODE_ERROR:
            // The mode stays ERROR, so the next toggle goes through stopRecognizing and returns to
            // idle.
            setBackgroundResourceKeepPadding(R.drawable.vs_dialog_yellow);
            if (mRecordingPopup != null) {
                mRecordingPopup.showError(StringUtils.getErrorMessageId(mRecognitionError));
            }
            break;
        }
    }

    /**
     * When idle, starts on the given slot; otherwise stops first and then restarts on the slot if
     * one is given. A null slot just stops recognition.
     */
    public void toggleRecognizing(SlotGroup editor, SlotView slot) {
        if (mRecognitionMode == MODE_NOT_RECOGNIZING) {
            if (slot != null) startRecognizing(mEditor, slot);
        } else {
            stopRecognizing(mEditor);
            if (slot != null) startRecognizing(editor, slot);
        }
    }

    public void startRecognizing(SlotGroup editor, SlotView slot) {
        mInputSlot = slot;

        Intent intent = BackgroundRecognizer.createStandardIntent();
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass().getPackage()
                .getName());
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, MAX_RESULTS);
        // The action type and the selected slot's identifier go to the recognizer as context
        // extras.
        intent.putExtra("android.speech.extras.ACTION_CONTEXT_ACTION_TYPE",
                mEditor.getAction().getType());
        if (slot != null) {
            intent.putExtra("android.speech.extras.ACTION_CONTEXT_SELECTED_SLOT", slot
                    .getSlotSpec().getIdentifier());
        }

        mRecognizer.startListening(intent);

        // Enters INITIALIZING only after listening has started; onReadyForSpeech then moves to
        // RECOGNIZING.
        changeRecognitionMode(MODE_INITIALIZING);
    }

    public void stopRecognizing(SlotGroup editor) {
        // Does nothing when already idle.
        if (mRecognitionMode != MODE_NOT_RECOGNIZING) {
            mRecognizer.stopListening();
            changeRecognitionMode(MODE_NOT_RECOGNIZING);
        }
    }

    public void updateLayout() {
        if (mMainView != null) {
            mMainView.updateLayout();
        }
    }
}
