/*
 * Stand-in for Android 1.5's hidden android.speech.RecognitionServiceUtil: the intent that binds
 * the recognition service (aimed at this app's RecognitionService, since later platforms refuse
 * implicit service intents) and the connection that hands out its IRecognitionService.
 */
package android.speech;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.voicesearch.IRecognitionService;

public class RecognitionServiceUtil {
    public static final Intent sDefaultIntent =
            new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).setClassName(
                    "com.google.android.voicesearch",
                    "com.google.android.voicesearch.RecognitionService");

    private RecognitionServiceUtil() {
    }

    public static class Connection implements ServiceConnection {
        public IRecognitionService mService;

        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IRecognitionService.Stub.asInterface(service);
        }

        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    }
}
