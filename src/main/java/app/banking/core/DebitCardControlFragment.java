package app.banking.core;

import android.support.v4.app.Fragment;

/**
 * The user's debit cards, their status and limits.
 */
public class DebitCardControlFragment extends Fragment {
}
