/*
 * Lists a user's farmers fetched from a server, lets the user filter them by name, and opens edit,
 * add-remark or registration screens from the list. onCreateView reads the user id and the
 * isAttend flag from the "LORRETRA" preferences and reads a location. init then builds the
 * Retrofit client, wires the views and loads the list through getFarmerList. The full list and the
 * search results are kept in two fields, and each new RecycleFarmerAdapter is built over one of
 * them; search text is debounced with a Timer and filtered by performSearch. The add, edit and
 * remark actions all require isAttend, and add and remark also depend on GPS state and on the
 * latitude and longitude that getLocation stores in fields.
 */
package com.lorretra.making.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.lorretra.Class_Global;
import com.lorretra.R;
import com.lorretra.making.activity.Act_Home;
import com.lorretra.model.FarmerDetails;
import com.lorretra.model.GlobalRetroResponse;
import com.lorretra.utils.Class_ConnectionDetector;
import com.lorretra.utils.GetLocationUsingGoogleApi;
import com.lorretra.utils.My_AutoCompleteTextView;
import com.lorretra.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_Edit_Farmer extends Fragment {
    /**
     * Passed as the request code to enableGps when the GPS provider is off in
     * openPinLocationFragment.
     */
    public static final int REQUEST_ID = 222;
    Retrofit retrofit;
    Gson gson;
    RetrofitAPI retrofitAPI;
    Class_ConnectionDetector cd;
    SharedPreferences prefs;
    String user_id,user_name,is_login;
    /**
     * Read once in onCreateView. While it is false, each add, edit and remark action shows the IN
     * Punch dialog instead of navigating.
     */
    boolean isAttend;
    /**
     * Replaced by a new instance on every load and search. getFarmerList's callback calls
     * notifyDataSetChanged on it, so init must create one before the first request.
     */
    RecycleFarmerAdapter farmerAdapter;
    RecyclerView recyclerView;
    private View myview;
    /**
     * The full list from the last successful response. performSearch filters it, and the
     * empty-search branch shows it again.
     */
    private ArrayList<FarmerDetails> arrayListFarmer = new ArrayList<>();
    /**
     * A single list object reused for search results. It is cleared and refilled on each search,
     * and the adapter shown after a search holds this same object.
     */
    ArrayList<FarmerDetails> arrayListFarmerFiltered = new ArrayList<>();
    TextView btnAddFarmer;
    My_AutoCompleteTextView atv_farmer_name;
    /**
     * Zero in either coordinate means no location yet. getLocation retries in that case, and the
     * remark action refuses to open.
     */
    double latitude,longitude;
    boolean callAddInOutFunction = false;

    ImageView imgRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The preferences are read before init because getFarmerList sends user_id and the click
        // handlers wired in init test isAttend.
        myview = inflater.inflate(R.layout.xml_edti_farmer, container, false);
        prefs = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
        user_id = prefs.getString("user_id", "");
        user_name = prefs.getString("user_name", "");
        is_login = prefs.getString("is_login", "");
        // Missing keys fall back to empty strings and false, so with no saved login the list
        // request is sent with an empty user_id and every action shows the IN Punch dialog.
        isAttend = prefs.getBoolean("isAttend",false);
        getLocation();
        init();
        return myview;
    }

    public void init() {
        cd = new Class_ConnectionDetector(getActivity());

        // Lenient Gson accepts JSON that strict parsing would reject, so loosely formed server
        // replies still convert.
        gson = new GsonBuilder().setLenient().create();
        retrofit = new Retrofit.Builder().baseUrl(Class_Global.Base_Url).addConverterFactory(GsonConverterFactory.create(gson)).build();
        retrofitAPI = retrofit.create(RetrofitAPI.class);

        btnAddFarmer = myview.findViewById(R.id.btnAddFarmer);
        atv_farmer_name = myview.findViewById(R.id.atv_dealer_name);
        imgRefresh = myview.findViewById(R.id.imgRefresh);

        recyclerView = myview.findViewById(R.id.recycleFarmer);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Attaches an adapter over the still empty list so that farmerAdapter is not null when
        // getFarmerList's callback notifies it.
        addAdapter(arrayListFarmer);

        btnAddFarmer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With IN punch done, the registration screen opens through the GPS and permission
                // checks in openPinLocationFragment. Otherwise the user is only asked to punch in.
                if (isAttend) {
                    callAddInOutFunction = false;
                    openPinLocationFragment(new Fragment_Farmer_Registration(), REQUEST_ID);
                } else {
                    DialogInterface.OnClickListener onclicklisteren = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The positive button is "IN"
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                callAddInOutFunction = true;
                            }

                        }
                    };
                    new AlertDialog.Builder(getActivity()).setMessage("Currently you don't have done IN Punch, Do it Now?")
                            .setPositiveButton("IN", onclicklisteren)
                            .setNegativeButton("Later", onclicklisteren)
                            .setCancelable(true)
                            .setTitle("Exit")
                            .show();
                }

            }
        });

        atv_farmer_name.addTextChangedListener(new TextWatcher() {
            // Milliseconds to wait after an edit. Each edit cancels the pending Timer and
            // schedules a new one, so edits less than 50 ms apart collapse into one search for the
            // final text.
            private final long DELAY = 50;
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The text is captured at this edit, so the delayed task searches for exactly
                    // what was typed then, even if the field changes before the task runs.
                    final String strSearchText = atv_farmer_name.getText().toString().trim();

                    // A cancelled Timer cannot schedule again, so a fresh one is created for every
                    // edit.
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    try {
                                        // A TimerTask runs on the Timer's own thread, so the
                                        // adapter swap is posted to the UI thread. If the fragment
                                        // is detached, getActivity() returns null and the
                                        // exception is caught below.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (strSearchText.length() > 0) {
                                                    performSearch(strSearchText.trim().toLowerCase());
                                                } else {
                                                    // An empty or all-space search shows the full list
                                                    // again over a new adapter.
                                                    farmerAdapter = new RecycleFarmerAdapter(getActivity(), arrayListFarmer);
                                                    recyclerView.setAdapter(farmerAdapter);
                                                }
                                            }
                                        });
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            },
                            DELAY
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh does nothing while offline and shows no message.
                if (cd.isConnectingToInternet()) {
                    getLocation();
                    getFarmerList();
                }
            }
        });

        // The first load runs only when online. Offline, the list stays empty until refresh is
        // tapped with a connection.
        if (cd.isConnectingToInternet()) {
            getLocation();
            getFarmerList();
        }
    }
    /**
     * Shows a blocking dialog and posts user_id. On success it replaces arrayListFarmer and shows
     * it. The dialog is dismissed in both callbacks, so a completed or failed call never leaves it
     * open.
     */
    public void getFarmerList() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Loading please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", user_id);

        Call<GlobalRetroResponse<FarmerDetails>> call = retrofitAPI.getFramerList(map);
        call.enqueue(new Callback<GlobalRetroResponse<FarmerDetails>>() {
            @Override
            public void onResponse(Call<GlobalRetroResponse<FarmerDetails>> call, Response<GlobalRetroResponse<FarmerDetails>> response) {
                progressDialog.dismiss();
                // Both lists are cleared before the body is read, and the adapter shown is told, so
                // a failed parse or a null body leaves an empty list behind and the exception text
                // is shown as a toast.
                arrayListFarmer.clear();
                arrayListFarmerFiltered.clear();
                farmerAdapter.notifyDataSetChanged();
                try {
                    GlobalRetroResponse<FarmerDetails> resultSet = response.body();
                    // This replaces the list object instead of refilling it, so adapters built
                    // earlier still hold the old, already cleared list; the search code reads this
                    // field, so it sees the new data. An answer with no list leaves an empty one,
                    // which the next refresh and search read.
                    arrayListFarmer = resultSet.getModelArrayList() != null ? resultSet.getModelArrayList() : new ArrayList<FarmerDetails>();
                    boolean isResponse = resultSet.isResponse();
                    String message = resultSet.getMessage();
                    // All three conditions must hold. For example, two farmers with response true
                    // but message "Records Found" show the toast and keep the emptied adapter,
                    // while arrayListFarmer already holds both farmers for searching. A null
                    // message throws here and ends in the exception toast.
                    if (arrayListFarmer.size() > 0 && isResponse && message.equals("Record Found")) {
                        addAdapter(arrayListFarmer);
                    } else {
                        Toast.makeText(getActivity(), "Farmer Not Available!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GlobalRetroResponse<FarmerDetails>> call, Throwable t) {
                progressDialog.dismiss();
                // A network or conversion failure. The lists are not cleared on this path, so they
                // keep their previous content.
                Toast.makeText(getActivity(), "Internal Server Error.!Please Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * The adapter keeps the passed list object itself, so later changes to that list appear after
     * a notify.
     */
    public void addAdapter(ArrayList<FarmerDetails> arrayListFarmer) {
        farmerAdapter = new RecycleFarmerAdapter(getActivity(), arrayListFarmer);
        recyclerView.setAdapter(farmerAdapter);
        farmerAdapter.notifyDataSetChanged();
    }
    /**
     * Binds each FarmerDetails to one row showing its name, an edit area and an add-remark area.
     * As an inner class, its click handlers read isAttend, latitude and longitude from the
     * fragment at click time.
     */
    public class RecycleFarmerAdapter extends RecyclerView.Adapter<ViewHolder> {
        ArrayList<FarmerDetails> farmerDetailsList;
        Context context;

        public RecycleFarmerAdapter(Context context, ArrayList<FarmerDetails> farmerDetailsArrayList) {
            this.context = context;
            farmerDetailsList = farmerDetailsArrayList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xml_edit_farmer_row, parent, false);

            return new ViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The listeners below capture this position and read the list again on click, so they
            // act on the item that was at this index when the row was bound.
            final FarmerDetails farmerDetails = farmerDetailsList.get(position);
            holder.tvFarmerName.setText(farmerDetails.getFld_farmer_name());

            holder.llFarmerEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String fld_farmer_id = farmerDetailsList.get(position).getFarmerId();
                    String fld_farmer_name = farmerDetailsList.get(position).getFld_farmer_name();
                    String fld_farmer_address = farmerDetailsList.get(position).getFld_address();
                    String fld_farmer_mobile = farmerDetailsList.get(position).getFld_mobile_no();
                    String fld_farmer_email = farmerDetailsList.get(position).getFld_email();
                    String fld_farmer_mobile2 = farmerDetailsList.get(position).getFld_mobile_no2();
                    String fld_farmer_state = farmerDetailsList.get(position).getState_id();
                    String fld_farmer_district = farmerDetailsList.get(position).getDist_id();
                    String fld_farmer_taluka = farmerDetailsList.get(position).getTaluka_id();
                    String fld_farmer_city = farmerDetailsList.get(position).getVillage();
                    String fld_acre = farmerDetailsList.get(position).getAcre();
                    String fld_crop_id = farmerDetailsList.get(position).getCrop_id();
                    String fld_product_id = farmerDetailsList.get(position).getProduct_id();
                    String fld_product_used = farmerDetailsList.get(position).getCurrent_product_used();
                    String fld_irrigation_id = farmerDetailsList.get(position).getIrrigation_id();
                    String fld_category_id = farmerDetailsList.get(position).getFld_category_id();

                    // Each field is passed under its own key, and is_update is set to "yes" for
                    // every edit opened from here.
                    Bundle bundle = new Bundle();
                    bundle.putString("fld_farmer_id", fld_farmer_id);
                    bundle.putString("fld_farmer_name", fld_farmer_name);
                    bundle.putString("fld_farmer_address", fld_farmer_address);
                    bundle.putString("fld_farmer_mobile", fld_farmer_mobile);
                    bundle.putString("fld_farmer_mobile2", fld_farmer_mobile2);
                    bundle.putString("fld_farmer_email", fld_farmer_email);
                    bundle.putString("fld_farmer_state", fld_farmer_state);
                    bundle.putString("fld_farmer_district", fld_farmer_district);
                    bundle.putString("fld_farmer_taluka", fld_farmer_taluka);
                    bundle.putString("fld_farmer_city", fld_farmer_city);
                    bundle.putString("fld_crop_id", fld_crop_id);
                    bundle.putString("fld_acre", fld_acre);
                    bundle.putString("fld_product_id", fld_product_id);
                    bundle.putString("fld_product_used", fld_product_used);
                    bundle.putString("fld_irrigation_id", fld_irrigation_id);
                    bundle.putString("fld_category_id", fld_category_id);
                    bundle.putString("is_update", "yes");

                    // Editing skips the GPS and permission checks that the add button goes
                    // through. It also uses getFragmentManager rather than the activity's support
                    // fragment manager.
                    if (isAttend) {
                        Fragment_Farmer_Registration fragment = new Fragment_Farmer_Registration();
                        fragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    } else {
                        DialogInterface.OnClickListener onclicklisteren = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The positive button is "IN"
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    callAddInOutFunction = true;
                                }

                            }
                        };
                        // Unlike the add button's dialog, this one cannot be dismissed by back or
                        // by touching outside it.
                        new AlertDialog.Builder(getActivity()).setMessage("Currently You don't have done IN Punch, Do it Now?")
                                .setPositiveButton("IN", onclicklisteren)
                                .setNegativeButton("Later", onclicklisteren)
                                .setCancelable(false)
                                .setTitle("Exit")
                                .show();
                    }
                }
            });

            holder.ll_add_remark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A remark needs IN punch and a nonzero location. The location is the one last
                    // read by getLocation on create or refresh, not a fresh fix taken at click
                    // time.
                    if (isAttend) {
                        if (latitude != 0 && longitude != 0) {
                            String farmer_id = farmerDetailsList.get(position).getFarmerId();
                            Bundle bundle = new Bundle();
                            bundle.putString("farmer_id", farmer_id);
                            bundle.putDouble("latitude", latitude);
                            bundle.putDouble("longitude", longitude);

                            Fragment_Add_Remark_Farmer fragment = new Fragment_Add_Remark_Farmer();
                            fragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            // Using add instead of replace keeps this list view in place beneath
                            // the remark screen; back pops the remark screen off.
                            fragmentTransaction.add(R.id.content_frame, fragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        } else {
                            Toast.makeText(getActivity(), "Please check your GPS connection and try again..!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        DialogInterface.OnClickListener onclicklisteren = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The positive button is "IN"
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    callAddInOutFunction = true;
                                }

                            }
                        };
                        new AlertDialog.Builder(getActivity()).setMessage("Currently You don't have done IN Punch, Do it Now?")
                                .setPositiveButton("IN", onclicklisteren)
                                .setNegativeButton("Later", onclicklisteren)
                                .setCancelable(false)
                                .setTitle("Exit")
                                .show();
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts whichever list this adapter was built over, full or filtered.
            return farmerDetailsList.size();
        }
    }

    /**
     * Holds the views of one xml_edit_farmer_row, found once per created row so binding does not
     * repeat the lookups.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPinLocation;
        TextView tvFarmerName;
        LinearLayout llFarmerEdit, ll_add_remark;

        public ViewHolder(View itemView) {
            super(itemView);
            imgPinLocation = itemView.findViewById(R.id.imgPinLocation);
            tvFarmerName = itemView.findViewById(R.id.tv_name);
            llFarmerEdit = itemView.findViewById(R.id.ll_edit);
            ll_add_remark = itemView.findViewById(R.id.ll_add_remark);
        }
    }
    /**
     * Case-insensitive substring match on farmer names. The caller passes lowercased text and each
     * name is lowercased, so "ram" matches "Shriram Patil". A null name becomes "", which never
     * matches the non-empty text this is called with.
     */
    private void performSearch(String strSearchText) {
        if (arrayListFarmer != null) {
            arrayListFarmerFiltered.clear();
            for (int i = 0; i < arrayListFarmer.size(); i++) {
                String strFarmerName = arrayListFarmer.get(i).getFld_farmer_name() != null ? arrayListFarmer.get(i).getFld_farmer_name().toLowerCase() : "";

                if (strFarmerName.contains(strSearchText)) {
                    arrayListFarmerFiltered.add(arrayListFarmer.get(i));
                }
            }
        }
        // Both branches show the filtered list. An empty result also shows a toast and leaves the
        // list view blank.
        if (arrayListFarmerFiltered.size() == 0) {
            Toast.makeText(getActivity(), "No Farmer Found.!", Toast.LENGTH_SHORT).show();
            farmerAdapter = new RecycleFarmerAdapter(getActivity(), arrayListFarmerFiltered);
            recyclerView.setAdapter(farmerAdapter);
        } else {
            farmerAdapter = new RecycleFarmerAdapter(getActivity(), arrayListFarmerFiltered);
            recyclerView.setAdapter(farmerAdapter);
        }
    }
    /**
     * Opens the given fragment in content_frame only when the GPS provider is on and location
     * permission is granted. With GPS off it calls enableGps, and only if that returns false it
     * offers the system location settings. In neither GPS-off case is the fragment opened in this
     * call.
     */
    public void openPinLocationFragment(Fragment fragment, int requestCode) {
        try {
            LocationManager locationManager = null;
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                boolean gpsEnable = Act_Home.getLocationUsingGoogleApi.enableGps(getActivity(), requestCode);
                if (!gpsEnable) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setMessage(
                            "Your GPS seems to be disabled, do you want to enable it?")
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                final DialogInterface dialog,
                                                final int id) {
                                            // Opens the system location settings. Nothing here
                                            // reopens the fragment after the user returns, so the
                                            // button must be tapped again.
                                            startActivity(new Intent(
                                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                        }
                                    })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                                    final int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.show();
                }
            } else {
                // Either fine or coarse permission is enough to proceed.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    FragmentManager fragmentManager;
                    FragmentTransaction fragmentTransaction;
                    fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    // The Ok button only closes the dialog; no permission request is made from
                    // here.
                    new AlertDialog.Builder(getActivity()).setMessage("Please allow location permission from setting and try again..!")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            }).show();
                }
            }
        } catch (Exception e) {
            // Any failure, such as no activity being attached, is only logged, and nothing opens.
            e.printStackTrace();
        }
    }
    /**
     * Reads coordinates from the location helper shared through the static Act_Home field. It
     * creates a new helper when the field is null or has no location, then tries once more if
     * either coordinate is still zero.
     */
    public void getLocation() {
        if (Act_Home.getLocationUsingGoogleApi != null && Act_Home.getLocationUsingGoogleApi.canGetLocation() && Act_Home.getLocationUsingGoogleApi.getLocation() != null) {
            latitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLatitude();
            longitude = Act_Home.getLocationUsingGoogleApi.getLocation().getLongitude();
        } else {
            Act_Home.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
        }

        // On a first call with no helper, the first branch creates one and this second check reads
        // it at once. If it still has no location, another helper is created and the fields keep
        // their old values, which are zero on first use.
        if (latitude == 0 || longitude == 0) {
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
        // The Class_Global static hooks run on every resume and pause of this fragment, before the
        // superclass calls.
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();
    }
}
