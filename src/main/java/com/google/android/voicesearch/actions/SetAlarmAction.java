/*
 * Builds an alarm-setting voice action whose time and label slots are delivered in one of two
 * ways. setUp registers the slots and records whether the installed clock package has versionCode
 * DEPRECATED_CLOCK_VERSION, in a static flag shared by all instances. When it does, the action
 * supplies ContentValues for CLOCK_URI and a completion toast, and the intent methods return null.
 * Otherwise it supplies an ACTION_SET_ALARM intent with hour, minute and message extras. The
 * shortcut methods branch on the same flag.
 */
package com.google.android.voicesearch.actions;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import com.google.android.voicesearch.R;
import com.google.android.voicesearch.StringUtils;
import com.google.android.voicesearch.VoiceSearchApplication;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Sets an alarm on the system clock.
 */
public class SetAlarmAction extends MultislotVoiceAction {

    private static final String STRING_RESOURCE_PREFIX = "set_alarm";

    /*
     * Preinstalled Google Clock.
     */
    private static final String CLOCK_PACKAGE = "com.google.android.deskclock";
    private static final String CLOCK_ACTIVITY = "com.android.deskclock.AlarmClock";

    // used when the deprecated clock version is installed
    private static final String CLOCK_AUTHORITY = "com.google.android.deskclock.alarmprovider";
    private static final String CLOCK_PATH = "add";
    private static final String CLOCK_QUERY_PARAM_HOUR = "hour";
    private static final String CLOCK_QUERY_PARAM_MINUTES = "minutes";
    private static final String CLOCK_QUERY_PARAM_LABEL = "message";
    private static final Uri CLOCK_URI;
    static {
        CLOCK_URI = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(CLOCK_AUTHORITY)
                .path(CLOCK_PATH)
                .build();
    }
    private static final int DEPRECATED_CLOCK_VERSION = 201;
    /**
     * Static, so the most recent setUp's check decides the delivery path for every instance; it is
     * rewritten each time an action is constructed.
     */
    private static boolean sDeprecatedClockInstalled = false;

    // used otherwise
    private static final String ACTION_SET_ALARM = "android.intent.action.SET_ALARM";
    private static final String EXTRA_MESSAGE = "android.intent.extra.alarm.MESSAGE";
    private static final String EXTRA_HOUR = "android.intent.extra.alarm.HOUR";
    private static final String EXTRA_MINUTES = "android.intent.extra.alarm.MINUTES";

    /**
     * Slot name for the alarm time, used by setUp and every getter that reads the time back.
     */
    public static final String SET_ALARM_TIME = "time";

    public static final Parcelable.Creator<SetAlarmAction> CREATOR = new Parcelable.Creator<SetAlarmAction>() {

        @Override
        public SetAlarmAction createFromParcel(Parcel source) {
            return new SetAlarmAction(source);
        }

        @Override
        public SetAlarmAction[] newArray(int size) {
            return new SetAlarmAction[size];
        }
    };

    /**
     * Adds minuteAlarmTime to the current time and keeps only the hour and minute, dropping the
     * date. Example: at 23:50 with 20 minutes, the calendar rolls to 00:10 the next day, so hour 0
     * and minute 10 are stored.
     */
    public SetAlarmAction(Context context, int minuteAlarmTime, TextValue label, boolean confirm) {
        super(context, 15, null, STRING_RESOURCE_PREFIX, false,
                confirm);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, minuteAlarmTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        setUp(context, hour, minute, label);
    }

    /**
     * Hour and minute pass straight through to setUp with no range check.
     */
    public SetAlarmAction(Context context, int hour, int minute, TextValue label,
            boolean confirm) {
        super(context, 15, null, STRING_RESOURCE_PREFIX, false,
                confirm);

        setUp(context, hour, minute, label);
    }

    private SetAlarmAction(Parcel source) {
        super(source);
    }

    /**
     * Writes nothing beyond the superclass state, matching the Parcel constructor. The static
     * clock flag is not parceled, so a recreated action uses whatever the flag currently holds.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Shared by both public constructors: it adds time as the primary slot and label as an
     * additional one, stores both values, then refreshes the clock check.
     */
    private void setUp(Context context, int hour, int minute, TextValue label) {
        String lang = VoiceSearchApplication.getContainer(context).getLanguagePrefManager()
                .getLanguageSetting();
        String timeString = StringUtils.getText(
                context, lang, "_slot_", getPrefix(), SET_ALARM_TIME).toString();
        String labelString = StringUtils.getText(
                context, lang, "_slot_", getPrefix(), "label").toString();
        addPrimarySlot(
                new SlotSpec(SET_ALARM_TIME,
                        timeString,
                        4,
                        0,
                        false));
        addAdditionalSlot(
                new SlotSpec("label",
                        labelString, 2,
                        1,
                        false));

        setSlotValue(SET_ALARM_TIME, new TimeValue(hour, minute));
        setSlotValue("label", label);

        determineDeprecatedClockInstalled(context);
    }

