package d.app.main.services.fragments;

import android.support.v4.app.Fragment;

/**
 * The list of services.
 */
public class VasFragment extends Fragment {
}
