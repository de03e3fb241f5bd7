package com.jalberix.voiceassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.contacts.ContactsProvider;
import com.google.android.voicesearch.R;
import com.google.android.voicesearch.VoiceSearchApplication;
import com.google.android.voicesearch.VoiceSearchContainer;
import com.google.android.voicesearch.speechservice.RecognitionController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceAssistantTest.App.class)
public class VoiceAssistantTest {

  static FakeController controller;

  /** The app with a container whose recognition controller is {@link #controller}. */
  public static class App extends VoiceSearchApplication {
    @Override
    public void onCreate() {
      setContainer((VoiceSearchContainer) Proxy.newProxyInstance(getClassLoader(),
          new Class<?>[] { VoiceSearchContainer.class },
          (proxy, method, args) -> method.getName().equals("createRecognitionController") ? controller : null));
      super.onCreate();
      setContainer(null);
    }
  }

  static class FakeController implements RecognitionController {
    List<String> calls = new ArrayList<String>();
    Intent intent;
    RecognitionListener listener;

    @Override public void onStartListening(Intent recognizerIntent, RecognitionListener l) {
      intent = recognizerIntent;
      listener = l;
      calls.add("start");
    }
    @Override public void onStopListening(RecognitionListener l) { calls.add(l == listener ? "stop" : "stop other"); }
    @Override public void onCancel(RecognitionListener l) { calls.add(l == listener ? "cancel" : "cancel other"); }
    @Override public void onPause() { calls.add("pause"); }
    @Override public void onStop() { calls.add("stop controller"); }
    @Override public void onDestroy() { calls.add("destroy"); }
  }

  @Before
  public void setUp() {
    controller = new FakeController();
    ContactStore.contacts = new HashMap<String, String>();
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    Start.addContact(resolver, "Ann", "5551234");
    Start.addContact(resolver, "Bob", null);
    Start.addSmsService();
  }

  private static VoiceAssistantActivity launch() throws InterruptedException {
    VoiceAssistantActivity activity = Robolectric.buildActivity(VoiceAssistantActivity.class).setup().get();
    for (int i = 0; i < 500 && ContactStore.contacts != activity.contacts; i++) {
      Thread.sleep(10);
    }
    return activity;
  }

  private static void say(String... results) {
    Bundle bundle = new Bundle();
    bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(results)));
    controller.listener.onResults(bundle);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static String dialogMessage() {
    return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
  }

  @Test
  public void homeScreenShowsTheHintsAndLoadsContacts() throws Exception {
    VoiceAssistantActivity activity = launch();
    ListView list = activity.findViewById(R.id.list);
    assertEquals(1, list.getAdapter().getCount());
    TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.itemText);
    assertTrue(row.getText().toString().startsWith("说：1.打开新浪"));
    Map<String, String> contacts = new HashMap<String, String>();
    contacts.put("Ann", "5551234");
    contacts.put("Bob", null);
    assertEquals(contacts, ContactStore.contacts);
    assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent("com.jalberix.voiceassistant")));
  }

  @Test
  public void voiceCommandActs() throws Exception {
    VoiceAssistantActivity activity = launch();
    activity.findViewById(R.id.voiceButton).performClick();
    assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM,
        controller.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
    AlertDialog recording = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("录音中", shadowOf(recording).getTitle().toString());
    recording.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList("start", "stop"), controller.calls);
    controller.listener.onEndOfSpeech();
    shadowOf(Looper.getMainLooper()).idle();
    Dialog recognizing = ShadowDialog.getLatestDialog();
    assertTrue(recognizing instanceof ProgressDialog && recognizing.isShowing());

    say("打开新浪");
    assertFalse(recognizing.isShowing());
    assertEquals("http://www.sina.com.cn", shadowOf(activity).getNextStartedActivity().getDataString());
    assertEquals(2, activity.items.size());
    say("上淘宝");
    assertEquals("http://www.taobao.com", shadowOf(activity).getNextStartedActivity().getDataString());
    say("搜索天气");
    Intent search = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
    assertEquals("天气", search.getStringExtra(SearchManager.QUERY));
    say("发短信给Ann");
    Intent sms = shadowOf(activity).getNextStartedActivity();
    assertEquals(MsgActivity.class.getName(), sms.getComponent().getClassName());
    assertEquals("Ann:5551234", sms.getStringExtra("name"));
    say("你好", "您好");
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertEquals("你好\n您好\n", dialogMessage());
  }

  @Test
  public void errorsAndUnknownContactsShowTheResultDialog() throws Exception {
    VoiceAssistantActivity activity = launch();
    activity.findViewById(R.id.title).performClick();
    Dialog recording = ShadowDialog.getLatestDialog();
    controller.listener.onError(SpeechRecognizer.ERROR_NETWORK);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(recording.isShowing());
    assertEquals("貌似没结果", dialogMessage());
    assertEquals(1, activity.items.size());

    // Robolectric prepares a dialog only when it is first shown: the next result dialog is another
    // activity's.
    activity = launch();
    activity.findViewById(R.id.title).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList("start", "start", "cancel"), controller.calls);
    say("发短信给Carl");
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertEquals("发短信给Carl\n", dialogMessage());
  }

  @Test
  public void msgActivityDictatesTheText() {
    MsgActivity activity = Robolectric.buildActivity(MsgActivity.class).setup().get();
    activity.findViewById(R.id.record).performClick();
    say("晚上见", "晚上剑");
    assertEquals("晚上见", activity.messageText.getText().toString());
    assertEquals("晚上见\n晚上剑\n", dialogMessage());
  }

  @Test
  public void msgActivitySendsEachPartToTheNumber() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgActivity.class).putExtra("name", "Ann:5551234");
    MsgActivity activity = Robolectric.buildActivity(MsgActivity.class, intent).setup().get();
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
  public void sentStatusShowsAToast() throws Exception {
    VoiceAssistantActivity activity = launch();
    PendingIntent sent = PendingIntent.getBroadcast(activity, 0, new Intent("com.jalberix.voiceassistant"), 0);
    for (int code : new int[] { Activity.RESULT_OK, SmsManager.RESULT_ERROR_GENERIC_FAILURE }) {
      sent.send(activity, code, null);
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(activity.getString(code == Activity.RESULT_OK ? R.string.assistant_sms_sent
          : R.string.assistant_sms_failed), ShadowToast.getTextOfLatestToast());
    }
  }
}
