package app.main.core.ui.bbps;

import android.view.View;

import com.misanor.kdcc.common.fragment.BbpsFragment;

/**
 * Result of a bill payment or complaint: the result card, whose buttons close the flow.
 */
public class BbpsSuccessFragment extends BbpsFragment {

    public static final String TAG = BbpsSuccessFragment.class.getName();

    @Override
    public void onClick(View view) {
        getActivity().finish();
    }
}
