package com.google.android.voicesearch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.google.android.voicesearch.actions.ActionCounter;
import com.google.android.voicesearch.actions.VoiceActionsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Builds hint lists for voice search per hint context and sends show/hide broadcasts to the quick
 * search box widget.
 */
public class Hints {

    private static final String ACTION_HIDE_VOICE_SEARCH_HINT =
        "com.android.quicksearchbox.action.HIDE_VOICE_SEARCH_HINT";
    private static final String ACTION_SHOW_VOICE_SEARCH_HINT_NOW =
        "com.android.quicksearchbox.action.SHOW_VOICE_SEARCH_HINT_NOW";

    private static final boolean DBG = false;
    private static final String TAG = "Hints";

    // QSB constants
    private static final ComponentName QSB_WIDGET_COMPONENT =
        ComponentName.unflattenFromString("com.google.android.googlequicksearchbox/."
                + "SearchWidgetProvider");

    // Event intents
    private static final Intent HIDE_HINTS_BROADCAST = new Intent(ACTION_HIDE_VOICE_SEARCH_HINT)
        .setComponent(QSB_WIDGET_COMPONENT);
    /**
     * These Intents are shared static instances sent on every call, so they must not be modified.
     * The explicit component means only that widget provider receives them.
     */
    private static final Intent SHOW_HINTS_BROADCAST = new Intent(ACTION_SHOW_VOICE_SEARCH_HINT_NOW)
        .setComponent(QSB_WIDGET_COMPONENT);

    // Contains all the hint contexts which want to receive the more verbose
    // informative hints.
    private static final HashSet<Integer> sVerboseHintContexts = buildVerboseHintContexts();

    // Contains the list of hint contexts which are appropriate contexts
    // for each action type.
    private static final HashMap<Integer, ArrayList<Integer>> sAppropriateContextsMap =
            buildAppropriateContextsMap();

    // Builds a HashSet containing all the hint contexts which want to
    // receive the per-action verbose informative hints.
    private static final HashSet<Integer> buildVerboseHintContexts() {
        HashSet<Integer> verboseHintContexts = new HashSet<Integer>();

        // Only context 1 receives the verbose form of each action's hint.
        verboseHintContexts.add(1);
        return verboseHintContexts;
    }

    // Builds a HashMap containing all the valid parent contexts for each action type.
    private static final HashMap<Integer, ArrayList<Integer>> buildAppropriateContextsMap() {
        HashMap<Integer, ArrayList<Integer>> appropriateContextsMap =
            new HashMap<Integer, ArrayList<Integer>>();

        appropriateContextsMap.put(1, Lists.newArrayList(new Integer[] {1, 2, 3}));
        appropriateContextsMap.put(2, Lists.newArrayList(new Integer[] {1, 2, 3}));
        appropriateContextsMap.put(3, Lists.newArrayList(new Integer[] {1, 2, 3}));
        appropriateContextsMap.put(4, Lists.newArrayList(new Integer[] {1, 2, 3}));
        appropriateContextsMap.put(12, Lists.newArrayList(new Integer[] {1, 2, 3}));

        // These action types are never hinted in context 2.
        appropriateContextsMap.put(17, Lists.newArrayList(new Integer[] {1, 3}));

        appropriateContextsMap.put(18, Lists.newArrayList(new Integer[] {1, 2, 3}));

        appropriateContextsMap.put(6, Lists.newArrayList(new Integer[] {1, 3}));
        appropriateContextsMap.put(14, Lists.newArrayList(new Integer[] {1, 3}));
        appropriateContextsMap.put(13, Lists.newArrayList(new Integer[] {1, 3}));
        appropriateContextsMap.put(15, Lists.newArrayList(new Integer[] {1, 3}));

        return appropriateContextsMap;
    }

