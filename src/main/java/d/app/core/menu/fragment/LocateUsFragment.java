package d.app.core.menu.fragment;

import android.support.v4.app.Fragment;

/**
 * Finds a branch by state, city and area.
 */
public class LocateUsFragment extends Fragment {

    public static final String className = LocateUsFragment.class.getName();
}
