package com.misanor.kdcc.bbps.fragment;

import android.support.v4.app.Fragment;

/**
 * Bill payment home: categories and billers.
 */
public class BbpsHomeFragment extends Fragment {
}
