/*
 * Stand-in for the MASF client library's cookie service: the MASF cookie that util/CookieStore
 * keeps (prefs "MASFLite", key "cookie"), read through the Context in Config; 0 when there is none.
 */
package com.google.masf.services;

import com.google.android.voicesearch.util.CookieStore;
import com.google.common.Config;
import com.google.common.android.AndroidConfig;

public class CookieService {
    private static final CookieService sInstance = new CookieService();

    public static CookieService getInstance() {
        return sInstance;
    }

    public long getCookie() {
        Config config = Config.getConfig();
        return config instanceof AndroidConfig
                ? new CookieStore(((AndroidConfig) config).getContext()).getCookie() : 0;
    }
}
