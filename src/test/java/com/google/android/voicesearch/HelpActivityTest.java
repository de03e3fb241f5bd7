/*
 * Opens HelpActivity under Robolectric with a calling-package extra and checks the help dialog it
 * shows. The checks cover the hint cards for actions the device can handle, the portrait content
 * on a large portrait screen, the speak-again button starting RecognitionActivity with the
 * caller's extras, and the show-hints checkbox's setting and broadcast. setUp registers a dialer
 * for tel: calls and a maps activity for http views of maps.google.com. It then broadcasts a
 * package-added for the dialer and idles the main looper so receivers run before the activity
 * starts.
 */
package com.google.android.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.Gallery;

import com.google.android.gsf.GoogleSettingsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    private Application mApp;
    private HelpActivity mActivity;
    private HelpDialog mDialog;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(GoogleSettingsProvider.class,
                "com.google.android.gsf.gservices");
        mApp = RuntimeEnvironment.getApplication();
        // The run has a dialer and the maps activity, and no other target application.
        ShadowPackageManager pm = shadowOf(mApp.getPackageManager());
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
        pm.addActivityIfNotPresent(dialer);
        // Without the default category, an implicit start of a call intent would not resolve to
        // this activity.
        IntentFilter call = new IntentFilter(Intent.ACTION_CALL);
        call.addCategory(Intent.CATEGORY_DEFAULT);
        call.addDataScheme("tel");
        pm.addIntentFilterForActivity(dialer, call);
        ComponentName maps = new ComponentName("com.google.android.apps.maps",
                "com.google.android.maps.MapsActivity");
        pm.addActivityIfNotPresent(maps);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("http");
        view.addDataAuthority("maps.google.com", null);
        pm.addIntentFilterForActivity(maps, view);
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.example.dialer")));
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = new Intent(mApp, HelpActivity.class)
                .putExtra("calling_package", "com.example.caller");
        mActivity = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        // The activity shows its help as a dialog, so the test takes the latest dialog shown.
        mDialog = (HelpDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsAHintCardForEachActionTheDeviceCanRun() {
        Adapter cards = ((Gallery) mDialog.findViewById(R.id.help_actions_gallery)).getAdapter();
        // The expected order is a title card, the hints for calling a contact and a business,
        // directions, a map, and then a closing search card.
        int[] expected = {R.string.help_title_action, R.string.en_US_hint_call_contact,
                R.string.en_US_hint_call_business, R.string.en_US_long_hint_directions_to,
                R.string.en_US_hint_map_of, R.string.or_try_search};
        assertEquals(expected.length, cards.getCount());
        for (int i = 0; i < expected.length; i++) {
            // The help screen breaks the line after a hint's action words.
            assertEquals(mApp.getText(expected[i]).toString(),
                    cards.getItem(i).toString().replace("\n", ""));
        }
    }

    @Test
    @Config(qualifiers = "large-port")
    public void aLargeScreenInPortraitShowsThePortraitContent() {
        assertEquals(View.VISIBLE,
                mDialog.findViewById(R.id.help_content_for_portrait).getVisibility());
    }

    @Test
    public void speakAgainStartsRecognitionWithTheCallersExtras() {
        mDialog.findViewById(R.id.help_speak_again_button).performClick();
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(RecognitionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.example.caller", next.getStringExtra("calling_package"));
    }

    @Test
    public void checkboxStoresTheSettingAndTellsTheSearchWidget() {
        mDialog.findViewById(R.id.help_show_hints_checkbox).performClick();
        // After one click the hint setting reads false, so the box must start in the showing
        // state.
        assertFalse(Hints.shouldShowHintsOnSearch(mApp));
        List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
        // Only the last broadcast is checked, since setUp's package-added broadcast is recorded
        // too.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.android.quicksearchbox.action.HIDE_VOICE_SEARCH_HINT", last.getAction());
        assertEquals("com.google.android.googlequicksearchbox",
                last.getComponent().getPackageName());
    }
}
