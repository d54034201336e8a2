/*
 * Builds a form for creating or editing an outlet record, with text fields and three linked
 * spinners (state, district, taluka), and posts the result to server endpoints along with location
 * data. States come from one POST request. Picking a state fetches that state's districts, each
 * carrying its own taluka list, and picking a district copies its talukas into the taluka spinner.
 * For a new outlet, a location helper reports fixes to a listener that fills the address and state
 * from geocoding. A submit made before any fix waits on the callSubmitFunction flag until one
 * arrives. In edit mode (is_update "yes") the stored ids preselect each spinner as its list loads,
 * and the str_* fields captured on submit are read later by each request's getParams.
 */
package com.lorretra.making.fragment;

import static android.content.ContentValues.TAG;
import static android.content.Context.INPUT_METHOD_SERVICE;
import static com.lorretra.Class_Global.getAddress;
import static com.lorretra.Class_Global.getGeoAddress;
import static com.lorretra.Class_Global.getOnPouseBackground;
import static com.lorretra.Class_Global.getOnResumeBackground;
import static com.lorretra.Class_Global.getStringAddress;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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
import com.lorretra.model.Model_Spinner_District;
import com.lorretra.model.Model_Spinner_State;
import com.lorretra.model.Model_Spinner_Taluka;
import com.lorretra.model.OutletDetails;
import com.lorretra.utils.Class_ConnectionDetector;
import com.lorretra.utils.GPSTracker;
import com.lorretra.utils.GetLocationUsingGoogleApi;
import com.lorretra.utils.MyLocationHelper;
import com.lorretra.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds its form state in instance fields shared between the click handler, the spinner listeners
 * and the Volley callbacks.
 */
public class Fragment_Outlet_Details extends Fragment {
    /**
     * Bound in onCreateView; onStartLoc shows it, and both onUpdateLoc and onCompleteLoc hide it
     * again.
     */
    private LinearLayout llLocationProgress;
    /**
     * Seconds to wait for a location before showDialog's runnable gives up.
     */
    int locationTryTimeout;

    View rootview;

    FrameLayout xml_outlet_details;

    LinearLayout ll_logo, ll_back,  ll_menu;
    EditText et_outlet_name, et_contact_person, et_pesticides_licence,
            et_mobile_no, et_mobile_no2, etGstNo,et_email, et_address, et_remark;

    TelephonyManager telephonyManager;

    Spinner spinner_dist_name, spinner_taluka_name, spinner_state_name;
    /**
     * Each adapter shows the matching list field below, so mutating a list and calling
     * notifyDataSetChanged refreshes the spinner attached to it.
     */
    private ArrayAdapter<Model_Spinner_District> arrayadapter_district;
    private ArrayAdapter<Model_Spinner_Taluka> arrayadapter_taluka;
    private ArrayAdapter<Model_Spinner_State> arrayadapter_state;

    Button btn_submit;
    /**
     * Snapshot of the form taken on each submit tap. The state, district and taluka entries are
     * also set by the spinner listeners and, in edit mode, seeded from the stored ids.
     */
    String str_outlet_name, str_contact_person, str_pesticides_licence = "", str_gst_no,
            str_mobile_no, str_mobile_no2, str_email = "", str_address, str_remark, str_district = "", str_taluka = "", str_state = "";

    ProgressDialog dialog;
    Class_ConnectionDetector cd;
    /**
     * user_id stays "0" unless the login flag is "yes". is_update starts empty, so a fragment
     * opened without a parcel is treated as a new outlet.
     */
    String user_id = "0", user_name, imei = "", is_update = "";
    /**
     * Values copied from the OutletDetails parcel, each normalised to "" when the getter returns
     * null or an empty string.
     */
    String fld_outlet_id, fld_gst_no, fld_outlet_name, fld_outlet_person, fld_pesticides_licence, fld_outlet_mobile, fld_outletper_mobile, fld_outletper_email, fld_outlet_address;
    String fld_outlet_state, fld_outlet_district, fld_outlet_taluka, fld_latitude, fld_longitude, fld_dist_name, fld_remark;
    boolean isUpdate = false;
    OutletDetails outletDetails;

    private boolean isButtonClickable = true;

    // Set when a new outlet must be submitted as soon as a location fix arrives
    private boolean callSubmitFunction = false;
    /**
     * Latest fix from the location helper. It stays null until onUpdateLoc runs, and while it is
     * null a new-outlet submit has to wait.
     */
    private Location location;

    /**
     * Both are set by showDialog; the broadcast receiver removes the pending runnable so the
     * timeout does not fire after a result arrives.
     */
    private Handler pdCanceller;
    private Runnable progressRunnable;
    /**
     * Created only in onViewCreated for new outlets, so it is null in edit mode; each use checks
     * for null.
     */
    private MyLocationHelper locationHelper;

    /**
     * Index 0 of each list is a placeholder with id "0". Validation treats that id as nothing
     * selected, and getStatePosition skips it.
     */
    private ArrayList<Model_Spinner_District> districtList = new ArrayList<Model_Spinner_District>();
    private ArrayList<Model_Spinner_Taluka> talukaList = new ArrayList<Model_Spinner_Taluka>();
    private ArrayList<Model_Spinner_State> stateList = new ArrayList<Model_Spinner_State>();

