/*
 * Runs every bill-payment step as a separate instance of one fragment in bbps_container.
 * onCreateView reads the arguments the instance was pushed with and either builds a form or sends
 * the first request; onAnswer turns each answer into rows, fields or an activity. Rows and the
 * Recent and Track tabs carry an {argument, value} tag, and onClick pushes a new instance with
 * that one argument; location rows instead fetch billers in place. The fields a screen has built
 * decide what Submit sends, and fetched bills, quick payments and complaints leave through flow to
 * KDCCBBPSActivity.
 */
package com.misanor.kdcc.bbps.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.misanor.kdcc.bbps.services.BBPSBaseRequest;
import com.misanor.kdcc.kdccbbps.KDCCBBPSActivity;
import com.misanor.kdcc.kdccbbps.model.KDCCComplaintsDetailsModel;
import com.misanor.kdcc.kdccbbps.model.KDCCParametersModel;
import com.misanor.kdcc.kdccbbps.model.KDCCPayBillDetailsModel;
import com.misanor.kdcc.kdccbbps.model.KDCCRecentTransactionsModel;
import com.misanor.kdcc.kdccbbps.model.KDCCSearchBillPayDetailsModel;
import com.zaltelin.payjan.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.banking.core.accounts.fragment.AccountsFragment;
import app.shared.base.common.view.fragment.RequestFragment;
import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.util.AppUtils;

/**
 * Bill payment home, shown in bbps_container by each bill-pay host. Each step is one instance on
 * the back stack, picked by its arguments: the categories (none), a category's billers
 * ("catname", else the host's "catname" extra), a biller's parameters ("biller"), recent payments
 * ("recent"), a payment's status with a complaint on it ("txnReferenceId") and complaint tracking
 * ("track"). Fetched bills, quick payments and complaints go on to KDCCBBPSActivity's flows.
 */
public class BbpsHomeFragment extends RequestFragment implements View.OnClickListener {

