package com.misanor.kdcc.deposit.fragment;

import android.support.v4.app.Fragment;

/**
 * Opens a recurring deposit.
 */
public class RecurringDepositFragment extends Fragment {
}
