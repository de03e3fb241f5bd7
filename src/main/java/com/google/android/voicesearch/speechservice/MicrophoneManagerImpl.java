/*
 * Builds and starts the audio source for one recognition, and remembers the encoding, sampling
 * rate and network type it picked. The constructor reads the per-network encodings from the
 * settings store and the audio-logging preference once. setupMicrophone checks connectivity, picks
 * the encoding, wraps the microphone stream layer by layer, starts an AudioBuffer and publishes it
 * in mAudio so another thread can end it through stopListening. The getters are only meaningful
 * after a setupMicrophone call that returned a buffer, because that call sets the values they
 * return.
 */
package com.google.android.voicesearch.speechservice;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.voicesearch.endpointer.EndpointerInputStream;
import com.google.android.voicesearch.endpointer.MicrophoneInputStream;
import com.google.android.voicesearch.endpointer.ResampleInputStream;
import com.google.android.voicesearch.logging.CopyInputStream;
import com.google.android.voicesearch.util.GoogleSettingsUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The microphone chain of a recognition: microphone, resampling to 8 kHz, endpointer and encoder,
 * with the encoding chosen by the network type. Shared by RecognitionService and
 * RecognitionControllerImpl.
 */
public class MicrophoneManagerImpl {
    private static final String TAG = "MicrophoneManagerImpl";

    public static final String EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS =
        "android.speech.extras.SPEECH_INPUT_MINIMUM_LENGTH_MILLIS";
    public static final String EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS =
        "android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS";
    public static final String EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS =
        "android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS";

    private final Context mContext;
    /**
     * mEncoding, mNetworkType and mSamplingRate stay 0 until setupMicrophone runs with a connected
     * network.
     */
    private int mEncoding;
    private int mEncodingThreeG;
    private int mEncodingWifi;
    private int mNetworkType;
    private int mSamplingRate;
    private boolean mAudioLoggingEnabled = false;
    /**
     * Volatile because stopListening may run on a different thread from the one that publishes the
     * buffer; it is never reset to null, so it keeps pointing at the last buffer.
     */
    private volatile AudioBuffer mAudio;

    public MicrophoneManagerImpl(Context context) {
        mContext = context;
        initParameters();
    }

    private void initParameters() {
        ContentResolver cr = mContext.getContentResolver();
        // A missing setting, or a name that getEncodingOf does not know, gives encoding 4
        // (AMR_NB).
        mEncodingThreeG = getEncodingOf(
                GoogleSettingsUtil.getGservicesString(cr
                                , "voice_search_encoding_three_g"
                                , null)
                , 4);
        mEncodingWifi = getEncodingOf(
                GoogleSettingsUtil.getGservicesString(cr
                        , "voice_search_encoding_wifi"
                        , null)
                , 4);

        final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(mContext);
        // The preference is read only here, so a later change takes effect only in a new instance.
        mAudioLoggingEnabled = prefs.getBoolean("audioLoggingEnabled", false);
    }

    public int getEncoding() {
        return mEncoding;
    }

    /**
     * After a successful setup this is always 8000, because the resampling step rewrites it.
     */
    public int getSamplingRate() {
        return mSamplingRate;
    }

    /** 1 for wifi, 2 for GPRS/EDGE, 3 for UMTS and -1 otherwise. */
    public int getNetworkType() {
        return mNetworkType;
    }

    /** Ends the audio of the running recognition, so its last packet goes out. */
    public void stopListening() {
        // The field is copied once so that the null check and the call use the same buffer even if
        // a new setup replaces it meanwhile.
        AudioBuffer audio = mAudio;
        if (audio != null) {
            audio.stopAndWait();
        }
    }

