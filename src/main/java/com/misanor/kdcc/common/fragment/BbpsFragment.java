/*
 * Builds the result card once in onCreateView from its arguments. It keeps successModel and
 * hideToolbar in fields so that onResume and onPause can read them later. The show and button
 * helpers set each view's content and visibility, and every button shares this fragment as its
 * click listener. onClick turns the clicked view's id into a SuccessActionTag and hands it to the
 * host activity, so the host must implement DepositActionListener and extend AppCompatActivity.
 */
package com.misanor.kdcc.common.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misanor.kdcc.common.listener.DepositActionListener;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.utils.Constants;
import com.zaltelin.payjan.R;

/**
 * The result card: shows the SuccessModel passed under "keySuccessData" (title, amount,
 * reference, message and its label/value rows) and reports Proceed, Home, Download and Share to
 * the host activity's DepositActionListener. A model marked success offers Proceed; otherwise
 * Home, with Download and Share when "SHOW_DOWNLOAD" / "SHOW_SHARE" are set. "hideToolbar" hides
 * the host's action bar while the card shows; "keyHeaderTitle" heads the card.
 */
public class BbpsFragment extends Fragment implements View.OnClickListener {

    public static final String className = BbpsFragment.class.getName();

    public SuccessModel successModel;
    public boolean hideToolbar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bbps, container, false);
        // With no arguments, an empty Bundle is used, so the boolean reads give false and the
        // header read gives null, which show() hides.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        successModel = args.getParcelable("keySuccessData");
        hideToolbar = args.getBoolean("hideToolbar");
        show(view, R.id.tvHeader, args.getString("keyHeaderTitle"));
        show(view, R.id.tvTitle, successModel.title);
        show(view, R.id.tvAmount, successModel.amount);
        // The reference line is formatted only when a number exists; otherwise null reaches
        // show(), which hides the view.
        show(view, R.id.tvReference, successModel.referenceNumber == null ? null : getString(R.string.str_reference_no, successModel.referenceNumber));
        show(view, R.id.tvMessage, successModel.message);
        LinearLayout fields = view.findViewById(R.id.llFields);
        if (successModel.items != null) {
            for (SuccessModel.FieldEntry entry : successModel.items) {
                TextView row = new TextView(getContext());
                // A null value prints as an empty string, so a field with no value still gets a
                // row showing only its label.
                row.setText(getString(R.string.str_field_row, entry.field.getLabel(), entry.value == null ? "" : entry.value));
                row.setPadding(0, 8, 0, 8);
                fields.addView(row);
            }
        }
        // Proceed and Home take opposite conditions, so exactly one of the two is visible.
        button(view, R.id.btnProceed, successModel.success);
        button(view, R.id.btnHome, !successModel.success);
        button(view, R.id.btnDownload, args.getBoolean("SHOW_DOWNLOAD"));
        button(view, R.id.btnShare, args.getBoolean("SHOW_SHARE"));
        return view;
    }

    public void show(View view, int id, String text) {
        TextView textView = view.findViewById(id);
        textView.setText(text);
        // Null or empty text gives GONE rather than INVISIBLE, so absent parts take no space on
        // the card.
        textView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void button(View view, int id, boolean shown) {
        View button = view.findViewById(id);
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        button.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // hideToolbar is set in onCreateView, which runs before onResume.
        if (hideToolbar && actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void onPause() {
        // Restores the bar that onResume hid, before the fragment pauses, so leaving the card
        // brings the toolbar back.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (hideToolbar && actionBar != null) {
            actionBar.show();
        }
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // Home maps to CANCEL, and any id other than the first three falls through to SHARE.
        Constants.SuccessActionTag tag = view.getId() == R.id.btnProceed ? Constants.SuccessActionTag.PROCEED
                : view.getId() == R.id.btnHome ? Constants.SuccessActionTag.CANCEL
                : view.getId() == R.id.btnDownload ? Constants.SuccessActionTag.DOWNLOAD
                : Constants.SuccessActionTag.SHARE;
        ((DepositActionListener) getActivity()).onSuccessAction(tag);
    }
}
