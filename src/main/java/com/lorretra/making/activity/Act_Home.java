/*
 * Runs the app's main screen: a right-hand navigation drawer whose rows swap fragments into
 * content_frame, plus attendance punching (in, out, and a location pin with a remark) that uploads
 * the device location. Session and attendance state come from the "LORRETRA" shared preferences;
 * onCreate reads them once, and the stored punch-in counts only when its stored date is today. A
 * punch goes refreshLocation, then a progress dialog with a timed fallback, then
 * localBroadcastReceiver, then add_in_out_details, which posts the coordinates and on success
 * stores the new attendance state and restarts the activity. The static keepOnRestart value, set
 * by each drawer row, decides in onRestart whether returning to the app rebuilds the activity. On
 * create and resume it also checks for an immediate Play update, and on create it loads a screen
 * refresh interval from the server.
 */
package com.lorretra.making.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorretra.Class_Global;
import com.lorretra.R;
import com.lorretra.making.fragment.Fragment_About_US;
import com.lorretra.making.fragment.Fragment_Category_Product;
import com.lorretra.making.fragment.Fragment_Contact_Us;
import com.lorretra.making.fragment.Fragment_Edit_Farmer;
import com.lorretra.making.fragment.Fragment_ExpenseList;
import com.lorretra.making.fragment.Fragment_Expense_Master;
import com.lorretra.making.fragment.Fragment_Gallery;
import com.lorretra.making.fragment.Fragment_Login;
import com.lorretra.making.fragment.Fragment_Notifications;
import com.lorretra.making.fragment.Fragment_OrderHistoryOrderList;
import com.lorretra.making.fragment.Fragment_Outlet_Details;
import com.lorretra.making.fragment.Fragment_Pin_Location;
import com.lorretra.making.fragment.Fragment_PlaceOrderDealerDetails;
import com.lorretra.making.fragment.Fragment_TargetAchievement;
import com.lorretra.model.BaseRetroResponse;
import com.lorretra.model.RefreshAllowData;
import com.lorretra.utils.GPSTracker;
import com.lorretra.utils.GetLocationUsingGoogleApi;
import com.lorretra.utils.MyLocationHelper;
import com.lorretra.utils.MyRetrofit;
import com.lorretra.utils.UpdateMobileInfo;
import com.lorretra.utils.Utilities;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements MyLocationHelper.LocationUpdateListener so the activity can be passed to
 * MyLocationHelper as its listener; the three callbacks are empty, and uploads take their
 * coordinates from localBroadcastReceiver instead.
 */
public class Act_Home extends AppCompatActivity implements MyLocationHelper.LocationUpdateListener {
    /**
     * Static and created in onCreate; getParams reads its network and GPS coordinates into every
     * upload, so it must exist before any punch is sent.
     */
    public static GPSTracker gpsTracker = null;
    /**
     * Static, created in onCreate and replaced by getLocation whenever it cannot give a location.
     * The drawer flows call its enableGps, and refreshLocation resets its counters before each
     * location request.
     */
    public static GetLocationUsingGoogleApi getLocationUsingGoogleApi = null;
    /**
     * Stays 0 until getRefreshmentData gets a successful, non-empty reply; then it holds the value
     * from the last item of that list.
     */
    public static int screenRefreshMinutes = 0;
    /**
     * Request code for the single batched permission request made by allowPermissions.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Read from prefs, default 30. showDialog multiplies it by 1000 to get the wait in milliseconds
     * before falling back to the last known location.
     */
    int locationTryTimeout;
    LinearLayout ll_menu;
    ImageView ivPinLocation;
    /**
     * Filled by getLocation and left unchanged when no fix is available, so they keep their last
     * value, 0.0 on a new instance. The fallback in showDialog passes on whatever they hold.
     */
    double latitude;
    double longitude;
    TextView tv_logo, tv_login, tv_in_out;
    ImageView imgShare;
    /**
     * Loaded from prefs in onCreate, where each missing key reads as an empty string; user_id is
     * read again in onPostCreate.
     */
    String is_login, user_type, user_name, user_id, attend_date;
    private DrawerLayout drawer;
    /**
     * isAttend is true only while a punch-in is recorded for today; listeners reread it from prefs
     * before use, it picks the in_out_status sent, and add_in_out_details stores its inverse on
     * success. isFarmer is set by the punch dialogs: true from the farmer row, false from the
     * in/out row.
     */
    boolean isAttend, isFarmer;
    private FrameLayout pinLayout;
    TableRow tr_home, tr_products, tr_dealer_enquiry, tr_farmer, tr_expenses_master, tr_other_expenses, tr_login, tr_contactus, tr_in_out, tr_notifications, tr_about_us, tr_gallery, trSalesOrder, tr_expenses_list, trTargetAchievement, trOrderHistory;
    View view_home, view_dealer_enquiry, view_login, view_farmer, view_expenses_master, view_other_expenses, view_contactus, view_in_out, view_notifications, view_about_us, viewSalesOrder, view_expenses_list, viewTargetAchievement, viewOrderHistory;
    Utilities utilities;
    /**
     * Sent with every in/out request. showCustomPinRemarkDialog clears it and its Submit button
     * fills it from the text box.
     */
    String pinRemark = "";
    /**
     * Armed by refreshLocation and cleared by the first broadcast localBroadcastReceiver handles,
     * so one location round sends at most one upload.
     */
    boolean callAddInOutFunction = false;
    /**
     * True for the pin flow. It makes getParams send in_out_status "3" and stops
     * add_in_out_details from flipping the stored attendance; the in/out and farmer flows set it
     * false before refreshing.
     */
    public boolean doSendCurrentLocation = false;

    /**
     * Request code that the dealer enquiry path passes to enableGps through
     * openPinLocationFragment; the other GPS checks pass 999.
     */
    public static final int REQUEST_ID = 111;

    /**
     * One field for both progress dialogs: showDialog and add_in_out_details each overwrite it,
     * and the receiver, the fallback runnable and the response handlers dismiss whichever one it
     * holds at that moment.
     */
    private ProgressDialog dialog;
    /**
     * pdCanceller and progressRunnable form the fallback timer of showDialog;
     * localBroadcastReceiver removes the runnable from the handler when a location arrives first.
     */
    private Handler pdCanceller;
    private Runnable progressRunnable;
    /**
     * Created in onCreate with this activity as listener; refreshLocation calls its
     * requestLocationUpdate.
     */
    private MyLocationHelper locationHelper;

