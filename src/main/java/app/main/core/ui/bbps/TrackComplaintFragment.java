package app.main.core.ui.bbps;

import android.support.v4.app.Fragment;

/**
 * Tracks a bill-payment complaint.
 */
public class TrackComplaintFragment extends Fragment {
}
