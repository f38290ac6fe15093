package d.app.main.services.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.misanor.kdcc.DebitCardControlActivity;
import com.misanor.kdcc.common.fragment.BbpsFragment;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.navigation.NavigationDetailsActivity;
import com.misanor.kdcc.navigation.model.CardDetails;
import com.misanor.kdcc.utils.Constants;
import com.zaltelin.payjan.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.network.manager.AppConfig;
import d.app.core.network.manager.RequestQueueManager;
import d.app.core.util.AppUtils;

/**
 * The steps the service screens share: the host's toolbar title, a request to the bank behind a
 * progress dialog with its refusal shown, the debit card list, and the result card shown in the
 * host's container.
 */
public abstract class ServiceFragment extends Fragment implements Response.Listener, Response.ErrorListener {

    public View rootView;
    public String title;
    public String message;
    public ProgressDialog progressDialog;
    public ArrayList<CardDetails> cards = new ArrayList<>();

    public View inflate(LayoutInflater inflater, ViewGroup container, int layoutId, String title) {
        this.title = title;
        rootView = inflater.inflate(layoutId, container, false);
        if (getActivity() instanceof NavigationDetailsActivity) {
            ((NavigationDetailsActivity) getActivity()).setToolbarTitle(title);
        } else if (getActivity() instanceof DebitCardControlActivity) {
            ((DebitCardControlActivity) getActivity()).setToolbarTitle(title);
        }
        return rootView;
    }

    public void send(BaseRequest.Action action, JSONObject input) {
        JSONObject body = new ApiRequest(getActivity(), BaseRequest.SubAction.valueOf(action.name()), action).withInput(input);
        progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true);
        RequestQueueManager.getInstance(getActivity()).sendRequest(action.name(), 1, body, this, this, getActivity(), rootView);
    }

    @Override
    public void onResponse(Object response) {
        progressDialog.dismiss();
        JSONObject json = (JSONObject) response;
        if (!isAdded()) {
            return;
        }
        message = json.optString("msg");
        if (!"00".equals(json.optString("status"))) {
            show(message);
            return;
        }
        try {
            onAnswer(RequestQueueManager.currentRequest.tag, json.getJSONObject("responseParameter"));
        } catch (JSONException e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
        if (isAdded()) {
            show(getString(R.string.str_connection_failed));
        }
    }

    /**
     * Handles a successful answer to the request sent under this tag.
     */
    public void onAnswer(String tag, JSONObject answer) throws JSONException {
    }

    public void show(String text) {
        AppUtils.showMessage(rootView, getActivity(), text);
    }

    public String text(int editTextId) {
        return ((EditText) rootView.findViewById(editTextId)).getText().toString().trim();
    }

    public Spinner list(int spinnerId, List<String> items) {
        Spinner spinner = rootView.findViewById(spinnerId);
        spinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, items));
        return spinner;
    }

    public String selected(int spinnerId) {
        return (String) ((Spinner) rootView.findViewById(spinnerId)).getSelectedItem();
    }

    public CardDetails selectedCard() {
        int position = ((Spinner) rootView.findViewById(R.id.spCard)).getSelectedItemPosition();
        return position < 0 ? null : cards.get(position);
    }

    /**
     * The numbers of the user's savings and current accounts.
     */
    public List<String> accountNumbers() {
        List<String> numbers = new ArrayList<>();
        for (AccountModel account : UserModel.getInstance().getSavingsCurrentAccounts()) {
            numbers.add(account.getAccNum());
        }
        return numbers;
    }

    public static List<String> strings(JSONArray array) throws JSONException {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getString(i));
        }
        return items;
    }

    public void open(Fragment fragment, Bundle args) {
        FragmentNavigator.replaceFragment(getFragmentManager(), fragment, getId(), args);
    }

    public void showResult(String reference, SuccessModel.FieldEntry... fields) {
        Bundle args = new Bundle();
        args.putParcelable("keySuccessData", new SuccessModel(Constants.ResponseTypeTag.SUCCESS,
                Constants.SuccessViewType.DETAILED, false, title, reference, message, Arrays.asList(fields)));
        open(new BbpsFragment(), args);
    }

    /**
     * Adds the debit card services that the bank has switched on.
     */
    public void addCardServices(List<String> labels, List<Fragment> screens) {
        if (AppConfig.getInstance().hotlistDebitCardEnabled) {
            labels.addAll(Arrays.asList(getString(R.string.title_hotlist), getString(R.string.title_reissue)));
            screens.addAll(Arrays.asList(new HotlistFragment(), new ReissueAtmCardFragment()));
        }
        if (AppConfig.getInstance().atmEnabled) {
            labels.addAll(Arrays.asList(getString(R.string.title_generate_pin), getString(R.string.title_unblock_pin)));
            screens.addAll(Arrays.asList(new GenerateResetCardFragment(), new UnblockAtmPinFragment()));
        }
    }

    public void loadCards() {
        send(BaseRequest.Action.GetDebitCardList, new JSONObject());
    }

    /**
     * Reads the card list answer; returns each card's number and status.
     */
    public List<String> readCards(JSONObject answer) throws JSONException {
        cards.clear();
        List<String> labels = new ArrayList<>();
        JSONArray list = answer.getJSONArray("cardList");
        for (int i = 0; i < list.length(); i++) {
            CardDetails card = new Gson().fromJson(list.getString(i), CardDetails.class);
            cards.add(card);
            labels.add(getString(R.string.str_card_label, card.getCardNumber(), card.getCardStatus()));
        }
        return labels;
    }
}
