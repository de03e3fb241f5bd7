/*
 * Runs the main voice-assistant screen: it starts a background ContactLoader, registers
 * ActionReceiver for the package-name action, builds one recognizer tied to
 * AssistantRecognizerListener and shows a result list that begins with a usage hint. Static
 * methods take the activity as an argument so outside classes can start, stop or cancel its
 * recognizer and dismiss the progress dialog. loadContacts fills the contacts map and publishes it
 * as ContactStore.contacts, which MsgActivity reads to build its recipient dropdown. The receiver
 * registered in onCreate is unregistered in onDestroy.
 */
package com.jalberix.voiceassistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.voicesearch.R;
import com.umeng.analytics.MobiclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceAssistantActivity extends Activity {

  private ListView resultList;
  private Button titleButton;
  ImageView voiceButton;
  ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
  ItemAdapter adapter;
  private String packageName = "com.jalberix.voiceassistant";
  Handler handler = new ResultHandler(this);
  private RecognizerListener listener = new AssistantRecognizerListener(this);
  VoiceRecognizer recognizer;
  HashMap<String, String> contacts = new HashMap<String, String>();
  private ActionReceiver receiver;

  static void dismissRecognizingDialog(VoiceAssistantActivity activity) {
    try {
      // dismissDialog throws if dialog 1 was never shown; the exception is caught and logged so
      // callers can dismiss it unconditionally.
      activity.dismissDialog(1);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  static void startRecording(VoiceAssistantActivity activity) {
    // A start sound plays before recording begins; the recognizer must already exist, and onCreate
    // creates it.
    MediaPlayer player = MediaPlayer.create(activity, R.raw.begin);
    player.setVolume(100.0F, 100.0F);
    player.start();
    activity.recognizer.start();
    activity.showDialog(3);
  }

  static void stopRecording(VoiceAssistantActivity activity) {
    activity.recognizer.stop();
  }

  static void cancelRecording(VoiceAssistantActivity activity) {
    activity.recognizer.cancel();
  }

  // Reads every contact's name and last phone number and shares the map via ContactStore
  static void loadContacts(VoiceAssistantActivity activity) {
    ContentResolver resolver = activity.getContentResolver();
    Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
    while (cursor.moveToNext()) {
      String name = cursor.getString(cursor.getColumnIndex("display_name"));
      // line collects the name and every number, such as "Ann:555:777", only for the log output
      // below.
      String line = "" + name;
      String contactId = cursor.getString(cursor.getColumnIndex("_id"));
      Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
          "contact_id = ?", new String[] { contactId }, null);
      String number = null;
      // Each phone row overwrites number, so the last one is kept; a contact with no phone rows
      // maps to null.
      while (phones.moveToNext()) {
        number = phones.getString(phones.getColumnIndex("data1"));
        line = line + ":" + number;
      }
      String output = line + "\n";
      System.out.println(output);
      phones.close();
      // Contacts sharing a display name overwrite each other, so the one read last wins.
      activity.contacts.put(name, number);
    }
    cursor.close();
    // The map is published only after every contact is read, and ContactStore.contacts then refers
    // to this same map object.
    ContactStore.contacts = activity.contacts;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    MobiclickAgent.onResume(this, "YOUR_UMENG_APPKEY", "dmm");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);
    // 初始化联系人
    Thread load = new ContactLoader(this);
    load.start();
    receiver = new ActionReceiver(this);
    // The action matches the intent that MsgActivity attaches as the SMS sent-status broadcast.
    IntentFilter filter = new IntentFilter();
    filter.addAction(packageName);
    registerReceiver(receiver, filter);
    if (recognizer != null) {
      recognizer.release();
    }
    // startRecording uses this recognizer, and nothing in this class replaces it later.
    recognizer = new RecordingRecognizer(this);
    RecognizerListenerSetter setter = (RecognizerListenerSetter) recognizer;
    setter.setListener(listener);
    titleButton = (Button) findViewById(R.id.title);
    titleButton.setOnClickListener(new ClickHandler(this));
    resultList = (ListView) findViewById(R.id.list);
    HashMap<String, Object> item = new HashMap<String, Object>();
    // The list starts with a hint item whose text is stored under the key itemText.
    item.put("itemText", "说：1.打开新浪\n\t\t\t2.上淘宝\n\t\t\t3.搜索天气\n\t\t\t4.。。。。");
    items.add(item);
    adapter = new ItemAdapter(this, items, new int[] { R.id.itemImg, R.id.itemText });
    resultList.setAdapter(adapter);
    voiceButton = (ImageView) findViewById(R.id.voiceButton);
    voiceButton.setOnClickListener(new ClickHandler(this));
  }

  @Override
  protected void onDestroy() {
    // Pairs with registerReceiver in onCreate; without it the receiver would leak once the
    // activity is gone.
    unregisterReceiver(receiver);
    super.onDestroy();
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog;
    if (id == 1) {
      // Unlike MsgActivity's version, this progress dialog keeps the default and stays cancelable.
      dialog = new ProgressDialog(this);
      ((ProgressDialog) dialog).setMessage("recognizing!");
    } else if (id == 2) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("俺是结果").setMessage("").setNegativeButton("返回", null);
      dialog = builder.create();
    } else if (id == 3) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("录音中").setPositiveButton("完成", new AssistantDoneListener(this)).setNegativeButton(
          "取消", new AssistantCancelListener(this));
      dialog = builder.create();
    } else {
      dialog = super.onCreateDialog(id);
    }
    return dialog;
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
    if (id == 2) {
      if (args != null) {
        // Results are formatted as in MsgActivity: each line ends in a newline, and fallback text
        // appears when there are none.
        List<CharSequence> result = args.getCharSequenceArrayList("result");
        if (result != null && !result.isEmpty()) {
          StringBuilder msg = new StringBuilder();
          for (CharSequence r : result) {
            msg.append(r).append("\n");
          }
          ((AlertDialog) dialog).setMessage(msg);
        } else {
          ((AlertDialog) dialog).setMessage("貌似没结果");
        }
      }
    } else if (id == 3) {
      if (args != null) {
        // A count of n yields n dots, never fewer than one; null args leave the title unchanged.
        int count = args.getInt("recognizing");
        String title = "。";
        while (count > 1) {
          title += "。";
          count--;
        }
        ((AlertDialog) dialog).setTitle("录音中" + title);
      }
    }
    super.onPrepareDialog(id, dialog, args);
  }
}
