/*
 * Represents a web search result as a voice action that can be parcelled and turned into an
 * intent. getIntent uses the voice search results intent when the device handles it. Otherwise it
 * views the result's URL, or a search URL built from the query. getIntentExtras gathers the query,
 * URL and HTML of every web result among the alternate actions into parallel lists, with this
 * action first. It also adds request headers that carry a cookie and, when known, the device
 * location.
 */
package com.google.android.voicesearch.actions;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.voicesearch.DeviceCapabilityManager;
import com.google.android.voicesearch.GservicesHelper;
import com.google.android.voicesearch.Lists;
import com.google.android.voicesearch.LocationHelper;
import com.google.android.voicesearch.R;
import com.google.android.voicesearch.VoiceSearchApplication;
import com.google.android.voicesearch.WebSearchUtils;
import com.google.android.voicesearch.util.XGeoEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Action to display a web search result, either through the voice search
 * results intent or by viewing the search URL directly.
 */
public class ShowWebResultAction extends VoiceAction {
  public static final Parcelable.Creator<ShowWebResultAction> CREATOR = new Parcelable.Creator<ShowWebResultAction>() {
    @Override
    public ShowWebResultAction createFromParcel(Parcel source) {
        return new ShowWebResultAction(source);
    }

    @Override
    public ShowWebResultAction[] newArray(int size) {
        return new ShowWebResultAction[size];
    }
  };
  private final String mQuery;
  private final String mHtml;
  private final String mUrl;
  private String mApplicationId = null;
  private final XGeoEncoder mXGeoEncoder = new XGeoEncoder();

  public ShowWebResultAction(Context context, String query, String html, String url,
                             boolean confirm) {
    // Type 8 is the value getIntentExtras checks to pick out the other results of this class among
    // the alternates.
    super(context, 8, "android.speech.action.VOICE_SEARCH_RESULTS",
        "browser", false, false, confirm);
    mQuery = query;
    mHtml = html;
    mUrl = url;
  }

  private ShowWebResultAction(Parcel in) {
    // Reads the fields in the same order writeToParcel writes them, after the superclass state.
    super(in);
    mQuery = in.readString();
    mHtml = in.readString();
    mUrl = in.readString();
    mApplicationId = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(mQuery);
    dest.writeString(mHtml);
    dest.writeString(mUrl);
    dest.writeString(mApplicationId);
  }

  @Override
  public int getCountdownIcon() {
    return R.drawable.action_search;
  }

  @Override
  public int getListIcon() {
    return R.drawable.action_search_disambig;
  }

  @Override
  public int getQsbIcon() {
    return R.drawable.action_search_qsb;
  }

  @Override
  public String getListTitleHtml(Context context) {
    return mQuery;
  }

  @Override
  public String toString() {
    return mQuery;
  }

  @Override
  public String getQuery() {
    return mQuery;
  }

  public String getHtml() {
    return mHtml;
  }

  public String getUrl() {
    return mUrl;
  }