    Utilities utilities;

    /**
     * Filled by getLocation; a zero in either coordinate means no fix has been read yet.
     */
    double longitude = 0, latitude = 0;

    /**
     * Admin-area and sub-admin-area names taken from the geocoded address of the latest fix.
     */
    private String stateByGps, distByGps;


    /**
     * Receives callbacks from MyLocationHelper. onStartLoc shows the progress row, onUpdateLoc
     * either completes a waiting submit or fills the form, and onCompleteLoc hides the row.
     */
    private MyLocationHelper.LocationUpdateListener locationUpdateListener = new MyLocationHelper.LocationUpdateListener() {
        @Override
        public void onStartLoc() {
            Log.i(TAG, "onStartLoc: ");
            llLocationProgress.setVisibility(View.VISIBLE);

        }

        @Override
        public void onUpdateLoc(Location location) {
            llLocationProgress.setVisibility(View.GONE);
            // Keeping the fix lets a later tap on submit post right away instead of requesting
            // another update.
            Fragment_Outlet_Details.this.location = location;
            Address geoAddress = getAddress(getContext(), location);
            // Without an address only a waiting submit goes on; the address and state need one.
            if (geoAddress == null && !callSubmitFunction) return;
            String address = geoAddress == null ? "" : getStringAddress(geoAddress);
            Log.i(TAG, "Address: " + address);

            // A waiting submit takes priority, so the form fields are not changed by the fix that
            // releases it.
            if (callSubmitFunction) {
                submit_new_outlet_details(location.getLatitude(), location.getLongitude());
                // Cleared after the call, so later fixes only fill the form.
                callSubmitFunction = false;
            } else {
                // Only reached when geoAddress is non-null, because the early return above covers
                // a null address with no waiting submit.
                stateByGps = geoAddress.getAdminArea();
                distByGps = geoAddress.getSubAdminArea();

                // Example: stateList holds ["Select State", "A", "B"] and the admin area is "b";
                // getStatePosition returns 2, and selecting it fires the state listener, which
                // loads that state's districts. Before states load, only the placeholder is
                // present, the position is 0 and nothing changes.
                if (stateList != null && !stateList.isEmpty()) {
                    int position = getStatePosition(stateByGps);
                    if (position > 0) {
                        spinner_state_name.setSelection(position);
                    }
                }
                // Replaces any address text the user already typed with the geocoded one.
                et_address.setText(address);
            }


        }

        @Override
        public void onCompleteLoc() {
            // Hides the progress row even when no fix was delivered.
            llLocationProgress.setVisibility(View.GONE);
            Log.i(TAG, "onCompleteLoc: ");
        }
    };

