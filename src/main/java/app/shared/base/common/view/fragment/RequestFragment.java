/*
 * Base for every screen that talks to the bank. send wraps an action's input in an ApiRequest and
 * posts it through RequestQueueManager, with this fragment as both listeners, behind a wait dialog
 * that cannot be cancelled. onResponse drops the answer once the fragment is detached. Otherwise
 * it passes status "00" to onAnswer and anything else to onRefused, both under the tag of
 * RequestQueueManager's current request. Subclasses call inflate first, so rootView is set before
 * text, show or send use it.
 */
package app.shared.base.common.view.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.misanor.kdcc.bbps.services.BBPSBaseRequest;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.registration.LoginActivity;
import com.zaltelin.payjan.R;

import org.json.JSONException;
import org.json.JSONObject;

import d.app.core.dashboard.request.ApiRequest;
import d.app.core.network.manager.RequestQueueManager;
import d.app.core.util.AppUtils;
import d.app.core.util.PrefManager;

/**
 * A screen that sends bank requests: shows the wait dialog, hands each successful answer to
 * onAnswer with its request's tag, and shows the bank's message for any other answer.
 */
public abstract class RequestFragment extends Fragment implements Response.Listener, Response.ErrorListener {

    public View rootView;
    public ProgressDialog progressDialog;

    /**
     * Receives the answer's responseParameter, or an empty object when it has none; a
     * JSONException thrown here is logged by onResponse and the screen stays as it was.
     */
    public abstract void onAnswer(String tag, JSONObject result, String msg) throws JSONException;

    /**
     * Inflates the layout and, with a title, makes its toolbar the action bar with an Up arrow.
     */
    public View inflate(LayoutInflater inflater, ViewGroup container, int layout, int title) {
        rootView = inflater.inflate(layout, container, false);
        // A title of 0 leaves the activity's action bar untouched.
        if (title != 0) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            activity.setSupportActionBar((Toolbar) rootView.findViewById(R.id.toolbar));
            ActionBar actionBar = activity.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }
        return rootView;
    }

    public void send(BaseRequest.Action action, JSONObject input) {
        // The tag is the action's name, which subclasses' onAnswer compares against; valueOf
        // throws IllegalArgumentException unless a SubAction of the same name exists.
        send(action.name(), new ApiRequest(getActivity(), BaseRequest.SubAction.valueOf(action.name()), action).withInput(input));
    }

    public void send(BBPSBaseRequest.Action action, JSONObject input) {
        send(action.name(), new ApiRequest(getActivity(), BBPSBaseRequest.SubAction.valueOf(action.name()), action).withInput(input));
    }

    /**
     * Sends the request body under the tag its answer will carry.
     */
    public void send(String tag, JSONObject body) {
        // When offline, the message is shown and neither dialog nor request is started, so no
        // answer will follow.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            show(getString(R.string.no_network));
            return;
        }
        // Each send replaces progressDialog, and hideProgressDialog dismisses that one on either
        // an answer or an error.
        progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true);
        progressDialog.setCancelable(false);
        RequestQueueManager.getInstance(getActivity()).sendRequest(tag, Request.Method.POST, body, this, this, getActivity(), rootView);
    }

    /**
     * An answer other than "00": the bank's message is shown.
     */
    public void onRefused(String tag, String msg) {
        show(msg);
    }

    public void show(String message) {
        AppUtils.showMessage(rootView, getActivity(), message);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        hideProgressDialog();
        // getString needs an attached fragment, so a detached one shows nothing.
        if (getActivity() != null) {
            show(getString(R.string.str_connection_failed));
        }
    }

    @Override
    public void onResponse(Object response) {
        hideProgressDialog();
        JSONObject answer = (JSONObject) response;
        if (getActivity() == null) {
            return;
        }
        if (!"00".equals(answer.optString("status"))) {
            // The tag is read from RequestQueueManager's static currentRequest, not from the
            // answer itself.
            onRefused(RequestQueueManager.currentRequest.tag, answer.optString("msg"));
            return;
        }
        try {
            JSONObject result = answer.optJSONObject("responseParameter");
            onAnswer(RequestQueueManager.currentRequest.tag, result == null ? new JSONObject() : result, answer.optString("msg"));
        } catch (JSONException e) {
            AppUtils.logException(e);
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public String text(int id) {
        // Trimmed, so a field of spaces reads as empty.
        return ((TextView) rootView.findViewById(id)).getText().toString().trim();
    }

    /**
     * Opens LoginActivity on the screen the flow names.
     */
    public void open(String flowIdentifier) {
        startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("flowIdentifier", flowIdentifier));
    }

    public static String mobileNo() {
        // The number MobileVerificationFragment saved under the same key.
        return PrefManager.getInstance().getString("FKDC");
    }
}
