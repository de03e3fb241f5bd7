package com.google.android.voicesearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.media.AudioRecord;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.google.android.gsf.GoogleSettingsProvider;
import com.google.android.voicesearch.endpointer.Speech;
import com.google.android.voicesearch.standin.SpeechServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host of a run against the speech server stand-in: the Google settings and Gservices
 * stand-ins, the server's URL and µ-law audio in Gservices, a UMTS network, and a microphone on
 * which each recording speaks for a while after 300 ms and then falls silent.
 */
public final class SpeechHost {
    private static final Uri GSERVICES = Uri.parse("content://com.google.android.gsf.gservices");

    /** Milliseconds of speech in each recording from now on; 0 speaks without end. */
    public static volatile int sSpeechMs;
    /** Milliseconds each read of the microphone takes, as a real one blocks; 0 answers at once. */
    public static volatile int sReadMs;

    private SpeechHost() {
    }

    /** Starts server and sets the host up for it; each recording speaks for a second. */
    public static SpeechServer start(Application app, SpeechServer server) {
        installGoogleSettings(app);
        Robolectric.setupContentProvider(GoogleSettingsProvider.class, GSERVICES.getAuthority());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        server.start();
        gservices(app, "voice_search_url", server.getUrl());
        gservices(app, "voice_search_encoding_three_g", "ULAW");
        // One recording per AudioRecord; the provider is asked on every read.
        sSpeechMs = 1000;
        sReadMs = 0;
        Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> recordings =
                new ConcurrentHashMap<AudioRecord, ShadowAudioRecord.AudioRecordSource>();
        ShadowAudioRecord.setSourceProvider(
                record -> recordings.computeIfAbsent(record, r -> new Recording()));
        return server;
    }

    /** The settings provider that LocationUtils looks up, as a device would have it. */
    public static void installGoogleSettings(Application app) {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.google.settings";
        info.name = GoogleSettingsProvider.class.getName();
        info.packageName = app.getPackageName();
        Robolectric.buildContentProvider(GoogleSettingsProvider.class).create(info);
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
    }

    public static void gservices(Context context, String name, String value) {
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("value", value);
        context.getContentResolver().insert(GSERVICES, row);
    }

    private static class Recording implements ShadowAudioRecord.AudioRecordSource {
        private final boolean mEndless = sSpeechMs == 0;
        private final byte[] mPcm = Speech.pcm(16000, 300, mEndless ? 1000 : sSpeechMs, 0);
        private int mPos;

        @Override
        public int readInByteArray(byte[] b, int offset, int length, boolean blocking) {
            try {
                Thread.sleep(sReadMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            for (int i = 0; i < length; i++, mPos++) {
                if (mEndless && mPos == mPcm.length) {
                    mPos -= 32000; // the last second of the tone again
                }
                b[offset + i] = mPos < mPcm.length ? mPcm[mPos] : 0;
            }
            return length;
        }
    }
}
