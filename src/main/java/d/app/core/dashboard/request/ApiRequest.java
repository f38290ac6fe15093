/*
 * Builds the JSON body of a bank request in two steps. A constructor fills requestBody with the
 * action, sub-action and entity names from a BaseRequest or a BBPSBaseRequest. Then one of the
 * named builders makes the input parameters, and withInput attaches them. Every builder returns
 * the same requestBody object, so an instance carries one input at a time.
 */
package d.app.core.dashboard.request;

import android.content.Context;

import com.misanor.kdcc.bbps.services.BBPSBaseRequest;
import com.misanor.kdcc.common.services.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of one bank request: the operation's action and sub-action names, the entity and the
 * input parameters under "inputParam".
 */
public class ApiRequest {

    public static final String ENTITY_ID = "AKO";

    public JSONObject inputParams;
    public JSONObject requestBody;

    public ApiRequest(Context context, BaseRequest.SubAction subAction, BaseRequest.Action action) {
        BaseRequest request = new BaseRequest(subAction, action);
        requestBody = params("action", request.getAction().name(), "subAction", request.getSubAction().name(), "entityId", ENTITY_ID);
    }

    public ApiRequest(Context context, BBPSBaseRequest.SubAction subAction, BBPSBaseRequest.Action action) {
        // BBPSBaseRequest takes the action first, in the opposite order to BaseRequest.
        BBPSBaseRequest request = new BBPSBaseRequest(action, subAction);
        requestBody = params("action", request.getAction().name(), "subAction", request.getSubAction().name(), "entityId", ENTITY_ID);
    }

    /**
     * Also writes entityId into the parameters and stores them under "inputParam". A second call
     * replaces both inputParams and the "inputParam" entry, because put overwrites an existing
     * name.
     */
    public JSONObject withInput(JSONObject params) {
        inputParams = params;
        try {
            params.put("entityId", ENTITY_ID);
            requestBody.put("inputParam", params);
        } catch (JSONException e) {
            e.getMessage();
        }
        return requestBody;
    }

    public JSONObject balanceEnquiry(String mobileNo, String accNum) {
        return withInput(params("mobileNo", mobileNo, "accNum", accNum));
    }

    public JSONObject fetchAllAccounts(String mobileNo, String customerId) {
        return withInput(params("mobileNo", mobileNo, "customerId", customerId));
    }

    public JSONObject logout(String mobileNo) {
        return withInput(params("mobileNo", mobileNo));
    }

    public JSONObject disableServices(String mobileNo, String mpin) {
        return withInput(params("mobileNo", mobileNo, "mpin", mpin));
    }

    public JSONObject enableDisableBiometric(String status) {
        return withInput(params("biometricStatus", status));
    }

    public JSONObject viewBeneficiary(String mobileNo) {
        return withInput(params("mobileNo", mobileNo));
    }

    /**
     * Builds an object from name/value pairs; a null value leaves its name out.
     */
    public static JSONObject params(String... namesAndValues) {
        JSONObject params = new JSONObject();
        try {
            // Reads pairs two at a time, so an odd trailing name is dropped. JSONObject.put with a
            // null value removes the name, so ("state", "X", "city", null) gives {"state":"X"}.
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                params.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.getMessage();
        }
        return params;
    }
}
