/*
 * Shows, with no layout of its own, a modal alert saying the SIM has changed and asking the user
 * to register again. Its only exit is OK, which opens RegistrationActivity with the splash
 * screen's class name as the "parent_activity" extra and then finishes this activity.
 */
package com.misanor.kdcc.utils.SimChange;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.misanor.kdcc.SplashActivity;
import com.misanor.kdcc.registration.RegistrationActivity;
import com.zaltelin.payjan.R;

/**
 * Tells the user the SIM changed since registration and sends them to register again.
 */
public class SimChangeDialogActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so Back or a tap outside cannot dismiss the alert and OK is the only way
        // on.
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.msg_sim_change_detected)
                .setMessage(R.string.msg_register_again)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(SimChangeDialogActivity.this, RegistrationActivity.class);
                        intent.putExtra("parent_activity", SplashActivity.className);
                        startActivity(intent);
                        // Finishing removes this activity from the back stack, so Back from
                        // registration does not return to the alert.
                        finish();
                    }
                }).show();
    }
}
