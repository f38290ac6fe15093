package com.misanor.kdcc.common;

import android.os.Build;
import android.os.Bundle;

import b.b.i.a.j;

import core.shared.app.util.AppUtils;

public class BaseAppCompatActivity extends j {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // applyApi26Settings runs only on API level 26 and above. Older devices skip it.
        if (Build.VERSION.SDK_INT >= 26) {
            AppUtils.applyApi26Settings(this);
        }
    }
}
