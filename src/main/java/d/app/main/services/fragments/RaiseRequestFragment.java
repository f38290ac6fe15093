package d.app.main.services.fragments;

import android.support.v4.app.Fragment;

/**
 * Raises a service request or complaint.
 */
public class RaiseRequestFragment extends Fragment {
}
