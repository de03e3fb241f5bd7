/*
 * Composes and sends an SMS to a contact picked from the shared contact map, with optional voice
 * recording. onCreate binds the send, record and cancel buttons to onClick and fills the recipient
 * dropdown with "name:number" entries from ContactStore.contacts, so that map must be non-null
 * before this activity starts. Record swaps in a fresh recognizer wired to this activity's
 * listener and shows dialog 3, and the static stopRecording and cancelRecording helpers let
 * outside classes reach that recognizer. Dialogs are managed by id: 1 is a progress dialog, 2
 * shows recognition results and 3 is the recording prompt.
 */
package com.jalberix.voiceassistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.voicesearch.R;

import java.util.ArrayList;
import java.util.List;

public class MsgActivity extends Activity implements View.OnClickListener {

  private AutoCompleteTextView recipientInput;
  private Button sendButton;
  Button recordButton;
  private Button cancelButton;
  EditText messageText;
  private String packageName = "com.jalberix.voiceassistant";
  VoiceRecognizer recognizer;
  private RecognizerListener listener = new MsgRecognizerListener(this);

  static void stopRecording(MsgActivity activity) {
    activity.recognizer.stop();
  }

  static void cancelRecording(MsgActivity activity) {
    activity.recognizer.cancel();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.send:
      String text = messageText.getText().toString();
      if (text != null && text.length() > 0) {
        Intent intent = new Intent(packageName);
        // The broadcast carries the same action that VoiceAssistantActivity registers
        // ActionReceiver for, and it is passed as the sent-status intent of every part, so that
        // receiver hears each part's send result while it is registered.
        PendingIntent receiveIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        SmsManager manger = SmsManager.getDefault();
        // divideMessage splits text too long for one SMS into parts, and each part is sent
        // separately to the same number.
        List<String> msg = manger.divideMessage(text);
        String mobiles[] = recipientInput.getText().toString().split(":");
        // A dropdown pick looks like "Ann:5551234" and yields "5551234"; typed text with no colon,
        // such as "5551234", is used whole.
        String number = mobiles.length > 1 ? mobiles[1] : mobiles[0];
        for (String part : msg) {
          // An empty recipient sends nothing, yet the case still falls through and closes the
          // activity.
          if (number.length() > 0) {
            manger.sendTextMessage(number, null, part, receiveIntent, null);
          }
        }
        System.out.println(text);
      }
      // falls through: the activity closes after sending
    case R.id.cancel:
      finish();
      break;
    case R.id.record:
      // A recognizer from an earlier tap is released before a new one replaces it.
      if (recognizer != null) {
        recognizer.release();
      }
      recognizer = new RecordingRecognizer(this);
      // The cast throws ClassCastException unless the recognizer also implements
      // RecognizerListenerSetter.
      RecognizerListenerSetter setter = (RecognizerListenerSetter) recognizer;
      setter.setListener(listener);
      recognizer.start();
      // Called without a bundle, so onPrepareDialog receives null args and leaves the title as
      // built.
      showDialog(3);
      break;
    default:
      break;
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.msg_layout);
    sendButton = (Button) findViewById(R.id.send);
    sendButton.setOnClickListener(this);
    recordButton = (Button) findViewById(R.id.record);
    recordButton.setOnClickListener(this);
    cancelButton = (Button) findViewById(R.id.cancel);
    cancelButton.setOnClickListener(this);
    recipientInput = (AutoCompleteTextView) findViewById(R.id.name);
    messageText = (EditText) findViewById(R.id.text);
    ArrayList<String> items = new ArrayList<String>();
    for (String name : ContactStore.contacts.keySet()) {
      items.add(name + ":" + ContactStore.contacts.get(name));
    }
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
        items);
    recipientInput.setAdapter(adapter);
    String name = getIntent().getStringExtra("name");
    recipientInput.setText(name);
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog;
    if (id == 1) {
      dialog = new ProgressDialog(this);
      dialog.setCancelable(false);
      ((ProgressDialog) dialog).setMessage("recognizing!");
    } else if (id == 2) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // The empty message is set at build time so the dialog has a message area that
      // onPrepareDialog can fill later.
      builder.setTitle("俺是结果").setMessage("").setNegativeButton("返回", null);
      dialog = builder.create();
    } else if (id == 3) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("录音中").setPositiveButton("完成", new MsgDoneListener(this)).setNegativeButton("取消",
          new MsgCancelListener(this));
      dialog = builder.create();
    } else {
      dialog = super.onCreateDialog(id);
    }
    return dialog;
  }

  @Override protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
    if (id == 2) {
      if (args != null) {
        // Each result is followed by a newline, so ["hi", "hey"] becomes "hi\nhey\n"; a missing or
        // empty list shows the fallback text instead.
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
        // The title gets one dot per count, with a minimum of one: 3 gives three dots, while 0 or
        // a missing key (read as 0) gives one.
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