    public TextView titleText;
    public LinearLayout itemsLayout;
    public Button submitButton, quickPayButton;
    public String category, txnReferenceId;
    public JSONObject biller;
    /**
     * parameters and parameterFields are filled together in showBiller, so the field at index i
     * belongs to the parameter at index i.
     */
    public ArrayList<KDCCParametersModel> parameters = new ArrayList<>();
    public ArrayList<EditText> parameterFields = new ArrayList<>();
    /**
     * Null until a step builds them; each is read only on the screen that created it.
     */
    public EditText amountField, descriptionField, complaintIdField;
    public Spinner reasonSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_bbps_home, 0);
        titleText = rootView.findViewById(R.id.tvTitle);
        itemsLayout = rootView.findViewById(R.id.llItems);
        submitButton = rootView.findViewById(R.id.btnSubmit);
        quickPayButton = rootView.findViewById(R.id.btnQuickPay);
        submitButton.setOnClickListener(this);
        quickPayButton.setOnClickListener(this);
        // The tabs are tagged like step rows so onClick opens them the same way, as recent=Y or
        // track=Y in a new instance.
        rootView.findViewById(R.id.btnRecent).setTag(new String[]{"recent", "Y"});
        rootView.findViewById(R.id.btnTrack).setTag(new String[]{"track", "Y"});
        rootView.findViewById(R.id.btnRecent).setOnClickListener(this);
        rootView.findViewById(R.id.btnTrack).setOnClickListener(this);
        // The first instance has no arguments; an empty bundle lets the checks below run
        // unchanged.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // Only a catname argument overrides the host's catname extra, so a host started on a
        // category skips the category list.
        category = args.getString("catname", getActivity().getIntent().getStringExtra("catname"));
        // The tabs show only on the top category list: no arguments and no category from either
        // source.
        rootView.findViewById(R.id.llTabs).setVisibility(args.isEmpty() && category == null ? View.VISIBLE : View.GONE);
        txnReferenceId = args.getString("txnReferenceId");
        try {
            // Checked in order, so one argument decides the step. A biller builds its form from
            // the row's JSON, a txnReferenceId fetches that payment, and recent and track come
            // from the tabs. A category lists its locations, and no argument lists the categories.
            if (args.containsKey("biller")) {
                showBiller(new JSONObject(args.getString("biller")));
            } else if (txnReferenceId != null) {
                send(BBPSBaseRequest.Action.RetrievePayment, ApiRequest.params("txnReferenceId", txnReferenceId));
            } else if (args.containsKey("recent")) {
                send(BBPSBaseRequest.Action.RetrieveRecentTransactions, new JSONObject());
            } else if (args.containsKey("track")) {
                // Tracking needs no request up front: the complaint id is typed and Submit sends
                // it.
                titleText.setText(R.string.bbps_track);
                complaintIdField = addField(getString(R.string.bbps_complaint_id), InputType.TYPE_CLASS_TEXT);
                showButton(R.string.bbps_track);
            } else if (category != null) {
                send(BBPSBaseRequest.Action.GetBillerLocationsByCategory, ApiRequest.params("category", category));
            } else {
                send(BBPSBaseRequest.Action.GetBillerCategories, new JSONObject());
            }
        } catch (JSONException e) {
            // A malformed biller argument is logged, and the form stays empty.
            AppUtils.logException(e);
        }
        return rootView;
    }

    public void showBiller(JSONObject biller) throws JSONException {
        // Kept so onClick treats this as a biller form and billerInput can read billerId.
        this.biller = biller;
        titleText.setText(biller.getString("billerName"));
        parameters.addAll(Arrays.asList(new Gson().fromJson(biller.getJSONArray("parameters").toString(), KDCCParametersModel[].class)));
        for (KDCCParametersModel parameter : parameters) {
            // Optional parameters say so in their hint; NUMERIC input gets the number keyboard and
            // any other type gets plain text.
            String hint = "Y".equalsIgnoreCase(parameter.getOptional()) ? getString(R.string.bbps_optional, parameter.getDisplayName()) : parameter.getDisplayName();
            parameterFields.add(addField(hint, "NUMERIC".equalsIgnoreCase(parameter.getInputType()) ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT));
        }
        showButton(R.string.bbps_fetch);
        // Quick pay adds an amount field below the parameters and shows the Quick Pay button;
        // Fetch stays available either way.
        if ("Y".equalsIgnoreCase(biller.optString("quickPay"))) {
            amountField = addField(getString(R.string.hint_amount), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            quickPayButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // A row or tab tagged {argument, value} leads to that step; a location row lists its billers here.
        String[] step = (String[]) view.getTag();
        // Plain buttons carry no tag, so step is null for them and the screen's state decides the
        // request.
        try {
            // Locations are not a separate step: the billers replace the location rows in this
            // same instance, which keeps category.
            if (step != null && step[0].equals("location")) {
                sendBillers(step[1]);
            } else if (step != null) {
                Bundle args = new Bundle();
                args.putString(step[0], step[1]);
                // Added on top of this instance, so Back returns to this step with its rows.
                FragmentNavigator.addFragment(getFragmentManager(), new BbpsHomeFragment(), R.id.bbps_container, args);
            } else if (view.getId() == R.id.btnQuickPay) {
                JSONObject quickPay = billerInput();
                if (quickPay != null) {
                    // Quick pay sends the checked parameters plus the typed amount as
                    // ValidatePayment instead of fetching a bill.
                    send(BBPSBaseRequest.Action.ValidatePayment, quickPay.put("amount", amountField.getText().toString().trim()));
                }
            } else if (biller != null) {
                JSONObject input = billerInput();
                if (input != null) {
                    send(BBPSBaseRequest.Action.FetchBill, input);
                }
            } else if (txnReferenceId != null) {
                send(BBPSBaseRequest.Action.RaiseComplaintService, ApiRequest.params("txnReferenceId", txnReferenceId,
                        "reason", (String) reasonSpinner.getSelectedItem(), "description", descriptionField.getText().toString().trim()));
            } else {
                send(BBPSBaseRequest.Action.RetrieveComplaint, ApiRequest.params("complaintId", complaintIdField.getText().toString().trim()));
            }
        } catch (JSONException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * The biller and the value of each of its parameters, or null when one fails its check, which
     * is then shown on its field.
     */
    public JSONObject billerInput() throws JSONException {
        // Values go under each parameter's name, not its display name. The first failing field
        // gets the error and stops the loop: with three parameters and the second empty and
        // required, only the second is marked and nothing is sent.
        JSONObject input = ApiRequest.params("billerId", biller.getString("billerId"));
        for (int i = 0; i < parameters.size(); i++) {
            String value = parameterFields.get(i).getText().toString().trim();
            String error = check(parameters.get(i), value);
            if (error != null) {
                parameterFields.get(i).setError(error);
                return null;
            }
            input.put(parameters.get(i).getName(), value);
        }
        return input;
    }

    /**
     * What is wrong with the value by its parameter's length limits and pattern, or null; an
     * optional parameter may be left empty.
     */
    public String check(KDCCParametersModel parameter, String value) {
        String name = parameter.getDisplayName();
        if (value.isEmpty()) {
            return "Y".equalsIgnoreCase(parameter.getOptional()) ? null : getString(R.string.bbps_enter, name);
        }
        // Unreadable limits fall back to no limit, min 0 and max Integer.MAX_VALUE; with min "10"
        // and max "10", the value "12345" fails at length 5.
        int min = number(parameter.getMinLength(), 0);
        int max = number(parameter.getMaxLength(), Integer.MAX_VALUE);
        if (value.length() < min || value.length() > max) {
            return getString(R.string.bbps_length, name, min, max);
        }
        String regex = parameter.getRegex();
        // String.matches needs the whole value to match; a missing or empty pattern is skipped.
        if (regex != null && !regex.isEmpty() && !value.matches(regex)) {
            return getString(R.string.bbps_invalid, name);
        }
        return null;
    }

    public static int number(String text, int fallback) {
        try {
            // Catching RuntimeException covers a null text (NullPointerException from trim) as
            // well as NumberFormatException: " 8 " gives 8, while null or "abc" gives the
            // fallback.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    @Override
    public void onAnswer(String tag, JSONObject result, String msg) throws JSONException {
        // Tags are the BBPSBaseRequest action names RequestFragment sent the requests under; an
        // unlisted tag does nothing.
        switch (tag) {
            case "GetBillerCategories":
                titleText.setText(R.string.bbps_categories);
                JSONArray categories = result.getJSONArray("categories");
                for (int i = 0; i < categories.length(); i++) {
                    // Each category row pushes a new instance with catname, which starts at that
                    // category's locations.
                    stepRow(categories.getString(i), "catname", categories.getString(i));
                }
                break;
            case "GetBillerLocationsByCategory":
                JSONArray locations = result.getJSONArray("locations");
                // Several locations become rows; a single one is used at once, and none asks for
                // billers by category alone.
                if (locations.length() > 1) {
                    titleText.setText(R.string.bbps_locations);
                    for (int i = 0; i < locations.length(); i++) {
                        stepRow(locations.getString(i), "location", locations.getString(i));
                    }
                } else {
                    sendBillers(locations.length() == 1 ? locations.getString(0) : null);
                }
                break;
            case "RetriveBillerListByCategory":
            case "GetBillersByCategoryAndLocation":
                titleText.setText(R.string.bbps_billers);
                // Clears the location rows this instance showed before the user picked one.
                itemsLayout.removeAllViews();
                JSONArray billers = result.getJSONArray("billers");
                for (int i = 0; i < billers.length(); i++) {
                    // The row carries the whole biller JSON as text, which the next instance
                    // parses in showBiller.
                    stepRow(billers.getJSONObject(i).getString("billerName"), "biller", billers.getJSONObject(i).toString());
                }
                break;
            case "FetchBill":
            case "ValidatePayment":
                // Both open KDCCBBPSActivity with the answer's billDetails rows; the flow name
                // depends on the tag, and this screen's parameters go along split into required
                // and optional lists.
                Intent bill = flow(tag.equals("FetchBill") ? "Instant pay bill details" : "Instant pay quick pay details", result, "billDetails");
                ArrayList<KDCCParametersModel> actual = new ArrayList<>(), optional = new ArrayList<>();
                for (KDCCParametersModel parameter : parameters) {
                    ("Y".equalsIgnoreCase(parameter.getOptional()) ? optional : actual).add(parameter);
                }
                bill.putParcelableArrayListExtra("actualParamList", actual);
                bill.putParcelableArrayListExtra("actualOptionalParamList", optional);
                startActivity(bill);
                break;
            case "RetrieveRecentTransactions":
                titleText.setText(R.string.bbps_recent);
                for (KDCCRecentTransactionsModel payment : new Gson().fromJson(result.getJSONArray("transactions").toString(), KDCCRecentTransactionsModel[].class)) {
                    // Each row opens that payment's status step by its TXN_REF_ID.
                    stepRow(getString(R.string.bbps_recent_row, payment.getBillerName(), payment.getAmount(), payment.getDate(), payment.getTxnStatus()),
                            "txnReferenceId", payment.getTXN_REF_ID());
                }
                break;
            case "RetrievePayment":
                titleText.setText(R.string.bbps_payment_status);
                // Shows the payment's rows, then asks for complaint reasons; that answer adds the
                // complaint form below them.
                showRows(itemsLayout, rows(result.getJSONArray("paymentDetails")));
                send(BBPSBaseRequest.Action.GetComplaintReasons, new JSONObject());
                break;
            case "GetComplaintReasons":
                JSONArray reasons = result.getJSONArray("reasons");
                ArrayList<String> names = new ArrayList<>();
                for (int i = 0; i < reasons.length(); i++) {
                    names.add(reasons.getString(i));
                }
                reasonSpinner = new Spinner(getActivity());
                // Reasons are plain strings, and Raise sends the selected one as reason.
                reasonSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
                itemsLayout.addView(reasonSpinner);
                descriptionField = addField(getString(R.string.bbps_description), InputType.TYPE_CLASS_TEXT);
                showButton(R.string.bbps_raise);
                break;
            case "RaiseComplaintService":
                Intent complaint = flow("Biller Complaint", result, "complaintDetails");
                // Overwrites the billDetailsList that flow set, using the complaint details as
                // KDCCComplaintsDetailsModel.
                complaint.putParcelableArrayListExtra("billDetailsList", new ArrayList<>(Arrays.asList(
                        new Gson().fromJson(result.getJSONArray("complaintDetails").toString(), KDCCComplaintsDetailsModel[].class))));
                complaint.putExtra("msg", msg);
                complaint.putExtra("Biller", result.optString("Biller"));
                // The user's reason and description are read back from this screen's fields, not
                // from the answer.
                complaint.putExtra("Disposition", (String) reasonSpinner.getSelectedItem());
                complaint.putExtra("Description", descriptionField.getText().toString().trim());
                startActivity(complaint);
                break;
            case "RetrieveComplaint":
                startActivity(flow("Track Complaint", result, "complaintDetails"));
                break;
        }
    }

    /**
     * KDCCBBPSActivity opened at the flow, with the answer's rows as billDetailsList and its
     * references.
     */
    public Intent flow(String flowIdentifier, JSONObject result, String rowsKey) throws JSONException {
        Intent intent = new Intent(getActivity(), KDCCBBPSActivity.class);
        intent.putExtra("flowIdentifier", flowIdentifier);
        // rowsKey names the array of DisplayName/Value objects, which rows converts.
        intent.putParcelableArrayListExtra("billDetailsList", rows(result.getJSONArray(rowsKey)));
        for (String key : new String[]{"AgntRefId", "RefId", "BlrId", "SGST", "CGST", "BillAmt", "CCFAmt"}) {
            // Only the reference and amount keys present in the answer are copied, as strings.
            if (result.has(key)) {
                intent.putExtra(key, result.getString(key));
            }
        }
        return intent;
    }

    @Override
    public void onRefused(String tag, String msg) {
        super.onRefused(tag, msg);
        // A refused recent list would leave an empty step, so it is popped after the message
        // shows.
        if (tag.equals("RetrieveRecentTransactions")) {
            getFragmentManager().popBackStack();
        }
    }

    public void sendBillers(String location) {
        // Without a location, the category-only action is used.
        send(location == null ? BBPSBaseRequest.Action.RetriveBillerListByCategory : BBPSBaseRequest.Action.GetBillersByCategoryAndLocation,
                ApiRequest.params("category", category, "location", location));
    }

    public void stepRow(String text, String argument, String value) {
        // onClick reads this tag to pick the next step.
        TextView row = AccountsFragment.addRow(itemsLayout, text);
        row.setTag(new String[]{argument, value});
        row.setOnClickListener(this);
    }

    public void showButton(int text) {
        // The label only tells the user what Submit does; onClick picks the request from the
        // screen's state.
        submitButton.setText(text);
        submitButton.setVisibility(View.VISIBLE);
    }

    public EditText addField(String hint, int inputType) {
        // Fields stack in itemsLayout in the order they are added, below any rows already there.
        EditText field = new EditText(getActivity());
        field.setHint(hint);
        field.setInputType(inputType);
        itemsLayout.addView(field);
        return field;
    }

    /**
     * The DisplayName / Value rows of an answer.
     */
    public static ArrayList<KDCCPayBillDetailsModel> rows(JSONArray array) {
        ArrayList<KDCCPayBillDetailsModel> rows = new ArrayList<>();
        // Gson reads each DisplayName/Value object before it becomes a KDCCPayBillDetailsModel.
        for (KDCCSearchBillPayDetailsModel row : new Gson().fromJson(array.toString(), KDCCSearchBillPayDetailsModel[].class)) {
            rows.add(new KDCCPayBillDetailsModel(row.getDisplayName(), row.getValue()));
        }
        return rows;
    }

    public static void showRows(LinearLayout layout, List<KDCCPayBillDetailsModel> rows) {
        for (KDCCPayBillDetailsModel row : rows) {
            // A missing value prints as empty rather than "null".
            AccountsFragment.addRow(layout, layout.getContext().getString(R.string.str_field_row, row.DisplayName, row.Value == null ? "" : row.Value));
        }
    }
}
