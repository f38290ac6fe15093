/*
 * A fund-transfer screen built from three spinners: the transfer type, the debit account and the
 * payee. Changing the type or the debit account rebuilds the payee list through showPayees.
 * transfer checks the form, copies the details into the shared FundTransferModel and sends
 * FundsTransferService. If the answer says an OTP was sent, the OTP field appears and the user
 * presses Transfer again. Otherwise showResult builds the success card from the model.
 * Beneficiaries are cached in UserModel. They are fetched only when that cache is empty, and the
 * cached entries are edited after favourite or delete answers.
 */
package app.core.features.transfer.fragments;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.misanor.kdcc.common.fragment.BbpsFragment;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;
import com.misanor.kdcc.fundTransfer.model.FundTransferModel;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;
import com.zaltelin.payjan.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.shared.base.common.view.fragment.RequestFragment;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.network.manager.AppConfig;
import d.app.core.util.AppUtils;
import d.app.core.util.PrefManager;

/**
 * Transfers money: from one of the user's savings/current accounts to another own account or to a
 * payee of the chosen transfer type, after the TPIN (and an OTP where the bank asks for one).
 * Payees can be added, marked favourite or deleted here.
 */
public class FundTransferFragment extends RequestFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * onItemSelected maps a type-spinner position straight to an index here, so the spinner's
     * items must be in this order. showPayees and transfer also compare transferType against these
     * exact strings.
     */
    public static final String[] TRANSFER_TYPES = {"SelfTransfer", "WithinBankTransfer", "OtherBankTransfer"};

    /**
     * Holds the "transferType" argument as given, or an entry of TRANSFER_TYPES when the user
     * chooses the type.
     */
    public String transferType;
    public Spinner typeSpinner, debitSpinner, payeeSpinner;
    public RadioGroup modeGroup;
    public EditText amountText, remarksText, tpinText, otpText;
    /**
     * Positions match debitSpinner's labels one to one.
     */
    public ArrayList<AccountModel> debitAccounts;
    /**
     * ownAccounts and payees both follow payeeSpinner positions. showPayees fills only one of
     * them: ownAccounts for a self transfer, payees otherwise.
     */
    public List<AccountModel> ownAccounts = new ArrayList<>();
    public List<Beneficiary> payees = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_fund_transfer, 0);
        // When there are no arguments the type is null, which the next line treats like "all".
        transferType = getArguments() == null ? null : getArguments().getString("transferType");
        boolean chooseType = transferType == null || transferType.equals("all");
        typeSpinner = rootView.findViewById(R.id.spTransferType);
        debitSpinner = rootView.findViewById(R.id.spDebitAccount);
        payeeSpinner = rootView.findViewById(R.id.spPayee);
        modeGroup = rootView.findViewById(R.id.rgMode);
        amountText = rootView.findViewById(R.id.etAmount);
        remarksText = rootView.findViewById(R.id.etRemarks);
        tpinText = rootView.findViewById(R.id.etTpin);
        otpText = rootView.findViewById(R.id.etOtp);
        // The TPIN field is capped at the stored TPIN length, the same length that transfer
        // requires exactly.
        tpinText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(PrefManager.getInstance().getTpinLength()))});
        rootView.findViewById(R.id.tvTransferType).setVisibility(chooseType ? View.VISIBLE : View.GONE);
        typeSpinner.setVisibility(chooseType ? View.VISIBLE : View.GONE);
        if (chooseType) {
            // This must be set before showPayees runs below, because showPayees calls
            // transferType.equals. It matches the type spinner's first position.
            transferType = TRANSFER_TYPES[0];
        }
        // Hidden mode buttons cannot be checked, so paymentMode can only come from the modes
        // enabled in AppConfig.
        rootView.findViewById(R.id.rbImps).setVisibility(AppConfig.getInstance().impsEnabled ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.rbNeft).setVisibility(AppConfig.getInstance().neftEnabled ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.rbRtgs).setVisibility(AppConfig.getInstance().rtgsEnabled ? View.VISIBLE : View.GONE);
        // The copy keeps spinner positions tied to these labels even if the UserModel list changes
        // later.
        debitAccounts = new ArrayList<>(UserModel.getInstance().getSavingsCurrentAccounts());
        List<String> labels = new ArrayList<>();
        for (AccountModel account : debitAccounts) {
            labels.add(account.accNum + " (" + account.accTypeCode + ")");
        }
        debitSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, labels));
        // Preselects the account named by the "accNum" argument. With no match the first account
        // stays selected, and with duplicates the last match wins.
        for (int i = 0; i < debitAccounts.size(); i++) {
            if (debitAccounts.get(i).accNum.equals(getArguments().getString("accNum"))) {
                debitSpinner.setSelection(i);
            }
        }
        typeSpinner.setOnItemSelectedListener(this);
        // Both spinners share one listener. A new debit account matters for a self transfer,
        // because that account is left out of the credit list.
        debitSpinner.setOnItemSelectedListener(this);
        for (int id : new int[]{R.id.btnAddPayee, R.id.btnFavourite, R.id.btnDeletePayee, R.id.btnTransfer}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        // Fills from the cache first. If the cache is empty, the ViewBeneficiary answer appends to
        // it and calls showPayees again.
        showPayees();
        if (UserModel.getInstance().beneficiaries.isEmpty()) {
            send(BaseRequest.Action.ViewBeneficiary, ApiRequest.params("mobileNo", mobileNo()));
        }
        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the type spinner changes the type. Debit selections just refresh the payees.
        if (parent == typeSpinner) {
            transferType = TRANSFER_TYPES[position];
        }
        showPayees();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public String debitAccNo() {
        // Returns null when the user has no savings or current account. transfer turns that into
        // the no-payee error.
        return debitAccounts.isEmpty() ? null : debitAccounts.get(debitSpinner.getSelectedItemPosition()).accNum;
    }

    /**
     * Lists the payees of the transfer type: the user's other accounts for a self transfer, else
     * the beneficiaries of that type, choosing the payee just added if there is one.
     */
    public void showPayees() {
        boolean self = transferType.equals("SelfTransfer");
        // Own accounts cannot be favourited or deleted, so the payee buttons are hidden for a self
        // transfer.
        rootView.findViewById(R.id.llPayeeActions).setVisibility(self ? View.GONE : View.VISIBLE);
        modeGroup.setVisibility(transferType.equals("OtherBankTransfer") ? View.VISIBLE : View.GONE);
        ownAccounts.clear();
        payees.clear();
        List<String> labels = new ArrayList<>();
        int selected = 0;
        if (self) {
            // OD accounts may be credited, although the debit list holds only savings and current
            // accounts.
            for (AccountModel account : new ArrayList<>(UserModel.getInstance().getSavingsCurrentOdAccounts())) {
                // Leaves out the debit account. For example, with A, B, C and debit B the list is
                // A, C, so position 1 means C.
                if (!account.accNum.equals(debitAccNo())) {
                    ownAccounts.add(account);
                    labels.add(account.accNum + " (" + account.accTypeCode + ")");
                }
            }
        } else {
            // The payee held in FundTransferModel is matched by account number and transaction
            // type, so it can be preselected.
            Beneficiary added = FundTransferModel.getInstance().payee;
            payees.addAll(UserModel.getInstance().getBeneficiariesByTransactionType(transferType));
            for (Beneficiary payee : payees) {
                if (added != null && payee.beneAccNo.equals(added.beneAccNo) && payee.transactionType.equals(added.transactionType)) {
                    // labels.size() before the add is this payee's index. If several payees match,
                    // the last one wins.
                    selected = labels.size();
                }
                labels.add(("Y".equals(payee.isFavourite) ? "★ " : "") + payee.beneNickName + " - " + payee.beneAccNo);
            }
        }
        // A new adapter resets the selection, so it is set again here; it is 0 when nothing
        // matched.
        payeeSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, labels));
        payeeSpinner.setSelection(selected);
    }

    public Beneficiary selectedPayee() {
        // Always null for a self transfer, since payees stays empty then.
        return payees.isEmpty() ? null : payees.get(payeeSpinner.getSelectedItemPosition());
    }

    @Override
    public void onClick(View view) {
        // Looked up before branching. Add and Transfer don't need a payee, but favourite and
        // delete do.
        Beneficiary payee = selectedPayee();
        if (view.getId() == R.id.btnAddPayee) {
            Bundle args = new Bundle();
            args.putString("transferType", transferType);
            AddPayeeFragment addPayee = new AddPayeeFragment();
            // The target fragment lets AddPayeeFragment reach this screen.
            addPayee.setTargetFragment(this, 0);
            JnkApplication.getInstance().fundTransferCallback.showFragment(addPayee, args);
        } else if (view.getId() == R.id.btnTransfer) {
            transfer();
        } else if (payee == null) {
            show(getString(R.string.err_no_payee));
        } else if (view.getId() == R.id.btnFavourite) {
            // Sends the flipped flag. The cached flag flips only in onAnswer, after the server
            // accepts.
            send(BaseRequest.Action.UpdateFavourates, ApiRequest.params("beneAccNo", payee.beneAccNo,
                    "transactionType", payee.transactionType, "isFavourite", "Y".equals(payee.isFavourite) ? "N" : "Y"));
        } else {
            // btnDeletePayee is the only registered button left.
            send(BaseRequest.Action.DeleteBeneficiary, ApiRequest.params("beneAccNo", payee.beneAccNo, "transactionType", payee.transactionType));
        }
    }

    public void transfer() {
        boolean self = transferType.equals("SelfTransfer");
        // The credit account is the own account or the beneficiary at the payee spinner's
        // position. It is null when the list is empty.
        String creditAccNo = self ? (ownAccounts.isEmpty() ? null : ownAccounts.get(payeeSpinner.getSelectedItemPosition()).accNum)
                : (selectedPayee() == null ? null : selectedPayee().beneAccNo);
        String amount = text(R.id.etAmount);
        String tpin = tpinText.getText().toString();
        String tpinLength = PrefManager.getInstance().getTpinLength();
        int mode = modeGroup.getCheckedRadioButtonId();
        // For other-bank transfers this is the checked radio button's label, or null if none is
        // checked. The OTP choice below compares it with "IMPS" and "NEFT".
        String paymentMode = transferType.equals("OtherBankTransfer") ? (mode == View.NO_ID ? null : ((RadioButton) rootView.findViewById(mode)).getText().toString()) : "INTRA";
        // Intra OTP for self and within-bank transfers, then IMPS or NEFT by mode. Any other mode,
        // including RTGS, uses the RTGS flag.
        String otpFlag = self || transferType.equals("WithinBankTransfer") ? UserModel.getInstance().intraOtp
                : "IMPS".equals(paymentMode) ? UserModel.getInstance().impsOtp
                : "NEFT".equals(paymentMode) ? UserModel.getInstance().neftOtp : UserModel.getInstance().rtgsOtp;
        // The first failing check wins. The amount pattern accepts "100", "0.5" and ".5" but
        // rejects "5." and "1,000". "0" passes the pattern but fails the > 0 test. The OTP is
        // required only once its field is visible.
        String error = creditAccNo == null || debitAccNo() == null ? getString(R.string.err_no_payee)
                : amount.isEmpty() || !amount.matches("\\d*\\.?\\d+") || Double.parseDouble(amount) <= 0 ? getString(R.string.err_amount)
                : tpin.length() != Integer.parseInt(tpinLength) ? getString(R.string.err_tpin, tpinLength)
                : paymentMode == null ? getString(R.string.err_mode)
                : otpText.getVisibility() == View.VISIBLE && otpText.getText().toString().isEmpty() ? getString(R.string.err_otp) : null;
        if (error != null) {
            show(error);
            return;
        }
        // Saved before sending because showResult reads these values when the answer arrives.
        FundTransferModel model = FundTransferModel.getInstance();
        model.transferType = transferType;
        model.paymentMode = paymentMode;
        model.debitAccNo = debitAccNo();
        model.creditAccNo = creditAccNo;
        // For a self transfer the payee name is the value stored under "VFKS", which
        // ConfirmPinFragment fills with the customer name.
        model.payeeName = self ? PrefManager.getInstance().getString("VFKS") : selectedPayee().beneName;
        model.amount = amount;
        model.remarks = text(R.id.etRemarks);
        // The first press sends otp as null. After the OTP field appears, the next press sends the
        // entered code.
        send(BaseRequest.Action.FundsTransferService, ApiRequest.params("debitAccNo", model.debitAccNo,
                "creditAccNo", creditAccNo, "transferType", transferType, "paymentMode", paymentMode,
                "amount", amount, "remarks", model.remarks, "tpin", tpin,
                "otpRequired", "Y".equals(otpFlag) ? "Y" : "N",
                "otp", otpText.getVisibility() == View.VISIBLE ? otpText.getText().toString() : null));
    }

    @Override
    public void onAnswer(String tag, JSONObject result, String msg) throws JSONException {
        if (tag.equals("ViewBeneficiary")) {
            // Appends the parsed beneficiaries to the cache, then redraws the list.
            UserModel.getInstance().beneficiaries.addAll(Arrays.asList(new Gson().fromJson(result.getJSONArray("beneficiaries").toString(), Beneficiary[].class)));
            showPayees();
        } else if (tag.equals("FundsTransferService") && "Y".equals(result.optString("otpSent"))) {
            otpText.setVisibility(View.VISIBLE);
            show(msg);
        } else if (tag.equals("FundsTransferService")) {
            showResult(result.optString("referenceNumber"), msg);
        } else {
            // Covers the DeleteBeneficiary and UpdateFavourates answers. It acts on the payee
            // selected when the answer arrives.
            Beneficiary payee = selectedPayee();
            if (tag.equals("DeleteBeneficiary")) {
                UserModel.getInstance().beneficiaries.remove(payee);
            } else {
                // Mirrors the flipped flag sent in onClick.
                payee.isFavourite = "Y".equals(payee.isFavourite) ? "N" : "Y";
            }
            showPayees();
            show(msg);
        }
    }

    public void showResult(String referenceNumber, String message) {
        FundTransferModel model = FundTransferModel.getInstance();
        List<SuccessModel.FieldEntry> items = new ArrayList<>();
        items.add(new SuccessModel.FieldEntry(SuccessModel.Fields.FROM_ACCOUNT, model.debitAccNo));
        items.add(new SuccessModel.FieldEntry(SuccessModel.Fields.TO_ACCOUNT, model.creditAccNo));
        items.add(new SuccessModel.FieldEntry(SuccessModel.Fields.PAYEE_NAME, model.payeeName));
        // The transfer-type row shows the payment mode, so "INTRA" for own-bank transfers.
        items.add(new SuccessModel.FieldEntry(SuccessModel.Fields.TRANSFER_TYPE, model.paymentMode));
        items.add(new SuccessModel.FieldEntry(SuccessModel.Fields.PAYMENT_DESCRIPTION, model.remarks));
        SuccessModel success = new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.DETAILED, false,
                getString(R.string.title_transfer_done), referenceNumber, message, items);
        // Safe to parse because transfer only saves amounts matching its number pattern.
        success.amount = AppUtils.formatAmount(Double.parseDouble(model.amount));
        Bundle args = new Bundle();
        args.putParcelable("keySuccessData", success);
        args.putBoolean("SHOW_DOWNLOAD", true);
        args.putBoolean("SHOW_SHARE", true);
        args.putString("keyHeaderTitle", getString(R.string.str_fund_transfer));
        JnkApplication.getInstance().fundTransferCallback.showFragment(new BbpsFragment(), args);
    }
}
