package com.google.android.voicesearch;

import android.database.AbstractCursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;

/**
 * A Cursor that provides suggestion data to the
 * SearchManager for the VoiceSearch application.
 *
 */
public class VoiceSearchResultCursor extends AbstractCursor {
    /**
     * These column names repeat the strings in Column below; a change here must be matched there,
     * because getColumnNames() reports the Column strings.
     */
    public static final String COLUMN_FORMAT = "suggest_format";

    public static final String COLUMN_TEXT_1 = "suggest_text_1";
    public static final String COLUMN_TEXT_2 = "suggest_text_2";

    public static final String COLUMN_ICON_1 = "suggest_icon_1";
    public static final String COLUMN_ICON_2 = "suggest_icon_2";

    public static final String COLUMN_QUERY = "suggest_intent_query";
    public static final String COLUMN_INTENT_ACTION = "suggest_intent_action";
    public static final String COLUMN_INTENT_DATA = "suggest_intent_data";
    public static final String COLUMN_INTENT_DATA_ID = "suggest_intent_data_id";
    public static final String COLUMN_ACTION_MSG_CALL = "suggest_action_msg_call";
    public static final String COLUMN_INTENT_EXTRA_DATA = "suggest_intent_extra_data";
    public static final String COLUMN_SHORTCUT_ID = "suggest_shortcut_id";
    public static final String COLUMN_INTENT_COMPONENT_NAME = "suggest_intent_component";

    private static final String TAG = "VoiceSearch";
    private static final boolean DBG = false;

    // Set SPEW to spew VoiceSearchResultCursor results to log
    private static final boolean SPEW = false;

    private final Handler mHandler;
    private CloseListener mCloseListener;
    // Incoming suggestion data, swapped in on the next requery
    private List<SuggestionData> mNewData = null;
    // Suggestion data currently provided by the cursor
    private List<SuggestionData> mData;

    /**
     * One shared Runnable, posted by onNewResults(), that tells registered observers the data
     * changed so they call requery().
     */
    private final Runnable mNotifier = new Runnable() {
        public void run() {
            onChange(false);
        }
    };

    /**
     * Constructs a new VoiceSearchResultCursor with a set of data.
     *
     * @param handler the handler on which change notifications are posted
     * @param data the suggestion data
     */
    public VoiceSearchResultCursor(Handler handler, List<SuggestionData> data) {
        mHandler = handler;
        mData = data;
    }

    /**
     * Updates the cursor with new data
     *
     * @param data the data to update the cursor with.
     */
    public void updateSuggestionData(final List<SuggestionData> data) {
        // The new list is stored and announced on the handler's thread, not the caller's. It stays
        // pending until requery() swaps it in.
        mHandler.post(new Runnable() {
            public void run() {
                mNewData = data;
                onNewResults();
            }
        });
    }

    enum Column {
        Id("_id"),
        Format("suggest_format"),
        Text1("suggest_text_1"),
        Text2("suggest_text_2"),
        Icon1("suggest_icon_1"),
        Icon2("suggest_icon_2"),
        Query("suggest_intent_query"),
        IntentAction("suggest_intent_action"),
        IntentData("suggest_intent_data"),
        ActionMsgCall("suggest_action_msg_call"),
        IntentExtraData("suggest_intent_extra_data"),
        ShortcutId("suggest_shortcut_id"),
        IntentComponentName("suggest_intent_component");

        /**
         * Built from declaration order, so a column's index is its ordinal. getColumn() relies on
         * this, so adding or reordering constants renumbers every index after them.
         */
        static String[] NAMES = initNames();

        public final String name;

        Column(String name) {
            this.name = name;
        }

