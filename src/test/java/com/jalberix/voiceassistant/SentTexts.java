package com.jalberix.voiceassistant;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's SMS service: keeps every text sent, not only the last, and names subscription 1 as
 * the SMS subscription, which the host's telephony lacks (SmsManager.divideMessage asks for it).
 */
@Implements(SmsManager.class)
public class SentTexts extends ShadowSmsManager {

  static final List<TextSmsParams> SENT = new ArrayList<TextSmsParams>();

  @Implementation
  @Override
  protected void sendTextMessage(String destination, String scAddress, String text, PendingIntent sentIntent,
      PendingIntent deliveryIntent) {
    super.sendTextMessage(destination, scAddress, text, sentIntent, deliveryIntent);
    SENT.add(getLastSentTextMessageParams());
  }

  @Implementation
  protected int getSubscriptionId() {
    return 1;
  }
}
