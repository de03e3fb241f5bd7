package com.google.android.voicesearch.speechservice;

/**
 * Constants used in the multi-slot action handling.
 */
public class MultislotActionConstants {

    /** For search and action intent. */
    public static final String GENERAL_FROM = "from";
    /** For send sms intent. */
    public static final String SEND_SMS_TO = "to";
    /** For send sms intent. */
    public static final String SEND_SMS_MESSAGE = "message";
    /** For send email intent. */
    public static final String SEND_EMAIL_TO = "to";
    /** For send email intent. */
    public static final String SEND_EMAIL_SUBJECT = "subject";
    /** For send email intent. */
    public static final String SEND_EMAIL_MESSAGE = "message";
    /** For send email intent. */
    public static final String SEND_EMAIL_CC = "cc";
    /** For send email intent. */
    public static final String SEND_EMAIL_BCC = "bcc";
    /** For set alarm intent. */
    public static final String SET_ALARM_HOUR = "hour";
    /** For set alarm intent. */
    public static final String SET_ALARM_MINUTES = "minutes";
    /** For set alarm intent. */
    public static final String SET_ALARM_MINUTES_FROM_NOW = "minutes_from_now";
    /** For set alarm intent. */
    public static final String SET_ALARM_LABEL = "label";
}
