/*
 * One form serves three cheque services chosen by a radio group: a cheque book request, a status
 * inquiry and a stop request. mode holds the checked radio id, and onCheckedChanged shows only the
 * fields that service needs. onClick validates those fields and sends the matching action.
 * onAnswer builds the result screen from the same mode and the fields still on screen.
 */
package d.app.main.services.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.zaltelin.payjan.R;

import org.json.JSONException;
import org.json.JSONObject;


import d.app.core.dashboard.request.ApiRequest;

/**
 * Requests a cheque book; also asks a cheque's status and stops a cheque.
 */
public class ChequeBookRequestFragment extends ServiceFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Starts as the book request, so onClick and onAnswer treat the form as a book request until
     * the radio group reports a change.
     */
    public int mode = R.id.rbBook;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_cheque_book_request, getString(R.string.title_cheque_book));
        list(R.id.spAccount, accountNumbers());
        ((RadioGroup) rootView.findViewById(R.id.rgCheque)).setOnCheckedChangeListener(this);
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        mode = checkedId;
        // Book shows the count and the address; status shows only the cheque number; stop shows
        // the cheque number and a reason.
        rootView.findViewById(R.id.etBooks).setVisibility(mode == R.id.rbBook ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.etAddress).setVisibility(mode == R.id.rbBook ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.etChequeNumber).setVisibility(mode == R.id.rbBook ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.etReason).setVisibility(mode == R.id.rbStop ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        String account = selected(R.id.spAccount);
        String max = UserModel.getInstance().maxChequeBooks;
        if (account == null) {
            show(getString(R.string.msg_no_cheque_account));
        } else if (mode == R.id.rbBook) {
            String books = text(R.id.etBooks);
            if (books.isEmpty() || Integer.parseInt(books) < 1) {
                show(getString(R.string.msg_books_empty));
            } else if (max != null && max.matches("\\d+") && Integer.parseInt(books) > Integer.parseInt(max)) {
                show(getString(R.string.msg_books_limit, max));
            } else if (text(R.id.etAddress).isEmpty()) {
                show(getString(R.string.msg_address_empty));
            } else {
                send(BaseRequest.Action.ChequeBookRequestService, ApiRequest.params("accNum", account, "noOfBooks", books, "address", text(R.id.etAddress)));
            }
        } else if (!text(R.id.etChequeNumber).matches("\\d{6}")) {
            show(getString(R.string.msg_cheque_number));
        } else if (mode == R.id.rbStatus) {
            // Status and stop both need a six-digit cheque number, checked once before the two
            // branches split.
            send(BaseRequest.Action.ChequeStatusInquiryService, ApiRequest.params("accNum", account, "chequeNo", text(R.id.etChequeNumber)));
        } else if (text(R.id.etReason).isEmpty()) {
            show(getString(R.string.msg_reason_empty));
        } else {
            send(BaseRequest.Action.RequestStopChequeService, ApiRequest.params("accNum", account, "chequeNo", text(R.id.etChequeNumber), "reason", text(R.id.etReason)));
        }
    }

    @Override
    public void onAnswer(String tag, JSONObject answer, String msg) throws JSONException {
        String account = selected(R.id.spAccount);
        // mode is read when the answer arrives, and the account and the entered values are read
        // again from the form.
        if (mode == R.id.rbBook) {
            showResult(answer.getString("referenceNo"), msg,
                    new SuccessModel.FieldEntry(SuccessModel.Fields.ACCOUNT_NUMBER, account),
                    new SuccessModel.FieldEntry(SuccessModel.Fields.NUMBER_OF_LEAVES, text(R.id.etBooks)),
                    new SuccessModel.FieldEntry(SuccessModel.Fields.COMMUNICATION_ADDRESS, text(R.id.etAddress)));
        } else {
            // Status and stop answers both show the server's chequeStatus field.
            showResult(answer.getString("referenceNo"), msg,
                    new SuccessModel.FieldEntry(SuccessModel.Fields.ACCOUNT_NUMBER, account),
                    new SuccessModel.FieldEntry(SuccessModel.Fields.CHEQUE_NUMBER, text(R.id.etChequeNumber)),
                    new SuccessModel.FieldEntry(SuccessModel.Fields.STATUS, answer.getString("chequeStatus")));
        }
    }
}
