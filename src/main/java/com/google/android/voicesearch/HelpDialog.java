/*
 * Shows a help dialog with a swipeable gallery of voice-action hint cards. The gallery's adapter
 * builds the cards once: a title card first, the hints for the current language setting, then a
 * search card last. Selecting a card swaps the animated description text, the header, the arrows
 * and the video link. A Handler-posted runnable advances the gallery on a timer from each onStart
 * until a touch or arrow press stops it. The speak-again and cancel buttons forward to a listener,
 * and a checkbox reads and writes the show-hints-on-search preference.
 */
package com.google.android.voicesearch;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Annotation;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.voicesearch.logging.VoiceSearchLogger;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Views are looked up in onCreate, so the public setters and updateLayout check for null and can
 * be called before the dialog is created.
 */
public class HelpDialog extends Dialog {

    /**
     * Callbacks for the dialog's two buttons. Both run on the button's click; if no listener has
     * been set, the click does nothing.
     */
    public interface Listener {
        /**
         * Called when the user presses the speak again button.
         */
        void onSpeakAgain();

        /**
         * Called when the user presses the cancel button.
         */
        void onCancel();
    }

    /**
     * How long to wait before starting to scroll.
     */
    private static final int AUTO_SCROLL_DELAY_MILLIS = 6000;

    /**
     * How long to wait before starting to scroll the first time the dialog is
     * shown.
     */
    private static final int AUTO_SCROLL_DELAY_MILLIS_FIRST_RUN = 12000;

    /**
     * How long to wait between scrolling actions.
     */
    private static final int AUTO_SCROLL_INTERVAL_MILLIS = 3500;

    /**
     * Only URLs starting with this exact prefix are offered to the YouTube app; any other help
     * video URL goes to whatever handles ACTION_VIEW.
     */
    private static final String YOUTUBE_URL_PREFIX = "http://www.youtube.com/";
    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    /** @see #formatActionText(CharSequence, boolean) */
    private static final Pattern BOLD_PATTERN = Pattern.compile("<b>(.*)</b>");

    /**
     * Stays null until setHelpDialogListener is called.
     */
    private Listener mListener;

    private Button mVideoLink;
    private LinearLayout mActionArea;
    private Gallery mActionGallery;
    private TextView mHeader;
    private TextSwitcher mActionDescription;
    private Animation mInLeft;
    private Animation mInRight;
    private Animation mOutLeft;
    private Animation mOutRight;
    private ImageButton mLeftArrow;
    private ImageButton mRightArrow;
    private Button mSpeakAgainButton;
    private Button mCancelButton;
    private LinearLayout mCheckBoxLayout;
    private CheckBox mCheckBox;
    private TextView mCheckBoxText;
    private LayoutInflater mInflater;
    private LinearLayout mMainView;
    private LinearLayout mPortraitOnlyContent;
    private ViewGroup mActionGalleryContainer;
    /**
     * Position of the previously selected card; comparing it with the new position picks the slide
     * direction of the description text.
     */
    private int mLastSelection = 0;
    /**
     * Kept so a value set before onCreate can still be applied in onStart.
     */
    private boolean mShowCheckBox = false;
    private VoiceSearchLogger mLogger;

    private GservicesHelper mGservicesHelper;
    private Handler mHandler;
    private Context mContext;

    /**
     * When false, the auto scrolling functionality has stopped and should not
     * be restarted.
     */
    private volatile boolean mScrollActive = true;

    /**
     * Call back for auto-scrolling the gallery.
     */
    private Runnable mScrollToNextAction = new Runnable() {
        // Advances one card and reposts itself, so a single post starts a chain that repeats every
        // AUTO_SCROLL_INTERVAL_MILLIS. The modulo wraps around: with 5 cards at position 4, (4 +
        // 1) % 5 gives 0, back to the title card. The adapter always holds at least the title and
        // search cards, so the count is never zero.
        public void run() {
            // Removing the callback alone does not end the chain if a run is already under way.
            // Checking the flag here stops that run from reposting.
            if (mScrollActive) {
                int i = (mActionGallery.getSelectedItemPosition() + 1)
                        % mActionGallery.getCount();
                mActionGallery.setSelection(i, true);
                mHandler.postDelayed(mScrollToNextAction,
                        AUTO_SCROLL_INTERVAL_MILLIS);
            }
        }
    };

