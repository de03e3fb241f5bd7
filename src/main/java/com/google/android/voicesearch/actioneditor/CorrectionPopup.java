/*
 * A popup built on ArrowPopup that offers a list of alternate texts plus edit, delete and mic
 * buttons, and reports each user choice to one Listener. Tapping a list item dismisses the popup
 * even with no listener set, while each button dismisses it only when a listener is present.
 * Hiding buttons re-derives the content's minimum width from how many stay visible.
 * createAlternatesPopup trims the alternates and attaches an adapter. When none remain, it
 * collapses the popup to its buttons. With a hardware keyboard exposed, the edit button is hidden
 * at construction.
 */
package com.google.android.voicesearch.actioneditor;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.google.android.voicesearch.R;

public class CorrectionPopup extends ArrowPopup {
    /**
     * Used by trimAlternates only when the caller passes a negative limit.
     */
    private static final int MAX_ALTERNATES = 3;

    private ColumnListView mList;
    private LinearLayout mButtons;
    private ImageButton mEditButton;
    private ImageButton mDeleteButton;
    private ImageButton mMicButton;

    /**
     * Every callback receives the popup itself, so one listener can tell apart several popups.
     */
    interface Listener {
        /**
         * Called when the user taps an item in the list.
         */
        void onItemSelected(CorrectionPopup correctionPopup, int index);

        /**
         * Called when the user taps the edit button.
         */
        void onEditClick(CorrectionPopup correctionPopup);

        /**
         * Called when the user taps the delete button.
         */
        void onDeleteClick(CorrectionPopup correctionPopup);

        /**
         * Called when the user taps the mic button.
         */
        void onMicClick(CorrectionPopup correctionPopup);

        /**
         * Called if the popup is dismissed without the user selecting one of
         * the correction item (for example due to pressing back on a hard
         * keyboard).
         */
        void onCancel(CorrectionPopup correctionPopup);
    }

    /**
     * When null, button taps do nothing and cancel notifies no one, but list taps still dismiss
     * the popup.
     */
    private Listener mListener;

    public CorrectionPopup(Context c) {
        this(c, null);
    }

    public CorrectionPopup(Context c, AttributeSet a) {
        // The layout is inflated with attachToRoot true, so its views become children of this
        // popup and the findViewById calls below can find them.
        super(c, a);
        ((LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.correction_popup, this, true);
        mList = (ColumnListView) findViewById(R.id.correction_list);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onItemSelected(CorrectionPopup.this, position);
                }
                dismiss();
            }
        });
        mButtons = (LinearLayout) findViewById(R.id.correction_buttons);

        mEditButton = (ImageButton) findViewById(R.id.correction_edit_button);
        mEditButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onEditClick(CorrectionPopup.this);
                    dismiss();
                }
            }
        });

        mDeleteButton = (ImageButton) findViewById(R.id.correction_delete_button);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteClick(CorrectionPopup.this);
                    dismiss();
                }
            }
        });

        mMicButton = (ImageButton) findViewById(R.id.correction_mic_button);
        mMicButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onMicClick(CorrectionPopup.this);
                    dismiss();
                }
            }
        });

        // Hides the edit button when the configuration reports the hardware keyboard as not
        // hidden, which also recomputes the minimum width.
        if (isHardKeyboardAvailable()) {
            disableKeyboard();
        }

        setFilterDpad(true);
        setTypingCancels(true);
    }

    private boolean isHardKeyboardAvailable() {
        return getContext().getResources().getConfiguration().hardKeyboardHidden ==
                Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    /**
     * The base cancel runs before the listener is told, so onCancel sees the popup already
     * cancelled.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (mListener != null) {
            mListener.onCancel(this);
        }
    }

    /**
     * Buttons that are GONE or INVISIBLE are not counted. For example, with delete hidden and edit
     * and mic visible, the count is 2 and the two-button width dimension is applied. Zero visible
     * buttons uses the one-button width.
     */
    public void updateMinimumWidth() {
        int visibleButtons = 0;
        if (mDeleteButton.getVisibility() == View.VISIBLE) visibleButtons++;
        if (mEditButton.getVisibility() == View.VISIBLE) visibleButtons++;
        if (mMicButton.getVisibility() == View.VISIBLE) visibleButtons++;

        LinearLayout content = (LinearLayout) findViewById(R.id.correction_content);

        if (visibleButtons <= 1) {
            content.setMinimumWidth(getContext().getResources().getDimensionPixelSize(
                    R.dimen.correction_popup_width_1buttons));
        } else if (visibleButtons == 2) {
            content.setMinimumWidth(getContext().getResources().getDimensionPixelSize(
                    R.dimen.correction_popup_width_2buttons));
        } else {
            content.setMinimumWidth(getContext().getResources().getDimensionPixelSize(
                    R.dimen.correction_popup_width_3buttons));
        }
    }

    public void disableDelete() {
        mDeleteButton.setVisibility(View.GONE);
        updateMinimumWidth();
    }

    public void disableKeyboard() {
        mEditButton.setVisibility(View.GONE);
        updateMinimumWidth();
    }

    /**
     * Only the list and the shared button background change; edit and mic get left- and
     * right-curved backgrounds so they form the ends of the row, and the minimum width is not
     * recomputed.
     */
    public void disableList() {
        // Remove the common background
        mButtons.setBackgroundDrawable(null);

        mList.setVisibility(View.GONE);
        mEditButton.setBackgroundResource(R.drawable.btn_popup_left_curved);
        mMicButton.setBackgroundResource(R.drawable.btn_popup_right_curved);
    }

    public ListAdapter getAdapter() {
        return mList.getAdapter();
    }

    /**
     * A null adapter hides the list; a later non-null adapter is set on the list but does not make
     * it visible again.
     */
    public void setAdapter(ListAdapter adapter) {
        if (adapter == null) {
            disableList();
        } else {
            mList.setAdapter(adapter);
        }
    }

    public void setListener(Listener l) {
        mListener = l;
    }

    /**
     * Returns a new array with the first entries. For example, 5 alternates with limit -1 give 3,
     * with limit 2 give 2, and with limit 0 give an empty array, which createAlternatesPopup
     * treats as having no list.
     */
    private static CharSequence[] trimAlternates(CharSequence[] alternates, int maxAlternates) {
        if (maxAlternates < 0) {
            maxAlternates = MAX_ALTERNATES;
        }
        int length = Math.min(maxAlternates, alternates.length);
        CharSequence[] shortAlternates = new CharSequence[length];
        System.arraycopy(alternates, 0, shortAlternates, 0, length);
        return shortAlternates;
    }

    public static CorrectionPopup createAlternatesPopup(Context context,
            CharSequence[] alternates, boolean multiline, int maxAlternates) {
        CorrectionPopup popup = new CorrectionPopup(context);
        alternates = trimAlternates(alternates, maxAlternates);
        if (alternates.length == 0) {
            popup.setAdapter(null);
        } else {
            // Both layouts bind each alternate into the R.id.correction_item view; multiline only
            // selects the item layout.
            popup.setAdapter(multiline
                ? new ArrayAdapter<CharSequence>(
                    context, R.layout.correction_list_multiline_item, R.id.correction_item,
                    alternates)
                : new ArrayAdapter<CharSequence>(
                    context, R.layout.correction_list_singleline_item, R.id.correction_item,
                    alternates));
        }
        return popup;
    }
}
