package com.misanor.kdcc.deposit.fragment;

import android.support.v4.app.Fragment;

/**
 * Deposit rate and maturity calculator.
 */
public class RateCalculatorFragment extends Fragment {
}