    /**
     * Only fetches shared helpers and creates the Handler. No views exist until onCreate.
     */
    public HelpDialog(Context context) {
        super(context, R.style.Theme_VoiceSearchDialog);
        VoiceSearchContainer container
                = VoiceSearchApplication.getContainer(context);
        mGservicesHelper = container.getGservicesHelper();
        mHandler = new Handler();
        mContext = context;
        mLogger = container.getVoiceSearchLogger();
    }

    /**
     * Inflates the layout and attaches every listener. Each show then goes through onStart, which
     * resets the selection and the timer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.help_dialog);
        mMainView = (LinearLayout) findViewById(R.id.help_dialog);
        mPortraitOnlyContent = (LinearLayout) findViewById(
                R.id.help_content_for_portrait);
        mActionArea = (LinearLayout) findViewById(R.id.help_action_area);
        mSpeakAgainButton = (Button) findViewById(R.id.help_speak_again_button);
        mSpeakAgainButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSpeakAgain();
                }
            }
        });

        mCancelButton = (Button) findViewById(R.id.help_cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });

        mLeftArrow = (ImageButton) findViewById(R.id.help_left_arrow);
        // Moves one card to the left without animating. The arrow is hidden on the first card, so
        // a press there is not expected. Any press stops auto-scrolling until the next onStart.
        mLeftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mActionGallery != null) {
                    mActionGallery.setSelection(
                            mActionGallery.getSelectedItemPosition() - 1);
                    stopAutoScroll();
                }
            }
        });

        mRightArrow = (ImageButton) findViewById(R.id.help_right_arrow);
        mRightArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mActionGallery != null) {
                    mActionGallery.setSelection(
                            mActionGallery.getSelectedItemPosition() + 1);
                    stopAutoScroll();
                }
            }
        });

        mCheckBox = (CheckBox) findViewById(
                R.id.help_show_hints_checkbox);
        // Each toggle is written to the preference at once, with no separate save step.
        mCheckBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        Hints.setShowHintsOnSearch(getContext(), isChecked);
                    }
                });

        mCheckBox.setChecked(Hints.shouldShowHintsOnSearch(getContext()));

        mCheckBoxText = (TextView) findViewById(R.id.help_show_hints_checkbox_text);
        mCheckBoxLayout = (LinearLayout) findViewById(
                R.id.help_show_hints_checkbox_layout);
        // Let touches on the checkbox text toggle the checkbox.
        mCheckBoxLayout.post(new Runnable() {
            public void run() {
                Rect r = new Rect();
                mCheckBoxText.getHitRect(r);
                mCheckBoxLayout.setTouchDelegate(new TouchDelegate(r, mCheckBox));
            }
        });

        mVideoLink = (Button) findViewById(R.id.help_video_link);
        mVideoLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stop auto-scrolling.
                mHandler.removeCallbacks(mScrollToNextAction);

                String url = mGservicesHelper.getHelpVideoUrl();
                // A null or empty URL from the helper shows a toast and launches nothing.
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(getContext(), R.string.no_video_available,
                            Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));

                    // Try to open the default YouTube app
                    if (url.startsWith(YOUTUBE_URL_PREFIX)) {
                        PackageManager manager =
                                getContext().getPackageManager();
                        try {
                            manager.getPackageInfo(YOUTUBE_PACKAGE, 0);
                            intent.setPackage(YOUTUBE_PACKAGE);
                        } catch (PackageManager.NameNotFoundException e) {
                            // YouTube isn't installed. Continue to open the URL
                            // in a web browser
                        }
                    }
                    mLogger.videoLaunched();
                    getContext().startActivity(intent);
                }
            }
        });

        mHeader = (TextView) findViewById(R.id.help_header);

        mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mActionGalleryContainer = (ViewGroup) findViewById(
                R.id.help_gallery_container);
        mActionGallery = (Gallery) findViewById(R.id.help_actions_gallery);

        // set an adapter on the gallery
        mActionGallery.setAdapter(new HintAdapter(getContext()));

        // Update the gallery item when the user interacts with it
        mActionGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Sets the text direction from the move. For example, going from 2 to 3 brings the new
            // text in from the right and pushes the old one out to the left. Wrapping from the
            // last card back to 0 is a move to a lower position, so the text slides the other way.
            // Reselecting the same position counts as moving right.
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {

                // Animate the text switcher.
                if (mActionDescription != null) {
                    if (position >= mLastSelection) {
                        mActionDescription.setInAnimation(mInRight);
                        mActionDescription.setOutAnimation(mOutLeft);
                    } else {
                        mActionDescription.setInAnimation(mInLeft);
                        mActionDescription.setOutAnimation(mOutRight);
                    }
                }

                mLastSelection = position;

                if (mActionDescription != null) {
                    // The switcher shows the card's formatted description (bold actions, optional
                    // newline) from getItem, while the gallery cell shows the short title.
                    mActionDescription.setText(
                            (CharSequence) parent.getAdapter().getItem(
                            position));
                }

                // Hide the arrows as the extents are reached.
                if (mLeftArrow != null) {
                    if (position == 0) {
                        mLeftArrow.setVisibility(View.INVISIBLE);
                    } else {
                        mLeftArrow.setVisibility(View.VISIBLE);
                    }
                }
                if (mRightArrow != null) {
                    // With only the title and search cards, position 0 hides the left arrow and
                    // position 1 hides the right one.
                    if (position == parent.getCount() - 1) {
                        mRightArrow.setVisibility(View.INVISIBLE);
                    } else {
                        mRightArrow.setVisibility(View.VISIBLE);
                    }
                }
                if (mVideoLink != null) {
                    // The video link appears only on the title card.
                    mVideoLink.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                }
                if (mHeader != null) {
                    // The title card uses the voice-actions header, the last card (the search
                    // card) has none, and every hint in between shares the generic help header.
                    if (position == 0) {
                        mHeader.setText(R.string.voice_actions);
                    } else if (position == parent.getCount() - 1) {
                        mHeader.setText("");
                    } else {
                        mHeader.setText(R.string.help_header);
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Returns false so the gallery still handles the touch as a fling or tap. The touch only
        // has the side effect of stopping auto-scroll.
        mActionGallery.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                stopAutoScroll();
                return false;
            }
        });

        mActionDescription = (TextSwitcher) findViewById(
                R.id.help_action_description);

        // Load the animations which will be used to scroll inside the text
        // switcher.
        mInLeft = AnimationUtils.loadAnimation(getContext(), R.anim.in_left);
        mInRight = AnimationUtils.loadAnimation(getContext(), R.anim.in_right);
        mOutLeft = AnimationUtils.loadAnimation(getContext(), R.anim.out_left);
        mOutRight = AnimationUtils.loadAnimation(getContext(), R.anim.out_right);
    }


    /**
     * Runs on every show. It re-reads the preference, because it may have changed while the dialog
     * was hidden.
     */
    @Override
    protected void onStart() {
        mCheckBox.setChecked(Hints.shouldShowHintsOnSearch(getContext()));
        mCheckBox.setVisibility(mShowCheckBox ? View.VISIBLE: View.INVISIBLE);
        mCheckBoxText.setVisibility(mShowCheckBox ? View.VISIBLE: View.INVISIBLE);
        // Replays the layout animation of the gallery container each time the dialog is shown.
        mActionGalleryContainer.startLayoutAnimation();

        // Start auto scrolling. If it's the first time the dialog is being
        // shown, auto-scrolling is delayed much longer.
        mActionGallery.setSelection(0, true);
        // Removing any pending step first keeps a second show from running two chains at once.
        mHandler.removeCallbacks(mScrollToNextAction);
        // First run waits 12000 ms; otherwise the first step comes after 6000 ms, with later steps
        // at 9500 ms, 13000 ms and so on.
        int delay = VoiceSearchPreferences.shouldShowFirstRunMessage(mContext)
                ? AUTO_SCROLL_DELAY_MILLIS_FIRST_RUN : AUTO_SCROLL_DELAY_MILLIS;
        // Re-arms the flag, because stopAutoScroll in an earlier showing would otherwise keep the
        // chain from reposting.
        mScrollActive = true;
        mHandler.postDelayed(mScrollToNextAction, delay);
        updateLayout();
    }

