/*
 * Hosts the bill-payment screens in the single container R.id.bbps_container and picks the first
 * fragment in onCreate by checking which phrase the "flowIdentifier" extra contains. The
 * bill-details and quick-pay branches copy intent extras into a Bundle, append summary rows to the
 * received bill list and open BillPaymentFragment. "Biller Complaint" builds a SuccessModel for
 * BbpsSuccessFragment, and "Track Complaint" passes the list to TrackComplaintFragment. Any other
 * value, or none, shows BbpsHomeFragment. The phrases are tested in that order, so the first match
 * wins. The activity registers itself as the application's currentActivity in onResume and clears
 * it in onPause and onDestroy.
 */
package com.misanor.kdcc.kdccbbps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.kdccbbps.model.KDCCComplaintsDetailsModel;
import com.misanor.kdcc.kdccbbps.model.KDCCParametersModel;
import com.misanor.kdcc.kdccbbps.model.KDCCPayBillDetailsModel;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;
import com.zaltelin.payjan.R;

import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import app.main.core.ui.bbps.BillPaymentFragment;
import app.main.core.ui.bbps.BbpsSuccessFragment;
import app.main.core.ui.bbps.TrackComplaintFragment;
import com.misanor.kdcc.bbps.fragment.BbpsHomeFragment;
import d.app.core.util.PrefManager;
import d.app.core.util.AppUtils;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class KDCCBBPSActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Public fields hold values read from the launching intent in onCreate, and only the branch
     * that runs fills its own subset.
     */
    public Toolbar toolbar;
    public Intent intent;
    public String flowIdentifier;
    public JSONObject quickPayJson;
    /**
     * Set only in the quick-pay branch; ccfAmount stays null when CCFAmt is missing or empty.
     */
    public Double ccfAmount;
    public Double totalAmount;

    public ArrayList<KDCCComplaintsDetailsModel> complaintDetails;
    public ArrayList<KDCCPayBillDetailsModel> billDetailsList;
    public ArrayList<KDCCParametersModel> actualParamList;
    public ArrayList<KDCCParametersModel> actualOptionalParamList;

    /**
     * These "" defaults hold only until a branch reads the matching extra, because getStringExtra
     * returns null for a missing key and overwrites them.
     */
    public String agentRefId = "";
    public String refId = "";
    public String blrId = "";
    public String sgst = "";
    public String cgst = "";
    public String billExceptionType = "";
    public String billExceptionSubType = "";

    public String complaintBlrId = "";
    public String billerName = "";
    public String disposition = "";
    public String complaintDescription = "";
    public String billAmount = "";
    public String ccfAmountText = "";

    @Override
    public void onBackPressed() {
        // With more than one back stack entry, the press pops normally unless the fragment in the
        // container has a class name equal to BbpsSuccessFragment.TAG, ignoring case, in which
        // case it is swallowed. With one entry or none, the activity finishes instead of popping.
        // For example, a count of 3 with the success fragment shown does nothing, while a count of
        // 1 finishes.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.bbps_container);
        if (count > 1) {
            if (fragment != null) {
                if (!(fragment.getClass().getName().equalsIgnoreCase(BbpsSuccessFragment.TAG)))
                    super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        } else {
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.prepareActivity(this);
        setContentView(R.layout.activity_kdcc_bbps);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws NullPointerException if no support action bar exists; the call
        // just above installs the toolbar as one.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        intent = getIntent();
        flowIdentifier = intent.getStringExtra("flowIdentifier");
        // Matching uses contains, not equals, so any flowIdentifier holding this phrase takes this
        // branch even if other text surrounds it.
        if (flowIdentifier != null && (flowIdentifier.contains("Instant pay bill details"))) {
            // The caller must supply billDetailsList, because rows are appended to it below and a
            // missing extra yields null.
            billDetailsList = intent.getParcelableArrayListExtra("billDetailsList");
            actualParamList = intent.getParcelableArrayListExtra("actualParamList");
            actualOptionalParamList = intent.getParcelableArrayListExtra("actualOptionalParamList");
            agentRefId = intent.getStringExtra("AgntRefId");
            refId = intent.getStringExtra("RefId");
            blrId = intent.getStringExtra("BlrId");
            sgst = intent.getStringExtra("SGST");
            cgst = intent.getStringExtra("CGST");
            billExceptionType = intent.getStringExtra("billExceptanceType");
            billExceptionSubType = intent.getStringExtra("billExceptanceSubType");

            // A malformed QuickPayJSONObject string is ignored, which leaves quickPayJson null so
            // the key is then left out of the bundle.
            try {
                String quickPayJsonObjectString = intent.getStringExtra("QuickPayJSONObject");
                if (quickPayJsonObjectString != null)
                    quickPayJson = new JSONObject(quickPayJsonObjectString);
            } catch (JSONException ignored) {
            }

            // SGST and CGST rows are appended after the received bill rows; their values are null
            // if those extras were not sent.
            billDetailsList.add(new KDCCPayBillDetailsModel("SGST", sgst));
            billDetailsList.add(new KDCCPayBillDetailsModel("CGST", cgst));

            // The bundle reuses the intent's key names, including "billExceptanceType" and
            // "billExceptanceSubType", so the fragment reads the same keys.
            Bundle bundleData = new Bundle();
            bundleData.putParcelableArrayList("billDetailsList", billDetailsList);
            bundleData.putParcelableArrayList("actualOptionalParamList", actualOptionalParamList);
            bundleData.putParcelableArrayList("actualParamList", actualParamList);
            bundleData.putString("AgntRefId", agentRefId);
            bundleData.putString("RefId", refId);
            bundleData.putString("BlrId", blrId);
            bundleData.putString("SGST", sgst);
            bundleData.putString("CGST", cgst);
            if (quickPayJson != null)
                bundleData.putString("QuickPayJSONObject", quickPayJson.toString());
            bundleData.putString("billExceptanceType", billExceptionType);
            bundleData.putString("billExceptanceSubType", billExceptionSubType);

            FragmentNavigator.addFragment(getSupportFragmentManager(),
                    new BillPaymentFragment(),
                    R.id.bbps_container,
                    bundleData);
        } else if (flowIdentifier != null && (flowIdentifier.contains("Instant pay quick pay details"))) {
            // Unlike the bill-details branch, this one neither reads nor forwards actualParamList.
            billDetailsList = intent.getParcelableArrayListExtra("billDetailsList");
            actualOptionalParamList = intent.getParcelableArrayListExtra("actualOptionalParamList");
            blrId = intent.getStringExtra("BlrId");
            billExceptionType = intent.getStringExtra("billExceptanceType");
            billExceptionSubType = intent.getStringExtra("billExceptanceSubType");
            sgst = intent.getStringExtra("SGST");
            cgst = intent.getStringExtra("CGST");
            billAmount = intent.getStringExtra("BillAmt");
            ccfAmountText = intent.getStringExtra("CCFAmt");
            agentRefId = intent.getStringExtra("AgntRefId");
            refId = intent.getStringExtra("RefId");

            // totalAmount adds a non-empty CCF amount to the bill amount; without one it is the
            // bill amount. Both strings must parse as decimals, or Double.valueOf throws
            // NumberFormatException. For example, BillAmt "250" and CCFAmt "5.5" give 255.5.
            if (ccfAmountText != null && !ccfAmountText.isEmpty()) {
                ccfAmount = Double.valueOf(ccfAmountText);
                totalAmount = Double.valueOf(billAmount) + ccfAmount;
            } else {
                // A missing BillAmt extra is null here, which Double.valueOf also rejects, with a
                // NullPointerException.
                totalAmount = Double.valueOf(billAmount);
            }

            try {
                String quickPayJsonObjectString = intent.getStringExtra("QuickPayJSONObject");
                if (quickPayJsonObjectString != null)
                    quickPayJson = new JSONObject(quickPayJsonObjectString);
            } catch (JSONException ignored) {
            }

            billDetailsList.add(new KDCCPayBillDetailsModel("Bill Amount", billAmount));
            // The total is formatted to two decimals in the default locale, so 255.5 becomes
            // "255.50", or "255,50" where the locale uses a decimal comma.
            billDetailsList.add(new KDCCPayBillDetailsModel("Total Amount", String.format("%.2f", totalAmount)));
            // This row is added even when CCFAmt is empty or null, and it then shows that value as
            // is.
            billDetailsList.add(new KDCCPayBillDetailsModel("Customer Convenience Fee", ccfAmountText));

            Bundle bundleData = new Bundle();
            bundleData.putParcelableArrayList("billDetailsList", billDetailsList);
            bundleData.putParcelableArrayList("actualOptionalParamList", actualOptionalParamList);
            bundleData.putString("BlrId", blrId);
            bundleData.putString("billExceptanceType", billExceptionType);
            bundleData.putString("billExceptanceSubType", billExceptionSubType);
            bundleData.putString("SGST", sgst);
            bundleData.putString("CGST", cgst);
            bundleData.putString("AgntRefId", agentRefId);
            bundleData.putString("RefId", refId);
            if (quickPayJson != null)
                bundleData.putString("QuickPayJSONObject", quickPayJson.toString());

            FragmentNavigator.addFragment(getSupportFragmentManager(),
                    new BillPaymentFragment(),
                    R.id.bbps_container,
                    bundleData);
        } else if (flowIdentifier != null && (flowIdentifier.contains("Biller Complaint"))) {
            // The complaint rows arrive under the "billDetailsList" key even though they are read
            // as KDCCComplaintsDetailsModel items.
            complaintDetails = intent.getParcelableArrayListExtra("billDetailsList");
            agentRefId = intent.getStringExtra("AgntRefId");
            refId = intent.getStringExtra("RefId");
            String messageForSuccess = intent.getStringExtra("msg");
            complaintBlrId = intent.getStringExtra("BlrId");
            billerName = intent.getStringExtra("Biller");
            disposition = intent.getStringExtra("Disposition");
            complaintDescription = intent.getStringExtra("Description");

            Constants.ResponseTypeTag responseTypeTag = Constants.ResponseTypeTag.SUCCESS;
            Constants.SuccessViewType successViewType = Constants.SuccessViewType.DETAILED;
            boolean isSharable = false;
            String transactionTitle = "Details";
            String subtitle = refId;

            ArrayList<SuccessModel.FieldEntry> fields = new ArrayList<>();
            if (flowIdentifier != null && (flowIdentifier.contains("Biller Complaint"))) {
                fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.BILLER_ID, complaintBlrId));
                fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.BILLER_NAME, billerName));
                // The consumer mobile number comes from PrefManager rather than from the intent.
                fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.CONSUMER_MOBILE_NO, PrefManager.getInstance().getString("FKDC")));

                // Each entry whose display name matches "Complaint Id" or "Complaint Status",
                // ignoring case, adds one field in list order, so a repeated name adds a repeated
                // field.
                for (int i = 0; i < complaintDetails.size(); i++) {
                    if (complaintDetails.get(i).getDisplayName().equalsIgnoreCase("Complaint Id")) {
                        fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.COMPLAINT_ID, complaintDetails.get(i).getValue()));
                    }
                    if (complaintDetails.get(i).getDisplayName().equalsIgnoreCase("Complaint Status")) {
                        fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.COMPLAINT_STATUS, complaintDetails.get(i).getValue()));
                    }
                }

                // Reason and description follow the ID and status fields, and the success screen
                // receives the fields in this order.
                fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.COMPLAINT_REASON, disposition));
                fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.COMPLAINT_DESCRIPTION, complaintDescription));

            } else {
                fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.AMOUNT, "LABEL"));
                fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DATE, ""));
                fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.PAYMENT_DESCRIPTION, "LABEL"));
                fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DATE_AND_TIME, subtitle));
            }

            // The complaint result is shown as a non-sharable, detailed SUCCESS view titled
            // "Details", with refId as subtitle and the "msg" extra as its message.
            SuccessModel successData = new SuccessModel(responseTypeTag, successViewType, isSharable, transactionTitle, subtitle, messageForSuccess, fields);
            Bundle bundle = new Bundle();
            bundle.putParcelable("keySuccessData", successData);
            bundle.putBoolean("hideToolbar", true);
            bundle.putBoolean("hideToolbar", true);
            // The identifier is reset to the exact phrase, so the success fragment gets "Biller
            // Complaint" even when the incoming extra carried extra text.
            flowIdentifier = "Biller Complaint";
            bundle.putString("flowIdentifier", flowIdentifier);

            FragmentNavigator.addFragment(getSupportFragmentManager(),
                    new BbpsSuccessFragment(),
                    R.id.bbps_container,
                    bundle);
        } else if (flowIdentifier != null && (flowIdentifier.contains("Track Complaint"))) {
            // Only the list is forwarded, with no reference ids or biller details.
            billDetailsList = intent.getParcelableArrayListExtra("billDetailsList");
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("billDetailsList", billDetailsList);
            FragmentNavigator.addFragment(getSupportFragmentManager(),
                    new TrackComplaintFragment(),
                    R.id.bbps_container,
                    bundle);
        } else {
            // Default when flowIdentifier is missing or contains none of the phrases above; it
            // uses replaceFragment with no arguments, unlike the other branches.
            FragmentNavigator.replaceFragment(getSupportFragmentManager(),
                    new BbpsHomeFragment(),
                    R.id.bbps_container,
                    null);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the registration before the activity is torn down, so the application does not
        // keep a destroyed activity as current.
        clearCurrentActivity();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar Up button takes the same path as the system back press, so the
        // success-screen rule applies to it as well. The item is still passed to super, and
        // super's result is returned.
        if (menuItem.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        // The equality check in clearCurrentActivity keeps another activity's registration when
        // that activity resumed before this one pauses or is destroyed.
        clearCurrentActivity();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so whichever of these activities resumed last is the one recorded.
        JnkApplication.getInstance().currentActivity = this;
    }

    // Drops the application's reference to this activity if it is the current one
    public final void clearCurrentActivity() {
        if (this.equals(JnkApplication.getInstance().currentActivity))
            JnkApplication.getInstance().currentActivity = null;
    }

    public void setToolbarTitle(String title) {
        // Throws NullPointerException if the activity has no support action bar.
        Objects.requireNonNull(getSupportActionBar()).setTitle(title);
    }

}
