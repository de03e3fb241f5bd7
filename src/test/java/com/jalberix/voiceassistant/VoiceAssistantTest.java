/*
 * Robolectric tests of the voice assistant's home screen, its spoken commands, the recording
 * dialog, the SMS screen and the receiver that turns an SMS sent status into a toast. Before each
 * test a SpeechServer on a free port is started through SpeechHost, the static contact map is
 * emptied, two contacts and the SMS service are set up, and the server is stopped afterwards. The
 * say helper replaces that server with one holding the given hypotheses and points the app at it
 * before each click, so a test can speak several commands in a row. Static state such as
 * ContactStore.contacts and the SpeechHost timings is shared between tests.
 */
package com.jalberix.voiceassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.voicesearch.R;
import com.google.android.voicesearch.SpeechHost;
import com.google.android.voicesearch.standin.SpeechServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantTest {

  private final Application app = RuntimeEnvironment.getApplication();
  private SpeechServer server;

  @Before
  public void setUp() throws Exception {
    server = SpeechHost.start(app, new SpeechServer(0));
    // ContactStore.contacts is static, so it is replaced before each test; the home screen test
    // compares it with exactly Ann and Bob, which leftovers from an earlier test would break.
    ContactStore.contacts = new HashMap<String, String>();
    // Every data source gets an empty MediaInfo, because ShadowMediaPlayer rejects a source it has
    // no media info for.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    // Bob has no number; the home screen test shows the contact map keeps him with a null value.
    Start.setUpContacts(app, new String[][] { { "Ann", "5551234" }, { "Bob", null } });
    Start.addSmsService();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  // The speech server hears the hypotheses next; the button starts the recording, and the
  // recognition runs through the app's engine. Returns the activity the app starts, else null.
  private Intent say(Activity activity, View button, String... hypotheses) throws Exception {
    // The hypotheses are queued on a new server before it starts, in the order given.
    server.stop();
    server = new SpeechServer(0);
    for (String hypothesis : hypotheses) {
      server.hypothesis(hypothesis);
    }
    // The new server's URL goes into the gservices setting voice_search_url before the click, so
    // the recording reaches this server and not the one stopped above.
    SpeechHost.gservices(app, "voice_search_url", server.start().getUrl());
    button.performClick();
    return Start.outcome(activity);
  }

  private static String dialogMessage() {
    // Recognition dialogs list every hypothesis, each followed by a newline, as the tests below
    // expect.
    return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
  }

  @Test
  public void homeScreenShowsTheHintsAndLoadsContacts() throws Exception {
    VoiceAssistantActivity activity = Start.launch();
    ListView list = activity.findViewById(R.id.list);
    // One hint row at launch; a command that acts adds a row, as voiceCommandActs shows.
    assertEquals(1, list.getAdapter().getCount());
    TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.itemText);
    assertTrue(row.getText().toString().startsWith("说：1.打开新浪"));
    Map<String, String> contacts = new HashMap<String, String>();
    contacts.put("Ann", "5551234");
    contacts.put("Bob", null);
    assertEquals(contacts, ContactStore.contacts);
    // The receiver registered at launch takes the com.jalberix.voiceassistant broadcast that
    // carries the SMS sent status.
    assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent("com.jalberix.voiceassistant")));
  }

  @Test
  public void voiceCommandActs() throws Exception {
    VoiceAssistantActivity activity = Start.launch();
    // Opening a site yields a view intent with its URL and grows the list from one row to two.
    assertEquals("http://www.sina.com.cn", say(activity, activity.voiceButton, "打开新浪").getDataString());
    assertEquals(2, activity.items.size());
    Intent search = say(activity, activity.voiceButton, "搜索天气");
    assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
    assertEquals("天气", search.getStringExtra(SearchManager.QUERY));
    // The title view serves as the button here; an SMS to a name not among the contacts starts
    // nothing, and the dialog shows both hypotheses in order.
    assertNull(say(activity, activity.findViewById(R.id.title), "发短信给Carl", "发短信给卡尔"));
    assertEquals("发短信给Carl\n发短信给卡尔\n", dialogMessage());
  }

  @Test
  public void smsCommandGoesToTheLongestNameItHolds() throws Exception {
    // "Bob" is part of "Bob Smith": the command names Bob Smith.
    Start.addContact(app.getContentResolver(), "Bob Smith", "5550100");
    VoiceAssistantActivity activity = Start.launch();
    Intent msg = say(activity, activity.voiceButton, "发短信给Bob Smith");
    // The name extra joins name and number with a colon, the form MsgActivity reads its recipient
    // from.
    assertEquals("Bob Smith:5550100", msg.getStringExtra("name"));
  }

  @Test
  public void cancelDropsTheRecordingAndDoneEndsIt() throws Exception {
    // Speech without end: only the dialog's buttons end the recording.
    SpeechHost.sSpeechMs = 0;
    server.hypothesis("你好");
    VoiceAssistantActivity activity = Start.launch();
    activity.voiceButton.performClick();
    // The server logs each recognize and cancel with a request number; this test's first recording
    // shows as request 2, and await waits up to 10 seconds for that line.
    assertTrue(server.await("recognize request=2", 10000));
    AlertDialog recording = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(shadowOf(recording).getTitle().toString().startsWith("录音中"));
    recording.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // Idling the main looper runs what the cancel click posted before the server is asked about
    // the cancel.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(server.await("cancel request=2", 10000));

    activity.voiceButton.performClick();
    assertTrue(server.await("recognize request=3", 10000));
    // The dialog fetched for the first recording still answers here; Done ends it, the one
    // hypothesis is shown and no activity starts.
    recording.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(Start.outcome(activity));
    assertEquals("你好\n", dialogMessage());
  }

  @Test
  public void aRefusedSessionEndsOnTheResultDialog() throws Exception {
    // The failure comes while a read of the microphone is under way.
    SpeechHost.sReadMs = 200;
    VoiceAssistantActivity activity = Start.launch();
    server.refuseSessions(503);
    activity.voiceButton.performClick();
    assertNull(Start.outcome(activity));
    // The sleep outlasts the 200 ms microphone read, so the refusal has been posted before the
    // main looper is idled.
    Thread.sleep(400);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("俺是结果", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    assertEquals("貌似没结果", dialogMessage());
    // A failed recognition adds no row to the list.
    assertEquals(1, activity.items.size());
  }

  @Test
  public void msgActivityDictatesTheText() throws Exception {
    MsgActivity activity = Robolectric.buildActivity(MsgActivity.class).setup().get();
    // Dictation puts the first hypothesis into the message field and starts no activity.
    assertNull(say(activity, activity.recordButton, "晚上见", "晚上剑"));
    assertEquals("晚上见", activity.messageText.getText().toString());
    assertEquals("晚上见\n晚上剑\n", dialogMessage());
  }

  @Test
  public void msgActivitySendsEachPartToTheNumber() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgActivity.class).putExtra("name", "Ann:5551234");
    MsgActivity activity = Robolectric.buildActivity(MsgActivity.class, intent).setup().get();
    // 200 characters are too many for one SMS, so divideMessage returns two parts; the last
    // message sent is the second part, to the number after the colon.
    String text = "a".repeat(200);
    activity.messageText.setText(text);
    activity.findViewById(R.id.send).performClick();
    List<String> parts = SmsManager.getDefault().divideMessage(text);
    assertEquals(2, parts.size());
    ShadowSmsManager.TextSmsParams last = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    assertEquals("5551234", last.getDestinationAddress());
    assertEquals(parts.get(1), last.getText());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void msgActivitySendsNothingWithoutARecipient() {
    MsgActivity activity = Robolectric.buildActivity(MsgActivity.class).setup().get();
    ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
    ShadowSmsManager.TextSmsParams before = sms.getLastSentTextMessageParams();
    activity.messageText.setText("hi");
    activity.findViewById(R.id.send).performClick();
    // assertSame checks identity, so any message sent by the click would have replaced the
    // recorded params.
    assertSame(before, sms.getLastSentTextMessageParams());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void sentStatusShowsAToast() throws Exception {
    VoiceAssistantActivity activity = Start.launch();
    // Each result code sent with this broadcast maps to a toast: RESULT_OK to the sent string, a
    // generic failure to the failed one; idling the looper delivers the broadcast first.
    PendingIntent sent = PendingIntent.getBroadcast(activity, 0, new Intent("com.jalberix.voiceassistant"), 0);
    for (int code : new int[] { Activity.RESULT_OK, SmsManager.RESULT_ERROR_GENERIC_FAILURE }) {
      sent.send(activity, code, null);
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(activity.getString(code == Activity.RESULT_OK ? R.string.assistant_sms_sent
          : R.string.assistant_sms_failed), ShadowToast.getTextOfLatestToast());
    }
  }

  @Test
  public void aClosedHomeScreenStopsListeningForTheSentStatus() throws Exception {
    VoiceAssistantActivity activity = Start.launch();
    // Destroying the home screen unregisters the sent-status receiver.
    new Instrumentation().callActivityOnDestroy(activity);
    assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("com.jalberix.voiceassistant")));
  }
}
