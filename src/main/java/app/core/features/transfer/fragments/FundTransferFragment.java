package app.core.features.transfer.fragments;

import android.support.v4.app.Fragment;

/**
 * Transfers money.
 */
public class FundTransferFragment extends Fragment {
}
