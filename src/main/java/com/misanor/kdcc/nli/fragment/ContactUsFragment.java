/*
 * Builds the contact screen from one POST request. onCreateView binds the views and either sends
 * the request or offers a retry dialog when offline. fetchContactInfo shows a blocking progress
 * dialog and queues the request with this fragment as both listeners. onResponse unwraps the
 * reply, joins phone numbers and emails into comma-separated fields, stores link URLs and
 * coordinates, and fills the views, with setPhoneNumbers turning numbers into tap-to-dial spans.
 * onClick reads the stored URL and email fields, so those links do nothing, or show a message,
 * until a reply has been parsed.
 */
package com.misanor.kdcc.nli.fragment;

import app.common.log.util.LogUtils;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.utils.Constants;
import com.zaltelin.payjan.R;

import com.android.volley.Request;
import com.android.volley.Response;
import d.app.core.network.manager.RequestQueueManager;
import d.app.main.contact.spans.AddressSpan;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.util.DialogCallback;
import d.app.core.util.PrefManager;
import d.app.core.util.AppUtils;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows contact details fetched with one GetContactInfo request: phone numbers, up to two emails,
 * social links, the website and a clickable address. onErrorResponse receives the VolleyError and
 * onResponse receives the response, and both dismiss the progress dialog.
 */
public class ContactUsFragment extends Fragment implements View.OnClickListener, Response.ErrorListener,  Response.Listener  {

    /**
     * Set only through the one-argument constructor. When the framework recreates the fragment it
     * calls the no-argument constructor, so embedded comes back false.
     */
    public boolean embedded;
    public ImageView facebookIcon, twitterIcon, instagramIcon;
    public Resources resources;
    public  View rootView;
    public ImageButton helpButton;
    /**
     * Comma-joined values built by onResponse. Each is reset to empty when a non-empty contact
     * list is parsed, so a second reply does not add to the first.
     */
    public String nonTollFreeNumbers = "", tollFreeNumbers = "", emails = "" ;
    public String facebookUrl, twitterUrl, instagramUrl, websiteUrl, pincode;
    public TextView nonTollFreeText, tollFreeText, addressText, emailText ,email1Text, webLinkText;
    public LinearLayout placeHolderLayout,email1Layout;
    /**
     * email and email1 mirror the texts shown in emailText and email1Text; onClick uses them as
     * mailto addresses and does nothing while they are null.
     */
    public  String email,email1;
    public ProgressDialog progressDialog;
    public RequestQueueManager requestManager;
    /**
     * These stay 0.0 until a reply carrying coordinates is parsed.
     */
    public double latitude = 0.0;
    public double longitude = 0.0;
    public static final String className = ContactUsFragment.class.getName();


    public ContactUsFragment() {

    }



