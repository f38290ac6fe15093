package com.misanor.kdcc.deposit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.zaltelin.payjan.R;

/**
 * Deposit rate and maturity calculator: the deposit screen without opening, the deposit type
 * chosen on it; Calculate checks the product's limits, asks GetTDROI for the rate and shows the
 * maturity amount.
 */
public class RateCalculatorFragment extends FixedDepositFragment implements RadioGroup.OnCheckedChangeListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        RadioGroup typeGroup = rootView.findViewById(R.id.rgDepositType);
        typeGroup.setVisibility(View.VISIBLE);
        typeGroup.setOnCheckedChangeListener(this);
        rootView.findViewById(R.id.llOpenDeposit).setVisibility(View.GONE);
        ((Button) rootView.findViewById(R.id.btnRate)).setText(R.string.str_deposit_calculate);
        return rootView;
    }

    @Override
    public String depositType() {
        return ((RadioGroup) rootView.findViewById(R.id.rgDepositType)).getCheckedRadioButtonId() == R.id.rbRecurringDeposit ? "RD" : "FD";
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        loadProducts();
    }
}