  private String getSearchUrl(Context context, String query, boolean shouldSendLocation) {
    GservicesHelper gservicesHelper =
        VoiceSearchApplication.getContainer(context).getGservicesHelper();

    // A null query becomes empty, which leaves the URL ending in "&q=".
    if (query == null) {
      query = "";
    }
    StringBuilder urlBuilder = new StringBuilder(gservicesHelper.getSearchUrlPrefix());

    // Safe Search.
    String safeParam = getSafeSearchSetting(context);
    // The parameters follow the prefix from the server settings. For the query "hello world", with
    // default preferences and a US locale, the URL ends with "&gl=US&q=hello+world", preceded by
    // "safe=images" and the hl value.
    urlBuilder.append("&safe=").append(safeParam);
    urlBuilder.append("&hl=").append(WebSearchUtils.getHlParameter());
    urlBuilder.append("&gl=").append(Locale.getDefault().getCountry());
    if (shouldSendLocation) {
      urlBuilder.append("&action=devloc");
    }
    try {
      // URL-encoding turns spaces into plus signs and escapes reserved characters; if UTF-8 were
      // unavailable, the query would be dropped.
      query = URLEncoder.encode(query, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      query = "";
    }
    urlBuilder.append("&q=").append(query);
    return urlBuilder.toString();
  }

  /**
   * Returns a safe search setting based on the corresponding preference.
   */
  private String getSafeSearchSetting(Context context) {
    String strictSafeSearch =
        context.getSharedPreferences("VoiceSearchPreferences", Context.MODE_PRIVATE)
            .getString("safeSearch", "moderate");
    // Only "off" and "strict" pass through unchanged; the default "moderate" and any other stored
    // value map to "images".
    if ("off".equals(strictSafeSearch)) {
      return "off";
    } else if ("strict".equals(strictSafeSearch)) {
      return "strict";
    } else {
      return "images";
    }
  }

  @Override
  public String getShortcutIntentAction() {
    return Intent.ACTION_WEB_SEARCH;
  }

  @Override
  public Uri getIntentData(Context context) {
    return null;
  }

  @Override
  public Intent getIntent(Context context, ArrayList<VoiceAction> alternateActions) {
    DeviceCapabilityManager deviceCapabilityManager =
        VoiceSearchApplication.getContainer(context).getDeviceCapabilityManager();

    Intent result;
    // When some activity handles the voice search results intent, the superclass builds the intent
    // from the action name given to the constructor.
    if (deviceCapabilityManager.supportsIntent(
        new Intent("android.speech.action.VOICE_SEARCH_RESULTS"))) {
      result = super.getIntent(context, alternateActions);
    } else {
      String urlToLoad = getUrl();
      // A result without its own URL falls back to a search URL for its query, with the
      // device-location parameter when the location helper allows it.
      if (urlToLoad == null) {
        urlToLoad = getSearchUrl(context, getQuery(),
            VoiceSearchApplication.getContainer(context).getLocationHelper().shouldSendLocation());
      }
      result = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToLoad));
    }
    return result;
  }

  @Override
  public Bundle getIntentExtras(Context context, ArrayList<VoiceAction> alternateActions) {
    // Returns no extras at all when there is no list of alternates.
    if (alternateActions == null) {
      return null;
    }
    Bundle extras = new Bundle();
    LocationHelper locationHelper =
        VoiceSearchApplication.getContainer(context).getLocationHelper();
    ArrayList<String> webResultStrings = new ArrayList<String>();
    ArrayList<String> webResultUrls = new ArrayList<String>();
    ArrayList<String> webResultHtmls = new ArrayList<String>();
    for (VoiceAction action : alternateActions) {
      if (action.getType() == 8) {
        // The cast relies on type 8 belonging to this class.
        ShowWebResultAction showWebResultAction = (ShowWebResultAction) action;
        String query = showWebResultAction.getQuery();
        String url = showWebResultAction.getUrl();
        if (url == null) {
          url = getSearchUrl(context, query, locationHelper.shouldSendLocation());
        }
        // This action's own result always goes first.
        int position = action == this ? 0 : webResultStrings.size();
        // For alternates A, this, B the list grows as A, then this, A, then this, A, B. The three
        // lists stay parallel because each entry goes to the same position in all of them.
        webResultStrings.add(position, query);
        webResultUrls.add(position, url);
        webResultHtmls.add(position, showWebResultAction.getHtml());
      }
    }
    // The base URL list holds only the first URL, which is this action's when it is among the
    // alternates.
    ArrayList<String> baseUrls = Lists.newArrayList(webResultUrls.get(0));
    extras.putStringArrayList("android.speech.extras.VOICE_SEARCH_RESULT_STRINGS", webResultStrings);
    extras.putStringArrayList("android.speech.extras.VOICE_SEARCH_RESULT_URLS", webResultUrls);
    extras.putStringArrayList("android.speech.extras.VOICE_SEARCH_RESULT_HTML", webResultHtmls);
    extras.putStringArrayList("android.speech.extras.VOICE_SEARCH_RESULT_HTML_BASE_URLS", baseUrls);
    if (mApplicationId != null) {
      // Sent only after setForwardApplicationId has supplied an id.
      extras.putString("com.android.browser.application_id", mApplicationId);
    }
    Bundle headers = new Bundle();
    headers.putString("X-Masf-Cookie",
        String.valueOf(VoiceSearchApplication.getContainer(context).getCookieStore().getCookie()));
    Location location = locationHelper.getLocation();
    if (location != null) {
      // Location headers are added only for the values the location helper can provide, and all
      // headers travel as a one-element list of bundles.
      headers.putString("X-Geo", mXGeoEncoder.encodeLocation(location));
    }
    String geoPosition = locationHelper.getGeoPosition();
    if (geoPosition != null) {
      headers.putString("Geo-Position", geoPosition);
    }
    ArrayList<Bundle> headersList = Lists.newArrayList(headers);
    extras.putParcelableArrayList("android.speech.extras.EXTRA_VOICE_SEARCH_RESULT_HTTP_HEADERS", headersList);
    extras.putBoolean("android.speech.extras.SOURCE_IS_GOOGLE", true);
    return extras;
  }

  @Override
  public void setForwardApplicationId(String applicationId) {
    mApplicationId = applicationId;
  }

  @Override
  public boolean isSupportedOnDevice(Context context, DeviceCapabilityManager capabilityManager) {
    return true;
  }

  @Override
  public boolean shouldPersistDisambig() {
    return false;
  }
}
