package d.app.main.services.fragments;

import android.support.v4.app.Fragment;

/**
 * Blocks (hotlists) a debit card.
 */
public class HotlistFragment extends Fragment {
}
