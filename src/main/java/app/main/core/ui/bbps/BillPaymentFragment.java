/*
 * A bill-payment screen. It shows the bill rows passed in "billDetailsList" and offers the user's
 * savings and current accounts. On Pay it checks the TPIN and sends PayBill with the RefId,
 * AgntRefId and BlrId arguments. The answer becomes a detailed success card in
 * BbpsSuccessFragment, added to bbps_container.
 */
package app.main.core.ui.bbps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.misanor.kdcc.bbps.fragment.BbpsHomeFragment;
import com.misanor.kdcc.bbps.services.BBPSBaseRequest;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.utils.Constants;
import com.zaltelin.payjan.R;

import org.json.JSONObject;

import java.util.ArrayList;

import app.shared.base.common.view.fragment.RequestFragment;
import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.util.AppUtils;
import d.app.core.util.PrefManager;

/**
 * Confirms a fetched or quick-pay bill: shows its rows, takes the debit account and the TPIN and
 * pays it with PayBill; the result shows in BbpsSuccessFragment.
 */
public class BillPaymentFragment extends RequestFragment implements View.OnClickListener {

    public Spinner accountSpinner;
    public EditText tpinField;
    /**
     * Positions match accountSpinner's labels one to one.
     */
    public ArrayList<AccountModel> accounts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_bill_payment, 0);
        BbpsHomeFragment.showRows((LinearLayout) rootView.findViewById(R.id.llBillDetails), getArguments().getParcelableArrayList("billDetailsList"));
        accounts = new ArrayList<>(UserModel.getInstance().getSavingsCurrentAccounts());
        ArrayList<String> names = new ArrayList<>();
        for (AccountModel account : accounts) {
            names.add(account.getAccNum() + " " + account.getAccType());
        }
        accountSpinner = rootView.findViewById(R.id.spAccount);
        accountSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
        tpinField = rootView.findViewById(R.id.etTpin);
        rootView.findViewById(R.id.btnPay).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        String tpin = tpinField.getText().toString();
        String tpinLength = PrefManager.getInstance().getTpinLength();
        // The TPIN length is checked first and the error is shown on the field. The expected
        // length comes from BbpsHomeFragment.number, given the stored TPIN length and 4.
        if (tpin.length() != BbpsHomeFragment.number(tpinLength, 4)) {
            tpinField.setError(getString(R.string.err_tpin, tpinLength));
        } else if (accounts.isEmpty()) {
            show(getString(R.string.bbps_no_account));
        } else {
            Bundle args = getArguments();
            // The three bill ids come straight from the arguments. The account is the one at the
            // spinner's selected position.
            send(BBPSBaseRequest.Action.PayBill, ApiRequest.params("RefId", args.getString("RefId"),
                    "AgntRefId", args.getString("AgntRefId"), "BlrId", args.getString("BlrId"),
                    "accNum", accounts.get(accountSpinner.getSelectedItemPosition()).getAccNum(), "tpin", tpin,
                    "mobileNo", mobileNo()));
        }
    }

    @Override
    public void onAnswer(String tag, JSONObject result, String msg) {
        ArrayList<SuccessModel.FieldEntry> fields = new ArrayList<>();
        fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.BILLER_NAME, result.optString("billerName")));
        // The amount comes from "totalAmount" in the answer, formatted for display.
        fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.AMOUNT, AppUtils.formatAmount(result.optDouble("totalAmount"))));
        fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DEBIT_ACCOUNT, result.optString("accNum")));
        fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DATE, result.optString("txnDate")));
        fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.STATUS, result.optString("txnStatus")));
        Bundle bundle = new Bundle();
        bundle.putParcelable("keySuccessData", new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.DETAILED,
                true, getString(R.string.bbps_paid), result.optString("TXN_REF_ID"), msg, fields));
        bundle.putBoolean("hideToolbar", true);
        // BbpsSuccessFragment finishes the activity on any button click.
        FragmentNavigator.addFragment(getFragmentManager(), new BbpsSuccessFragment(), R.id.bbps_container, bundle);
    }
}
