/*
 * Shows the user's raised requests or complaints for the category passed as "tag", filtered by the
 * search box as the user types. The list is fetched once when the view is created, and the answer
 * is stored in the UserModel singleton's trackRequests. Each text change filters that stored list
 * again through searchTrackRequests without going back to the server.
 */
package d.app.main.services.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.navigation.model.TrackRequestModal;
import com.zaltelin.payjan.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Tracks raised requests and complaints.
 */
public class TrackRequestFragment extends ServiceFragment implements TextWatcher {

    public String category;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        category = getArguments().getString("tag");
        inflate(inflater, container, R.layout.fragment_service_list, getString(R.string.title_track, category));
        EditText search = rootView.findViewById(R.id.etSearch);
        search.setVisibility(View.VISIBLE);
        search.addTextChangedListener(this);
        // Chooses the action by comparing the category to the complaint tag, ignoring case; any
        // other category fetches requests.
        send(category.equalsIgnoreCase(getString(R.string.raise_track_complaint_tag)) ? BaseRequest.Action.ComplaintFetch
                : BaseRequest.Action.TrackRequestService, new JSONObject());
        return rootView;
    }

    @Override
    public void onAnswer(String tag, JSONObject answer, String msg) throws JSONException {
        // Every answer is treated as a request list whatever its tag, and it replaces what is
        // stored in the shared model rather than adding to it.
        UserModel.getInstance().trackRequests.clear();
        JSONArray list = answer.getJSONArray("requestList");
        for (int i = 0; i < list.length(); i++) {
            UserModel.getInstance().trackRequests.add(new Gson().fromJson(list.getString(i), TrackRequestModal.class));
        }
        showRequests();
    }

    public void showRequests() {
        ArrayList<String> rows = new ArrayList<>();
        // Filters by the current search text and the category, so a fetch for one category does
        // not show another category's entries kept in the model.
        for (TrackRequestModal request : UserModel.getInstance().searchTrackRequests(text(R.id.etSearch), category)) {
            rows.add(getString(R.string.str_request_row, request.referenceNo, request.date, request.status, request.area, request.description));
        }
        ((ListView) rootView.findViewById(R.id.lvItems)).setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        // The empty message shows only when filtering leaves no rows, either because nothing came
        // back or because the search matched nothing.
        rootView.findViewById(R.id.tvEmpty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Runs after every edit, including deletions, so clearing the search shows the full list
        // again.
        showRequests();
    }
}
