package com.misanor.kdcc.utils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Crops the picked profile photo into the file it is given.
 */
public class CropImageActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
