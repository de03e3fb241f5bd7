package com.google.android.voicesearch;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.speech.RecognitionResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class WebSearchUtils {

    /**
     * Marks suggestions built here as web search results.
     */
    static final String ACTION_VIEW_WEBSEARCH_RESULT = "com.android.voicesearch.view_websearch";

    private Context mContext;

    /**
     * Creates an instance of WebSearchUtils.
     *
     * @param context the context that is used in WebSearchUtils by which it
     *     has access to other resources
     */
    WebSearchUtils(Context context) {
        mContext = context;
    }

    /**
     * Creates a suggestion for a websearch.
     *
     * @param result recognition result
     * @return the suggestion to be returned for the given result
     */
    public SuggestionData createWebSearchSuggestion(RecognitionResult result) {
        SuggestionData.Builder builder =
                new SuggestionData.Builder(VoiceSearchResultProvider.EMPTY_COMPONENT)
                .intentAction(ACTION_VIEW_WEBSEARCH_RESULT)
                .intentQuery(result.mText)
                .icon1(R.drawable.magnifying_glass)
                .title(result.mText);

        // Inline HTML wins over a result URL, which wins over a generated search URL. The HTML is
        // made into a data URI just by prefixing "data:".
        String url = null;
        if (result.mHtml != null) {
            url = "data:" + result.mHtml;
        } else if (result.mUrl != null){
            url = result.mUrl;
        } else {
            url = getSearchUrl(result.mText);
        }
        builder.intentData(url);
        return builder.build();
    }

    /**
     * Creates and returns a URL of search result for a search query.
     *
     * @param query  the search query
     * @return URL of the search result
     */
    public String getSearchUrl(String query) {
        // A null query is sent as an empty one, ending the URL with "&q=".
        if (query == null) {
            query = "";
        }
        StringBuilder fullUrl = new StringBuilder();

        fullUrl.append("http://www.google.com/m/search?");
        fullUrl.append("v=UTF-8");
        fullUrl.append("&source=mobilesearchapp");
        fullUrl.append("&channel=iss");
        fullUrl.append("&action=devloc");
        fullUrl.append("&uipref=6");
        fullUrl.append("&safe=");
        fullUrl.append(getSafeSearchSetting());
        fullUrl.append("&hl=").append(getHlParameter());
        // Empty when the default locale has no country.
        fullUrl.append("&gl=").append(Locale.getDefault().getCountry());

        try {
            // Spaces become '+' and other reserved characters are percent-encoded: "pizza near me"
            // gives "pizza+near+me".
            query = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            query = "";
        }
        fullUrl.append("&q=").append(query);

        return fullUrl.toString();
    }

    private String getSafeSearchSetting() {
        SharedPreferences sp =
                mContext.getSharedPreferences("VoiceSearchPreferences", Context.MODE_PRIVATE);

        String safeSearchOff = "off";
        String safeSearchStrict = "strict";
        String safeSearchModerate = "images";

        // Any stored value other than "off" or "strict", including the default "moderate", is sent
        // as "images".
        String safeSearchPref = sp.getString("safeSearch", "moderate");

        return safeSearchOff.equals(safeSearchPref)
                ? safeSearchOff
                : safeSearchStrict.equals(safeSearchPref)
                ? safeSearchStrict
                : safeSearchModerate;
    }

    /**
     * Creates an intent to view the result of the given suggestion.
     *
     * @param suggestion the suggestion from which to form the intent
     * @param locationUtils location utils
     * @return the intent
     * @throws IllegalArgumentException
     */
    public Intent createBrowseIntent(SuggestionData suggestion,
            LocationUtils locationUtils) throws IllegalArgumentException {
        String uri = suggestion.getIntentData();
        String query = suggestion.getIntentQuery();

        Intent intent = new Intent()
                .setClass(mContext, SuggestionActivity.class);
        intent.putExtra(SearchManager.QUERY, query);
        // The type is always text/html, even for a data URI built from HTML.
        intent.setDataAndType(Uri.parse(uri), "text/html");

        return intent;
    }

    /**
     * Returns the correct 'hl' parameter to use with mbl google search. Normally this is just the
     * language, but zh and pt also carry the country.
     *
     * @return the 'hl' parameter to use with mbl google search
     */
    public static String getHlParameter() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage().toLowerCase();
        String country = locale.getCountry();
        String hl;
        // For example, a zh_TW locale gives "zh-TW" and en_US gives "en".
        if (language.equals("zh") || language.equals("pt")) {
          hl = language + "-" + country;
        } else {
          hl = language;
        }
        return hl;
    }
}
