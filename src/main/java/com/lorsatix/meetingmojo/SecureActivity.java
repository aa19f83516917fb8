/*
 * Base activity that marks its window FLAG_SECURE, so its content is kept out of screenshots and
 * non-secure displays; the flag is set from the inflation hook, before the inflated views are
 * shown.
 */
package com.lorsatix.meetingmojo;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

public class SecureActivity extends AppCompatActivity {
    @Override
    public View onCreateView(String name,
                             Context context,
                             AttributeSet attrs) {
        // Secure the window and all subviews
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        return super.onCreateView(name, context, attrs);
    }
}
