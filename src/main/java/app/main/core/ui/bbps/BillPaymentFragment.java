package app.main.core.ui.bbps;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.misanor.kdcc.bbps.fragment.BbpsHomeFragment;
import com.misanor.kdcc.bbps.services.BBPSBaseRequest;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.utils.Constants;
import com.zaltelin.payjan.R;

import org.json.JSONObject;

import java.util.ArrayList;

import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.util.AppUtils;
import d.app.core.util.PrefManager;

/**
 * Confirms a fetched or quick-pay bill: shows its rows, takes the debit account and the TPIN and
 * pays it with PayBill; the result shows in BbpsSuccessFragment.
 */
public class BillPaymentFragment extends Fragment implements View.OnClickListener, Response.Listener, Response.ErrorListener {

    public View rootView;
    public Spinner accountSpinner;
    public EditText tpinField;
    public ArrayList<AccountModel> accounts;
    public ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bill_payment, container, false);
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
        if (tpin.length() != BbpsHomeFragment.number(tpinLength, 4)) {
            tpinField.setError(getString(R.string.bbps_tpin_error, tpinLength));
        } else if (accounts.isEmpty()) {
            AppUtils.showMessage(rootView, getActivity(), getString(R.string.bbps_no_account));
        } else {
            Bundle args = getArguments();
            progressDialog = BbpsHomeFragment.request(this, BBPSBaseRequest.Action.PayBill, ApiRequest.params("RefId", args.getString("RefId"),
                    "AgntRefId", args.getString("AgntRefId"), "BlrId", args.getString("BlrId"),
                    "accNum", accounts.get(accountSpinner.getSelectedItemPosition()).getAccNum(), "tpin", tpin,
                    "mobileNo", PrefManager.getInstance().getString("FKDC")));
        }
    }

    @Override
    public void onResponse(Object response) {
        JSONObject reply = BbpsHomeFragment.answer(this, progressDialog, response);
        if (reply == null) {
            return;
        }
        JSONObject result = reply.optJSONObject("responseParameter");
        ArrayList<SuccessModel.FieldEntry> fields = new ArrayList<>();
        fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.BILLER_NAME, result.optString("billerName")));
        fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.AMOUNT, AppUtils.formatAmount(result.optDouble("totalAmount"))));
        fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DEBIT_ACCOUNT, result.optString("accNum")));
        fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DATE, result.optString("txnDate")));
        fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.STATUS, result.optString("txnStatus")));
        Bundle bundle = new Bundle();
        bundle.putParcelable("keySuccessData", new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.DETAILED,
                true, getString(R.string.bbps_paid), result.optString("TXN_REF_ID"), reply.optString("msg"), fields));
        bundle.putBoolean("hideToolbar", true);
        FragmentNavigator.addFragment(getFragmentManager(), new BbpsSuccessFragment(), R.id.bbps_container, bundle);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        BbpsHomeFragment.answer(this, progressDialog, null);
    }
}
