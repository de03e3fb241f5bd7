/*
 * Builds one instance of each shared helper in its constructor and hands them out through getters;
 * createRecognitionController is the only method that builds new objects per call. Construction
 * order matters because later helpers take earlier ones as arguments. The Gservices helper and
 * logger come first because the personalization manager needs both. The account helper needs the
 * personalization manager, and the language manager needs the Gservices helper. The location
 * helper is chosen once: the real implementation when the Google settings provider is present, a
 * dummy otherwise, so callers always get a non-null LocationHelper.
 */
package com.google.android.voicesearch;

import android.content.Context;

import com.google.android.voicesearch.logging.VoiceSearchLogger;
import com.google.android.voicesearch.speechservice.MicrophoneManagerImpl;
import com.google.android.voicesearch.speechservice.RecognitionController;
import com.google.android.voicesearch.speechservice.RecognitionControllerImpl;
import com.google.android.voicesearch.speechservice.ServerConnectorImpl;
import com.google.android.voicesearch.util.AccountHelper;
import com.google.android.voicesearch.util.AccountHelperImpl;
import com.google.android.voicesearch.util.CookieStore;

/**
 * Registry of object needed by Voice Search.
 */
public class VoiceSearchContainerImpl implements VoiceSearchContainer {
    public static final boolean DEBUG_ENABLE_TEST_AUTOMATION = false;

    private final Context mContext;
    private final GservicesHelper mGservicesHelper;
    private final PersonalizationPrefManager mPersonalizationPrefManager;
    private final LanguagePrefManager mLanguagePrefManager;
    private final AccountHelper mAccountHelper;
    private final CookieStore mCookieStore;
    private final LocationHelper mLocationHelper;
    private final VoiceSearchLogger mVoiceSearchLogger;
    private final DeviceCapabilityManager mDeviceCapabilityManager;

    public VoiceSearchContainerImpl(Context context) {
        // Every helper below is built from this context, so its lifetime bounds theirs;
        // VoiceSearchApplication passes itself here.
        mContext = context;
        mGservicesHelper = new GservicesHelperImpl(mContext);
        mVoiceSearchLogger = new VoiceSearchLogger(mContext);
        // Needs mGservicesHelper and mVoiceSearchLogger already assigned, which is why those two
        // are created first.
        mPersonalizationPrefManager = new PersonalizationPrefManagerImpl(
                mContext, mGservicesHelper, mVoiceSearchLogger);
        mLanguagePrefManager = new LanguagePrefManagerImpl(mContext, mGservicesHelper);
        // Gets the same personalization manager instance that getPersonalizationPrefManager
        // returns, so both see one shared state.
        mAccountHelper = new AccountHelperImpl(context, mPersonalizationPrefManager);
        mCookieStore = new CookieStore(context);
        mDeviceCapabilityManager = new DeviceCapabilityManager(context);
        // Checked only here, so if the provider appears later this container keeps the dummy
        // helper for its whole life.
        boolean hasLocationHelper = LocationHelperImpl.hasGoogleSettingsProvider(context);
        if (hasLocationHelper) {
            mLocationHelper = new LocationHelperImpl(context);
        } else {
            mLocationHelper = new DummyLocationHelper();
        }
    }

    public synchronized RecognitionController createDebugRecognitionController(
            String url, String file) {
        return null;
    }

    /**
     * Each call gives a fresh controller with its own server connector and microphone manager,
     * while the account helper is the container's single shared instance; the method is
     * synchronized on the container.
     */
    public synchronized RecognitionController createRecognitionController() {
        return new RecognitionControllerImpl(mContext,
                getAccountHelper(),
                new ServerConnectorImpl(
                        mContext),
                        new MicrophoneManagerImpl(mContext));
    }

    public AccountHelper getAccountHelper() {
        return mAccountHelper;
    }

    public PersonalizationPrefManager getPersonalizationPrefManager() {
        return mPersonalizationPrefManager;
    }

    public LanguagePrefManager getLanguagePrefManager() {
        return mLanguagePrefManager;
    }

    public  GservicesHelper getGservicesHelper() {
        return mGservicesHelper;
    }

    public LocationHelper getLocationHelper() {
        return mLocationHelper;
    }

    public CookieStore getCookieStore() {
        return mCookieStore;
    }

    public VoiceSearchLogger getVoiceSearchLogger() {
        return mVoiceSearchLogger;
    }

    public DeviceCapabilityManager getDeviceCapabilityManager() {
        return mDeviceCapabilityManager;
    }
}