    /**
     * May be called at any time; the buttons read the field on each click.
     */
    public void setHelpDialogListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Formats the text so that actions are shown in bold. If there is exactly
     * one action run, a newline is inserted after it.
     *
     * @param hint A string with {@link Annotation} entries indicating spans of
     *        action text
     * @return the formatted string builder
     */
    private CharSequence formatDisplayText(CharSequence hint) {
            // Counts the spans that are converted and records where the first one ends, so the
            // newline is inserted only when there is exactly one.
            int boldRunCounter = 0;
            int firstBoldRunEnd = -1;

        SpannableStringBuilder builder = new SpannableStringBuilder(hint);

        // Collects every span type, then keeps only Annotation spans with key "action" and value
        // "true". Other spans are left as they are.
        Object spans[] = builder.getSpans(0, builder.length(), Object.class);
        for (Object span : spans) {
            if (span instanceof Annotation) {
                Annotation a = (Annotation) span;
                if (a.getKey().equals("action")
                        && a.getValue().equals("true")) {
                    int start = builder.getSpanStart(a);
                    int end = builder.getSpanEnd(a);
                    // Replaces the marker annotation with a bold style over the same range. With
                    // zero runs, nothing is changed. With two or more, they are bolded but no
                    // newline is added.
                    builder.removeSpan(span);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
                    if (boldRunCounter == 0) { // Remember the first bold run
                        firstBoldRunEnd = end;
                    }
                    boldRunCounter++;
                }
            }
        }

        // Add a newline after the first bold run if it is the only one
        if (boldRunCounter == 1) {
            // The newline goes at end + 1, one character past the run, so the character right
            // after the run stays on the first line. A run ending at 4 puts the newline at index
            // 5, and a run that reaches the end of the text gets it at the end. "First" means the
            // first matching span returned by getSpans.
            int newline = Math.min(firstBoldRunEnd + 1, builder.length());
            builder.replace(newline, newline, "\n");
        }
        return builder;
    }

