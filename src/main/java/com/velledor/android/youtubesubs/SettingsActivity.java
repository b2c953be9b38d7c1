/*
 * Shows the settings screen from its layout and turns one TextView into a tappable link labelled
 * Privacy Policy. A nested PreferenceFragment subclass is declared alongside.
 */
package com.velledor.android.youtubesubs;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        TextView textView = (TextView) findViewById(R.id.privacy_policy);
        // Html.fromHtml turns the anchor into a link span inside the Spanned text.
        Spanned spanned = Html.fromHtml("<a href=\"https://policy.example/home\">Privacy Policy</a>");
        textView.setText(spanned);
        // Without LinkMovementMethod the link text shows but taps do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }



    public static class SettingsPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            // Only the superclass setup runs here.
            super.onCreate(savedInstanceState);

        }
    }
}
