/*
 * Drives the open-deposit flow through server answers that arrive in onAnswer, one branch per
 * request tag. onCreateView fills the debit accounts and loadProducts asks for the products.
 * Choosing a product calls showProduct, which shows its limits. A click first runs checkLimits,
 * then either asks for the rate or calls openDeposit. An OTP answer leads to askOtp, which calls
 * openDeposit again with the code, and a final answer goes to showResult, which adds the result
 * card. The fields product, amount, period and otp carry state between a click and the answer that
 * follows it. depositType() is the one hook that changes the product request, the maturity
 * formula, the hints and the card header.
 */
package com.misanor.kdcc.deposit.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.misanor.kdcc.common.fragment.BbpsFragment;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.deposits.model.ProductListDetails;
import com.misanor.kdcc.utils.Constants;
import com.zaltelin.payjan.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.shared.base.common.view.fragment.RequestFragment;
import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.util.AppUtils;

/**
 * Opens a fixed deposit: the products of the deposit type (GetFDDetails) with their limits, the
 * rate and maturity for the period (GetTDROI), the debit account and the TPIN, then
 * OpenFDAccountService, with an OTP when UserModel.openTdOtp is "Y"; the result card shows the
 * deposit. RecurringDepositFragment and RateCalculatorFragment use the same screen.
 */
