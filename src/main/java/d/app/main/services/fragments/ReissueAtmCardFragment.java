package d.app.main.services.fragments;

import android.support.v4.app.Fragment;

/**
 * Re-issues or issues a debit card.
 */
public class ReissueAtmCardFragment extends Fragment {
}
