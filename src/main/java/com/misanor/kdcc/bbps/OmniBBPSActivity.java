package com.misanor.kdcc.bbps;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Bill payment host for bill-pay type "H".
 */
public class OmniBBPSActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
