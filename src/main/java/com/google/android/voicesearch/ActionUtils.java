package com.google.android.voicesearch;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.speech.RecognitionResult;
import android.util.Log;

import com.google.android.voicesearch.util.GoogleSettingsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Utility class for manipulating actions.
 */
public class ActionUtils {
    private static final String TAG = "ActionUtils";

    private static final boolean DBG = false;

    /**
     * Created on first use by getLocationUtils and then reused for the life of the process.
     */
    private static LocationUtils sLocationUtils;

    /**
     * The query parameters built from these feed intentDataForMapAction,
     * intentDataForDirectionsAction and intentDataForNavigateAction.
     */
    private static String MAPS_INTENT_DATA_PREFIX = "http://maps.google.com/?q=";
    private static String MAPS_INTENT_DATA_LATLONG_PARAM = "sll";
    private static String MAPS_INTENT_DATA_SPAN_PARAM = "sspn";
    // Default map span.
    private static String MAPS_INTENT_DATA_SPAN_LATITUDE = "0.05";
    private static String MAPS_INTENT_DATA_SPAN_LONGITUDE = "0.05";

    private static String DIRECTIONS_INTENT_DATA_PREFIX = "http://maps.google.com/?daddr=";
    private static String NAVIGATE_INTENT_DATA_SUFFIX = "&nav=1";

    private static String MAPS_INTENT_COMPONENT =
            "com.google.android.apps.maps/com.google.android.maps.MapsActivity";
    private static String NAVIGATION_INTENT_COMPONENT =
            "com.google.android.apps.maps/com.google.android.maps.driveabout.app" +
            ".NavigationActivity";

    private static String GSERVICES_NAVIGATION_ENABLED_KEY = "maps_enable_navigation";

    private static LocationUtils getLocationUtils(Context context) {
        if (sLocationUtils == null) {
            sLocationUtils = LocationUtils.createLocationUtils(context);
        }

        return sLocationUtils;
    }

    /**
     * Caches, per flattened component name, whether the device can handle it. Entries are never
     * removed, so an install or a gServices change after the first check is not seen until the
     * process restarts.
     */
    private static HashMap<String, Boolean> sHandleableActionsMap = new HashMap<String, Boolean>();

    /**
     * Adds action suggestions for the specified recognition results.
     *
     * @param context used to lookup resources
     * @param actionResults result items for actions
     * @param outSuggestionList suggestion list to add <code>SuggestionData</code> objects to
     *
     * @return true if any handleable action suggestions were added
     */
    public static boolean addActionSuggestions(Context context,
            List<RecognitionResult> actionResults, List<SuggestionData> outSuggestionList) {
        ArrayList<SuggestionData> actionSuggestions = new ArrayList<SuggestionData>();

        PackageManager packageManager = context.getPackageManager();
        ContentResolver cr = context.getContentResolver();

        for (RecognitionResult result : actionResults) {
            // Callers must pass only results whose mResultType is 3; any other value throws before
            // anything is added to outSuggestionList.
            if (result.mResultType != 3) {
                throw new RuntimeException("all results should be action results");
            }

            SuggestionData suggestion = newActionSuggestion(context, result);
            // Unknown action types give a null suggestion and are skipped, as are actions whose
            // component is unavailable.
            if (suggestion != null && canHandleAction(packageManager, cr, suggestion)) {
                actionSuggestions.add(suggestion);
            }
        }

        // When nothing qualifies, outSuggestionList is left untouched and false is returned.
        boolean success = actionSuggestions.size() > 0;
        if (success) {
            // Inserting at index 0 puts all action suggestions ahead of existing entries while
            // keeping their own order.
            outSuggestionList.addAll(0, actionSuggestions);
        }

        return success;
    }

    /**
     * Checks if device can handle the action represented by the suggestion.
     *
     * @param packageManager used to determine if component handles intent
     * @param cr used to check gServices for navigation intent.
     * @param suggestion represents an action
     *
     * @return true if device can handle action
     */
    private static boolean canHandleAction(PackageManager packageManager, ContentResolver cr,
            SuggestionData suggestion) {
        // The name is in flattened "package/class" form, as in MAPS_INTENT_COMPONENT, which
        // unflattenFromString expects.
        String componentName = suggestion.getIntentComponentName();

        boolean isHandled;
        // Negative answers are cached too, so an unavailable component is looked up only once.
        if (sHandleableActionsMap.containsKey(componentName)) {
            isHandled = sHandleableActionsMap.get(componentName).booleanValue();
        } else {
            ComponentName cn = ComponentName.unflattenFromString(componentName);
            try {
                // Used only as an existence check: NameNotFoundException means the activity is not
                // installed.
                packageManager.getActivityInfo(cn, 0);
            } catch (PackageManager.NameNotFoundException e) {
                sHandleableActionsMap.put(componentName, false);
                return false;
            }

            // Navigation is only offered when enabled in gServices.
            if (NAVIGATION_INTENT_COMPONENT.equals(componentName)) {
                // A missing key falls back to "0", and only the exact string "1" enables
                // navigation.
                String navigationEnabled = GoogleSettingsUtil.getGservicesString(cr,
                        GSERVICES_NAVIGATION_ENABLED_KEY, "0");
                if (!"1".equals(navigationEnabled)) {
                    sHandleableActionsMap.put(componentName, false);
                    return false;
                }
            }

            isHandled = true;
            sHandleableActionsMap.put(componentName, true);
        }

        return isHandled;
    }


