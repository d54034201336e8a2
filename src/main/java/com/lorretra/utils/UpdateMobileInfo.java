/*
 * The constructor does all the work: it queues one Volley POST and returns without waiting; the
 * reply is ignored and a failure is only printed.
 */
package com.lorretra.utils;

import android.content.Context;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorretra.BuildConfig;
import com.lorretra.Class_Global;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the device's model, app version and Android version for the logged-in user to the server
 * ("update_mobile_info"). Nothing is sent while nobody is logged in.
 */
public class UpdateMobileInfo {

    public UpdateMobileInfo(Context context, final String userId) {
        if (userId == null || userId.isEmpty()) {
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "update_mobile_info",
                response -> {
                }, error -> error.printStackTrace()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                // model joins manufacturer and model with one space; apiVersion is the SDK level
                // as a decimal string such as "33".
                params.put("model", Build.MANUFACTURER + " " + Build.MODEL);
                params.put("apkVersion", BuildConfig.VERSION_NAME);
                params.put("apiVersion", String.valueOf(Build.VERSION.SDK_INT));
                params.put("osVersion", Build.VERSION.RELEASE);
                return params;
            }
        };
        // A new RequestQueue is created for this single request.
        Volley.newRequestQueue(context).add(request);
    }
}
