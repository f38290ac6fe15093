/*
 * A statement screen for the account passed in. Both buttons send the same account and date
 * parameters and differ only in the action. onAnswer either decodes the PDF into the app's files
 * directory or rebuilds the transaction rows. A refusal clears the rows first.
 */
package app.core.features.transfer.fragments;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.zaltelin.payjan.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.banking.core.accounts.fragment.AccountsFragment;
import app.shared.base.common.view.fragment.RequestFragment;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.network.manager.AppConfig;
import d.app.core.util.AppUtils;

/**
 * Account statement for a date range: the account comes as "STATEMENT_MODEL"; its transactions
 * in the range are listed, and where the bank allows it the statement is saved as a PDF.
 */
public class StatementDetailsFragment extends RequestFragment implements View.OnClickListener {

    public AccountModel account;
    public EditText fromDateText, toDateText;
    public LinearLayout transactionsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_statement_details, 0);
        // The argument is required: everything below reads account.
        account = getArguments().getParcelable("STATEMENT_MODEL");
        fromDateText = rootView.findViewById(R.id.etFromDate);
        toDateText = rootView.findViewById(R.id.etToDate);
        transactionsLayout = rootView.findViewById(R.id.llTransactions);
        ((TextView) rootView.findViewById(R.id.tvAccount)).setText(account.accNum + " (" + account.accTypeCode + ")");
        // Locale.ROOT keeps the dates in ASCII digits, whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT);
        Calendar calendar = Calendar.getInstance();
        toDateText.setText(format.format(calendar.getTime()));
        // The default range is one month. Calendar clamps month ends, so 31-03 gives a start of
        // 28-02 or 29-02.
        calendar.add(Calendar.MONTH, -1);
        fromDateText.setText(format.format(calendar.getTime()));
        rootView.findViewById(R.id.btnViewStatement).setOnClickListener(this);
        View download = rootView.findViewById(R.id.btnDownloadStatement);
        download.setOnClickListener(this);
        download.setVisibility(AppConfig.getInstance().downloadStatementEnabled ? View.VISIBLE : View.GONE);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Any click that is not the view button asks for the PDF.
        send(view.getId() == R.id.btnViewStatement ? BaseRequest.Action.AccountStatementService : BaseRequest.Action.AccountStatementPdf,
                ApiRequest.params("accNum", account.accNum, "fromDate", text(R.id.etFromDate), "toDate", text(R.id.etToDate)));
    }

    @Override
    public void onRefused(String tag, String msg) {
        // Clears the rows so old transactions don't stay under a refusal message.
        transactionsLayout.removeAllViews();
        super.onRefused(tag, msg);
    }

    @Override
    public void onAnswer(String tag, JSONObject result, String msg) {
        if (tag.equals("AccountStatementPdf")) {
            // Writes to the app's private files directory under the name the server gives,
            // replacing any file of that name.
            File file = new File(getActivity().getFilesDir(), result.optString("fileName"));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The document arrives as Base64. The try-with-resources closes the stream even
                // when writing fails.
                out.write(Base64.decode(result.optString("document"), Base64.DEFAULT));
                show(getString(R.string.str_statement_saved, file.getPath()));
            } catch (IOException e) {
                AppUtils.logException(e);
                show(getString(R.string.err_statement_save));
            }
        } else {
            JSONArray transactions = result.optJSONArray("transactions");
            // Cleared first so a new query replaces the rows instead of adding to them.
            transactionsLayout.removeAllViews();
            for (int i = 0; i < transactions.length(); i++) {
                JSONObject transaction = transactions.optJSONObject(i);
                AccountsFragment.addRow(transactionsLayout, getString(R.string.str_statement_row, transaction.optString("date"), transaction.optString("narration"),
                        transaction.optString("amount"), transaction.optString("type"), transaction.optString("balance")));
            }
        }
    }
}