public class FixedDepositFragment extends RequestFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public Spinner productSpinner, accountSpinner;
    public EditText amountText, periodText, tpinText;
    public TextView limitsText, rateText;
    /**
     * Indexes match productSpinner positions, because the spinner names are built from this list
     * in the same order.
     */
    public List<ProductListDetails> products = new ArrayList<>();
    /**
     * Indexes match accountSpinner positions; openDeposit looks up the debit account by the
     * selected position.
     */
    public List<AccountModel> accounts;
    public ProductListDetails product;
    /**
     * Set by the last checkLimits call and read again when the GetTDROI answer arrives or when the
     * deposit is sent.
     */
    public double amount;
    public int period;
    /**
     * Null on the first open attempt; the OTP dialog fills it before the request is sent again.
     */
    public String otp;

    /**
     * "FD" here; this value goes out as depositType in GetFDDetails and selects the lump-sum
     * maturity formula.
     */
    public String depositType() {
        return "FD";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_deposit, 0);
        productSpinner = rootView.findViewById(R.id.spProduct);
        accountSpinner = rootView.findViewById(R.id.spDebitAccount);
        amountText = rootView.findViewById(R.id.etAmount);
        periodText = rootView.findViewById(R.id.etPeriod);
        tpinText = rootView.findViewById(R.id.etTpin);
        limitsText = rootView.findViewById(R.id.tvLimits);
        rateText = rootView.findViewById(R.id.tvRate);
        productSpinner.setOnItemSelectedListener(this);
        rootView.findViewById(R.id.btnRate).setOnClickListener(this);
        rootView.findViewById(R.id.btnOpenDeposit).setOnClickListener(this);
        accounts = new ArrayList<>(UserModel.getInstance().getSavingsCurrentAccounts());
        List<String> accountNumbers = new ArrayList<>();
        for (AccountModel account : accounts) {
            accountNumbers.add(account.accNum);
        }
        setItems(accountSpinner, accountNumbers);
        // Products arrive later, through the GetFDDetails branch of onAnswer.
        loadProducts();
        return rootView;
    }

    public void setItems(Spinner spinner, List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public void loadProducts() {
        // The list is emptied and product set to null before the request, so the limits show blank
        // and checkLimits fails until the answer comes.
        products = new ArrayList<>();
        showProduct(-1);
        send(BaseRequest.Action.GetFDDetails, ApiRequest.params("depositType", depositType()));
    }

    public void showProduct(int position) {
        // Any out-of-range position, such as the -1 passed from loadProducts, leaves no product
        // selected.
        product = position < 0 || position >= products.size() ? null : products.get(position);
        rateText.setText("");
        amountText.setHint("RD".equals(depositType()) ? R.string.str_deposit_instalment : R.string.str_deposit_amount);
        periodText.setHint(getString(R.string.str_deposit_period, unit()));
        // The limits are parsed from the product's strings; for example, min 1000, max 100000,
        // period 6 to 120 with peroidType "M" shows both formatted amounts and "6" to "120"
        // months. The deposit instruction, when present, follows on a new line.
        limitsText.setText(product == null ? "" : getString(R.string.str_deposit_limits,
                AppUtils.formatAmount(Double.parseDouble(product.minAmount)), AppUtils.formatAmount(Double.parseDouble(product.maxAmount)),
                Integer.parseInt(product.minPeroid), Integer.parseInt(product.maxPeroid), unit())
                + (product.depositInstruction == null ? "" : "\n" + product.depositInstruction));
    }

    public String unit() {
        // Days only when peroidType is "D"; months otherwise, including when no product is
        // selected.
        return getString(product != null && "D".equals(product.peroidType) ? R.string.str_deposit_days : R.string.str_deposit_months);
    }

    public static double number(EditText text) {
        try {
            // Blank or non-numeric input gives 0, which fails any positive minimum. For example,
            // "" gives 0 and " 12.5 " gives 12.5.
            return Double.parseDouble(text.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Reads amount and period and checks them against the product's limits, telling the user
     * which one is out.
     */
    public boolean checkLimits() {
        if (product == null) {
            return false;
        }
        amount = number(amountText);
        // The cast truncates the period, so "12.9" counts as 12.
        period = (int) number(periodText);
        double minAmount = Double.parseDouble(product.minAmount), maxAmount = Double.parseDouble(product.maxAmount);
        int minPeriod = Integer.parseInt(product.minPeroid), maxPeriod = Integer.parseInt(product.maxPeroid);
        // The amount is checked before the period, so only one message shows. For example, with
        // limits 1000 to 100000 and periods 6 to 120, an amount of 500 reports the amount range,
        // while 5000 for 3 months reports the period range.
        if (amount < minAmount || amount > maxAmount) {
            show(getString(R.string.str_deposit_amount_limits, AppUtils.formatAmount(minAmount), AppUtils.formatAmount(maxAmount)));
            return false;
        }
        if (period < minPeriod || period > maxPeriod) {
            show(getString(R.string.str_deposit_period_limits, minPeriod, maxPeriod, unit()));
            return false;
        }
        return true;
    }

    /**
     * Maturity value, compounded quarterly at rate % a year, for a period in months (days count
     * as days * 12 / 365 months). FD: A = P(1 + r/400)^(4n/12). RD: the instalment P paid each
     * month for n months, the k-th from the end staying k months: A = sum over k = 1..n of
     * P(1 + r/400)^(4k/12).
     */
    public static double maturity(String type, double amount, double rate, double months) {
        // Any type other than "RD" uses the lump-sum formula.
        if (!"RD".equals(type)) {
            // Example: 10000 at 8% for 12 months gives 10000 × 1.02^4 = 10824.32.
            return amount * Math.pow(1 + rate / 400, 4 * months / 12);
        }
        double total = 0;
        // Fractional months are dropped, so 100 days (3.29 months) counts 3 instalments. Example:
        // 1000 a month at 8% for 3 months gives 1000 × (1.02^(1/3) + 1.02^(2/3) + 1.02) = 3039.91.
        for (int k = 1; k <= (int) months; k++) {
            // The 12.0 keeps the exponent fractional; with integer division, 4 × 1 / 12 would be
            // 0.
            total += amount * Math.pow(1 + rate / 400, 4 * k / 12.0);
        }
        return total;
    }

    @Override
    public void onClick(View view) {
        // Both buttons need a product with valid limits, and this call also stores the amount and
        // period that the later steps use.
        if (!checkLimits()) {
            return;
        }
        if (view.getId() == R.id.btnRate) {
            send(BaseRequest.Action.GetTDROI, ApiRequest.params("productCode", product.productCode, "period", String.valueOf(period)));
        } else if (accountSpinner.getSelectedItemPosition() < 0) {
            show(getString(R.string.str_deposit_no_account));
        } else {
            // Clears any code left from an earlier dialog, so each new open starts without an OTP.
            otp = null;
            openDeposit();
        }
    }

    public void openDeposit() {
        // The account and TPIN are read when the request is sent, while product, amount and period
        // come from the last checkLimits call.
        send(BaseRequest.Action.OpenFDAccountService, ApiRequest.params("productCode", product.productCode, "amount", String.valueOf(amount),
                        "period", String.valueOf(period), "debitAccNum", accounts.get(accountSpinner.getSelectedItemPosition()).accNum,
                        "tpin", tpinText.getText().toString(), "otpFlag", UserModel.getInstance().openTdOtp, "otp", otp));
    }

    public void askOtp() {
        final EditText otpText = new EditText(getActivity());
        otpText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The dialog cannot be dismissed by touching outside it. Cancel only closes it, and Submit
        // sends the same deposit again with the entered code.
        new AlertDialog.Builder(getActivity()).setMessage(R.string.str_deposit_otp).setView(otpText).setCancelable(false)
                .setPositiveButton(R.string.lbl_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        otp = otpText.getText().toString();
                        openDeposit();
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null).show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight to products, because setItems received the names in list
        // order.
        showProduct(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onAnswer(String tag, JSONObject param, String msg) throws JSONException {
        // GetFDDetails and GetTDROI are handled by name; any other tag is treated as an answer to
        // the open request.
        if (tag.equals("GetFDDetails")) {
            // The list is replaced as a whole rather than added to.
            products = Arrays.asList(new Gson().fromJson(param.getJSONArray("productList").toString(), ProductListDetails[].class));
            List<String> names = new ArrayList<>();
            for (ProductListDetails item : products) {
                names.add(item.productDesc);
            }
            setItems(productSpinner, names);
            showProduct(0);
        } else if (tag.equals("GetTDROI")) {
            double rate = param.getDouble("rate");
            // Day periods become fractional months; for example, 91 days gives 91 × 12 / 365 =
            // 2.99 months.
            double months = "D".equals(product.peroidType) ? period * 12 / 365.0 : period;
            rateText.setText(getString(R.string.str_deposit_rate_maturity, rate, AppUtils.formatAmount(maturity(depositType(), amount, rate, months))));
        } else if ("Y".equals(param.optString("otpSent"))) {
            askOtp();
        } else {
            showResult(msg, param);
        }
    }

    public void showResult(String title, JSONObject param) {
        ArrayList<SuccessModel.FieldEntry> items = new ArrayList<>();
        // Missing keys give empty strings, so every row is still added with a blank value rather
        // than throwing.
        items.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DEPOSIT_NUMBER, param.optString("depositNumber")));
        items.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DEPOSIT_TYPE, param.optString("depositType")));
        items.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DEPOSIT_PERIOD, param.optString("depositPeriod")));
        items.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DEPOSIT_AMOUNT, AppUtils.formatAmount(param.optDouble("depositAmount"))));
        items.add(new SuccessModel.FieldEntry(SuccessModel.Fields.RATE_OF_INTEREST, param.optString("rateOfInterest") + "%"));
        items.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DEBIT_ACCOUNT, param.optString("debitAccount")));
        items.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DATE, param.optString("openDate")));
        String message = getString(R.string.str_deposit_maturity_on, AppUtils.formatAmount(param.optDouble("maturityAmount")), param.optString("maturityDate"));
        Bundle args = new Bundle();
        args.putParcelable("keySuccessData", new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.DETAILED,
                false, title, param.optString("referenceNumber"), message, items));
        // Turns on Download and Share, which the card hides unless these flags are set.
        args.putBoolean("SHOW_DOWNLOAD", true);
        args.putBoolean("SHOW_SHARE", true);
        args.putString("keyHeaderTitle", getString("RD".equals(depositType()) ? R.string.str_rd_tab_title : R.string.str_fd_tab_title));
        // The card is added into depositContainer of this activity, whose buttons then report to
        // that activity as a DepositActionListener.
        FragmentNavigator.addFragment(getActivity().getSupportFragmentManager(), new BbpsFragment(), R.id.depositContainer, args);
    }
}
