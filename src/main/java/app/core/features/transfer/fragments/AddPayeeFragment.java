package app.core.features.transfer.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;
import com.misanor.kdcc.fundTransfer.model.FundTransferModel;
import com.zaltelin.payjan.R;

import org.json.JSONObject;

import d.app.core.dashboard.request.ApiRequest;
import d.app.core.network.manager.RequestQueueManager;
import d.app.core.util.AppUtils;
import d.app.core.util.PrefManager;

/**
 * Adds a payee of the transfer type: Verify checks the IFSC (other banks), looks up the account
 * holder's name and validates the payee; Add payee adds it with the TPIN and returns to the
 * transfer with the new payee chosen.
 */
public class AddPayeeFragment extends Fragment implements View.OnClickListener, Response.Listener, Response.ErrorListener {

    public View rootView;
    public String transferType;
    public boolean otherBank;
    public EditText ifscText, accountText, nameText, nickNameText, tpinText;
    public TextView bankNameText;
    public ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_payee, container, false);
        transferType = getArguments().getString("transferType");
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

    public JSONObject payee() {
        return ApiRequest.params("transactionType", transferType, "beneAccNo", accountText.getText().toString().trim(),
                "beneIfsc", otherBank ? ifscText.getText().toString().trim().toUpperCase() : null,
                "beneNickName", nickNameText.getText().toString().trim());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnVerify) {
            nameText.setText("");
            bankNameText.setText("");
            progressDialog = otherBank ? FundTransferFragment.send(this, "IFSCValidation", ApiRequest.params("ifsc", payee().optString("beneIfsc")))
                    : FundTransferFragment.send(this, "AccountHolderNameAccNumber", payee());
        } else if (nameText.getText().toString().isEmpty()) {
            AppUtils.showMessage(rootView, getActivity(), getString(R.string.err_verify_first));
        } else if (tpinText.getText().length() != Integer.parseInt(PrefManager.getInstance().getTpinLength())) {
            AppUtils.showMessage(rootView, getActivity(), getString(R.string.err_tpin, PrefManager.getInstance().getTpinLength()));
        } else {
            JSONObject params = payee();
            try {
                params.put("tpin", tpinText.getText().toString());
            } catch (Exception e) {
                AppUtils.logException(e);
            }
            progressDialog = FundTransferFragment.send(this, "AddBeneficiary", params);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
        AppUtils.showMessage(rootView, getActivity(), getString(R.string.str_connection_failed));
    }

    @Override
    public void onResponse(Object response) {
        progressDialog.dismiss();
        JSONObject json = (JSONObject) response;
        JSONObject result = json.optJSONObject("responseParameter");
        String tag = RequestQueueManager.currentRequest.tag;
        if (!json.optString("status").equals("00")) {
            AppUtils.showMessage(rootView, getActivity(), json.optString("msg"));
        } else if (tag.equals("IFSCValidation")) {
            bankNameText.setText(getString(R.string.str_bank_branch, result.optString("bankName"), result.optString("branchName")));
            progressDialog = FundTransferFragment.send(this, "AccountHolderNameAccNumber", payee());
        } else if (tag.equals("AccountHolderNameAccNumber")) {
            nameText.setText(result.optString("accountHolderName"));
            progressDialog = FundTransferFragment.send(this, "ValidateBeneficiary", payee());
        } else if (tag.equals("ValidateBeneficiary")) {
            AppUtils.showMessage(rootView, getActivity(), json.optString("msg"));
        } else {
            Beneficiary payee = new Gson().fromJson(result.optJSONObject("beneficiary").toString(), Beneficiary.class);
            UserModel.getInstance().beneficiaries.add(payee);
            FundTransferModel.getInstance().payee = payee;
            getFragmentManager().popBackStack();
            ((FundTransferFragment) getTargetFragment()).showPayees();
            AppUtils.showMessage(getActivity().findViewById(R.id.fundsContainer), getActivity(), json.optString("msg"));
        }
    }
}
