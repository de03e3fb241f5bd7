package com.google.android.voicesearch.suggestion;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.google.android.voicesearch.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.WeakHashMap;

/**
 * Custom search suggestion adapter for search suggestions. It only contains
 * the minimal implementation needed for VoiceSearch.
 */
public class VoiceSearchResultsAdapter extends ResourceCursorAdapter {
  private static final String LOG_TAG = "VoiceSearchResultsAdapter";

  private static final boolean DBG = false;

  private SearchableInfo mSearchable;

  /**
   * Shared by every adapter instance and keyed by the raw icon column value. Weak keys let an
   * entry drop once nothing else holds that key string.
   */
  private static WeakHashMap<String, Drawable> sDrawablesCache = new WeakHashMap<String, Drawable>();

  /**
   * Icon resource ids and content URIs are resolved against the suggestion provider's context, not
   * this application's.
   */
  private Context mProviderContext;

  static final int NONE = -1;

  /**
   * Highest cursor position bound so far. It stays at NONE (-1) until the first bind, and binding
   * row 0 raises it to 0.
   */
  int mMaxDisplayed = NONE;
  int mDisplayNotifyPos = NONE;

  private int mFormatCol;
  private int mText1Col;
  private int mText2Col;
  private int mIconName1Col;
  private int mIconName2Col;

  /**
   * The cursor starts as null and arrives later through changeCursor. The provider context is
   * derived from the searchable's activity context.
   */
  public VoiceSearchResultsAdapter(Context context, SearchableInfo searchable) {
    super(context, R.layout.search_dropdown_item_icons_2line, null, true /* auto-requery */);
    mSearchable = searchable;
    Context activityContext = mSearchable.getActivityContext(mContext);
    mProviderContext = mSearchable.getProviderContext(mContext, activityContext);
  }

  @Override
  public boolean hasStableIds() {
    // IDs are not stable.
    return false;
  }

  @Override
  public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
    String query;
    // A null constraint is still queried, as an empty string.
    if (constraint == null) {
      query = "";
    } else {
      query = constraint.toString();
    }

