/*
 * Shows one of three personalization dialogs, picked from the launching intent, and records the
 * user's choice through the shared PersonalizationPrefManager. onCreate fetches the collaborators
 * from the application container, onResume chooses a dialog id and has createDialog build it, and
 * the button listeners call setEnabled with a source derived from that id. Links in the dialog
 * text call back into onClick(String), which logs taps on the more-info and dashboard URLs. The
 * dialog's dismiss listener finishes the activity, so the activity lasts only as long as its
 * dialog.
 */
package com.google.android.voicesearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.voicesearch.logging.VoiceSearchLogger;
import com.google.android.voicesearch.ui.URLObservableSpan;
import com.google.android.voicesearch.util.AccountHelper;
import com.google.android.voicesearch.util.TextUtil;

/**
 * Activity that shows a dialog for enabling, disabling or opting in to personalization.
 */
public class PersonalizationOptInActivity extends Activity implements URLObservableSpan.URLSpanListener {

    private static final String TAG = "PersonalizationOptInActivity";

    private static final int PERSONALIZATION_ENABLE_DIALOG = 0;
    private static final int PERSONALIZATION_DISABLE_DIALOG = 1;
    private static final int PERSONALIZATION_PROMPT_DIALOG = 2;

    private PersonalizationPrefManager mPersonalizationPrefManager;
    private GservicesHelper mGservicesHelper;
    private VoiceSearchLogger mLogger;
    private AccountHelper mAccountHelper;
    /**
     * Kept so onResume can tell whether a dialog is already on screen and avoid building a second
     * one.
     */
    private Dialog mDialog;

    private class EnableButtonListener implements DialogInterface.OnClickListener {
        private final Activity mActivity;
        private final int mSource;

        public EnableButtonListener(Activity activity, int dialogId) {
            mActivity = activity;
            // The pop-up prompt is reported as SOURCE_POP_UP, while the enable and disable
            // dialogs, which are reached with an explicit extra, are reported as SOURCE_SETTING.
            mSource = (dialogId == PERSONALIZATION_PROMPT_DIALOG)
                    ? PersonalizationPrefManager.SOURCE_POP_UP
                    : PersonalizationPrefManager.SOURCE_SETTING;

        }

