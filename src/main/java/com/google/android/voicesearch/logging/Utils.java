/*
 * Static helpers that describe the app version, device, distribution channel and locale;
 * getMasfClientString joins them into the client string LoggingService sends with each batch.
 */
package com.google.android.voicesearch.logging;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    public static String getPlatformId() {
        // Builds "android-" followed by the OS release and device name from Build, joined by a
        // hyphen.
        return String.format("android-%s-%s", Build.VERSION.RELEASE, Build.DEVICE);
    }

    public static String getAppVersion(Context context) {
        String appVersion;
        String packageName = context.getPackageName();
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "failed to retrieve package info", e);
            // A missing package falls back to "0.0.0" so the client string still has a version
            // field.
            appVersion = "0.0.0";
        }
        return appVersion;
    }

    // This value is currently hardcoded.
    public static String getDistributionChannel() {
        return "dc";
    }

    public static String getPlatformLocale() {
        return Locale.getDefault().toString();
    }

    public static String getMasfClientString(Context context, String appName) {
        StringBuilder clientString = new StringBuilder();
        // Five comma-separated fields in fixed order, e.g.
        // "voiceime,<version>,android-<release>-<device>,dc,en_US". The locale is read at call
        // time, so it reflects the default locale when the service was created.
        clientString.append(String.format("%s,%s,%s,%s,%s",
                                          appName,
                                          getAppVersion(context),
                                          getPlatformId(),
                                          getDistributionChannel(),
                                          getPlatformLocale()));
        return clientString.toString();
    }

}
