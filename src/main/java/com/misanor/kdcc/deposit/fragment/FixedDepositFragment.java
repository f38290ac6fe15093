package com.misanor.kdcc.deposit.fragment;

import android.support.v4.app.Fragment;

/**
 * Opens a fixed deposit.
 */
public class FixedDepositFragment extends Fragment {
}