        /**
         * Sets personalization enabled, then asks the user for account permissions.
         */
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            mPersonalizationPrefManager.setEnabled(true, mSource);
            mAccountHelper.promptForPermissions(mActivity);
        }

    }

    private class DisableButtonListener implements DialogInterface.OnClickListener {
        private int mSource;

        public DisableButtonListener(int dialogId) {
            mSource = (dialogId == PERSONALIZATION_PROMPT_DIALOG)
                    ? PersonalizationPrefManager.SOURCE_POP_UP
                    : PersonalizationPrefManager.SOURCE_SETTING;
        }

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            mPersonalizationPrefManager.setEnabled(false, mSource);
        }

    }

    private class CancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            // Runs on cancel, such as a back press, before the dismiss listener. The preference is
            // left unchanged and the caller sees RESULT_CANCELED.
            setResult(Activity.RESULT_CANCELED);
        }

    }

    private class DismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Runs after a button click or a cancel, because the dialog closes either way, so
            // every path out of the dialog ends the activity.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields must be set before onResume, because createDialog and the listeners read
        // them.
        VoiceSearchContainer container = VoiceSearchApplication.getContainer(this);
        mPersonalizationPrefManager = container.getPersonalizationPrefManager();
        mGservicesHelper = container.getGservicesHelper();
        mAccountHelper = container.getAccountHelper();
        mLogger = container.getVoiceSearchLogger();
    }

    /**
     * The dialog is built in onResume rather than onCreate, so a new dialog is shown when the
     * activity comes back to the front without one already showing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A resume while the dialog is still showing keeps the existing dialog and builds no new
        // one.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }

        int dialogId;
        // The extra present and true gives the enable dialog, present and false gives the disable
        // dialog, and absent gives the first-time prompt. Because of this, the default branch of
        // createDialog is never reached from here.
        if (getIntent().hasExtra("PERSONALIZATION_OPT_IN_ENABLE")) {
            boolean isEnabled = getIntent().getBooleanExtra(
                    "PERSONALIZATION_OPT_IN_ENABLE", false);
            dialogId = isEnabled
                    ? PERSONALIZATION_ENABLE_DIALOG
                    : PERSONALIZATION_DISABLE_DIALOG;
        } else {
            dialogId = PERSONALIZATION_PROMPT_DIALOG;
        }

        mDialog = createDialog(dialogId);
        mDialog.show();
    }

    /**
     * Creates the dialog identified by the {@code dialogId}.
     *
     * @param dialogId The dialog identifier to create.
     * @return The created dialog.
     */
    private Dialog createDialog(int dialogId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.personalization_header);
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

        String messageFormat;
        boolean showHeader;
        boolean showMoreInfo;
        switch (dialogId) {
            case PERSONALIZATION_ENABLE_DIALOG:
                messageFormat = getString(R.string.personalization_popup_message);
                // The message resource carries a link placeholder that is replaced with the
                // privacy URL from Gservices before the text is parsed as HTML.
                messageFormat = TextUtil.replaceLink(messageFormat,
                        mGservicesHelper.getMobilePrivacyUrl());

                showHeader = false;
                showMoreInfo = true;
                builder.setPositiveButton(R.string.ok, new EnableButtonListener(this, dialogId));
                builder.setNegativeButton(R.string.cancel, new DisableButtonListener(dialogId));
                break;

            case PERSONALIZATION_DISABLE_DIALOG:
                messageFormat = getString(R.string.personalization_popup_disable_message);
                messageFormat = TextUtil.replaceLink(messageFormat,
                        mGservicesHelper.getPersonalizationDashboardUrl());

                showHeader = false;
                showMoreInfo = false;
                builder.setPositiveButton(R.string.ok, new DisableButtonListener(dialogId));
                // In the disable dialog, Cancel means "keep it on". It calls setEnabled(true,
                // SOURCE_SETTING) and prompts for account permissions again, instead of leaving
                // the preference untouched.
                builder.setNegativeButton(R.string.cancel, new EnableButtonListener(this, dialogId));
                break;

            case PERSONALIZATION_PROMPT_DIALOG:
                messageFormat = getString(R.string.personalization_popup_message);
                messageFormat = TextUtil.replaceLink(messageFormat,
                        mGservicesHelper.getMobilePrivacyUrl());

                showHeader = true;
                showMoreInfo = true;
                builder.setPositiveButton(R.string.button_yes, new EnableButtonListener(this, dialogId));
                builder.setNegativeButton(R.string.button_no, new DisableButtonListener(dialogId));
                break;

            default:
                Log.e(TAG, "unknown dialog " + dialogId);
                return null;
        }

        View dialogContent = inflater.inflate(R.layout.personalization_dialog_message, null);
        // Only the prompt dialog keeps the header view; the enable and disable dialogs hide it.
        if (!showHeader) {
            View header = dialogContent.findViewById(R.id.message_header);
            header.setVisibility(View.GONE);
        }

        TextView message = (TextView)dialogContent.findViewById(R.id.message);
        // The parsed HTML links are rewrapped with this activity as listener, so a tap on a link
        // also reaches onClick(String). LinkMovementMethod is what makes the links in a TextView
        // respond to taps.
        message.setText(URLObservableSpan.replace(Html.fromHtml(messageFormat), this));
        message.setMovementMethod(LinkMovementMethod.getInstance());

        TextView moreInfo = (TextView)dialogContent.findViewById(R.id.more_info);
        // The more-info link is built from a resource string and a URL, and is shown for the
        // enable and prompt dialogs. The disable dialog hides it.
        if (showMoreInfo) {
            String moreInfoFormat = TextUtil.createLinkTag(
                    getString(R.string.personalization_more_info),
                    mGservicesHelper.getPersonalizationMoreInfoUrl());
            moreInfo.setText(URLObservableSpan.replace(Html.fromHtml(moreInfoFormat), this));
            moreInfo.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            moreInfo.setVisibility(View.GONE);
        }

        builder.setView(dialogContent);
        AlertDialog dialog = builder.create();
        dialog.setOnCancelListener(new CancelListener());
        dialog.setOnDismissListener(new DismissListener());
        return dialog;
    }

    @Override
    public void onClick(String uri) {
        // Matches the exact URL strings from Gservices. Taps on any other link, such as the
        // privacy URL, are not logged.
        if (uri.equals(mGservicesHelper.getPersonalizationMoreInfoUrl())) {
            mLogger.personalizationMoreLink();
        } else if (uri.equals(mGservicesHelper.getPersonalizationDashboardUrl())) {
            mLogger.personalizationDashboardLink();
        }
    }
}
