/*
 * Adds a payee for one transfer type. For other banks, Verify first checks the IFSC. It then looks
 * up the account holder's name, and that answer triggers payee validation. Add payee is allowed
 * only once a name has been filled in and the TPIN has the stored length. The added payee is
 * appended to UserModel's list, set as the chosen payee, and shown back in FundTransferFragment
 * after this screen is popped.
 */
package app.core.features.transfer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;
import com.misanor.kdcc.fundTransfer.model.FundTransferModel;
import com.zaltelin.payjan.R;

import org.json.JSONObject;

import app.shared.base.common.view.fragment.RequestFragment;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.util.AppUtils;
import d.app.core.util.PrefManager;

/**
 * Adds a payee of the transfer type: Verify checks the IFSC (other banks), looks up the account
 * holder's name and validates the payee; Add payee adds it with the TPIN and returns to the
 * transfer with the new payee chosen.
 */
public class AddPayeeFragment extends RequestFragment implements View.OnClickListener {

    public String transferType;
    public boolean otherBank;
    public EditText ifscText, accountText, nameText, nickNameText, tpinText;
    public TextView bankNameText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_add_payee, 0);
        // The arguments must carry transferType, because it is read without a null check.
        transferType = getArguments().getString("transferType");
        // Only "OtherBankTransfer" asks for an IFSC. Any other type hides the field and sends no
        // IFSC.
        otherBank = transferType.equals("OtherBankTransfer");
        ifscText = rootView.findViewById(R.id.etIfsc);
        bankNameText = rootView.findViewById(R.id.tvBankName);
        accountText = rootView.findViewById(R.id.etAccountNumber);
        nameText = rootView.findViewById(R.id.etPayeeName);
        nickNameText = rootView.findViewById(R.id.etNickName);
        tpinText = rootView.findViewById(R.id.etTpin);
        ifscText.setVisibility(otherBank ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.btnVerify).setOnClickListener(this);
        rootView.findViewById(R.id.btnAddPayee).setOnClickListener(this);
        return rootView;
    }

    /**
     * The payee is rebuilt from the fields on every call, so each request sends what is typed at
     * that moment. The IFSC is upper-cased, for example "abcd0123456" becomes "ABCD0123456".
     */
    public JSONObject payee() {
        return ApiRequest.params("transactionType", transferType, "beneAccNo", text(R.id.etAccountNumber),
                "beneIfsc", otherBank ? text(R.id.etIfsc).toUpperCase() : null,
                "beneNickName", text(R.id.etNickName));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnVerify) {
            // Clearing the name means Add payee is refused until a new Verify fills it again.
            nameText.setText("");
            bankNameText.setText("");
            if (otherBank) {
                // The IFSC check comes first for other banks. Its answer starts the name lookup.
                send(BaseRequest.Action.IFSCValidation, ApiRequest.params("ifsc", payee().optString("beneIfsc")));
            } else {
                send(BaseRequest.Action.AccountHolderNameAccNumber, payee());
            }
        } else if (nameText.getText().toString().isEmpty()) {
            show(getString(R.string.err_verify_first));
        } else if (tpinText.getText().length() != Integer.parseInt(PrefManager.getInstance().getTpinLength())) {
            show(getString(R.string.err_tpin, PrefManager.getInstance().getTpinLength()));
        } else {
            JSONObject params = payee();
            try {
                // The TPIN goes only into the add request, never into the verify requests.
                params.put("tpin", tpinText.getText().toString());
            } catch (Exception e) {
                AppUtils.logException(e);
            }
            send(BaseRequest.Action.AddBeneficiary, params);
        }
    }

    @Override
    public void onAnswer(String tag, JSONObject result, String msg) {
        // Tags are compared as literal strings, which match the enum names used when sending.
        if (tag.equals("IFSCValidation")) {
            bankNameText.setText(getString(R.string.str_bank_branch, result.optString("bankName"), result.optString("branchName")));
            send(BaseRequest.Action.AccountHolderNameAccNumber, payee());
        } else if (tag.equals("AccountHolderNameAccNumber")) {
            nameText.setText(result.optString("accountHolderName"));
            send(BaseRequest.Action.ValidateBeneficiary, payee());
        } else if (tag.equals("ValidateBeneficiary")) {
            show(msg);
        } else {
            // Any other tag is the add answer. The payee is read from its "beneficiary" object.
            Beneficiary payee = new Gson().fromJson(result.optJSONObject("beneficiary").toString(), Beneficiary.class);
            UserModel.getInstance().beneficiaries.add(payee);
            FundTransferModel.getInstance().payee = payee;
            // The back stack is popped first, so the transfer screen is current when showPayees
            // runs. That call needs the target fragment to be a FundTransferFragment.
            getFragmentManager().popBackStack();
            ((FundTransferFragment) getTargetFragment()).showPayees();
            AppUtils.showMessage(getActivity().findViewById(R.id.fundsContainer), getActivity(), msg);
        }
    }
}
