/*
 * Shows a dialog listing the candidate voice actions for a spoken query, so the user can pick one,
 * ask for help, cancel or speak again. Each button and list row reports to one Listener, and only
 * while a listener is set. update() copies the incoming results and drops repeated results of a
 * few listed types. It then hands them to ResultsAdapter, which notifies its registered observers
 * so the ListView redraws. Height, help-button visibility and top margin can be set before or
 * after onCreate; values set early are stored and applied when the views exist.
 */
package com.google.android.voicesearch;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.voicesearch.actions.VoiceAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This dialog allows the user to choose from the list of possible actions.
 */
public class DisambigDialog extends Dialog {

    /**
     * Receives the user's choices; every callback is skipped while no listener is set.
     */
    public static interface Listener {

        /**
         * position indexes the filtered list shown by the adapter, not the list passed to
         * update().
         */
        public void onActionSelected(int position);

        public void onHelp();

        public void onCancel();

        public void onSpeakAgain();
    }

    /**
     * Implements ListAdapter directly, so it keeps its own observer list and calls those observers
     * itself when results change.
     */
    private static class ResultsAdapter implements ListAdapter {
        private ArrayList<VoiceAction> mResults;

        private Context mContext;

        private ArrayList<DataSetObserver> mDataSetObservers;

        /**
         * Row view that inflates list_item into itself and can be rebound to another action when
         * the ListView recycles it.
         */
        private static class ResultView extends LinearLayout {
            private TextView mSubtitle;

            private TextView mTitle;

            private ImageView mIcon;

            public ResultView(Context context, VoiceAction action) {
                super(context);

                LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                inflater.inflate(R.layout.list_item, this, true);

                mIcon = (ImageView) findViewById(R.id.list_item_icon);
                mTitle = (TextView) findViewById(R.id.list_item_title);
                mSubtitle = (TextView) findViewById(R.id.list_item_subtitle);

                setAction(context, action);
            }

            /**
             * Hides the icon when the resource id is 0, and hides the title or subtitle when it is
             * null, so rows without them collapse.
             */
            public void setAction(Context context, VoiceAction action) {
                int iconResId = action.getListIcon();
                mIcon.setVisibility(iconResId != 0 ? View.VISIBLE : View.GONE);
                mIcon.setImageResource(iconResId);
                Spanned title = action.getListTitle(context);
                mTitle.setVisibility(title != null ? View.VISIBLE : View.GONE);
                mTitle.setText(title);
                Spanned subtitle = action.getListSubtitle();
                mSubtitle.setVisibility(subtitle != null ? View.VISIBLE : View.GONE);
                mSubtitle.setText(subtitle);
            }

        }

        public ResultsAdapter(Context context) {
            mDataSetObservers = new ArrayList<DataSetObserver>();
            mContext = context;
        }

        /**
         * Stores the list reference without copying it, then tells every observer to refresh.
         */
        public void setResults(ArrayList<VoiceAction> results) {
            mResults = results;
            notifyDataSetChange();
        }

        public boolean areAllItemsEnabled() {
            return true;
        }

        public boolean isEnabled(int position) {
            return true;
        }

        public int getCount() {
            // No results yet gives 0, so the list shows empty rather than failing.
            return (mResults == null) ? 0 : mResults.size();
        }

        public Object getItem(int position) {
            // Returns the position itself as an Integer, not the VoiceAction; callers use the
            // position to look up the action.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * The cast of convertView is valid because getViewTypeCount is 1, so every recycled view
         * comes from this adapter as a ResultView.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ResultView av = null;
            if (convertView != null) {
                av = (ResultView) convertView;
                av.setAction(mContext, mResults.get(position));
            } else {
                av = new ResultView(mContext, mResults.get(position));
            }
            return av;
        }

        public int getViewTypeCount() {
            return 1;
        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isEmpty() {
            return getCount() == 0;
        }

        public void registerDataSetObserver(DataSetObserver observer) {
            mDataSetObservers.add(observer);
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            mDataSetObservers.remove(observer);
        }

        /**
         * Walks the live observer list, so observers must not register or unregister from inside
         * onChanged.
         */
        private void notifyDataSetChange() {
            List<DataSetObserver> list = mDataSetObservers;
            for (DataSetObserver observer : list) {
                observer.onChanged();
            }
        }
    }

    private ListView mList;

    private ResultsAdapter mResultsAdapter;

    /**
     * -1 means no height was set and the layout's own height is kept.
     */
    private int mBubbleHeight = -1;

    private LinearLayout mMainView;

    private ImageButton mMicButton;

    private Button mHelpButton;

    private Button mCancelButton;

    private Listener mListener;

    /**
     * Read in onStart, so a change takes effect the next time the dialog starts.
     */
    private boolean mShowHelpButton = true;

