package d.app.main.services.fragments;

import android.support.v4.app.Fragment;

/**
 * Tracks raised requests and complaints.
 */
public class TrackRequestFragment extends Fragment {
}