    /**
     * Creates a list of hints that might be appropriate for a user to try when the voice input
     * service is started from the specified hint context.
     *
     * @param context the Android context
     * @param lang the recognition language
     * @param hintContext the hint context in which voice search has been invoked
     * @return a list of hints
     */
    public static ArrayList<HintData> getHints(Context context, String lang,
            int hintContext) {
        GservicesHelper gservicesHelper =
                VoiceSearchApplication.getContainer(context).getGservicesHelper();
        LanguagePrefManager languagePrefManager = VoiceSearchApplication.getContainer(context)
                .getLanguagePrefManager();
        ArrayList<HintData> hintList = new ArrayList<HintData>();

        // Hints in context 3 can be switched off by the user.
        if (hintContext == 3
                && !shouldShowHintsOnSearch(context)) {
            return hintList;
        }

        if (!gservicesHelper.getAdvancedFeaturesEnabled()) {
            return hintList;
        }

        // Languages with no supported-actions entry yield an empty list rather than an error.
        int[] actionTypes = (int[]) languagePrefManager.getSupportedActions().get(lang);
        if (actionTypes == null) {
            return hintList;
        }

        ActionCounter actionCounter = new ActionCounter(context);
        int hintDisplayThreshold = gservicesHelper.getHintDisplayThreshold();

        // Get hints per supported action.
        Map<Integer, HintData> hintsForSupportedActions =
                VoiceActionsFactory.getHintsForSupportedActions(context, lang,
                        sVerboseHintContexts.contains(hintContext));

        // The result keeps the order of actionTypes. No action type is added more than once unless
        // it repeats in that array.
        for (int actionType : actionTypes) {
            HintData hintData = getHintIfAppropriate(actionType, hintContext,
                    hintsForSupportedActions, actionCounter, hintDisplayThreshold);
            if (hintData != null) {
                hintList.add(hintData);
            }
        }
        return hintList;
    }

    private static HintData getHintIfAppropriate(int actionType, int hintContext,
            Map<Integer, HintData> hintsForSupportedActions, ActionCounter actionCounter,
            int hintDisplayThreshold) {
        // An action type missing from this map is never hinted, not even in context 0.
        ArrayList<Integer> appropriateContexts = sAppropriateContextsMap.get(actionType);
        if (appropriateContexts == null) {
            return null;
        }

        // Context 0 accepts every action type.
        if (hintContext != 0
                && !appropriateContexts.contains(hintContext)) {
            return null;
        }

        // In context 3, stop hinting actions the user has already performed often enough.
        if (hintContext == 3
                && actionCounter.getActionPerformedCount(actionType) > hintDisplayThreshold) {
            return null;
        }
        // Returns null when no hint was built for this action type. The caller then skips it.
        return hintsForSupportedActions.get(actionType);
    }

    public static boolean shouldShowHintsOnSearch(Context context) {
        // Defaults to true, so hints in context 3 are on until the user turns them off.
        return context.getSharedPreferences("VoiceSearchPreferences", 0).getBoolean(
                "showHintsOnSearch", true);
    }

    public static void setShowHintsOnSearch(Context context, boolean newValue) {
        final SharedPreferences.Editor editor =
                context.getSharedPreferences("VoiceSearchPreferences", 0).edit();
        editor.putBoolean("showHintsOnSearch", newValue);
        // The preference is stored before the broadcast, so the widget sees the new setting if it
        // reads it on receipt.
        SharedPreferencesCompat.apply(editor);
        if (newValue) {
            showHintsNow(context);
        } else {
            hideHintsNow(context);
        }
    }

    public static void showHintsNow(Context context) {
        context.sendBroadcast(SHOW_HINTS_BROADCAST);
    }

    public static void hideHintsNow(Context context) {
        context.sendBroadcast(HIDE_HINTS_BROADCAST);
    }

    /**
     * Immutable hint text, optional title and icon. The two-argument constructor leaves the title
     * null.
     */
    public static class HintData {

        private final CharSequence mTitle;
        private final CharSequence mText;
        private final Drawable mIcon;

        public HintData(CharSequence text, Drawable icon) {
            this((CharSequence) null, text, icon);
        }

        public HintData(CharSequence title, CharSequence text, Drawable icon) {
            mTitle = title;
            mText = text;
            mIcon = icon;
        }

        public CharSequence getText() {
            return mText;
        }

        public CharSequence getTitle() {
            return mTitle;
        }

        public Drawable getIcon() {
            return mIcon;
        }

        @Override
        public String toString() {
            // Returns null, not "null", when there is no text.
            return mText == null ? null : mText.toString();
        }
    }
}
