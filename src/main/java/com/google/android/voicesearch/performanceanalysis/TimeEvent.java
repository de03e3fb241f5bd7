/*
 * Records one labelled time span: the start is taken when the object is built, the end when
 * setEndTimeToCurrentTime is called, and the duration and formatted strings are worked out from
 * those two Dates. Until the end is set, the end string is null and the duration is -1.
 */
package com.google.android.voicesearch.performanceanalysis;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeEvent {
    private Date mStart;
    private Date mEnd;
    private String mDescription;
    private boolean mIsInSnippet;
    
    /**
     * One static formatter is shared by every instance; SS prints milliseconds, with at least two
     * digits.
     */
    public static final SimpleDateFormat FORMATTER = new SimpleDateFormat(
            "dd MMM yyyy HH:mm:ss.SS");
    
    public TimeEvent(String description, boolean isInSnippet) {
        mStart = new Date();
        mDescription = description;
        mIsInSnippet = isInSnippet;
        
    }

    public void setEndTimeToCurrentTime() {
        mEnd = new Date();
    }
    
    public void setDescription(String description) {
        mDescription = description;
    }
    public Date getStartTime() {
        return mStart;
    }
    
    public String getStartTimeString(){
        return mStart == null ? null : FORMATTER.format(mStart);
    }
    
    public Date getEndTime() {
        return mEnd;
    }
    
    public String getDescription() {
        return mDescription;
    }

    public String getEndTimeString(){
        return mEnd == null ? null : FORMATTER.format(mEnd);
    }

    /**
     * Example: a start at 1000 ms and an end at 1250 ms give 250; with no end set yet the result
     * is -1.
     */
    public long getDurationMillis() {
        return (mEnd != null && mStart != null) ?
                mEnd.getTime() - mStart.getTime() : -1;
    }

    public boolean isInSnippet() {
        return mIsInSnippet;
    }
    
    @Override
    public String toString() {
        // The start is set in the constructor, so only the duration part can show the -1 "not
        // finished" value.
        return getStartTimeString() + " (total " + getDurationMillis() + "ms)," +
            getDescription();
    }
}
