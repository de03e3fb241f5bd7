/*
 * Checks that clicking the input view of a freshly created LatinIMEWithVoice starts its settings
 * activity as a new task, and that the started intent can bring that activity up.
 */
package com.android.inputmethod.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LatinIMEWithVoiceTest {

  @Test
  public void settingsKeyOpensTheVoiceKeyboardSettings() {
    LatinIMEWithVoice ime = Robolectric.buildService(LatinIMEWithVoice.class).create().get();
    ime.onCreateInputView().performClick();

    Intent started = shadowOf(ime).getNextStartedActivity();
    assertEquals(LatinIMEWithVoiceSettings.class.getName(), started.getComponent().getClassName());
    // A service has no task of its own, so the activity must carry the new-task flag; the mask
    // ignores any other flags.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    assertNotNull(Robolectric.buildActivity(LatinIMEWithVoiceSettings.class, started).setup().get());
  }
}
