/*
 * Runs the sign-in screen from creation to hand-off. onCreateView wires the password eye toggles
 * and the button, asks for any missing runtime permissions, and builds the device string before
 * any tap. A tap passes through sign_up, which checks the two fields, and then loginUser, which
 * posts the fields and that string through Volley. On success the reply's location limits go into
 * static fields of GetLocationUsingGoogleApi and the session keys into preferences, and the host
 * activity is replaced. Every other outcome only shows a toast and leaves the form in place.
 */
package com.lorretra.making.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorretra.Class_Global;
import com.lorretra.R;
import com.lorretra.making.activity.Act_Home;
import com.lorretra.utils.Class_ConnectionDetector;
import com.lorretra.utils.GetLocationUsingGoogleApi;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen. Collects device details at creation, posts the credentials to "user_login" and, on
 * success, stores the session in the "LORRETRA" preferences before opening Act_Home.
 */
public class Fragment_Login extends Fragment {

    View rootView;
    LinearLayout xml_login;
    EditText et_username, et_password;
    Class_ConnectionDetector cd;
    Button btn_sign_up;
    /**
     * Set by sign_up just before loginUser and read later by getParams when Volley builds the
     * body, so they hold the trimmed values of the latest attempt.
     */
    String str_username, str_password;
    /**
     * Replaced on each loginUser call; both Volley callbacks dismiss whichever dialog this field
     * holds when they run.
     */
    ProgressDialog dialog;
    ArrayList<HashMap<String, Object>> MyArrList_Login;
    /**
     * Request code sent with the permission prompt in allowPermissions.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    ImageView imgHidePassword, imgVisiblePassword;
    /**
     * Each part starts empty, so a lookup in getMobileInfo that throws just leaves its part out of
     * mobileInfo; firebaseToken is filled later, off this thread's call order.
     */
    private String mobileInfo="", model="", apkVersion="", apiVersion="", sdkVersion="", firebaseToken="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_login, container, false);