    /**
     * Creates a new instance of <code>SuggestionData</code> for the specified action
     * result.
     *
     * @param context used to lookup resources
     * @param actionResult action result to set in the suggestion
     *
     * @return new instance of <code>SuggestionData</code>, or null for an invalid action
     */
    private static SuggestionData newActionSuggestion(Context context,
            RecognitionResult actionResult) {
        SuggestionData.Builder builder = new SuggestionData.Builder(
                VoiceSearchResultProvider.EMPTY_COMPONENT)
                .intentAction(Intent.ACTION_VIEW)
                .title(actionResult.mText)
                .voiceAction(actionResult.mAction)
                .voiceActionString(actionStringForResult(context, actionResult))
                .format("html");

        // Each action type picks its own URL format, target component and icon; any other type
        // returns null.
        if (actionResult.mAction == ActionType.MAP_OF) {
            builder.intentData(intentDataForMapAction(context, actionResult.mText))
                    .intentComponentName(MAPS_INTENT_COMPONENT)
                    .icon1(R.drawable.ic_map_pin);
        } else if (actionResult.mAction == ActionType.DIRECTIONS_TO) {
            builder.intentData(intentDataForDirectionsAction(actionResult.mText))
                    .intentComponentName(MAPS_INTENT_COMPONENT)
                    .icon1(R.drawable.ic_directions);
        } else if (actionResult.mAction == ActionType.NAVIGATE_TO) {
            builder.intentData(intentDataForNavigateAction(actionResult.mText))
                    .intentComponentName(NAVIGATION_INTENT_COMPONENT)
                    .icon1(R.drawable.ic_navigation);
        } else {
            Log.e(TAG, "invalid action specified in RecognitionResult: "
                    + actionResult.mAction);
            return null;
        }

        return builder.build();
    }


    /**
     * Gets the action string for the specified action result.
     *
     * @param context used to get string resources
     * @param result with action set
     *
     * @return localized string for the specified action
     */
    private static String actionStringForResult(Context context, RecognitionResult result) {
        if (result.mAction == ActionType.MAP_OF) {
            return context.getString(R.string.action_map_of);
        } else if (result.mAction == ActionType.DIRECTIONS_TO) {
            return context.getString(R.string.action_directions_to);
        } else if (result.mAction == ActionType.NAVIGATE_TO) {
            return context.getString(R.string.action_navigate_to);
        } else {
            return null;
        }
    }


    /**
     * Gets the formatted data for the specified <code>SuggestionData</code> with
     * a MAP action.
     *
     * @param context used to acquire system location service
     * @param destination of map
     *
     * @return formatted string for specified suggestion
     */
    private static String intentDataForMapAction(Context context, String destination) {
        String mapOf = MAPS_INTENT_DATA_PREFIX + urlEncode(destination);
        Location location = getLocationUtils(context).getLocation();
        // With a known location the result gains e.g. "&sll=37.4,-122.1&sspn=0.05,0.05"; without
        // one only the query is sent.
        if (location != null) {
            mapOf += '&' + MAPS_INTENT_DATA_LATLONG_PARAM + '=' + location.getLatitude() + ','
                    + location.getLongitude()
                    + '&' + MAPS_INTENT_DATA_SPAN_PARAM + '=' + MAPS_INTENT_DATA_SPAN_LATITUDE
                    + ',' + MAPS_INTENT_DATA_SPAN_LONGITUDE;
        }

        return mapOf;
    }


    /**
     * Gets the formatted data for the specified <code>SuggestionData</code> with
     * a DIRECTIONS TO action.
     *
     * @param destination of map
     *
     * @return formatted string for specified suggestions
     */
    private static String intentDataForDirectionsAction(String destination) {
        String directionsTo = DIRECTIONS_INTENT_DATA_PREFIX + urlEncode(destination);
        return directionsTo;
    }

    /**
     * Gets the formatted data for the the navigate intent.
     *
     * @param destination of map with navigation
     *
     * @return formatted string for specified suggestions
     */
    private static String intentDataForNavigateAction(String destination) {
        String navigateTo = intentDataForDirectionsAction(destination) +
                NAVIGATE_INTENT_DATA_SUFFIX;

        return navigateTo;
    }

    /**
     * Encodes the specified string in UTF-8.
     *
     * @param s string to encode
     *
     * @return UTF-8 encoded string
     */
    private static String urlEncode(String s) {
        // Every Java platform must support UTF-8, so the catch is not expected to run; if it does,
        // an empty string is returned.
        String urlEncodedString = "";
        try {
            urlEncodedString = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException exception) {
            // Can't do much about this.
        }
        return urlEncodedString;
    }


    /**
     * Creates a new <code>Intent</code> object suitable for starting a VIEW
     * action.
     *
     * @param suggestion data used to populate the intent
     *
     * @return new <code>Intent</code> object for viewing the specified suggestion
     */
    public static Intent createActionIntent(SuggestionData suggestion) {
        Intent intent;
        // Setting the component sends the intent straight to that activity instead of resolving it
        // by action and data.
        Uri uri = Uri.parse(suggestion.getIntentData());
        intent = new Intent(suggestion.getIntentAction(), uri);
        ComponentName component = ComponentName.unflattenFromString(
                suggestion.getIntentComponentName());
        // setFlags replaces any earlier flags, and the activity is started in a new task.
        intent.setComponent(component).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
