package com.google.android.gsf;

/**
 * Stand-in for the Google services framework's login constants (not on this host): only the
 * account feature name of a Google service, which the account lookups filter on.
 */
public class GoogleLoginServiceConstants {
    public static String featureForService(String service) {
        return "service_" + service;
    }
}
