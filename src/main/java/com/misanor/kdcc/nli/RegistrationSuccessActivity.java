/*
 * Shows the registration success screen. When the proceed button is pressed, it starts
 * RegistrationActivity and finishes the activities of this task's affinity, so back cannot return
 * to this screen or the screens before it.
 */
package com.misanor.kdcc.nli;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;

import com.misanor.kdcc.registration.RegistrationActivity;
import com.zaltelin.payjan.R;

import d.app.core.util.AppUtils;

public class RegistrationSuccessActivity extends AppCompatActivity {

    public static final String className = RegistrationSuccessActivity.class.getName();
    public Button proceedButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_success);
        // Here prepareActivity runs only on API 26 and above, and after setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppUtils.prepareActivity(this);
        }

        TextView successTextView = (TextView) findViewById(R.id.tvSuccess);
        this.proceedButton = (Button) findViewById(R.id.btn_proceed);
        this.proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegistrationSuccessActivity.this, RegistrationActivity.class);
                // Tells the new RegistrationActivity that it was launched from this screen, using
                // the static className.
                intent.putExtra("parent_activity", RegistrationSuccessActivity.className);
                RegistrationSuccessActivity.this.startActivity(intent);
                // finishAffinity comes after startActivity, so the new activity is already
                // requested before this task's stack is cleared.
                finishAffinity();
                RegistrationSuccessActivity.this.finish();
            }
        });
    }
}