    /**
     * Static flag read by onRestart: 0 rebuilds the activity on return, 1 keeps it. Each drawer
     * row sets it before navigating.
     */
    public static int keepOnRestart;
    /**
     * Static handle on the pin remark dialog built by showCustomPinRemarkDialog; its two buttons
     * dismiss it through this field.
     */
    public static Dialog popup_dialog;
    private Button btnSubmit, btnCancel;
    private EditText etRemark;

    /**
     * Ties the update flow started in checkUpdate to its result in onActivityResult.
     */
    private static final int MY_REQUEST_CODE = 5001;
    private AppUpdateManager appUpdateManager;

    LinearLayout llContinueReading;

    /**
     * Order matters here: the location helpers are created before the first getLocation call,
     * drawer rows are looked up before their listeners are set, and login-only rows are hidden
     * first and shown again only for a logged-in user near the end. Attendance is checked against
     * today's date before any listener captures strDate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_home);

        // Asked early with its own request code 1245; if still not granted, allowPermissions asks
        // for it again in its batch at the end of onCreate.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1245);
        }

        locationHelper = new MyLocationHelper(this, this);
        // Started before the views are bound. The result only sets screenRefreshMinutes and shows
        // toasts, so it does not depend on the layout.
        getRefreshmentData();
        // checkUpdate runs again in every onResume, so this call and the first resume each start a
        // check.
        checkUpdate();

        this.drawer = findViewById(R.id.drawer_layout);

        llContinueReading = findViewById(R.id.llContinueReading);
        // Opens the about screen with the same back stack pattern as the drawer rows, but leaves
        // keepOnRestart, the drawer and the app bar as they are.
        llContinueReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new Fragment_About_US();
                FragmentManager fmanager = Act_Home.this.getSupportFragmentManager();
                FragmentTransaction ft = fmanager.beginTransaction();
                // Clearing the whole back stack first makes the replaced screen its only entry.
                // The pop is queued and runs before the commit below, which is queued after it;
                // one back press then returns to the home content.
                fmanager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        // Session state lives in the "LORRETRA" prefs. Missing strings come back as "", so later
        // equals() calls on is_login and user_type never see null.
        SharedPreferences shr = getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
        this.user_id = shr.getString("user_id", "");
        this.user_name = shr.getString("user_name", "");
        this.is_login = shr.getString("is_login", "");
        this.user_type = shr.getString("user_type", "");
        this.isAttend = shr.getBoolean("isAttend", false);
        this.attend_date = shr.getString("attend_date", "");
        // A missing value falls back to 30. With the multiplier in showDialog that is a 30 s
        // wait.
        locationTryTimeout = shr.getInt("locationTryTimeout", 30);

        // Created before getLocation below, which reads this field; gpsTracker is needed later by
        // getParams.
        getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(this, this);
        gpsTracker = new GPSTracker(Act_Home.this);
        utilities = new Utilities(this);
        // Tries for an early fix into latitude and longitude; if none is ready yet they stay 0.0.
        getLocation();

        this.ll_menu = findViewById(R.id.ll_menu);
        this.tv_logo = findViewById(R.id.tv_logo);

        imgShare = findViewById(R.id.imgShare);
        // Shares a plain-text message with a store link built from this package name through a
        // chooser; a failure only prints the stack trace.
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Drip India");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "\nCheckout Drip India for exploring more Agricultural products.\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(sendIntent, "choose one"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        this.ll_menu.setVisibility(View.VISIBLE);
        // Toggles the drawer on the right side, the same side every drawer row closes.
        this.ll_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Act_Home.this.drawer.isDrawerOpen(Gravity.RIGHT)) {
                    Act_Home.this.drawer.closeDrawer(Gravity.RIGHT);
                } else {
                    Act_Home.this.drawer.openDrawer(Gravity.RIGHT);
                }
            }
        });

        // Static reference to the app bar kept in Class_Global; each drawer row makes it visible
        // before switching screens.
        Class_Global.ll_appbar = findViewById(R.id.ll_appbar);
        Class_Global.ll_appbar.setElevation(0.0f);

        NavigationView navigationView = findViewById(R.id.nav_view);
        TextView tv_navUserName = navigationView.findViewById(R.id.tv_navUserName);
        TextView tvVersion = navigationView.findViewById(R.id.tvVersion);

        // Shows the installed version name; if the lookup of this package throws, the label keeps
        // its layout text.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String version = pInfo.versionName;
            tvVersion.setText("V " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // user_name is never null here because of the empty default, so only a blank name hides
        // the label.
        if (this.user_name != null && this.user_name.trim().length() > 0) {
            tv_navUserName.setText(this.user_name);
        } else {
            tv_navUserName.setVisibility(View.GONE);
        }
        this.tr_home = navigationView.findViewById(R.id.tr_home);
        this.tr_products = navigationView.findViewById(R.id.tr_products);
        this.tr_dealer_enquiry = navigationView.findViewById(R.id.tr_dealer_enquiry);
        this.tr_farmer = navigationView.findViewById(R.id.tr_farmer);
        this.tr_expenses_master = navigationView.findViewById(R.id.tr_expenses_master);
        this.tr_other_expenses = navigationView.findViewById(R.id.tr_other_expenses);
        this.tr_login = navigationView.findViewById(R.id.tr_login);
        this.tr_contactus = navigationView.findViewById(R.id.tr_contactus);
        this.tr_in_out = navigationView.findViewById(R.id.tr_in_out);
        this.tr_notifications = navigationView.findViewById(R.id.tr_notifications);
        this.tr_about_us = navigationView.findViewById(R.id.tr_about_us);
        this.tr_gallery = navigationView.findViewById(R.id.tr_gallery);
        this.trSalesOrder = navigationView.findViewById(R.id.trSalesOrder);
        this.tr_expenses_list = navigationView.findViewById(R.id.tr_expenses_list);
        this.trTargetAchievement = navigationView.findViewById(R.id.trTargetAchievement);
        this.trOrderHistory = navigationView.findViewById(R.id.trOrderHistory);

        pinLayout = findViewById(R.id.pinLayout);
        ivPinLocation = findViewById(R.id.ivPinLocation);

        this.view_home = navigationView.findViewById(R.id.view_home);
        this.view_dealer_enquiry = navigationView.findViewById(R.id.view_dealer_enquiry);
        this.view_farmer = navigationView.findViewById(R.id.view_farmer);
        this.view_expenses_master = navigationView.findViewById(R.id.view_expenses_master);
        this.view_other_expenses = navigationView.findViewById(R.id.view_other_expenses);
        this.view_login = navigationView.findViewById(R.id.view_login);
        this.view_contactus = navigationView.findViewById(R.id.view_contact_us);
        this.view_in_out = navigationView.findViewById(R.id.view_in_out);
        this.view_notifications = navigationView.findViewById(R.id.view_notification);
        this.view_about_us = navigationView.findViewById(R.id.view_about_us);
        this.viewSalesOrder = navigationView.findViewById(R.id.viewSalesOrder);
        this.view_expenses_list = navigationView.findViewById(R.id.view_expenses_list);
        this.viewTargetAchievement = navigationView.findViewById(R.id.viewTargetAchievement);
        this.viewOrderHistory = navigationView.findViewById(R.id.viewOrderHistory);

        this.tv_login = navigationView.findViewById(R.id.tv_login);
        this.tv_in_out = navigationView.findViewById(R.id.tv_in_out);
        this.view_login = navigationView.findViewById(R.id.view_login);
        this.view_in_out = navigationView.findViewById(R.id.view_in_out);

        // strDate uses dd-MM-yyyy, the same format add_in_out_details stores in attend_date, so a
        // plain string compare tells whether the stored punch-in is from today. The listeners
        // below capture this value, computed once when the activity is created.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String strDate = df.format(c.getTime());

        // A punch-in from an earlier day no longer counts: the pin button is hidden, the row
        // offers IN PUNCH, and isAttend is reset in the field and in prefs, so the next punch is
        // sent as a punch-in.
        if (isAttend && strDate.equals(attend_date)) {
            pinLayout.setVisibility(View.VISIBLE);
            tv_in_out.setText("OUT PUNCH");
        } else {
            pinLayout.setVisibility(View.GONE);
            tv_in_out.setText("IN PUNCH");
            isAttend = false;
            SharedPreferences.Editor edtr = getSharedPreferences("LORRETRA", Context.MODE_PRIVATE).edit();
            edtr.putBoolean("isAttend", false);
            // commit writes synchronously, so the reset is stored before any listener below
            // rereads isAttend from prefs.
            edtr.commit();
        }

        // Rows for logged-in users start hidden; the is_login check after the listeners shows them
        // again.
        this.tr_farmer.setVisibility(View.GONE);
        this.view_farmer.setVisibility(View.GONE);
        this.tr_expenses_master.setVisibility(View.GONE);
        this.view_expenses_master.setVisibility(View.GONE);
        this.tr_in_out.setVisibility(View.GONE);
        this.view_in_out.setVisibility(View.GONE);
        this.tr_other_expenses.setVisibility(View.GONE);
        this.view_other_expenses.setVisibility(View.GONE);
        this.viewSalesOrder.setVisibility(View.GONE);
        this.trSalesOrder.setVisibility(View.GONE);
        // Pin flow: it needs GPS on, a location permission and a punch-in for today; otherwise it
        // shows a prompt or does nothing.
        ivPinLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SharedPreferences shr = getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
                    isAttend = shr.getBoolean("isAttend", false);
                    final LocationManager l1 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // With GPS off, enableGps is tried first and the settings dialog appears only
                    // when it returns false. Neither path goes on with the pin flow, so the user
                    // taps again once GPS is on.
                    if (!l1.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        boolean gpsEnable = getLocationUsingGoogleApi.enableGps(Act_Home.this, 999);
                        if (!gpsEnable) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(Act_Home.this);
                            final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
                            final String message = "Your GPS seems to be disabled, do you want to enable it?";
                            builder.setMessage(message)
                                    .setCancelable(false)
                                    .setPositiveButton("Yes",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface d, final int id) {
                                                    startActivity(new Intent(action));
                                                }
                                            })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface d, final int id) {
                                            d.cancel();
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } else {
                        // The prompt appears only when both fine and coarse location are denied;
                        // either one granted is enough to continue.
                        if (ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(Act_Home.this);
                            builder1.setMessage("Please allow location permission from setting and try again..!").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }).show();

                        } else {
                            if (isAttend && strDate.equals(attend_date)) {
                                // Set before the confirm dialog, so it stays true even after No;
                                // the in/out and farmer flows set it back to false before their
                                // own refresh.
                                doSendCurrentLocation = true;
                                new AlertDialog.Builder(Act_Home.this).setMessage("Do you want to send your current location?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        // The remark dialog's Submit starts refreshLocation; its
                                        // Cancel ends the flow with no upload.
                                        showCustomPinRemarkDialog();
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Target achievement, expense list, order history, products, contact, about, notifications
        // and gallery set keepOnRestart 0; sales order, dealer enquiry, farmer, expense master,
        // login and in/out set 1.
        this.trTargetAchievement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // keepOnRestart 0 marks this as a read-only screen, so coming back to the app
                // recreates the activity.
                keepOnRestart = 0;
                Class_Global.ll_appbar.setVisibility(View.VISIBLE);
                Act_Home.this.drawer.closeDrawer(Gravity.RIGHT);
                Fragment fragment = new Fragment_TargetAchievement();
                FragmentManager fmanager = Act_Home.this.getSupportFragmentManager();
                FragmentTransaction ft = fmanager.beginTransaction();
                fmanager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        this.tr_expenses_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keepOnRestart = 0;
                Class_Global.ll_appbar.setVisibility(View.VISIBLE);
                Act_Home.this.drawer.closeDrawer(Gravity.RIGHT);
                Fragment fragment = new Fragment_ExpenseList();
                FragmentManager fmanager = Act_Home.this.getSupportFragmentManager();
                FragmentTransaction ft = fmanager.beginTransaction();
                fmanager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        this.trSalesOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // keepOnRestart 1 keeps the activity on restart, so order entry made in this screen
                // is not lost.
                keepOnRestart = 1;
                Class_Global.ll_appbar.setVisibility(View.VISIBLE);
                Act_Home.this.drawer.closeDrawer(Gravity.RIGHT);
                Fragment fragment = new Fragment_PlaceOrderDealerDetails();
                FragmentManager fmanager = Act_Home.this.getSupportFragmentManager();
                FragmentTransaction ft = fmanager.beginTransaction();
                fmanager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        this.trOrderHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keepOnRestart = 0;
                Class_Global.ll_appbar.setVisibility(View.VISIBLE);
                Act_Home.this.drawer.closeDrawer(Gravity.RIGHT);
                Fragment fragment = new Fragment_OrderHistoryOrderList();
                FragmentManager fmanager = Act_Home.this.getSupportFragmentManager();
                FragmentTransaction ft = fmanager.beginTransaction();
                fmanager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        // Home swaps no fragment: it starts a fresh Act_Home and finishes this one, so prefs,
        // drawer rows and attendance state are all read again by the new instance.
        this.tr_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Act_Home.this.drawer.isDrawerOpen(Gravity.RIGHT)) {
                    Act_Home.this.drawer.closeDrawer(Gravity.RIGHT);
                } else {
                    Act_Home.this.drawer.openDrawer(Gravity.RIGHT);
                }
                Act_Home.this.ll_menu.setVisibility(View.VISIBLE);
                Intent i = new Intent(Act_Home.this, Act_Home.class);
                Act_Home.this.startActivity(i);
                Act_Home.this.finish();
            }
        });

        this.tr_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keepOnRestart = 0;
                Class_Global.ll_appbar.setVisibility(View.VISIBLE);
                Act_Home.this.drawer.closeDrawer(Gravity.RIGHT);
                Fragment_Category_Product fragment = new Fragment_Category_Product();
                FragmentManager fmanager = Act_Home.this.getSupportFragmentManager();

                fmanager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                final FragmentTransaction ft = fmanager
                        .beginTransaction();
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        this.tr_dealer_enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keepOnRestart = 1;
                Class_Global.ll_appbar.setVisibility(View.VISIBLE);
                Act_Home.this.drawer.closeDrawer(Gravity.RIGHT);
                Bundle arguments = new Bundle();
                arguments.putString("type", "Dealer");

                // An empty user_type opens the outlet details screen directly with no GPS or
                // permission checks; any other value goes through openPinLocationFragment, which
                // opens the pin screen only with GPS on and a location permission. Both fragments
                // get "type" set to "Dealer".
                if (user_type.equals("")) {
                    Fragment fragment = new Fragment_Outlet_Details();
                    fragment.setArguments(arguments);
                    FragmentManager fmanager = Act_Home.this.getSupportFragmentManager();
                    FragmentTransaction ft = fmanager.beginTransaction();
                    fmanager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    ft.replace(R.id.content_frame, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                } else {
                    Fragment fragment = new Fragment_Pin_Location();
                    fragment.setArguments(arguments);
                    openPinLocationFragment(fragment, REQUEST_ID);
                }
            }
        });

        this.tr_farmer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keepOnRestart = 1;
                SharedPreferences shr = getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
                // Rereads isAttend from prefs at click time; together with strDate it decides
                // between the farmer editor and the punch-in prompt.
                isAttend = shr.getBoolean("isAttend", false);
                Class_Global.ll_appbar.setVisibility(View.VISIBLE);
                Act_Home.this.drawer.closeDrawer(Gravity.RIGHT);
                try {
                    final LocationManager l = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if (!l.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        boolean gpsEnable = getLocationUsingGoogleApi.enableGps(Act_Home.this, 999);
                        if (!gpsEnable) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(Act_Home.this);
                            final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
                            final String message = "Your GPS seems to be disabled, do you want to enable it?";
                            builder.setMessage(message)
                                    .setCancelable(false)
                                    .setPositiveButton("Yes",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface d, final int id) {
                                                    startActivity(new Intent(action));
                                                }
                                            })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface d, final int id) {
                                            d.cancel();
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } else {
                        if (ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(Act_Home.this);
                            builder1.setMessage("Please allow location permission from setting and try again..!").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }).show();
                        } else {
                            // Only a punch-in stored for today opens the farmer editor; otherwise
                            // the user is asked to punch in first.
                            if (isAttend && strDate.equals(attend_date)) {
                                Fragment fragment = new Fragment_Edit_Farmer();
                                FragmentManager fmanager = Act_Home.this.getSupportFragmentManager();
                                fmanager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                FragmentTransaction ft = fmanager.beginTransaction();
                                ft.replace(R.id.content_frame, fragment);
                                ft.addToBackStack(null);
                                ft.commit();
                            } else {
                                final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Any other button than the positive one, such as Close,
                                        // does nothing.
                                        if (which != DialogInterface.BUTTON_POSITIVE) {
                                            return;
                                        }
                                        // With isAttend false here, getParams sends in_out_status
                                        // "1", so this is the same punch-in upload as the IN row;
                                        // after a success the activity restarts and the next tap
                                        // on this row opens the editor.
                                        isFarmer = true;
                                        doSendCurrentLocation = false;
                                        refreshLocation();
                                    }
                                };
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(Act_Home.this);
                                builder2.setMessage("Currently you don't have done IN Punch, Do it Now?").setPositiveButton("IN", dialogClickListener).setNegativeButton("Close", dialogClickListener).setCancelable(true).setTitle("Exit").show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        this.tr_expenses_master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keepOnRestart = 1;
                Class_Global.ll_appbar.setVisibility(View.VISIBLE);
                Act_Home.this.drawer.closeDrawer(Gravity.RIGHT);
                Fragment fragment = new Fragment_Expense_Master();
                FragmentManager fmanager = Act_Home.this.getSupportFragmentManager();
                fmanager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction ft = fmanager.beginTransaction();
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        this.tr_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keepOnRestart = 1;
                // is_login must equal "yes"; any other value, including the empty default, counts
                // as logged out and opens the login screen.
                if (is_login.equals("yes")) {
                    final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button logs out.
                            if (which != DialogInterface.BUTTON_POSITIVE) {
                                return;
                            }
                            // clear removes every key in the LORRETRA prefs, not only the login
                            // ones: attendance, lastLatitude and lastLongitude go too, so the next
                            // upload sends distance 0, and locationTryTimeout falls back to 30.
                            SharedPreferences.Editor edtr = getSharedPreferences("LORRETRA", Context.MODE_PRIVATE).edit();
                            edtr.clear();
                            edtr.commit();
                            Intent i = new Intent(Act_Home.this, Act_Home.class);
                            // The restarted activity reads the now empty prefs, so the drawer
                            // comes back in its logged-out state.
                            Act_Home.this.startActivity(i);
                            Act_Home.this.finish();
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(Act_Home.this);
                    builder.setMessage("Are you sure to logout?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).setCancelable(false).setTitle("Exit").show();
                } else {
                    Class_Global.ll_appbar.setVisibility(View.VISIBLE);
                    Act_Home.this.drawer.closeDrawer(Gravity.RIGHT);
                    Fragment fragment = new Fragment_Login();
                    FragmentManager fmanager = Act_Home.this.getSupportFragmentManager();
                    fmanager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentTransaction ft = fmanager.beginTransaction();
                    ft.replace(R.id.content_frame, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        });

        this.tr_contactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keepOnRestart = 0;
                Class_Global.ll_appbar.setVisibility(View.VISIBLE);
                Act_Home.this.drawer.closeDrawer(Gravity.RIGHT);
                Fragment fragment = new Fragment_Contact_Us();
                FragmentManager fmanager = Act_Home.this.getSupportFragmentManager();
                fmanager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction ft = fmanager.beginTransaction();
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        this.tr_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keepOnRestart = 0;
                Class_Global.ll_appbar.setVisibility(View.VISIBLE);
                Act_Home.this.drawer.closeDrawer(Gravity.RIGHT);
                Fragment fragment = new Fragment_About_US();
                FragmentManager fmanager = Act_Home.this.getSupportFragmentManager();
                fmanager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction ft = fmanager.beginTransaction();
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        this.tr_notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keepOnRestart = 0;
                Class_Global.ll_appbar.setVisibility(View.VISIBLE);
                Act_Home.this.drawer.closeDrawer(Gravity.RIGHT);
                Fragment fragment = new Fragment_Notifications();
                FragmentManager fmanager = Act_Home.this.getSupportFragmentManager();
                fmanager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction ft = fmanager.beginTransaction();
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        this.tr_in_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keepOnRestart = 1;
                SharedPreferences shr = getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
                isAttend = shr.getBoolean("isAttend", false);
                Class_Global.ll_appbar.setVisibility(View.VISIBLE);
                Act_Home.this.drawer.closeDrawer(Gravity.RIGHT);
                try {
                    final LocationManager l = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if (!l.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        final boolean gpsEnable = getLocationUsingGoogleApi.enableGps(Act_Home.this, 999);
                        if (!gpsEnable) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(Act_Home.this);
                            final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
                            final String message = "Your GPS seems to be disabled, do you want to enable it?";
                            builder.setMessage(message)
                                    .setCancelable(false)
                                    .setPositiveButton("Yes",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface d, final int id) {
                                                    startActivity(new Intent(action));
                                                }
                                            })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface d, final int id) {
                                            d.cancel();
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } else {
                        if (ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(Act_Home.this);
                            builder1.setMessage("Please allow location permission from setting and try again..!").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }).show();
                        } else {
                            // The wording follows the stored flag: isAttend true asks to punch
                            // Out, false asks to punch In. The same flag later picks in_out_status
                            // "2" or "1" in getParams.
                            final String msg = isAttend ? "Out" : "In";
                            final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // BUTTON_NEGATIVE is ignored, and so is any other non-positive
                                    // value. Only Yes starts the location request.
                                    if (which != DialogInterface.BUTTON_NEGATIVE) {
                                        if (which != DialogInterface.BUTTON_POSITIVE) {
                                            return;
                                        }
                                        // doSendCurrentLocation is cleared so that a pin flow
                                        // begun but not submitted cannot turn this punch into
                                        // status "3".
                                        isFarmer = false;
                                        doSendCurrentLocation = false;
                                        refreshLocation();
                                    }
                                }
                            };
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(Act_Home.this);
                            builder2.setMessage("Are you sure you want to " + msg + "?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).setCancelable(false).setTitle("Exit").show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        this.tr_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keepOnRestart = 0;
                Class_Global.ll_appbar.setVisibility(View.VISIBLE);
                Act_Home.this.drawer.closeDrawer(Gravity.RIGHT);
                Fragment fragment = new Fragment_Gallery();
                FragmentManager fmanager = Act_Home.this.getSupportFragmentManager();
                fmanager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction ft = fmanager.beginTransaction();
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        // Only the exact value "yes" shows the logged-in rows and the LOGOUT label; this runs
        // after the defaults above hid them.
        if (this.is_login.equals("yes")) {
            this.tv_login.setText("LOGOUT");
            this.tr_farmer.setVisibility(View.VISIBLE);
            this.view_farmer.setVisibility(View.VISIBLE);
            this.tr_expenses_master.setVisibility(View.VISIBLE);
            this.view_expenses_master.setVisibility(View.VISIBLE);
            this.tr_in_out.setVisibility(View.VISIBLE);
            this.view_in_out.setVisibility(View.VISIBLE);
            tr_dealer_enquiry.setVisibility(View.VISIBLE);
            view_dealer_enquiry.setVisibility(View.VISIBLE);
            viewSalesOrder.setVisibility(View.VISIBLE);
            trSalesOrder.setVisibility(View.VISIBLE);
            tr_expenses_list.setVisibility(View.VISIBLE);
            view_expenses_list.setVisibility(View.VISIBLE);
            viewTargetAchievement.setVisibility(View.VISIBLE);
            trTargetAchievement.setVisibility(View.VISIBLE);
            viewOrderHistory.setVisibility(View.VISIBLE);
            trOrderHistory.setVisibility(View.VISIBLE);
        } else {
            this.tv_login.setText("LOGIN");
            this.tr_farmer.setVisibility(View.GONE);
            this.view_farmer.setVisibility(View.GONE);
            this.tr_expenses_master.setVisibility(View.GONE);
            this.view_expenses_master.setVisibility(View.GONE);
            this.tr_in_out.setVisibility(View.GONE);
            this.view_in_out.setVisibility(View.GONE);
            tr_dealer_enquiry.setVisibility(View.GONE);
            view_dealer_enquiry.setVisibility(View.GONE);
            viewSalesOrder.setVisibility(View.GONE);
            trSalesOrder.setVisibility(View.GONE);
            tr_expenses_list.setVisibility(View.GONE);
            view_expenses_list.setVisibility(View.GONE);
            viewTargetAchievement.setVisibility(View.GONE);
            trTargetAchievement.setVisibility(View.GONE);
            viewOrderHistory.setVisibility(View.GONE);
            trOrderHistory.setVisibility(View.GONE);
        }
        // Runs after the views are set up and requests only the permissions still denied, all in
        // one batch.
        allowPermissions();

        // A launch carrying a non-empty fileName extra opens that PDF through Class_Global.openPDF
        // right after the screen is built.
        if (getIntent().getExtras() != null) {
            getIntent().getExtras().getBundle("fromNotifications");
            String fileName = getIntent().getExtras().getString("fileName", null);
            if (fileName != null && !fileName.isEmpty()) {
                Class_Global.openPDF(fileName, this);
            }
        }
    }

    /**
     * Unregisters the location receiver in case an upload round was still waiting when the
     * activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; catching it
     * lets this run from onDestroy and from both upload handlers in any order, even more than
     * once.
     */
    public void unregisterReceiver() {
        try {
            unregisterReceiver(localBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a screen that needs the device location only after two checks: GPS must be on and fine
     * or coarse location granted. requestId is passed to enableGps unchanged.
     */
    public void openPinLocationFragment(Fragment fragment, int requestId) {
        try {
            final LocationManager l = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // With GPS off the fragment is not opened in this call whatever enableGps returns; the
            // user taps the row again after turning GPS on.
            if (!l.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                boolean gpsEnable = getLocationUsingGoogleApi.enableGps(Act_Home.this, requestId);
                if (!gpsEnable) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(Act_Home.this);
                    final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
                    final String message = "Your GPS seems to be disabled, do you want to enable it?";
                    builder.setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface d, final int id) {
                                            startActivity(new Intent(action));
                                        }
                                    })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface d, final int id) {
                                    d.cancel();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            } else {
                if (ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(Act_Home.this);
                    builder1.setMessage("Please allow location permission from setting and try again..!").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }).show();
                } else {
                    // Same back stack pattern as the drawer rows: clear everything, then replace
                    // and add one entry.
                    FragmentManager fmanager = Act_Home.this.getSupportFragmentManager();
                    FragmentTransaction ft = fmanager.beginTransaction();
                    fmanager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    ft.replace(R.id.content_frame, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects only the permissions still denied and asks for them in one request, so nothing is
     * shown when all six are granted. For example, with only CALL_PHONE and READ_PHONE_STATE
     * denied, the array holds those two in that order.
     */
    private void allowPermissions() {
        int permissionCALL = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        int readExternalPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int phoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (readExternalPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writeExternalPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionCALL != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (coarseLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (phoneState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
    }

    /**
     * Runs after onCreate finishes; rereads user_id from prefs and hands it with this activity to
     * a new UpdateMobileInfo.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SharedPreferences shr = getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
        this.user_id = shr.getString("user_id", "");
        new UpdateMobileInfo(this, this.user_id);
    }

    /**
     * Copies a location from getLocationUsingGoogleApi into latitude and longitude in up to two
     * tries. If the first try gets nothing, the helper is rebuilt; if either coordinate is then
     * still exactly 0.0, it reads again and, on another miss, rebuilds once more. On a miss the
     * fields keep their previous values.
     */
    public void getLocation() {
        if (getLocationUsingGoogleApi != null && getLocationUsingGoogleApi.canGetLocation() && getLocationUsingGoogleApi.getLocation() != null) {
            this.latitude = getLocationUsingGoogleApi.getLocation().getLatitude();
            this.longitude = getLocationUsingGoogleApi.getLocation().getLongitude();
        } else {
            getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(this, this);
        }
        // Exactly 0.0 in either field counts as no fix, so a fresh instance whose first try failed
        // gets one more read from the new helper.
        if (this.latitude == 0.0d || this.longitude == 0.0d) {
            if (getLocationUsingGoogleApi != null && getLocationUsingGoogleApi.canGetLocation() && getLocationUsingGoogleApi.getLocation() != null) {
                this.latitude = getLocationUsingGoogleApi.getLocation().getLatitude();
                this.longitude = getLocationUsingGoogleApi.getLocation().getLongitude();
                return;
            }
            getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(this, this);
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }


    /**
     * Closes the drawer if it is open, then either pops one fragment or, with an empty back stack,
     * asks before finishing. Because each drawer row leaves a single entry, one back press from
     * any drawer screen returns to the home content.
     */
    public void onBack() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        }
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button finishes the activity.
                    if (which != DialogInterface.BUTTON_POSITIVE) {
                        return;
                    }
                    finish();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure to exit?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).setCancelable(false).setTitle("Exit").show();
            return;
        }
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Class_Global.getOnResumeBackground runs before super.onResume; checkUpdate runs on every
     * resume, so an immediate update the user left is offered again.
     */
    @Override
    protected void onResume() {
        Class_Global.getOnResumeBackground(this);
        super.onResume();
        checkUpdate();
    }

    /**
     * Posts one punch or pin to the add_in_out_details_new endpoint with the given coordinates. A
     * success stores the new state and restarts the activity; an error reply or a network failure
     * only shows a toast. In every case the progress dialog is dismissed and the location receiver
     * unregistered first.
     */
    private void add_in_out_details(final double latitude, final double longitude) {
        dialog = new ProgressDialog(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading..!");
        // Not cancellable, so the user waits until one of the response handlers dismisses it.
        dialog.setCancelable(false);
        dialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "add_in_out_details_new", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                unregisterReceiver();
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    String message = object.getString("message");

                    // A status other than "success" or "error" only closes the dialog; a missing
                    // status or message key throws JSONException, which is printed.
                    if (status.equals("success")) {
                        // truncateDatabase runs only after a success reply, before the toast and
                        // the restart.
                        utilities.truncateDatabase();
                        String msg = "Pin  Successfully...!";
                        // The server's message picks the toast: "1" for punch-in, "2" for
                        // punch-out, anything else, as for a pin, the generic text.
                        if (message.equals("1")) {
                            msg = "You are punched in successfully...!";
                        } else if (message.equals("2")) {
                            msg = "You are punched out successfully...!";
                        }
                        Toast.makeText(Act_Home.this, msg, Toast.LENGTH_SHORT).show();
                        try {
                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                            String strDate = df.format(c.getTime());

                            SharedPreferences.Editor edtr = getSharedPreferences("LORRETRA", Context.MODE_PRIVATE).edit();
                            // Only a punch flips attendance and stamps attend_date with today's
                            // date: after a punch-in the stored false becomes true, after a
                            // punch-out true becomes false. A pin leaves both keys untouched.
                            if (!doSendCurrentLocation) {
                                edtr.putBoolean("isAttend", !isAttend);
                                edtr.putString("attend_date", strDate);
                            }
                            // Saved after every success, pin or punch, and read back as locationA
                            // for the distance sent with the next upload. The float cast keeps
                            // about seven significant digits.
                            edtr.putFloat("lastLatitude", (float) latitude);
                            edtr.putFloat("lastLongitude", (float) longitude);
                            edtr.commit();
                            // Restarting rebuilds the screen from prefs, so the pin button and the
                            // IN/OUT label match the new state.
                            Intent i = new Intent(Act_Home.this, Act_Home.class);
                            Act_Home.this.startActivity(i);
                            Act_Home.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (status.equals("error")) {
                        String msg = "Internal Server Error, \n Please Try Again..!";
                        Toast.makeText(Act_Home.this, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path leaves prefs and the screen as they were, so the punch can be
                // tried again from the drawer.
                dialog.dismiss();
                unregisterReceiver();
                String msg = "Internal Server Error, \n Please Try Again..!";
                Toast.makeText(Act_Home.this, msg, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Status rule in priority order: a pin sends "3", else a stored punch-in sends "2"
                // (punch-out), else "1" (punch-in). For example, doSendCurrentLocation false with
                // isAttend true gives "2".
                String in_out_status = "1";
                Location locationA = new Location("");
                if (doSendCurrentLocation) {
                    in_out_status = "3";
                } else if (isAttend) {
                    in_out_status = "2";
                }

                Location locationB = new Location("");
                locationB.setLatitude(latitude);
                locationB.setLongitude(longitude);
                double distance = 0;
                SharedPreferences shr = getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
                locationA.setLatitude(shr.getFloat("lastLatitude", 0.f));
                locationA.setLongitude(shr.getFloat("lastLongitude", 0.f));
                // A saved latitude of exactly 0.0, the default after install or logout, means no
                // earlier upload, so the distance stays 0. Otherwise distanceTo gives metres from
                // the last saved point to this one; moving about 0.01 degrees of latitude sends
                // roughly 1110.
                if (locationA.getLatitude() != 0.0) {
                    distance = locationA.distanceTo(locationB);
                }

                // The route history comes from Utilities as a single string and goes out with the
                // punch.
                String rout_string = utilities.getLocationRouteHistory();
                map.put("user_id", user_id);
                map.put("in_out_status", in_out_status);
                map.put("latitude", String.valueOf(latitude));
                map.put("longitude", String.valueOf(longitude));
                // The tracker's separate network and GPS coordinates are sent alongside the pair
                // in latitude and longitude.
                map.put("networkLatitude", String.valueOf(gpsTracker.getNetworkLatitude()));
                map.put("networkLongitude", String.valueOf(gpsTracker.getNetworkLongitude()));
                map.put("gpsLatitude", String.valueOf(gpsTracker.getGPSLatitude()));
                map.put("gpsLongitude", String.valueOf(gpsTracker.getGPSLongitude()));
                map.put("differenceByAndroid", String.valueOf(distance));
                map.put("locationHistoryString", rout_string);
                // getGeoAddress is called here, when the body is built, with the same coordinates
                // as the upload.
                map.put("geoAddress", Class_Global.getGeoAddress(Act_Home.this, latitude, longitude));
                map.put("pinRemark", pinRemark);
                return map;
            }
        };
        // 60 s timeout with one retry, so the request may be tried twice before the error listener
        // runs; the backoff multiplier is Volley's default.
        request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    /**
     * Shows a blocking progress dialog, then falls back to the last known location after
     * locationTryTimeout seconds. A location broadcast that arrives first cancels this fallback.
     */
    private void showDialog() {
        dialog = new ProgressDialog(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Getting your current location..!");
        // Not cancellable: it closes only through the receiver or the fallback runnable.
        dialog.setCancelable(false);
        dialog.show();
        Context mContext = this;
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Acts only while the dialog held by the field is still showing.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        // getLocation refreshes latitude and longitude from the helper, and
                        // broadcastLocation is then given whatever the fields hold, which can be
                        // an older fix or 0.0.
                        getLocation();
                        utilities.broadcastLocation(mContext, latitude, longitude);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        pdCanceller = new Handler();
        // With the default of 30 this posts the fallback 30000 ms ahead; a stored 45 would wait
        // 45000 ms.
        pdCanceller.postDelayed(progressRunnable, locationTryTimeout * 1000);
    }

    /**
     * Starts one location round for an upload: registers the receiver, shows the waiting dialog
     * with its fallback timer, resets the helper's counters, asks MyLocationHelper for an update
     * and arms callAddInOutFunction.
     */
    private void refreshLocation() {
        try {
            // From API 26 the call goes through ReceiverCompat with the RECEIVER_NOT_EXPORTED
            // flag; older versions use the two-argument form. A registration failure is printed
            // and the round continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ReceiverCompat.registerReceiver(this, localBroadcastReceiver, new IntentFilter("androidx.multidex.ON_LOCATION_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(localBroadcastReceiver, new IntentFilter("androidx.multidex.ON_LOCATION_CHANGED"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDialog();
        // The helper's locationCallCount and locationRequestCount start again from 0 and
        // checkLocationForCount is set for this round.
        getLocationUsingGoogleApi.locationCallCount = 0;
        getLocationUsingGoogleApi.locationRequestCount = 0;
        getLocationUsingGoogleApi.checkLocationForCount = true;
        locationHelper.requestLocationUpdate();
        // Set after the request is made; a registered receiver runs on the main thread, which is
        // busy in this method, so no broadcast is handled before the flag is set.
        callAddInOutFunction = true;
    }

    /**
     * Handles the location broadcast for a pending upload: it stops the fallback timer, closes the
     * waiting dialog and sends one upload with the coordinates from the intent. Once the flag is
     * cleared, later broadcasts only keep it false.
     */
    BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (progressRunnable != null && pdCanceller != null) {
                    pdCanceller.removeCallbacks(progressRunnable);
                }
                if (callAddInOutFunction) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Missing extras read as 0.0, and such coordinates are still uploaded.
                    double latitude = intent.getDoubleExtra("latitude", 0.0);
                    double longitude = intent.getDoubleExtra("longitude", 0.0);
                    add_in_out_details(latitude, longitude);
                    // Cleared after the call, which only queues the request, so a second broadcast
                    // in the same round sends nothing.
                    callAddInOutFunction = false;
                } else {
                    callAddInOutFunction = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens a PDF from the app's folder in external storage through a FileProvider URI and a
     * chooser, then asks the media scanner to index the same file. Each step's failure is caught
     * separately, so a missing viewer still lets the scan run.
     */
    public void openPDF(Context c, String fileName) {
        try {
            File file = new File(Environment.getExternalStorageDirectory() + "/" + Class_Global.DIRECTORY_NAME + "/" + fileName);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The authority is the package name plus ".provider" and must match a FileProvider
            // declared for the app; getUriForFile throws when the file lies outside its configured
            // paths, and the outer catch prints that.
            Uri pdfUri = FileProvider.getUriForFile(c, c.getApplicationContext().getPackageName() + ".provider", file);
            // The read permission lets the viewer app read the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(pdfUri, "application/pdf");
            Intent j = Intent.createChooser(intent, "Open File");
            try {
                c.startActivity(j);
            } catch (Exception e) {
                // With no app to handle the chooser this toast is shown; the scan below still
                // runs.
                Toast.makeText(c, "No Application Found For Open PDF.!", Toast.LENGTH_LONG).show();
            }
            try {
                Intent t = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                t.setData(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + Class_Global.DIRECTORY_NAME + "/" + fileName)));
                c.sendBroadcast(t);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * These listener callbacks are empty; add_in_out_details is reached only through
     * localBroadcastReceiver.
     */
    @Override
    public void onUpdateLoc(Location loc) {
    }

    @Override
    public void onStartLoc() {
    }

    @Override
    public void onCompleteLoc() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK for the update flow starts checkUpdate again, so an
        // immediate update keeps being offered.
        if (requestCode == MY_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Log.d("UPDATE", "Update flow failed! Result code: " + resultCode);
                // Handle if user cancels the request

                checkUpdate();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a new AppUpdateManager on each call and asks Play for update info; only an available
     * update that allows the IMMEDIATE type starts the flow, reported back under MY_REQUEST_CODE.
     * Only a success listener is attached, so a failed lookup changes nothing.
     */
    private void checkUpdate() {

        appUpdateManager = AppUpdateManagerFactory.create(Act_Home.this);

        com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(result -> {
            if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(result, AppUpdateType.IMMEDIATE, Act_Home.this, MY_REQUEST_CODE);

                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a new remark dialog each time. Cancel just closes it; Submit stores the typed text in
     * pinRemark and starts refreshLocation, whose upload sends status "3" because the pin button
     * set doSendCurrentLocation.
     */
    public void showCustomPinRemarkDialog() {
        pinRemark = "";
        popup_dialog = new Dialog(this);
        popup_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup_dialog.setContentView(R.layout.custom_dialog_pin_remark);
        popup_dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets only the layout's own background show.
        popup_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        etRemark = popup_dialog.findViewById(R.id.etRemark);
        btnSubmit = popup_dialog.findViewById(R.id.btnSubmit);
        btnCancel = popup_dialog.findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup_dialog.dismiss();
                pinRemark = "";
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The remark dialog closes before refreshLocation shows its progress dialog.
                popup_dialog.dismiss();
                pinRemark = etRemark.getText().toString();
                refreshLocation();
            }
        });
        popup_dialog.show();
    }

    /**
     * Class_Global.getOnPouseBackground is called before super.onPause, mirroring onResume.
     */
    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();
    }

    /**
     * Loads the screen refresh interval into screenRefreshMinutes. Both an empty list and a failed
     * status show "No Record Found". A network failure is ignored.
     */
    private void getRefreshmentData() {
        // The request carries an empty parameter map.
        Map<String, String> map = new HashMap<>();

        final Call<BaseRetroResponse<List<RefreshAllowData>>> call;
        call = MyRetrofit.getRetrofitAPI().getRefreshmentData(map);
        call.enqueue(new Callback<BaseRetroResponse<List<RefreshAllowData>>>() {
            @Override
            public void onResponse(Call<BaseRetroResponse<List<RefreshAllowData>>> call, retrofit2.Response<BaseRetroResponse<List<RefreshAllowData>>> response) {
                try {
                    // A null body, as Retrofit gives for a non-2xx reply, and a false status both
                    // show the same toast.
                    if (response.body() != null && response.body().getStatus()) {
                        List<RefreshAllowData> list = response.body().getResult();
                        if (list.size() > 0) {
                            // Every item overwrites screenRefreshMinutes, so the last one wins:
                            // items holding 5 and then 10 leave 10.
                            for (RefreshAllowData data : list) {
                                screenRefreshMinutes = data.getFld_screen_refresh_mobile();
                            }
                        } else {
                            if (Act_Home.this != null) {
                                Toast.makeText(Act_Home.this, "No Record Found..!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(Act_Home.this, "No Record Found..!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseRetroResponse<List<RefreshAllowData>>> call, Throwable t) {
            }
        });
        // Cancels the call after 60000 ms; a call still running is then reported to onFailure,
        // which does nothing, and a finished one is unaffected.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (call != null) {
                    call.cancel();
                }
            }
        }, 60000);
    }

    /**
     * When the last screen had keepOnRestart 0, the activity is recreated on return, and
     * keepOnRestart is set to 1 so the new instance does not loop. Screens with keepOnRestart 1
     * keep their state.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        // keepOnRestart is static, so a value set by any instance decides this.
        if (keepOnRestart == 0) {
            keepOnRestart = 1;
            Intent intent = new Intent(this, Act_Home.class);
            this.startActivity(intent);
            this.finish();
        }
    }
}
