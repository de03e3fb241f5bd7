package com.google.android.voicesearch.util;

/**
 * HTML link helpers for message strings. A message's link is written as a bare {@code <a>} tag
 * (e.g. {@code "See the <a>privacy policy</a>."}), and {@link #replaceLink} points it at a URL.
 */
public class TextUtil {
  public static String replaceLink(String htmlFormat, String url) {
    return htmlFormat.replace("<a>", "<a href=\"" + url + "\">");
  }

  public static String createLinkTag(String text, String url) {
    return replaceLink("<a>" + text + "</a>", url);
  }
}
