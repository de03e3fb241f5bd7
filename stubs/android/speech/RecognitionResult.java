/*
 * Stand-in for Android 1.5's hidden android.speech.RecognitionResult, which later platforms
 * dropped: one recognition result, a raw hypothesis, a web result, a contact or an action.
 */
package android.speech;

import android.os.Parcel;
import android.os.Parcelable;

public class RecognitionResult implements Parcelable {
    /** 0 raw hypothesis, 1 web result, 2 contact, 3 action. */
    public final int mResultType;
    public final String mText;
    public final String mHtml;
    public final String mUrl;
    public final int mPhoneType;
    public final boolean mCallAction;
    public final int mAction;

    private RecognitionResult(int type, String text, String html, String url, int phoneType,
            boolean callAction, int action) {
        mResultType = type;
        mText = text;
        mHtml = html;
        mUrl = url;
        mPhoneType = phoneType;
        mCallAction = callAction;
        mAction = action;
    }

    public static RecognitionResult newRawRecognitionResult(String text) {
        return new RecognitionResult(0, text, null, null, 0, false, 0);
    }

    public static RecognitionResult newWebResult(String text, String html, String url) {
        return new RecognitionResult(1, text, html, url, 0, false, 0);
    }

    public static RecognitionResult newContactResult(String name, int phoneType,
            boolean callAction) {
        return new RecognitionResult(2, name, null, null, phoneType, callAction, 0);
    }

    public static RecognitionResult newActionResult(int action, String query) {
        return new RecognitionResult(3, query, null, null, 0, false, action);
    }

    public static final Parcelable.Creator<RecognitionResult> CREATOR =
            new Parcelable.Creator<RecognitionResult>() {
                public RecognitionResult createFromParcel(Parcel in) {
                    return new RecognitionResult(in.readInt(), in.readString(), in.readString(),
                            in.readString(), in.readInt(), in.readInt() == 1, in.readInt());
                }

                public RecognitionResult[] newArray(int size) {
                    return new RecognitionResult[size];
                }
            };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mResultType);
        out.writeString(mText);
        out.writeString(mHtml);
        out.writeString(mUrl);
        out.writeInt(mPhoneType);
        out.writeInt(mCallAction ? 1 : 0);
        out.writeInt(mAction);
    }
}
