/*
 * Builds the voice search panel from an inflated layout and switches its views between waiting,
 * listening, working and error states. Each state resets the divider color, the indicator state
 * and which buttons are visible. The constructor wires every button to the optional Listener and
 * leaves the panel in the waiting state. Callers then drive the panel through the show methods and
 * feed audio levels through updateAudioLevel. showWave draws sample amplitudes into a bitmap as
 * alternating bars and caches it, so a later empty buffer can redisplay the last wave.
 */
package com.google.android.voicesearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.voicesearch.ui.IndicatorView;

import java.nio.ShortBuffer;

/**
 * The RecognitionDialog is the content in the dialog that shows the voice
 * search user interface.
 */
public class RecognitionDialog extends LinearLayout {

    private TextView mText;
    private TextView mLanguageText;
    private ImageView mLogo;
    private ImageView mImage;
    private Button mCancelButton;
    private Button mTryAgainButton;
    private Button mHelpButton;
    private ImageButton mSettingsButton;
    private Listener mListener;
    private IndicatorView mIndicator;
    private View mDivider;
    /**
     * Read only by showListening, so a change takes effect the next time the listening state is
     * shown.
     */
    private boolean mShowHelpButton = true;
    private Button mHelpHintButton;
    /**
     * Read only by showListening, where the hint appears only when both this flag and
     * mShowHelpButton are true.
     */
    private boolean mShowHelpHintBubble = false;
    /**
     * Bitmap from the last wave drawn, which showWave reuses when it receives an empty buffer.
     */
    private Bitmap mLastWave;
    private Drawable mError;
    /**
     * Set true only by showError and cleared by the listening, working and waiting states
     * (showWave leaves it alone); exposed through isError.
     */
    private boolean mIsError = false;
    /**
     * When true, showListening keeps the caller's header text instead of writing the speak-now
     * prompt.
     */
    private boolean mHasBranding = false;

    /**
     * Receives events from a RecognitionDialog.
     */
    public interface Listener {
        void onCancel();
        void onHelp(boolean helpHintShowing);
        void onTryAgain();
        void onSettings();
    }

    /**
     * Sets whether the help button should be displayed.
     */
    public void setShowHelpButton(boolean show) {
        mShowHelpButton = show;
    }

    /**
     * Sets whether the help hint bubble should be displayed.
     *
     * @param show whether to show the help hint
     */
    public void setShowHelpHintBubble(boolean show) {
        mShowHelpHintBubble = show;
    }

    /**
     * Sets the branding text. Pass null to use a default text.
     */
    public void setBrandingText(String brandingText) {
        // Passing null clears the flag, so showListening writes its own prompt again.
        mHasBranding = (brandingText != null);
        mText.setText(brandingText);
    }

    public void setLanguageText(String languageText) {
        mLanguageText.setText(languageText);
    }

