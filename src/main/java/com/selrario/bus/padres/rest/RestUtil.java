/*
 * Sends requests to the bus web service with the asynchronous loopj client and reports replies
 * through onSuccessDo. Callers subclass it anonymously and override onSuccessDo, which both
 * invokeWSGet and invokeWSPost call with the response body as a String. Failures are only logged,
 * so an override never learns that a request failed. Each call builds its own client, and requests
 * share no state.
 */
package com.selrario.bus.padres.rest;

import android.os.Bundle;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class RestUtil {
    /**
     * Paths are appended to this base directly, so callers pass them without a leading slash; a
     * value set through the system property must end with one.
     */
    private static final String SERVICE_URL = System.getProperty("bus.service.url", "http://203.0.113.10:8080/busEscolar/webresources/");

    protected void onCreate(Bundle savedInstanceState) {
    }

    public void invokeWSGet(RequestParams params, String url) {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Accept", "application/json");
            client.get(SERVICE_URL + url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    Log.d("invokeWSGet", "success");
                    // Runs after invokeWSGet has already returned, so callers cannot use the reply
                    // synchronously.
                    RestUtil.this.onSuccessDo(response);
                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {
                    // Logging a null content or a null error would throw, and the try keeps that
                    // inside the handler.
                    try {
                        Log.d("RESTUTIL", "onFailure");
                        Log.d("RESTUTIL", content);
                        Log.d("RESTUTIL", error.getMessage());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            Log.d("RestUtil", "catch error: " + ex.toString());
        }
    }

    public void invokeWSPost(JSONObject json, String url) {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            Log.d("RestUtil", "invokeWSPost ");
            // The StringEntity constructor can throw an encoding exception, which the outer catch
            // logs, and no request is sent.
            StringEntity entity = new StringEntity(json.toString());
            client.post(null, SERVICE_URL + url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    Log.d("REstUtil-invokeWSPost", "success");
                    RestUtil.this.onSuccessDo(response);
                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {
                    try {
                        Log.d("onFailure", "onFailure");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            Log.d("RestUtil", "catch error: " + ex.toString());
        }
    }

    /**
     * Default handler that only logs the type. Both request methods pass a String, so only the
     * String branch runs for their replies.
     */
    public void onSuccessDo(Object o) {
        try {
            if (o instanceof JSONArray) {
                Log.d("instanceof", "JSONArray " + o.toString());
            }
            if (o instanceof JSONObject) {
                Log.d("instanceof", "JSONObject " + o.toString());
            }
            if (o instanceof Integer) {
                Log.d("instanceof", "Integer " + o.toString());
            }
            if (o instanceof String) {
                Log.d("instanceof", "String " + o);
            }
        } catch (Exception ex) {
            Log.d("RestUtil", "Toast error ");
            ex.printStackTrace();
        }
    }
}
