/*
 * Shows the remarks already recorded for one outlet and lets the user add a new one, tagged with
 * the device's current location. On creation the screen reads outlet_id and reference coordinates
 * from its arguments, and user_id and the location timeout from the "LORRETRA" preferences, then
 * posts to remark_list to fill the RecyclerView. A submit tap checks the text, registers
 * localBroadcastReceiver, shows a waiting dialog and asks the shared GetLocationUsingGoogleApi in
 * Act_Home for updates. Either a location broadcast or the timed fallback in showDialog then
 * reaches the receiver, which calls submit_remark to post the remark, coordinates, distance and
 * route history. The fields dialog, callSubmitFunction, isProcessing and str_remark carry state
 * across these asynchronous steps.
 */
package com.lorretra.making.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.lorretra.utils.GPSTracker;
import com.lorretra.utils.GetLocationUsingGoogleApi;
import com.lorretra.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state that connects the button tap, the broadcast receiver, the fallback timer and the
 * Volley callbacks, which all run on the main thread at different times.
 */
public class Fragment_Add_Remark extends Fragment {
    private View rootview;
    /**
     * str_remark is captured at tap time and read later, in submit_remark's getParams, so edits
     * made while the location is pending are not sent.
     */
    private String user_id, status,outlet_id,str_remark;
    private EditText et_remark,et_date;
    private Button btn_submit;
    private FrameLayout xml_add_remark;
    RecyclerView rv_remark;
    /**
     * The same list instance is handed to Remark_List_Adapter, so rows added here are what the
     * adapter shows.
     */
    ArrayList<HashMap<String, Object>> MyArrList_Remark;
    LinearLayout ll_back, ll_logo, ll_menu;
    Class_ConnectionDetector cd;