    public DisambigDialog(Context context) {
        super(context, R.style.Theme_VoiceSearchDialog);

        mResultsAdapter = new ResultsAdapter(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views below exist only after this call, and so do the listeners wired to them.
        setContentView(R.layout.disambig_dialog);

        mMainView = (LinearLayout) findViewById(R.id.disambig_dialog);

        mMicButton = (ImageButton) findViewById(R.id.disambig_mic_button);
        mMicButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSpeakAgain();
                }
            }
        });

        mHelpButton = (Button) findViewById(R.id.disambig_help_button);
        mHelpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onHelp();
                }
            }
        });

        mCancelButton = (Button) findViewById(R.id.disambig_cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });

        mList = (ListView) findViewById(R.id.disambig_list);
        mList.setAdapter(mResultsAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onActionSelected(position);
                }
            }
        });

        // Applies a height given through setBubbleHeight before the views existed.
        if (mBubbleHeight != -1) {
            ViewGroup.LayoutParams params = mList.getLayoutParams();
            params.height = mBubbleHeight;
            mList.setLayoutParams(params);
        }
    }

    @Override
    protected void onStart() {
        // Runs on each start; the cancel button's background changes with the help button's
        // visibility, so the button row still looks joined.
        if (mShowHelpButton) {
            mHelpButton.setVisibility(View.VISIBLE);
            mCancelButton.setBackgroundResource(R.drawable.btn_right);
        } else {
            mHelpButton.setVisibility(View.GONE);
            mCancelButton.setBackgroundResource(R.drawable.btn_center);
        }
    }

    public void setShowHelpButton(boolean showHelpButton) {
        mShowHelpButton = showHelpButton;
    }

    /**
     * Before onCreate the height is only stored; after it, the list is resized at once.
     */
    public void setBubbleHeight(int bubbleHeight) {
        mBubbleHeight = bubbleHeight;

        if (mList != null) {
            ViewGroup.LayoutParams params = mList.getLayoutParams();
            params.height = bubbleHeight;
            mList.setLayoutParams(params);
        }
    }

    public void setDisambigListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Replaces the cancel handler set in onCreate, so Listener.onCancel no longer fires; it needs
     * onCreate to have run, because mCancelButton is assigned there.
     */
    public void setOnDisambigCancelListener(View.OnClickListener listener) {
        mCancelButton.setOnClickListener(listener);
    }

    /*
     * Removes duplicates of certain types of cards.
     */
    private void filterResults(List<VoiceAction> results) {
        // Result types kept only once; results of any other type are all kept.
        int allowed[] = new int[] {
                13, 14, 6
        };

        Set<Integer> allowedTypes = new HashSet<Integer>();
        for (int i = 0; i < allowed.length; ++i) {
            allowedTypes.add(allowed[i]);
        }

        Set<Integer> typeSet = new HashSet<Integer>();
        ArrayList<VoiceAction> duplicates = new ArrayList<VoiceAction>();

        // Keeps the first result of each listed type and collects later ones, e.g. types [13, 5,
        // 13, 6, 6, 14] become [13, 5, 6, 14].
        for (VoiceAction result : results) {
            int type = result.getType();
            if (allowedTypes.contains(type)) {
                if (!typeSet.contains(type)) {
                    typeSet.add(type);
                } else {
                    duplicates.add(result);
                }
            }
        }

        // Removal comes after the scan, because removing while iterating the same list would break
        // the for-each loop.
        for (VoiceAction dupe : duplicates) {
            results.remove(dupe);
        }
    }

    /**
     * Once the list exists, a new adapter replaces the old one together with its observers; before
     * that, the existing adapter is filled and attached in onCreate.
     */
    public void update(ArrayList<VoiceAction> results, Context context) {
        if (mList != null) {
            mResultsAdapter = new ResultsAdapter(context);
            mList.setAdapter(mResultsAdapter);
        }

        /**
         * compress options of the same filtered type to one item
         */
        ArrayList<VoiceAction> realResults = new ArrayList<VoiceAction>(results);
        // Filtering works on the copy, so the caller's list is left unchanged.
        filterResults(realResults);

        mResultsAdapter.setResults(realResults);
    }

    /**
     * Only works after onCreate, and assumes the main view sits in a FrameLayout, since its layout
     * params are cast to that type.
     */
    public void updateLayout() {
        if (mMainView != null) {
            final Resources resources = getContext().getResources();
            final FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) mMainView.getLayoutParams();
            params.topMargin = (int) resources.getDimension(R.dimen.help_dialog_marginTop);
            mMainView.setLayoutParams(params);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Dialog#onSearchRequested()
     */
    @Override
    public boolean onSearchRequested() {
        // Search is disabled in the disambiguation view
        return false;
    }
}
