package app.banking.core.accounts.fragment;

import android.support.v4.app.Fragment;

/**
 * Lists the user's accounts of one kind.
 */
public class AccountsFragment extends Fragment {
}
