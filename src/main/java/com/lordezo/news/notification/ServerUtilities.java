package com.lordezo.news.notification;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lordezo.news.AppController;
import com.lordezo.news.tools.Actions;

/**
 * Helper class used to communicate with the registration server.
 */
public final class ServerUtilities {

    /**
     * Appended unencoded to every server URL below, so it must not contain characters that need
     * escaping in a query.
     */
    private static final String pass = "YOUR_SERVER_PASS"; // must match the password expected by the server
    /**
     * Reassigned by each method below before it saves the registration flag.
     */
    static Actions action;

    /**
     * Register this account/device pair within the server.
     */    
    public static void register(final Context context, final String email, final String regId) {

        // Send registration values to web server
        String serverUrl = CommonUtilities.SERVER_URL + "?email=" + Uri.encode(email) + "&pass=" + pass + "&active=1&regId=" + Uri.encode(regId);

        getRequest(context, serverUrl);
    	
        // save registration status
        action = new Actions(context);
        // GcmMessageHandler shows no notification unless this flag is true.
        action.saveBooleanData("GCM", true);

    }
    
    /**
     * Turn on Notification
     */
    public static void activeGCM(final Context context, final String email) {

        // Send registration values to web server
        String serverUrl = CommonUtilities.SERVER_URL+"/active_deactive?email=" + Uri.encode(email) + "&pass=" + pass + "&active=1" ;

        // Same endpoint as deactiveGCM; only active=1 versus active=0 differs.
        getRequest(context, serverUrl);
    	
        // save registration status
        action = new Actions(context);
        action.saveBooleanData("GCM", true);
    }
    
    /**
     * Turn off Notification
     */
    public static void deactiveGCM(final Context context, final String email) {
        
    	// Send registration values to web server
        String serverUrl = CommonUtilities.SERVER_URL+"/active_deactive?email=" + Uri.encode(email) + "&pass=" + pass + "&active=0" ;

        getRequest(context, serverUrl);	
    	
        // save registration status
        action = new Actions(context);
        action.saveBooleanData("GCM", false);
        
    }
    
    

    /**
     * Volley GET Call, doesn't parse any thing only use for response
     * @param context
     * @param serverUrl
     */
    public static void getRequest(final Context context, String serverUrl) {

        // Uses the app-wide Volley queue. The request runs asynchronously and this method returns
        // at once.
        RequestQueue queue = AppController.getInstance().getRequestQueue();

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, serverUrl,
                new Response.Listener<String>() { // on respond
            @Override
            public void onResponse(String response) {
                // The response and the error are only logged, and callers get no result back.
                Log.i(CommonUtilities.TAG, "Requsted, Response > "+ response);
            }
        }, new Response.ErrorListener() { // on Error
            @Override
            public void onErrorResponse(VolleyError error) {
            	Log.i(CommonUtilities.TAG, "Requested, Error > "+ error.toString());
            }
        });
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }


}
