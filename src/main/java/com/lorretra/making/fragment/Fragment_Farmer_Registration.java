/*
 * Collects a farmer's details and posts them to the server, either as a new record or, when the
 * arguments carry is_update "yes", as an update of an existing one. On creation it loads crop,
 * irrigation and product lists, person categories and states with Volley POSTs. Choosing a state
 * fetches its districts with their talukas, and choosing a district refills the taluka spinner, so
 * a preset state cascades down to district and taluka. Crops, products and irrigation entries are
 * picked in dialogs whose RecyclerView adapters share the fragment's SparseBooleanArray selections
 * and rebuild comma-joined id strings on OK. Submitting validates the form, registers a receiver
 * for the location-changed action, requests fresh location updates and waits; the receiver or, in
 * add mode, the location helper sends the request, and callSubmitFunction lets only the first of
 * them do so. A reply re-enables the button, unregisters the receiver and, on success, saves the
 * position and pops the fragment.
 */
package com.lorretra.making.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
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
import com.lorretra.model.CropDetails;
import com.lorretra.model.IrrigationDetails;
import com.lorretra.model.Model_Spinner_District;
import com.lorretra.model.Model_Spinner_State;
import com.lorretra.model.Model_Spinner_Taluka;
import com.lorretra.model.PersonCategory;
import com.lorretra.model.ProductDetails;
import com.lorretra.utils.Class_ConnectionDetector;
import com.lorretra.utils.GetLocationUsingGoogleApi;
import com.lorretra.utils.MyLocationHelper;
import com.lorretra.utils.RetrofitAPI;
import com.lorretra.utils.Utilities;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Volley responses, click and spinner listeners, the receivers and the Handler fallback all run on
 * the main thread. Volley's getParams overrides run when Volley builds the request body on its
 * network thread, and they read the form fields at that moment.
 */
public class Fragment_Farmer_Registration extends Fragment {

    View rootview;
    Utilities utilities;
    FrameLayout xml_farmer_registration;
    Spinner spinner_taluka_name,spinner_spicial_person_cate,spinner_irrigation,spinner_dist_name,spinner_state_name;
    Button btn_submit;
    TextView tvCrop,tvProduct,tvCategory;
    Class_ConnectionDetector cd;
    EditText et_name, et_mobile_no, et_mobile_no2, et_village, et_address,et_email,et_product_used,etRemark;
    String str_farmer_name, str_address, str_mobile_no, str_mobile_no2, str_village, str_email,user_name;
    private ArrayAdapter<Model_Spinner_District> arrayadapter_district;
    private ArrayAdapter<Model_Spinner_State> arrayadapter_state;
    private ArrayAdapter<Model_Spinner_Taluka> arrayadapter_taluka;
    private ArrayAdapter<PersonCategory> categoryArrayAdapter;
    ArrayAdapter<CropDetails> arrayAdapterCropDetails;
    /**
     * When true, ParseJSON_District_taluka also selects str_district and the crop loader ticks the
     * irrigation ids in strIrrigationId; both checks run after the update-mode handling, so in
     * update mode they act second.
     */
    boolean is_autoselected = false;
    ArrayList<CropDetails> arrayListCropDetails = new ArrayList<>();
    ArrayList<IrrigationDetails> arrayListIrrigationDetails = new ArrayList<>();
    ArrayList<ProductDetails> arrayListproductDetails = new ArrayList<>();
    /**
     * Each district entry carries its own taluka list headed by a "Select Taluka" placeholder;
     * talukaList is the working list behind the taluka spinner and is refilled from whichever
     * district is selected. stateList and districtList each keep a placeholder with id "0" at
     * index 0.
     */
    private ArrayList<Model_Spinner_District> districtList = new ArrayList<>();
    private ArrayList<Model_Spinner_Taluka> talukaList = new ArrayList<>();
    private ArrayList<Model_Spinner_State> stateList = new ArrayList<>();
    /**
     * Ids of the chosen district and taluka, sent as district and taluka. In update mode they
     * start from the arguments so the cascading spinners can re-select them; afterwards the
     * district and taluka listeners overwrite them on every selection.
     */
    String str_district = "", str_taluka = "";
    String user_id = "0";
    /**
     * Set true only when a validated submit starts waiting for a location; the first of the
     * receiver or the location helper that sees it true sends the request and clears it, so later
     * locations for the same submit are ignored.
     */
    boolean callSubmitFunction = false;
    String str_remark = "";
    /**
     * str_state holds the state id sent with the record; it is written only when a real state (id
     * not "0") is picked or from the arguments. str_spicial_personcate holds the chosen
     * person-category id, where "" or "0" fails validation.
     */
    String str_state = "",  str_spicial_personcate = "";

    private String regEx = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    ArrayList<PersonCategory> categoryArrayList= new ArrayList<>();
    /**
     * Spinner positions found by setStateSelected and setTalukaSelected; both are fields, so a
     * value persists between calls.
     */
    int selectedStatePosition = 0, selectedTalukaPosition = 0;
    /**
     * Selected row positions for the crop, product and irrigation-details dialogs. Rows are
     * unticked by deleting the key rather than storing false, so size() equals the number of
     * ticked rows, which the submit checks rely on. Each array is handed to its dialog's adapter
     * as the same instance, and Cancel swaps the field for a clone taken when the dialog opened.
     */
    private SparseBooleanArray sparseBooleanArrayCrop = new SparseBooleanArray();
    private SparseBooleanArray sparseBooleanArrayProduct = new SparseBooleanArray();
    private SparseBooleanArray sparseBooleanArrayCategory = new SparseBooleanArray();
    /**
     * Comma-joined ids and acre values rebuilt from the ticked rows, for example "3,8" and "2,5"
     * for two crops; they are sent as selectedCropId, selectedAcers, selectedProductId and
     * selectedIrrigationId. selectedIrrigationId starts at "0" and is also written by the
     * irrigation spinner.
     */
    String selectedCropId = "", selectedAcers = "", selectedProductId = "",strIrrigationId="",selectedIrrigationId = "0";
    /**
     * Created in onViewCreated only when not in update mode, so address autofill and helper-driven
     * submits happen only for new records; onDestroy stops its updates.
     */
    private MyLocationHelper locationHelper;
    private LinearLayout llLocationProgress;
    private Location mLocation;
    /**
     * Raw values of the record being edited, copied from the arguments; the crop, product and
     * irrigation ids and the acres are comma-separated strings that the set*Selected methods
     * split.
     */
    String fld_farmer_id,fld_farmer_name,fld_farmer_address,fld_farmer_mobile,fld_farmer_mobile2,fld_farmer_email,fld_farmer_state,fld_farmer_district,fld_farmer_taluka,fld_farmer_city,fld_crop_id,fld_acre,fld_used_product,fld_irrigation_id,fld_category_id,fld_product_id,is_update;
    boolean isUpdate;
    /**
     * Position filled by getLocation and handed to broadcastLocation by the timed fallback; the
     * fields keep their last values, so a later getLocation that finds no location leaves the
     * earlier position in place.
     */
    double latitude, longitude;
    /**
     * Seconds to wait for a location before the fallback in showDialog fires; read from
     * SharedPreferences with a default of 30.
     */
    int locationTryTimeout;
    /**
     * Free text from the product-used field, read at submit time and sent as currentProductUsed.
     */
    String currentProductUsed = "";

    private String stateByGps, distByGps;

    RecyclerViewAdapterCrop recyclerViewAdapterCrop;
    RecyclerViewAdapterCategory recyclerViewAdapterCategory;
    RecyclerViewAdapterProduct recyclerViewAdapterProduct;

    private boolean isButtonClickable = true;

    /**
     * The location-wait dialog from showDialog. It is a field because the receivers, the location
     * helper and the fallback Runnable all close it; the request methods use their own local
     * dialogs.
     */
    ProgressDialog dialog;
    private Handler pdCanceller;
    private Runnable progressRunnable;

