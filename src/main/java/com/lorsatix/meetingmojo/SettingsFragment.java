package com.lorsatix.meetingmojo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Calendar;

public class SettingsFragment extends Fragment {

    /**
     * Public no-argument constructor, which the framework needs in order to re-create the
     * fragment.
     */
    public SettingsFragment(){

    }

    /**
     * One listener serves every clickable row and toggle; clicks on ids not listed in the switch
     * do nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.report_an_issue:
                    sendBugReport();
                    break;
                case R.id.setting_about:
                    Intent intent = new Intent(getActivity(),TutorialActivity.class);
                    // The extra is passed as the string "YES", not a boolean, so any reader has to
                    // compare strings.
                    intent.putExtra("SHOULD_GO_BACK","YES");
                    startActivity(intent);
                    break;
                case R.id.setting_videos:
                    openVideos();
                    break;
                case R.id.privacy_policy_view:
                // Both legal rows share one handler, which picks the screen mode from the view id.
                case R.id.terms_and_condition_view:
                    openTermsAndCondition(view.getId());
                    break;
                case R.id.toogle_enable_sound:
                    onSoundToggled(view);
                    break;
                case R.id.toogle_enable_vibration:
                    onVibrationToggled(view);
                    break;
                case R.id.toogle_enable_screen_lock:
                    onScreenLockToggled(view);
                    break;
            }
        }
    };

    private void openVideos() {
        VideosFragment videosFragment = new VideosFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add, not replace, keeps the settings views under the videos fragment, and the back-stack
        // entry lets Back remove it.
        transaction.add(R.id.setting_container,videosFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void openTermsAndCondition(int id){
        Intent intent = new Intent(getActivity(),TermsAndConditionActivity.class);
        if(id == R.id.privacy_policy_view){
            intent.putExtra(TermsAndConditionActivity.EXTRA_SCREEN_MODE,TermsAndConditionActivity.PRIVACY_POLICY);
        }else {
            intent.putExtra(TermsAndConditionActivity.EXTRA_SCREEN_MODE,TermsAndConditionActivity.TERMS_CONDITION);
        }
        startActivity(intent);
    }

    private void sendBugReport() {
        // An ACTION_SEND intent typed text/plain, wrapped in a chooser, lets the user pick any app
        // that sends plain text, every time.
        Intent email = new Intent(Intent.ACTION_SEND);

        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"bugreport@mail.example"});

        email.putExtra(Intent.EXTRA_SUBJECT, "[MOJO App Bug Report] Title of Issue Faced");

            // The body is a template of section headings for the user to fill in.
            email.putExtra(Intent.EXTRA_TEXT, "[Summary of Issue]\n" +
                    "Share a brief description of the issue you faced here.\n" +
                    " \n" +
                    " \n" +
                    "[Environment]\n" +
                    "Device: What type of hardware are you using? Which specific model?\n" +
                    "OS: Which version number of the OS has displayed the issue?\n" +
                    " \n" +
                    " \n" +
                    "[Steps to reproduce]\n" +
                    "What was last step you took before facing this issue?\n" +
                    " \n" +
                    " \n" +
                    "[Expected Result]\n" +
                    "What was the outcome that should have happened?\n" +
                    " \n" +
                    " \n" +
                    "[Actual Result]\n" +
                    "What was the outcome that happened instead?\n" +
                    " \n" +
                    " \n" +
                    "[Visual Proof]\n" +
                    "Attach any screenshot, videos or texts here with us. It will help us greatly.");
        email.putExtra(Intent.EXTRA_CC, "ghi");
        email.setType("text/plain");
        startActivity( Intent.createChooser(email, "Send mail") );
    }

    private void bindViews(View rootView) {
        rootView.findViewById(R.id.setting_about).setOnClickListener(clickListener);
        rootView.findViewById(R.id.setting_videos).setOnClickListener(clickListener);
        rootView.findViewById(R.id.report_an_issue).setOnClickListener(clickListener);
        rootView.findViewById(R.id.privacy_policy_view).setOnClickListener(clickListener);
        rootView.findViewById(R.id.terms_and_condition_view).setOnClickListener(clickListener);

        View firstContent = rootView.findViewById(R.id.setting_content);
        View view_toggle_sound = firstContent.findViewById(R.id.view_toggle_sound);
        ToggleButton toggleButtonSound = view_toggle_sound.findViewById(R.id.toogle_enable_sound);
        // Each toggle is set from its stored value before its listener is attached, and setChecked
        // does not fire an OnClickListener, so loading the screen writes nothing back.
        toggleButtonSound.setChecked(AppPreferences.getInstance().isSoundEnabled());
        toggleButtonSound.setOnClickListener(clickListener);

        View view_toggle_vibration = firstContent.findViewById(R.id.view_toggle_vibration);
        ToggleButton toggleButtonVibration = view_toggle_vibration.findViewById(R.id.toogle_enable_vibration);
        toggleButtonVibration.setChecked(AppPreferences.getInstance().isVibrationEnabled());
        toggleButtonVibration.setOnClickListener(clickListener);

        View view_toggle_screen_lock = firstContent.findViewById(R.id.view_toggle_screen_lock);
        ToggleButton toggleButtonScreenLock = view_toggle_screen_lock.findViewById(R.id.toogle_enable_screen_lock);
        // Checked means auto-lock is disabled, mirroring isAutoLockDisabled.
        toggleButtonScreenLock.setChecked(AppPreferences.getInstance().isAutoLockDisabled());
        toggleButtonScreenLock.setOnClickListener(clickListener);

        View view_version = rootView.findViewById(R.id.version_content_view);
        TextView title = view_version.findViewById(R.id.version_tv);
        title.setText(getString(R.string.app_version_name));

        TextView copyRight = view_version.findViewById(R.id.copy_right_tv);
        // The year comes from the device clock each time the view is built.
        String text = "\u00A9 "+Calendar.getInstance().get(Calendar.YEAR)+" Example Corp";
        copyRight.setText(text);
    }

    public void onVibrationToggled(View view){
        // A ToggleButton flips its checked state before it calls its click listener, so isChecked
        // here is already the new value, and that value is stored as is.
        boolean on = ((ToggleButton) view).isChecked();
        if (on) {
            AppPreferences.getInstance().setVibrationEnabled(true);
        } else {
            AppPreferences.getInstance().setVibrationEnabled(false);
        }
    }

    public void onSoundToggled(View view){
        // MeetingTimerFragment.playAlarm reads this preference on every alarm, so the change
        // applies to the next one.
        boolean on = ((ToggleButton) view).isChecked();
        if (on) {
            AppPreferences.getInstance().setSoundEnabled(true);
        } else {
            AppPreferences.getInstance().setSoundEnabled(false);
        }
    }

    public void onScreenLockToggled(View view){
        // The stored flag follows the toggle's new checked state directly.
        boolean on = ((ToggleButton) view).isChecked();
        if (on) {
            AppPreferences.getInstance().setAutoLockDisabled(true);
        } else {
            AppPreferences.getInstance().setAutoLockDisabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.activity_mojo_settings, container, false);


        bindViews(rootView);

        return rootView;
    }


}
