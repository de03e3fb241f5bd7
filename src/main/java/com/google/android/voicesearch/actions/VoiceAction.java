package com.google.android.voicesearch.actions;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.voicesearch.DeviceCapabilityManager;
import com.google.android.voicesearch.R;
import com.google.android.voicesearch.StringUtils;
import com.google.android.voicesearch.TimeoutDialog;
import com.google.android.voicesearch.VoiceSearchApplication;
import com.google.android.voicesearch.util.ResourceUtil;

import java.util.ArrayList;

/**
 * Results returned from the speech server are wrapped in a VoiceAction. VoiceAction and its
 * subclasses wrap an Intent that defines actions to be dispatched, and contain meta
 * data that is used to store and display the action.
 */
public abstract class VoiceAction implements Parcelable {
  /**
   * Guards the two lazily built strings, so concurrent getters and writeToParcel see a consistent
   * pair and each string is created at most once per instance.
   */
  private final Object mLock = new Object();
  protected final int mType;
  protected final String mIntentAction;
  protected final String mPrefix;
  protected final boolean mCountdownNeeded;
  protected final boolean mEditorNeeded;
  protected final boolean mShowDisambig;

  /**
   * Built by the constructor and parcelled with the action; null only in a copy from a parcel
   * that carried none, which rebuilds it on first use with a Context.
   */
  private String mLazyActionString;
  private String mLazySubmitString;

  /**
   * Constructor for most subclasses to use, specifying values to store into immutable fields.
   */
  VoiceAction(Context context, int type, String defaultAction, String prefix,
      boolean countdownNeeded, boolean editorNeeded, boolean showDisambig) {
    mType = type;
    mIntentAction = defaultAction;
    mPrefix = prefix;
    mCountdownNeeded = countdownNeeded;
    mEditorNeeded = editorNeeded;
    mShowDisambig = showDisambig;
    getActionString(context);
    getSubmitString(context);
  }

