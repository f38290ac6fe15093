package app.core.features.transfer.fragments;

import android.support.v4.app.Fragment;

/**
 * Account statement for a date range.
 */
public class StatementDetailsFragment extends Fragment {
}
