/*
 * Stand-in for the MASF client library's Android configuration: it carries the Context.
 */
package com.google.common.android;

import android.content.Context;

import com.google.common.Config;

public class AndroidConfig extends Config {
    private final Context mContext;

    public AndroidConfig(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext()
                : context;
    }

    public Context getContext() {
        return mContext;
    }
}
