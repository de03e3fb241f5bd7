package com.google.android.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.voicesearch.actioneditor.RecordingPopup;
import com.google.android.voicesearch.actioneditor.SlotView;
import com.google.android.voicesearch.actioneditor.VoiceActionEditor;
import com.google.android.voicesearch.actions.CallNumberAction;
import com.google.android.voicesearch.actions.Contact;
import com.google.android.voicesearch.actions.ContactsValue;
import com.google.android.voicesearch.actions.MultislotVoiceAction;
import com.google.android.voicesearch.actions.SendSmsAction;
import com.google.android.voicesearch.actions.TextValue;
import com.google.android.voicesearch.actions.VoiceAction;
import com.google.android.voicesearch.speechservice.RecognitionController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActionEditorTest {

  /** Stands for the speech engine: keeps the request and lets the test answer it. */
  private static class FakeController implements RecognitionController {
    Intent mIntent;
    RecognitionListener mListener;
    boolean mCanceled;

    public void onStartListening(Intent intent, RecognitionListener listener) {
      mIntent = intent;
      mListener = listener;
    }

    public void onStopListening(RecognitionListener listener) {}

    public void onCancel(RecognitionListener listener) {
      mCanceled = listener == mListener;
    }

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}
  }

  private Activity mActivity;

  @Before
  public void setUp() {
    mActivity = Robolectric.setupActivity(Activity.class);
  }

  private SendSmsAction sms(String name, String message) {
    ContactsValue to = name == null ? null
        : new ContactsValue(new Contact(name, "555" + name.length(), "mobile", 2));
    return new SendSmsAction(mActivity, to, message == null ? null : new TextValue(message), true);
  }

  @Test
  public void disambiguationListCollapsesRepeatedMessagesAndReportsTheChoice() {
    final int[] selected = {-1, 0};
    DisambigDialog dialog = new DisambigDialog(mActivity);
    dialog.setDisambigListener(new DisambigDialog.Listener() {
      public void onActionSelected(int position) {
        selected[0] = position;
      }

      public void onHelp() {}

      public void onCancel() {}

      public void onSpeakAgain() {
        selected[1]++;
      }
    });
    dialog.show();
    dialog.update(new ArrayList<VoiceAction>(Arrays.asList(sms("Bob", "hi"),
        new CallNumberAction(mActivity, "5551234", true), sms("Ann", "hi"))), mActivity);

    ListView list = dialog.findViewById(R.id.disambig_list);
    assertEquals(2, list.getAdapter().getCount());
    TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.list_item_title);
    assertTrue(title.getText().toString().contains("Bob"));
    list.performItemClick(null, 1, 1);
    assertEquals(1, selected[0]);
    dialog.findViewById(R.id.disambig_mic_button).performClick();
    assertEquals(1, selected[1]);
  }

  @Test
  public void slotIsDictatedAgainAndTheEditedActionGoes() {
    FakeController controller = new FakeController();
    final MultislotVoiceAction[] went = new MultislotVoiceAction[1];
    EditorDialog dialog = new EditorDialog(mActivity,
        VoiceSearchApplication.getContainer(mActivity).getAccountHelper(), controller);
    SendSmsAction action = sms("Bob", null);
    dialog.setAction(action, new ArrayList<VoiceAction>(Arrays.asList(action)));
    dialog.setListener(new EditorDialog.Listener() {
      public void onGo(MultislotVoiceAction action) {
        went[0] = action;
      }

      public void onCancel(MultislotVoiceAction action) {}
    });
    dialog.show();

    // The message is required: Go only shows a toast.
    dialog.findViewById(R.id.editor_go_button).performClick();
    assertNull(went[0]);
    assertEquals(mActivity.getString(R.string.required_field_missing),
        ShadowToast.getTextOfLatestToast());

    VoiceActionEditor editor = dialog.findViewById(R.id.slot_editor);
    SlotView message = editor.getSlotWithIdentifier("message");
    editor.toggleRecognizing(message);
    assertEquals("message",
        controller.mIntent.getStringExtra("android.speech.extras.ACTION_CONTEXT_SELECTED_SLOT"));
    assertEquals(14,
        controller.mIntent.getIntExtra("android.speech.extras.ACTION_CONTEXT_ACTION_TYPE", 0));

    Bundle results = new Bundle();
    results.putParcelableArrayList("fullRecognitionResults",
        new ArrayList<VoiceAction>(Arrays.asList(sms("Bob", "see you at six"))));
    controller.mListener.onReadyForSpeech(new Bundle());
    controller.mListener.onEndOfSpeech();
    controller.mListener.onResults(results);
    ShadowLooper.idleMainLooper();

    dialog.findViewById(R.id.editor_go_button).performClick();
    // A value put at the start of the slot begins a sentence.
    assertEquals("See you at six", ((TextValue) went[0].getSlotValue("message")).getText());
  }
}
