/*
 * Shows the bank's FAQ list. onCreateView inflates the layout with its title and sends a GetFAQs
 * request with empty input through RequestFragment. onAnswer turns the reply's "faqList" into text
 * views.
 */
package d.app.core.help.faq;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misanor.kdcc.common.services.BaseRequest;
import com.zaltelin.payjan.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.shared.base.common.view.fragment.RequestFragment;

/**
 * Frequently asked questions.
 */
public class FaqFragment extends RequestFragment {

    public static final String className = FaqFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_faq, R.string.lbl_faq);
        send(BaseRequest.Action.GetFAQs, new JSONObject());
        return rootView;
    }

    @Override
    public void onAnswer(String tag, JSONObject result, String msg) throws JSONException {
        LinearLayout faqs = rootView.findViewById(R.id.llFaqs);
        JSONArray list = result.getJSONArray("faqList");
        // Each entry adds a bold question, padded 24 px above and 8 px below, then its plain
        // answer. An entry missing "question" or "answer" makes getString throw a JSONException,
        // which onAnswer passes on.
        for (int i = 0; i < list.length(); i++) {
            TextView question = new TextView(getActivity());
            question.setText(list.getJSONObject(i).getString("question"));
            question.setTypeface(null, Typeface.BOLD);
            question.setPadding(0, 24, 0, 8);
            TextView answer = new TextView(getActivity());
            answer.setText(list.getJSONObject(i).getString("answer"));
            faqs.addView(question);
            faqs.addView(answer);
        }
    }
}
