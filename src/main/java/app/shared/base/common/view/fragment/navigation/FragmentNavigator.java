package app.shared.base.common.view.fragment.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Shows a fragment in a container and puts the step on the back stack, so each screen counts
 * one back-stack entry.
 */
public class FragmentNavigator {

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId, Bundle args) {
        fragment.setArguments(args);
        String name = fragment.getClass().getName();
        manager.beginTransaction().add(containerId, fragment, name).addToBackStack(name).commit();
    }

    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId, Bundle args) {
        fragment.setArguments(args);
        String name = fragment.getClass().getName();
        manager.beginTransaction().replace(containerId, fragment, name).addToBackStack(name).commit();
    }
}
