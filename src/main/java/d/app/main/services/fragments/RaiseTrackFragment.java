/*
 * Lets the user choose between requests and complaints with a radio group, and opens either the
 * raise screen or the track screen for that choice. The chosen tag is passed on as the "tag"
 * argument and is also reported to the host activity, which must implement
 * MessageDialog.MessageListener.
 */
package d.app.main.services.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.zaltelin.payjan.R;

import d.app.main.services.dialogs.MessageDialog;

/**
 * Chooses between raising and tracking requests or complaints.
 */
public class RaiseTrackFragment extends ServiceFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    public String tag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_raise_track, getString(R.string.lbl_complaints));
        RadioGroup type = rootView.findViewById(R.id.rgType);
        // The listener is attached before check(), so the call on the next line already fires it
        // and tag is set before either button can be tapped.
        type.setOnCheckedChangeListener(this);
        type.check(R.id.rbRequest);
        rootView.findViewById(R.id.btnRaise).setOnClickListener(this);
        rootView.findViewById(R.id.btnTrack).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than rbComplaint counts as a request.
        tag = getString(checkedId == R.id.rbComplaint ? R.string.raise_track_complaint_tag : R.string.raise_track_request_tag);
        ((MessageDialog.MessageListener) getActivity()).onMessage(tag);
    }

    @Override
    public void onClick(View view) {
        Bundle args = new Bundle();
        args.putString("tag", tag);
        // The button id decides the screen; anything other than btnRaise opens the track screen.
        open(view.getId() == R.id.btnRaise ? new RaiseRequestFragment() : new TrackRequestFragment(), args);
    }
}
