/*
 * Runs one Volley queue for the whole app and turns each caller's JSON body into a request to
 * AppConfig's base URL, using the caller's HTTP method and adding the session id when one is set.
 * sendRequest records the call as currentRequest and raises pending. When Volley delivers an
 * answer or an error, the ApiCall sets itself back as currentRequest and lowers pending before
 * passing the result on. That lets listeners read the tag of the call being answered.
 */
package d.app.core.network.manager;

import android.content.Context;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.misanor.kdcc.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts each request body as JSON to the bank server and hands the answer to the caller's
 * listeners. currentRequest names the request being answered, by the tag the caller gave.
 */
public class RequestQueueManager {

    public static RequestQueueManager instance;
    public static ApiCall currentRequest;
    public static int pending;
    public RequestQueue requestQueue;

    public RequestQueueManager(Context context) {
        // The cache lives in the app's cache directory, and the queue has to be started or the
        // requests added to it never run.
        requestQueue = new RequestQueue(new DiskBasedCache(context.getCacheDir()), new BasicNetwork(new HurlStack()));
        requestQueue.start();
    }

    public static synchronized RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the singleton does not
            // hold on to an activity.
            instance = new RequestQueueManager(context.getApplicationContext());
        }
        return instance;
    }

    public void sendRequest(String tag, int method, JSONObject body, Response.Listener listener,
                            Response.ErrorListener errorListener, Context context, View view) {
        try {
            if (Constants.sessionId != null) {
                body.put("sessionId", Constants.sessionId);
            }
        } catch (JSONException e) {
            e.getMessage();
        }
        ApiCall call = new ApiCall(tag, method, body, listener, errorListener);
        // Thirty-second timeout and zero retries, so Volley sends each request to the server only
        // once.
        call.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        call.setShouldCache(false);
        currentRequest = call;
        pending++;
        requestQueue.add(call);
    }

    public static class ApiCall extends JsonObjectRequest {

        public final String tag;

        @SuppressWarnings("unchecked")
        public ApiCall(String tag, int method, JSONObject body, final Response.Listener listener,
                       final Response.ErrorListener errorListener) {
            super(method, AppConfig.getInstance().baseUrl, body, listener, errorListener);
            this.tag = tag;
        }

        @Override
        public void deliverResponse(JSONObject response) {
            currentRequest = this;
            pending--;
            super.deliverResponse(response);
        }

        @Override
        public void deliverError(com.android.volley.VolleyError error) {
            currentRequest = this;
            pending--;
            super.deliverError(error);
        }
    }
}
