/*
 * Handles each message on the main looper, so results posted from recognizer threads reach the
 * list and the dialogs on the UI thread. The best text is added to the launcher's list first. It
 * is then matched against keywords in turn, and the first match picks an intent. If nothing
 * matches, or the list is empty, dialog 2 shows the texts.
 */
package com.jalberix.voiceassistant;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts on the launcher's recognized command, given as the message's list of texts, best first.
 */
class ResultHandler extends Handler {

  private VoiceAssistantActivity activity;

  ResultHandler(VoiceAssistantActivity activity) {
    super(Looper.getMainLooper());
    this.activity = activity;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void handleMessage(Message msg) {
    ArrayList<String> results = (ArrayList<String>) msg.obj;
    // The recognizing dialog is closed before any branch, so an empty result or an unmatched
    // command never leaves it open under dialog 2.
    VoiceAssistantActivity.dismissRecognizingDialog(activity);
    Bundle args = new Bundle();
    args.putCharSequenceArrayList("result", new ArrayList<CharSequence>(results));
    if (results.isEmpty()) {
      activity.showDialog(2, args);
      return;
    }
    String command = results.get(0);
    HashMap<String, Object> item = new HashMap<String, Object>();
    item.put("itemText", command);
    activity.items.add(item);
    activity.adapter.notifyDataSetChanged();
    Intent intent = null;
    // The checks run in this order, so a command that names both sites opens the first one.
    if (command.contains("新浪")) {
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sina.com.cn"));
    } else if (command.contains("淘宝")) {
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.taobao.com"));
    } else if (command.startsWith("搜索")) {
      intent = new Intent(Intent.ACTION_WEB_SEARCH);
      // substring(2) drops the two-character prefix, so "搜索天气" searches for "天气".
      intent.putExtra(SearchManager.QUERY, command.substring(2));
    } else if (command.contains("短信")) {
      // "发短信给X": MsgActivity gets the contact named in the command as "name:number".
      String best = null;
      // Among the contacts whose name appears in the command, the longest name wins, so with
      // contacts "Li" and "Li Ming" a command naming Li Ming goes to "Li Ming". A tie keeps the
      // first one met in the map's order. If no name matches, intent stays null and dialog 2 is
      // shown.
      for (Map.Entry<String, String> contact : ContactStore.contacts.entrySet()) {
        if (contact.getKey() != null && command.contains(contact.getKey())
            && (best == null || contact.getKey().length() > best.length())) {
          best = contact.getKey();
          intent = new Intent(activity, MsgActivity.class);
          intent.putExtra("name", contact.getKey() + ":" + contact.getValue());
        }
      }
    }
    if (intent != null) {
      activity.startActivity(intent);
    } else {
      activity.showDialog(2, args);
    }
  }
}
