/*
 * On creation it fills the reason spinner from resources and starts loading the debit cards, and
 * the card list answer fills the card spinner. A submit with a selected card sends a block request
 * with action HOTLIST and the chosen reason, and that answer opens the result screen.
 */
package d.app.main.services.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.zaltelin.payjan.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

import d.app.core.dashboard.request.ApiRequest;

/**
 * Blocks (hotlists) a debit card.
 */
public class HotlistFragment extends ServiceFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_card_request, getString(R.string.title_hotlist));
        list(R.id.spReason, Arrays.asList(getResources().getStringArray(R.array.card_reasons)));
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
        loadCards();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // selectedCard() is read again when sending and when showing the result, so the result
        // shows whichever card is selected at answer time.
        if (selectedCard() == null) {
            show(getString(R.string.msg_no_card));
        } else {
            send(BaseRequest.Action.BlockUnblockDebitCard, ApiRequest.params("cardNumber", selectedCard().getCardNumber(),
                    "action", "HOTLIST", "reason", selected(R.id.spReason)));
        }
    }

    @Override
    public void onAnswer(String tag, JSONObject answer, String msg) throws JSONException {
        // Answers are told apart by comparing the tag with the action name; every tag other than
        // the card list is taken as the block answer.
        if (tag.equals(BaseRequest.Action.GetDebitCardList.name())) {
            list(R.id.spCard, readCards(answer));
        } else {
            showResult(answer.getString("referenceNo"), msg,
                    new SuccessModel.FieldEntry(SuccessModel.Fields.DEBIT_CARD_NUMBER, selectedCard().getCardNumber()),
                    new SuccessModel.FieldEntry(SuccessModel.Fields.STATUS, answer.getString("cardStatus")),
                    new SuccessModel.FieldEntry(SuccessModel.Fields.REASON, selected(R.id.spReason)));
        }
    }
}
