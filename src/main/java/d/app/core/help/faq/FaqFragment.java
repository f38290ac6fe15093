package d.app.core.help.faq;

import android.support.v4.app.Fragment;

/**
 * Frequently asked questions.
 */
public class FaqFragment extends Fragment {

    public static final String className = FaqFragment.class.getName();
}
