/*
 * Sends the text typed in etFeedback, with the user's mobile number, as a Submitfeedback request.
 * When the answer arrives it empties the field and shows the reply's message.
 */
package d.app.core.menu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misanor.kdcc.common.services.BaseRequest;
import com.zaltelin.payjan.R;

import org.json.JSONObject;

import app.shared.base.common.view.fragment.RequestFragment;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.util.AppUtils;

/**
 * Sends feedback to the bank.
 */
public class FeedbackFragment extends RequestFragment {

    public static final String className = FeedbackFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_feedback, R.string.lbl_feedback);
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap sends a new request with the current text. A null mobile number or text
                // leaves that name out of the input, because ApiRequest.params drops null values.
                send(BaseRequest.Action.Submitfeedback, ApiRequest.params("mobileNo", mobileNo(), "feedback", text(R.id.etFeedback)));
            }
        });
        return rootView;
    }

    @Override
    public void onAnswer(String tag, JSONObject result, String msg) {
        ((TextView) rootView.findViewById(R.id.etFeedback)).setText("");
        AppUtils.showMessage(rootView, getActivity(), msg);
    }
}