    /**
     * Constructs a RecognitionDialog object.
     *
     * @param context the context to use
     * @param attrs set of attributes for view creation.
     */
    public RecognitionDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true for attachToRoot makes the inflated views children of this layout, which
        // the findViewById calls below rely on.
        layoutInflater.inflate(R.layout.recognition_dialog, this, true);
        mText = (TextView) findViewById(R.id.text);
        mImage = (ImageView) findViewById(R.id.image);
        mIndicator = (IndicatorView) findViewById(R.id.indicator);
        mLogo = (ImageView) findViewById(R.id.logo);
        mLanguageText = (TextView) findViewById(R.id.language);
        mTryAgainButton = (Button) findViewById(R.id.try_again);
        mCancelButton = (Button) findViewById(R.id.cancel);
        mHelpButton = (Button) findViewById(R.id.help);
        mSettingsButton = (ImageButton) findViewById(R.id.settings);
        mDivider = findViewById(R.id.divider);
        // Created in code rather than looked up in the layout; the show methods still toggle its
        // visibility and the help button reads it.
        mHelpHintButton = new Button(context);
        mTryAgainButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) mListener.onTryAgain();
            }
        });
        mCancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) mListener.onCancel();
            }
        });
        mHelpButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Tells the listener whether the hint button is currently shown, so it can tell a
                // help press with the hint visible from one without it.
                if (mListener != null) mListener
                        .onHelp(mHelpHintButton.isShown());
            }
        });
        mHelpHintButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A tap on the hint itself always reports the hint as showing.
                if (mListener != null) mListener.onHelp(true);
            }
        });
        mSettingsButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) mListener.onSettings();
            }
        });
        // Needed so that the requestFocus calls in showListening and showError can take focus in
        // touch mode.
        mText.setFocusableInTouchMode(true);

        mError = context.getResources().getDrawable(R.drawable.ic_error);
        // Every new panel starts in the waiting state.
        showWaiting();
    }

    /**
     * Update the voice meter and recording indicator.
     */
    public void updateAudioLevel(float rmsdB) {
        mIndicator.setRms(rmsdB);
    }

    /**
     * Show RecognitionDialog listening state.
     *
     */
    public void showListening() {
        mIsError = false;
        setVisibility(VISIBLE);
        // Writes only the default prompt, so a branded header set through setBrandingText
        // survives.
        if (!mHasBranding) {
          setHeaderText(R.string.speakNow);
        }
        mImage.setImageResource(R.drawable.ct_img_mic_bg);
        mImage.setVisibility(VISIBLE);
        mDivider.setBackgroundColor(getResources().getColor(R.color.vs_branding_d));
        mIndicator.setState(2);
        mIndicator.resetAnimation();
        mTryAgainButton.setVisibility(View.GONE);
        mHelpButton.setVisibility(mShowHelpButton ? View.VISIBLE : View.GONE);
        // The hint needs both flags, so hiding the help button also hides the hint.
        mHelpHintButton.setVisibility((mShowHelpButton && mShowHelpHintBubble) ? View.VISIBLE
                : View.GONE);
        mLogo.setVisibility(View.VISIBLE);
        mLanguageText.setVisibility(View.VISIBLE);
        // Guards the focus request below, which needs touch-mode focusability.
        if (!mText.isFocusableInTouchMode()) {
            Log.e("RecognitionDialog", "text must be focusable in touch mode.");
        }
        mText.requestFocus();
    }

    /**
     * Show RecognitionDialog working state.
     */
    public void showWorking() {
        mIsError = false;
        mDivider.setBackgroundColor(getResources().getColor(R.color.vs_branding_c));
        mIndicator.setState(1);
        mIndicator.resetAnimation();
        setHeaderText(R.string.working);
        mTryAgainButton.setVisibility(View.GONE);
        mHelpButton.setVisibility(View.GONE);
        mHelpHintButton.setVisibility(View.GONE);
        mLogo.setVisibility(View.GONE);
        mImage.setVisibility(View.GONE);
        mLanguageText.setVisibility(View.GONE);
    }

    /**
     * Show RecognitionDialog waiting state.
     */
    public void showWaiting() {
        mIsError = false;
        mDivider.setBackgroundColor(getResources().getColor(R.color.vs_branding_b));
        mIndicator.setState(4);
        mIndicator.resetAnimation();
        // Clears the header, including any branding text, and leaves the hint button and the
        // panel's own visibility as they were.
        mText.setText("");
        mTryAgainButton.setVisibility(View.GONE);
        mHelpButton.setVisibility(View.GONE);
        mLogo.setVisibility(View.GONE);
        mImage.setVisibility(View.GONE);
        mLanguageText.setVisibility(View.GONE);
    }

    public void setHeaderText(int id) {
      mText.setText(id);
    }

    /**
     * Show RecognitionDialog error message.
     *
     * @param message the error message
     */
    public void showError(int message, boolean retryable) {
        mIsError = true;
        setVisibility(VISIBLE);
        // The message is a string resource id and goes straight into the header.
        setHeaderText(message);
        mText.requestFocus();
        mDivider.setBackgroundColor(getResources().getColor(R.color.vs_error_text));
        mImage.setImageDrawable(mError);
        mImage.setVisibility(View.VISIBLE);
        mIndicator.setState(3);
        mTryAgainButton.setVisibility(View.VISIBLE);
        // Both labels fire the same onTryAgain callback; only the text differs.
        if (retryable) {
            mTryAgainButton.setText(R.string.tryAgain);
        } else {
            mTryAgainButton.setText(R.string.ok);
        }
        mHelpButton.setVisibility(View.GONE);
        mHelpHintButton.setVisibility(View.GONE);
        mLogo.setVisibility(View.GONE);
        mLanguageText.setVisibility(View.GONE);
    }

    /**
     * Show a rendered waveform.
     *
     * @param waveBuffer a ShortBuffer containing the waveform.
     * @param unfilteredLength length of unfiltered audio.
     * @param length length of filtered audio (0 if the same as unfiltered).
     */
    public void showWave(ShortBuffer waveBuffer, int unfilteredLength, int length) {
        mIndicator.setState(1);
        mIndicator.resetAnimation();
        mImage.setVisibility(View.VISIBLE);
        // An empty buffer redisplays the cached bitmap; otherwise a new bitmap is drawn.
        if (waveBuffer.remaining() == 0 && mLastWave != null) {
            mImage.setImageBitmap(mLastWave);
        } else {
            int maxHeight = getResources().getDimensionPixelSize(R.dimen.bar_graph_height);
            // The size comes from the parent, so nothing is drawn until layout has given it a
            // nonzero width and height; the height is capped by the bar graph dimension.
            int w = ((View) mImage.getParent()).getWidth();
            int h = Math.min(maxHeight, ((View) mImage.getParent()).getHeight());
            if (w > 0 && h > 0) {
                final Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                final Canvas c = new Canvas(b);
                final Paint paint = new Paint();
                paint.setColor(0xffffffff);
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAlpha(80);
                final PathEffect effect = new CornerPathEffect(3);
                paint.setPathEffect(effect);
                // endFrame of 0 means no end
                final int numSamples = waveBuffer.remaining();
                // A length of 0 uses every remaining sample; otherwise the end is capped by the
                // buffer size.
                final int endFrame = length == 0 ? numSamples : Math.min(length, numSamples);
                // Starts 2000 samples before the unfiltered end, never below 0. Example:
                // unfilteredLength 5000 gives beginFrame 3000; with length 0 and 8000 samples,
                // endFrame is 8000, count is 25 bars, and a 500 pixel width gives usps 20.
                final int beginFrame =
                        (unfilteredLength - 2000) < 0 ? 0 : (unfilteredLength - 2000);
                // number of samples per wave pixel
                final int numPixWave = 200;
                // The pixel width of each bar, found by splitting the bitmap width evenly across
                // the bar count.
                final float usps = 1.0f * w / ((endFrame - beginFrame) / numPixWave);
                final int centerline = h / 2;
                final Path p = new Path();
                // Moves the origin to the vertical middle, so negative y values draw above the
                // centerline and positive ones below.
                c.translate(0, centerline);
                float x = 0;
                p.moveTo(x, 0);
                // Bars are clamped 10 pixels short of the top and bottom edges.
                final int mid = centerline - 10;
                final int count = (endFrame - beginFrame) / numPixWave;
                for (int i = 0; i < count; i++) {
                    final int avabs = getAverageAbs(waveBuffer, beginFrame, i, numPixWave);
                    // Even bars go up and odd bars go down, so the path zigzags across the
                    // centerline.
                    final int sign = (i & 1) == 0 ? -1 : 1;
                    final float y = sign * Math.min(mid, avabs * h * 0.00015258789f);
                    // Each bar is a flat segment at height y and usps wide, joined to the next bar
                    // by a vertical step.
                    p.lineTo(x, y);
                    x += usps;
                    p.lineTo(x, y);
                }
                // Wide bars get a fixed 2 pixel stroke; narrower bars get their width minus 0.05,
                // truncated, so usps 3 gives 2 and usps 1 gives 0.
                if (usps > 4) {
                    paint.setStrokeWidth(2);
                } else {
                    paint.setStrokeWidth(Math.max(0, (int) (usps - 0.05)));
                }
                c.drawPath(p, paint);
                // Cached so a later call with an empty buffer can show it again.
                mLastWave = b;
                mImage.setImageBitmap(b);
            }
        }
    }

    /**
     * Gets the average absolute amplitude of the given array.
     *
     * @param a array to iterate through.
     * @param offset offset to skip.
     * @param i array index.
     * @param npw how many samples per wave.
     */
    private static int getAverageAbs(ShortBuffer a, int offset, int i, int npw) {
        // Example: offset 3000, i 2 and npw 200 read samples 3400 to 3599, cut off before limit()
        // - 1. The reads use absolute indexes, so the buffer's position does not shift the window.
        final int start = offset + (i * npw);
        final int end = Math.min(start + npw, a.limit() - 1);
        int total = 0;
        for (int x = start; x < end; x++) {
            total += Math.abs(a.get(x));
        }
        // Divides by npw even when the window was cut short by the limit.
        return total / npw;
    }

    public boolean isError() {
        return mIsError;
    }

    public void hide() {
        // INVISIBLE keeps the panel's space in the layout, unlike GONE.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the listener for the recognition dialog.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }
}