    /**
     * One field is reused for three dialogs: list loading, location waiting and submit progress;
     * each new one replaces the reference, so the receiver and the fallback only see the latest.
     */
    private ProgressDialog dialog;
    /**
     * True only between a location request and the first broadcast that follows; it keeps a single
     * tap from producing more than one submit.
     */
    private boolean callSubmitFunction = false;
    /**
     * Blocks repeat taps while a submit is in flight; it is cleared again only by failure paths in
     * submit_remark.
     */
    private boolean isProcessing = false;
    private Handler pdCanceller;
    private Runnable progressRunnable;
    /**
     * Last coordinates read by getLocation; they stay 0.0 until a location is available and are
     * what the fallback broadcasts.
     */
    double latitude,longitude;
    /**
     * Seconds to wait for a fresh fix before the fallback in showDialog runs.
     */
    int locationTryTimeout;
    GPSTracker gps;
    Utilities utilities;
    /**
     * Reference point from the fragment arguments, compared against the current position in
     * onResume.
     */
    Double OldLatittude,OldLongittude;
    /**
     * Builds the view, loads identity and location settings, fills the date field, wires the
     * submit button and, when online, starts loading the remark list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_add_remark, container, false);
        utilities = new Utilities(getActivity());
        cd = new Class_ConnectionDetector(getActivity());
        Class_Global.ll_appbar.setVisibility(View.VISIBLE);
        ll_logo = getActivity().findViewById(R.id.ll_logo);
        ll_menu = getActivity().findViewById(R.id.ll_menu);
        ll_menu.setVisibility(View.VISIBLE);
        ll_logo.setVisibility(View.VISIBLE);
        Bundle bundle = getArguments();
        if (bundle != null) {
            outlet_id = bundle.getString("outlet_id");
            // getDouble returns 0.0 when the key is missing, so a bundle without coordinates still
            // yields a value.
            OldLatittude = bundle.getDouble("latitude",0.0);
            OldLongittude = bundle.getDouble("longitude",0.0);
        }
        // Primes latitude and longitude, or creates a new shared location helper, before anything
        // reads them.
        getLocation();
        SharedPreferences prefs = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
        user_id = prefs.getString("user_id", "");
        // Defaults to 30 seconds; showDialog multiplies by 1000, so 30 becomes a 30000 ms delay.
        locationTryTimeout = prefs.getInt("locationTryTimeout", 30);
        xml_add_remark = rootview.findViewById(R.id.xml_add_remark);
        rv_remark = rootview.findViewById(R.id.rv_remark);
        et_remark = rootview.findViewById(R.id.et_remark);
        et_date = rootview.findViewById(R.id.et_date);
        MyArrList_Remark = new ArrayList<>();

        //Set Date to EditText
        java.util.Calendar c = java.util.Calendar.getInstance();
        // The pattern gives day, abbreviated month name and four-digit year in the device's
        // default locale.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(c.getTime());
        et_date.setText(formattedDate);
        // Display only: the date is never sent, since submit_remark does not read et_date.
        et_date.setEnabled(false);
        btn_submit = rootview.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {

                          // Ignores taps while a submit is already running, on top of the button
                          // being disabled.
                          if (isProcessing) {
                              return;
                          }
                          str_remark = et_remark.getText().toString().trim();
                          // The text is trimmed first, so a remark made only of spaces counts as
                          // empty and shows the toast.
                          if (str_remark.length() < 1) {
                              Toast.makeText(getActivity(), "Please Enter Remark..!", Toast.LENGTH_LONG).show();
                          } else {
                              // Without a connection the tap does nothing further: no dialog
                              // appears and the button stays enabled.
                              if (cd.isConnectingToInternet())
                                  refreshLocation();
                          }
                      }
                  }
        );

        // The list request is sent only when a connection is detected; otherwise the list stays
        // empty with no message.
        if (cd.isConnectingToInternet())
            get_remark_list();
        return rootview;
    }

    /**
     * Disables the button and sets isProcessing before any location work starts, so repeat taps
     * cannot register the receiver twice or start a second submit. A submit that fails resets
     * both, so the user can try again.
     */
    private void refreshLocation() {
        btn_submit.setEnabled(false);
        isProcessing = true;

        // Registration errors are printed and ignored, so the dialog and location request still go
        // ahead.
        try {
            // On Android O and later the flags overload is used with RECEIVER_NOT_EXPORTED, so
            // only broadcasts from this app reach the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().registerReceiver(localBroadcastReceiver, new IntentFilter("androidx.multidex.ON_LOCATION_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(localBroadcastReceiver, new IntentFilter("androidx.multidex.ON_LOCATION_CHANGED"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDialog();
        // Resets the static counters and flag on GetLocationUsingGoogleApi so the update request
        // below starts a fresh cycle.
        GetLocationUsingGoogleApi.locationCallCount = 0;
        GetLocationUsingGoogleApi.locationRequestCount = 0;
        GetLocationUsingGoogleApi.checkLocationForCount = true;
        Act_Home.getLocationUsingGoogleApi.mRequestLocationUpdates();
        // Set last, after the request is sent; the receiver submits only while this is true.
        callSubmitFunction = true;
    }

    /**
     * Shows a non-cancelable dialog and posts outlet_id to Base_Url + "remark_list"; both the
     * success and the error callbacks dismiss it.
     */
    private void get_remark_list() {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading.. !");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST,
                Class_Global.Base_Url + "remark_list",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        try {
                            Parse_Remark_List(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("outlet_id", outlet_id);
                return params;
            }
        };
        // A 60000 ms timeout, one retry and a backoff multiplier of 1 give the retry the same 60
        // s, so a dead server can hold the dialog for about 120 s.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1f));
        // A new request queue is created for every call.
        Volley.newRequestQueue(getActivity()).add(request);
    }

    /**
     * Expects a JSON object with "status" and, on success, a "data" array whose items each carry
     * the five fld_ string fields copied below.
     */
    private void Parse_Remark_List(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            status = jObj.getString("status");
            if (status.equals("success")) {
                JSONArray jsonArray = jObj.getJSONArray("data");
                // A success status with an empty array still shows a "no records" toast.
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        HashMap<String, Object> hm = new HashMap<>();
                        hm.put("fld_adm_name", object.getString("fld_adm_name"));
                        // Stored but never displayed; the adapter reads only the other four keys.
                        hm.put("fld_outlet_name", object.getString("fld_outlet_name"));
                        hm.put("fld_date", object.getString("fld_date"));
                        hm.put("fld_time", object.getString("fld_time"));
                        hm.put("fld_remark", object.getString("fld_remark"));
                        MyArrList_Remark.add(hm);
                    }
                    // The adapter is created and attached only after every item has parsed.
                    Remark_List_Adapter adapter = new Remark_List_Adapter(MyArrList_Remark);
                    LinearLayoutManager lnr = new LinearLayoutManager(getActivity());
                    rv_remark.setLayoutManager(lnr);
                    rv_remark.setItemAnimator(new DefaultItemAnimator());
                    rv_remark.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), "No records found..!", Toast.LENGTH_SHORT).show();
                }
            } else if (status.equals("no_records")) {
                Toast.makeText(getActivity(), "No record found..!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "No internet connection..!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unregisters the location receiver when the fragment is destroyed, whether or not a submit
     * ever registered it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * getActivity().unregisterReceiver throws if the receiver is not registered; catching it lets
     * this run after a submit response has already unregistered, and again from onDestroy.
     */
    public void unregisterReceiver() {
        try {
            getActivity().unregisterReceiver(localBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each remark map to a row of list_item_remark showing the name, date plus time, and
     * remark text.
     */
    class Remark_List_Adapter extends RecyclerView.Adapter<Remark_List_Adapter.MyViewHolder> {
        ArrayList<HashMap<String, Object>> MyArrList_Remark;

        public Remark_List_Adapter(ArrayList<HashMap<String, Object>> MyArrList_Remark) {
            this.MyArrList_Remark = MyArrList_Remark;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_remark, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            String fld_adm_name = MyArrList_Remark.get(position).get("fld_adm_name").toString();
            String fld_date = MyArrList_Remark.get(position).get("fld_date").toString();
            String fld_time = MyArrList_Remark.get(position).get("fld_time").toString();
            String fld_remark = MyArrList_Remark.get(position).get("fld_remark").toString();

            //Date Formatting
            String str_remark_date = "-";
            // "0000-00-00" is shown as "-"; otherwise the date is split on '-' and its three parts
            // are rejoined in reverse order, so a-b-c becomes c-b-a.
            if (!fld_date.equals("0000-00-00")) {
                try {
                    String[] separated_remark = fld_date.split("-");
                    // A value with fewer than three parts throws ArrayIndexOutOfBoundsException,
                    // which is caught, leaving "-".
                    str_remark_date = separated_remark[2] + "-" + separated_remark[1] + "-" + separated_remark[0];
                } catch (Exception e) {
                }
            }
            holder.tv_emp_name.setText(fld_adm_name);
            // Date and time go in one TextView on two lines.
            holder.tv_date.setText(str_remark_date + "\n" + fld_time);
            holder.tv_remark.setText(fld_remark);
        }

        @Override
        public int getItemCount() {
            if (MyArrList_Remark != null) {
                return MyArrList_Remark.size();
            }
            return 0;
        }

        /**
         * Returning the position gives each row its own view type, so RecyclerView never reuses a
         * row's view at another position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_date, tv_emp_name, tv_remark;

            public MyViewHolder(View view) {
                super(view);
                tv_date = view.findViewById(R.id.tv_date);
                tv_emp_name = view.findViewById(R.id.tv_emp_name);
                tv_remark = view.findViewById(R.id.tv_remark);
            }
        }
    }
    /**
     * Receives location broadcasts while registered; it cancels the pending fallback first, so a
     * real fix stops the timeout from broadcasting stale coordinates later.
     */
    BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (progressRunnable != null && pdCanceller != null) {
                    pdCanceller.removeCallbacks(progressRunnable);
                }
                if (callSubmitFunction) {
                    // Closes the "Getting your current location" dialog before submit_remark opens
                    // its own.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Missing extras default to 0, which submit_remark treats as no location and
                    // answers with the alert.
                    double latCurrent = intent.getDoubleExtra("latitude",0);
                    double longCurrent = intent.getDoubleExtra("longitude",0);
                    submit_remark(latCurrent, longCurrent);
                    // Cleared after the call, so further broadcasts before unregistering do not
                    // submit again.
                    callSubmitFunction = false;
                } else {
                    callSubmitFunction = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Posts the remark only when both coordinates are nonzero; otherwise it re-enables the button
     * and shows an alert. Volley delivers both callbacks on the main thread.
     */
    private void submit_remark(final double lat, final double longitd) {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading..!");
        dialog.setCancelable(false);
        dialog.show();

        // Both values must be nonzero; a latitude of 0 with any longitude also takes the alert
        // path.
        if (lat != 0 && longitd != 0) {
            StringRequest request = new StringRequest(Request.Method.POST,
                    Class_Global.Base_Url + "add_remark",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dialog.dismiss();
                            // Unregistered on any server response, so later location broadcasts no
                            // longer reach this fragment.
                            unregisterReceiver();
                            JSONObject jObj;
                            try {
                                jObj = new JSONObject(response);
                                String status = jObj.getString("status");
                                if (status.equals("success")) {
                                    // Called only after the server accepts a submit that carried
                                    // utilities.getLocationRouteHistory().
                                    utilities.truncateDatabase();

                                    SharedPreferences preferences = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = preferences.edit();
                                    // Stored as floats; they become the start point for the next
                                    // submit's distance in getParams.
                                    edit.putFloat("lastLatitude", (float) lat);
                                    edit.putFloat("lastLongitude", (float) longitd);
                                    edit.commit();

                                    Toast.makeText(getActivity(), "Record Submitted Successfully.!", Toast.LENGTH_SHORT).show();
                                    // On success the fragment leaves the back stack, and
                                    // isProcessing stays true for this instance.
                                    getActivity().getSupportFragmentManager().popBackStack();
                                    //hide keyboard
                                    try {
                                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        // getCurrentFocus can return null, in which case the
                                        // exception is swallowed and the keyboard is left alone.
                                        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                                    } catch (Exception e) {
                                    }
                                } else if (status.equals("error")) {
                                    Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_LONG).show();
                                    btn_submit.setEnabled(true);
                                    isProcessing = false;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_LONG).show();
                                btn_submit.setEnabled(true);
                                isProcessing = false;
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    unregisterReceiver();
                    Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_LONG).show();
                    btn_submit.setEnabled(true);
                    isProcessing = false;
                }
            }) {
                // Built when Volley sends the request, so it reads the last saved coordinates from
                // before this submit's success handler overwrites them.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    Location startPoint = new Location("");
                    Location newPoint = new Location("");
                    newPoint.setLatitude(lat);
                    newPoint.setLongitude(longitd);

                    SharedPreferences preferences = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
                    startPoint.setLatitude(preferences.getFloat("lastLatitude", 0));
                    startPoint.setLongitude(preferences.getFloat("lastLongitude", 0));

                    // Stays 0 when no previous submit saved a latitude; otherwise distanceTo gives
                    // metres, so points 100 m apart send "100.0".
                    double distanceByAndroid = 0;
                    if (startPoint.getLatitude() != 0){
                        distanceByAndroid = startPoint.distanceTo(newPoint);
                    }
                    params.put("locationHistoryString", utilities.getLocationRouteHistory());
                    params.put("differenceByAndroid", String.valueOf(distanceByAndroid));
                    params.put("user_id", user_id);
                    params.put("outlet_id", outlet_id);
                    params.put("remark", str_remark);
                    params.put("latitude", String.valueOf(lat));
                    params.put("longitude", String.valueOf(longitd));
                    // The separate network and GPS readings come from Act_Home.gpsTracker, not
                    // from the broadcast values.
                    params.put("networkLatitude", String.valueOf(Act_Home.gpsTracker.getNetworkLatitude()));
                    params.put("networkLongitude", String.valueOf(Act_Home.gpsTracker.getNetworkLongitude()));
                    params.put("gpsLatitude", String.valueOf(Act_Home.gpsTracker.getGPSLatitude()));
                    params.put("gpsLongitude", String.valueOf(Act_Home.gpsTracker.getGPSLongitude()));
                    params.put("geoAddress", Class_Global.getGeoAddress(getActivity(), lat, longitd));

                    return params;
                }
            };
            // Same 60 s timeout and single retry as the list request.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1f));
            Volley.newRequestQueue(getActivity()).add(request);
        } else {
            dialog.dismiss();
            btn_submit.setEnabled(true);
            isProcessing = false;
            // The OK handler is empty; pressing it only closes the alert, and the user can tap
            // submit again.
            new AlertDialog.Builder(getActivity())
                    .setTitle("Unable to get Current Location.!")
                    .setMessage("Please check your GPS connection, Internet connection or Location Permissions. \nAllow all permissions then restart application and Try Again..!")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }).show();
        }
    }
    /**
     * Reads coordinates from the shared helper when it can supply a location; otherwise it
     * replaces Act_Home.getLocationUsingGoogleApi with a new instance.
     */
    public void getLocation() {
        if (Act_Home.getLocationUsingGoogleApi != null && Act_Home.getLocationUsingGoogleApi.canGetLocation() && Act_Home.getLocationUsingGoogleApi.getLocation()!=null) {
            latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
            longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
        } else {
            Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
        }
        // If a coordinate is still 0, one more attempt is made, which can succeed when the new
        // instance has a location at once.
        if (latitude == 0 || longitude == 0) {
            if (Act_Home.getLocationUsingGoogleApi != null && Act_Home.getLocationUsingGoogleApi.canGetLocation() && Act_Home.getLocationUsingGoogleApi.getLocation()!=null) {
                latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
                longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
            } else {
                Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
            }
        }
    }


    /**
     * Shows the non-cancelable waiting dialog and schedules the fallback that broadcasts the last
     * known location.
     */
    private void showDialog() {
        // Captured now, so the runnable still has a context for broadcastLocation when it fires.
        final Context mContext = getActivity();
        dialog = new ProgressDialog(mContext);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Getting your current location..!");
        dialog.setCancelable(false);
        dialog.show();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // A showing dialog means no broadcast has arrived yet, because onReceive
                    // dismisses it and removes this callback.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        getLocation();
                        utilities.broadcastLocation(mContext, latitude, longitude);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Created on the main thread, so the runnable runs there too.
        pdCanceller = new Handler();
        // Waits locationTryTimeout seconds, 30 by default, before the fallback runs. If the dialog
        // is still showing then, the last known location is broadcast so the receiver still fires
        // with some coordinates.
        pdCanceller.postDelayed(progressRunnable, (1000 * locationTryTimeout));
    }

    /**
     * Refreshes the position and, when it is more than 300 m from the coordinates passed in,
     * starts Act_Home, for example at 350 m from the outlet.
     */
    @Override
    public void onResume() {
        getLocation();
        Location startPoint=new Location("locationA");
        startPoint.setLatitude(OldLatittude);
        startPoint.setLongitude(OldLongittude);
        Location endPoint=new Location("locationA");
        endPoint.setLatitude(latitude);
        endPoint.setLongitude(longitude);
        // distanceTo returns metres as a float.
        double distance=startPoint.distanceTo(endPoint);
       if(distance > 300) {
           Intent intent=new Intent(getActivity(), Act_Home.class);
           getActivity().startActivity(intent);
       }
       Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }
    @Override
    public void onPause() {
        // Paired with the getOnResumeBackground call in onResume.
        Class_Global.getOnPouseBackground();
        super.onPause();
    }
}