    /**
     * Inflates the layout, reads preferences, binds views and placeholder lists, reads the edit
     * parcel, wires the button and spinner listeners, and starts the state load. The parcel must
     * be read before the listeners and the is_update checks, because both depend on is_update.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(
                R.layout.xml_outlet_details, container,
                false);

        // Shows the host activity's app bar, logo and menu while this form is displayed.
        Class_Global.ll_appbar.setVisibility(View.VISIBLE);
        ll_logo = getActivity().findViewById(R.id.ll_logo);
        ll_menu = getActivity().findViewById(R.id.ll_menu);
        ll_menu.setVisibility(View.VISIBLE);
        ll_logo.setVisibility(View.VISIBLE);

        cd = new Class_ConnectionDetector(getActivity());

        Bundle bundle = getArguments();

        // The same "LORRETRA" preferences file also holds the last pin coordinates written by the
        // submit methods.
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "LORRETRA", Context.MODE_PRIVATE);
        String is_login = prefs.getString("is_login", "");
        // The default is 30 when no timeout has been stored. showDialog multiplies it by 1000 to get
        // milliseconds.
        locationTryTimeout = prefs.getInt("locationTryTimeout", 30);
        utilities = new Utilities(getActivity());

        if (is_login.equals("yes")) {
            user_id = prefs.getString("user_id", "");
            user_name = prefs.getString("user_name", "");
        }

        // Runs before any view is bound; it only touches the static Act_Home location objects and
        // the latitude/longitude fields.
        getLocation();

        llLocationProgress = rootview.findViewById(R.id.llLocationProgress);
        xml_outlet_details = rootview.findViewById(R.id.xml_outlet_details);

        et_outlet_name = rootview.findViewById(R.id.et_outlet_name);
        et_contact_person = rootview.findViewById(R.id.et_contact_person);
        et_pesticides_licence = rootview.findViewById(R.id.et_pesticides_licence);
        et_mobile_no = rootview.findViewById(R.id.et_mobile_no);
        et_mobile_no2 = rootview.findViewById(R.id.et_mobile_no2);
        et_email = rootview.findViewById(R.id.et_email);
        etGstNo = rootview.findViewById(R.id.etGstNo);
        et_address = rootview.findViewById(R.id.et_address);

        spinner_dist_name = rootview.findViewById(R.id.spinner_dist_name);
        spinner_taluka_name = rootview.findViewById(R.id.spinner_taluka_name);
        spinner_state_name = rootview.findViewById(R.id.spinner_state_name);

        et_remark = rootview.findViewById(R.id.et_remark);

        telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        arrayadapter_district = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, districtList);
        arrayadapter_district.setDropDownViewResource(R.layout.spinner_dropdown);

        arrayadapter_state = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, stateList);
        arrayadapter_state.setDropDownViewResource(R.layout.spinner_dropdown);


        // The placeholder district carries a taluka list that holds only "Select Taluka".
        // Selecting it therefore leaves the taluka spinner on id "0", and validation blocks
        // submission.
        ArrayList<Model_Spinner_Taluka> talukas = new ArrayList<>();
        talukas.add(0, new Model_Spinner_Taluka("0", "Select Taluka"));

        ArrayList<Model_Spinner_District> districts = new ArrayList<>();
        districtList.clear();
        districts.add(new Model_Spinner_District("0", "Select District", talukas));
        districtList.addAll(districts);

        stateList.clear();
        stateList.add(new Model_Spinner_State("0", "Select State"));

        // talukaList is empty until the district listener first runs and copies the selected
        // district's talukas into it.
        arrayadapter_taluka = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, talukaList);
        arrayadapter_taluka.setDropDownViewResource(R.layout.spinner_dropdown);

        spinner_state_name.setAdapter(arrayadapter_state);
        spinner_dist_name.setAdapter(arrayadapter_district);
        spinner_taluka_name.setAdapter(arrayadapter_taluka);

        // These new adapters wrap the same lists but are not attached here. The district one is
        // attached later in ParseJSON_District_taluka and in the state listener's else branch, and
        // the state one is replaced in getState.
        arrayadapter_district = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, districtList);

        arrayadapter_taluka = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, talukaList);

        arrayadapter_state = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, stateList);


        if (bundle != null) {
            // Edit mode: the parcel under "list" supplies the stored values, and the bundle's
            // "is_update" string switches the form into update behaviour.
            outletDetails = bundle.getParcelable("list");

            if (outletDetails != null) {
                fld_outlet_id = (outletDetails.getFldOutletId() != null && !outletDetails.getFldOutletId().isEmpty() ?
                        outletDetails.getFldOutletId() : "");
                fld_outlet_name = (outletDetails.getFldOutletName() != null && !outletDetails.getFldOutletName().isEmpty() ?
                        outletDetails.getFldOutletName() : "");
                fld_outlet_person = (outletDetails.getFldOutletPerson() != null && !outletDetails.getFldOutletPerson().isEmpty() ?
                        outletDetails.getFldOutletPerson() : "");
                fld_outletper_mobile = (outletDetails.getFldOutletperMobile() != null && !outletDetails.getFldOutletperMobile().isEmpty() ?
                        outletDetails.getFldOutletperMobile() : "");
                fld_outlet_mobile = (outletDetails.getFldOutletMobile() != null && !outletDetails.getFldOutletMobile().isEmpty() ?
                        outletDetails.getFldOutletMobile() : "");
                fld_outletper_email = (outletDetails.getFldOutletperEmail() != null && !outletDetails.getFldOutletperEmail().isEmpty() ?
                        outletDetails.getFldOutletperEmail() : "");
                fld_gst_no = (outletDetails.getFldGstNo() != null && !outletDetails.getFldGstNo().isEmpty() ?
                        outletDetails.getFldGstNo() : "");
                fld_outlet_address = (outletDetails.getFldOutletAddress() != null && !outletDetails.getFldOutletAddress().isEmpty() ?
                        outletDetails.getFldOutletAddress() : "");
                fld_outlet_state = (outletDetails.getFldOutletState() != null && !outletDetails.getFldOutletState().isEmpty() ?
                        outletDetails.getFldOutletState() : "");
                // Seeding the str_* ids means an update sends the stored state, district and
                // taluka even if the user never touches the spinners.
                str_state = fld_outlet_state;
                fld_outlet_district = (outletDetails.getFldOutletDistrict() != null && !outletDetails.getFldOutletDistrict().isEmpty() ?
                        outletDetails.getFldOutletDistrict() : "");
                str_district = fld_outlet_district;
                fld_outlet_taluka = (outletDetails.getFldOutletTaluka() != null && !outletDetails.getFldOutletTaluka().isEmpty() ?
                        outletDetails.getFldOutletTaluka() : "");
                str_taluka = fld_outlet_taluka;

                fld_latitude = (outletDetails.getFldLatitude() != null && !outletDetails.getFldLatitude().isEmpty() ?
                        outletDetails.getFldLatitude() : "");
                fld_longitude = (outletDetails.getFldLongitude() != null && !outletDetails.getFldLongitude().isEmpty() ?
                        outletDetails.getFldLongitude() : "");
                fld_remark = (outletDetails.getFld_remark() != null && !outletDetails.getFld_remark().isEmpty() ?
                        outletDetails.getFld_remark() : "");

                // Read only when a parcel is present; without one is_update keeps its empty
                // default.
                is_update = bundle.getString("is_update");
            }
        }

        btn_submit = rootview.findViewById(R.id.btn_submit);
        // Reads and validates the form, then updates, submits immediately, or waits for a location
        // depending on mode and whether a fix is available.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blocks repeat taps while a submission is in progress. Each validation failure, a
                // missing connection, a failed request and a refused new outlet set the flag back
                // to true.
                if (isButtonClickable) {
                isButtonClickable = false;
                // Values are trimmed, so a field of only spaces counts as empty.
                str_outlet_name = et_outlet_name.getText().toString().trim();
                str_contact_person = et_contact_person.getText().toString().trim();
                str_gst_no = etGstNo.getText().toString().trim();
                str_mobile_no = et_mobile_no.getText().toString().trim();
                str_mobile_no2 = et_mobile_no2.getText().toString().trim();
                str_email = et_email.getText().toString().trim();
                str_address = et_address.getText().toString().trim();
                str_remark = et_remark.getText().toString().trim();

                Model_Spinner_State state = (Model_Spinner_State) spinner_state_name.getSelectedItem();
                // Each id defaults to "0" when no item is selected, which matches the placeholder
                // id, so both cases fail the checks below.
                String state_id = "0";
                if (state != null) {
                    state_id = state.getState_id();
                }

                Model_Spinner_District district = (Model_Spinner_District) spinner_dist_name.getSelectedItem();
                String dist_id = "0";
                if (district != null) {
                    dist_id = district.getDistrict_id();
                }

                Model_Spinner_Taluka taluka = (Model_Spinner_Taluka) spinner_taluka_name.getSelectedItem();
                String taluka_id = "0";
                if (taluka != null) {
                    taluka_id = taluka.getTaluka_id();
                }

                // Checks run in order and stop at the first failure, which focuses that field and
                // shows a toast. Example: a name of "Shop" with an empty owner shows "Please Enter
                // Owner Name".
                if (str_outlet_name.length() == 0) {
                    et_outlet_name.requestFocus();
                    Toast.makeText(getActivity(), "Please Enter Shop Name", Toast.LENGTH_SHORT).show();
                    isButtonClickable = true;
                } else if (str_contact_person.length() == 0) {
                    et_contact_person.requestFocus();
                    Toast.makeText(getActivity(), "Please Enter Owner Name", Toast.LENGTH_SHORT).show();
                    isButtonClickable = true;
                } else if (str_mobile_no.length() < 10) {
                    et_mobile_no.requestFocus();
                    Toast.makeText(getActivity(), "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                    isButtonClickable = true;
                } else if (str_mobile_no2.length() > 0 && str_mobile_no2.length() < 10) {
                    et_mobile_no2.requestFocus();
                    Toast.makeText(getActivity(), "Please Enter Valid Alternate Mobile No.", Toast.LENGTH_SHORT).show();
                    isButtonClickable = true;
                }else if (str_email.length() > 0 && (!str_email.matches(regEx))) {
                    et_email.requestFocus();
                    Toast.makeText(getActivity(), "Please Enter Valid Email Id.!", Toast.LENGTH_SHORT).show();
                    isButtonClickable = true;
                } else if (str_address.length() == 0) {
                    et_address.requestFocus();
                    Toast.makeText(getActivity(), "Please Enter Address", Toast.LENGTH_SHORT).show();
                    isButtonClickable = true;
                } else if (state_id != null && state_id.equals("0")) {
                    Toast.makeText(getActivity(), "Please Select State", Toast.LENGTH_SHORT).show();
                    isButtonClickable = true;
                } else if (dist_id != null && dist_id.equals("0")) {
                    Toast.makeText(getActivity(), "Please Select District", Toast.LENGTH_SHORT).show();
                    isButtonClickable = true;
                } else if (taluka_id != null && taluka_id.equals("0")) {
                    Toast.makeText(getActivity(), "Please Select Taluka", Toast.LENGTH_SHORT).show();
                    isButtonClickable = true;
                } else if (str_remark != null && str_remark.length() == 0) {
                    et_remark.requestFocus();
                    Toast.makeText(getActivity(), "Please Enter Remark", Toast.LENGTH_SHORT).show();
                    isButtonClickable = true;
                } else {
                    // Edit mode posts at once with 0.0 coordinates and does not wait for a
                    // location.
                    if (cd.isConnectingToInternet()) {
                        if (is_update.equals("yes")) {
                            update_outlet_details(0.0, 0.0);
                        } else {
                            try {
                                // The stored fix is used as-is, however old it is.
                                if (location != null) {
                                    submit_new_outlet_details(location.getLatitude(), location.getLongitude());

                                } else {
                                    // Submit once the location helper delivers a fix
                                    callSubmitFunction = true;
                                    // Asks the helper for a new fix; onUpdateLoc then sees
                                    // callSubmitFunction and calls submit_new_outlet_details.
                                    if (locationHelper != null) {
                                        locationHelper.requestLocationUpdate();
                                    }
                                    Log.e("hello", "hello");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                        isButtonClickable = true;
                    }
                }
                }

            }
        });

        // Prefills the form from the parcel: the primary mobile field gets the person's mobile and
        // the alternate field gets the outlet's mobile.
        if (is_update.equals("yes")) {
            et_outlet_name.setText(fld_outlet_name);
            et_contact_person.setText(fld_outlet_person);
            etGstNo.setText(fld_gst_no);
            et_mobile_no.setText(fld_outletper_mobile);
            et_mobile_no2.setText(fld_outlet_mobile);
            et_email.setText(fld_outletper_email);
            et_address.setText(fld_outlet_address);

            et_remark.setText(fld_remark);

            // Loads the state list so getState can preselect the stored state; a stored state of
            // "0" skips the load.
            if (fld_outlet_state != null && !fld_outlet_state.equals("0")) {
                getState();

            }
        }


        // Copies the chosen district's taluka list into talukaList and reattaches the adapter. In
        // edit mode it also selects the stored taluka id.
        spinner_dist_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the selection from the spinner rather than from the position argument.
                Model_Spinner_District sp = (Model_Spinner_District) spinner_dist_name.getSelectedItem();
                str_district = sp.getDistrict_id();

                talukaList.clear();
                talukaList.addAll(sp.getTalukaList());

                arrayadapter_taluka.notifyDataSetChanged();
                spinner_taluka_name.setAdapter(arrayadapter_taluka);

                if (is_update.equals("yes")) {
                    // Scans the whole list; only an entry whose id equals the stored taluka id
                    // moves the selection, and setSelection(i, false) changes it without
                    // animation.
                    for (int i = 0; i < talukaList.size(); i++) {
                        String taluka_id_1 = talukaList.get(i).getTaluka_id();
                        if (fld_outlet_taluka.equals(taluka_id_1)) {
                            if (spinner_taluka_name.getAdapter().getCount() > i)
                                spinner_taluka_name.setSelection(i, false);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_taluka_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Model_Spinner_Taluka sp = (Model_Spinner_Taluka) spinner_taluka_name.getSelectedItem();
                // Tracks the taluka id that the request parameters send.
                str_taluka = sp.getTaluka_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A real state triggers the district/taluka load; the placeholder (id "0") updates
        // str_state but leaves the district list as it was.
        spinner_state_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Model_Spinner_State spinner_state = (Model_Spinner_State) spinner_state_name.getSelectedItem();

                if (spinner_state != null) {
                    str_state = spinner_state.getState_id();

                    if (spinner_state.getState_id() != null && !spinner_state.getState_id().equals("0")) {
                        get_district_taluka(str_state);
                    }
                } else {
                    // Reached only when no state item is selected: the district list is reset to
                    // its placeholder and the taluka list is emptied.
                    districtList.clear();
                    talukaList.clear();
                    ArrayList<Model_Spinner_Taluka> talukas = new ArrayList<>();
                    talukas.add(0, new Model_Spinner_Taluka("0", "Select Taluka"));

                    ArrayList<Model_Spinner_District> districts = new ArrayList<>();
                    districtList.clear();
                    districts.add(new Model_Spinner_District("0", "Select District", talukas));
                    districtList.addAll(districts);
                    spinner_dist_name.setAdapter(arrayadapter_district);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A new outlet loads states only when online. Offline, the state spinner keeps just its
        // placeholder and validation blocks submission.
        if (!is_update.equals("yes")) {
            if (cd.isConnectingToInternet()) {
                getState();
            }

        }
        return rootview;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The location helper is created only for a new outlet (is_update not "yes"). It feeds
        // locationUpdateListener.
        if (!is_update.equals("yes")) {
            // The helper is given the fragment's context and reports fixes to
            // locationUpdateListener.
            locationHelper = new MyLocationHelper(getContext(), locationUpdateListener);

        }

    }

    @Override
    public void onDestroy() {
        // Stops location updates before the fragment is torn down so no callback reaches released
        // views.
        if (locationHelper != null)
            locationHelper.removeLocationUpdate();

        super.onDestroy();
    }

    /**
     * Any exception is caught and printed; the platform's unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    public void unregisterReceiver() {
        try {
            getActivity().unregisterReceiver(localBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a location broadcast. It first cancels showDialog's pending timeout, then, if a
     * submit is waiting, closes the dialog and posts using the intent's "latitude" and "longitude"
     * extras.
     */
    BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (progressRunnable != null && pdCanceller != null) {
                    pdCanceller.removeCallbacks(progressRunnable);
                }