    SearchManager sm = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);
    Cursor cursor = null;
    // Any RuntimeException from the provider, during the query or the forced count, is logged and
    // yields a null cursor.
    try {
      cursor = sm.getSuggestions(mSearchable, query);
      // Forces the query to run here, on the background thread.
      cursor.getCount();
    } catch (RuntimeException e) {
      Log.w(LOG_TAG, "Search suggestions query threw an exception.", e);
      if (cursor != null) {
        cursor.close();
      }
      cursor = null;
    }

    return cursor;
  }

  @Override
  public void changeCursor(Cursor c) {
    super.changeCursor(c);
    // A null cursor leaves the previous column indices in place. Each index is -1 when the cursor
    // lacks that column.
    if (c != null) {
      mFormatCol = c.getColumnIndex(SearchManager.SUGGEST_COLUMN_FORMAT);
      mText1Col = c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
      mText2Col = c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2);
      mIconName1Col = c.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_1);
      mIconName2Col = c.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_2);
    }
  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    View v = super.newView(context, cursor, parent);
    // Caches the child views on the row so bindView and the error path in getView need no repeated
    // lookups.
    v.setTag(new ChildViewCache(v));
    return v;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    final ChildViewCache views = (ChildViewCache) view.getTag();
    final int pos = cursor.getPosition();
    if (pos > mMaxDisplayed) {
      mMaxDisplayed = pos;
    }

    // One format value applies to both text lines of the row.
    final boolean isHtml = mFormatCol >= 0 ? "html".equals(cursor.getString(mFormatCol)) : false;
    setViewText(cursor, views.mText1, mText1Col, isHtml);
    setViewText(cursor, views.mText2, mText2Col, isHtml);

    // set the icon
    setViewIcon(cursor, views.mIcon1, mIconName1Col, mIconName2Col);
  }

  /**
   * Null or empty text hides the view with GONE so it takes no space. HTML parsing applies only to
   * non-null strings.
   */
  private void setViewText(Cursor cursor, TextView v, int textCol, boolean isHtml) {
    if (v != null) {
      CharSequence text = null;
      if (textCol >= 0) {
        String str = cursor.getString(textCol);

        if (str != null && isHtml) {
          text = Html.fromHtml(str);
        } else {
          text = str;
        }
      }

      v.setText(text);
      if (TextUtils.isEmpty(text)) {
        v.setVisibility(View.GONE);
      } else {
        v.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Falls back to the second icon column only when the first value yields no drawable, and hides
   * the view when neither does. Nothing changes when iconNameCol is negative.
   */
  private void setViewIcon(Cursor cursor, ImageView v, int iconNameCol, int altIconCol) {
    if (v != null) {
      if (iconNameCol >= 0) {
        String value = cursor.getString(iconNameCol);
        Drawable drawable = getDrawableFromResourceValue(value);

        if (drawable == null) {
          // return the alternate icon if the first one doesn't exist
          value = altIconCol >= 0 ? cursor.getString(altIconCol) : null;
          if (value != null) {
            drawable = getDrawableFromResourceValue(value);
          }
        }

        v.setImageDrawable(drawable);
        if (drawable == null) {
          v.setVisibility(View.GONE);
        } else {
          v.setVisibility(View.VISIBLE);
          // Toggle the drawable's visibility so it is shown afresh.
          drawable.setVisible(false, false);
          drawable.setVisible(true, false);
        }
      }
    }
  }

  @Override
  public CharSequence convertToString(Cursor cursor) {
    String query;
    if (cursor == null) {
      query = null;
    } else {
      query = getColumnString(cursor, SearchManager.SUGGEST_COLUMN_QUERY);
      if (query == null) {
        if (mSearchable.shouldRewriteQueryFromData()) {
          query = getColumnString(cursor, SearchManager.SUGGEST_COLUMN_INTENT_DATA);
          if (query != null) {
            return query;
          }
        }
        if (mSearchable.shouldRewriteQueryFromText()) {
          query = getColumnString(cursor, SearchManager.SUGGEST_COLUMN_TEXT_1);
          if (query != null) {
            return query;
          }
        }
        query = null;
      }
    }
    return query;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v;
    // When the cursor fails, the row still renders. A fresh view shows the exception text in its
    // first line and nothing propagates.
    try {
      v = super.getView(position, convertView, parent);
    } catch (RuntimeException e) {
      Log.w(LOG_TAG, "Search suggestions cursor threw exception.", e);
      // get a blank view, and display the exception in it
      v = newView(mContext, mCursor, parent);
      if (v != null) {
        ChildViewCache views = (ChildViewCache) v.getTag();
        TextView tv = views.mText1;
        tv.setText(e.toString());
      }
    }
    return v;
  }

  /**
   * Gets a drawable given a value provided in a cursor by the provider.
   * 
   * This value may be: - null, an empty string or "0", in which case null is returned - an
   * integer, which is treated as a resource id in the provider's resources - any other string,
   * which is treated as a URI to an image
   * 
   * @param drawableId The value retrieved from the drawableId cursor column.
   * 
   * @return A Drawable, or null if none.
   */
  private Drawable getDrawableFromResourceValue(String drawableId) {
    // Null, empty and "0" all mean no icon, and they are never looked up or cached.
    if (drawableId == null || drawableId.length() == 0 || "0".equals(drawableId)) {
      return null;
    }

    // look in the cache first
    Drawable drawable = sDrawablesCache.get(drawableId);
    // Integer values load from the provider's resources and are not cached. Only drawables decoded
    // from a content URI are cached, so failed loads are retried on the next bind.
    if (drawable == null) {
      try {
        // First, see if it's just an integer
        final int resourceId = Integer.parseInt(drawableId);

        // It's an int, look for it in the provider's resources
        drawable = mProviderContext.getResources().getDrawable(resourceId);
      } catch (NumberFormatException nfe) {
        // It's not an integer, assume it's a URI and load it
        // with the ContentResolver
        try {
          Uri uri = Uri.parse(drawableId);
          // FileNotFoundException returns null without caching. A null stream leaves drawable
          // null.
          InputStream stream = mProviderContext.getContentResolver().openInputStream(uri);
          if (null != stream) {
            // The stream is closed even if decoding throws, and a close failure is only logged.
            try {
              drawable = Drawable.createFromStream(stream, null);
            } finally {
              try {
                stream.close();
              } catch (IOException ex) {
                Log.e(LOG_TAG, "Error closing icon stream for " + uri, ex);
              }
            }
          }
        } catch (FileNotFoundException fnfe) {
          // Icon file not found in content provider
          return null;
        }

        // Only remember icons with result from content provider;
        // Do not remember (keep requesting) the ones that currently fail.
        if (drawable != null) {
          sDrawablesCache.put(drawableId, drawable);
        }
      } catch (Resources.NotFoundException nfe) {
        // Icon resource not found
        return null;
      }
    }

    return drawable;
  }

  /**
   * Gets the column with the given name as a string.
   * 
   * @param cursor The cursor to read from.
   * @param columnName The name of the column.
   * @return The value or null
   */
  public static String getColumnString(Cursor cursor, String columnName) {
    // Returns null both for a missing column and for a null value.
    int col = cursor.getColumnIndex(columnName);
    return col == -1 ? null : cursor.getString(col);
  }

  /**
   * Holds the row's child views, looked up once per inflated row.
   */
  private final static class ChildViewCache {
    public final TextView mText1;
    public final TextView mText2;
    public final ImageView mIcon1;
    public final ImageView mIcon2;

    public ChildViewCache(View v) {
      mText1 = (TextView) v.findViewById(R.id.text1);
      // Long first lines are cut in the middle so both ends stay readable.
      mText1.setEllipsize(TextUtils.TruncateAt.MIDDLE);
      mText2 = (TextView) v.findViewById(R.id.text2);
      mIcon1 = (ImageView) v.findViewById(R.id.icon1);
      mIcon2 = (ImageView) v.findViewById(R.id.icon2);
      // The second icon slot is always hidden, and only mIcon1 is ever bound.
      mIcon2.setVisibility(View.GONE);
    }
  }

}
