package com.google.android.gsf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.google.android.voicesearch.util.GoogleSettingsUtil;

/**
 * Stand-in for the Google services framework's location consent setting (not on this host). The
 * value is the "use_location_for_services" row of content://com.google.settings/partner, served
 * on this host by {@link GoogleSettingsProvider}: 0 off, 1 on, 2 not chosen yet (also when the
 * row or the provider is missing).
 */
public class UseLocationForServices {
    private static final Uri PARTNER_URI = Uri.parse("content://com.google.settings/partner");
    private static final String NAME = "use_location_for_services";

    public static int getUseLocationForServices(Context context) {
        try {
            return Integer.parseInt(GoogleSettingsUtil.getGooglePartnerString(
                    context.getContentResolver(), NAME, "2"));
        } catch (NumberFormatException e) {
            // A malformed value: not chosen yet.
            return 2;
        }
    }

    public static void setUseLocationForServices(Context context, boolean use) {
        ContentValues values = new ContentValues();
        values.put("name", NAME);
        values.put("value", use ? "1" : "0");
        context.getContentResolver().insert(PARTNER_URI, values);
    }
}
