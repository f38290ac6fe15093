/*
 * Lets the user raise a request or complaint for the category passed in the "tag" argument. The
 * screen first asks for the category's areas, then for the sub-areas of the chosen area, and
 * refills the sub-area spinner each time a different area is picked. Submitting sends the area,
 * sub-area and description. The answer to that submit is shown as a result card whose field labels
 * depend on whether the category is the request tag or not. The area field always holds the area
 * whose sub-areas were last requested.
 */
package d.app.main.services.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.zaltelin.payjan.R;

import org.json.JSONException;
import org.json.JSONObject;

import d.app.core.dashboard.request.ApiRequest;

/**
 * Raises a service request or complaint.
 */
public class RaiseRequestFragment extends ServiceFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    public String category;
    public String area;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The "tag" argument is set by RaiseTrackFragment, and getArguments() must not be null
        // here.
        category = getArguments().getString("tag");
        inflate(inflater, container, R.layout.fragment_raise_request, getString(R.string.title_raise, category));
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
        // Only the areas are asked for here; the sub-areas follow once the area answer arrives.
        send(BaseRequest.Action.GetInsArea, ApiRequest.params("category", category));
        return rootView;
    }

    public void loadSubAreas(String area) {
        // Remembered so that onItemSelected can skip a repeat request and onClick can send the
        // same area the sub-areas came from.
        this.area = area;
        send(BaseRequest.Action.GetInsSubArea, ApiRequest.params("category", category, "area", area));
    }

    @Override
    public void onAnswer(String tag, JSONObject answer, String msg) throws JSONException {
        if (tag.equals(BaseRequest.Action.GetInsArea.name())) {
            // The listener is attached only after the adapter is set, so area changes start
            // sub-area loads only once the list exists.
            list(R.id.spArea, strings(answer.getJSONArray("areaList"))).setOnItemSelectedListener(this);
            // Starts the sub-area load for the spinner's first item, because the user has not
            // picked anything yet; if areaList is empty, selected returns null.
            loadSubAreas(selected(R.id.spArea));
        } else if (tag.equals(BaseRequest.Action.GetInsSubArea.name())) {
            list(R.id.spSubArea, strings(answer.getJSONArray("subAreaList")));
        } else {
            // Only an exact match with the request tag gives request labels; every other category
            // is labelled as a complaint.
            boolean request = category.equals(getString(R.string.raise_track_request_tag));
            showResult(answer.getString("referenceNo"), msg,
                    new SuccessModel.FieldEntry(request ? SuccessModel.Fields.REQUEST_TYPE : SuccessModel.Fields.COMPLAINT_TYPE, area),
                    new SuccessModel.FieldEntry(request ? SuccessModel.Fields.REQUEST_REASON : SuccessModel.Fields.COMPLAINT_REASON, selected(R.id.spSubArea)),
                    new SuccessModel.FieldEntry(request ? SuccessModel.Fields.REQUEST_DESCRIPTION : SuccessModel.Fields.COMPLAINT_DESCRIPTION, text(R.id.etDescription)));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A spinner also reports its initial selection once it is laid out, and that item is
        // already the loaded area; the check stops a second identical sub-area request.
        if (!parent.getItemAtPosition(position).equals(area)) {
            loadSubAreas((String) parent.getItemAtPosition(position));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View view) {
        // A null sub-area means the sub-area list is empty or not yet loaded.
        if (selected(R.id.spSubArea) == null) {
            show(getString(R.string.msg_choose_category));
        } else if (text(R.id.etDescription).isEmpty()) {
            show(getString(R.string.msg_describe));
        } else {
            send(BaseRequest.Action.ComplaintService, ApiRequest.params("category", category, "area", area,
                    "subArea", selected(R.id.spSubArea), "description", text(R.id.etDescription)));
        }
    }
}
