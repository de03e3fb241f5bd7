package com.google.android.voicesearch;

import android.content.Context;
import android.speech.SpeechRecognizer;

import com.google.android.voicesearch.util.GoogleSettingsUtil;

/**
 * String lookups shared by the voice actions, the editor and the recognition screens.
 */
public class StringUtils {

    /**
     * Looks up the string resource named after the language (with '-' as '_'), the infix, the
     * prefix and, when given, '_' and the suffix: ("en-US", "_hint_", "map_of", null) reads
     * en_US_hint_map_of.
     *
     * @return the text, or null when there is no such resource.
     */
    public static CharSequence getText(Context context, String language, String infix,
            String prefix, String suffix) {
        String name = language.replace('-', '_') + infix + prefix
                + (suffix == null ? "" : "_" + suffix);
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getText(id);
    }

    /**
     * Returns the Gservices value stored under the resource's entry name, else the resource.
     */
    public static String getStringResourceOrGservicesOverride(Context context, int resId) {
        return GoogleSettingsUtil.getGservicesString(context.getContentResolver(),
                context.getResources().getResourceEntryName(resId), context.getString(resId));
    }

    /**
     * Maps a {@link SpeechRecognizer} error code to the message shown for it.
     */
    public static int getErrorMessageId(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                return R.string.audio_error;
            case SpeechRecognizer.ERROR_SERVER:
                return R.string.server_error;
            case SpeechRecognizer.ERROR_CLIENT:
                return R.string.error;
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                return R.string.network_error;
            case SpeechRecognizer.ERROR_NO_MATCH:
                return R.string.no_match;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return R.string.speech_timeout;
            default:
                return R.string.error;
        }
    }
}
