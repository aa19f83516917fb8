/*
 * Shows the terms or the privacy policy as formatted text, picked by the EXTRA_SCREEN_MODE string
 * extra. The chosen raw resource is read fully into memory, parsed as HTML, linkified and shown in
 * a scroll view under a toolbar whose back button just calls onBackPressed.
 */
package com.lorsatix.meetingmojo;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Layout;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TermsAndConditionActivity extends AppCompatActivity {

    /**
     * Callers put one of the two mode values under this key; SplashActivity uses both.
     */
    public static String EXTRA_SCREEN_MODE = "SCREEN_MODE";
    public static String TERMS_CONDITION = "Terms and Condition";
    public static String PRIVACY_POLICY = "Privacy Policy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_condition);

        String terms_type = getIntent().getStringExtra(EXTRA_SCREEN_MODE);

        View toolbar = findViewById(R.id.navigation_bar);


        TextView navTitle = toolbar.findViewById(R.id.nav_title);
        toolbar.findViewById(R.id.seetings).setVisibility(View.GONE);
        View backButton = toolbar.findViewById(R.id.back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setClickable(true);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        ScrollView scrollView = findViewById(R.id.setting_content);

        TextView contentView = scrollView.findViewById(R.id.txt_content_view);


        InputStream inputStream;
        // Only an exact PRIVACY_POLICY match shows the policy; any other value falls back to the
        // terms.
        if (terms_type.equals(PRIVACY_POLICY)) {
            navTitle.setText(getString(R.string.settings_privacy_policy));
            inputStream = getResources().openRawResource(R.raw.privacy_policy_content);

        } else {
            navTitle.setText(getString(R.string.settings_terms_condition));
            inputStream = getResources().openRawResource(R.raw.terms_condition_content);
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int nextByte;
        // Copies the resource byte by byte until read returns -1; on IOException the stack trace
        // is printed and whatever was read so far is shown.
        try {
            nextByte = inputStream.read();
            while (nextByte != -1) {
                byteArrayOutputStream.write(nextByte);
                nextByte = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // toString decodes the bytes with the platform default charset; the legacy mode flag
            // on N and later keeps the parsing of the older one-argument call.
            contentView.setText(Html.fromHtml(byteArrayOutputStream.toString(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            contentView.setText(Html.fromHtml(byteArrayOutputStream.toString()));
        }
        // Linkify.ALL also makes plain web addresses, email addresses and phone numbers in the
        // text tappable.
        Linkify.addLinks(contentView, Linkify.ALL);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            contentView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

    }
}
