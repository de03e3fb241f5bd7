/*
 * Stand-in for the MASF client library's request multiplexer. It hands the work to the app's own
 * MASF client: a MasfLite thread posting to the given URL, with a LogService for event logs.
 * Needs Config.setConfig(new AndroidConfig(context)) first, as its callers do.
 */
package com.google.masf;

import com.google.android.voicesearch.masf.LogService;
import com.google.android.voicesearch.masf.MasfLite;
import com.google.common.Config;
import com.google.common.android.AndroidConfig;

import java.util.Locale;

public class MobileServiceMux {
    private static MobileServiceMux sSingleton;

    private final MasfLite mMasfLite;
    private final LogService mLogService;

    private MobileServiceMux(MasfLite masfLite) {
        mMasfLite = masfLite;
        mMasfLite.start();
        mLogService = new LogService(masfLite);
    }

    /** Later calls keep the first multiplexer. */
    public static synchronized void initialize(String serverUrl, String appName,
            String appVersion, String platform, String distributionChannel) {
        if (sSingleton == null) {
            String clientString = String.format("%s,%s,%s,%s,%s", appName, appVersion, platform,
                    distributionChannel, Locale.getDefault());
            sSingleton = new MobileServiceMux(new MasfLite(
                    ((AndroidConfig) Config.getConfig()).getContext(), serverUrl, clientString));
        }
    }

    public static synchronized MobileServiceMux getSingleton() {
        return sSingleton;
    }

    public void flushRequests() {
        mMasfLite.flushRequests();
    }

    public LogService getLogService() {
        return mLogService;
    }
}