    /**
     * Only an exact versionCode match counts. Example: 201 gives true, while 202, 200 or a missing
     * package (NameNotFoundException) falls through to false.
     */
    private static void determineDeprecatedClockInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            if (pm.getPackageInfo(CLOCK_PACKAGE, 0).versionCode == DEPRECATED_CLOCK_VERSION) {
                sDeprecatedClockInstalled = true;
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        sDeprecatedClockInstalled = false;
    }

    @Override
    public int getCountdownIcon() {
        return R.drawable.action_alarm;
    }

    @Override
    public int getListIcon() {
        return R.drawable.action_alarm_disambig;
    }

    @Override
    public int getQsbIcon() {
        return R.drawable.action_alarm_qsb;
    }

    @Override
    public String getListTitleHtml(Context context) {
        // Each part is appended only when its text is non-blank. A set time with a blank label
        // gives the bold action string, " - " and the time, with no trailing separator.
        StringBuilder sb = new StringBuilder("<b>");
        sb.append(getActionString());
        sb.append("</b>");
        TimeValue time = (TimeValue) getSlotValue(SET_ALARM_TIME);
        String timeText = time == null ? null : time.asString(context);
        if (timeText != null && timeText.trim().length() > 0) {
            sb.append(" - ");
            sb.append(timeText);
        }
        TextValue label = (TextValue) getSlotValue("label");
        String labelText = label == null ? null : label.getText();
        if (labelText != null && labelText.trim().length() > 0) {
            sb.append(" - ");
            sb.append(labelText);
        }
        return sb.toString();
    }

    @Override
    public String getShortcutTitleHtml(Context context) {
        // Shortcut titles leave out the time and label by passing null.
        return buildListTitle(null);
    }

    @Override
    public boolean isSupportedOnDevice(Context context) {
        // With the legacy clock present, support is reported without consulting the superclass
        // check.
        if (sDeprecatedClockInstalled) {
            return true;
        }

        return super.isSupportedOnDevice(context);
    }

    @Override
    public Uri getContentUri() {
        // Non-null only on the legacy path, paired with getContentValues; both return null
        // otherwise.
        return sDeprecatedClockInstalled ? CLOCK_URI : null;
    }

    @Override
    public ContentValues getContentValues() {
        if (!sDeprecatedClockInstalled) {
            return null;
        }

        TimeValue timeValue = (TimeValue) getSlotValue(SET_ALARM_TIME);
        TextValue label = (TextValue) getSlotValue("label");
        ContentValues values = new ContentValues();

        // The keys hour, minutes and message carry the time slot's hour of day, its minute and the
        // label text.
        values.put(CLOCK_QUERY_PARAM_HOUR, timeValue.getHourOfDay());
        values.put(CLOCK_QUERY_PARAM_MINUTES, timeValue.getMinute());
        values.put(CLOCK_QUERY_PARAM_LABEL, label.getText());

        return values;
    }

    @Override
    public Toast getCompletionToast(Context context) {
        // A toast is produced only on the legacy content path; the intent path returns null.
        if (!sDeprecatedClockInstalled) {
            return null;
        }

        return Toast.makeText(context, R.string.setting_alarm, Toast.LENGTH_SHORT);
    }

    @Override
    public String getIntentAction() {
        // Null on the legacy path, where getContentUri supplies the target instead.
        return sDeprecatedClockInstalled ? null : ACTION_SET_ALARM;
    }

    @Override
    public Bundle getIntentExtras(Context context, ArrayList<VoiceAction> actionList) {
        if (sDeprecatedClockInstalled) {
            return null;
        }

        // Mirror of getContentValues for the intent path, using the alarm extra keys with the same
        // three values.
        TimeValue timeValue = (TimeValue) getSlotValue(SET_ALARM_TIME);
        TextValue label = (TextValue) getSlotValue("label");
        Bundle bundle = new Bundle();

        bundle.putInt(EXTRA_HOUR, timeValue.getHourOfDay());
        bundle.putInt(EXTRA_MINUTES, timeValue.getMinute());
        bundle.putString(EXTRA_MESSAGE, label.getText());

        return bundle;
    }

    @Override
    public Uri getIntentData(Context context) {
        return null;
    }

    @Override
    public ComponentName getShortcutIntentComponent() {
        // On the legacy path the shortcut names the clock's AlarmClock activity explicitly with
        // ACTION_MAIN. Otherwise no component is given and the shortcut uses ACTION_SET_ALARM.
        return sDeprecatedClockInstalled ? new ComponentName(CLOCK_PACKAGE, CLOCK_ACTIVITY)
                : null;
    }

    @Override
    public String getShortcutIntentAction() {
        return sDeprecatedClockInstalled ? Intent.ACTION_MAIN : ACTION_SET_ALARM;
    }

    @Override
    public String getUnsupportedActionDialogMessage(Context context) {
        return context.getString(R.string.unsupported_action_dialog_message_set_alarm);
    }

    @Override
    public String getUnsupportedActionDialogMarketUrl(Context context) {
        return StringUtils.getStringResourceOrGservicesOverride(
                context, R.string.unsupported_action_market_url_set_alarm);
    }
}
