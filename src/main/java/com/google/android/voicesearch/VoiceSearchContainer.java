/*
 * Declares accessors for the helpers that Voice Search components share, plus two methods that
 * return a RecognitionController. One of them takes a url and a file for debugging.
 * Implementations decide how each object is created and kept.
 */
package com.google.android.voicesearch;

import com.google.android.voicesearch.logging.VoiceSearchLogger;
import com.google.android.voicesearch.speechservice.RecognitionController;
import com.google.android.voicesearch.util.AccountHelper;
import com.google.android.voicesearch.util.CookieStore;

/**
 * Registry of the objects Voice Search shares; {@link VoiceSearchContainerImpl} is the real one.
 */
public interface VoiceSearchContainer {
    GservicesHelper getGservicesHelper();

    LanguagePrefManager getLanguagePrefManager();

    PersonalizationPrefManager getPersonalizationPrefManager();

    AccountHelper getAccountHelper();

    VoiceSearchLogger getVoiceSearchLogger();

    LocationHelper getLocationHelper();

    CookieStore getCookieStore();

    DeviceCapabilityManager getDeviceCapabilityManager();

    RecognitionController createRecognitionController();

    RecognitionController createDebugRecognitionController(String url, String file);
}
