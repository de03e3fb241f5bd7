package com.jalberix.voiceassistant;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * The README's start command with an SMS command: the launcher records, the app's own engine
 * recognizes through the speech server stand-in, and MsgActivity sends the text.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void smsCommandRunsThroughTheEngineAndSendsTheText() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream console = System.out;
    System.setProperty("command", "发短信给张三");
    System.setOut(new PrintStream(out, true, "UTF-8"));
    try {
      new Start().start();
    } finally {
      System.setOut(console);
      System.clearProperty("command");
    }
    String printed = out.toString("UTF-8");
    assertTrue(printed, printed.contains("== started activity: Intent { component="
        + "com.jalberix.voiceassistant.MsgActivity extra name=张三:13800138000 }"));
    assertTrue(printed, printed.contains("SMS to 13800138000"));
    assertTrue(printed, printed.contains("toast: 短信已发送"));
  }
}
