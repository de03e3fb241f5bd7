/*
 * Builds one placeholder instance of each voice action type and uses them to list every action
 * type, the subset whose isSupportedOnDevice check passes, and a hint text and icon for each
 * supported type. Both type lists are cached in static fields and filled together by
 * refreshActionTypes on first use. forceApplicationAvailabilityRefresh rebuilds them when the
 * installed applications change. The placeholder array is built only once and reused across
 * refreshes.
 */
package com.google.android.voicesearch.actions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.google.android.voicesearch.Hints;
import com.google.android.voicesearch.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container for all actions, storing both the default list of actions
 * and the actions supported on the current device.
 */
public class VoiceActionsFactory {

    private static final String TAG = "VoiceActionsFactory";

    public static final int VIRTUAL_ACTION_POST_BUZZ = -1;
    public static final int VIRTUAL_ACTION_SHOW_RAW_RESULT = -2;

    /**
     * Built once by getDummyActions; its element order fixes the order of both type lists.
     */
    private static VoiceAction[] sDummyActions;

    /**
     * Stays null until the first refresh; callers get this list instance itself, which a later
     * refresh replaces rather than mutates.
     */
    private static List<Integer> sSupportedActions = null;

    private static List<Integer> sAllActions = null;


    public static synchronized List<Integer> getAllActionTypes(Context context) {
        // One refresh fills both lists, so checking either one for null is enough.
        if (sAllActions == null) refreshActionTypes(context);
        return sAllActions;
    }

    public static List<Integer> getBasicActions() {
        List<Integer> ret = new ArrayList<Integer>();
        // A new list is built on each call, holding only type 8.
        ret.add(8);
        return ret;
    }

    public static synchronized List<Integer> getSupportedActionTypes(Context context) {
        if (sSupportedActions == null) refreshActionTypes(context);
        return sSupportedActions;
    }
    
    public static synchronized void forceApplicationAvailabilityRefresh(Context context) {
        Log.i(TAG, "Applications list changed, recalculating supported actions");
        refreshActionTypes(context);
    }

    public static Map<Integer, Hints.HintData> getHintsForSupportedActions(Context context,
            String prefix, boolean useLongHints) {
        // Only types found in the supported list get an entry, and the map is keyed by type, so
        // two actions with the same type would keep only the later one's hint.
        VoiceAction[] actions = getDummyActions(context);
        List<Integer> supportedActions = getSupportedActionTypes(context);

        Map<Integer, Hints.HintData> ret = new HashMap<Integer, Hints.HintData>();
        for (int i = 0; i < actions.length; i++) {
            Integer type = actions[i].getType();
            if (supportedActions.contains(type)) {
                ret.put(type, getHintData(context, prefix, actions[i], useLongHints));
            }
        }
        return ret;
    }

    // Lazily builds one placeholder instance of each action type.
    private static VoiceAction[] getDummyActions(Context context) {
        if (sDummyActions != null) return sDummyActions;

        // The note-to-self action wraps the same e-mail action instance.
        SendEmailAction sendEmailAction = new SendEmailAction(
                context, new ContactsValue(), new ContactsValue(), new ContactsValue(), 
                new TextValue(""), new TextValue(""), false);

        VoiceAction[] actions = new VoiceAction[] {
           new CallContactAction(context, "", 0, "", null, false),
           new CallNumberAction(context, "", false),
           new CallBusinessAction(context, "", "", "", false),
           new DirectionsToAction(context, "", false),
           new MapOfAction(context, "", false),
           new NavigateToAction(context, "", false),
           new DisplayContactAction(context, 
                   Uri.parse("content://contacts/people"), null, "", false),
           new PostBuzzAction(context, false),
           new ShowWebResultAction(context, "", "", "", false),
           sendEmailAction,
           new SendSmsAction(context, new ContactsValue(), new TextValue(""), false),
           new NoteToSelfAction(context, sendEmailAction, null, false),
           new SetAlarmAction(context, 0, new TextValue(""), false),
           new GoToAction(context, "Google", "www.google.com", "http://www.google.com", false),
           new ListenToAction(context, "", false)
         };

        return (sDummyActions = actions);
    }

    private static Hints.HintData getHintData(
            Context context, String prefix, VoiceAction action, boolean useLongHints) {
        CharSequence hint = null;

        // The long hint is looked up only when requested.
        if (useLongHints) {
            hint = StringUtils.getText(context, prefix, "_long_hint_", action.getPrefix(), null);
        }

        // If no long hint was requested or found, the short hint is used instead; the returned
        // hint can still be null if that lookup also returns null.
        if (hint == null) {
            hint = StringUtils.getText(context, prefix, "_hint_", action.getPrefix(), null);
        }

        // The icon comes from the resource id that the action reports through getQsbIcon.
        Drawable icon = context.getResources().getDrawable(action.getQsbIcon());

        return new Hints.HintData(hint, icon);
    }

    private synchronized static void refreshActionTypes(Context context) {
        // Fresh lists are assigned rather than cleared, so lists already handed to callers keep
        // their old contents.
        sAllActions = new ArrayList<Integer>();
        sSupportedActions = new ArrayList<Integer>();

        VoiceAction[] actions = getDummyActions(context);
        for (VoiceAction action : actions) {
            sAllActions.add(action.getType());
            // An action whose isSupportedOnDevice returns false still has its type in sAllActions
            // but is left out of sSupportedActions.
            if (action.isSupportedOnDevice(context)) {
                sSupportedActions.add(action.getType());
            }
        }
    }
}
