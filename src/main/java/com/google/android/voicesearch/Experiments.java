/*
 * Keeps voice search experiment state in the private "VoiceSearchPreferences" shared preferences
 * file, with no settings UI. The long experiment hash uses 0 to mean not fetched yet.
 * setExperimentParameters turns the server's show-hint-on-help flag into HelpBubble participation.
 * HelpBubble keeps two counters, app starts and help views, which joining the experiment resets to
 * 0. It reports the bubble as showable only while both counters stay under limits from
 * GservicesHelper.
 */
package com.google.android.voicesearch;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.protos.speech.ClientParametersProto;

/**
 * Manages experiment state that does not have a settings UI.
 */
public class Experiments {

    public static final String PREF_KEY_EXPERIMENT_HASH = "experimentHash";

    /**
     * Experiment hash value, indicating that the experiment preferences have
     * not been fetched.
     */
    public static final long UNINITIALIZED_HASH = 0;

    /**
     * A key that was never written reads as UNINITIALIZED_HASH, so a stored hash of 0 looks the
     * same as no hash.
     */
    public static long getExperimentHash(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("VoiceSearchPreferences",
                Context.MODE_PRIVATE);
        return prefs.getLong(PREF_KEY_EXPERIMENT_HASH, UNINITIALIZED_HASH);
    }

    public static boolean hasExperimentHash(Context context) {
        // True only once updateExperimentHash has stored a non-zero value.
        return getExperimentHash(context) != UNINITIALIZED_HASH;
    }

    public static void updateExperimentHash(Context context, long newHash) {
        SharedPreferences prefs = context.getSharedPreferences("VoiceSearchPreferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(PREF_KEY_EXPERIMENT_HASH, newHash);
        SharedPreferencesCompat.apply(editor);
    }

    public static void setExperimentParameters(Context context,
            ClientParametersProto.ClientParameters params) {
        // An absent field counts the same as false. Each call with true joins again and so resets
        // both counters.
        HelpBubble.setParticipation(context, params.hasShowHintOnHelp()
                && params.getShowHintOnHelp());
    }

    public static class HelpBubble {

        private static final String PREF_KEY_EXPERIMENT_HELP_BUBBLE = "experimentHelpBubble";
        private static final String PREF_KEY_APP_START_COUNT = "experimentHelpBubbleAppStarted";
        private static final String PREF_KEY_HELP_COUNT = "experimentHelpBubbleHelpViewed";

        public static void setParticipation(Context context, boolean participate) {
            SharedPreferences prefs = context.getSharedPreferences("VoiceSearchPreferences",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(PREF_KEY_EXPERIMENT_HELP_BUBBLE, participate);
            // Leaving the experiment keeps the old counts, and only joining zeroes them. Repeated
            // joins restart the limits from zero each time.
            if (participate) {
                // Reset the state.
                editor.putInt(PREF_KEY_APP_START_COUNT, 0);
                editor.putInt(PREF_KEY_HELP_COUNT, 0);
            }
            SharedPreferencesCompat.apply(editor);
        }

        public static boolean isInExperiment(Context context) {
            SharedPreferences prefs = context.getSharedPreferences("VoiceSearchPreferences",
                    Context.MODE_PRIVATE);
            return prefs.getBoolean(PREF_KEY_EXPERIMENT_HELP_BUBBLE, false);
        }

        /**
         * @param helper source of the view limits.
         * @return whether or not to show the help bubble. The bubble is
         *         shown if the user participates in the experiment and
         *         both view counts are still below their limits.
         */
        public static boolean shouldShowHelpBubble(Context context, GservicesHelper helper) {
            // The limits are read from the helper on every call, so changed server values take
            // effect without touching the stored counts.
            int maxHelpCount = helper.getHelpHintBubbleMaxHelpCount();
            int maxAppStartCount = helper.getHelpHintBubbleMaxAppStartCount();

            SharedPreferences prefs = context.getSharedPreferences("VoiceSearchPreferences",
                    Context.MODE_PRIVATE);
            int helpCount = prefs.getInt(PREF_KEY_HELP_COUNT, 0);
            int appStartCount = prefs.getInt(PREF_KEY_APP_START_COUNT, 0);
            boolean inExperiment = prefs.getBoolean(PREF_KEY_EXPERIMENT_HELP_BUBBLE, false);

            // For example, with maxHelpCount 3 and helpCount 3, the check 3 < 3 fails and the
            // bubble is hidden. A limit of 0 hides it for everyone.
            return inExperiment
                    && helpCount < maxHelpCount
                    && appStartCount < maxAppStartCount;
        }

        public static void incrementAppStartCount(Context context) {
            SharedPreferences prefs = context.getSharedPreferences("VoiceSearchPreferences",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // A missing counter reads as 0, so the first call stores 1.
            int oldCount = prefs.getInt(PREF_KEY_APP_START_COUNT, 0);
            editor.putInt(PREF_KEY_APP_START_COUNT, oldCount + 1);
            SharedPreferencesCompat.apply(editor);
        }

        public static void incrementHelpCount(Context context) {
            SharedPreferences prefs = context.getSharedPreferences("VoiceSearchPreferences",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Same read-then-write as the app start counter, but on the help view count.
            int oldCount = prefs.getInt(PREF_KEY_HELP_COUNT, 0);
            editor.putInt(PREF_KEY_HELP_COUNT, oldCount + 1);
            SharedPreferencesCompat.apply(editor);
        }
    }
}
