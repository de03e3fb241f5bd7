package com.google.android.voicesearch.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

/**
 * Utils for resources.
 */
public class ResourceUtil {

  private ResourceUtil() {
  }

  /**
   * Gets the Uri of resource.
   */
  public static Uri getResourceUri(Context context, int resId) {
    // The calling package serves as the Uri authority.
    return getResourceUri(context.getResources(), context.getPackageName(), resId);
  }

  /**
   * A util to help referencing resources from different apks. The entry is
   * prefixed with its package when that package differs from layoutPackage.
   *
   * @param base the resources used to look up the resource id.
   * @param layoutPackage the package used as the Uri authority.
   * @param resId the resource id of the item.
   * @return a resource Uri to the resources
   * @throws Resources.NotFoundException if the given ID does not exist
   */
  private static Uri getResourceUri(Resources base, String layoutPackage, int resId)
      throws Resources.NotFoundException {
    // Each lookup throws Resources.NotFoundException for an unknown id.
    return makeResourceUri(layoutPackage,
        base.getResourcePackageName(resId),
        base.getResourceTypeName(resId),
        base.getResourceEntryName(resId));
  }

  private static Uri makeResourceUri(
      String layoutPackage, String resourcePackage, String type, String entry) {
    final Uri.Builder root = new Uri.Builder();
    root.scheme(ContentResolver.SCHEME_ANDROID_RESOURCE);
    // Parts are added in encoded form, so package, type and entry names go into the Uri unescaped.
    root.encodedAuthority(layoutPackage);
    root.appendEncodedPath(type);
    if (!layoutPackage.equals(resourcePackage)) {
      root.appendEncodedPath(resourcePackage + ":" + entry);
    } else {
      root.appendEncodedPath(entry);
    }
    return root.build();
  }
}
