package com.google.android.voicesearch;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserHandle;
import android.provider.Browser;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;

import com.google.android.voicesearch.suggestion.VoiceSearchResultsAdapter;
import com.google.android.voicesearch.util.GoogleSettingsUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Displays the results of a voice search as suggestions and web content.
 */
public class SuggestionActivity extends Activity {

  private static final String TAG = "SuggestionActivity";

  private static final IntentFilter DOCK_EVENT_FILTER =
      new IntentFilter(Intent.ACTION_DOCK_EVENT);

  private static final String BLANK_URL = "about:blank";

  private static final String DEFAULT_SEARCH_PREFIX_WHITELIST =
      "http://www.google.com/m/ "
      + "http://www.google.com/m? "
      + "http://www.google.com/accounts "
      + "https://www.google.com/accounts "
      + "http://m.google.com/app/updates "
      + "https://m.google.com/app/updates "
      + BLANK_URL;

  // Following fields are initalized in {@link onCreate}:
  private LocationUtils mLocationUtils;
  private VoiceSearchResultsAdapter mVoiceSearchResultsAdapter;
  private WebSearchUtils mWebSearchUtils;
  private InputMethodManager mInputMethodManager;
  private MyAutoCompleteTextView mCompleteTextView;
  private Button mGoButton;
  private View mVoiceButton;
  private WebView mWebView;
  private Drawable mDownArrow;
  private Drawable mUpArrow;
  private Drawable mCurrentArrow;
  private Drawable mWorkingSpinner;
  private VoiceSearchLogger mLogger;
  private String[] mSearchPrefixWhitelist;
  private boolean mCanDismissDropDown = false;

