/*
 * Lets the user either re-issue an existing debit card with a reason or ask for a new card against
 * a savings or current account. The radio group sets newCard and shows only the spinners that mode
 * needs. The card spinner is filled from the GetDebitCardList answer through readCards, so its
 * positions match the cards list that selectedCard reads. onClick checks that the needed selection
 * exists before it sends either action. The submit answer is labelled according to newCard at the
 * moment the answer arrives.
 */
package d.app.main.services.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.zaltelin.payjan.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

import d.app.core.dashboard.request.ApiRequest;

/**
 * Re-issues or issues a debit card.
 */
public class ReissueAtmCardFragment extends ServiceFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * True in new-card mode. It starts false, so until a radio button is checked the fragment acts
     * in re-issue mode.
     */
    public boolean newCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_card_request, getString(R.string.title_reissue));
        RadioGroup choice = rootView.findViewById(R.id.rgReissue);
        choice.setVisibility(View.VISIBLE);
        choice.setOnCheckedChangeListener(this);
        // Filled at once from the logged-in user's accounts; it needs no server call.
        list(R.id.spAccount, accountNumbers());
        list(R.id.spReason, Arrays.asList(getResources().getStringArray(R.array.card_reasons)));
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
        // The card list comes back asynchronously, and onAnswer fills spCard from it.
        loadCards();
        return rootView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        newCard = checkedId == R.id.rbNewCard;
        // New-card mode hides the card and reason spinners and shows the account spinner; re-issue
        // mode does the reverse.
        rootView.findViewById(R.id.spCard).setVisibility(newCard ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.spReason).setVisibility(newCard ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.spAccount).setVisibility(newCard ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // In new-card mode, an empty account list gives a null selection, so the request is not
        // sent.
        if (newCard && selected(R.id.spAccount) == null) {
            show(getString(R.string.msg_no_cheque_account));
        } else if (newCard) {
            send(BaseRequest.Action.IssueNewDebitCard, ApiRequest.params("accNum", selected(R.id.spAccount)));
        } else if (selectedCard() == null) {
            show(getString(R.string.msg_no_card));
        } else {
            send(BaseRequest.Action.ReIssueDebitCard, ApiRequest.params("cardNumber", selectedCard().getCardNumber(), "reason", selected(R.id.spReason)));
        }
    }

    @Override
    public void onAnswer(String tag, JSONObject answer, String msg) throws JSONException {
        // Any other tag is taken as the answer to one of the two submits.
        if (tag.equals(BaseRequest.Action.GetDebitCardList.name())) {
            list(R.id.spCard, readCards(answer));
        } else if (newCard) {
            showResult(answer.getString("referenceNo"), msg, new SuccessModel.FieldEntry(SuccessModel.Fields.ACCOUNT_NUMBER, selected(R.id.spAccount)));
        } else {
            showResult(answer.getString("referenceNo"), msg,
                    new SuccessModel.FieldEntry(SuccessModel.Fields.DEBIT_CARD_NUMBER, selectedCard().getCardNumber()),
                    new SuccessModel.FieldEntry(SuccessModel.Fields.REASON, selected(R.id.spReason)));
        }
    }
}
