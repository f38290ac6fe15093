/*
 * Base class for the service screens, holding the steps they share. inflate sets the title that
 * showResult later puts on the result card, and it also sets the host activity's toolbar title.
 * readCards fills the cards list and the spinner labels in the same order, which lets selectedCard
 * map a spinner position straight to a card. open replaces this fragment inside its own container,
 * and showResult uses open to swap in a BbpsFragment with the result. addCardServices appends to
 * the two lists it is given in lockstep, which keeps labels and screens at the same index for
 * callers that open screens by position.
 */
package d.app.main.services.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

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

import app.shared.base.common.view.fragment.RequestFragment;
import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import d.app.core.network.manager.AppConfig;

/**
 * The steps the service screens share: the host's toolbar title, the debit card list, and the
 * result card shown in the host's container.
 */
public abstract class ServiceFragment extends RequestFragment {

    /**
     * Set by inflate, so it must be called before showResult.
     */
    public String title;
    /**
     * Parallel to the labels of the spCard spinner: index i is the card shown at position i.
     */
    public ArrayList<CardDetails> cards = new ArrayList<>();

    public View inflate(LayoutInflater inflater, ViewGroup container, int layoutId, String title) {
        this.title = title;
        rootView = inflater.inflate(layoutId, container, false);
        // Only these two host types get a toolbar title; under any other host the title is just
        // stored.
        if (getActivity() instanceof NavigationDetailsActivity) {
            ((NavigationDetailsActivity) getActivity()).setToolbarTitle(title);
        } else if (getActivity() instanceof DebitCardControlActivity) {
            ((DebitCardControlActivity) getActivity()).setToolbarTitle(title);
        }
        return rootView;
    }

    /**
     * Does nothing by default; subclasses override it to handle their own answers.
     */
    @Override
    public void onAnswer(String tag, JSONObject answer, String msg) throws JSONException {
    }

    public Spinner list(int spinnerId, List<String> items) {
        Spinner spinner = rootView.findViewById(spinnerId);
        spinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, items));
        // The spinner is returned so that callers can chain a listener onto it.
        return spinner;
    }

    public String selected(int spinnerId) {
        // Spinner.getSelectedItem returns null when nothing is selected, for example when the list
        // is empty, so callers check for null.
        return (String) ((Spinner) rootView.findViewById(spinnerId)).getSelectedItem();
    }

    public CardDetails selectedCard() {
        int position = ((Spinner) rootView.findViewById(R.id.spCard)).getSelectedItemPosition();
        // A position below zero means no selection. Example: after readCards with two cards,
        // position 1 returns cards.get(1), the card labelled second.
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
        // getId() is the id of the container this fragment sits in, so the new fragment takes its
        // place there.
        FragmentNavigator.replaceFragment(getFragmentManager(), fragment, getId(), args);
    }

    public void showResult(String reference, String msg, SuccessModel.FieldEntry... fields) {
        Bundle args = new Bundle();
        // The field entries are kept in the order they were passed, and the title comes from the
        // last inflate call.
        args.putParcelable("keySuccessData", new SuccessModel(Constants.ResponseTypeTag.SUCCESS,
                Constants.SuccessViewType.DETAILED, false, title, reference, msg, Arrays.asList(fields)));
        open(new BbpsFragment(), args);
    }

    /**
     * Adds the debit card services that the bank has switched on.
     */
    public void addCardServices(List<String> labels, List<Fragment> screens) {
        // Each switch adds two labels and two screens in the same order, keeping the two lists
        // aligned index for index.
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
        // The answer reaches the subclass's onAnswer under the GetDebitCardList tag.
        send(BaseRequest.Action.GetDebitCardList, new JSONObject());
    }

    /**
     * Reads the card list answer; returns each card's number and status.
     */
    public List<String> readCards(JSONObject answer) throws JSONException {
        // Cleared first so that a repeated answer does not leave old cards that would shift the
        // positions.
        cards.clear();
        List<String> labels = new ArrayList<>();
        JSONArray list = answer.getJSONArray("cardList");
        for (int i = 0; i < list.length(); i++) {
            // Each element is read as a string and parsed by Gson, so each element must be a JSON
            // object in CardDetails form.
            CardDetails card = new Gson().fromJson(list.getString(i), CardDetails.class);
            cards.add(card);
            labels.add(getString(R.string.str_card_label, card.getCardNumber(), card.getCardStatus()));
        }
        return labels;
    }
}