    /**
     * 配置录音环境部分参数：
     *      确认编码方式
     *      确认网络类型
     *      初始化录音环境等
     */
    <L extends EndpointerInputStream.Listener & SpeechServiceRecognizerListener>
            AudioBuffer setupMicrophone(Intent intent, L listener) {
        InputStream micIn = null;
        AudioBuffer audio = null;
        ConnectivityManager connMgr =
            (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connMgr.getActiveNetworkInfo();

        // With no active network, or one that is not connected, failure 2 is reported before the
        // microphone is opened.
        if (netInfo != null && netInfo.isConnected()) {
            // Each absent extra comes through as -1 and is passed to the endpointer unchanged.
            long minimumInputDuration = intent.getLongExtra(
                    EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, -1);
            long minimumSilenceDuration = intent.getLongExtra(
                    EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, -1);
            long silenceDetectionDuration = intent.getLongExtra(
                    EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, -1);

            mNetworkType = getNetworkType(netInfo);

            // 1 = wifi, 3 = UMTS (see getNetworkType)
            mEncoding = 4;
            // Example: on GPRS (type 2) or an unknown type (-1), the encoding stays 4; only wifi
            // and UMTS use their configured encodings.
            if (mNetworkType == 1) {
                mEncoding = mEncodingWifi;
            } else if (mNetworkType == 3) {
                mEncoding = mEncodingThreeG;
            }
            
            if (mEncoding == 2) {
                mSamplingRate = 16000;
            } else {
                mSamplingRate = 16000;
            }
            
            // If the microphone cannot be opened, failure 3 is reported and null is returned;
            // mAudio keeps its previous value.
            try {
                micIn = new MicrophoneInputStream(mSamplingRate, mSamplingRate * 10);
            } catch (Exception e) {
                Log.w(TAG, "Audio problem", e);
                listener.recognitionFailure(3);
                return null;
            }

            // Example: the 16000 Hz microphone stream is resampled to 8000 Hz, and mSamplingRate
            // is then set to 8000 so that getSamplingRate reports the rate of the audio that is
            // actually encoded.
            if (mSamplingRate != 8000) {
                micIn = new ResampleInputStream(micIn, mSamplingRate, 8000);
                mSamplingRate = 8000;
            }

            // The log tap sits after resampling and before the endpointer, so it records the 8 kHz
            // stream.
            micIn = logStream(micIn, "mic");
            micIn = new BufferedInputStream(micIn, 1600);

            EndpointerInputStream endpointerInputStream = new EndpointerInputStream(
                    micIn, 2, minimumInputDuration,
                    minimumSilenceDuration, silenceDetectionDuration);

            endpointerInputStream.setListener(listener);

            // The encoder reads from the endpointer, and the AudioBuffer reads the encoder's
            // output in packets sized for the chosen encoding.
            micIn = Utils.getEncodingInputStream(endpointerInputStream, mEncoding);

            audio = new AudioBuffer(Utils.getAudioPacketSize(mEncoding),
                                             40,
                                             micIn);

            // The buffer starts before it is published, so a stopListening call in that gap does
            // not reach it.
            audio.start();
            mAudio = audio;
        } else {
            listener.recognitionFailure(2);
            return null;
        }
        return audio;
    }

    /**
     * The source is returned unchanged when logging is off or the log file cannot be opened, so
     * logging never blocks a recognition; files are named like "mic-<millis>.pcm".
     */
    private InputStream logStream(InputStream src, String name) {
        if (!mAudioLoggingEnabled) {
            return src;
        } else {
            String outputFile = name + "-" + System.currentTimeMillis() + ".pcm";
            Log.i(TAG, "Logging audio to: " + new File(mContext.getFilesDir(), outputFile));

            OutputStream os;
            try {
                os = mContext.openFileOutput(outputFile, Context.MODE_PRIVATE);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "Error opening audio log file.", e);
                return src;
            }
            return new CopyInputStream(src, os);
        }
    }

    // Returns 1 for wifi, 2 for GPRS/EDGE, 3 for UMTS and -1 otherwise.
    private int getNetworkType(NetworkInfo networkInfo) {
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any active network that is not wifi is classified by the telephony network type; a type
        // outside the three listed cases gives -1.
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(
                Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:    return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:    return 3;
        }
        return -1;
    }

    private static int getEncodingOf(String encoding, int defEnc) {
        // Matching is exact and case-sensitive. Example: "SPEEX_NB" gives 6, while null,
        // "speex_nb" or an unlisted name gives defEnc.
        return encoding == null ? defEnc :
                encoding.equals("ULAW") ? 1 :
                encoding.equals("LINEAR_16") ? 2 :
                encoding.equals("AMR_NB") ? 4 :
                encoding.equals("SPEEX_NB") ? 6 :
                encoding.equals("FLAC") ? 7 :
                defEnc;
    }
}
