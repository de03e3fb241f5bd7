package com.google.android.voicesearch;

/**
 * Holds the permission name strings this package declares or uses, so code and manifest can refer
 * to the same constants.
 */
public final class Manifest {
    public static final class permission {

        /** In order for applications to access audio files, please add the following
         *  uses-permission to your manifest:
         *  <pre>
         *  &lt;uses-permission android:name="com.google.android.voicesearch.AUDIO_FILE_ACCESS" /&gt;
         *  </pre>
         *
         * Constant Value: "com.google.android.voicesearch.AUDIO_FILE_ACCESS"
         */
        public static final String AUDIO_FILE_ACCESS = "com.google.android.voicesearch.AUDIO_FILE_ACCESS";

        /**
         * Unlike the other two, this permission lives in the alarm namespace rather than this
         * package's, so it must match the name the alarm provider declares.
         */
        public static final String SET_ALARM = "com.android.alarm.permission.SET_ALARM";

        /** In order for applications to access shortcuts, please add the following
         *  uses-permission to your manifest:
         *  <pre>
         *  &lt;uses-permission android:name="com.google.android.voicesearch.SHORTCUTS_ACCESS" /&gt;
         *  </pre>
         *
         * Constant Value: "com.google.android.voicesearch.SHORTCUTS_ACCESS"
         */
        public static final String SHORTCUTS_ACCESS = "com.google.android.voicesearch.SHORTCUTS_ACCESS";
    }
}