                if (callSubmitFunction) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // Missing extras default to 0.0, which submit_new_outlet_details turns into
                    // the location alert.
                    double currentLat = intent.getDoubleExtra("latitude", 0D);
                    double currentLong = intent.getDoubleExtra("longitude", 0D);


                    if (is_update.equals("yes")) {
                        update_outlet_details(currentLat, currentLong);
                    } else {
                        submit_new_outlet_details(currentLat, currentLong);
                    }

                    callSubmitFunction = false;
                } else {

                    // The flag is cleared in both branches, so a broadcast arriving with no
                    // waiting submit does nothing else.
                    callSubmitFunction = false;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Returns the index of the first state whose trimmed name equals the given name ignoring case,
     * or 0 for null or no match. Starting the loop at 1 skips the placeholder.
     */
    private int getStatePosition(String stateByGps) {
        if (stateByGps == null) {
            return 0;
        }
        for (int i = 1; i < stateList.size(); i++) {
            if (stateList.get(i).getState_name().trim().equalsIgnoreCase(stateByGps)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Posts user_id to get_state behind a non-cancelable dialog. Each returned object supplies
     * fld_state_id and fld_name, and the entries are appended after whatever stateList already
     * holds, since the list is not cleared here.
     */
    private void getState() {
        final ProgressDialog dig = new ProgressDialog(getActivity());
        dig.setTitle(R.string.app_name);
        dig.setMessage("Loading");
        dig.setCancelable(false);
        dig.show();

        StringRequest request = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "get_state", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dig.dismiss();
                try {
                    JSONArray arr = new JSONArray(response);
                    if (arr.length() > 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            stateList.add(new Model_Spinner_State(obj.getString("fld_state_id"), obj.getString("fld_name")));

                            // A new adapter is built and attached for every entry, so after the
                            // loop the spinner shows the full list.
                            arrayadapter_state = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, stateList);
                            arrayadapter_state.setDropDownViewResource(R.layout.spinner_dropdown);
                            spinner_state_name.setAdapter(arrayadapter_state);
                        }

                        // Edit mode selects the stored state id. That fires the state listener,
                        // which loads districts, which in turn selects the stored district and
                        // taluka.
                        if (is_update.equals("yes")) {
                            for (int i = 0; i < stateList.size(); i++) {
                                String state_id_1 = stateList.get(i).getState_id();
                                if (fld_outlet_state.equals(state_id_1)) {
                                    if (spinner_state_name.getAdapter().getCount() > i)
                                        spinner_state_name.setSelection(i);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dig.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Again..!!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);

                return params;
            }

        };
        // Allows 25000 ms per attempt with Volley's default retry count and backoff. Each call
        // creates its own RequestQueue.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue rQueue = Volley.newRequestQueue(getActivity());
        rQueue.add(request);
    }

    /**
     * Posts user_id and the chosen state_id to get_district_taluka and hands the raw response to
     * ParseJSON_District_taluka.
     */
    private void get_district_taluka(final String str_state) {
        final ProgressDialog dig = new ProgressDialog(getActivity());
        dig.setTitle(R.string.app_name);
        dig.setMessage("Loading");
        dig.setCancelable(false);
        dig.show();

        StringRequest request = new StringRequest(Request.Method.POST,
                Class_Global.Base_Url + "get_district_taluka",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dig.dismiss();
                        ParseJSON_District_taluka(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dig.dismiss();
                        // Shows the Volley error's own text rather than a fixed message.
                        Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("user_id", user_id);
                params.put("state_id", str_state);

                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue rQueue = Volley.newRequestQueue(getActivity());
        rQueue.add(request);
    }

    /**
     * Expects an array of districts, each with fld_dist_id, fld_dist_name and a taluka array of
     * fld_taluka_id and fld_name. Example: one district "5"/"X" with taluka "9"/"Y" gives
     * districtList = [Select District, X], where X's talukas are [Select Taluka, Y].
     */
    private void ParseJSON_District_taluka(String response) {
        try {
            JSONArray arr = new JSONArray(response);
            // An empty array leaves districtList unchanged, but the adapter is still refreshed and
            // reattached below.
            if (arr.length() > 0) {

                // districtList is emptied before parsing; if a later getString or getJSONArray
                // throws, the catch block runs with the list left empty and the adapter not
                // notified.
                districtList.clear();
                ArrayList<Model_Spinner_Taluka> talukas = new ArrayList<>();
                talukas.add(0, new Model_Spinner_Taluka("0", "Select Taluka"));

                ArrayList<Model_Spinner_District> districts = new ArrayList<>();
                districts.add(new Model_Spinner_District("0", "Select District", talukas));

                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);

                    JSONArray taluka = obj.getJSONArray("taluka");

                    // Each district gets a fresh list, so no two districts share taluka entries.
                    talukas = new ArrayList<>();
                    talukas.add(0, new Model_Spinner_Taluka("0", "Select Taluka"));
                    for (int t = 0; t < taluka.length(); t++) {
                        talukas.add(new Model_Spinner_Taluka(taluka.getJSONObject(t).getString("fld_taluka_id"), taluka.getJSONObject(t).getString("fld_name")));
                    }


                    districts.add(new Model_Spinner_District(obj.getString("fld_dist_id"), obj.getString("fld_dist_name"), talukas));
                }

                // The list is filled from districts only after every entry has parsed, so a failure
                // midway keeps the earlier contents.
                districtList.addAll(districts);
            }
            // Reattaching the adapter fires the district listener, which refreshes the taluka
            // spinner for the current selection.
            arrayadapter_district.notifyDataSetChanged();
            spinner_dist_name.setAdapter(arrayadapter_district);

            // Edit mode selects the stored district id, and that selection's listener then selects
            // the stored taluka.
            if (is_update.equals("yes")) {
                for (int i = 0; i < districtList.size(); i++) {
                    String district_id = districtList.get(i).getDistrict_id();
                    if (fld_outlet_district.equals(district_id)) {
                        if (spinner_dist_name.getAdapter().getCount() > i)
                            spinner_dist_name.setSelection(i, false);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a blocking dialog, refreshes the shared trackers through getLocation, then posts to
     * pin_location only when both coordinates are non-zero. Otherwise it closes the dialog,
     * re-enables the button and shows a location alert.
     */
    private void submit_new_outlet_details(final double lat, final double longitd) {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading");
        dialog.show();
        dialog.setCancelable(false);
        getLocation();
        // A coordinate of exactly 0.0 counts as missing: lat 18.5 with longitd 0.0 goes to the
        // alert branch.
        if (lat != 0.0 && longitd != 0.0) {
            StringRequest request = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "pin_location", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dialog.dismiss();
                    try {
                        JSONObject jsonobject = new JSONObject(response);
                        String status = jsonobject.getString("status");
                        // The server answers with a status string; the success status and the two
                        // duplicate statuses are each handled below.
                        if (status.equals("success")) {
                            // After success the route history is reset through Utilities, and this
                            // pin is saved as the reference point for the next distance.
                            utilities.truncateDatabase();
                            SharedPreferences prefs = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            // Stored as floats, so a later read may differ slightly from the
                            // double that was sent.
                            editor.putFloat("lastLatitude", (float) lat);
                            editor.putFloat("lastLongitude", (float) longitd);
                            editor.commit();

                            Toast.makeText(getActivity(), "Record Inserted Successfully.!", Toast.LENGTH_SHORT).show();
                            // Leaves this form first, then tries to hide the keyboard; the empty
                            // catch absorbs the case where no view has focus.
                            getActivity().getSupportFragmentManager().popBackStack();

                            try {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                            } catch (Exception e) {

                            }

                        } else if (status.equals("already_exists_delar")) {
                            Toast.makeText(getActivity(), "Dealer already exits.....!", Toast.LENGTH_SHORT).show();
                            isButtonClickable = true;
                        } else if (status.equals("already_exists_mobile_imei")) {
                            Toast.makeText(getActivity(), "Please contact admin.....!", Toast.LENGTH_SHORT).show();
                            isButtonClickable = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                        isButtonClickable = true;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    // A network failure also attempts to unregister the local receiver before
                    // re-enabling the button.
                    unregisterReceiver();
                    Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                    isButtonClickable = true;
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    Location locationA = new Location("");
                    Location location = new Location("");
                    location.setLatitude(lat);
                    location.setLongitude(longitd);

                    SharedPreferences prefs = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
                    // The previous pin is read back from preferences; a stored latitude of 0 means
                    // no pin yet.
                    locationA.setLatitude(prefs.getFloat("lastLatitude", 0));
                    locationA.setLongitude(prefs.getFloat("lastLongitude", 0));
                    // Distance from the last saved pin location, 0 when none is stored
                    double distanceMoved = 0.0;
                    if (locationA.getLatitude() != 0) {
                        // Location.distanceTo gives metres between the previous pin and this one.
                        distanceMoved = locationA.distanceTo(location);
                    }
                    String locationHistoryString = utilities.getLocationRouteHistory();
                    params.put("locationHistoryString", locationHistoryString);
                    params.put("user_id", user_id);
                    params.put("outlet_name", str_outlet_name);
                    params.put("contact_person", str_contact_person);
                    params.put("gst_no", str_gst_no);
                    params.put("mobile_no", str_mobile_no);
                    params.put("mobile_no2", str_mobile_no2);
                    params.put("email_id", str_email);
                    params.put("address", str_address);
                    params.put("state", str_state);
                    params.put("district", str_district);
                    params.put("taluka", str_taluka);
                    params.put("remark", str_remark);
                    params.put("city", "");
                    params.put("latitude", String.valueOf(lat));
                    params.put("longitude", String.valueOf(longitd));
                    // These read the GPSTracker that getLocation installed at the start of this
                    // method.
                    params.put("networkLatitude", String.valueOf(Act_Home.gpsTracker.getNetworkLatitude()));
                    params.put("networkLongitude", String.valueOf(Act_Home.gpsTracker.getNetworkLongitude()));
                    params.put("gpsLatitude", String.valueOf(Act_Home.gpsTracker.getGPSLatitude()));
                    params.put("gpsLongitude", String.valueOf(Act_Home.gpsTracker.getGPSLongitude()));
                    params.put("differenceByAndroid", String.valueOf(distanceMoved));
                    params.put("geoAddress", getGeoAddress(getActivity(), lat, longitd));
                    // Device information and IMEI are sent as empty strings.
                    params.put("mobile_info", "");
                    params.put("mobile_imei", "");
                    return params;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue rQueue = Volley.newRequestQueue(getActivity());
            rQueue.add(request);

        } else {
            dialog.dismiss();
            isButtonClickable = true;
            new AlertDialog.Builder(getActivity()).setTitle("Unable to get Current Location.!")
                    .setMessage("Please check your GPS connection, Internet connection or Location Permissions. \nAllow all permissions then restart application and Try Again..!")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {

                        }
                    })
                    .show();
        }
    }

    /**
     * Posts the edited fields with outlet_id to update_pin_location. Unlike the new-outlet path it
     * does not check the coordinates, and its progress dialog is not made non-cancelable.
     */
    private void update_outlet_details(final double lat, final double longtd) {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading");
        dialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "update_pin_location", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject jsonobject = new JSONObject(response);

                    String status = jsonobject.getString("status");
                    // The button is disabled for any parsed response, before the status is
                    // examined.
                    btn_submit.setEnabled(false);
                    if (status.equals("success")) {
                        Toast.makeText(getActivity(), "Record Updated Successfully.!", Toast.LENGTH_SHORT).show();
                        getActivity().getSupportFragmentManager().popBackStack();
                        // On success the route history, sent with the update, is cleared and the
                        // last pin is stored, as for new outlets; an update without a fix (0.0)
                        // keeps the earlier pin.
                        utilities.truncateDatabase();
                        if (lat != 0.0 && longtd != 0.0) {
                            SharedPreferences prefs = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putFloat("lastLatitude", (float) lat);
                            editor.putFloat("lastLongitude", (float) longtd);
                            editor.commit();
                        }
                    } else if (status.equals("error")) {
                        Toast.makeText(getActivity(), "Error while updating record. Please try later", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // On bad JSON only the stack trace is printed; the dialog has already been
                    // closed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                unregisterReceiver();
                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                isButtonClickable = true;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Location locationA = new Location("");
                Location location = new Location("");
                location.setLatitude(lat);
                location.setLongitude(longtd);

                SharedPreferences prefs = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
                locationA.setLatitude(prefs.getFloat("lastLatitude", 0));
                locationA.setLongitude(prefs.getFloat("lastLongitude", 0));
                double distanceMoved = 0.0;
                // The distance is computed only when both a previous pin and a non-zero latitude
                // exist. From the submit button lat is 0.0, so 0.0 is sent.
                if (locationA.getLatitude() != 0 && lat != 0.0) {
                    distanceMoved = locationA.distanceTo(location);
                }
                params.put("locationHistoryString", utilities.getLocationRouteHistory());
                params.put("differenceByAndroid", String.valueOf(distanceMoved));
                params.put("outlet_id", fld_outlet_id);
                params.put("user_id", user_id);
                params.put("outlet_name", str_outlet_name);
                params.put("contact_person", str_contact_person);
                params.put("gst_no", str_gst_no);
                params.put("mobile_no", str_mobile_no);
                params.put("mobile_no2", str_mobile_no2);
                params.put("email_id", str_email);
                params.put("address", str_address);
                params.put("state", str_state);
                params.put("district", str_district);
                params.put("taluka", str_taluka);
                params.put("remark", str_remark);
                params.put("city", "");
                params.put("latitude", String.valueOf(lat));
                params.put("longitude", String.valueOf(longtd));
                params.put("networkLatitude", String.valueOf(Act_Home.gpsTracker.getNetworkLatitude()));
                params.put("networkLongitude", String.valueOf(Act_Home.gpsTracker.getNetworkLongitude()));
                params.put("gpsLatitude", String.valueOf(Act_Home.gpsTracker.getGPSLatitude()));
                params.put("gpsLongitude", String.valueOf(Act_Home.gpsTracker.getGPSLongitude()));

                // Writes every request parameter to the log before returning the map.
                for (Map.Entry e : params.entrySet()) {
                    Log.e("TAG", "Key : " + e.getKey() + " : " + e.getValue());
                }
                return params;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue rQueue = Volley.newRequestQueue(getActivity());
        rQueue.add(request);
    }

    /**
     * Shows a non-cancelable "getting location" dialog and schedules progressRunnable. If the
     * dialog is still open when the delay ends, the runnable closes it, refreshes the coordinates
     * and broadcasts them through Utilities.
     */
    private void showDialog() {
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
                    // Skips the work when the dialog was already dismissed, for example by the
                    // broadcast receiver.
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

        pdCanceller = new Handler();
        // The delay is locationTryTimeout seconds, 30 by default, before the dialog is closed and
        // the last known coordinates are broadcast.
        pdCanceller.postDelayed(progressRunnable, locationTryTimeout * 1000);
    }

    /**
     * Replaces the static GPSTracker, then reads latitude and longitude from the shared Google API
     * helper when it can supply a location, and creates a new helper otherwise. A zero coordinate
     * afterwards triggers one more check, which may pick up the new helper's location. When no
     * location is available, the fields keep their earlier values.
     */
    public void getLocation() {
        Act_Home.gpsTracker = new GPSTracker(getActivity());
        // The location is fetched separately for latitude and longitude, so the two values come
        // from separate calls.
        if (Act_Home.getLocationUsingGoogleApi != null && Act_Home.getLocationUsingGoogleApi.canGetLocation() && Act_Home.getLocationUsingGoogleApi.getLocation() != null) {
            latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
            longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
        } else {
            Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
        }
        // Example: the first check fails and a new helper is created with latitude still 0.0; this
        // second check reads that new helper immediately.
        if (latitude == 0.0 || longitude == 0.0) {
            if (Act_Home.getLocationUsingGoogleApi != null && Act_Home.getLocationUsingGoogleApi.canGetLocation() && Act_Home.getLocationUsingGoogleApi.getLocation() != null) {
                latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
                longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
            } else {
                Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
            }
        }
    }

    @Override
    public void onResume() {
        // Delegates to Class_Global before the framework's own resume handling.
        getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        // Delegates to Class_Global before the framework's own pause handling.
        getOnPouseBackground();
        super.onPause();
    }

    private String regEx = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
}
