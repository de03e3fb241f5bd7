/*
 * Holds the process-wide helpers: a SoundManager, a VoiceSearchContainer and a lazily built
 * PerformanceLogger. It also keeps two broadcast receivers registered while the application runs.
 * onCreate picks the container, preferring one set earlier through the static setContainer, then
 * registers the package-change and log-event receivers. onTerminate unregisters both receivers and
 * releases the sound manager. Other components reach the container through the static
 * getContainer(Context), which casts the application context, so it only works while this class is
 * the running Application.
 */
package com.google.android.voicesearch;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.voicesearch.logging.LoggingReceiver;
import com.google.android.voicesearch.performanceanalysis.PerformanceLogger;

public class VoiceSearchApplication extends Application {
    private static final String APP_RECEIVER_DATA_SCHEME_PREFIX = "package";

    private SoundManager mSoundManager;
    private VoiceSearchContainer mVoiceSearchContainer;
    /**
     * Static and read only in onCreate, so setContainer must run before onCreate for the override
     * to be used; a later call leaves mVoiceSearchContainer as it was.
     */
    private static VoiceSearchContainer mOverrideContainer;

    private PerformanceLogger mPerformanceLogger = null;

    private static final String LOG_RECEIVER_ACTION = "com.android.common.speech.LOG_EVENT";
    private static final String[] APP_RECEIVER_ACTIONS = new String[] {
        Intent.ACTION_PACKAGE_ADDED,
        Intent.ACTION_PACKAGE_CHANGED,
        Intent.ACTION_PACKAGE_REMOVED,
        Intent.ACTION_PACKAGE_REPLACED,
    };
    /**
     * Static receivers are used so the same instances registered in onCreate are the ones
     * unregistered in onTerminate.
     */
    private static final BroadcastReceiver APP_RECEIVER = new AppNotificationReceiver();
    private static final BroadcastReceiver LOG_RECEIVER = new LoggingReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        mSoundManager = new SoundManager(this);
        if (mOverrideContainer == null) {
            mVoiceSearchContainer = new VoiceSearchContainerImpl(this);
        } else {
            mVoiceSearchContainer = mOverrideContainer;
        }

        IntentFilter packageFilter = new IntentFilter();
        for (String action: APP_RECEIVER_ACTIONS) {
            packageFilter.addAction(action);
        }
        // Package broadcasts carry a "package:" data URI, and an IntentFilter with actions but no
        // data scheme would not match them.
        packageFilter.addDataScheme(APP_RECEIVER_DATA_SCHEME_PREFIX);
        registerReceiver(APP_RECEIVER, packageFilter);

        IntentFilter logFilter = new IntentFilter(LOG_RECEIVER_ACTION);
        registerReceiver(LOG_RECEIVER, logFilter);
    }

    public PerformanceLogger getPerformanceLogger() {
        // Built on the first call and cached, so later callers share one logger.
        if (mPerformanceLogger == null) {
            return (mPerformanceLogger = new PerformanceLogger(this));
        } else {
            return mPerformanceLogger;
        }
    }

    @Override
    public void onTerminate() {
        unregisterReceiver(APP_RECEIVER);
        unregisterReceiver(LOG_RECEIVER);
        mSoundManager.release();
        super.onTerminate();
    }

    public VoiceSearchContainer getContainer() {
        return mVoiceSearchContainer;
    }

    public static VoiceSearchContainer getContainer(Context context) {
        // Throws ClassCastException if the application context is not a VoiceSearchApplication.
        VoiceSearchApplication app = (VoiceSearchApplication) context.getApplicationContext();
        return app.getContainer();
    }

    public static void setContainer(VoiceSearchContainer newContainer) {
        mOverrideContainer = newContainer;
    }

    public SoundManager getSoundManager() {
        return mSoundManager;
    }
}