    /**
     * Lenient Gson lets the converter accept loosely formed JSON, such as unquoted names or
     * single-quoted strings.
     */
    Gson gson = new GsonBuilder().setLenient().create();
    /**
     * Logs full request and response bodies under the tag Retro at warning level.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro",message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);
    /**
     * Connect and read timeouts of five minutes each apply to this OkHttp client only; the Volley
     * requests below use their own DefaultRetryPolicy timeouts.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES).addInterceptor(interceptor).build();
    /**
     * Retrofit service rooted at Class_Global.Base_Url, the same base the Volley requests append
     * their endpoint names to.
     */
    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.Base_Url).client(client).addConverterFactory(GsonConverterFactory.create(gson)).build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);


    /**
     * Inflates the form, seeds the location, wires the views and starts the list downloads, then
     * applies the arguments. The arguments can be applied after init starts its requests because
     * Volley delivers replies on the main thread, which runs them only after this method returns
     * and the fields are set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.xml_farmer_registration, container, false);

        Bundle args = getArguments();

        // Runs before init so latitude and longitude already hold a first position, from the
        // shared location object, a new one, or the stored current coordinates.
        getLocation();
        init();

        // State, district, taluka and person-category ids are copied into the working fields too,
        // so the state loader and the cascading spinner listeners re-select the stored values once
        // the lists arrive.
        if (args != null) {
            fld_farmer_id = args.getString("fld_farmer_id");
            fld_farmer_name = args.getString("fld_farmer_name");
            fld_farmer_address = args.getString("fld_farmer_address");
            fld_farmer_mobile = args.getString("fld_farmer_mobile");
            fld_farmer_mobile2 = args.getString("fld_farmer_mobile2");
            fld_farmer_email = args.getString("fld_farmer_email");

            fld_farmer_state =  args.getString("fld_farmer_state");
            str_state = fld_farmer_state;
            fld_farmer_district =  args.getString("fld_farmer_district");
            str_district = fld_farmer_district;
            fld_farmer_taluka =  args.getString("fld_farmer_taluka");
            str_taluka = fld_farmer_taluka;
            fld_farmer_city =  args.getString("fld_farmer_city");
            fld_crop_id =  args.getString("fld_crop_id");
            fld_acre =  args.getString("fld_acre");
            fld_used_product =  args.getString("fld_product_used");
            fld_irrigation_id =  args.getString("fld_irrigation_id");
            fld_product_id =  args.getString("fld_product_id");
            fld_category_id = args.getString("fld_category_id");
            str_spicial_personcate = fld_category_id;

            // A bundle passed to this fragment must carry is_update, since it is compared without
            // a null check; "yes" marks update mode.
            is_update = args.getString("is_update");
            if (is_update.equals("yes")) {
                isUpdate = true;
            }


        }

        // Update mode relabels the button, whose text later decides which receiver a submit
        // registers, and prefills the text fields; the spinners and dialog labels are filled later
        // as their lists load.
        if (is_update != null && is_update.equals("yes")) {
            btn_submit.setText("UPDATE");
            et_mobile_no.setText(fld_farmer_mobile);
            et_mobile_no2.setText(fld_farmer_mobile2);
            et_address.setText(fld_farmer_address);
            et_product_used.setText(fld_used_product);
            et_village.setText(fld_farmer_city);
            et_email.setText(fld_farmer_email);
            et_name.setText(fld_farmer_name);
        } else {
            btn_submit.setText("SUBMIT");
        }

        // Added after the prefill above, so setting the stored mobile number in update mode does
        // not start an existence check.
        et_mobile_no.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Fires whenever the text becomes exactly ten characters long, for example on
                // typing the tenth digit or on deleting back to ten from a longer entry, and
                // checks again each time. Hiding the keyboard throws when nothing has focus, which
                // the catch absorbs.
                if (s.length() == 10) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The check only informs the user; it does not block the form or change any
                    // field.
                    checkFarmerExistance(et_mobile_no.getText().toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        return rootview;
    }

    /**
     * With no helper in update mode, no GPS autofill touches the prefilled fields and only the
     * update receiver can finish a submit.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (!isUpdate) {
            locationHelper = new MyLocationHelper(getContext(),locationUpdateListener);
        }
    }

    /**
     * POSTs the ten-character mobile number as mobileNo to check_farmer_exists and toasts the
     * result. The blocking dialog is closed in both the reply and the error path, and a reply that
     * is not JSON or lacks status only prints the exception.
     */
    private void checkFarmerExistance(final String mobileno) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Checking farmer exists ?");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "check_farmer_exists",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();

                        try {
                            JSONObject rootObject = new JSONObject(response);
                            String status = rootObject.getString("status");

                            // already_exists_farmer gets a fixed message; any other status,
                            // including a success value, is shown as the raw string.
                            switch (status) {
                                case "already_exists_farmer":
                                    Toast.makeText(getActivity(), "Farmer already exits.....!", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(getActivity(), status, Toast.LENGTH_SHORT).show();
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error..\nPlease Try Again..", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobileNo", mobileno);
                return params;

            }
        };

        // Each request in this class uses a 25-second timeout with Volley's default retry count
        // and backoff multiplier; with the defaults of one retry and a multiplier of 1, the retry
        // waits 25 + 25 = 50 s, so the error listener can run about 75 s after sending.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Each call builds and starts a fresh RequestQueue rather than sharing one across
        // requests.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Binds the views, loads user settings, seeds every spinner with its placeholder, starts the
     * list downloads when online and registers all listeners. It must run after rootview is
     * inflated and before the arguments are applied, because the prefill in onCreateView uses the
     * views found here.
     */
    private void init() {
        // Makes the host activity's app bar, logo and menu visible while this form is shown.
        Class_Global.ll_appbar.setVisibility(View.VISIBLE);
        LinearLayout ll_logo = getActivity().findViewById(R.id.ll_logo);
        LinearLayout ll_menu = getActivity().findViewById(R.id.ll_menu);
        ll_menu.setVisibility(View.VISIBLE);
        ll_logo.setVisibility(View.VISIBLE);
        tvCategory = rootview.findViewById(R.id.tvCategory);
        // user_id goes with the state, district and farmer requests; the same SharedPreferences
        // file also holds the position saved by the last successful submit.
        SharedPreferences userSharedPref = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
        user_id = userSharedPref.getString("user_id", "");
        user_name = userSharedPref.getString("user_name", "");
        // A missing locationTryTimeout gives 30 seconds for showDialog's fallback.
        locationTryTimeout = userSharedPref.getInt("locationTryTimeout", 30);
        utilities = new Utilities(getActivity());
        xml_farmer_registration = rootview.findViewById(R.id.xml_farmer_registration);
        cd = new Class_ConnectionDetector(getActivity());


        // First adapters over the shared lists; the district, state and taluka ones are replaced
        // below, while the category adapter created here stays bound to its spinner and is
        // refilled by getPersonCategory.
        arrayadapter_state = new ArrayAdapter<Model_Spinner_State>(getActivity(), R.layout.spinner_dropdown, stateList);
        arrayadapter_district = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, districtList);
        arrayadapter_taluka = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, talukaList);
        categoryArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, categoryArrayList);
        // Placeholder category at index 0 with id "0"; leaving it selected fails the
        // person-category check on submit.
        categoryArrayList.add(new PersonCategory("0", "Select Person Category"));
 
        arrayAdapterCropDetails = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, arrayListCropDetails);
        llLocationProgress = rootview.findViewById(R.id.llLocationProgress);
        et_name = rootview.findViewById(R.id.et_farmer_name);
        et_address = rootview.findViewById(R.id.et_address);
        et_mobile_no = rootview.findViewById(R.id.et_mobile_no);
        et_mobile_no2 = rootview.findViewById(R.id.et_mobile_no2);
        et_village = rootview.findViewById(R.id.et_village);
        et_email = rootview.findViewById(R.id.et_email);
        et_product_used = rootview.findViewById(R.id.et_product_used);
        spinner_spicial_person_cate = rootview.findViewById(R.id.spinner_spicial_person_cate);
        spinner_irrigation = rootview.findViewById(R.id.spinner_irrigation);
        spinner_dist_name = rootview.findViewById(R.id.spinner_dist_name);
        spinner_taluka_name = rootview.findViewById(R.id.spinner_taluka_name);
        spinner_state_name = rootview.findViewById(R.id.spinner_state_name);
        tvCrop = rootview.findViewById(R.id.tvCrop);
        tvProduct = rootview.findViewById(R.id.tvProduct);
        etRemark = rootview.findViewById(R.id.et_remark);
        btn_submit = rootview.findViewById(R.id.btn_submit);
        // Adapters recreated with the dropdown layout and bound to the spinners below, after the
        // lists are reset to their placeholders.
        arrayadapter_district = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, districtList);
        arrayadapter_district.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayadapter_state = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, stateList);
        arrayadapter_state.setDropDownViewResource(R.layout.spinner_dropdown);
        // The placeholder district carries a list holding only "Select Taluka", so selecting it
        // leaves the taluka spinner with just that placeholder.
        ArrayList<Model_Spinner_Taluka> selectTalukaList = new ArrayList<>();
        selectTalukaList.add(new Model_Spinner_Taluka("0", "Select Taluka"));
        districtList.clear();
        districtList.add(new Model_Spinner_District("0", "Select District", selectTalukaList));
        stateList.clear();
        stateList.add(new Model_Spinner_State("0", "Select State"));
        arrayadapter_taluka = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, talukaList);
        arrayadapter_taluka.setDropDownViewResource(R.layout.spinner_dropdown);
        spinner_state_name.setAdapter(arrayadapter_state);
        spinner_dist_name.setAdapter(arrayadapter_district);
        spinner_taluka_name.setAdapter(arrayadapter_taluka);
        spinner_spicial_person_cate.setAdapter(categoryArrayAdapter);


        // Each loader shows its own non-cancelable dialog and the replies can come back in any
        // order, which is why each one applies its own update-mode selection. With no connection
        // nothing loads and the spinners keep only their placeholders.
        if (cd.isConnectingToInternet()) {
            getCropAndIrigationDetails();
            getPersonCategory();
            getState();
        }

        // These replace the adapter fields after the spinners were bound to earlier ones. They
        // wrap the same lists, and ParseJSON_District_taluka and the listeners re-bind with
        // setAdapter, so from then on the spinner uses the field's adapter; the state field is
        // replaced again in getState.
        arrayadapter_district = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, districtList);
        arrayadapter_taluka = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, talukaList);
        arrayadapter_state = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, stateList);

        // Tracks the selected person-category id; with the placeholder selected it is "0", which
        // validation rejects.
        spinner_spicial_person_cate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                PersonCategory personCategory = (PersonCategory) spinner_spicial_person_cate.getSelectedItem();

                str_spicial_personcate = personCategory.getFld_category_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // Guarded for null because the spinner may hold no item; a real item overwrites
        // selectedIrrigationId with a single id, replacing any list built in the irrigation
        // dialog.
        spinner_irrigation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                IrrigationDetails model_spinner_irrigation = (IrrigationDetails) spinner_irrigation.getSelectedItem();

                if (model_spinner_irrigation != null) {

                    selectedIrrigationId =  model_spinner_irrigation.getFld_id();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });


        // Each click builds a new dialog and adapter over the current crop list and selection.
        tvCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMultySelectionDialog(tvCrop);
            }
        });


        tvProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMultySelectionDialogProduct(tvProduct,true);
            }
        });


        // Same method as the product dialog, but false selects the branch that lists the
        // irrigation details and writes selectedIrrigationId; its label goes to tvCategory.
        tvCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMultySelectionDialogProduct(tvCategory,false);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guards against double submission. Every validation failure below sets the flag
                // back to true. The success branch leaves it false, so the button stays inactive
                // while a submit runs; submit_farmer_details and update_farmer_details set it back
                // to true when the attempt ends without a fix, with a reply or with a network error.
                if (isButtonClickable) {
                    isButtonClickable = false;

                        // Snapshots the text fields into the string members that getParams reads
                        // later, when Volley builds the request body.
                        str_remark = etRemark.getText().toString().trim();
                        str_farmer_name = et_name.getText().toString().trim();
                        str_address = et_address.getText().toString().trim();
                        str_mobile_no = et_mobile_no.getText().toString().trim();
                        str_mobile_no2 = et_mobile_no2.getText().toString().trim();
                        str_village = et_village.getText().toString().trim();
                        str_email = et_email.getText().toString().trim();
                        currentProductUsed = et_product_used.getText().toString().trim();

                        // A spinner with nothing selected gives null here; treating that as "0"
                        // makes the checks below report it as unselected.
                        Model_Spinner_State model_spinner_state = (Model_Spinner_State) spinner_state_name.getSelectedItem();

                        String str_state_id;

                        if (model_spinner_state != null) {
                            str_state_id = model_spinner_state.getState_id();
                        } else {
                            str_state_id = "0";
                        }

                        Model_Spinner_District model_spinner_district = (Model_Spinner_District) spinner_dist_name.getSelectedItem();

                        String str_dist_id;

                        if (model_spinner_district != null) {
                            str_dist_id = model_spinner_district.getDistrict_id();
                        } else {
                            str_dist_id = "0";
                        }

                        Model_Spinner_Taluka model_spinner_taluka = (Model_Spinner_Taluka) spinner_taluka_name.getSelectedItem();

                        String str_taluka_id;

                        if (model_spinner_taluka != null) {
                            str_taluka_id = model_spinner_taluka.getTaluka_id();
                        } else {
                            str_taluka_id = "0";
                        }


                    // Checks run in a fixed order and stop at the first failure, showing one toast
                    // and, for text fields, focusing the field. A full pass needs name, address,
                    // mobile number, a valid optional second number and email, village, state,
                    // district, taluka, person category, at least one crop, product and irrigation
                    // entry, a connection and a remark.
                    if (str_farmer_name.length() == 0) {

                        Toast.makeText(getActivity(), "Please Enter Farmer Name", Toast.LENGTH_LONG).show();
                        et_name.requestFocus();
                        isButtonClickable = true;
                    } else if (str_address.length() == 0) {

                        Toast.makeText(getActivity(), "Please Enter Address", Toast.LENGTH_LONG).show();
                        et_address.requestFocus();
                        isButtonClickable = true;
                    } else if (str_mobile_no.length() < 10) {

                        Toast.makeText(getActivity(), "Please Enter Valid Mobile No.", Toast.LENGTH_LONG).show();
                        et_mobile_no.requestFocus();
                        isButtonClickable = true;
                    } else if (str_mobile_no2.length() > 0 && str_mobile_no2.length() < 10) {

                        Toast.makeText(getActivity(), "Please Enter Valid Alternate Mobile No.", Toast.LENGTH_LONG).show();
                        et_mobile_no2.requestFocus();
                        isButtonClickable = true;
                    } else if (str_email.length() > 0 && !str_email.matches(regEx)) {

                        Toast.makeText(getActivity(), "Please Enter Valid Email Id.!", Toast.LENGTH_LONG).show();
                        et_email.requestFocus();
                        isButtonClickable = true;
                    } else if (str_village.length() == 0) {

                        et_village.requestFocus();
                        Toast.makeText(getActivity(), "Please Enter Village Name", Toast.LENGTH_LONG).show();
                        isButtonClickable = true;
                    } else if (str_state_id != null && str_state_id.equals("0")) {
                        Toast.makeText(getActivity(), "Please Select State", Toast.LENGTH_LONG).show();
                        isButtonClickable = true;
                    } else if (str_dist_id != null && str_dist_id.equals("0")) {
                        Toast.makeText(getActivity(), "Please Select District", Toast.LENGTH_LONG).show();
                        isButtonClickable = true;
                    } else if (str_taluka_id != null && str_taluka_id.equals("0")) {
                        Toast.makeText(getActivity(), "Please Select Taluka", Toast.LENGTH_LONG).show();
                        isButtonClickable = true;
                    } else if (str_spicial_personcate.length() == 0 || str_spicial_personcate.equals("0")) {

                        Toast.makeText(getActivity(), "Please Select Person Category", Toast.LENGTH_LONG).show();
                        isButtonClickable = true;
                    } else if (sparseBooleanArrayCrop.size() == 0) {
                        Toast.makeText(getActivity(), "Please Select Crop", Toast.LENGTH_LONG).show();
                        isButtonClickable = true;
                    } else if (sparseBooleanArrayProduct.size() == 0) {
                        Toast.makeText(getActivity(), "Please Select Products(उत्पादने)", Toast.LENGTH_LONG).show();
                        isButtonClickable = true;
                    } else if (sparseBooleanArrayCategory.size() == 0) {
                        Toast.makeText(getActivity(), "Please Select Category(उत्पादने श्रेणी)", Toast.LENGTH_LONG).show();
                        isButtonClickable = true;
                    } else if (!cd.isConnectingToInternet()) {

                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                        isButtonClickable = true;
                    } else if (str_remark.length() == 0) {

                        etRemark.requestFocus();
                        Toast.makeText(getActivity(), "Please Enter Remark", Toast.LENGTH_LONG).show();
                        isButtonClickable = true;
                    } else {
                        // The button text set in onCreateView decides the flow: "UPDATE" registers
                        // the update receiver, anything else the add receiver. Both listen for the
                        // same action and are registered as not exported to other apps. A
                        // registration that throws is caught and printed.
                        if (btn_submit.getText().equals("UPDATE")) {
                            try {
                                ContextCompat.registerReceiver(getActivity(), localBroadcastReceiverUpdate, new IntentFilter("androidx.multidex.ON_LOCATION_CHANGED"), ContextCompat.RECEIVER_NOT_EXPORTED);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            try {
                                ContextCompat.registerReceiver(getActivity(), localBroadcastReceiver, new IntentFilter("androidx.multidex.ON_LOCATION_CHANGED"), ContextCompat.RECEIVER_NOT_EXPORTED);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The wait dialog and its timed fallback start before location updates are
                        // requested, so the fallback is armed even if no update ever arrives.
                        showDialog();
                        // Resets the static counters on GetLocationUsingGoogleApi before asking
                        // the shared instance held by Act_Home for new updates.
                        GetLocationUsingGoogleApi.locationCallCount = 0;
                        GetLocationUsingGoogleApi.locationRequestCount = 0;
                        GetLocationUsingGoogleApi.checkLocationForCount = true;
                        Act_Home.getLocationUsingGoogleApi.mRequestLocationUpdates();
                        // Set after the request is made; receivers registered this way run on the
                        // main thread, which is busy with this click, so none can see the flag
                        // before it is true.
                        callSubmitFunction = true;

                    }
                }


            }
                                           }

        );

        // Refills the taluka spinner from the chosen district's own list, then re-selects the
        // remembered taluka.
        spinner_dist_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                            Model_Spinner_District model_spinner_district = (Model_Spinner_District) spinner_dist_name.getSelectedItem();

                                                            if (model_spinner_district != null) {

                                                                str_district = model_spinner_district.getDistrict_id();

                                                                // talukaList is cleared and refilled in place
                                                                // because arrayadapter_taluka wraps that same list
                                                                // object.
                                                                talukaList.clear();
                                                                talukaList.addAll(((Model_Spinner_District) spinner_dist_name.getSelectedItem()).getTalukaList());
                                                                arrayadapter_taluka.notifyDataSetChanged();

                                                                spinner_taluka_name.setAdapter(arrayadapter_taluka);
                                                                // Re-selects the remembered taluka. When it is
                                                                // absent, the "Select Taluka" placeholder is selected.
                                                                setTalukaSelected(str_taluka);
                                                            }

                                                            // In update mode this also selects fld_farmer_taluka
                                                            // whenever the district changes, after the
                                                            // str_taluka selection above, so the stored taluka
                                                            // wins when the new district contains it; the count
                                                            // check keeps the index within the adapter.
                                                            if (is_update != null) {
                                                                if (is_update.equals("yes")) {

                                                                    for (int j = 0; j < talukaList.size(); j++) {

                                                                        final String taluka_id = talukaList.get(j).getTaluka_id();

                                                                        if (fld_farmer_taluka.equals(taluka_id)) {

                                                                            if (spinner_taluka_name.getAdapter().getCount() > j) {
                                                                                spinner_taluka_name.setSelection(j, false);
                                                                            }

                                                                        }

                                                                    }

                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                                        }
                                                    }

        );
        // Keeps str_taluka equal to the selected taluka id; the placeholder gives "0".
        spinner_taluka_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                          @Override
                                                          public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                                              Model_Spinner_Taluka model_spinner_taluka = (Model_Spinner_Taluka) spinner_taluka_name.getSelectedItem();

                                                              if (model_spinner_taluka != null) {

                                                                  str_taluka = model_spinner_taluka.getTaluka_id();
                                                              }
                                                          }

                                                          @Override
                                                          public void onNothingSelected(AdapterView<?> adapterView) {

                                                          }
                                                      }

        );
        // Choosing a real state records its id and fetches that state's districts. Selecting the
        // placeholder resets the district list instead; str_state keeps its old value then, but
        // submit validation reads the spinner itself, so the placeholder still blocks sending.
        spinner_state_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                         @Override
                                                         public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                             Model_Spinner_State model_spinner_state = (Model_Spinner_State) spinner_state_name.getSelectedItem();
                                                             if (model_spinner_state != null) {

                                                                 if (!model_spinner_state.getState_id().equals("0")) {

                                                                     str_state = model_spinner_state.getState_id();
                                                                     get_district_taluka(str_state);
                                                                 } else {
                                                                     // talukaList is cleared as well; re-binding the
                                                                     // district adapter leads the district listener to
                                                                     // refill it with the placeholder district's single
                                                                     // "Select Taluka" entry.
                                                                     districtList.clear();
                                                                     talukaList.clear();
                                                                     ArrayList<Model_Spinner_Taluka> selectTalukaList = new ArrayList<>();
                                                                     selectTalukaList.add(new Model_Spinner_Taluka("0", "Select Taluka"));
                                                                     districtList.clear();
                                                                     districtList.add(new Model_Spinner_District("0", "Select District", selectTalukaList));
                                                                     spinner_dist_name.setAdapter(arrayadapter_district);
                                                                 }
                                                             }
                                                         }

                                                         @Override
                                                         public void onNothingSelected(AdapterView<?> adapterView) {

                                                         }
                                                     }

        );
    }


    /**
     * Both receiver fields are assigned at construction and never reassigned, so both unregister
     * calls run; one that was not registered makes unregisterReceiver throw, which the helper
     * methods catch and print. Stopping the helper's updates applies only in add mode, where it
     * was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (localBroadcastReceiver != null) {
            unregisterReceiver();
        }
        if (localBroadcastReceiverUpdate != null) {
            unregisterReceiverUpdate();
        }
        if (locationHelper != null) {
            locationHelper.removeLocationUpdate();
        }
    }

    /**
     * Pairs with the registration in the submit click; also called from both reply paths of
     * submit_farmer_details, so the receiver is gone once a reply or error arrives.
     */
    public void unregisterReceiver() {
        try {
            getActivity().unregisterReceiver(localBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update-mode counterpart, called from both reply paths of update_farmer_details.
     */
    public void unregisterReceiverUpdate() {
        try {
            getActivity().unregisterReceiver(localBroadcastReceiverUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs user_id to get_state and appends each returned state to stateList after the
     * placeholder. init resets stateList to the placeholder first, so entries do not pile up when
     * the view is rebuilt. A reply that is not a JSON array only prints the exception.
     */
    private void getState() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait.." );
        dialog.setCancelable(false);
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "get_state",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();

                        try {

                            JSONArray rootArray = new JSONArray(response);

                            if (rootArray.length() > 0) {


                                for (int i = 0; i < rootArray.length(); i++) {
                                    JSONObject rootArrayElements = rootArray.getJSONObject(i);

                                    stateList.add( new Model_Spinner_State(rootArrayElements.getString("fld_state_id"), rootArrayElements.getString("fld_name") ));
                                    // A fresh adapter is bound for each element, so after the loop
                                    // the spinner shows the full list; this also replaces the
                                    // arrayadapter_state field that setStateSelected notifies.
                                    arrayadapter_state = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, stateList);
                                    arrayadapter_state.setDropDownViewResource(R.layout.spinner_dropdown);
                                    spinner_state_name.setAdapter(arrayadapter_state);

                                }

                                // In update mode str_state came from the arguments; selecting it
                                // makes the state listener load that state's districts, which
                                // continues the cascade to district and taluka.
                                if (str_state != null && !str_state.equals("")) {
                                    setStateSelected(str_state);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal server error..!\nPlease try agin..!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);

                return params;

            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }



    /**
     * POSTs with no parameters to get_person_category and appends each fld_category_id and
     * fld_category_name pair to the list behind the category spinner, after the placeholder added
     * in init.
     */
    private void getPersonCategory() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "get_person_category",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();

                        try {

                            JSONArray rootArray = new JSONArray(response);

                            if (rootArray.length() > 0) {


                                for (int i = 0; i < rootArray.length(); i++) {
                                    JSONObject rootArrayElements = rootArray.getJSONObject(i);

                                    categoryArrayList.add( new PersonCategory(rootArrayElements.getString("fld_category_id"), rootArrayElements.getString("fld_category_name") ));

                                    // The same adapter instance is re-bound for each element, so
                                    // the spinner picks up the grown list.
                                    categoryArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                                    spinner_spicial_person_cate.setAdapter(categoryArrayAdapter);

                                }

                                // Selection waits for the list because setSpecialCategorySelected
                                // matches ids against its entries.
                                if (is_update != null) {
                                    if (is_update.equals("yes")) {

                                        setSpecialCategorySelected(fld_category_id);

                                    }
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;

            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * POSTs user_id and the state id to get_district_taluka and hands the reply to
     * ParseJSON_District_taluka; the parameter shadows the str_state field and holds the same id
     * when called from the state listener.
     */
    private void get_district_taluka(final String str_state) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "get_district_taluka",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        ParseJSON_District_taluka(response);

                    }
                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                // Unlike the other loaders, the error toast shows the VolleyError's own text.
                Toast.makeText(getActivity(), volleyError.toString(), Toast.LENGTH_LONG).show();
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

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Rebuilds districtList from a JSON array of districts, each with fld_dist_id, fld_dist_name
     * and a taluka array of fld_taluka_id and fld_name. For one district with id "5" and one
     * taluka with id "9", the list becomes the placeholder district (id "0"), then district "5",
     * whose taluka list is the "Select Taluka" placeholder followed by taluka "9".
     */
    private void ParseJSON_District_taluka(String response) {
        try {

            JSONArray rootArray = new JSONArray(response);


            // An empty array leaves districtList as it was, and the code below still re-binds and
            // re-selects.
            if (rootArray.length() > 0) {

                districtList.clear();
                ArrayList<Model_Spinner_Taluka> selectTalukaList = new ArrayList<>();
                selectTalukaList.add(new Model_Spinner_Taluka("0", "Select Taluka"));
                districtList.add(new Model_Spinner_District("0", "Select District", selectTalukaList));

                for (int i = 0; i < rootArray.length(); i++) {
                    JSONObject rootArrayElements = rootArray.getJSONObject(i);

                    JSONArray jsonArr_taluka = rootArrayElements.getJSONArray("taluka");

                    // Each district's taluka list starts with its own placeholder, so a newly
                    // chosen district opens with "Select Taluka" at index 0.
                    ArrayList<Model_Spinner_Taluka> districtTalukaList = new ArrayList<>();
                    districtTalukaList.add(new Model_Spinner_Taluka("0", "Select Taluka"));

                    for (int j = 0; j < jsonArr_taluka.length(); j++) {
                        districtTalukaList.add(new Model_Spinner_Taluka(jsonArr_taluka.getJSONObject(j).getString("fld_taluka_id"), jsonArr_taluka.getJSONObject(j).getString("fld_name")));
                    }

                    districtList.add(new Model_Spinner_District(rootArrayElements.getString("fld_dist_id"), rootArrayElements.getString("fld_dist_name"), districtTalukaList));

                }
            }

            // Re-binding starts the district spinner at the placeholder unless a selection below
            // replaces it; the resulting selection runs the district listener, which refills the
            // talukas.
            arrayadapter_district.notifyDataSetChanged();
            spinner_dist_name.setAdapter(arrayadapter_district);

            // In update mode the stored district is selected after every load, including loads
            // caused by the user later picking another state whose list holds that id.
            if (is_update != null) {
                if (is_update.equals("yes")) {
                    setDistrictSelected(fld_farmer_district);
                }
            }

            if (is_autoselected) {
                setDistrictSelected(str_district);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends a new farmer record to add_farmer_details with the position that ended the location
     * wait. It is called by the add receiver or the location helper after their flag check, and it
     * re-enables the submit button on every path it takes.
     */
    private void submit_farmer_details(final double lat, final double longitd) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();

        // A latitude or longitude of exactly 0.0 is how a missing location arrives here, for
        // example from a broadcast without extras; the record is not sent, the button is
        // re-enabled and the user is told to check GPS, network and permissions.
        if (lat == 0.0 || longitd == 0.0) {
            dialog.dismiss();
            isButtonClickable = true;
            new AlertDialog.Builder(getActivity())
                    .setTitle("Unable to get Current Location.!")
                    .setMessage("Please check your GPS connection, Internet connection or Location Permissions. \n" +
                            "Allow all permissions then restart application and Try Again..!")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                    .show();
            return;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "add_farmer_details",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        // Unregistering here means the next submit registers the receiver afresh.
                        unregisterReceiver();
                        isButtonClickable = true;


                        try {

                            JSONObject jObject = new JSONObject(response);

                            String status = jObject.getString("status");

                            // Only "success" leaves the form; the two duplicate statuses keep it
                            // open for editing, and any other status shows nothing.
                            switch (status) {
                                case "success":

                                    // The position saved here is what the next submit's getParams
                                    // measures its distance from.
                                    utilities.truncateDatabase(); //Storing last lat lng in SharedPreferences while truncating database.
                                    SharedPreferences userSharedPref = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = userSharedPref.edit();
                                    editor.putFloat("lastLatitude", (float) lat);
                                    editor.putFloat("lastLongitude", (float) longitd);
                                    editor.commit();

                                    Toast.makeText(getActivity(), "Record Submitted Successfully.!", Toast.LENGTH_SHORT).show();

                                    try {
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Leaving via the back stack returns to the previous screen;
                                    // the keyboard is hidden first, and a missing focus is caught.
                                    getActivity().getSupportFragmentManager().popBackStack();
                                    break;
                                case "already_exists_farmer":
                                    Toast.makeText(getActivity(), "Farmer already exits.....!", Toast.LENGTH_SHORT).show();
                                    break;
                                case "already_exists_mobile_no":
                                    Toast.makeText(getActivity(), "Mobile No already exits.....!", Toast.LENGTH_SHORT).show();
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Internal Server Error..\nPlease Try Again..", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                unregisterReceiver();
                isButtonClickable = true;
                Toast.makeText(getActivity(), "Internal Server Error..\nPlease Try Again..", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // differenceByAndroid is the straight-line distance in metres from the position
                // saved by the last successful add or update to this one; with nothing saved the
                // stored latitude reads 0 and the distance stays 0.0.
                Location locationA = new Location("");
                Location locationB = new Location("");
                double distanceByAndroidFramework = 0.0;

                locationB.setLatitude(lat);
                locationB.setLongitude(longitd);

                SharedPreferences userSharedPref = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
                // The saved values are floats with about seven significant digits: near a latitude
                // of 20 the spacing between floats is 2^-19, roughly 0.0000019 degrees or 0.2 m,
                // so the stored point is accurate to well under a metre.
                locationA.setLatitude(userSharedPref.getFloat("lastLatitude", 0));
                locationA.setLongitude(userSharedPref.getFloat("lastLongitude", 0));

                if (locationA.getLatitude() != 0.0) {
                    distanceByAndroidFramework = locationA.distanceTo(locationB);
                }

                Map<String, String> params = new HashMap<String, String>();
                params.put("locationHistoryString", utilities.getLocationRouteHistory());
                params.put("fld_farmer_name", str_farmer_name);
                params.put("fld_address", str_address);
                params.put("user_id", user_id);
                params.put("fld_category_id", str_spicial_personcate);
                params.put("state", str_state);
                params.put("district", str_district);
                params.put("taluka", str_taluka);
                params.put("fld_mobile_no", str_mobile_no);
                params.put("fld_mobile_no2", str_mobile_no2);
                // Total acreage is always sent empty; per-crop acres travel in selectedAcers.
                params.put("fld_total_acre", "");
                params.put("fld_email_id", str_email);
                params.put("fld_village", str_village);
                params.put("selectedCropId", selectedCropId);
                params.put("selectedAcers", selectedAcers);
                params.put("selectedProductId", selectedProductId);
                params.put("selectedIrrigationId", selectedIrrigationId);
                params.put("currentProductUsed", currentProductUsed);

                params.put("latitude", String.valueOf(lat));
                params.put("longitude", String.valueOf(longitd));
                // Besides the position that passed the 0.0 check, the separate network and GPS
                // readings from Act_Home's gpsTracker are sent as they are.
                params.put("networkLatitude", String.valueOf(Act_Home.gpsTracker.getNetworkLatitude()));
                params.put("networkLongitude", String.valueOf(Act_Home.gpsTracker.getNetworkLongitude()));
                params.put("gpsLatitude", String.valueOf(Act_Home.gpsTracker.getGPSLatitude()));
                params.put("gpsLongitude", String.valueOf(Act_Home.gpsTracker.getGPSLongitude()));
                params.put("differenceByAndroid", String.valueOf(distanceByAndroidFramework));

                params.put("remark", str_remark);

                // Only the add request carries a geocoded address; update_farmer_details sends no
                // geoAddress.
                params.put("geoAddress", Class_Global.getGeoAddress(getActivity(), lat, longitd));

                return params;

            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Update-mode counterpart of submit_farmer_details, called from the update receiver; it posts
     * to update_farmer_details with farmerID from the arguments and follows the same location
     * check, unlock and success steps.
     */
    private void update_farmer_details(final double lat, final double longitd) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();

        // Same 0.0 check as the add path, with the same alert and button re-enable.
        if (lat == 0.0 || longitd == 0.0) {
            dialog.dismiss();
            isButtonClickable = true;
            new AlertDialog.Builder(getActivity())
                    .setTitle("Unable to get Current Location.!")
                    .setMessage("Please check your GPS connection, Internet connection or Location Permissions. \n" +
                            "Allow all permissions then restart application and Try Again..!")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                    .show();
            return;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "update_farmer_details",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        // Removes the update receiver, the one registered when the button reads
                        // UPDATE.
                        unregisterReceiverUpdate();
                        isButtonClickable = true;

                        try {

                            JSONObject jObject = new JSONObject(response);

                            String status = jObject.getString("status");

                            // "error" gets a fixed message; any other status shows nothing and the
                            // form stays open.
                            switch (status) {
                                case "success":
                                    utilities.truncateDatabase(); //Storing last lat lng in SharedPreferences while truncating database.
                                    SharedPreferences userSharedPref = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = userSharedPref.edit();
                                    editor.putFloat("lastLatitude", (float) lat);
                                    editor.putFloat("lastLongitude", (float) longitd);
                                    editor.commit();
                                    Toast.makeText(getActivity(), "Record Updated Successfully.!", Toast.LENGTH_SHORT).show();

                                    // The fragment is popped before the keyboard is hidden, the
                                    // reverse of the add path; a missing focus at that point is
                                    // caught.
                                    getActivity().getSupportFragmentManager().popBackStack();
                                    try {
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "error":
                                    Toast.makeText(getActivity(), "Not Updated", Toast.LENGTH_SHORT).show();
                                    break;
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Internal Server Error..\nPlease Try Again..", Toast.LENGTH_LONG).show();

                        }
                    }
                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                unregisterReceiverUpdate();
                isButtonClickable = true;
                Toast.makeText(getActivity(), "Internal Server Error..\nPlease Try Again..", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Location locationA = new Location("");
                Location locationB = new Location("");
                double distanceByAndroidFramework = 0.0;

                locationB.setLatitude(lat);
                locationB.setLongitude(longitd);

                SharedPreferences userSharedPref = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
                locationA.setLatitude(userSharedPref.getFloat("lastLatitude", 0));
                locationA.setLongitude(userSharedPref.getFloat("lastLongitude", 0));

                if (locationA.getLatitude() != 0.0) {
                    distanceByAndroidFramework = locationA.distanceTo(locationB);
                }

                // Keys differ from the add request: name, address, category, mobile numbers, email
                // and village go without the fld_ prefix (farmer_name, address, category_id,
                // mobile_no, mobile_no2, email_id, village), while fld_total_acre keeps it;
                // changing one set does not change the other.
                Map<String, String> params = new HashMap<String, String>();
                String historyString = utilities.getLocationRouteHistory();
                params.put("farmerID", fld_farmer_id);
                params.put("locationHistoryString", historyString);
                params.put("farmer_name", str_farmer_name);
                params.put("address", str_address);
                params.put("user_id", user_id);
                params.put("category_id", str_spicial_personcate);
                params.put("state", str_state);
                params.put("district", str_district);
                params.put("taluka", str_taluka);
                params.put("mobile_no", str_mobile_no);
                params.put("mobile_no2", str_mobile_no2);
                params.put("fld_total_acre", "");
                params.put("email_id", str_email);
                params.put("village", str_village);
                params.put("selectedCropId", selectedCropId);
                params.put("selectedAcers", selectedAcers);
                params.put("selectedProductId", selectedProductId);
                params.put("selectedIrrigationId", selectedIrrigationId);
                params.put("currentProductUsed", currentProductUsed);

                params.put("latitude", String.valueOf(lat));
                params.put("longitude", String.valueOf(longitd));
                params.put("networkLatitude", String.valueOf(Act_Home.gpsTracker.getNetworkLatitude()));
                params.put("networkLongitude", String.valueOf(Act_Home.gpsTracker.getNetworkLongitude()));
                params.put("gpsLatitude", String.valueOf(Act_Home.gpsTracker.getGPSLatitude()));
                params.put("gpsLongitude", String.valueOf(Act_Home.gpsTracker.getGPSLongitude()));
                params.put("differenceByAndroid", String.valueOf(distanceByAndroidFramework));

                params.put("remark", str_remark);

                return params;

            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }


    /**
     * POSTs with no parameters to getCropAndIrigationDetails and fills the crop, irrigation and
     * product lists from cropDetailsData, irrigationDetailsData and productDetailsData. In update
     * mode it also ticks the stored selections and writes their labels and id strings.
     */
    private void getCropAndIrigationDetails() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "getCropAndIrigationDetails",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();

                        arrayListCropDetails.clear();
                        try {

                            JSONObject rootObject = new JSONObject(response);

                            // Each array is parsed in its own try, so a missing or malformed one
                            // leaves only its list short and the others still load; a reply that
                            // is not a JSON object skips all three.
                            try {
                                JSONArray cropDetailsArray = rootObject.getJSONArray("cropDetailsData");

                                for (int i = 0; i < cropDetailsArray.length(); i++) {
                                    JSONObject rootArrayElements = cropDetailsArray.getJSONObject(i);

                                    String cropId = rootArrayElements.getString("fld_crop_id");
                                    String cropName = rootArrayElements.getString("fld_crop_name");

                                    arrayListCropDetails.add(new CropDetails(cropId, cropName));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            arrayListIrrigationDetails.clear();
                            try {
                                JSONArray irrigationDetailsArray = rootObject.getJSONArray("irrigationDetailsData");

                                for (int i = 0; i < irrigationDetailsArray.length(); i++) {
                                    JSONObject rootArrayElements = irrigationDetailsArray.getJSONObject(i);

                                    String irrigationId = rootArrayElements.getString("fld_id");
                                    String irrigationName = rootArrayElements.getString("fld_irrigation_name");

                                    arrayListIrrigationDetails.add(new IrrigationDetails(irrigationId, irrigationName));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The adapter must exist before setCategorySelected, which reads the
                            // selection back through recyclerViewAdapterCategory; it is built over
                            // the same array so the ticks land in one place.
                            if (is_update != null) {
                                if (is_update.equals("yes")) {
                                    recyclerViewAdapterCategory = new RecyclerViewAdapterCategory(getActivity(), arrayListIrrigationDetails, sparseBooleanArrayCategory);
                                    setCategorySelected(fld_irrigation_id);
                                }
                            }
                            // Runs after the update-mode step, so with both set the
                            // strIrrigationId ticks are added to the stored ones.
                            if (is_autoselected) {
                                setCategorySelected(strIrrigationId);
                            }


                            arrayListproductDetails.clear();
                            try {
                                JSONArray productDetailsData = rootObject.getJSONArray("productDetailsData");

                                for (int i = 0; i < productDetailsData.length(); i++) {
                                    JSONObject rootArrayElements = productDetailsData.getJSONObject(i);

                                    String productId = rootArrayElements.getString("fld_product_id");
                                    String productName = rootArrayElements.getString("fld_product_name");

                                    arrayListproductDetails.add(new ProductDetails(productId, productName));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Products and crops are restored only when their lists are non-empty, and
                        // each builds its adapter first for the same reason as the irrigation step
                        // above.
                        if (arrayListproductDetails.size() > 0) {
                            try
                            {
                                if (is_update != null) {
                                    if (is_update.equals("yes")) {
                                        recyclerViewAdapterProduct = new RecyclerViewAdapterProduct(getActivity(), arrayListproductDetails, sparseBooleanArrayProduct);
                                        setProductSelected(fld_product_id);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        if (arrayListCropDetails.size() > 0) {
                            try
                            {
                                if (is_update != null) {
                                    if (is_update.equals("yes")) {
                                        recyclerViewAdapterCrop = new RecyclerViewAdapterCrop(getActivity(), arrayListCropDetails, sparseBooleanArrayCrop);
                                        // fld_crop_id and fld_acre are split on ", " in
                                        // setCropSelected, whereas product and irrigation ids are
                                        // split on ",".
                                        setCropSelected(fld_crop_id, fld_acre);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();


                return params;

            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }


    /**
     * Fills latitude and longitude from Act_Home's shared location object when it reports a
     * location; otherwise it replaces that object with a new one and tries once more, and as a
     * last step parses the currentLatitude and currentLongitude strings from SharedPreferences.
     */
    public void getLocation() {
        //**************************************** Get GPS Location *****************************************************//

        if (Act_Home.getLocationUsingGoogleApi != null && Act_Home.getLocationUsingGoogleApi.canGetLocation() && Act_Home.getLocationUsingGoogleApi.getLocation() != null) {
            latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
            longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
        } else {
            // The second check below reads this newly created object.
            Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
        }

        // Runs only if the first pass left a zero; non-zero values already in the fields are kept,
        // so a later call without a location keeps the previous position.
        if (latitude == 0.0 || longitude == 0.0) {
            if (Act_Home.getLocationUsingGoogleApi != null && Act_Home.getLocationUsingGoogleApi.canGetLocation() && Act_Home.getLocationUsingGoogleApi.getLocation() != null) {
                latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
                longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
            } else {
                Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
            }
        }

        if (latitude == 0.0 || longitude == 0.0) {
            //Old Lat Log from SharedPreferense
            SharedPreferences userSharedPref = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
            String old_lat = userSharedPref.getString("currentLatitude", "0");
            String old_lng = userSharedPref.getString("currentLongitude", "0");

            // A missing key gives "0" and so 0.0, and an empty string also gives 0.0; a stored
            // string such as "18.52" parses directly.
            latitude = old_lat.trim().length() > 0 ? Double.parseDouble(old_lat) : 0.0;
            longitude = old_lng.trim().length() > 0 ? Double.parseDouble(old_lng) : 0.0;
        }
    }

    // ***************************************************************************************************************//
    // ********************** Crop Dialog Box **************************************************//
    // ******************************* Crop  ***********************************************************//

    private void openMultySelectionDialog(final TextView tvCrop) {
        // Builds the crop multi-select dialog over the shared selection array. OK rebuilds
        // selectedCropId, selectedAcers and the tvCrop label. Cancel puts back the ticks the
        // dialog opened with and closes it.
        try {
            // Taken before the adapter is attached, so Cancel restores the ticks from before this
            // opening, including those added by the update-mode re-tick below.
            final SparseBooleanArray cropsTicked = sparseBooleanArrayCrop.clone();
            // The adapter gets the same array instance, so row clicks change
            // sparseBooleanArrayCrop directly.
            recyclerViewAdapterCrop = new RecyclerViewAdapterCrop(getActivity(), arrayListCropDetails, sparseBooleanArrayCrop);

            final Dialog dialogMultiSelect = new Dialog(getActivity());
            dialogMultiSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogMultiSelect.setContentView(R.layout.xml_popup_spinner_multiselect);
            // Touches outside the dialog do not close it, so the choice ends through the OK or
            // Cancel buttons.
            dialogMultiSelect.setCanceledOnTouchOutside(false);
            RecyclerView rv_alert = dialogMultiSelect.findViewById(R.id.rv_crop);
            TextView tv_ok = dialogMultiSelect.findViewById(R.id.tv_ok);
            TextView tv_cancel = dialogMultiSelect.findViewById(R.id.tv_cancel);
            TextView tv_popupTitle = dialogMultiSelect.findViewById(R.id.tv_popupTitle);
            tv_popupTitle.setText("SELECT CROP");

            // Reassigning the field is enough because each opening builds a new adapter from it.
            tv_cancel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    sparseBooleanArrayCrop = cropsTicked;
                    dialogMultiSelect.dismiss();
                }
            });

            tv_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        String cropList = "";

                        String fld_crop_name = "", fld_crop_id = "",acer ;

                        // This is the same instance passed to the adapter, so the field reflects
                        // ticks made in the dialog; Cancel puts back the ones it opened with.
                        sparseBooleanArrayCrop = recyclerViewAdapterCrop.getSparseBooleanArrayselectedItems();

                        // SparseBooleanArray keeps keys in ascending order, so the label and id
                        // strings follow list order. For example, ticked rows 0 and 2 named Wheat
                        // and Rice with acres "3" and "1.5" give the label "Wheat (3), Rice (1.5)"
                        // and selectedAcers "3,1.5".
                        for (int i = 0; i < sparseBooleanArrayCrop.size(); i++) {
                            int index = sparseBooleanArrayCrop.keyAt(i);

                            if (index < 0) {
                                sparseBooleanArrayCrop.delete(index);

                            } else {

                                fld_crop_name = arrayListCropDetails.get(index).getFld_crop_name();
                                fld_crop_id = arrayListCropDetails.get(index).getFld_crop_id();
                                acer = arrayListCropDetails.get(index).getAcer();

                                // Only null stops the loop: the toast appears and the dialog stays
                                // open so an acre value can be entered. A cleared field holds an
                                // empty string, which passes and shows as "()".
                                if (acer == null) {
                                    Toast.makeText(getActivity(), "Please Enter Valid Count ..!", Toast.LENGTH_LONG).show();

                                    return;
                                }

                                // i counts entries from the start, so the first one restarts all
                                // three strings instead of appending to the previous selection.
                                if (i == 0) {
                                    cropList = fld_crop_name+" ("+acer+")";
                                    selectedCropId = fld_crop_id;
                                    selectedAcers = acer;
                                } else {
                                    cropList = cropList + ", " + fld_crop_name+" ("+acer+")";
                                    selectedCropId = selectedCropId + "," + fld_crop_id;
                                    selectedAcers = selectedAcers + "," + acer;
                                }
                            }

                        }

                        // With no ticks the label returns to its prompt.
                        try {
                            if (sparseBooleanArrayCrop.size() > 0) {
                                tvCrop.setText(cropList);
                            } else {
                                sparseBooleanArrayCrop.clear();
                                tvCrop.setText("Select Crop *");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        dialogMultiSelect.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dialogMultiSelect.dismiss();
                    }
                }
            });

            // The list is attached only when crops have loaded; otherwise the dialog opens empty.
            // In update mode each opening re-ticks the stored crops, resets their acres from
            // fld_acre and rebuilds the label.
            if (arrayListCropDetails.size() > 0) {
                try {
                    rv_alert.setLayoutManager(new LinearLayoutManager(getActivity()));
                    rv_alert.setItemAnimator(new DefaultItemAnimator());
                    rv_alert.setAdapter(recyclerViewAdapterCrop);
                    recyclerViewAdapterCrop.notifyDataSetChanged();
                    if (is_update != null) {
                        if (is_update.equals("yes")) {
                            setCropSelected(fld_crop_id, fld_acre);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            dialogMultiSelect.show();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * RecyclerView adapter for the crop dialog: each row shows a crop name, an acre field and a
     * checkbox. It writes ticks into the shared SparseBooleanArray and acre text into the
     * CropDetails objects of the shared list, so the fragment reads both back directly.
     */
    public static class RecyclerViewAdapterCrop extends RecyclerView.Adapter<RecyclerViewHolderCrop> {
        private SparseBooleanArray sparseBooleanArrayselectedItems;
        ArrayList<CropDetails> arrayListCropDetails;
        private Context context;

        public RecyclerViewAdapterCrop(Context context, ArrayList<CropDetails> arrayListCropDetails, SparseBooleanArray sparseBooleanArrayselectedItems) {
            this.arrayListCropDetails = arrayListCropDetails;
            this.sparseBooleanArrayselectedItems = sparseBooleanArrayselectedItems;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return (null != arrayListCropDetails ? arrayListCropDetails.size() : 0);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolderCrop holder, final int position) {

            holder.alertTextView.setText(arrayListCropDetails.get(position).getFld_crop_name());

            // An existing acre value is shown when the row is bound; setText runs before this bind
            // adds its watcher.
            if(arrayListCropDetails.get(position).getAcer() != null){
                holder.etAcer.setText(arrayListCropDetails.get(position).getAcer());
            }

            if (sparseBooleanArrayselectedItems.get(position, false)) {
                holder.alertCheckbox.setChecked(true);
            } else {
                holder.alertCheckbox.setChecked(false);
            }

            // A watcher is added on every bind; since a holder serves only one position (see
            // getItemViewType), all of them write to the same crop, each storing the current text
            // after every change.
            holder.etAcer.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    arrayListCropDetails.get(position).setAcer(holder.etAcer.getText().toString());
                }
            });


            holder.rl_select_row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {

                        // Unticking deletes the key instead of storing false, keeping size() equal
                        // to the number of ticked rows; the checkbox is updated here to match.
                        if (!sparseBooleanArrayselectedItems.get(position, false)) {
                            sparseBooleanArrayselectedItems.put(position, true);
                            holder.alertCheckbox.setChecked(true);
                        } else {
                            sparseBooleanArrayselectedItems.delete(position);
                            holder.alertCheckbox.setChecked(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        }

        @Override
        public RecyclerViewHolderCrop onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_multiple_spinner, viewGroup, false);

            return new RecyclerViewHolderCrop(v);
        }

        /**
         * Returning the position makes every row its own view type, so a holder is reused only for
         * the row it was created for and the position captured by the watchers and click listener
         * stays correct. The cost is one holder per row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        public SparseBooleanArray getSparseBooleanArrayselectedItems() {
            return sparseBooleanArrayselectedItems;
        }

    }

    /**
     * Holds the views of one list_item_multiple_spinner row; the crop dialog uses all four, while
     * the product and irrigation dialogs hide etAcer.
     */
    public static class RecyclerViewHolderCrop extends RecyclerView.ViewHolder {
        TextView alertTextView;
        CheckBox alertCheckbox;
        RelativeLayout rl_select_row;
        EditText etAcer;

        public RecyclerViewHolderCrop(View itemView) {
            super(itemView);
            alertTextView = itemView.findViewById(R.id.alertTextView);
            alertCheckbox = itemView.findViewById(R.id.alertCheckbox);
            rl_select_row = itemView.findViewById(R.id.rl_select_row);
            etAcer = itemView.findViewById(R.id.etAcer);

        }


    }

    // ***************************************************************************************************************//
    // ********************** Product Dialog Box **************************************************//
    // ******************************* Products  ***********************************************************//

    private void openMultySelectionDialogProduct(final TextView tvProduct, Boolean isProductDialog) {

        // true builds the product dialog over arrayListproductDetails and
        // sparseBooleanArrayProduct; false builds the irrigation-details dialog over
        // arrayListIrrigationDetails and sparseBooleanArrayCategory. Both write their label to the
        // passed TextView, which is tvProduct or tvCategory.
        if (isProductDialog) {
            try {
                // Snapshot for Cancel, taken before the adapter shares the live array.
                final SparseBooleanArray productsTicked = sparseBooleanArrayProduct.clone();
                recyclerViewAdapterProduct = new RecyclerViewAdapterProduct(getActivity(), arrayListproductDetails, sparseBooleanArrayProduct);

                final Dialog dialogMultiSelect = new Dialog(getActivity());
                dialogMultiSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogMultiSelect.setContentView(R.layout.xml_popup_spinner_multiselect);
                dialogMultiSelect.setCanceledOnTouchOutside(false);
                RecyclerView rv_alert = dialogMultiSelect.findViewById(R.id.rv_crop);
                TextView tv_ok = dialogMultiSelect.findViewById(R.id.tv_ok);
                TextView tv_cancel = dialogMultiSelect.findViewById(R.id.tv_cancel);
                TextView tv_popupTitle = dialogMultiSelect.findViewById(R.id.tv_popupTitle);
                tv_popupTitle.setText("SELECT PRODUCT (उत्पादने)");

                tv_cancel.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        sparseBooleanArrayProduct = productsTicked;
                        dialogMultiSelect.dismiss();
                    }
                });

                tv_ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            String productList = "";

                            String fld_product_name = "", fld_product_id = "";

                            // Returns the same array the adapter was given; rows are read in
                            // ascending key order.
                            sparseBooleanArrayProduct = recyclerViewAdapterProduct.getSparseBooleanArrayselectedItems();

                            for (int i = 0; i < sparseBooleanArrayProduct.size(); i++) {
                                int index = sparseBooleanArrayProduct.keyAt(i);

                                if (index < 0) {
                                    sparseBooleanArrayProduct.delete(index);

                                } else {

                                    fld_product_name = arrayListproductDetails.get(index).getFld_product_name();
                                    fld_product_id = arrayListproductDetails.get(index).getFld_product_id();

                                    // For ticked rows 1 and 4 with ids "7" and "12",
                                    // selectedProductId becomes "7,12" and the label lists both
                                    // names separated by ", ".
                                    if (i == 0) {
                                        productList = fld_product_name;
                                        selectedProductId = fld_product_id;
                                    } else {
                                        productList = productList + ", " + fld_product_name;
                                        selectedProductId = selectedProductId + "," + fld_product_id;
                                    }
                                }

                            }

                            try {
                                if (sparseBooleanArrayProduct.size() > 0) {
                                    tvProduct.setText(productList);
                                } else {
                                    sparseBooleanArrayProduct.clear();
                                    tvProduct.setText("Select Suggested Product (उत्पादने) *");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            dialogMultiSelect.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            dialogMultiSelect.dismiss();
                        }
                    }
                });

                if (arrayListproductDetails.size() > 0) {
                    try {
                        rv_alert.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rv_alert.setItemAnimator(new DefaultItemAnimator());
                        rv_alert.setAdapter(recyclerViewAdapterProduct);
                        recyclerViewAdapterProduct.notifyDataSetChanged();
                        if (is_update != null) {
                            if (is_update.equals("yes")) {
                                // In update mode each opening re-ticks the stored products from
                                // fld_product_id and rebuilds the label.
                                setProductSelected(fld_product_id);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                dialogMultiSelect.show();

            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {
            // Irrigation-details branch, reached from tvCategory; the list and selection array are
            // the ones filled from irrigationDetailsData.
            try {
                final SparseBooleanArray categoriesTicked = sparseBooleanArrayCategory.clone();
                recyclerViewAdapterCategory = new RecyclerViewAdapterCategory(getActivity(), arrayListIrrigationDetails, sparseBooleanArrayCategory);

                final Dialog dialogMultiSelect = new Dialog(getActivity());
                dialogMultiSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogMultiSelect.setContentView(R.layout.xml_popup_spinner_multiselect);
                dialogMultiSelect.setCanceledOnTouchOutside(false);
                RecyclerView rv_alert = dialogMultiSelect.findViewById(R.id.rv_crop);
                TextView tv_ok = dialogMultiSelect.findViewById(R.id.tv_ok);
                TextView tv_cancel = dialogMultiSelect.findViewById(R.id.tv_cancel);
                TextView tv_popupTitle = dialogMultiSelect.findViewById(R.id.tv_popupTitle);
                tv_popupTitle.setText("Current Product (उत्पादने) Used *");

                tv_cancel.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        sparseBooleanArrayCategory = categoriesTicked;
                        dialogMultiSelect.dismiss();
                    }
                });

                tv_ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            String productList = "";

                            String fld_irrigation_name = "", fld_irrigation_id = "";

                            // Reads back the live selection shared with
                            // recyclerViewAdapterCategory.
                            sparseBooleanArrayCategory = recyclerViewAdapterCategory.getSparseBooleanArrayselectedItems();

                            for (int i = 0; i < sparseBooleanArrayCategory.size(); i++) {
                                int index = sparseBooleanArrayCategory.keyAt(i);

                                if (index < 0) {
                                    sparseBooleanArrayCategory.delete(index);

                                } else {

                                    fld_irrigation_name = arrayListIrrigationDetails.get(index).getFld_irrigation_name();
                                    fld_irrigation_id = arrayListIrrigationDetails.get(index).getFld_id();

                                    if (i == 0) {
                                        productList = fld_irrigation_name;
                                        // Writes the same selectedIrrigationId field as the
                                        // irrigation spinner listener; whichever runs last decides
                                        // what is sent.
                                        selectedIrrigationId = fld_irrigation_id;
                                    } else {
                                        productList = productList + ", " + fld_irrigation_name;
                                        selectedIrrigationId = selectedIrrigationId + "," + fld_irrigation_id;
                                    }
                                }

                            }

                            try {
                                if (sparseBooleanArrayCategory.size() > 0) {
                                    // The prompt shown with no ticks matches the one
                                    // setCategorySelected uses for tvCategory.
                                    tvProduct.setText(productList);
                                } else {
                                    sparseBooleanArrayCategory.clear();
                                    tvProduct.setText("Current Product (उत्पादने) Used *");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            dialogMultiSelect.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            dialogMultiSelect.dismiss();
                        }
                    }
                });

                if (arrayListIrrigationDetails.size() > 0) {
                    try {
                        rv_alert.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rv_alert.setItemAnimator(new DefaultItemAnimator());
                        rv_alert.setAdapter(recyclerViewAdapterCategory);
                        recyclerViewAdapterCategory.notifyDataSetChanged();
                        if (is_update != null) {
                            if (is_update.equals("yes")) {
                                setCategorySelected(fld_irrigation_id);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                dialogMultiSelect.show();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Adapter for the product dialog; same tick handling and one-view-type-per-row scheme as the
     * crop adapter, without the acre field.
     */
    public static class RecyclerViewAdapterProduct extends RecyclerView.Adapter<RecyclerViewHolderProduct> {
        private SparseBooleanArray sparseBooleanArrayselectedItems;
        ArrayList<ProductDetails> arrayListproductDetails;
        private Context context;

        public RecyclerViewAdapterProduct(Context context, ArrayList<ProductDetails> arrayListproductDetails, SparseBooleanArray sparseBooleanArrayselectedItems) {
            this.arrayListproductDetails = arrayListproductDetails;
            this.sparseBooleanArrayselectedItems = sparseBooleanArrayselectedItems;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return (null != arrayListproductDetails ? arrayListproductDetails.size() : 0);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolderProduct holder, final int position) {

            // Products have no acre, so the row's acre field is hidden.
            holder.etAcer.setVisibility(View.GONE);
            holder.alertTextView.setText(arrayListproductDetails.get(position).getFld_product_name());

            if (sparseBooleanArrayselectedItems.get(position, false)) {
                holder.alertCheckbox.setChecked(true);
            } else {
                holder.alertCheckbox.setChecked(false);
            }

            holder.rl_select_row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {

                        // Deleting on untick keeps size() equal to the ticked count, which the
                        // product check on submit relies on.
                        if (!sparseBooleanArrayselectedItems.get(position, false)) {
                            sparseBooleanArrayselectedItems.put(position, true);
                            holder.alertCheckbox.setChecked(true);
                        } else {
                            sparseBooleanArrayselectedItems.delete(position);
                            holder.alertCheckbox.setChecked(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        }

        @Override
        public RecyclerViewHolderProduct onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_multiple_spinner, viewGroup, false);

            return new RecyclerViewHolderProduct(v);
        }

        /**
         * Per-position view type, as in the crop adapter.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        public SparseBooleanArray getSparseBooleanArrayselectedItems() {
            return sparseBooleanArrayselectedItems;
        }

    }

    /**
     * Same row views as the crop holder; etAcer is looked up only so the adapter can hide it.
     */
    public static class RecyclerViewHolderProduct extends RecyclerView.ViewHolder {
        TextView alertTextView;
        CheckBox alertCheckbox;
        RelativeLayout rl_select_row;
        EditText etAcer;

        public RecyclerViewHolderProduct(View itemView) {
            super(itemView);
            alertTextView = itemView.findViewById(R.id.alertTextView);
            alertCheckbox = itemView.findViewById(R.id.alertCheckbox);
            rl_select_row = itemView.findViewById(R.id.rl_select_row);
            etAcer = itemView.findViewById(R.id.etAcer);

        }


    }

    // ***************************************************************************************************************//
    // ********************** Category Dialog Box **************************************************//
    // ******************************* Category  ***********************************************************//


    public static class RecyclerViewAdapterCategory extends RecyclerView.Adapter<RecyclerViewHolderCategory> {
        /**
         * Adapter for the irrigation-details dialog opened from tvCategory; ticks are kept in
         * sparseBooleanArrayCategory and the list comes from irrigationDetailsData.
         */
        private SparseBooleanArray sparseBooleanArrayselectedItems;
        ArrayList<IrrigationDetails> arrayListIrrigationDetails;
        private Context context;

        public RecyclerViewAdapterCategory(Context context, ArrayList<IrrigationDetails> arrayListIrrigationDetails, SparseBooleanArray sparseBooleanArrayselectedItems) {
            this.arrayListIrrigationDetails = arrayListIrrigationDetails;
            this.sparseBooleanArrayselectedItems = sparseBooleanArrayselectedItems;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return (null != arrayListIrrigationDetails ? arrayListIrrigationDetails.size() : 0);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolderCategory holder, final int position) {

            // Irrigation entries have no acre, so the acre field is hidden.
            holder.etAcer.setVisibility(View.GONE);
            holder.alertTextView.setText(arrayListIrrigationDetails.get(position).getFld_irrigation_name());

            if (sparseBooleanArrayselectedItems.get(position, false)) {
                holder.alertCheckbox.setChecked(true);
            } else {
                holder.alertCheckbox.setChecked(false);
            }

            holder.rl_select_row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {

                        // Deletion on untick keeps size() equal to the number ticked for the
                        // submit check.
                        if (!sparseBooleanArrayselectedItems.get(position, false)) {
                            sparseBooleanArrayselectedItems.put(position, true);
                            holder.alertCheckbox.setChecked(true);
                        } else {
                            sparseBooleanArrayselectedItems.delete(position);
                            holder.alertCheckbox.setChecked(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public RecyclerViewHolderCategory onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_multiple_spinner, viewGroup, false);

            return new RecyclerViewHolderCategory(v);
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }


        public SparseBooleanArray getSparseBooleanArrayselectedItems() {
            return sparseBooleanArrayselectedItems;
        }

    }

    /**
     * Row views for the irrigation-details dialog; etAcer is found only to be hidden.
     */
    public static class RecyclerViewHolderCategory extends RecyclerView.ViewHolder {
        TextView alertTextView;
        CheckBox alertCheckbox;
        RelativeLayout rl_select_row;
        EditText etAcer;

        public RecyclerViewHolderCategory(View itemView) {
            super(itemView);
            alertTextView = itemView.findViewById(R.id.alertTextView);
            alertCheckbox = itemView.findViewById(R.id.alertCheckbox);
            rl_select_row = itemView.findViewById(R.id.rl_select_row);
            etAcer = itemView.findViewById(R.id.etAcer);

        }


    }

    // ***************************************************************************************************************//
    // ********************** SET SPINNER SELECTED **************************************************//
    // ******************************* Crop, Acre, Category, Product  ***********************************************************//

    public void setCropSelected(String crop_id, String acers) {
        // Ticks the crops whose ids appear in crop_id, copies the matching acre values into them,
        // then rebuilds the crop label, selectedCropId and selectedAcers from the whole selection.
        // It needs recyclerViewAdapterCrop to wrap sparseBooleanArrayCrop already; both callers
        // create it first.
        if (crop_id != null) {
            try {

                // Both strings are split on ", " and matched by position: crop_id "3, 8" with
                // acers "2, 5" ticks the rows holding ids 3 and 8 and gives them acres "2" and
                // "5"; the rebuilt selectedCropId is "3,8", joined without a space.
                String[] cropId = crop_id.split(", ");

                final int cidlen = cropId.length;

                // acers needs at least as many parts as crop_id; a shorter or null value throws
                // inside the outer try, so the remaining crops stay unticked and the label is not
                // rebuilt.
                String[] tempAcer = acers.split(", ");

                for (int i = 0; i < cidlen; i++) {
                    for (int j = 0; j < arrayListCropDetails.size(); j++) {
                        if (arrayListCropDetails.get(j).getFld_crop_id().equals(cropId[i])) {
                            sparseBooleanArrayCrop.put(j, true);
                            arrayListCropDetails.get(j).setAcer(tempAcer[i]);
                        }
                    }
                }

                //Crop list in Text format...
                String cropList = "";

                int index ;
                String fld_crop_name = "", fld_crop_id = "";
                String acer ;

                try {
                    sparseBooleanArrayCrop = recyclerViewAdapterCrop.getSparseBooleanArrayselectedItems();
                    for (int i = 0; i < sparseBooleanArrayCrop.size(); i++) {
                        index = sparseBooleanArrayCrop.keyAt(i);

                        if (index < 0) {
                            sparseBooleanArrayCrop.delete(index);

                        } else {

                            fld_crop_name = arrayListCropDetails.get(index).getFld_crop_name();
                            fld_crop_id = arrayListCropDetails.get(index).getFld_crop_id();
                            acer = arrayListCropDetails.get(index).getAcer();

                            // A ticked crop without an acre value stops the rebuild with a toast
                            // before the label is written.
                            if (acer == null) {
                                Toast.makeText(getActivity(), "Please Enter Valid Count ..!", Toast.LENGTH_LONG).show();

                                return;
                            }

                            if (i == 0) {
                                cropList = fld_crop_name+" ("+acer+")";
                                selectedCropId = fld_crop_id;
                                selectedAcers = acer;
                            } else {
                                cropList = cropList + ", " + fld_crop_name + " (" + acer + ")";
                                selectedCropId = selectedCropId + "," + fld_crop_id;
                                selectedAcers = selectedAcers + "," + acer;
                            }
                        }

                    }

                    try {
                        if (sparseBooleanArrayCrop.size() > 0) {
                            tvCrop.setText(cropList);
                        } else {
                            sparseBooleanArrayCrop.clear();
                            tvCrop.setText("Select Crop *");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ticks products whose ids appear in product_id, split on "," and compared exactly, so "7,12"
     * ticks ids 7 and 12 while "7, 12" matches only 7. It then rebuilds tvProduct and
     * selectedProductId through recyclerViewAdapterProduct, which callers create first.
     */
    public void setProductSelected(String product_id) {
        if (product_id != null) {
            String[] productId = product_id.split(",");

            final int alen = productId.length;
            for (int i = 0; i < alen; i++) {
                for (int j = 0; j < arrayListproductDetails.size(); j++) {
                    if (arrayListproductDetails.get(j).getFld_product_id().equals(productId[i])) {
                        sparseBooleanArrayProduct.put(j, true);
                    }
                }
            }

            try {
                String productList = "";

                int index;
                String fld_product_name = "", fld_product_id = "";

                sparseBooleanArrayProduct = recyclerViewAdapterProduct.getSparseBooleanArrayselectedItems();

                for (int i = 0; i < sparseBooleanArrayProduct.size(); i++) {
                    index = sparseBooleanArrayProduct.keyAt(i);

                    if (index < 0) {
                        sparseBooleanArrayProduct.delete(index);

                    } else {

                        fld_product_name = arrayListproductDetails.get(index).getFld_product_name();
                        fld_product_id = arrayListproductDetails.get(index).getFld_product_id();

                        if (i == 0) {
                            productList = fld_product_name;
                            selectedProductId = fld_product_id;
                        } else {
                            productList = productList + ", " + fld_product_name;
                            selectedProductId = selectedProductId + "," + fld_product_id;
                        }
                    }

                }

                try {
                    if (sparseBooleanArrayProduct.size() > 0) {
                        tvProduct.setText(productList);
                    } else {
                        sparseBooleanArrayProduct.clear();
                        tvProduct.setText("Select Suggested Product (उत्पादने) *");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as setProductSelected for irrigation entries: ids split on "," tick rows of
     * arrayListIrrigationDetails, then tvCategory and selectedIrrigationId are rebuilt through
     * recyclerViewAdapterCategory. Ticks only accumulate; ids absent from category_id are not
     * unticked.
     */
    public void setCategorySelected(String category_id) {
        if (category_id != null) {
            String[] categoryId = category_id.split(",");

            final int alen = categoryId.length;
            for (int i = 0; i < alen; i++) {
                for (int j = 0; j < arrayListIrrigationDetails.size(); j++) {
                    if (arrayListIrrigationDetails.get(j).getFld_id().equals(categoryId[i])) {
                        sparseBooleanArrayCategory.put(j, true);
                    }
                }
            }

            try {
                String productList = "";

                int index;
                String fld_irrigation_name = "", fld_irrigation_id = "";

                sparseBooleanArrayCategory = recyclerViewAdapterCategory.getSparseBooleanArrayselectedItems();

                for (int i = 0; i < sparseBooleanArrayCategory.size(); i++) {
                    index = sparseBooleanArrayCategory.keyAt(i);

                    if (index < 0) {
                        sparseBooleanArrayCategory.delete(index);

                    } else {

                        fld_irrigation_name = arrayListIrrigationDetails.get(index).getFld_irrigation_name();
                        fld_irrigation_id = arrayListIrrigationDetails.get(index).getFld_id();

                        if (i == 0) {
                            productList = fld_irrigation_name;
                            selectedIrrigationId = fld_irrigation_id;
                        } else {
                            productList = productList + ", " + fld_irrigation_name;
                            selectedIrrigationId = selectedIrrigationId + "," + fld_irrigation_id;
                        }
                    }

                }

                try {
                    if (sparseBooleanArrayCategory.size() > 0) {
                        tvCategory.setText(productList);
                    } else {
                        sparseBooleanArrayCategory.clear();
                        tvCategory.setText("Current Product (उत्पादने) Used *");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Selects the person-category row whose id equals category_id; every match is applied in turn,
     * so the last one wins. category_id must be non-null. A change of selection fires the category
     * listener, which copies the id into str_spicial_personcate.
     */
    public void setSpecialCategorySelected(String category_id) {
        final int cl = categoryArrayList.size();
        for (int j = 0; j  < cl; j++) {
            if (category_id.equals(categoryArrayList.get(j).getFld_category_id())) {
                if (spinner_spicial_person_cate.getAdapter().getCount() > j) {
                    spinner_spicial_person_cate.setSelection(j, false);
                }
            }

        }
    }


    /**
     * Finds the first adapter row whose id equals state and selects it, after which the state
     * listener fetches that state's districts. selectedStatePosition is not reset before the
     * search, so with no match the last found position (0 at first) is selected again.
     */
    public void setStateSelected(String state) {

        final int cl = spinner_state_name.getAdapter().getCount();

        for (int j = 0; j < cl; j++) {
            if (((Model_Spinner_State) spinner_state_name.getAdapter().getItem(j)).getState_id().equals(state)) {
                selectedStatePosition = j;
                break;
            }
        }
        spinner_state_name.setSelection(selectedStatePosition, false);
        // Notifies the arrayadapter_state field, which getState sets to the adapter bound to the
        // spinner.
        arrayadapter_state.notifyDataSetChanged();
    }

    /**
     * Selects the districtList row whose id equals district; the last match wins and the count
     * check keeps the index inside the bound adapter. district must be non-null, and a match fires
     * the district listener that refills the talukas.
     */
    public void setDistrictSelected(String district) {
        final int cl = districtList.size();
        for (int j = 0; j  < cl; j++) {
            if (district.equals(districtList.get(j).getDistrict_id())) {
                if (spinner_dist_name.getAdapter().getCount() > j) {
                    spinner_dist_name.setSelection(j, false);
                }
            }

        }
    }

    /**
     * Scans the bound adapter for the first taluka whose id equals taluka.
     */
    public void setTalukaSelected(String taluka) {

        final int cl = spinner_taluka_name.getAdapter().getCount();

        selectedTalukaPosition = 0;
        for (int j = 0; j < cl; j++) {
            if (((Model_Spinner_Taluka) spinner_taluka_name.getAdapter().getItem(j)).getTaluka_id().equals(taluka)) {
                selectedTalukaPosition = j;
                break;
            }
        }
        // If there is no match, the "Select Taluka" placeholder at 0 is selected.
        spinner_taluka_name.setSelection(selectedTalukaPosition, false);
    }


    /**
     * Shows the location-wait dialog in the dialog field and arms the timed fallback. A receiver
     * cancels the fallback when a broadcast arrives, and the location helper closes the dialog,
     * which turns the fallback into a no-op.
     */
    private void showDialog() {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Getting your current location..!");
        dialog.setCancelable(false);
        dialog.show();
        // Captured now so the fallback passes the activity that started the wait to
        // broadcastLocation.
        final Context mContext = getActivity();

        progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The showing check makes the fallback do nothing once a receiver or the
                    // location helper has closed the dialog.
                    if (dialog != null && dialog.isShowing()) {

                        dialog.dismiss();
                        getLocation();
                        utilities.broadcastLocation(mContext,latitude,longitude);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Falls back to the last known location if no location broadcast arrives in time.
        pdCanceller = new Handler();
        // Delay is locationTryTimeout seconds. With the default of 30 from SharedPreferences, the
        // fallback fires after 30 s unless a location broadcast cancels it first.
        pdCanceller.postDelayed(progressRunnable, locationTryTimeout * 1000);
    }

    /**
     * Class_Global's background hook runs before the superclass resume, and its pause hook before
     * the superclass pause.
     */
    @Override
    public void onResume() {
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {

        Class_Global.getOnPouseBackground();
                super.onPause();
    }

    /**
     * Add-mode receiver for the location-changed action, registered by the submit click. It
     * cancels the fallback on any broadcast; only while callSubmitFunction is set does it close
     * the wait dialog and send the record, otherwise it just clears the flag again.
     */
    BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                if (progressRunnable != null && pdCanceller != null) {
                    pdCanceller.removeCallbacks(progressRunnable);
                }
                if (callSubmitFunction) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Missing extras read as 0, which submit_farmer_details rejects with its
                    // location alert.
                    double lat = intent.getDoubleExtra("latitude", 0);
                    double lng = intent.getDoubleExtra("longitude", 0);
                    submit_farmer_details(lat, lng);
                    // Cleared after the call; the request itself is asynchronous, so the flag is
                    // already false before any reply.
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
     * Update-mode twin of the add receiver, sending update_farmer_details instead; only one of the
     * two is registered per submit, chosen by the button text.
     */
    BroadcastReceiver localBroadcastReceiverUpdate = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                if (progressRunnable != null && pdCanceller != null) {
                    pdCanceller.removeCallbacks(progressRunnable);
                }
                if (callSubmitFunction) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    double lat = intent.getDoubleExtra("latitude", 0);
                    double lng = intent.getDoubleExtra("longitude", 0);
                    update_farmer_details(lat, lng);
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
     * Callbacks from MyLocationHelper, which exists only in add mode. They show and hide the
     * location progress row and use each location either to finish a pending submit or to autofill
     * state, village and address.
     */
    private final MyLocationHelper.LocationUpdateListener locationUpdateListener = new MyLocationHelper.LocationUpdateListener() {
        @Override
        public void onStartLoc() {
            Log.i("ContentValues", "onStartLoc: ");
            llLocationProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onUpdateLoc(Location location) {
            llLocationProgress.setVisibility(View.GONE);

            mLocation = location;
            // Class_Global.getAddress geocodes the location; without an address the update is
            // dropped, even while a submit waits, which then relies on a receiver or the fallback.
            Address address = Class_Global.getAddress(getContext(), location);

            if(address == null) return;

            String strAddress = Class_Global.getStringAddress(address);
            Log.i("ContentValues", "Address: " + strAddress);

            // A fix from the helper can also complete a pending add. This helper exists only when
            // the fragment is not in update mode. It closes the location dialog as the receivers
            // do, since the broadcast that follows cancels the fallback that would close it.
            if (callSubmitFunction) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                submit_farmer_details(location.getLatitude(), location.getLongitude());
                callSubmitFunction = false;

            } else {

                // With no submit pending, the geocoded admin area picks the state by name, and the
                // locality and full address overwrite the village and address fields on every
                // update.
                stateByGps = address.getAdminArea();
                distByGps = address.getSubAdminArea();

                if (!stateList.isEmpty()) {
                    int position = getStatePosition(stateByGps);
                    // Position 0 means no match or the placeholder, so a failed match leaves the
                    // user's state choice alone; a real match fires the state listener, which
                    // loads districts.
                    if (position > 0) {
                        spinner_state_name.setSelection(position);
                    }
                }

                et_village.setText(address.getLocality());
                et_address.setText(strAddress);
            }
        }

        @Override
        public void onCompleteLoc() {
            llLocationProgress.setVisibility(View.GONE);
            Log.i("ContentValues", "onCompleteLoc: ");
        }
    };

    /**
     * Returns the stateList index whose trimmed name equals stateName ignoring case, starting at 1
     * to skip the placeholder, or 0 when stateName is null or not found. With "Select State" then
     * "Kerala " in the list, "kerala" returns 1; stateName itself is not trimmed, so "kerala "
     * returns 0.
     */
    private int getStatePosition(String stateName) {
        if (stateName == null) return 0;

        for (int i = 1; i < stateList.size(); i++) {
            if (stateList.get(i).getState_name().trim().equalsIgnoreCase(stateName))
                return i;
        }

        return 0;
    }
}