    /**
     * Stops auto-scrolling.
     */
    public void stopAutoScroll() {
        // Clears the pending step and sets the flag, so the chain stays stopped even mid-run. Only
        // onStart turns it back on.
        mHandler.removeCallbacks(mScrollToNextAction);
        mScrollActive = false;
    }

    /**
     * Formats the text so that actions are all lowercase.
     *
     * @param hint A string with {@link Annotation} entries indicating spans of
     *        action text
     * @param hint2 whether to wrap the action in the hint format string
     * @return the formatted string builder
     */
    private CharSequence formatActionText(CharSequence hint, boolean hint2) {
        SpannableStringBuilder b = new SpannableStringBuilder(hint);
        Object spans[] = b.getSpans(0, b.length(), Object.class);
        for (Object span : spans) {

            if (span instanceof Annotation) {
                Annotation a = (Annotation) span;
                if (a.getKey().equals("action") && a.getValue().equals("true")) {
                    int start = b.getSpanStart(a);
                    int end = b.getSpanEnd(a);
                    if (hint2) {  // More "hinty"
                        // String.format renders the CharSequence argument with toString, so spans
                        // in the action text do not survive.
                        return String.format(mContext.getString(
                                R.string.help_hint_format),
                                b.subSequence(start, end))
                                .toLowerCase();
                    }
                    return b.subSequence(start, end)
                            .toString()
                            .toLowerCase();
                }
            }
        }

        // Alternate method: Check to see if there any HTML bold runs in it
        Spanned spanned = b;
        // Html.toHtml turns a bold StyleSpan into a b tag, which lets text styled as bold serve as
        // the action when it has no annotation.
        Matcher matcher = BOLD_PATTERN.matcher(Html.toHtml(spanned));
        if (matcher.find()) {
            if (hint2) {
                return String.format(mContext.getString(R.string.help_hint_format),
                       matcher.group(1))
                        .toLowerCase();
            } else {
                return matcher.group(1).toLowerCase();
            }
        }
        return "";
    }

    /**
     * Returning false tells the system the search request was not handled, so the search key opens
     * nothing while the dialog is shown.
     */
    @Override
    public boolean onSearchRequested() {
        // Don't perform search
        return false;
    }

    /**
     * Reapplies sizes taken from resources, which resolve for the current configuration. It is
     * called from onStart and does nothing before onCreate. The cast assumes the main view sits in
     * a FrameLayout.
     */
    public void updateLayout() {
        if (mMainView != null) {
            final Resources resources = getContext().getResources();
            FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) mMainView.getLayoutParams();
            layoutParams.topMargin =
                    (int) resources.getDimension(R.dimen.help_dialog_marginTop);
            mMainView.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams ap = mActionArea.getLayoutParams();
            ap.height = (int) resources
                    .getDimension(R.dimen.help_action_area_height);
            mActionArea.setLayoutParams(ap);

            ViewGroup.LayoutParams sp = mPortraitOnlyContent.getLayoutParams();
            Configuration config = getContext().getResources().getConfiguration();
            // Masks out the size bits of screenLayout and compares them with the small-screen size
            // class.
            boolean smallScreen =
                    (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_SMALL;
            // The portrait-only content is shown only in portrait when the screen size is not
            // SCREENLAYOUT_SIZE_SMALL.
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT
                    && !smallScreen) {
                mPortraitOnlyContent.setVisibility(View.VISIBLE);
                sp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                sp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                // Setting the height to 0 as well as INVISIBLE removes its vertical space while
                // keeping the full width.
                mPortraitOnlyContent.setVisibility(View.INVISIBLE);
                sp.height = 0;
                sp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mPortraitOnlyContent.setLayoutParams(sp);
        }
    }