        static String[] initNames() {
            Column[] values = values();
            String[] names = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                names[i] = values[i].name;
            }
            return names;
        }
    }

    @Override
    public String[] getColumnNames() {
        return Column.NAMES;
    }

    @Override
    public int getCount() {
        // Counts only the current rows; a pending list is not counted until requery() swaps it in.
        return mData.size();
    }

    @Override
    public Bundle respond(Bundle extras) {
        // No extras are understood, so every request gets the empty bundle.
        return Bundle.EMPTY;
    }

    /**
     * Posts a change notification unless the cursor has been closed.
     */
    public synchronized void onNewResults() {
        // Once closed, no change notice is posted, so later updates never reach observers.
        if (!isClosed()) {
            mHandler.post(mNotifier);
        }
    }

    /**
     * Returns a {@link SuggestionData} object for the current position.
     *
     * @return the suggestion at the current position.
     * @throws CursorIndexOutOfBoundsException
     */
    private SuggestionData get() {
        // mPos is -1 before the first move and equals the count after the last, so both ends are
        // rejected here.
        if (mPos < 0) {
            throw new CursorIndexOutOfBoundsException("Before first row.");
        }
        if (mPos >= mData.size()) {
            throw new CursorIndexOutOfBoundsException("After last row.");
        }

        SuggestionData suggestion = mData.get(mPos);

        return suggestion;
    }

    @Override
    public boolean requery() {
        // A null pending list means nothing new arrived, so requery() keeps the current rows.
        // Passing null to updateSuggestionData() therefore changes nothing.
        if (mNewData != null) {
            // replace mData by incoming data
            mData = mNewData;
            // erase the incoming results data
            mNewData = null;
        }

        return super.requery();
    }

    @Override
    public double getDouble(int column) {
        // Each numeric getter parses the column's string. For example, the Id column on row 2
        // gives "2" and getInt returns 2. Non-numeric text throws NumberFormatException.
        return Double.valueOf(getString(column));
    }

    @Override
    public float getFloat(int column) {
        return Float.valueOf(getString(column));
    }

    @Override
    public int getInt(int column) {
        return Integer.valueOf(getString(column));
    }

    @Override
    public long getLong(int column) {
        return Long.valueOf(getString(column));
    }

    @Override
    public short getShort(int column) {
        return Short.valueOf(getString(column));
    }

    @Override
    public String getString(int columnIndex) {
        return (String) getColumnValue(get(), columnIndex);
    }

    /**
     * Returns the column value in the given {@code SuggestionData} that
     * corresponds to the column index.
     *
     * @param suggestion the suggestion from which to get the value
     * @param columnIndex the column index for which we want a value
     */
    private Object getColumnValue(SuggestionData suggestion, int columnIndex) {
        Column column = getColumn(columnIndex);
        switch (column) {
            case Id: {
                // The id is the row position, not a stable key, so the same id can name a
                // different suggestion after requery().
                return String.valueOf(mPos);
            }

            case Format: {
                return suggestion.getFormat();
            }

            case Text1: {
                // A voice action is shown in bold before the title: "call" with title "home" gives
                // "<b>call</b> home".
                String voiceString = suggestion.getVoiceActionString();
                if (voiceString != null) {
                    return "<b>" + voiceString + "</b> " + suggestion.getTitle();
                } else {
                    return suggestion.getTitle();
                }
            }

            case Text2: {
                return suggestion.getDescription();
            }

            case Icon1: {
                return suggestion.getIcon1();
            }

            case Icon2: {
                return suggestion.getIcon2();
            }

            case Query: {
                return suggestion.getIntentQuery();
            }

            case IntentAction: {
                return suggestion.getIntentAction();
            }

            case IntentData: {
                return suggestion.getIntentData();
            }

            case ActionMsgCall: {
                return suggestion.getActionMsgCall();
            }

            case IntentExtraData: {
                return suggestion.getIntentExtraData();
            }

            case ShortcutId: {
                return suggestion.getShortcutId();
            }

            case IntentComponentName: {
                return suggestion.getIntentComponentName();
            }

            default: {
                throw new RuntimeException("we musta forgot about one of the columns :-/");
            }
        }
    }

    /**
     * Gets the column for the given column index.
     *
     * @param columnIndex the zero-based index of the target column.
     * @return the column
     */
    private Column getColumn(int columnIndex) {
        Column column = null;
        Column[] columns = Column.values();
        try {
            column = columns[columnIndex];
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new CursorIndexOutOfBoundsException("Requested column: " + columnIndex +
                    ", # of columns: " + columns.length);
        }
        return column;
    }

    @Override
    public boolean isNull(int column) {
        // This reads the value through get(), so a cursor positioned outside the rows throws
        // instead of answering.
        return getString(column) == null;
    }

    @Override
    public void close() {
        // The cursor is marked closed before the listener runs, so the listener already sees
        // isClosed() as true.
        super.close();
        if (mCloseListener != null) {
            mCloseListener.onClose();
        }
    }

    /**
     * Interface for listening to cursor's close event.
     */
    public interface CloseListener {
        void onClose();
    }

    /**
     * Sets a {@link CloseListener} for listening to cursor's close event.
     *
     * @param closeListener the listener to set
     */
    public void setCloseListener(CloseListener closeListener) {
        mCloseListener = closeListener;
    }
}