        cd = new Class_ConnectionDetector(getActivity());
        MyArrList_Login = new ArrayList<HashMap<String, Object>>();
        init();
        allowPermissions();
        // Runs at creation so mobileInfo is already built when getParams reads it during a login.
        getMobileInfo();
        return rootView;
    }

    private void init() {
        xml_login = rootView.findViewById(R.id.xml_login);
        et_password = rootView.findViewById(R.id.et_password);
        et_username = rootView.findViewById(R.id.et_username);
        btn_sign_up = rootView.findViewById(R.id.btn_sign_up);

        btn_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sign_up();
            }
        });

        imgVisiblePassword = rootView.findViewById(R.id.imgVisiblePassword);
        imgHidePassword = rootView.findViewById(R.id.imgHidePassword);
        // The form starts masked, with the hide icon shown and the visible icon gone; each icon's
        // listener swaps to the other state.
        imgHidePassword.setVisibility(View.VISIBLE);
        imgVisiblePassword.setVisibility(View.GONE);
        et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Tapping the visible icon masks the password again.
        imgVisiblePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgHidePassword.setVisibility(View.VISIBLE);
                imgVisiblePassword.setVisibility(View.GONE);
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end of the text.
                et_password.setSelection(et_password.getText().length());
            }
        });

        // Tapping the hide icon shows the password as plain text.
        imgHidePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgHidePassword.setVisibility(View.GONE);
                imgVisiblePassword.setVisibility(View.VISIBLE);
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                et_password.setSelection(et_password.getText().length());
            }
        });
    }

    public void sign_up() {
        // Trimming makes a field of only spaces count as empty, and a password with outer spaces
        // is sent without them.
        str_username = et_username.getText().toString().trim();
        str_password = et_password.getText().toString().trim();

        if (str_username.length() == 0) {
            Toast.makeText(getActivity(), "Please Enter Username", Toast.LENGTH_LONG).show();
        } else if (str_password.length() == 0) {
            Toast.makeText(getActivity(), "Please Enter Password", Toast.LENGTH_LONG).show();
        } else {
            // When isConnectingToInternet returns false nothing is sent and no message appears.
            if (cd.isConnectingToInternet()) {
                loginUser();
            }
        }
    }

    /**
     * The dialog is not cancelable, so a second tap cannot start another request until one of the
     * callbacks dismisses it.
     */
    private void loginUser() {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "user_login", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                // A reply that comes after the screen was left (or turned) is dropped; the user
                // signs in again on the new screen.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                try {
                    // A response that isn't JSON, or that lacks any required key, lands in the
                    // JSONException catch, which tells the user as a failed request does.
                    JSONObject json = new JSONObject(response);
                    String signIn = json.getString("status");
                    if (signIn.equals("success")) {
                        String user_id = json.getString("user_id");
                        String user_name = json.getString("user_name");
                        String user_type = json.getString("user_type");
                        int minLocationRadius = json.getInt("minLocationRadius");
                        int minLocationCheckCount = json.getInt("minLocationCheckCount");
                        double lastLatitude = json.getDouble("lastLatitude");
                        double lastLongitude = json.getDouble("lastLongitude");
                        int locationTryTimeout = json.getInt("locationTryTimeout");

                        // Static fields are set here so code in the same process sees the server's
                        // values at once; the same values are also saved to preferences below.
                        GetLocationUsingGoogleApi.MIN_LOCATION_RADIUS = minLocationRadius;
                        GetLocationUsingGoogleApi.MIN_LOCATION_CHECK_COUNT = minLocationCheckCount;

                        String attendDate = "";
                        boolean isAttend = false;

                        // attend_date gets today's device date in dd-MM-yyyy only when the reply
                        // carries inPunch, and stays empty otherwise. isAttend is true only for
                        // the exact text true after trimming, so " true " sets it but True or 1
                        // leave it false.
                        if(json.has("inPunch")){
                            String inPunch = json.getString("inPunch");
                            if(inPunch!=null && inPunch.trim().equals("true")){
                                isAttend = true;
                            }
                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                            attendDate = df.format(c.getTime());
                        }

                        SharedPreferences pref = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("user_id", user_id);
                        editor.putString("user_name", user_name);
                        editor.putString("user_type", user_type);
                        editor.putBoolean("isAttend", isAttend);
                        editor.putString("attend_date", attendDate);
                        editor.putString("is_login", "yes");
                        editor.putInt("minLocationRadius", minLocationRadius);
                        editor.putInt("minLocationCheckCount", minLocationCheckCount);
                        editor.putInt("locationTryTimeout", locationTryTimeout);
                        // Preferences hold no double, so the coordinates are narrowed to float,
                        // which keeps about seven significant digits: 18.5204303 is stored as
                        // roughly 18.52043.
                        editor.putFloat("lastLatitude", (float)lastLatitude);
                        editor.putFloat("lastLongitude", (float)lastLongitude);
                        // commit writes synchronously, so the keys are stored before Act_Home is
                        // started.
                        editor.commit();

                        Intent intent = new Intent(getActivity(), Act_Home.class);
                        startActivity(intent);
                        // Finishing the host activity takes the login screen off the back stack,
                        // so Back from Act_Home does not return here.
                        getActivity().finish();
                    } else if (signIn.equals("invalid_user")) {
                        Toast.makeText(getActivity(), "Invalid Username or password..!!", Toast.LENGTH_SHORT).show();
                    } else if (signIn.equals("error")) {
                        Toast.makeText(getActivity(), "Invalid Username or password..!!", Toast.LENGTH_SHORT).show();
                    } else if (signIn.equals("deactive_user")) {
                        Toast.makeText(getActivity(), "Account Activation is required by Admin.!!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                if (getActivity() != null && isAdded()) {
                    Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", str_username);
                params.put("password", str_password);
                params.put("mobileInfo", mobileInfo);
                return params;
            }
        };
        // The first attempt may wait 25000 ms; the default retry count and backoff multiplier
        // apply after that.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created for each login attempt.
        Volley.newRequestQueue(getActivity()).add(request);
    }

    /**
     * Collects only those of the five permissions not yet granted and asks for them in one system
     * prompt with request code 1; when all are granted no prompt appears. Because the request is
     * made on the activity, the answer goes to the activity's permission callback.
     */
    private void allowPermissions() {
        int callPhonePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        int readStorage = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorage = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int finepermissionLocation = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        int corsslocationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> listpermissionsNeeded = new ArrayList<>();
        if (readStorage != PackageManager.PERMISSION_GRANTED) {
            listpermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writeStorage != PackageManager.PERMISSION_GRANTED) {
            listpermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (callPhonePermission != PackageManager.PERMISSION_GRANTED) {
            listpermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (finepermissionLocation != PackageManager.PERMISSION_GRANTED) {
            listpermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (corsslocationPermission != PackageManager.PERMISSION_GRANTED) {
            listpermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!listpermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listpermissionsNeeded.toArray(new String[listpermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
    }

    /**
     * Joins four tagged parts into mobileInfo, each looked up in its own try block so a failing
     * lookup leaves that part empty while the rest still build. Example: manufacturer Maker, model
     * X1, app version 2.0 on API 30 with release 11 gives MODEL_Maker X1#APK_2.0#API_30#OS_11.
     */
    public void getMobileInfo(){
        try
        {
            String manufacturer = Build.MANUFACTURER;
            String model1 = Build.MODEL;
            // The manufacturer is not repeated when the model already begins with it
            // (case-sensitive): model Maker X1 gives MODEL_Maker X1, not MODEL_Maker Maker X1.
            if (model1.startsWith(manufacturer)) {
                model="MODEL_"+model1;
            }
            else
            {
                model="MODEL_"+manufacturer+" "+model1;
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            apkVersion = "#APK_"+getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try
        {
            apiVersion = "#API_"+Build.VERSION.SDK_INT;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            // The token arrives after this method returns, and firebaseToken changes only when the
            // task succeeds; on failure it stays empty.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }
                            firebaseToken = task.getResult();
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            sdkVersion = "#OS_"+Build.VERSION.RELEASE;
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // Order is fixed: model, APK version, API level, then OS release.
            mobileInfo = model + apkVersion + apiVersion + sdkVersion;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Class_Global is called before the superclass; onPause makes the paired call the same
        // way.
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();
    }


}
