/*
 * Draws a contact as one line of text, the name in one appearance followed by the address in
 * another, in place of the text the span covers. The constructor builds one anti-aliased paint for
 * each part from style resources, and the same routine serves both drawing and measuring: draw
 * passes a real canvas, while getSize passes a null canvas and an origin of zero so the returned
 * end position equals the width. Each part is cut one character at a time, with an ellipsis added,
 * until it fits the target width given at construction.
 */
package com.google.android.voicesearch.actioneditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;
import android.text.style.TextAppearanceSpan;

import com.google.android.voicesearch.R;
import com.google.android.voicesearch.actions.Contact;

/**
 * A span used to represent a contact name and selected address in a single
 * line text view.  It gets drawn in the format:
 *
 *  "name address"
 *
 * with distinct text appearances for name and address.
 *
 * This ReplacementSpan is inherently unintelligent about the width it needs,
 * and depends on a hint target width.  It throws away excessive characters
 * and replaces them with ellipses as necessary to provide a reasonable fit.
 */
public class OneLineContactSpan extends ReplacementSpan {
    private Contact mContact;
    private TextPaint mNamePaint;
    private TextPaint mAddressPaint;
    private static final String ELLIPSIS = "\u2026";
    /**
     * Target width in pixels that the name alone, and then the name and address together, must fit
     * within.
     */
    private int mWidth;

    public OneLineContactSpan(Context context, Contact contact, int width) {
        mContact = contact;
        mWidth = width;
        TextAppearanceSpan nameSpan =
                new TextAppearanceSpan(context, R.style.contacts_list_highlight);
        mNamePaint = new TextPaint();
        mNamePaint.setAntiAlias(true);
        nameSpan.updateDrawState(mNamePaint);

        TextAppearanceSpan addressSpan =
                new TextAppearanceSpan(context, R.style.contacts_list_main);
        mAddressPaint = new TextPaint();
        mAddressPaint.setAntiAlias(true);
        addressSpan.updateDrawState(mAddressPaint);
    }

    /**
     * Adds up the advance of each character; the float total is cut down to an int, so the result
     * can be slightly below the true width.
     */
    private int getTextWidth(Paint paint, String text) {
        float[] textWidths = new float[text.length()];
        paint.getTextWidths(text, textWidths);
        float textWidth = 0f;
        for (int i = 0; i < textWidths.length; i++) {
            textWidth += textWidths[i];
        }
        return (int) textWidth;
    }

    private int drawOrMeasure(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {
        // The trailing space becomes part of the name, so it is measured and drawn in the name
        // paint and separates the two parts.
        String name = mContact.getName() + " ";
        String address = mContact.getAddress();
        float currentX = x;

        int nameLength = name.length();
        String visibleName = name.substring(0, nameLength);
        int nameWidth = getTextWidth(mNamePaint, visibleName);
        // Each pass drops one more character and appends the ellipsis, so once any trimming
        // happens the result always ends in an ellipsis; at length zero only the ellipsis is left,
        // even if it is still too wide.
        while (nameWidth > mWidth && nameLength > 0) {
            nameLength--;
            visibleName = name.substring(0, nameLength) + ELLIPSIS;
            nameWidth = getTextWidth(mNamePaint, visibleName);
        }

        if (canvas != null) {
            canvas.drawText(visibleName, currentX, y, mNamePaint);
        }
        currentX += nameWidth;

        int addressLength = address.length();
        String visibleAddress = address.substring(0, addressLength);
        int addressWidth = getTextWidth(mAddressPaint, visibleAddress);
        // The address gets only the width the name leaves. For example, with a target of 100, a
        // name 40 wide and an address 80 wide, characters are dropped until the shortened address
        // plus ellipsis is at most 60 wide.
        while (addressWidth + nameWidth > mWidth && addressLength > 0) {
            addressLength--;
            visibleAddress = address.substring(0, addressLength) + ELLIPSIS;
            addressWidth = getTextWidth(mAddressPaint, visibleAddress);
        }

        if (canvas != null) {
            canvas.drawText(visibleAddress, currentX, y, mAddressPaint);
        }
        // The return value is the x position after the address, so for a caller that passed x = 0
        // it is the total width drawn.
        currentX += addressWidth;

        return (int) currentX;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        drawOrMeasure(canvas, text, start, end, x, top, y, bottom, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The font metrics argument is not filled in, so the line height comes from the
        // surrounding text.
        return drawOrMeasure(null, text, start, end, 0, 0, 0, 0, paint);
    }

    public Contact getContact() {
        return mContact;
    }
}