  /** Cancels car dock broadcasts while this activity is started. */
  private final BroadcastReceiver mDockReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      int state = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, -1);
      if (state == Intent.EXTRA_DOCK_STATE_CAR) {
        setResultCode(Activity.RESULT_CANCELED);
      }
    }
  };

  boolean mCreated = false;

  private CompleteTextViewListener mCompleteListener = new CompleteTextViewListener();

  /**
   * Called when the screen is first constructed.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.voice_search_result);
    mCreated = true;

    mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

    // Suggestions view
    mCompleteTextView = (MyAutoCompleteTextView) findViewById(R.id.search_src_text);
    mVoiceSearchResultsAdapter = new VoiceSearchResultsAdapter(this, getSearchableInfo());
    mCompleteTextView.setAdapter(mVoiceSearchResultsAdapter);

    // Buttons & listeners:
    mGoButton = (Button) findViewById(R.id.search_go_btn);
    Drawable searchDrawable = getResources().getDrawable(R.drawable.ic_btn_search);
    mGoButton.setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, null, null);
    mGoButton.setOnClickListener(mGoButtonClickListener);
    mGoButton.setOnKeyListener(mButtonsKeyListener);

    mVoiceButton = findViewById(R.id.search_voice_btn);
    mVoiceButton.setOnClickListener(mVoiceButtonClickListener);
    mVoiceButton.setOnKeyListener(mButtonsKeyListener);

    mCompleteTextView.setOnKeyListener(mCompleteListener);
    mCompleteTextView.setOnItemClickListener(mCompleteListener);
    mCompleteTextView.setOnItemSelectedListener(mCompleteListener);
    setDropDownAlwaysVisible(mCompleteTextView, true);
    mCompleteTextView.setOnDropDownListener(mCompleteListener);

    mWorkingSpinner = getResources().getDrawable(R.drawable.working_spinner);
    mDownArrow = getResources().getDrawable(R.drawable.down_arrow);

    // Hacky way to create up arrow by flipping the down arrow
    Bitmap downArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.down_arrow);
    Matrix matrix = new Matrix();
    matrix.postScale(1f, -1f);
    Bitmap upArrowBitmap = Bitmap.createBitmap(
        downArrowBitmap, 0, 0, downArrowBitmap.getWidth(), downArrowBitmap.getHeight(), matrix,
        true);
    mUpArrow = new BitmapDrawable(getResources(), upArrowBitmap);
    mCurrentArrow = mDownArrow;

    // WebView
    mWebView = (WebView) findViewById(R.id.web);
    WebSettings webSettings = mWebView.getSettings();

    webSettings.setJavaScriptEnabled(true);
    webSettings.setGeolocationEnabled(true);
    webSettings.setGeolocationDatabasePath(
        getDir("geolocation", Context.MODE_PRIVATE).getPath());

    mWebView.setWebViewClient(new MyWebViewClient());
    mWebView.setWebChromeClient(new MyWebChromeClient());

    // Various utility classes:
    mWebSearchUtils = new WebSearchUtils(this);
    mLocationUtils = LocationUtils.createLocationUtils(this);

    mLogger = VoiceSearchLogger.getLogger(this);

    // URL prefixes that stay in the WebView, separated by whitespace.
    String prefixesPref = GoogleSettingsUtil.getGservicesString(
        getContentResolver(),
        "voice_search_web_view_whitelist",
        DEFAULT_SEARCH_PREFIX_WHITELIST);
    mSearchPrefixWhitelist = prefixesPref.trim().split("\\s+");

    // Get the first voice query.
    handleNewIntent();
  }

  @Override
  protected void onStart() {
    super.onStart();
    registerReceiver(mDockReceiver, DOCK_EVENT_FILTER);
  }

  @Override
  protected void onStop() {
    super.onStop();
    try {
      unregisterReceiver(mDockReceiver);
    } catch (IllegalArgumentException e) {
      // Thrown if mDockReceiver is not registered.
    }
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    mCanDismissDropDown = true;
  }

  /**
   * Called when the screen is no longer active. Forces the voice search logger
   * to flush.
   */
  @Override
  protected void onPause() {
    mLogger.flush();
    super.onPause();
  }

  /**
   * Called when the SuggestionActivity receives another voice query.
   */
  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // A new query starts a new logging session.
    mLogger.reset();

    setIntent(intent);
    handleNewIntent();
  }

  private void updateDropDownArrow(Drawable newArrow) {
    mCurrentArrow = newArrow;
    mCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, mCurrentArrow, null);
  }

  /**
   * Invoked when this activity receives a new voice search query.
   * Either opens the intent's URI in the WebView or shows the suggestions.
   */
  private void handleNewIntent() {
    updateDropDownArrow(mCurrentArrow);
    Intent intent = getIntent();
    Uri data = (intent == null) ? null : intent.getData();
    if (data != null) {
      openIntentInWebView(intent);
      setDropDownAlwaysVisible(mCompleteTextView, false);
      mCanDismissDropDown = true;
      mCompleteTextView.dismissDropDown();
    } else {
      if (intent.getBooleanExtra("contact_dialing", false)) {
        getWebView().clearHistory();
        mWebView.loadUrl(BLANK_URL);
        mCompleteTextView.setAutoDismissDropDown(false);
        updateDropDownArrow(null);
        mCanDismissDropDown = false;
      }
      mCompleteTextView.clearFocus();
      setDropDownAlwaysVisible(mCompleteTextView, true);
      showDidYouMean();
    }
  }

  /** This activity's searchable meta-data: the results list's suggestion provider. */
  private SearchableInfo getSearchableInfo() {
    try {
      return SearchableInfo.getActivityMetaData(this, getPackageManager().getActivityInfo(
          getComponentName(), PackageManager.GET_META_DATA), UserHandle.myUserId());
    } catch (PackageManager.NameNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Called when the user has requested the options menu.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    menu.add(0, 0, 0, R.string.settings)
        .setIcon(android.R.drawable.ic_menu_preferences)
        .setIntent(new Intent(SuggestionActivity.this, VoiceSearchPreferences.class));
    return true;
  }

  void hideDropDown() {
    mCompleteTextView.dismissDropDown();
  }

  /**
   * Handle key down events.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (!mCreated) return false;

    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        if (mCompleteTextView.isPopupShowing()) {
          mCompleteTextView.dismissDropDown();
          mInputMethodManager.hideSoftInputFromWindow(mCompleteTextView.getWindowToken(), 0);
          if (BLANK_URL.equals(mWebView.getUrl()) || !canDismissDropDown()) finish();
          return true;
        }

        if (mWebView.canGoBack()) {
          mWebView.goBack();
        } else {
          finish();
        }
        return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  WebView getWebView() {
    mWebView.setVisibility(View.VISIBLE);
    return mWebView;
  }

  /**
   * Shows the suggestions view with the "did you mean" hint.
   */
  void showDidYouMean() {
    mCompleteTextView.setHint(R.string.did_you_mean);
    mCompleteTextView.setText(""); // Shows hint
    mCompleteTextView.setSingleLine(false);
    setDropDownAlwaysVisible(mCompleteTextView, true);
    showDropDown();
  }

  private boolean canDismissDropDown() {
    return mCanDismissDropDown;
  }

  /**
   * Shows the list of voice search results.
   */
  void showDropDown() {
    mCompleteTextView.post(new Runnable() {
      @Override public void run() {
        mCompleteTextView.showDropDown();
      }
    });
  }

  /**
   * Launches an activity.
   */
  private void launchIntent(Intent intent) {
    if (intent != null) startActivity(intent);
  }

  /**
   * Keeps whitelisted URLs in the WebView and hands all others to an external viewer.
   */
  private class MyWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
      if (!shouldKeepInWebView(urlString)) {
        Uri uri;
        try {
          uri = Uri.parse(urlString);
        } catch (IllegalArgumentException ex) {
          return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
        try {
          mLogger.resultClicked();
          startActivity(intent);
          return true;
        } catch (ActivityNotFoundException ex) {
          // Opening an intent failed, so we're going to fall through to loadUrl(url)
        }
      }
      return false;
    }

    private boolean shouldKeepInWebView(String url) {
      if (url == null) return false;
      for (String whitelistedPrefix : mSearchPrefixWhitelist) {
        if (url.startsWith(whitelistedPrefix)) return true;
      }
      return false;
    }
  }

  /**
   * Shows a spinner while a page loads and answers geolocation prompts.
   */
  private class MyWebChromeClient extends WebChromeClient {

    private boolean mSpinning = false;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      if (newProgress >= 100) {
        mSpinning = false;
        mCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, mCurrentArrow, null);
      } else if (!mSpinning){
        mSpinning = true;
        mCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, mWorkingSpinner, null);
      }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
        final GeolocationPermissions.Callback callback) {
      // Keep reassessing the consent.
      callback.invoke(origin, mLocationUtils.getConsent() == 1, false);
    }
  }

  /**
   * Starts a search with the latest user query.
   */
  private void launchQuerySearch() {
    CharSequence charText = mCompleteTextView.getText();
    String userQuery = charText.toString();
    mLogger.queryUpdated(userQuery);
    openUrlWithLocationInfo(mWebSearchUtils.getSearchUrl(userQuery));
  }

  /**
   * Opens the specified URL in the WebView, posting the location data if there is any.
   */
  private void openUrlWithLocationInfo(String url) {
    mCanDismissDropDown = true;
    closePopups();
    byte[] data = mLocationUtils.getLocationPostData();
    if (data != null) {
      getWebView().postUrl(url, data);
    } else {
      getWebView().loadUrl(url);
    }
  }

  /**
   * Extracts the URL from the intent and opens it in the
   * WebView.
   */
  private void openIntentInWebView(Intent intent) {
    Uri uri = intent.getData();
    WebView wb = getWebView();
    // Set the query string:
    String query = intent.getStringExtra("query");
    setQueryText(query);

    String scheme = uri == null ? null : uri.getScheme();
    if ("data".equals(scheme)) {
      String data = uri.toString().substring(5);
      String failUrl = mWebSearchUtils.getSearchUrl(query);
      wb.loadDataWithBaseURL("http://www.google.com/", data, "text/html", "utf-8", failUrl);
    } else if ("http".equals(scheme) || "https".equals(scheme)) {
      openUrlWithLocationInfo(uri.toString());
    } else {
      wb.loadUrl(BLANK_URL);
    }
    wb.requestFocus();
    mCompleteTextView.setAutoDismissDropDown(true);
    mCompleteTextView.dismissDropDown();
  }

  /**
   * Listens to validated voice query items selected by the users
   * (shown on the AutoCompleteTextView).
   */
  class CompleteTextViewListener implements
      View.OnKeyListener,
      OnItemClickListener,
      OnItemSelectedListener,
      MyAutoCompleteTextView.OnDropDownListener {

    public boolean onKey(View v, int keyCode, KeyEvent event) {
      if (mCompleteTextView.getText().length() == 0 || keyCode != KeyEvent.KEYCODE_ENTER) {
        return false;
      }

      v.cancelLongPress();
      if (event.getAction() == KeyEvent.ACTION_DOWN) launchQuerySearch();
      return true;
    }

    /**
     * Handles a click on a search suggestion. Launches activity to show
     * user selected suggestion.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      mLogger.nBestChoose(position);
      Cursor cursor = mVoiceSearchResultsAdapter.getCursor();
      if (cursor == null || !cursor.moveToPosition(position)) return;

      Intent intent = createIntentFromSuggestion(cursor);
      if (intent == null) return;
      String action = intent.getAction();
      if (action.equals(Intent.ACTION_CALL)) {
        launchIntent(intent);
      } else if (action.equals(Intent.ACTION_VIEW)) {
        // Contacts URIs are viewed as a person item
        Uri url = intent.getData();
        if (url != null) {
          String authority = url.getAuthority();
          if ("contacts".equals(authority)) {
            intent.setDataAndType(intent.getData(), "vnd.android.cursor.item/person");
          }
        }
        launchIntent(intent);
      } else {
        openIntentInWebView(intent);
      }
    }

    /**
     * Handles selection of a suggestions item. Update the query text.
     * (As the cursor moves around the suggestion list.)
     */
    public void onItemSelected(
        AdapterView<?> aView, View view, int position, long id) {
      Cursor c = mVoiceSearchResultsAdapter.getCursor();
      if (c != null && c.moveToPosition(position)) {
        setQueryText(getColumnString(c, SearchManager.SUGGEST_COLUMN_QUERY));
      }
    }

    /**
     * Handles the deselect of any item in the suggestion list.
     */
    public void onNothingSelected(AdapterView<?> parent) {
      // Intentionally ignored.
    }

    /**
     * Works when the drop down (suggestion) has been dismissed.
     */
    public boolean onDismissDropDown() {
      if (!canDismissDropDown()) return false;
      updateDropDownArrow(mDownArrow);
      return true;
    }

    /**
     * Works when the drop down (suggestion) has been displayed.
     */
    public boolean onShowDropDown() {
      mLogger.nBestReveal();
      if (canDismissDropDown()) updateDropDownArrow(mUpArrow);
      else updateDropDownArrow(null);
      return true;
    }
  }

  /**
   * Sets the search query that the user can make corrections on.
   */
  private void setQueryText(String query) {
    mCompleteTextView.setText(query);
    int l = (query == null) ? 0 : query.length();
    mCompleteTextView.setSelection(l, l);
    mCompleteTextView.setSingleLine(false);
  }

  /**
   * Close any of the popup UIs and hide the IME.
   */
  private void closePopups() {
    mCompleteTextView.setAutoDismissDropDown(true);
    mCompleteTextView.dismissDropDown();
    mInputMethodManager.hideSoftInputFromWindow(mCompleteTextView.getWindowToken(), 0);
  }

  /**
   * Utility method to get a String from a column, or null if the column is
   * missing.
   */
  public static String getColumnString(Cursor cursor, String columnName) {
    int col = cursor.getColumnIndex(columnName);
    return (col == -1) ? null : cursor.getString(col);
  }

  /**
   * Creates an intent for the selected suggestion.
   */
  private Intent createIntentFromSuggestion(Cursor c) {
    try {
      // use specific action if supplied, or fixed default
      String action = getColumnString(c, "suggest_intent_action");
      if (action == null) {
        action = "android.intent.action.SEARCH";
      }

      // use specific data if supplied
      String data = getColumnString(c, "suggest_intent_data");
      if (data != null) {
        String id = getColumnString(c, "suggest_intent_data_id");
        if (id != null) {
          data = data + "/" + Uri.encode(id);
        }
      }
      Uri dataUri = data == null ? null : Uri.parse(data);

      // use suggestQuery and extra data if supplied
      String query = getColumnString(c, SearchManager.SUGGEST_COLUMN_QUERY);
      String extraData = getColumnString(c, "suggest_intent_extra_data");
      String componentName = getColumnString(c, "suggest_intent_component");

      return createIntent(action, dataUri, extraData, query, componentName);
    } catch (RuntimeException e) {
      int rowNum;
      try {  // be really paranoid now
        rowNum = c.getPosition();
      } catch (RuntimeException e2) {
        rowNum = -1;
      }
      Log.w(TAG, "Search Suggestions cursor at row " + rowNum +
          " returned exception" + e.toString());
      return null;
    }
  }

  /**
   * Create the intent from the specified fields.
   */
  private Intent createIntent(String action, Uri data, String extraData, String query,
      String componentName) {
    Intent intent = new Intent(action);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (data != null) {
      intent.setData(data);
    }
    if (query != null) {
      intent.putExtra(SearchManager.QUERY, query);
    }
    if (extraData != null) {
      intent.putExtra(SearchManager.EXTRA_DATA_KEY, extraData);
    }
    if (componentName != null) {
      intent.setComponent(ComponentName.unflattenFromString(componentName));
    }

    return intent;
  }

  /**
   * Forwards key events from the buttons to the query text view.
   */
  OnKeyListener mButtonsKeyListener = new OnKeyListener() {
    public boolean onKey(View v, int keyCode, KeyEvent event) {

      // If we aren't ready to handle keys, return false:
      if (!mCreated) {
        return false;
      }

      // If the key is not a system key, and not one of the listed control keys,
      // move focus to the autocompletetextview
      switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_CENTER:
          return false;

        default:
          // Do not give the mCompleteTextView focus if this is a system key
          if (!event.isSystem() && mCompleteTextView.requestFocus()) {
            // Dispatch the actual key event into the TextView.
            return mCompleteTextView.dispatchKeyEvent(event);
          }
      }
      return false;
    }
  };

  /**
   * When the go button is clicked, call launchQuerySearch on
   * the query text field.
   */
  OnClickListener mGoButtonClickListener = new OnClickListener() {
    public void onClick(View v) {
      // If the create function is not done yet, just ignore:
      if (!mCreated) return;
      launchQuerySearch();
    }
  };

  /**
   * Relaunches the speech recognition UI to handle a new voice query.
   */
  OnClickListener mVoiceButtonClickListener = new OnClickListener() {
    public void onClick(View v) {
      // Ignore this action if this activity isn't done creating:
      if (!mCreated) {
        return;
      }

      mLogger.retry();
      try {
        startActivity(new Intent().setClass(SuggestionActivity.this, RecognitionActivity.class));
      } catch (ActivityNotFoundException ex) {
        Log.w("Test", "Could not find voice search activity");
      }
    }
  };

  /*
   * @see android.app.Activity#onSearchRequested()
   */
  @Override
  public boolean onSearchRequested() {
    return false;
  }

  /*
   * Calls setDropDownAlwaysVisible() by reflection, so nothing happens
   * beyond a warning where the method is not available.
   */
  private void setDropDownAlwaysVisible(MyAutoCompleteTextView acView, boolean value) {
    try {
      Method method = acView.getClass().getMethod("setDropDownAlwaysVisible", new Class[] { boolean.class });
      method.invoke(acView, value);
    } catch (NoSuchMethodException e) {
      Log.w(TAG, "NoSuchMethodException: setDropDownAlwaysVisible");
    } catch (IllegalArgumentException e) {
      Log.w(TAG, "IllegalArgumentException: setDropDownAlwaysVisible");
    } catch (IllegalAccessException e) {
      Log.w(TAG, "IllegalAccessException: setDropDownAlwaysVisible");
    } catch (InvocationTargetException e) {
      Log.w(TAG, "InvocationTargetException: setDropDownAlwaysVisible");
    }
  }
}
