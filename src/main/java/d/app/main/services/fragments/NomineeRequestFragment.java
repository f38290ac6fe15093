package d.app.main.services.fragments;

import android.support.v4.app.Fragment;

/**
 * Shows and updates the nominee.
 */
public class NomineeRequestFragment extends Fragment {
}
