/*
 * Chains three lookups at start-up: nominee codes with the current nominee, then the state list,
 * then the cities of the selected state. onAnswer starts each next request from the previous
 * answer, and changing the state spinner loads that state's cities. Submit copies the form into
 * the shared UserModel update model, validates it and sends it with the TPIN. The final answer
 * echoes that model on the result screen.
 */
package d.app.main.services.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.navigation.model.FetchNomineeModel;
import com.misanor.kdcc.navigation.model.UpdateNomineeModel;
import com.zaltelin.payjan.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import d.app.core.dashboard.request.ApiRequest;
import d.app.core.util.AppUtils;
import d.app.core.util.PrefManager;

/**
 * Shows and updates the nominee.
 */
public class NomineeRequestFragment extends ServiceFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * The state whose cities were last requested; onItemSelected compares against it so the same
     * request is not repeated.
     */
    public String state;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_nominee_request, getString(R.string.title_nominee));
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
        send(BaseRequest.Action.GetNomineeCodes, new JSONObject());
        return rootView;
    }

    public void loadCities(String state) {
        this.state = state;
        send(BaseRequest.Action.GetNomineeCity, ApiRequest.params("state", state));
    }

    @Override
    public void onAnswer(String tag, JSONObject answer, String msg) throws JSONException {
        if (tag.equals(BaseRequest.Action.GetNomineeCodes.name())) {
            list(R.id.spRelation, strings(answer.getJSONArray("relationList")));
            FetchNomineeModel nominee = new Gson().fromJson(answer.getJSONObject("nominee").toString(), FetchNomineeModel.class);
            UserModel.getInstance().fetchNomineeModel = nominee;
            ((TextView) rootView.findViewById(R.id.tvCurrent)).setText(nominee.name == null || nominee.name.isEmpty()
                    ? getString(R.string.str_no_nominee) : getString(R.string.str_current_nominee, nominee.name, nominee.relation, nominee.dob));
            // States are requested only after the codes answer, so the relations and the current
            // nominee are filled in first.
            send(BaseRequest.Action.GetNomineeState, new JSONObject());
        } else if (tag.equals(BaseRequest.Action.GetNomineeState.name())) {
            Spinner states = list(R.id.spState, strings(answer.getJSONArray("stateList")));
            states.setOnItemSelectedListener(this);
            // Cities for the first selected state are requested straight away rather than waiting
            // for a selection change.
            loadCities((String) states.getSelectedItem());
        } else if (tag.equals(BaseRequest.Action.GetNomineeCity.name())) {
            list(R.id.spCity, strings(answer.getJSONArray("cityList")));
        } else {
            // Reads the model that onClick filled, so the result shows what was sent.
            UpdateNomineeModel nominee = UserModel.getInstance().updateNomineeModel;
            showResult(answer.getString("referenceNo"), msg,
                    new SuccessModel.FieldEntry(SuccessModel.Fields.NOMINEE_NAME, nominee.name),
                    new SuccessModel.FieldEntry(SuccessModel.Fields.NOMINEE_DOB, nominee.dob),
                    new SuccessModel.FieldEntry(SuccessModel.Fields.GUARDIAN_NAME, nominee.guardian),
                    new SuccessModel.FieldEntry(SuccessModel.Fields.RELATIONSHIP_WITH_DEPOSITOR, nominee.relation));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // When the spinner reports the state already loaded, as it can right after the listener is
        // set, no second city request is sent.
        if (!parent.getItemAtPosition(position).equals(state)) {
            loadCities((String) parent.getItemAtPosition(position));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View view) {
        // The form is copied into the shared model before validation, so the model holds the
        // entered values even when a check fails.
        UpdateNomineeModel nominee = UserModel.getInstance().updateNomineeModel;
        nominee.name = text(R.id.etName);
        nominee.relation = selected(R.id.spRelation);
        nominee.dob = text(R.id.etDob);
        nominee.guardian = text(R.id.etGuardian);
        nominee.address = text(R.id.etAddress);
        nominee.state = selected(R.id.spState);
        nominee.city = selected(R.id.spCity);
        Calendar born = Calendar.getInstance();
        Calendar adultsBorn = Calendar.getInstance();
        // Cutoff for adulthood: anyone born after today minus 18 years is a minor, so a nominee
        // born 17 years ago needs a guardian name.
        adultsBorn.add(Calendar.YEAR, -18);
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT);
        // Strict parsing rejects impossible values such as day 31 with month 02 instead of rolling
        // them over. A parse failure sets born to null and shows the date message.
        format.setLenient(false);
        try {
            born.setTime(format.parse(nominee.dob));
        } catch (ParseException e) {
            born = null;
        }
        if (nominee.name.isEmpty()) {
            show(getString(R.string.msg_nominee_name));
        } else if (born == null || born.after(Calendar.getInstance())) {
            show(getString(R.string.msg_nominee_dob));
        } else if (born.after(adultsBorn) && nominee.guardian.isEmpty()) {
            show(getString(R.string.msg_guardian));
        } else if (nominee.address.isEmpty()) {
            show(getString(R.string.msg_nominee_address));
        } else if (nominee.city == null) {
            show(getString(R.string.msg_nominee_city));
        } else if (text(R.id.etTpin).length() != Integer.parseInt(PrefManager.getInstance().getTpinLength())) {
            show(getString(R.string.msg_tpin));
        } else {
            try {
                // The body is the Gson JSON of the whole model with tpin added; the answer to
                // UpdateNomineeService reaches the last branch of onAnswer.
                send(BaseRequest.Action.UpdateNomineeService, new JSONObject(new Gson().toJson(nominee)).put("tpin", text(R.id.etTpin)));
            } catch (JSONException e) {
                AppUtils.logException(e);
            }
        }
    }
}
