package d.app.main.services.fragments;

import android.support.v4.app.Fragment;

/**
 * Chooses between raising and tracking requests or complaints.
 */
public class RaiseTrackFragment extends Fragment {
}
