package com.misanor.kdcc.common;

import android.os.Build;
import android.os.Bundle;

import android.support.v7.app.AppCompatActivity;

import d.app.core.util.AppUtils;

public class BaseAppCompatActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // prepareActivity runs only on API level 26 and above. Older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppUtils.prepareActivity(this);
        }
    }
}
