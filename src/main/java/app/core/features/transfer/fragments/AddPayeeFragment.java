package app.core.features.transfer.fragments;

import android.support.v4.app.Fragment;

/**
 * Adds a payee.
 */
public class AddPayeeFragment extends Fragment {
}
