/*
 * Follows the settings path end to end. It picks the search screen's settings menu item and checks
 * that the started intent targets SettingsActivity. It then builds that activity from the same
 * intent and checks its preference fragment and a privacy policy link that opens a view intent.
 */
package com.velledor.android.youtubesubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void settingsMenuOpensScreenWithPrivacyPolicyLink() {
        YoutubeSearchActivity search = Robolectric.buildActivity(YoutubeSearchActivity.class).setup().get();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back from the shadow.
        shadowOf(search).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertNotNull(settings.getFragmentManager().findFragmentById(R.id.settings_fragment));
        TextView policy = (TextView) settings.findViewById(R.id.privacy_policy);
        assertEquals("Privacy Policy", policy.getText().toString());
        // The span is clicked directly below, so this assertion is what shows that a real tap on
        // the text would reach the link.
        assertTrue(policy.getMovementMethod() instanceof LinkMovementMethod);

        // Tapping the link opens its URL
        ((Spanned) policy.getText()).getSpans(0, policy.length(), URLSpan.class)[0].onClick(policy);
        Intent link = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // URLSpan.onClick starts an ACTION_VIEW intent whose data is the span's URL.
        assertEquals("https://policy.example/home", link.getDataString());
    }
}
