package com.jalberix.voiceassistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.android.providers.contacts.ContactsProvider;
import com.google.android.voicesearch.SpeechHost;
import com.google.android.voicesearch.standin.SpeechServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.List;

/**
 * The app's start in its host, Robolectric: launches VoiceAssistantActivity with the stand-ins it
 * needs (settings, a contacts provider with a few contacts, the speech server on loopback) and
 * prints its screen. Given -Dcommand=TEXT, the speech server answers the next recognition with
 * TEXT: the voice button is pressed, the microphone hears a second of sound, the app's engine
 * recognizes it, and what the app did is printed. A started MsgActivity sends -Dtext to the contact.
 *
 *   mvn -q test -Dtest=Start -Dcommand=打开新浪
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

  private static final String[][] CONTACTS = { { "张三", "13800138000" }, { "李四", "13900139000" },
      { "Ann", "5551234" } };

  private Application app;

  @Test
  public void start() throws Exception {
    app = RuntimeEnvironment.getApplication();
    String command = System.getProperty("command", "");
    SpeechServer server = new SpeechServer(0);
    if (!command.isEmpty()) {
      server.hypothesis(command);
    }
    SpeechHost.start(app, server);
    setUpHost();

    VoiceAssistantActivity activity = launch();
    System.out.println("== " + activity.getClass().getSimpleName());
    show(activity.findViewById(android.R.id.content), "");
    if (command.isEmpty()) {
      return;
    }
    System.out.println("== voice button pressed; the speech server will hear: " + command);
    activity.voiceButton.performClick();
    Intent started = outcome(activity);
    server.stop();
    if (started == null) {
      System.out.println("== dialog: " + describe(ShadowDialog.getLatestDialog()));
    } else {
      System.out.println("== started activity: " + describe(started));
      if (started.getComponent() != null) {
        sendMessage(started);
      }
    }
  }

  // Beside the speech host: contacts, the start sound and the SMS service.
  private void setUpHost() {
    setUpContacts(app, CONTACTS);
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    addSmsService();
  }

  // The host's telephony has no SMS service, which SmsManager.divideMessage asks for the SMS
  // subscription: this one names subscription 1, without IMS.
  static void addSmsService() {
    Binder binder = new Binder();
    ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] { ISms.class },
        (proxy, method, args) -> method.getName().equals("asBinder") ? binder
            : method.getReturnType() == int.class ? (Object) 1 : method.getReturnType() == boolean.class ? false : null);
    binder.attachInterface(sms, "com.android.internal.telephony.ISms");
    ShadowServiceManager.addBinderService("isms", ISms.class, sms);
  }

  /** The contacts stand-in, one instance under both its authorities, holding {name, number} pairs. */
  public static void setUpContacts(Context context, String[][] contacts) {
    ProviderInfo info = new ProviderInfo();
    info.authority = "com.android.contacts;contacts";
    Robolectric.buildContentProvider(ContactsProvider.class).create(info);
    for (String[] contact : contacts) {
      addContact(context.getContentResolver(), contact[0], contact[1]);
    }
  }

  // A contact with a mobile number, or with none.
  static void addContact(ContentResolver resolver, String name, String number) {
    ContentValues values = new ContentValues();
    values.put("display_name", name);
    Uri contact = resolver.insert(ContactsContract.Contacts.CONTENT_URI, values);
    if (number != null) {
      values = new ContentValues();
      values.put("contact_id", Long.parseLong(contact.getLastPathSegment()));
      values.put("data1", number);
      values.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
      resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
    }
  }

  // The launcher, once its contact loader has handed on the contacts.
  static VoiceAssistantActivity launch() throws InterruptedException {
    VoiceAssistantActivity activity = Robolectric.buildActivity(VoiceAssistantActivity.class).setup().get();
    for (int i = 0; i < 500 && ContactStore.contacts != activity.contacts; i++) {
      Thread.sleep(10);
    }
    return activity;
  }

  // What the app does with the recognition: the activity it starts, or null once the result
  // dialog shows.
  static Intent outcome(Activity activity) throws InterruptedException {
    Intent started = null;
    for (int i = 0; i < 300 && started == null && !showsResults(); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
      started = shadowOf(activity).getNextStartedActivity();
    }
    return started;
  }

  private static boolean showsResults() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog instanceof AlertDialog && dialog.isShowing()
        && "俺是结果".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
  }

  // MsgActivity as the intent starts it: the message is typed and sent, and the radio reports the
  // last part as sent.
  private void sendMessage(Intent intent) throws Exception {
    MsgActivity msg = Robolectric.buildActivity(MsgActivity.class, intent).setup().get();
    System.out.println("== " + msg.getClass().getSimpleName());
    String text = System.getProperty("text", "我晚点到，先吃吧。");
    msg.messageText.setText(text);
    show(msg.findViewById(android.R.id.content), "");
    System.out.println("== send pressed");
    msg.findViewById(com.google.android.voicesearch.R.id.send).performClick();
    TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    List<String> parts = SmsManager.getDefault().divideMessage(text);
    System.out.println("SMS to " + sms.getDestinationAddress() + ", " + parts.size() + " part(s), the last: "
        + sms.getText());
    sms.getSentIntent().send(app, Activity.RESULT_OK, null);
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    System.out.println("MsgActivity finishing: " + msg.isFinishing());
  }

  private static void show(View view, String indent) {
    String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      System.out.println(indent + view.getClass().getSimpleName() + id + ": "
          + (text.length() > 0 || text.getHint() == null ? text.getText() : "(hint) " + text.getHint()));
    } else if (view instanceof ImageView) {
      System.out.println(indent + "ImageView" + id);
    } else if (view instanceof ListView) {
      ListAdapter adapter = ((ListView) view).getAdapter();
      System.out.println(indent + "ListView" + id + ", " + adapter.getCount() + " row(s):");
      for (int i = 0; i < adapter.getCount(); i++) {
        show(adapter.getView(i, null, (ListView) view), indent + "  ");
      }
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        show(((ViewGroup) view).getChildAt(i), indent + (view.getId() == android.R.id.content ? "" : "  "));
      }
    }
  }

  private static String describe(Dialog dialog) {
    if (dialog instanceof AlertDialog) {
      return shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage();
    }
    return dialog == null ? "none" : dialog.getClass().getSimpleName();
  }

  private static String describe(Intent intent) {
    StringBuilder s = new StringBuilder("Intent { ");
    s.append(intent.getAction() == null ? "" : "action=" + intent.getAction() + " ");
    s.append(intent.getData() == null ? "" : "data=" + intent.getData() + " ");
    s.append(intent.getComponent() == null ? "" : "component=" + intent.getComponent().getClassName() + " ");
    Bundle extras = intent.getExtras();
    for (String key : extras == null ? new java.util.TreeSet<String>() : extras.keySet()) {
      s.append("extra ").append(key).append('=').append(extras.get(key)).append(' ');
    }
    return s.append('}').toString();
  }
}
