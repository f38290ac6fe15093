/*
 * Lists the user's debit cards with their status and limits, and offers actions for a tapped card.
 * A tap stores the card and builds two parallel lists: action labels for a dialog, and the screens
 * they open. Block/unblock is always the first entry, with a null screen. Choosing it sends a
 * block or unblock request depending on the card's status, and the answer is shown as a result
 * with the card number and new status. Any other choice opens its screen.
 */
package app.banking.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.navigation.model.CardDetails;
import com.zaltelin.payjan.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import d.app.core.dashboard.request.ApiRequest;
import d.app.main.services.fragments.ServiceFragment;

/**
 * The user's debit cards, their status and limits.
 */
public class DebitCardControlFragment extends ServiceFragment implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener {

    /**
     * The card status is compared to this text exactly, so any other status counts as not blocked.
     */
    public static final String BLOCKED = "Blocked";

    /**
     * This is set on each row tap. The dialog choice and the block/unblock result both read it.
     */
    public CardDetails card;
    /**
     * Index i of actions labels the dialog's row i, and index i of screens is what that row opens.
     * The two lists must stay the same length.
     */
    public ArrayList<String> actions = new ArrayList<>();
    public ArrayList<Fragment> screens = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_service_list, getString(R.string.title_cards));
        ((ListView) rootView.findViewById(R.id.lvItems)).setOnItemClickListener(this);
        loadCards();
        return rootView;
    }

    @Override
    public void onAnswer(String tag, JSONObject answer, String msg) throws JSONException {
        // Any answer other than the card list is taken as the block/unblock result.
        if (tag.equals(BaseRequest.Action.GetDebitCardList.name())) {
            readCards(answer);
            ArrayList<String> rows = new ArrayList<>();
            // The rows are built in the order of cards, so a list position maps straight back to
            // cards.get(position) in onItemClick.
            for (CardDetails card : cards) {
                rows.add(getString(R.string.str_card_row, card.getCardNumber(), card.getCardProduct(), card.getCardStatus(),
                        card.getCardProductLimits(), card.getLinkedLimits()));
            }
            ((ListView) rootView.findViewById(R.id.lvItems)).setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
            // The empty message shows only when the answer produced no rows.
            rootView.findViewById(R.id.tvEmpty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            // The card number comes from the card chosen at tap time, and the status comes from
            // the bank's answer.
            showResult(answer.getString("referenceNo"), msg,
                    new SuccessModel.FieldEntry(SuccessModel.Fields.DEBIT_CARD_NUMBER, card.getCardNumber()),
                    new SuccessModel.FieldEntry(SuccessModel.Fields.STATUS, answer.getString("cardStatus")));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        card = cards.get(position);
        // Both lists are cleared on every tap, so entries from an earlier card never carry over.
        actions.clear();
        screens.clear();
        actions.add(getString(BLOCKED.equals(card.getCardStatus()) ? R.string.lbl_unblock_card : R.string.lbl_block_card));
        // A null screen marks the block/unblock entry, which onClick sends as a request instead of
        // opening a screen.
        screens.add(null);
        // Entries that addCardServices appends come after block/unblock, so they occupy index 1
        // onwards.
        addCardServices(actions, screens);
        new AlertDialog.Builder(getActivity()).setTitle(card.getCardNumber())
                .setItems(actions.toArray(new String[0]), this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (screens.get(which) == null) {
            // The action is the opposite of the current status. A "Blocked" card gets "UNBLOCK",
            // and any other status gets "BLOCK".
            send(BaseRequest.Action.BlockUnblockDebitCard, ApiRequest.params("cardNumber", card.getCardNumber(),
                    "action", BLOCKED.equals(card.getCardStatus()) ? "UNBLOCK" : "BLOCK"));
        } else {
            open(screens.get(which), null);
        }
    }
}