    /**
     * Safe to call before onCreate: the value is stored and applied again in onStart, and the
     * views are only updated if they already exist.
     */
    public void setShowCheckBox(boolean showCheckBox) {
        mShowCheckBox = showCheckBox;
        if (mCheckBox != null) {
            mCheckBox.setVisibility(mShowCheckBox ? View.VISIBLE: View.INVISIBLE);
        }
        if (mCheckBoxText != null) {
            mCheckBoxText.setVisibility(mShowCheckBox ? View.VISIBLE: View.INVISIBLE);
        }
    }

    /**
     * Builds the first card. Its title is given directly, so the adapter does not derive one from
     * the text.
     */
    private Hints.HintData getTitleAction() {
        return new Hints.HintData(getContext().getText(R.string.voice_actions),
                getContext().getText(R.string.help_title_action),
                getContext().getResources().getDrawable(R.drawable.ic_title_action));
    }

    /**
     * Builds the last card, using the search title, the or-try-search text and the search icon.
     */
    private Hints.HintData getSearchAction() {
        return new Hints.HintData(getContext().getText(R.string.help_search_title),
                getContext().getText(R.string.or_try_search),
                getContext().getResources().getDrawable(R.drawable.ic_search_action));
    }

    /**
     * BaseAdapter class used to surface the different hint cards.
     */
    private class HintAdapter extends BaseAdapter {
        /**
         * These three lists are parallel: index i in each belongs to the same card, in gallery
         * order.
         */
        ArrayList<Drawable> mHintIcons = new ArrayList<Drawable>();
        ArrayList<CharSequence> mHintTexts = new ArrayList<CharSequence>();
        ArrayList<CharSequence> mActionTitles = new ArrayList<CharSequence>();

        /**
         * Builds every card once. The hints come from Hints.getHints for the saved language
         * setting, with the title card inserted at 0 and the search card appended. Each card's
         * text is formatted for display and its icon kept. Its title is used as is when present,
         * and otherwise derived from its action text.
         */
        public HintAdapter(Context context) {
            String languageCode = VoiceSearchApplication
                    .getContainer(context)
                    .getLanguagePrefManager()
                    .getLanguageSetting();
            ArrayList<Hints.HintData> tempHints = Hints.getHints(context,
                    languageCode,
                    1);
            tempHints.add(0, getTitleAction());
            tempHints.add(tempHints.size(), getSearchAction());
            for (int i = 0; i < tempHints.size(); i++) {
                Hints.HintData data = tempHints.get(i);
                mHintTexts.add(formatDisplayText(data.getText()));
                mHintIcons.add(data.getIcon());
                if (data.getTitle() != null) {
                    mActionTitles.add(data.getTitle());
                } else {
                    // Index 0 is the title card, so every derived title uses the wrapped hint
                    // format.
                    mActionTitles.add(formatActionText(data.getText(), i != 0));
                }
            }
        }

        public int getCount() {
            // Counts the display texts; all three lists have the same length.
            return mHintTexts.size();
        }

        /**
         * Returns the formatted description, not the title; the selection listener puts this into
         * the text switcher.
         */
        public Object getItem(int position) {
            return mHintTexts.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given, assuming it was inflated from the same item layout, and
         * then fills in the title and icon for the position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout holder;

            if (convertView == null) {
                holder = (LinearLayout) mInflater
                        .inflate(R.layout.help_action_gallery_item,
                        parent,
                        false);
            } else {
                holder = (LinearLayout) convertView;
            }

            TextView title =
                    (TextView) holder.findViewById(R.id.help_action_gallery_item_text);
            title.setText(mActionTitles.get(position));

            ImageView icon =
                    (ImageView) holder.findViewById(R.id.help_action_gallery_item_icon);
            icon.setImageDrawable(mHintIcons.get(position));

            return holder;
        }
    }

}
