/*
 * Startup screen that waits 3 seconds and then routes the user. If either RootDetector check is
 * true it shows a blocking alert that ends the process; otherwise it asks for terms agreement
 * until that is recorded, then opens the tutorial on first launch or the main screen after that.
 * AppPreferences is read and written for the first-launch and terms-agreed flags along this path,
 * and the delayed task is dropped in onDestroy.
 */
package com.lorsatix.meetingmojo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SplashActivity extends SecureActivity {

    private AppPreferences prefs;
    private Handler mHandler;

    /**
     * Opens the terms or privacy text without finishing, so Back returns to the splash and its
     * open dialog.
     */
    private void openTermsScreen(String terms_type) {
        Intent intent = new Intent(SplashActivity.this, TermsAndConditionActivity.class);
        intent.putExtra(TermsAndConditionActivity.EXTRA_SCREEN_MODE, terms_type);
        startActivity(intent);
    }

    /**
     * Both exits clear the first-launch flag, so the tutorial is opened from here at most once.
     */
    private void openMainScreen() {
        prefs.setFirstTimeLaunch(false);
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    private void openTutorialScreen() {
        prefs.setFirstTimeLaunch(false);
        startActivity(new Intent(SplashActivity.this, TutorialActivity.class));
        finish();
    }

    protected void proceedAfterSplash() {
        // First launch goes to the tutorial; later launches go straight to MainActivity.
        if (!prefs.isFirstTimeLaunch()) {
            openMainScreen();
            finish();
        } else {
            openTutorialScreen();
        }

    }

    /**
     * Builds the agreement message with the two document names as tappable links. Spans are placed
     * with indexOf, so each phrase must stay in msg word for word; a missing phrase gives -1 and
     * setSpan throws.
     */
    protected void showTermsDialog() {
        String msg = "By clicking 'I Agree', you agree to the Meeting MOJO Productivity Timer's " +
                "Terms & Conditions" +
                " and " +
                "Privacy Policy" +
                ".";


        ClickableSpan prvPolicyClickableSpan = new ClickableSpan() {
            public void onClick(View textView) {
                openTermsScreen(TermsAndConditionActivity.PRIVACY_POLICY);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Link text is drawn in the popup yellow, and the span's own underline is switched
                // off.
                ds.setColor(ContextCompat.getColor(SplashActivity.this, R.color.popup_yellow_text));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan termsOfServicesClickableSpan = new ClickableSpan() {
            public void onClick(View textView) {
                openTermsScreen(TermsAndConditionActivity.TERMS_CONDITION);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(SplashActivity.this, R.color.popup_yellow_text));
                ds.setUnderlineText(false);
            }
        };
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(msg);
        spanTxt.setSpan(prvPolicyClickableSpan, msg.indexOf("Privacy Policy"), msg.indexOf("Privacy Policy") + "Privacy Policy".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTxt.setSpan(termsOfServicesClickableSpan, msg.indexOf("Terms & Conditions"), msg.indexOf("Terms & Conditions") + "Terms & Conditions".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTxt.setSpan(new UnderlineSpan(), msg.indexOf("Privacy Policy"), msg.indexOf("Privacy Policy") + "Privacy Policy".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTxt.setSpan(new UnderlineSpan(), msg.indexOf("Terms & Conditions"), msg.indexOf("Terms & Conditions") + "Terms & Conditions".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final Dialog termsDialog = new Dialog(this);
        termsDialog.setContentView(R.layout.alert_terms_condition);
        TextView message = termsDialog.findViewById(R.id.alert_message);
        message.setText(spanTxt);
        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpans.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        Button btnAgree = termsDialog.findViewById(R.id.btn_agree);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                termsDialog.dismiss();
                // Recording agreement makes later launches skip this dialog.
                prefs.setTermsAgreed(true);
                proceedAfterSplash();
            }
        });

        Button btnCancel = termsDialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsDialog.dismiss();

                // Cancel continues the same way without recording agreement, so the dialog returns
                // on the next launch.
                proceedAfterSplash();
            }
        });

        termsDialog.show();
    }

    public void showRootedDeviceAlert() {
        // Not cancelable, so Back cannot dismiss it; OK finishes the activity and ends the process
        // with System.exit.
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.alert_title).setMessage(R.string.error_message_root_device).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
                System.exit(0);
            }
        }).create();

        alertDialog.show();
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.color_black));
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.color_black));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        prefs = new AppPreferences(this);
        // On Lollipop and later the layout extends under the status bar while the system bars stay
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

// init handler with main loop
        mHandler = new Handler(Looper.getMainLooper());
        // The handler uses the main looper, so the routing and any dialog run on the UI thread
        // after 3000 ms.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (RootDetector.checkBuildTags() || RootDetector.checkSuBinary()) {
                    SplashActivity.this.showRootedDeviceAlert();
                }

                else {
                    // When agreement is not yet recorded, routing waits for the dialog's buttons.
                    if (!prefs.isTermsAgreed()) {
                        SplashActivity.this.showTermsDialog();
                    } else {
                        SplashActivity.this.proceedAfterSplash();
                    }
                }
            }
        }, 3000);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before the 3 s are up must neither show a dialog nor open a screen.
        mHandler.removeCallbacksAndMessages(null);
    }
}
