/*
 * Drives the disambiguation and editor dialogs under Robolectric, with a SpeechServer started
 * before each test and stopped after it. sms() builds the actions and edit() opens the editor;
 * onGo stores its action in mWent. Popups are found among the window manager's added views, and
 * the main looper is idled after input so queued work runs.
 */
package com.google.android.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.voicesearch.actioneditor.CorrectionPopup;
import com.google.android.voicesearch.actioneditor.RecordingPopup;
import com.google.android.voicesearch.actioneditor.VoiceActionEditor;
import com.google.android.voicesearch.actions.CallNumberAction;
import com.google.android.voicesearch.actions.Contact;
import com.google.android.voicesearch.actions.ContactsValue;
import com.google.android.voicesearch.actions.MultislotVoiceAction;
import com.google.android.voicesearch.actions.SendSmsAction;
import com.google.android.voicesearch.actions.TextValue;
import com.google.android.voicesearch.actions.VoiceAction;
import com.google.android.voicesearch.standin.SpeechServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The disambiguation list and the action editor; the editor runs with the recognition controller
 * the app makes, against the speech server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionEditorTest {

  private Activity mActivity;
  private SpeechServer mServer;
  /**
   * Stays null until Go passes an action, which the required-field test relies on.
   */
  private MultislotVoiceAction mWent;

  @Before
  public void setUp() throws Exception {
    mActivity = Robolectric.setupActivity(Activity.class);
    // The server answers with the hypothesis "see you at six"; the returned server is kept so
    // tearDown can stop it.
    mServer = SpeechHost.start(mActivity.getApplication(),
        new SpeechServer(0).hypothesis("see you at six"));
  }

  @After
  public void tearDown() {
    mServer.stop();
  }

  /**
   * A null name or message leaves that slot empty. The contact's number is "555" plus the name's
   * length, so "Bob" gets "5553".
   */
  private SendSmsAction sms(String name, String message) {
    ContactsValue to = name == null ? null
        : new ContactsValue(new Contact(name, "555" + name.length(), "mobile", 2));
    return new SendSmsAction(mActivity, to, message == null ? null : new TextValue(message), true);
  }

  /** Opens the editor on action, with the recognition controller the app makes. */
  private EditorDialog edit(SendSmsAction action, VoiceAction... actions) {
    VoiceSearchContainer container = VoiceSearchApplication.getContainer(mActivity);
    EditorDialog dialog = new EditorDialog(mActivity, container.getAccountHelper(),
        container.createRecognitionController());
    // The correction test expects the popup's alternate word to come from these alternative
    // actions.
    dialog.setAction(action, Arrays.asList(actions));
    dialog.setListener(new EditorDialog.Listener() {
      public void onGo(MultislotVoiceAction action) {
        mWent = action;
      }

      public void onCancel(MultislotVoiceAction action) {}
    });
    // Idling after show lets the editor lay out before a test reads its slots.
    dialog.show();
    ShadowLooper.idleMainLooper();
    return dialog;
  }

  private static TextView slot(EditorDialog dialog, String identifier) {
    return ((VoiceActionEditor) dialog.findViewById(R.id.slot_editor))
        .getSlotWithIdentifier(identifier);
  }

  /** A finger's tap on the slot's title. */
  private static void tapTitle(TextView slot) {
    // One pixel past the top-left padding lands on the first character of the text, which begins
    // with the slot's title, such as "Message:".
    float x = slot.getTotalPaddingLeft() + 1;
    float y = slot.getTotalPaddingTop() + 1;
    long down = SystemClock.uptimeMillis();
    slot.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    // The up comes 50 ms after the down at the same point, so it reads as a tap, not a drag or a
    // long press.
    slot.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    ShadowLooper.idleMainLooper();
  }

  /** The shown popup of the given type, or null. */
  private <T extends View> T popup(Class<T> type) {
    // Each popup is a view added to the activity's window manager, so the shadow's list holds
    // every shown popup; the first one of the type is returned.
    ShadowWindowManagerImpl windows = Shadow.extract(mActivity.getWindowManager());
    for (View view : windows.getViews()) {
      if (type.isInstance(view)) {
        return type.cast(view);
      }
    }
    return null;
  }

  @Test
  public void disambiguationListCollapsesRepeatedMessagesAndReportsTheChoice() {
    // selected[0] holds the chosen position, -1 until a choice is made, and selected[1] counts
    // speak-again clicks; an array lets the anonymous listener write to both.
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
    // Three actions give two rows: the two "hi" messages are expected to fold into one row titled
    // with Bob, the first of them.
    assertEquals(2, list.getAdapter().getCount());
    TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.list_item_title);
    assertTrue(title.getText().toString().contains("Bob"));
    // Row 1 is the call action, and its position must come back unchanged.
    list.performItemClick(null, 1, 1);
    assertEquals(1, selected[0]);
    dialog.findViewById(R.id.disambig_mic_button).performClick();
    assertEquals(1, selected[1]);
  }

  @Test
  public void slotIsEditedThroughTheCorrectionPopupAndTheEditedActionGoes() {
    SendSmsAction heard = sms("Bob", "see you at six");
    // heard is both the edited action and the first alternative; the second one differs only in
    // "sea", which becomes the alternate offered for the first word.
    EditorDialog dialog = edit(heard, heard, sms("Bob", "sea you at six"));
    TextView message = slot(dialog, "message");
    // A value put at the start of the slot begins a sentence.
    assertEquals("Message: See you at six", message.getText().toString());

    // Home puts the cursor on the first word; the D-pad's centre corrects the word there.
    for (int key : new int[] {KeyEvent.KEYCODE_MOVE_HOME, KeyEvent.KEYCODE_DPAD_CENTER}) {
      dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
      dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }
    ListView alternates = popup(CorrectionPopup.class).findViewById(R.id.correction_list);
    assertEquals(1, alternates.getAdapter().getCount());
    assertEquals("Sea", alternates.getAdapter().getItem(0).toString());
    // Picking "Sea" replaces the first word, so Go then passes "Sea you at six" to onGo.
    alternates.performItemClick(null, 0, 0);

    dialog.findViewById(R.id.editor_go_button).performClick();
    assertEquals("Sea you at six", ((TextValue) mWent.getSlotValue("message")).getText());
  }

  @Test
  public void slotDictatedAgainThroughTheAppsEngineShowsTheEditorsError() throws Exception {
    EditorDialog dialog = edit(sms("Bob", null));
    // The message is required: Go only shows a toast.
    dialog.findViewById(R.id.editor_go_button).performClick();
    assertNull(mWent);
    assertEquals(mActivity.getString(R.string.required_field_missing),
        ShadowToast.getTextOfLatestToast());

    // The slot's title popup offers the microphone.
    tapTitle(slot(dialog, "message"));
    popup(CorrectionPopup.class).findViewById(R.id.correction_mic_button).performClick();
    // The engine builds no voice actions from the server's answer: error 7, "no match".
    String error = mActivity.getString(StringUtils.getErrorMessageId(7));
    // Recognition runs on worker threads; their callbacks come through the main looper.
    String shown = "";
    // Polls for up to 20 seconds, idling the main looper every 20 ms, until the recording popup
    // shows the error; shown stays empty while no popup is up.
    for (long end = System.currentTimeMillis() + 20000;
        !shown.equals(error) && System.currentTimeMillis() < end; Thread.sleep(20)) {
      ShadowLooper.idleMainLooper();
      RecordingPopup recording = popup(RecordingPopup.class);
      shown = recording == null ? ""
          : ((TextView) recording.findViewById(R.id.recording_popup_text)).getText().toString();
    }
    assertEquals(error, shown);
    // The server must have logged a recognize request, so the dictation reached it.
    assertTrue(mServer.received().toString().contains("recognize"));
  }
}
