/*
 * Stand-in for the MASF client library's global platform configuration: a holder that
 * MobileServiceMux reads the Android context from.
 */
package com.google.common;

public class Config {
    private static Config sConfig;

    public static synchronized void setConfig(Config config) {
        sConfig = config;
    }

    public static synchronized Config getConfig() {
        return sConfig;
    }
}
