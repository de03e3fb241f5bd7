/*
 * Follows a performance report from writing to display. PerformanceLogger persists its events to a
 * file in the app's external files directory, and LogFilesViewer lists that directory and opens a
 * chosen file in LogTextViewer by path. The viewer shows, rereads and mails the file's text. Each
 * writing test idles the main looper after persistData before looking at the files, so any work
 * posted there has run.
 */
package com.google.android.voicesearch.performanceanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.voicesearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PerformanceReportTest {

  @Test
  public void reportIsWrittenListedShownRefreshedAndMailed() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    PerformanceLogger logger = new PerformanceLogger(app);
    logger.addInstantEvent(PerformanceLogger.SPEAK_NOW_SHOWN, true);
    logger.stopRecording();
    logger.persistData();
    ShadowLooper.idleMainLooper();

    LogFilesViewer files = Robolectric.setupActivity(LogFilesViewer.class);
    ListView list = files.getListView();
    assertEquals(1, list.getAdapter().getCount());
    // Clicking row 0 starts LogTextViewer with the file path in EXTRA_FILENAME_KEY. The viewer is
    // then built from that very intent.
    list.performItemClick(null, 0, 0);
    Intent open = shadowOf(files).getNextStartedActivity();
    String path = open.getStringExtra(LogFilesViewer.EXTRA_FILENAME_KEY);
    assertTrue(path.startsWith(app.getExternalFilesDir(null).getPath()));

    LogTextViewer viewer = Robolectric.buildActivity(LogTextViewer.class, open).setup().get();
    TextView dump = viewer.findViewById(R.id.logdump);
    assertTrue(dump.getText().toString().contains(PerformanceLogger.SPEAK_NOW_SHOWN));

    // Overwrites the file on disk so that refresh must reread it. The text must then equal just
    // the new contents, with nothing of the earlier dump left or appended.
    FileWriter w = new FileWriter(path);
    w.write("fresh\n");
    w.close();
    viewer.findViewById(R.id.refresh_btn).performClick();
    assertEquals("fresh\n", dump.getText().toString());

    // The mail body is the text as refreshed from the file, not the first dump.
    viewer.findViewById(R.id.email_btn).performClick();
    Intent mail = shadowOf(viewer).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertEquals("fresh\n", mail.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void anEventNotYetEndedIsReportedToo() throws Exception {
    File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
    PerformanceLogger logger = new PerformanceLogger(RuntimeEnvironment.getApplication());
    // The event is added with addEvent, never ended and never followed by stopRecording, yet it
    // must still appear by name in the one persisted file.
    logger.addEvent("still running", true);
    logger.persistData();
    ShadowLooper.idleMainLooper();
    File[] reports = dir.listFiles();
    assertEquals(1, reports.length);
    assertTrue(new String(Files.readAllBytes(reports[0].toPath())).contains("still running"));
  }

  @Test
  public void emptyDirectoryShowsNoLogsToast() {
    // Empties the directory first, so the viewer finds no file and shows the no_logs_found toast.
    for (File f : RuntimeEnvironment.getApplication().getExternalFilesDir(null).listFiles()) {
      f.delete();
    }
    Robolectric.setupActivity(LogFilesViewer.class);
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_logs_found),
        ShadowToast.getTextOfLatestToast());
  }
}
