package com.google.android.voicesearch.ui;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;

/**
 * This span support configurable {@link URLSpanListener} for the given
 * span.
 */
public class URLObservableSpan extends URLSpan {

  /** This listener will be notified when the URL span is clicked. */
  private URLSpanListener mListener;

  /**
   * Only the URL of the given span is copied; the listener is stored as given and called on every
   * click.
   */
  public URLObservableSpan(URLSpan o, URLSpanListener l) {
    super(o.getURL());
    mListener = l;
  }

  @Override
  public void onClick(View widget) {
    // The listener is told first, then the default URLSpan handling of the click runs.
    mListener.onClick(getURL());
    super.onClick(widget);
  }

  /**
   * Replace all the URL spans in the charSequence with the observable url span
   *
   * @param text the string to be operated upon
   * @return the replaced charSequence
   */
  public static Spanned replace(Spanned text, URLSpanListener l) {
    // Built from the plain string, so no span carries over; each one is re-attached below with its
    // original range and flags.
    SpannableStringBuilder result = new SpannableStringBuilder(text.toString());
    for (Object span : text.getSpans(0, text.length(), Object.class)) {
      if (span instanceof URLSpan) {
        result.setSpan(
            new URLObservableSpan((URLSpan) span, l),
            text.getSpanStart(span),
            text.getSpanEnd(span),
            text.getSpanFlags(span));
      } else {
        // Non-URL spans are attached as the same objects, not copies.
        result.setSpan(span,
            text.getSpanStart(span),
            text.getSpanEnd(span),
            text.getSpanFlags(span));
      }
    }
    return result;
  }

  /** The listener notification of the click event on the URLSpan. */
  public interface URLSpanListener {

    /** The method will be called after clicking on the URLSpan. */
    public void onClick(String url);
  }
}