    /**
     * Lint flags a fragment constructor with arguments because restoring the fragment does not use
     * it; the annotation only silences that check.
     */
    @SuppressLint("ValidFragment")
    public ContactUsFragment(boolean embedded) {
        this.embedded = embedded;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = getArguments().getString("flowIdentifier");
            String param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // The host activity must be an AppCompatActivity. A detached fragment gives a null activity and throws
        // NullPointerException here.
        Objects.requireNonNull((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        Objects.requireNonNull(((AppCompatActivity)getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(((AppCompatActivity)getActivity()).getSupportActionBar()).setTitle(R.string.str_nav_contact_us);

        resources = getResources();

        helpButton = (ImageButton) rootView.findViewById(R.id.ib_help);
        facebookIcon = (ImageView) rootView.findViewById(R.id.ivFacebook);
        twitterIcon = (ImageView) rootView.findViewById(R.id.ivTwitter);
        instagramIcon = (ImageView) rootView.findViewById(R.id.iv_instagram);
        placeHolderLayout = (LinearLayout) rootView.findViewById(R.id.llPlaceHolder);
        email1Layout = (LinearLayout) rootView.findViewById(R.id.llemail1);
        emailText = (TextView) rootView.findViewById(R.id.tvEmail);
        email1Text = (TextView) rootView.findViewById(R.id.tvEmail1);
        webLinkText = (TextView) rootView.findViewById(R.id.tvWeblink);
        TextView NonTollNumTxt2 = (TextView) rootView.findViewById(R.id.tvNonTollNum2);
        nonTollFreeText = (TextView) rootView.findViewById(R.id.tvNonTollNum);
        tollFreeText = (TextView) rootView.findViewById(R.id.tvTollNum);
        addressText=(TextView)rootView.findViewById(R.id.tvContactAddress);

        facebookIcon.setOnClickListener(this);
        twitterIcon.setOnClickListener(this);
        instagramIcon.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        emailText.setOnClickListener(this);
        email1Text.setOnClickListener(this);
        webLinkText.setOnClickListener(this);
        nonTollFreeText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        // The network is checked here and again inside fetchContactInfo. When offline, retry
        // checks again and either sends the request or shows a no-network message without
        // reopening the dialog, and cancel sends back to the host activity.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            fetchContactInfo();
        } else {
            DialogCallback callback = new DialogCallback() {
                @Override
                public void onPositiveClick(Constants.ErroDialogTag tag) {
                    // Throws NullPointerException if the fragment was detached before the dialog
                    // button was pressed.
                    if (AppUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                        fetchContactInfo();
                    } else {
                        AppUtils.showMessage(rootView, getActivity(), getResources().getString(R.string.no_network));
                    }
                }

                @Override
                public void onNegativeClick(Constants.ErroDialogTag tag) {
                   Objects.requireNonNull(getActivity()).onBackPressed();
                }
            };
            AppUtils.showDialog(getActivity(), callback, getResources().getString(R.string.no_network), Constants.ErroDialogTag.NetworkError,
                    getString(R.string.str_retry), getString(R.string.btn_cancel));
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onClick(View view) {
        // Clicks on nonTollFreeText and addressText reach the default branch; their actions come
        // from the clickable spans that onResponse and setPhoneNumbers set along with
        // LinkMovementMethod.
        switch (view.getId()) {

            case R.id.ivFacebook:
                // Only facebookUrl reports a missing link to the user; taps on twitterIcon,
                // instagramIcon and webLinkText do nothing while their URL is null.
                if (facebookUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
                    startActivity(intent);
                } else {
                    AppUtils.showMessage(rootView, getActivity(), "Link not available");
                }
                break;
            case R.id.ivTwitter:
                if (twitterUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
                    startActivity(intent);
                }
                break;
            case R.id.iv_instagram:
                if (instagramUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(instagramUrl));
                    startActivity(intent);
                }
                break;
            case R.id.tvEmail:
                if (email != null) {
                    // Uri.fromParts builds a mailto URI with the address encoded, and
                    // ACTION_SENDTO limits the choice to email apps. With none installed,
                    // startActivity throws ActivityNotFoundException, which is caught and shown as
                    // a message.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AppUtils.showMessage(rootView, getActivity(), "No email app found");
                    }
                }
                break;

            case R.id.tvEmail1:
                if (email1!= null) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email1, null));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AppUtils.showMessage(rootView, getActivity(), "No email app found");
                    }
                }
                break;

            case R.id.tvWeblink:
                if (websiteUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
                    startActivity(intent);
                }
                break;
            case R.id.ib_help:
                AppUtils.showHelp(Objects.requireNonNull(getActivity()),
                        resources.getString(R.string.contact_us_help_text),
                        helpButton);
                break;
            default:
                break;
        }
    }

    public final void fetchContactInfo() {
        // The mobile number sent is the text "na", unless the preference flag KLMO is true; then
        // the value stored under FKDC is sent instead.
        String mobileNo = "na";

        if (PrefManager.getInstance().preferences.getBoolean("KLMO", false)) {
            mobileNo = PrefManager.getInstance().getString("FKDC");
        }

        ApiRequest request = new ApiRequest(getActivity(), BaseRequest.SubAction.GetContactInfo, BaseRequest.Action.GetContactInfo);
        request.inputParams = new JSONObject();
        // requestBody gets an inputParam object holding mobileNo and language, plus entityId. If a
        // put fails, the error is only logged, and the request is still sent with whatever was
        // added.
        try {
            request.inputParams.put("mobileNo", mobileNo);
            request.inputParams.put("language", "en_US");
            request.requestBody.put("inputParam", request.inputParams);
            request.requestBody.put("entityId", "AKO");
        } catch (JSONException e) {
            LogUtils.logError(e, LogUtils.builder(""), "DevTeam");
        }

        JSONObject requestBody = request.requestBody;
        String message = getString(R.string.please_wait);
        if (AppUtils.isNetworkAvailable(getActivity())) {
            Context context = getContext();

            // The dialog is shown only when the context is an Activity that is not finishing.
            // Otherwise the request is still sent without a dialog, which is why
            // hideProgressDialog checks for null.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                progressDialog = ProgressDialog.show(context, "", message, true);
                // Not cancelable, so the dialog stays until onResponse or onErrorResponse calls
                // hideProgressDialog.
                progressDialog.setCancelable(false);
            }

            requestManager = RequestQueueManager.getInstance(getActivity());
            // GetContactInfo is the request tag, and onResponse compares
            // RequestQueueManager.currentRequest.tag with it before parsing.
            requestManager.sendRequest("GetContactInfo",
                    Request.Method.POST,
                    requestBody,
                    this,
                    this,
                    getActivity(),
                    rootView);
        } else {
            // No dialog is created on this path, so this only dismisses one still showing from an
            // earlier call.
            hideProgressDialog();
            AppUtils.showMessage(rootView, getActivity(), getString(R.string.no_network));
        }
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // A failed request only logs the error message; the views keep their layout defaults, and
        // the user sees no message.
        hideProgressDialog();
        AppUtils.log("DevTeam", volleyError.getMessage());
    }

    @Override
    public void onResponse(Object responseJson) {
        // A reply that is not a JSONObject throws ClassCastException here, which the last catch
        // logs.
        JSONObject response = (JSONObject) responseJson;
        hideProgressDialog();
        try {
            // Accepts both a reply wrapped under data and a bare one. Status 00 means success; any
            // other or missing status goes to the msg branch.
            JSONObject item = response;
            if (response.has("data")) {
                item = response.getJSONObject("data");
            }
            if (item.has("status") && item.getString("status").equals("00")) {

                // throw null raises a NullPointerException, so a reply that arrives before
                // requestManager is set is logged by the last catch and nothing is shown.
                if (requestManager == null) {
                    throw null;
                } else if (RequestQueueManager.currentRequest.tag.toString().equalsIgnoreCase("GetContactInfo")) {
                    if (item.has("responseParameter")) {
                        JSONObject responseObject = item.getJSONObject("responseParameter");
                        if (responseObject.has("contactInfoList")) {
                            JSONArray contactInfoList = responseObject.getJSONArray("contactInfoList");
                            // An empty list leaves placeHolderLayout hidden and the phone texts
                            // unchanged, but the coordinates and address below are still read.
                            if (contactInfoList.length() > 0) {

                                String contactType, contactInfo, contactName = "";
                                JSONObject contactObject;
                                String[] separated;
                                nonTollFreeNumbers = ""; tollFreeNumbers = "";  emails = "";

                                for (int i = 0; i < contactInfoList.length(); i++) {
                                    contactObject = contactInfoList.getJSONObject(i);
                                    // getString throws JSONException for a missing key, which ends
                                    // the whole loop, so the placeholder and phone numbers are not
                                    // set. A JSON null comes back as the text "null", which the
                                    // next check skips.
                                    contactType = contactObject.getString("contactType");
                                    contactInfo = contactObject.getString("contactInfo");
                                    contactName = contactObject.getString("contactName");
                                    if(!contactType.equals("null") && !TextUtils.isEmpty(contactType)) {
                                        if (contactType.equalsIgnoreCase("email")) {
                                            // Emails are lowercased, joined, then split again
                                            // after each one. After the first address the split
                                            // has one item and sets email; after the second it has
                                            // two, so email1Layout becomes visible and email1 is
                                            // set. A third or later address stays in emails but is
                                            // not shown.
                                            if (emails.length() == 0) {
                                                emails = emails + contactInfo.toLowerCase();
                                            } else {
                                                emails = emails + "," + contactInfo.toLowerCase();
                                            }
                                            separated = emails.split(",");
                                            if(separated.length == 1){
                                                emailText.setText(separated[0]);
                                                email = emailText.getText().toString();
                                            }else if(separated.length == 2){
                                                email1Layout.setVisibility(View.VISIBLE);
                                                email1Text.setText(separated[1]);
                                                email1 = email1Text.getText().toString();
                                            }
                                        }else if(contactType.contains("nonTollFree")) {
                                            // nonTollFree is tested before tollFree because
                                            // contains("tollFree") also matches nonTollFree; with
                                            // the branches swapped, non-toll-free numbers would go
                                            // into tollFreeNumbers. Both tests are case-sensitive.
                                            if (nonTollFreeNumbers != null && nonTollFreeNumbers.length() == 0) {
                                                // Example: 111 then 222 give "111,222", which
                                                // setPhoneNumbers splits back into two lines.
                                                nonTollFreeNumbers = nonTollFreeNumbers + contactInfo;
                                            } else {
                                                nonTollFreeNumbers = nonTollFreeNumbers + "," + contactInfo;
                                            }

                                        }else if(contactType.contains("tollFree")) {
                                                if (tollFreeNumbers != null && tollFreeNumbers.length() == 0) {
                                                    tollFreeNumbers = tollFreeNumbers + contactInfo;
                                                } else {
                                                    tollFreeNumbers = tollFreeNumbers + "," + contactInfo;
                                                }

                                        } else if (contactType.equals("URL")) {
                                            // URL entries are told apart by substrings of
                                            // contactName: one sets instagramUrl, two are matched
                                            // and dropped, and one sets facebookUrl. Any other
                                            // name overwrites twitterUrl, so the last unmatched
                                            // URL in the list wins.
                                            if (contactName != null && contactName.contains("UnionBankInsta")) {
                                                instagramUrl = contactInfo;
                                            } else if (contactName != null && contactName.contains("UnionBankofIndiaUtube")) {
                                            }else if (contactName != null && contactName.contains("UnionBankofIndiaLinkedin")) {
                                            }
                                                else if (contactName != null && contactName.contains("UnionBankFb")) {
                                                facebookUrl = contactInfo;
                                            } else {
                                                twitterUrl = contactInfo;
                                            }
                                        } else if (contactType.equals("website")) {
                                            websiteUrl = contactInfo;
                                            webLinkText.setText(AppUtils.removePrefix(contactInfo, "https://"));
                                        }
                                    }
                                }
                                placeHolderLayout.setVisibility(View.VISIBLE);
                                // Called after the loop so each view gets the complete joined
                                // list; with several numbers, setPhoneNumbers appends to the
                                // view's current text rather than replacing it.
                                setPhoneNumbers(nonTollFreeNumbers, nonTollFreeText);
                                setPhoneNumbers(tollFreeNumbers, tollFreeText);
                            }
                        }

                        // The key is spelled lattitude in the reply. A value that is not a number
                        // makes parseDouble throw NumberFormatException, which the last catch
                        // logs, and pincode and the address are then skipped.
                        String lat = responseObject.optString("lattitude", "0");
                        String lng = responseObject.optString("longitude", "0");

                            if (lat != null && !lat.isEmpty() && lng != null && !lng.isEmpty()) {
                                latitude = Double.parseDouble(lat);
                                longitude = Double.parseDouble(lng);
                            }

                            pincode = responseObject.optString("pincode", "");

                            if (responseObject.has("address")) {
                                String address = responseObject.getString("address");

                                Spannable word = new SpannableStringBuilder(address);
                                // One AddressSpan covers the whole address, and LinkMovementMethod
                                // is what lets the span receive taps.
                                word.setSpan(new AddressSpan(ContactUsFragment.this, address), 0,
                                        address.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                addressText.setText(word);
                                addressText.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        }
                    }
                AppUtils.log("DevTeam", item.toString());
            } else {
                // A failure reply without msg throws JSONException here; it is logged and nothing
                // is shown.
                String errorMessage = item.getString("msg");
                AppUtils.showMessage(rootView, getContext(), errorMessage);
            }
        } catch (JSONException e) {
            // Both catches only log, so after a failure the views keep whatever was filled before
            // it.
            LogUtils.logError(e, LogUtils.builder(""), "DevTeam");
        } catch (Exception e) {
            LogUtils.logError(e, LogUtils.builder(""), "DevTeam");
        }
    }

    public final void hideProgressDialog() {
        // Does nothing when no dialog was created or it is already dismissed, so every callback
        // path can call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Passes a null URL to URLSpan, keeps the link colour set by super.updateDrawState, and turns
     * the underline off.
     */
    public class URLSpanNoUnderline extends URLSpan {
        protected URLSpanNoUnderline() {
            super((String) null);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    public void setPhoneNumbers(final String numbers, TextView textView) {

        // Text with a comma gets one tap-to-dial span per part, each on its own line after any
        // text already in the view; for example, "111,222" adds 111 and 222 as two lines. Text
        // without a comma replaces the view's text with one span over the whole string.
        if (numbers != null && numbers.length() > 0 && numbers.contains(",")) {
            String[] separated = new String[0];
            separated = numbers.split(",");
            if (separated.length > 0) {
                for (final String part : separated) {
                    Spannable word = new SpannableStringBuilder(part);
                    word.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call. Parts are not trimmed, so a space after a comma
                            // stays in the number.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + part));
                            startActivity(callIntent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    }, 0, part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    String appendedText = textView.getText().toString();
                    if (appendedText != null && appendedText.length() > 0) {
                        textView.append("\n");
                        textView.append(word);
                    } else {
                        textView.append(word);
                    }
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        } else {
            Spannable word = new SpannableStringBuilder(numbers);
            word.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (numbers != null) {
                        // Instead of dialing, shows a not-available message when the text matches
                        // the str_no_toll_free_number resource, ignoring case.
                        if (numbers.equalsIgnoreCase(getString(R.string.str_no_toll_free_number))) {
                            AppUtils.showMessage(widget, getActivity(),
                                    getString(R.string.str_number_not_available));
                        } else {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + numbers));
                            startActivity(callIntent);
                        }
                    } else {
                        AppUtils.showMessage(widget, getActivity(),
                                getString(R.string.str_number_not_available));
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, 0, numbers.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(word);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


}
