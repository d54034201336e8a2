/*
 * Lists nearby outlets for the signed-in user in a paged, searchable RecyclerView and gates the
 * outlet actions on whether the user is punched in. onCreateView reads the user id, attendance
 * flag and location timeout from shared preferences and takes a location fix. init then wires the
 * search box, scroll paging and refresh button, which all call get_outlet_details to fetch 25-row
 * pages into the shared outletList that the adapter renders. When the user is not punched in, an
 * action offers an IN punch: refreshLocation registers localBroadcastReceiver and starts location
 * updates, and the received location is posted by add_in_out_details, which flips isAttend in
 * preferences. startLimit is shared state: zero means a fresh first page that clears the list and
 * shows dialogs, and any other value appends rows without dialogs.
 */
package com.lorretra.making.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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
import com.lorretra.model.BaseRetroResponse;
import com.lorretra.model.OutletDetails;
import com.lorretra.utils.Class_ConnectionDetector;
import com.lorretra.utils.GPSTracker;
import com.lorretra.utils.GetLocationUsingGoogleApi;
import com.lorretra.utils.MyRetrofit;
import com.lorretra.utils.My_AutoCompleteTextView;
import com.lorretra.utils.Utilities;
import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class Fragment_Pin_Location extends Fragment {
    /**
     * Root view inflated in onCreateView; init looks up the list, search box, refresh icon and pin
     * button inside it.
     */
    View myview;
    TextView tv_pin_location;
    Class_ConnectionDetector cd;
    ProgressDialog dialog;
    /**
     * Current fix filled by getLocation. A zero in either value counts as no fix: it blocks
     * first-page loads and opening the remark screen.
     */
    double latitude, longitude;
    /**
     * Read once in onCreateView; user_id is sent with both the outlet request and the punch
     * request.
     */
    String user_id, user_name, is_login;
    SharedPreferences prefs;
    RecyclerView rv_pin_location;
    My_AutoCompleteTextView atv_dealer_name;
    LinearLayout ll_menu, ll_logo, ll_back;
    ArrayList<HashMap<String, Object>> arrayListPinLocation = null;
    ArrayList<HashMap<String, Object>> arrayListPinLocationFiltered = new ArrayList<>();
    Utilities utilities;
    ImageView imgRefresh;
    FrameLayout xml_pin_location;
    /**
     * True while the user is punched in. Loaded from preferences, flipped only after a successful
     * punch response, and used to choose between the OUT status "2" and the IN status "1" and to
     * gate the edit, remark and pin actions.
     */
    boolean isAttend;
    /**
     * Request code handed to enableGps when GPS is off.
     */
    public static final int REQUEST_ID = 222;
    /**
     * Set to true only when the user confirms IN in a dialog. The receiver posts a punch only
     * while it is true and resets it on every broadcast it handles.
     */
    boolean callAddInOutFunction = false;
    /**
     * The timeout task and its handler are created by showDialog; the receiver removes the task so
     * the fallback does not also run after a real fix arrives.
     */
    private Runnable progressRunnable;
    private Handler pdCanceller;
    /**
     * Read once in onCreateView; showDialog multiplies it by 1000 to get the handler delay.
     */
    int locationTryTimeout;
    boolean goForOutPin = false;

    /**
     * The one list behind the adapter. A page 0 response clears it and later pages append, so the
     * paging check compares its size against startLimit.
     */
    private List<OutletDetails> outletList;
    private Outlet_Details_Adapter mAdapter;
    /**
     * Row offset of the page being requested, in steps of 25. Search, clearing the search box,
     * refresh and the edit action all set it back to 0.
     */
    private long startLimit = 0;
    boolean isAutoCompleteTextSearched = false;


    /**
     * Fills the user fields from preferences and takes a fix before init, because init may request
     * the first page at once, and that request needs the coordinates and user_id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myview = inflater.inflate(R.layout.xml_pin_location, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        outletList = new ArrayList<OutletDetails>();
        prefs = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
        user_id = prefs.getString("user_id", "");
        user_name = prefs.getString("user_name", "");
        is_login = prefs.getString("is_login", "");
        isAttend = prefs.getBoolean("isAttend", false);
        locationTryTimeout = prefs.getInt("locationTryTimeout", 30);
        // Runs before init so latitude and longitude are already set when init asks for page 0.
        getLocation();
        init();
        return myview;
    }

    /**
     * Shows the shared app bar, binds the views, loads page 0 when online and installs the search,
     * paging, refresh and pin listeners. The Retrofit callback runs later on the main thread, so
     * mAdapter, which is assigned further down, is set by the time any response is handled.
     */
    private void init() {
        Class_Global.ll_appbar.setVisibility(View.VISIBLE);
        ll_logo = getActivity().findViewById(R.id.ll_logo);
        ll_menu = getActivity().findViewById(R.id.ll_menu);
        ll_menu.setVisibility(View.VISIBLE);
        ll_logo.setVisibility(View.VISIBLE);
        imgRefresh = myview.findViewById(R.id.imgRefresh);
        arrayListPinLocation = new ArrayList<>();
        rv_pin_location = myview.findViewById(R.id.rv_pin_location);
        xml_pin_location = myview.findViewById(R.id.xml_pin_location);
        atv_dealer_name = myview.findViewById(R.id.atv_dealer_name);
        utilities = new Utilities(getActivity());

        // With no connection only a toast appears; the list stays empty until the user refreshes
        // or types.
        if (cd.isConnectingToInternet()) {
            getLocation();
            startLimit = 0;
            get_outlet_details("");
        }
        else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

        // ATV Search
        {
            rv_pin_location.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            rv_pin_location.setLayoutManager(mLayoutManager);
            rv_pin_location.setItemAnimator(new DefaultItemAnimator());
            // The adapter receives outletList itself. The additions and clears in
            // get_outlet_details become visible through notifyDataSetChanged alone.
            mAdapter = new Outlet_Details_Adapter(outletList);
            rv_pin_location.setAdapter(mAdapter);
            atv_dealer_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Debounce window. Each keystroke cancels the pending Timer and schedules a new
                // one, so typing "abc" within 50 ms leads to a single search, for "abc".
                private final long DELAY = 50; // milliseconds
                private Timer timer = new Timer();

                @Override
                public void afterTextChanged(final Editable s) {
                    try {
                        // The trimmed text is read at keystroke time and captured by the delayed
                        // task, so the task searches for the text as it was when that keystroke
                        // happened.
                        final String strSearchText = atv_dealer_name.getText().toString().trim();
                        // A cancelled java.util.Timer cannot schedule again, so a new Timer
                        // replaces it for each keystroke.
                        timer.cancel();
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    // TimerTask runs on the Timer's own thread. View changes and
                                    // the request are moved to the UI thread. If the fragment is
                                    // detached, getActivity() returns null and the exception is
                                    // caught below.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            imgRefresh.setVisibility(View.GONE);
                                            // Searches only after more than 2 characters. Clearing
                                            // the text reloads the unfiltered first page and shows
                                            // the refresh button again. Lengths 1 and 2 do nothing.
                                            if (strSearchText.length() > 2) {
                                                startLimit = 0;
                                                // Closes any progress dialog that is still showing
                                                // before get_outlet_details opens a new one for page
                                                // 0.
                                                Utilities.dismissProgressDialog();
                                                get_outlet_details(strSearchText);
                                            }
                                            else if (strSearchText.length() == 0) {
                                                imgRefresh.setVisibility(View.VISIBLE);
                                                startLimit = 0;
                                                Utilities.dismissProgressDialog();
                                                get_outlet_details(strSearchText);
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, DELAY);
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }

            });
            rv_pin_location.addOnScrollListener(new RecyclerView.OnScrollListener() {

                boolean isDragging = false;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Worked example: with 50 rows loaded and startLimit at 25, showing rows 45 to
                    // 49 gives 5 + 45 = 50, which is at least 50, and 50 is at least 25 + 25, so
                    // the offset moves to 50.
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int firstVisibleItemPosition = ((LinearLayoutManager) rv_pin_location.getLayoutManager()).findFirstVisibleItemPosition();
                    // Loads the next page when the last visible row reaches the end of the list
                    // and every page asked for so far came back full. The offset advances by 25
                    // each time: 0, 25, 50. Until that page arrives, or after a short last page,
                    // further onScrolled calls at the bottom ask for nothing. The next page keeps
                    // the active search (3+ letters).
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0 && outletList.size() >= startLimit + 25) {
                        // The offset is raised before the request is sent. Until the new page
                        // lands, the list size stays below startLimit + 25, which stops repeat
                        // requests.
                        startLimit = startLimit + 25;
                        String strSearchText = atv_dealer_name.getText().toString().trim();
                        // A search shorter than 3 characters sends empty text, so the next page
                        // matches the unfiltered list on screen.
                        get_outlet_details(strSearchText.length() > 2 ? strSearchText : "");
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        isDragging = false;
                    }
                    else if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                        isDragging = true;
                    }
                    else if (RecyclerView.SCROLL_STATE_SETTLING == newState) {
                        isDragging = false;
                    }
                }
            });
        }

        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zeroing the fix first means that, when no new location is available, the old
                // coordinates are not reused; get_outlet_details then shows the location alert.
                latitude = 0;
                longitude = 0;
                getLocation();
                if (cd.isConnectingToInternet()) {
                    startLimit = 0;
                    get_outlet_details("");
                }
            }
        });

        // Pin Location Click
        {
            tv_pin_location = myview.findViewById(R.id.tv_pin_location);
            // When punched in, opens a blank Fragment_Outlet_Details (no arguments) through the
            // GPS and permission checks in openPinLocationFragment. Otherwise it offers an IN
            // punch.
            tv_pin_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isAttend){
                        // Cleared so that a location broadcast still arriving from an earlier
                        // request does not post a punch.
                        callAddInOutFunction = false;
                        openPinLocationFragment(new Fragment_Outlet_Details(), REQUEST_ID);
                    }
                    else {
                        // One listener serves both buttons. Only IN starts the punch flow; "Later"
                        // just closes the dialog.
                        DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                    callAddInOutFunction = true;
                                    refreshLocation();
                                }
                            }
                        };
                        new AlertDialog.Builder(getActivity())
                                .setMessage("Currently you don't have done IN Punch, Do it Now?")
                                .setPositiveButton("IN", dialogClickListener1)
                                .setNegativeButton("Later", dialogClickListener1)
                                .setCancelable(true)
                                .setTitle("Exit")
                                .show();

                    }
                }
            });
        }

    }

    /**
     * Drops the receiver in case a punch was still waiting for a location. unregisterReceiver
     * catches the error raised when nothing is registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * Posts an IN or OUT punch with the given coordinates behind a non-cancelable progress dialog.
     * A zero in either coordinate skips the request and shows the location alert. On a "success"
     * status the attendance state, date and coordinates are saved and the drawer label is
     * switched.
     */
    private void add_in_out_details(final double lat, final double longitd) {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        if (lat != 0 && longitd != 0) {
            StringRequest MyStringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "add_in_out_details_new", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // The dialog is dismissed and the receiver unregistered on both success and
                    // error, so later location broadcasts are ignored until refreshLocation
                    // registers the receiver again.
                    dialog.dismiss();
                    unregisterReceiver();
                    try {
                        JSONObject jsonRootObject = new JSONObject(response);
                        String status = jsonRootObject.getString("status");
                        String message = jsonRootObject.getString("message");
                        if (status.equals("success")) {
                            utilities.truncateDatabase();
                            // The server message "1" means IN was recorded; any other message is
                            // reported as OUT.
                            String msg = message.equals("1") ? "You are punched in successfully...!" : "You are punched out successfully...!";
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            try {
                                // The flip happens only after the response. getParams, which ran
                                // when the request was sent, still used the old value to choose
                                // the status.
                                isAttend = !isAttend;
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                Calendar c = Calendar.getInstance();
                                String attend_date = sdf.format(c.getTime());
                                SharedPreferences.Editor edit = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE).edit();
                                edit.putBoolean("isAttend", isAttend);
                                edit.putString("attend_date", attend_date);
                                // These become the previous location for the next punch's
                                // distance. They are stored as float, which keeps about 7
                                // significant digits, so 12.9715987 is read back as roughly
                                // 12.971599.
                                edit.putFloat("lastLatitude",(float)lat);
                                edit.putFloat("lastLongitude",(float)longitd);
                                // commit writes synchronously, so the new attendance flag and
                                // coordinates are already stored when the drawer label is updated.
                                edit.commit();
                                try {
                                    NavigationView navigationView = getActivity().findViewById(R.id.nav_view);
                                    TextView tv_in_out = navigationView.findViewById(R.id.tv_in_out);
                                    if (isAttend) {
                                        tv_in_out.setText("OUT PUNCH");
                                    } else {
                                        tv_in_out.setText("IN PUNCH");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else if (status.equals("error")) {
                            Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    unregisterReceiver();
                    Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    Location previousLocation = new Location("");
                    Location currentLocation = new Location("");
                    currentLocation.setLatitude(lat);
                    currentLocation.setLongitude(longitd);
                    SharedPreferences sPrefs = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
                    previousLocation.setLatitude(sPrefs.getFloat("lastLatitude", 0));
                    previousLocation.setLongitude(sPrefs.getFloat("lastLongitude", 0));
                    double distanceTravelled = 0;
                    // The distance is measured only when a previous latitude is stored, so the
                    // first punch sends 0. Location.distanceTo returns metres between the stored
                    // point and this one.
                    if(previousLocation.getLatitude() != 0){
                        distanceTravelled = previousLocation.distanceTo(currentLocation);
                    }
                    String locationHistoryString = utilities.getLocationRouteHistory();

                    Map<String, String> params = new HashMap<>();
                    // Punched in sends "2" (OUT); not punched in sends "1" (IN).
                    String in_out_status = isAttend ? "2" : "1";
                    params.put("user_id", user_id);
                    params.put("in_out_status", in_out_status);
                    params.put("latitude", String.valueOf(lat));
                    params.put("longitude", String.valueOf(longitd));
                    // The separate network and GPS readings come from the static tracker that
                    // getLocation created, and are sent alongside the chosen point.
                    params.put("networkLatitude", String.valueOf(Act_Home.gpsTracker.getNetworkLatitude()));
                    params.put("networkLongitude", String.valueOf(Act_Home.gpsTracker.getNetworkLongitude()));
                    params.put("gpsLatitude", String.valueOf(Act_Home.gpsTracker.getGPSLatitude()));
                    params.put("gpsLongitude", String.valueOf(Act_Home.gpsTracker.getGPSLongitude()));
                    params.put("differenceByAndroid", String.valueOf(distanceTravelled));
                    params.put("locationHistoryString", locationHistoryString);
                    params.put("geoAddress", Class_Global.getGeoAddress(getActivity(), lat, longitd));

                    return params;
                }
            };
            // Each attempt waits up to 25 s, with Volley's default retry count and backoff
            // multiplier.
            MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue MyRequestQueue = Volley.newRequestQueue(getActivity());
            MyRequestQueue.add(MyStringRequest);
        }
        else {
            // Without coordinates the progress dialog is closed and the alert's Ok button only
            // closes it; no request is made.
            dialog.dismiss();
            new    AlertDialog.Builder(getActivity())
                    .setTitle("Unable to get Current Location.!")
                    .setMessage("Please check your GPS connection, Internet connection or Location Permissions. \n" +
                            "Allow all permissions then restart application and Try Again..!")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .show();

        }

    }

    // Get nearby outlet list
    private void get_outlet_details(String strSearchText) {
        // Requests one page of nearby outlets using user_id, the current fix, startLimit and the
        // search text. Only page 0 shows progress, checks the fix and reports problems; later
        // pages stay silent.
        try {
            // Page 0 alone checks for a fix. Later pages reuse whatever coordinates the first page
            // was loaded with.
            if(startLimit == 0){
                Utilities.showProgressDialog(getActivity());
                if(latitude == 0 || longitude == 0){
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Unable to get Current Location.!")
                            .setMessage("Please check your GPS connection, Internet connection or Location Permissions. \n" +
                                    "Allow all permissions then restart application and Try Again..!")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .show();
                    // Closes the progress dialog, so only the alert is left for the user.
                    Utilities.dismissProgressDialog();
                    return;
                }
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", user_id);
            params.put("latitude", String.valueOf(latitude));
            params.put("longitude", String.valueOf(longitude));
            params.put("startLimit", String.valueOf(startLimit));
            params.put("searchText", strSearchText);

            Call<BaseRetroResponse<List<OutletDetails>>> outletDetailsResponseCall =
                    MyRetrofit.getRetrofitAPI().getNearByOutlets(params);

            // Asynchronous; the callbacks run later and decide between replacing and appending by
            // reading startLimit at that time.
            outletDetailsResponseCall.enqueue(new Callback<BaseRetroResponse<List<OutletDetails>>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<List<OutletDetails>>> call, retrofit2.Response<BaseRetroResponse<List<OutletDetails>>> response) {
                    // On page 0 the old rows are removed before any new ones are added, so a new
                    // search or refresh replaces the list instead of extending it.
                    if(startLimit == 0){
                        Utilities.dismissProgressDialog();
                        outletList.clear();
                    }
                    if(response.code() == 200){
                        if (response.body() != null && response.body().getStatus()) {
                            // A non-empty page is appended and the keyboard is hidden so more rows
                            // are visible.
                            if (response.body().getResult() != null && response.body().getResult().size() > 0) {
                                Class_Global.hideKeyboard(getActivity());
                                Utilities.dismissProgressDialog();
                                outletList.addAll(response.body().getResult());
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page 0 still notifies the adapter so the cleared list
                                // is drawn empty. An empty later page keeps the existing rows; the
                                // toast appears in both cases.
                                if(startLimit == 0) {
                                    mAdapter.notifyDataSetChanged();
                                }
                                Toast.makeText(getActivity(), "No Match Record Found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // When status is false, only page 0 reports it, using the server's
                            // message if it is present and not empty, or a generic text otherwise.
                            if(startLimit == 0) {
                                mAdapter.notifyDataSetChanged();
                                String msg = response.body() != null && response.body().getMessage() != null && !response.body().getMessage().isEmpty() ? response.body().getMessage() : "Something went wrong";
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else {
                        // A non-200 code is reported only for page 0.
                        if(startLimit == 0) {
                            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse<List<OutletDetails>>> call, Throwable t) {
                    // Network failures close the dialog and toast only for page 0.
                    if(startLimit == 0){
                        Utilities.dismissProgressDialog();
                        Toast.makeText(getActivity(), "Internal Server Error.!Please Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            // Any exception thrown while building or sending the request closes the page 0 dialog.
            if(startLimit == 0){
                Utilities.dismissProgressDialog();
            }
            e.printStackTrace();
        }

    }

    // open Pin Location Fragment
    public void openPinLocationFragment(Fragment fragment_obj, int REQUEST_ID) {
        // Opens the given fragment only when the GPS provider is on and at least one location
        // permission is granted, replacing content_frame and adding to the back stack so Back
        // returns to this list.
        try {
            LocationManager locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gps_enabled) {
                // When enableGps returns false, a dialog offers the system location settings
                // instead; "No" just cancels it.
                if(!Act_Home.getLocationUsingGoogleApi.enableGps(getActivity(), REQUEST_ID)) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
                    final String message = "Your GPS seems to be disabled, do you want to enable it?";
                    builder.setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                    startActivity(new Intent(action));

                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }

            } else {

                // The message appears only when both fine and coarse permissions are missing;
                // either one is enough to continue.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    String message = "Please allow location permission from setting and try again..!";
                    dialog.setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    dialog.show();
                } else {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.content_frame, fragment_obj);
                    ft.addToBackStack(null);
                    ft.commit();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Get Current Location
    public void getLocation() {
        // Replaces the static tracker in Act_Home on every call; add_in_out_details reads its GPS
        // and network readings later. A fix is copied from the shared GetLocationUsingGoogleApi
        // when it can supply one; otherwise that helper is replaced with a new instance, and the
        // coordinates keep their previous values.
        Act_Home.gpsTracker = new GPSTracker(getActivity());
        if(Act_Home.getLocationUsingGoogleApi != null && Act_Home.getLocationUsingGoogleApi.canGetLocation() && Act_Home.getLocationUsingGoogleApi.getLocation() != null){
            latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
            longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
        }
        else{
            Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
        }
        // A second try while either coordinate is still zero, which can pick up a location from
        // the instance created just above.
        if (latitude == 0 || longitude == 0) {
            if(Act_Home.getLocationUsingGoogleApi != null && Act_Home.getLocationUsingGoogleApi.canGetLocation() && Act_Home.getLocationUsingGoogleApi.getLocation() != null){
                latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
                longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
            }
            else{
                Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
            }
        }
    }


    // Shows a progress dialog while waiting for a location fix; on timeout the last known location is broadcast
    private void showDialog() {
        // Uses the same dialog field as add_in_out_details, so the receiver can dismiss this
        // dialog before the punch dialog replaces it.
        Context mContext = getActivity();
        dialog = new ProgressDialog(mContext);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Getting your current location..!");
        dialog.setCancelable(false);
        dialog.show();

        // Acts only if the dialog is still showing, meaning no broadcast has dismissed it yet. It
        // then re-reads the fix and passes it to broadcastLocation as the fallback.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            getLocation();
                            utilities.broadcastLocation(mContext, latitude, longitude);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Created on the calling thread, which is the UI thread here because refreshLocation runs
        // from a dialog click.
        pdCanceller = new Handler();
        // The stored setting is in seconds. With the default of 30, the dialog waits 30 s before
        // it falls back to the last known location.
        pdCanceller.postDelayed(progressRunnable, locationTryTimeout * 1000);
    }

    /**
     * Called after the punch response, after a punch error and from onDestroy. Unregistering a
     * receiver that is not registered throws, and that exception is caught and printed.
     */
    public void unregisterReceiver() {
        try {
            getActivity().unregisterReceiver(localBroadcastReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // refresh Location
    private void refreshLocation() {
        // Registers the receiver before requesting updates so that the first location broadcast is
        // not missed. It then shows the waiting dialog, resets the shared static counters and flag
        // on GetLocationUsingGoogleApi, and starts location updates.
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                getActivity().registerReceiver(localBroadcastReceiver, new IntentFilter("androidx.multidex.ON_LOCATION_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
            }else{
                getActivity().registerReceiver(localBroadcastReceiver, new IntentFilter("androidx.multidex.ON_LOCATION_CHANGED"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        showDialog();
        GetLocationUsingGoogleApi.locationCallCount = 0;
        GetLocationUsingGoogleApi.locationRequestCount = 0;
        GetLocationUsingGoogleApi.checkLocationForCount = true;
        Act_Home.getLocationUsingGoogleApi.mRequestLocationUpdates();
    }

    /**
     * Receives location broadcasts. It first cancels the showDialog timeout, then posts a pending
     * punch with the broadcast coordinates; a missing extra becomes 0, which leads to the alert in
     * add_in_out_details.
     */
    BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            try {
                if(progressRunnable != null && pdCanceller != null){
                    pdCanceller.removeCallbacks(progressRunnable);
                }
                if (callAddInOutFunction) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // These locals shadow the fragment's fields, so a punch does not change the
                    // coordinates used for the outlet list or the remark screen.
                    double latitude = i.getDoubleExtra("latitude", 0);
                    double longitude = i.getDoubleExtra("longitude", 0);
                    add_in_out_details(latitude, longitude);
                    // Reset after posting, so one confirmation produces at most one punch.
                    callAddInOutFunction = false;
                } else {
                    callAddInOutFunction = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        // Forwards resume to the Class_Global hook before calling super.
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();

    }

    @Override
    public void onPause() {
        // Forwards pause to the Class_Global hook before calling super.
        Class_Global.getOnPouseBackground();
        super.onPause();
    }

    /**
     * Caches the row views once per holder so binding does not search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPinLocation;
        TextView tv_owner, tv_name;
        LinearLayout ll_edit, ll_add_remark;
        public MyViewHolder(View view) {
            super(view);
            imgPinLocation = view.findViewById(R.id.imgPinLocation);
            tv_owner = view.findViewById(R.id.tv_owner);
            tv_name = view.findViewById(R.id.tv_name);
            ll_edit = view.findViewById(R.id.ll_edit);
            ll_add_remark = view.findViewById(R.id.ll_add_remark);
        }

    }

    //** Adapter
    class Outlet_Details_Adapter extends RecyclerView.Adapter<MyViewHolder> {
        /**
         * Holds the fragment's outletList, so every add or clear made in get_outlet_details is
         * seen here.
         */
        List<OutletDetails> outletDetailsList = null;
        public Outlet_Details_Adapter(List<OutletDetails> outletDetailsList) {
            this.outletDetailsList = outletDetailsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_pin_location, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final OutletDetails outletDetails = outletDetailsList.get(position);
            final String outlet_name = outletDetails.getFldOutletName();
            final String outlet_owner_person = outletDetails.getFldOutletPerson();
            double radius = 0;
            double distance = 0;
            // Radius and distance arrive as strings. A value that fails to parse stays 0, so when
            // both fail the comparison 0 >= 0 still shows the pin.
            try {
                radius = Double.parseDouble(outletDetails.getDefinedRadius());
                distance = Double.parseDouble(outletDetails.getOutletDistance());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            holder.tv_owner.setText(outlet_owner_person);
            holder.tv_name.setText(outlet_name);
            // While punched in, edit opens Fragment_Outlet_Details with this outlet and is_update
            // "yes". The search box is cleared and the offset reset first, so the text watcher
            // queues a reload of page 0. When not punched in, edit offers an IN punch instead.
            holder.ll_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isAttend) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("list", outletDetailsList.get(position));
                        bundle.putString("is_update", "yes");
                        atv_dealer_name.setText("");
                        startLimit = 0;
                        Fragment obj = new Fragment_Outlet_Details();
                        obj.setArguments(bundle);
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.content_frame, obj);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                    else {
                        DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                    callAddInOutFunction = true;
                                    refreshLocation();
                                }
                            }
                        };
                        new AlertDialog.Builder(getActivity())
                                .setMessage("Currently You don't have done IN Punch, Do it Now?")
                                .setPositiveButton("IN", dialogClickListener1)
                                .setNegativeButton("Later", dialogClickListener1)
                                .setCancelable(false)
                                .setTitle("Exit")
                                .show();
                    }
                }
            });
            // The pin icon and the remark action are enabled only when the outlet's defined radius
            // is at least its distance. For example, a radius of "100" and a distance of "80" show
            // the pin, while a distance of "120" hides it.
            if(radius >= distance) {
                holder.imgPinLocation.setVisibility(View.VISIBLE);
                holder.ll_add_remark.setClickable(true);
                holder.ll_add_remark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isAttend) {
                            // The remark screen receives the outlet id and the current fix, and
                            // needs a non-zero fix to open.
                            if(latitude != 0 && longitude != 0) {
                                String outlet_id = outletDetails.getFldOutletId();
                                Bundle bundle = new Bundle();
                                bundle.putString("outlet_id", outlet_id);
                                bundle.putDouble("latitude", latitude);
                                bundle.putDouble("longitude", longitude);
                                Fragment obj = new Fragment_Add_Remark();
                                obj.setArguments(bundle);
                                FragmentManager fm = getFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.content_frame, obj);
                                ft.addToBackStack(null);
                                ft.commit();
                            }
                            else {
                                Toast.makeText(getActivity(), "Please check your GPS connection and try again..!", Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                        callAddInOutFunction = true;
                                        refreshLocation();
                                    }
                                }
                            };
                            new AlertDialog.Builder(getActivity())
                                    .setMessage("Currently You don't have done IN Punch, Do it Now?")
                                    .setPositiveButton("IN", dialogClickListener1)
                                    .setNegativeButton("Later", dialogClickListener1)
                                    .setCancelable(false)
                                    .setTitle("Exit")
                                    .show();
                        }
                    }
                });
            }
            else {
                holder.imgPinLocation.setVisibility(View.GONE);
                // Rows outside the radius cannot be clicked, even if a holder kept an earlier
                // listener.
                holder.ll_add_remark.setClickable(false);
            }
        }

        @Override
        public int getItemCount() {
            // A null list is shown as empty.
            return (null != outletDetailsList ? outletDetailsList.size() : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so RecyclerView only reuses a holder for the
            // same position.
            return position;
        }
    }
}
