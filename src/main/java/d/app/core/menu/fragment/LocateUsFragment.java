/*
 * Narrows a branch search step by step. Opening the screen asks for states, choosing a state asks
 * for its cities, choosing a city asks for its areas, and Locate asks for the branches of the
 * chosen state, city and area. Every reply comes back to onAnswer, which tells them apart by tag
 * and either fills the next spinner or lists the branches. The spinners themselves are the shared
 * state, which place reads when each request is built.
 */
package d.app.core.menu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.misanor.kdcc.common.services.BaseRequest;
import com.zaltelin.payjan.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.shared.base.common.view.fragment.RequestFragment;
import d.app.core.dashboard.request.ApiRequest;

/**
 * Finds a branch by state, city and area.
 */
public class LocateUsFragment extends RequestFragment implements AdapterView.OnItemSelectedListener {

    public static final String className = LocateUsFragment.class.getName();

    /**
     * Only the state and city spinners have this fragment as listener. The area choice is read
     * only when Locate is pressed.
     */
    public Spinner stateSpinner, citySpinner, areaSpinner;
    public TextView branchesText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_locate_us, R.string.lbl_locate_us);
        stateSpinner = rootView.findViewById(R.id.spState);
        citySpinner = rootView.findViewById(R.id.spCity);
        areaSpinner = rootView.findViewById(R.id.spArea);
        branchesText = rootView.findViewById(R.id.tvBranches);
        stateSpinner.setOnItemSelectedListener(this);
        citySpinner.setOnItemSelectedListener(this);
        rootView.findViewById(R.id.btnLocate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send(BaseRequest.Action.LocateBranch, place(areaSpinner));
            }
        });
        send(BaseRequest.Action.GetBranchStateList, new JSONObject());
        return rootView;
    }

    /**
     * The state, city and area chosen down to the given spinner.
     */
    public JSONObject place(Spinner last) {
        // Passing stateSpinner sends only the state, citySpinner sends state and city, and
        // areaSpinner sends all three. City and area are null for the earlier levels, and params
        // leaves them out.
        return ApiRequest.params("state", choice(stateSpinner), "city", last == stateSpinner ? null : choice(citySpinner),
                "area", last == areaSpinner ? choice(areaSpinner) : null);
    }

    public static String choice(Spinner spinner) {
        Object item = spinner.getSelectedItem();
        // No selection gives an empty string rather than null, so the name is still sent.
        return item == null ? "" : item.toString();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any new choice clears the branches shown. Any spinner other than the state spinner is
        // treated as the city spinner.
        branchesText.setText("");
        if (parent == stateSpinner) {
            send(BaseRequest.Action.GetBranchCityList, place(stateSpinner));
        } else {
            send(BaseRequest.Action.GetBranchAreaList, place(citySpinner));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onAnswer(String tag, JSONObject result, String msg) throws JSONException {
        // The tag is matched against action names: LocateBranch, the state list and the city list
        // are checked in turn, and any other tag is handled as the area list.
        if (tag.equals(BaseRequest.Action.LocateBranch.name())) {
            StringBuilder branches = new StringBuilder();
            JSONArray list = result.getJSONArray("branchList");
            for (int i = 0; i < list.length(); i++) {
                JSONObject branch = list.getJSONObject(i);
                // Each branch is formatted with the login_branch_details string and appended. trim
                // then drops leading and trailing whitespace from the joined text.
                branches.append(getString(R.string.login_branch_details, branch.getString("branchName"), branch.getString("address"),
                        branch.getString("ifsc"), branch.getString("phone")));
            }
            branchesText.setText(branches.toString().trim());
        } else if (tag.equals(BaseRequest.Action.GetBranchStateList.name())) {
            fill(stateSpinner, result.getJSONArray("stateList"));
        } else if (tag.equals(BaseRequest.Action.GetBranchCityList.name())) {
            fill(citySpinner, result.getJSONArray("cityList"));
        } else {
            fill(areaSpinner, result.getJSONArray("areaList"));
        }
    }

    public void fill(Spinner spinner, JSONArray names) throws JSONException {
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < names.length(); i++) {
            items.add(names.getString(i));
        }
        // Replaces the spinner's whole adapter, so earlier entries are gone. An empty array leaves
        // the spinner with nothing to choose.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }
}
