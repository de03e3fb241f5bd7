package com.google.android.voicesearch.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The recognition state bar: the sound level while listening, a sweeping block while working, a
 * full red bar on error, and nothing while waiting.
 */
public class IndicatorView extends View {
  private static final int WORKING = 1;
  private static final int LISTENING = 2;
  private static final int ERROR = 3;

  private final Paint mPaint = new Paint();
  private int mState = 4;
  private float mLevel;
  private long mAnimationStart;

  public IndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Speech levels run from about -2 dB (silence) to 10 dB (loud). */
  public void setRms(float rmsdB) {
    mLevel = Math.max(0f, Math.min(1f, (rmsdB + 2f) / 12f));
    postInvalidate();
  }

  /** 1 working, 2 listening, 3 error, 4 waiting. */
  public void setState(int state) {
    mState = state;
    mLevel = 0;
    postInvalidate();
  }

  public void resetAnimation() {
    mAnimationStart = SystemClock.uptimeMillis();
    postInvalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int w = getWidth();
    int h = getHeight();
    if (mState == LISTENING) {
      mPaint.setColor(0xff33aa33);
      canvas.drawRect(0, 0, w * mLevel, h, mPaint);
    } else if (mState == WORKING) {
      float x = w * ((SystemClock.uptimeMillis() - mAnimationStart) % 1000) / 1000f;
      mPaint.setColor(0xff3366cc);
      canvas.drawRect(x, 0, x + w / 5f, h, mPaint);
      postInvalidateDelayed(30);
    } else if (mState == ERROR) {
      mPaint.setColor(0xffcc3333);
      canvas.drawRect(0, 0, w, h, mPaint);
    }
  }
}
