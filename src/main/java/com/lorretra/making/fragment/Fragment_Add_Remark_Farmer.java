/*
 * Lets a user add a remark about one farmer and lists the remarks already stored for that farmer.
 * On creation it reads the farmer id from the arguments, primes a location, loads the remark list
 * over Volley and fills a RecyclerView. Pressing submit locks the button and registers a broadcast
 * receiver. It then shows a waiting dialog with a timed fallback and asks the shared location
 * helper for updates. Whichever comes first, a location broadcast or the fallback, leads to
 * submit_remark_farmer, which posts the remark with coordinates and unlocks the button when it
 * ends.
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
import com.android.volley.RequestQueue;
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

public class Fragment_Add_Remark_Farmer extends Fragment
{

    /**
     * Read from the LORRETRA preferences in onCreateView; an empty string if no user id was saved,
     * and sent unchanged with each submit.
     */
    private String user_id;
    private View rootview;
    private Button btn_submit;
    private EditText et_remark,et_date;
    private FrameLayout xml_add_remark;
    /**
     * farmer_id comes only from the "farmer_id" argument and stays null without arguments.
     * str_remark is captured at click time so the request body uses the trimmed text as it was
     * when the user pressed submit.
     */
    private String farmer_id,str_remark,status;
    /**
     * One dialog field serves the list load, the location wait and the submit; each flow replaces
     * the reference, so dismiss calls act on whichever dialog was shown last.
     */
    private ProgressDialog dialog;
    LinearLayout ll_back,ll_logo,ll_menu;
    RecyclerView rv_remark;
    ArrayList<HashMap<String,Object>> MyArrList_Remark;
    Class_ConnectionDetector cd;
    Utilities utilities;
    /**
     * Set by refreshLocation and cleared by the receiver, so one location broadcast leads to at
     * most one submit per press; broadcasts arriving while it is false are ignored.
     */
    private boolean callSubmitFunction=false;
    GPSTracker gps;
    /**
     * Seconds to wait for a fix before the fallback in showDialog runs.
     */
    int locationTryTimeout;

    private Handler pdCanceller;
    private Runnable progressRunnable;
    /**
     * Guards the click handler against a second press while a location wait or submit is running;
     * it is cleared on every path that re-enables the button.
     */
    private  boolean isProcessing=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState)
    {
        rootview = inflater.inflate(R.layout.xml_add_remark, container, false);


        utilities = new Utilities(getActivity());
        cd = new Class_ConnectionDetector(getActivity());
        Class_Global.ll_appbar.setVisibility(View.VISIBLE);
        ll_logo = getActivity().findViewById(R.id.ll_logo);
        ll_menu = getActivity().findViewById(R.id.ll_menu);
        ll_menu.setVisibility(View.VISIBLE);
        ll_logo.setVisibility(View.VISIBLE);

        // Without arguments farmer_id stays null, and both the list request and the submit send
        // that value.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            farmer_id = bundle.getString("farmer_id");
        }
        // Fills the latitude and longitude fields early, from the shared helper or saved
        // preferences, so the timeout fallback has values even if no fresh fix arrives.
        getLocation();






        SharedPreferences myPrefs = getActivity().getSharedPreferences("LORRETRA", getActivity().MODE_PRIVATE);
        user_id         =   myPrefs.getString("user_id", "");
        locationTryTimeout=myPrefs.getInt("locationTryTimeout", 30);

        xml_add_remark  = rootview.findViewById(R.id.xml_add_remark);
        rv_remark = rootview.findViewById(R.id.rv_remark);
        et_remark       = rootview.findViewById(R.id.et_remark);
        et_date         = rootview.findViewById(R.id.et_date);
        MyArrList_Remark    =   new ArrayList<HashMap<String, Object>>();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat simpleDate =  new SimpleDateFormat("dd-MMM-yyyy");
        // The date is shown as day, short month name and year, for display only; it is disabled
        // and never sent, because the server request carries no date field.
        et_date.setText(simpleDate.format(c.getTime()));
        et_date.setEnabled(false);

        btn_submit      = rootview.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Returns while a location wait or submit is running, on top of the disabled
                // button, so a queued tap cannot start a second attempt.
                if(isProcessing) return;
                str_remark = et_remark.getText().toString().trim();
                // An all-space remark trims to length 0 and is rejected here before any location
                // work starts.
                if (str_remark.length() == 0)
                {
                    Toast.makeText(getActivity(), "Please Enter Remark..!", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Without a connection the press does nothing and shows no message; the button
                    // stays enabled.
                    if (cd.isConnectingToInternet())
                    {

                        refreshLocation();

                    }
                }
            }
        });
        // The list is fetched only when online at creation; otherwise the RecyclerView stays
        // without an adapter and no retry is scheduled.
        if (cd.isConnectingToInternet())
        {
            get_farmer_remark_list();
        }

        return rootview;
    }

    /**
     * Starts one submit attempt. The order matters: the receiver is registered before location
     * updates are requested so no broadcast is missed, and callSubmitFunction is set so the
     * receiver knows the next broadcast should submit.
     */
    private  void refreshLocation(){

        // Disables the button before registering the receiver and starting location updates, so no
        // second press can overlap this one. submit_remark_farmer enables it again when the attempt
        // ends without a fix, with a reply or with a network error.
        btn_submit.setEnabled(false);
        isProcessing=true;

        //////////// get location ////////////
        try {
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
                // On these versions the receiver is registered as not exported, so it only takes
                // broadcasts for this action from inside the app.
                getActivity().registerReceiver(localBroadcastReceiver, new IntentFilter("androidx.multidex.ON_LOCATION_CHANGED"),getActivity().RECEIVER_NOT_EXPORTED);
            }else{
                getActivity().registerReceiver(localBroadcastReceiver, new IntentFilter("androidx.multidex.ON_LOCATION_CHANGED"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        showDialog();

        // Resets the helper's shared static counters and turns on its count checking, so each
        // press starts its location attempts from zero rather than from a previous press.
        GetLocationUsingGoogleApi.locationCallCount=0; GetLocationUsingGoogleApi.locationRequestCount=0; GetLocationUsingGoogleApi.checkLocationForCount =true;
        Act_Home.getLocationUsingGoogleApi.mRequestLocationUpdates(); callSubmitFunction=true;
    }

    /**
     * Posts farmer_id to farmer_remark_list with a 60 second timeout and Volley's default retry
     * count, then hands the raw reply to Parse_Remark_List_farmer; a network failure only
     * dismisses the dialog and shows a toast.
     */
    private void get_farmer_remark_list()
    {
        dialog  =   new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading.. !");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "farmer_remark_list",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        dialog.dismiss();
                        try
                        {
                            // Parse errors are already handled inside the parser, so this catch
                            // covers only unexpected failures.
                            Parse_Remark_List_farmer(response);

                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("farmer_id", farmer_id);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is built for each call from the current activity.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);

    }

    private void Parse_Remark_List(String response)
    {
        try
        {
            JSONObject json_response = new JSONObject(response);
            status = json_response.getString("status");
            if (status.equals("success"))
            {
                JSONArray jsonArray_remark = json_response.getJSONArray("data");
                if (jsonArray_remark.length() > 0)
                {
                    for (int i = 0; i < jsonArray_remark.length(); i++)
                    {
                        JSONObject jsonObject = jsonArray_remark.getJSONObject(i);

                        HashMap<String, Object> MyObject_Remark = new HashMap<String, Object>();
                        MyObject_Remark.put("fld_adm_name", jsonObject.getString("fld_adm_name"));
                        MyObject_Remark.put("fld_outlet_name", jsonObject.getString("fld_outlet_name"));
                        MyObject_Remark.put("fld_date", jsonObject.getString("fld_date"));
                        MyObject_Remark.put("fld_time", jsonObject.getString("fld_time"));
                        MyObject_Remark.put("fld_remark", jsonObject.getString("fld_remark"));
                        MyArrList_Remark.add(MyObject_Remark);
                    }

                    Remark_List_Adapter mAdapter = new Remark_List_Adapter(MyArrList_Remark);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    rv_remark.setLayoutManager(mLayoutManager);
                    rv_remark.setItemAnimator(new DefaultItemAnimator());
                    rv_remark.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
                else
                {
                    Toast.makeText(getActivity(), "No records found..!", Toast.LENGTH_SHORT).show();
                }
            }
            else if (status.equals("no_records"))
            {
                Toast.makeText(getActivity(), "No record found..!", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            Toast.makeText(getActivity(), "No internet connection..!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Expects a JSON object with a "status" string. On "success" with a non-empty "data" array
     * each element becomes a map of five string fields appended to MyArrList_Remark, and a fresh
     * adapter is attached. Any missing key or bad JSON falls to the catch, which shows the
     * connection toast, not a parse error.
     */
    private void Parse_Remark_List_farmer(String response)
    {
        try
        {
            JSONObject json_response = new JSONObject(response);
            status = json_response.getString("status");
            if (status.equals("success"))
            {
                JSONArray jsonArray_remark = json_response.getJSONArray("data");
                if (jsonArray_remark.length() > 0)
                {
                    // Rows are appended, not replacing earlier ones; the list is new on each
                    // onCreateView, so one load fills it once.
                    for (int i = 0; i < jsonArray_remark.length(); i++)
                    {
                        JSONObject jsonObject = jsonArray_remark.getJSONObject(i);

                        HashMap<String, Object> MyObject_Remark = new HashMap<String, Object>();
                        MyObject_Remark.put("fld_adm_name", jsonObject.getString("fld_adm_name"));
                        MyObject_Remark.put("fld_farmer_name", jsonObject.getString("fld_farmer_name"));
                        MyObject_Remark.put("fld_date", jsonObject.getString("fld_date"));
                        MyObject_Remark.put("fld_time", jsonObject.getString("fld_time"));
                        MyObject_Remark.put("fld_remark", jsonObject.getString("fld_remark"));
                        MyArrList_Remark.add(MyObject_Remark);
                    }

                    Remark_List_Adapter mAdapter = new Remark_List_Adapter(MyArrList_Remark);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    rv_remark.setLayoutManager(mLayoutManager);
                    rv_remark.setItemAnimator(new DefaultItemAnimator());
                    rv_remark.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
                else
                {
                    // A success reply with an empty array and a "no_records" status both end in a
                    // toast; any other status shows nothing.
                    Toast.makeText(getActivity(), "No records found..!", Toast.LENGTH_SHORT).show();
                }
            }
            else if (status.equals("no_records"))
            {
                Toast.makeText(getActivity(), "No record found..!", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            Toast.makeText(getActivity(), "No internet connection..!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reads the map list it is given by reference, so rows added to that list later appear after a
     * notify call. Only the name, date, time and remark keys are shown; the farmer name stored by
     * the parser is not displayed.
     */
    class Remark_List_Adapter extends RecyclerView.Adapter<Remark_List_Adapter.MyViewHolder>
    {
        ArrayList<HashMap<String, Object>> MyArrList_Remark;

        public Remark_List_Adapter(ArrayList<HashMap<String, Object>> MyArrList_Remark)
        {
            this.MyArrList_Remark = MyArrList_Remark;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_remark, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position)
        {
            final String emp_name = MyArrList_Remark.get(position).get("fld_adm_name").toString();
            final String fld_date = MyArrList_Remark.get(position).get("fld_date").toString();
            final String remark = MyArrList_Remark.get(position).get("fld_remark").toString();
            final String fld_time = MyArrList_Remark.get(position).get("fld_time").toString();

            // "-" is kept for the all-zero date and whenever the date string has fewer than three
            // dash-separated parts, because the index error is swallowed below.
            String date="-";

            if(!fld_date.equals("0000-00-00")){
                try {
                    String[] parts_first = fld_date.split("-");
                    // Reverses the three parts, so a value shaped YYYY-MM-DD is shown as
                    // DD-MM-YYYY; any time portion attached to the last part would move to the
                    // front unchanged.
                    date = parts_first[2] + "-" + parts_first[1] + "-" + parts_first[0];
                } catch (Exception e) {
                }
            }


            holder.tv_emp_name.setText(emp_name);
            // Date and time are shown on two lines in one view.
            holder.tv_date.setText(date+"\n"+fld_time);
            holder.tv_remark.setText(remark);

        }

        @Override
        public int getItemCount()
        {
            // A null list counts as no rows rather than throwing.
            return MyArrList_Remark != null ? MyArrList_Remark.size() : 0;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Each position gets its own view type, so RecyclerView never reuses a holder made for
            // one row at another position; every row inflates its own layout.
            return position;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder
        {
            TextView tv_date,tv_emp_name,tv_remark;

            public MyViewHolder(View view)
            {
                super(view);
                tv_date = view.findViewById(R.id.tv_date);
                tv_emp_name = view.findViewById(R.id.tv_emp_name);
                tv_remark = view.findViewById(R.id.tv_remark);

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver may already be unregistered after a reply, or never registered if no submit
        // happened; unregisterReceiver swallows the resulting exception.
        unregisterReceiver();
    }
    public void unregisterReceiver(){
        try {
            getActivity().unregisterReceiver(localBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the coordinates from the location broadcast. Both must be non-zero to post; a zero
     * in either, as the broadcast's default for a missing extra gives, skips the request and shows
     * the location alert. Every branch re-enables the button and clears isProcessing, except an
     * exception thrown before the request is queued.
     */
    private  void submit_remark_farmer(final double lat, final double longitude)
    {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading..!");
        dialog.setCancelable(false);
        dialog.show();
        if(lat!=0.0 && longitude!=0.0){
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "add_remark_farmer",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            dialog.dismiss();
                            // The receiver is unregistered once a reply arrives, so later location
                            // broadcasts cannot trigger a second submit for this press.
                            unregisterReceiver();
                            btn_submit.setEnabled(true); isProcessing=false;

                            try
                            {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                if (status.equals("success"))
                                {
                                    // Local data is cleared only after the server reports success;
                                    // on an error status or a network failure it is kept.
                                    utilities.truncateDatabase();

                                    SharedPreferences myPrefs = getActivity().getSharedPreferences("LORRETRA", getActivity().MODE_PRIVATE);
                                    SharedPreferences.Editor editor = myPrefs.edit();
                                    // Stored as floats, which keep about seven significant digits,
                                    // so a latitude like 12.9715987 is saved as about 12.971599;
                                    // the next submit measures its distance from that rounded
                                    // point.
                                    editor.putFloat("lastLatitude", (float) lat);
                                    editor.putFloat("lastLongitude", (float) longitude);
                                    editor.commit();

                                    Toast.makeText(getActivity(), "Record Submitted Successfully.!", Toast.LENGTH_SHORT).show();
                                    // Leaves the screen only on success; on an error status the
                                    // user stays with the typed remark and can press again.
                                    getActivity().getSupportFragmentManager().popBackStack();

                                    try {
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        // getCurrentFocus can be null after the pop, and the empty
                                        // catch lets that end quietly.
                                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                                    } catch (Exception e) {
                                    }
                                }
                                else if (status.equals("error"))
                                {
                                    Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                                }
                            }

                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    dialog.dismiss();
                    unregisterReceiver();
                    btn_submit.setEnabled(true); isProcessing=false;
                    Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                }
            })
            {
                // Runs when Volley builds the body, so preferences and location values are read at
                // send time, not when submit was pressed.
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<String, String>();
                    Location locationLast = new Location("");
                    Location locationCurrent = new Location("");

                    locationCurrent.setLatitude(lat);
                    locationCurrent.setLongitude(longitude);

                    SharedPreferences myPrefs = getActivity().getSharedPreferences("LORRETRA", getActivity().MODE_PRIVATE);
                    locationLast.setLatitude(myPrefs.getFloat("lastLatitude", 0));
                    locationLast.setLongitude(myPrefs.getFloat("lastLongitude", 0));

                    // Distance in metres from the last successful submit point. With no saved
                    // point the stored latitude reads as 0, the check below skips it and 0.0 is
                    // sent; a saved point with latitude 0 is also treated as none.
                    double differenceByAndroid=0.0;
                    if(locationLast.getLatitude()!=0){
                        differenceByAndroid = locationLast.distanceTo(locationCurrent);
                    }

                    params.put("locationHistoryString", utilities.getLocationRouteHistory());
                    params.put("differenceByAndroid", String.valueOf(differenceByAndroid));

                    params.put("user_id", user_id);
                    params.put("farmer_id", farmer_id);
                    params.put("remark", str_remark);
                    params.put("latitude", String.valueOf(lat));
                    params.put("longitude", String.valueOf(longitude));
                    // The helper's separate network and GPS readings are sent alongside the chosen
                    // coordinates, which may differ from both.
                    params.put("networkLatitude", String.valueOf(Act_Home.gpsTracker.getNetworkLatitude()));
                    params.put("networkLongitude", String.valueOf(Act_Home.gpsTracker.getNetworkLongitude()));
                    params.put("gpsLatitude", String.valueOf(Act_Home.gpsTracker.getGPSLatitude()));
                    params.put("gpsLongitude", String.valueOf(Act_Home.gpsTracker.getGPSLongitude()));
                    params.put("geoAddress", Class_Global.getGeoAddress(getActivity(),lat,longitude));

                    return params;
                }
            };

            // Same 60 second timeout and default retries as the list load; a retry can send the
            // same remark again if the first attempt reached the server.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);

        }
        else{
            // No fix: the waiting dialog is replaced by a blocking alert, but the receiver stays
            // registered until a reply or onDestroy.
            dialog.dismiss();
            btn_submit.setEnabled(true); isProcessing=false;
            new AlertDialog.Builder(getActivity())
                    .setTitle("Unable to get Current Location.!")
                    .setMessage("Please check your GPS connection, Internet connection or Location Permissions. \nAllow all permissions then restart application and Try Again..!")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                        }
                    }).show();
        }
    }

    // get current location......  .........
    double latitude, longitude;
    /**
     * Fills the latitude and longitude fields in up to three tries. It reads the shared helper,
     * and if the helper is missing, cannot locate or has no location, it builds a new one. It
     * reads the helper again, then falls back to the "currentLatitude" and "currentLongitude"
     * preference strings, where a missing value gives "0" and a blank one gives 0.
     */
    public void getLocation()
    {
        // When this check fails the fields keep their values from an earlier call; they are not
        // reset to 0 first.
        if (Act_Home.getLocationUsingGoogleApi != null &&
                Act_Home.getLocationUsingGoogleApi.canGetLocation() &&
                Act_Home.getLocationUsingGoogleApi.getLocation() != null) {
            latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
            longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
        } else {
            // Replaces the helper shared through Act_Home, so every screen using it sees the new
            // instance.
            Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(),getActivity());
        }

        if (latitude == 0 || longitude == 0) {
            if (Act_Home.getLocationUsingGoogleApi != null &&
                    Act_Home.getLocationUsingGoogleApi.canGetLocation() &&
                    Act_Home.getLocationUsingGoogleApi.getLocation() != null) {
                latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
                longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
            } else {
                Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(),getActivity());
            }
        }

        // A zero in either coordinate triggers the fallback for both, so a fix with latitude 0 is
        // replaced by the saved pair.
        if (latitude == 0 || longitude == 0) {
            SharedPreferences myPrefs = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
            String SavedLatitude = myPrefs.getString("currentLatitude", "0");
            String SavedLongitude = myPrefs.getString("currentLongitude", "0");
            latitude = SavedLatitude.trim().length() > 0 ? Double.parseDouble(SavedLatitude) : 0;
            longitude = SavedLongitude.trim().length() > 0 ? Double.parseDouble(SavedLongitude) : 0;
        }
    }

    /**
     * Shows the non-cancelable wait dialog and schedules a fallback. If the dialog is still
     * showing when the delay ends, no broadcast has dismissed it. It then dismisses it, refreshes
     * the fields through getLocation and passes them to utilities.broadcastLocation.
     */
    private void showDialog() {
        // The context is captured now because the runnable may run after the fragment has been
        // detached.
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
                    // The showing check makes the fallback do nothing once the receiver has
                    // handled a real fix and dismissed the dialog.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        getLocation();
                        utilities.broadcastLocation(mContext, latitude, longitude);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
        pdCanceller = new Handler();
        // The delay is locationTryTimeout seconds. With the default of 30 from preferences the
        // fallback runs after 30 s.
        pdCanceller.postDelayed(progressRunnable, (locationTryTimeout*1000));
    }

    @Override
    public void onResume()
    {
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {

        Class_Global.getOnPouseBackground();
        super.onPause();
    }
    /**
     * Cancels the pending fallback first so it cannot fire after this broadcast. Only when a
     * submit is pending does it close the wait dialog and pass the "latitude" and "longitude"
     * extras, each 0 when absent, to submit_remark_farmer. The flag is then cleared on both
     * branches, so later broadcasts for the same press are ignored.
     */
    BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                if (progressRunnable!=null && pdCanceller!=null){
                    pdCanceller.removeCallbacks(progressRunnable);
                }

                if (callSubmitFunction) {

                    if (dialog!=null && dialog.isShowing()){dialog.dismiss();}

                    double latitude     = intent.getDoubleExtra("latitude", 0);
                    double longitude    = intent.getDoubleExtra("longitude", 0);
                    submit_remark_farmer(latitude,longitude); callSubmitFunction= false;
                }else{
                    callSubmitFunction= false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