  /**
   * Create a new VoiceAction from a parcel.
   * @param in The parcel to read from.
   */
  VoiceAction(Parcel in) {
    // Fields must be read in exactly the order writeToParcel writes them: type, action, prefix,
    // the two lazy strings, then the three flags as ints.
    mType = in.readInt();
    mIntentAction = in.readString();
    mPrefix = in.readString();
    mLazyActionString = in.readString();
    mLazySubmitString = in.readString();
    // Booleans travel as ints, 1 for true and 0 for false; any value other than 1 reads back as
    // false.
    mCountdownNeeded = in.readInt() == 1;
    mEditorNeeded = in.readInt() == 1;
    mShowDisambig = in.readInt() == 1;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Write order must match the Parcel constructor; reordering or adding a field here without the
    // same change there corrupts every later field.
    out.writeInt(mType);
    out.writeString(mIntentAction);
    out.writeString(mPrefix);
    // Held only around the lazy strings, since the other fields are final and need no lock.
    synchronized (mLock) {
      out.writeString(mLazyActionString);
      out.writeString(mLazySubmitString);
    }
    // Booleans are written as 1 or 0 because Parcel is read back with readInt in the constructor.
    out.writeInt(mCountdownNeeded ? 1 : 0);
    out.writeInt(mEditorNeeded ? 1 : 0);
    out.writeInt(mShowDisambig ? 1 : 0);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Returns an intent to use for the action in a list of alternative actions.  Subclasses
   * that need to add extras should override getIntentExtras().
   * <b>Note:</b> This method may be called even for actions that are not chosen.
   * @param context The context to use for textual information.
   * @param alternatives The list of alternative voice actions.
   * @return The intent to use for the action.
   */
  public Intent getIntent(Context context, ArrayList<VoiceAction> alternatives) {
    // Get the basic intent to be started.
    Intent intent = getBasicIntent(context);
    // Add the required extras to the intent.
    Bundle extras = getIntentExtras(context, alternatives);
    // Subclasses that add nothing return null, and putExtras is skipped so the intent carries no
    // empty bundle.
    if (extras != null) {
      intent.putExtras(extras);
    }
    // Add the flags to the intent.
    intent.setFlags(getIntentFlags());
    return intent;
  }

  /**
   * Shared by getIntent and isSupportedOnDevice, so the support check tests the same action, data,
   * type and component that is dispatched, but without extras or flags.
   */
  private Intent getBasicIntent(Context context){
    // Get the intent from the intent action.
    Intent intent = new Intent(getIntentAction());

    // Set URI if available.
    Uri uri = getIntentData(context);
    String intentType = getIntentType();
    // setData alone would clear a type, and setDataAndType keeps both, so the type path must use
    // the combined call; a null uri still yields a valid intent.
    if (intentType != null) {
      intent.setDataAndType(uri, intentType);
    } else {
      intent.setData(uri);
    }

    // Set the component if it is available, so the right activity handles the intent
    ComponentName componentName = getIntentComponent();
    if  (componentName != null) {
      intent.setComponent(componentName);
    }
    return intent;
  }

  /**
   * Returns true iff this action should be added to the shortcuts.  The
   * default is true.
   */
  public boolean shouldAddShortcut() {
    return true;
  }

  /**
   * Allows subclasses to override the Intent action that is used to start a
   * Shortcut.
   */
  public String getShortcutIntentAction() {
    return getIntentAction();
  }

  /**
   * Allows subclasses to override the Intent component that is used to start a
   * Shortcut.
   */
  public ComponentName getShortcutIntentComponent() {
    return getIntentComponent();
  }

  /**
   * Subclasses can specify a bundle if they require extra data to be supplied
   * with a shortcut for this action.
   */
  public Bundle getShortcutExtras(Context context, ArrayList<VoiceAction> alternatives) {
    return null;
  }

  /**
   * Gets the icon Uri for this action to be used in QuickSearchBox's suggestion list.
   * @param context Context to be used when obtaining the icon.
   * @return The icon Uri.
   */
  public Uri getQsbIconUri(Context context) {
    return ResourceUtil.getResourceUri(context, getQsbIcon());
  }

  /**
   * Gets the top line of the title text to be displayed in a list of action
   * choices, or null if no title is needed.
   * @param context Context to be used when getting resource text.
   * @return Title text.
   */
  public Spanned getListTitle(Context context) {
    String html = getListTitleHtml(context);
    // Both null and empty HTML map to null so callers can treat a missing line as no line at all.
    return TextUtils.isEmpty(html) ? null : Html.fromHtml(html);
  }

  /**
   * Gets the bottom line of the title text to be displayed in a list of action
   * choices, or null if no title is needed.
   * @return Title text.
   */
  public Spanned getListSubtitle() {
    String html = getListSubtitleHtml();
    return TextUtils.isEmpty(html) ? null : Html.fromHtml(html);
  }

  /**
   * Gets the top line of the title text to be displayed in a list of action
   * choices, as html, or null if no title is needed.
   * @param context Context to be used when getting resource text.
   * @return Title text.
   */
  public String getListTitleHtml(Context context) {
    return null;
  }

  /**
   * Gets the bottom line of the title text to be displayed in a list of action
   * choices, as html, or null if no title is needed.
   * @return Title text.
   */
  public String getListSubtitleHtml() {
    return null;
  }

  /**
   * Gets the top line of the title text to be displayed in a shortcut for
   * this action. Defaults to the list title.
   */
  public String getShortcutTitleHtml(Context context) {
    return getListTitleHtml(context);
  }

  /**
   * Gets the bottom line of the title text to be displayed in a shortcut for
   * this action. Defaults to the list subtitle.
   */
  public String getShortcutSubtitleHtml() {
    return getListSubtitleHtml();
  }

  /**
   * Gets the query to be executed for this action, or null if there is none.
   * @return Query for this action.
   */
  public String getQuery() {
    return null;
  }

  /**
   * Gets the confidence with which this action was chosen, or -1 if
   * no confidence value is known.
   * @return A value between 0.0 and 1.0 indicating the confidence of the action.
   */
  public float getConfidence() {
    // -1 is outside the documented 0.0 to 1.0 range and marks an unknown confidence.
    return -1;
  }

  /**
   * Prepares a result dialog appropriate for the action.
   * @param context Context to use.
   * @param timeoutDialog Dialog to prepare.
   */
  public void prepareResultDialog(Context context, TimeoutDialog timeoutDialog) {}

  /**
   * Returns the content Uri for the data that results from this action.
   * @return Content Uri.
   */
  public Uri getContentUri() {
    return null;
  }

  /**
   * Gets the values to be inserted into the action database for this value.
   * @return Content values.
   */
  public ContentValues getContentValues() {
    return null;
  }

  public Toast getCompletionToast(Context context) {
    return null;
  }

  /**
   * Gets the extras to be passed to the intent when launching an action.
   * @param context The context to use for textual information.
   * @param alternatives The list of alternative voice actions.
   * @return The extras to use for the action.
   */
  protected Bundle getIntentExtras(Context context, ArrayList<VoiceAction> alternatives) {
    return null;
  }

  /**
   * Gets the action string, creating it on first use.
   *
   * @param context Context to use for string loading.
   * @return Action string to display.
   */
  public String getActionString(Context context) {
    // Created under the lock so two threads cannot both call createActionString; an empty result
    // is cached too, since only null triggers a rebuild.
    synchronized (mLock) {
      if (mLazyActionString == null) {
        mLazyActionString = createActionString(context);
      }
      return mLazyActionString;
    }
  }

  /**
   * Gets the Submit string for a given voice action.
   *
   * @param context Context to use for string loading.
   * @return Submit string.
   */
  public String getSubmitString(Context context) {
    synchronized (mLock) {
      if (mLazySubmitString == null) {
        mLazySubmitString = createSubmitString(context);
      }
      return mLazySubmitString;
    }
  }

  /** The action string built when this action was created. */
  public String getActionString() {
    synchronized (mLock) {
      return mLazyActionString;
    }
  }

  /** The Submit string built when this action was created. */
  public String getSubmitString() {
    synchronized (mLock) {
      return mLazySubmitString;
    }
  }

  public final int getType() {
    return mType;
  }

  public String getIntentAction() {
    return mIntentAction;
  }

  public ComponentName getIntentComponent() {
    return null;
  }

  public abstract Uri getIntentData(Context context);

  public String getIntentType() {
    return null;
  }

  /** Gets the flags to use for the intent dispatched by the action. */
  public int getIntentFlags() {
    int flags = 0;
    // Only actions that do not wait for a result get a new, separate task; startActivityForResult
    // cannot deliver a result across a new task.
    if (!shouldWaitForActivityResult()) {
      // Launch the activity into a new task.
      flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
    }
    return flags;
  }

  public String getPrefix() {
    return mPrefix;
  }

  public abstract int getListIcon();

  protected abstract int getQsbIcon();

  public abstract int getCountdownIcon();

  public String getActionLoggingString() {
    return getPrefix();
  }

  public boolean isCountdownNeeded() {
    return mCountdownNeeded;
  }

  /**
   * The capability manager is unused here but lets subclasses decide per device.
   */
  public boolean isEditorNeeded(DeviceCapabilityManager deviceCapabilityManager) {
    return mEditorNeeded;
  }

  public boolean isSupportedOnDevice(Context context, DeviceCapabilityManager capabilityManager) {
    // NOTE: If the intent can be handled, then we hope that handles it well.
    return capabilityManager.supportsIntent(getBasicIntent(context));
  }

  /** Checks support with the container's capability manager. */
  public boolean isSupportedOnDevice(Context context) {
    return isSupportedOnDevice(context,
        VoiceSearchApplication.getContainer(context).getDeviceCapabilityManager());
  }

  public String getUnsupportedActionDialogMessage(Context context) {
    return context.getString(R.string.voice_action_not_supported);
  }

  public String getUnsupportedActionDialogMarketUrl(Context context) {
    return null;
  }

  public String getFirstTimeUseDialogMessage(Context context) {
    return null;
  }

  public boolean shouldShowDisambig() {
    return mShowDisambig;
  }

  public int getSoundId() {
    return R.raw.end_of_utterance;
  }


  public void setForwardApplicationId(String id) {}

  /**
   * Returns whether disambig metrics should be stored to persist across revisions.
   * Default is true.
   */
  public boolean shouldPersistDisambig() {
    return true;
  }

  public boolean shouldWaitForActivityResult() {
    return false;
  }

  /**
   * Signal whether we are interested in being notified when the dispatched activity
   * gets restarted within a short interval. Default is false.
   */
  public boolean shouldWatchForQuickReturns() {
    return false;
  }

  /**
   * Creates the default action string for a given voice action.
   *
   * @param context Context to use for string loading.
   * @return Action string to display.
   */
  protected String createActionString(Context context) {
    String language =
        VoiceSearchApplication.getContainer(context).getLanguagePrefManager().getLanguageSetting();
    // The resource is looked up by the user's recognition language and the action prefix; a
    // missing entry yields an empty string rather than null.
    CharSequence actionString = StringUtils.getText(context, language, "_action_", getPrefix(), null);
    return actionString == null ? "" : actionString.toString();
  }

  protected String createSubmitString(Context context) {
    String packageName = context.getPackageName();
    // For a prefix such as "call" this looks up a string resource named "call_submit" in this
    // package.
    String prefixResourceName = getPrefix() + "_submit";
    int prefixResId = context.getResources().getIdentifier(prefixResourceName, "string",
        packageName);
    String submit = null;

    // Prefix Specific Strings
    if (prefixResId != 0) {
      submit = context.getString(prefixResId);
    }

    // Default fall back.
    if (null == submit) {
      submit = context.getString(R.string.submit_action);
    }

    return submit;
  }
}
