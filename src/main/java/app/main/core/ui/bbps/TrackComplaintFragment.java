/*
 * Shows a tracked complaint's details as rows drawn by BbpsHomeFragment.showRows.
 */
package app.main.core.ui.bbps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.misanor.kdcc.bbps.fragment.BbpsHomeFragment;
import com.zaltelin.payjan.R;

/**
 * Tracks a bill-payment complaint: shows the rows under "billDetailsList".
 */
public class TrackComplaintFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain Fragment inflated here, since this screen sends no request.
        View view = inflater.inflate(R.layout.fragment_track_complaint, container, false);
        BbpsHomeFragment.showRows((LinearLayout) view.findViewById(R.id.llComplaintDetails), getArguments().getParcelableArrayList("billDetailsList"));
        return view;
    }
}
