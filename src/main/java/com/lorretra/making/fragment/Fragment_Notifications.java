/*
 * Shows the signed-in user's notifications as a list. init reads the stored user id and login flag
 * from the LORRETRA preferences, retitles the host activity, wires a share button and, when a
 * connection is reported, posts to getNotificationList. The reply, a JSON array, is parsed into
 * notificationsArrayList, which the inner adapter reads directly for its count and rows. The
 * empty-state text stays shown unless parsing yields at least one entry.
 */
package com.lorretra.making.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorretra.Class_Global;
import com.lorretra.R;
import com.lorretra.model.Notifications;
import com.lorretra.utils.Class_ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Notifications extends Fragment {
    View rootview;
    String userId;
    /**
     * True when the stored is_login is yes in any letter case; sent to the server as the text true
     * or false.
     */
    boolean isLogin;
    RecyclerView recyclerView;
    ImageView imgShare;
    Class_ConnectionDetector cd;
    /**
     * Filled by parseResponse and read by the adapter through the enclosing instance, so the
     * adapter keeps no copy of its own.
     */
    ArrayList<Notifications> notificationsArrayList = new ArrayList<>();
    TextView tvNoRecords;
    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public Fragment_Notifications() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.xml_notifications, container, false);
        init();
        return rootview;
    }

    public void init() {
        cd = new Class_ConnectionDetector(getActivity());
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id","");
        isLogin = (sharedPreferences.getString("is_login","").equalsIgnoreCase("Yes"))?true:false;

        // tv_logo is looked up in the host activity's views, not this layout, so the activity must
        // contain it or setText throws.
        TextView tv_logo = getActivity().findViewById(R.id.tv_logo);
        tv_logo.setText("Notification");

        recyclerView = rootview.findViewById(R.id.recyclerView);
        imgShare = rootview.findViewById(R.id.imgShare);
        // Opens a chooser to share a plain-text message with a store link built from this app's
        // package name; any error is printed and ignored.
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String title = String.valueOf(R.string.app_name);
                    String subject = "Drip India";
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, "\nCheckout " + subject + " for exploring more Agricultural products.\n\n" + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                    startActivity(Intent.createChooser(intent, "choose one"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        tvNoRecords = rootview.findViewById(R.id.tvNoRecords);
        // Starts in the empty state; only parseResponse with at least one entry swaps the views,
        // so no connection or a failed request leaves the text shown.
        tvNoRecords.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        if(cd.isConnectingToInternet()){
            getNotificationList();
        }
    }
    private void getNotificationList() {
        // Returns early when the fragment is detached or the activity is finishing, since the
        // dialog needs a live window.
        if (getActivity() == null || !isAdded() || getActivity().isFinishing()) {
            return;
        }
        final ProgressDialog pd_loading = new ProgressDialog(getActivity());
        pd_loading.setTitle(R.string.app_name);
        pd_loading.setMessage("Loading Shop Details..");
        pd_loading.setCancelable(false);
        pd_loading.show();
        StringRequest request = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "getNotificationList", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd_loading.dismiss();
                // The dialog is dismissed first; the reply is parsed only while the fragment is
                // attached, because parsing touches its views and getActivity.
                if (getActivity() != null && isAdded()) {
                    parseResponse(response);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd_loading.dismiss();
                if (getActivity() != null && isAdded()) {
                    Toast.makeText(getActivity(), "Internal server error..\nPlease try again..", Toast.LENGTH_LONG).show();
                    System.out.println("error==" + error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", userId);
                params.put("isLogin", String.valueOf(isLogin));
                return params;
            }
        };
        // The first attempt may wait 25000 ms, with the default retry count and backoff after
        // that.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(getActivity()).add(request);
    }

    /**
     * Clears the list, then adds one Notifications per array element; each element needs all six
     * keys, and a missing key or a reply that is not an array lands in the catch with an error
     * toast. Entries added before such a failure stay in the list, but the adapter setup below is
     * skipped.
     */
    private void parseResponse(String response) {
        try {
            notificationsArrayList.clear();
            JSONArray notificationList = new JSONArray(response);
            for (int i = 0; i < notificationList.length(); i++) {
                JSONObject jsonObject = notificationList.getJSONObject(i);
                Notifications notifications = new Notifications();
                notifications.setFld_notification_id(jsonObject.getString("fld_notification_id"));
                notifications.setFld_title(jsonObject.getString("fld_title"));
                notifications.setFld_attach(jsonObject.getString("fld_attachment"));
                notifications.setFld_message(jsonObject.getString("fld_message"));
                notifications.setNotificationDate(jsonObject.getString("notificationDate"));
                notifications.setNotificationTime(jsonObject.getString("notificationTime"));
                notificationsArrayList.add(notifications);
            }
            // A new adapter and layout manager are set each time entries arrive.
            if (notificationsArrayList.size() > 0) {
                tvNoRecords.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                RecyclerViewAdapterGrid recyclerViewAdapterGrid = new RecyclerViewAdapterGrid(getActivity());
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(recyclerViewAdapterGrid);
                recyclerViewAdapterGrid.notifyDataSetChanged();
            } else {
                // With an empty array the empty-state text stays and this toast is shown as well.
                Toast.makeText(getActivity(), "No notifications found..!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            System.out.println("error==" + e.getMessage());
        }
    }

    /**
     * Takes its count and rows from the enclosing fragment's notificationsArrayList; the stored
     * context is not used for inflation, which uses the parent's context.
     */
    public class RecyclerViewAdapterGrid extends RecyclerView.Adapter<RecyclerViewHolder> {
        private Context context;

        public RecyclerViewAdapterGrid(Context contexts) {
            this.context = contexts;
        }


        @Override
        public int getItemCount() {
            return notificationsArrayList != null ? notificationsArrayList.size() : 0;
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder viewHolder, final int position) {

            // The serial number is one-based: position 0 shows 1.
            viewHolder.tv_sr_no.setText(String.valueOf(position+1));
            // Date and time are joined with a single space.
            viewHolder.tv_noti_date.setText(notificationsArrayList.get(position).getNotificationDate()+" "+notificationsArrayList.get(position).getNotificationTime());
            viewHolder.tv_noti_title.setText(notificationsArrayList.get(position).getFld_title());
            viewHolder.tv_noti.setText(notificationsArrayList.get(position).getFld_message());


        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {

            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_notifications, viewGroup, false);

            return new RecyclerViewHolder(itemView);

        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public View view;
        TextView tv_sr_no, tv_noti_date, tv_noti_title,tv_noti;

        /**
         * Finds the four text views once so binding does not search the row each time.
         */
        public RecyclerViewHolder(View view) {
            super(view);
            tv_sr_no = view.findViewById(R.id.tv_sr_no);
            tv_noti_date = view.findViewById(R.id.tv_noti_date);
            tv_noti_title = view.findViewById(R.id.tv_noti_title);
            tv_noti = view.findViewById(R.id.tv_noti);
            this.view = view;

        }
    }

    @Override
    public void onResume() {
        // Class_Global is called before the superclass, paired with the call in onPause.
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();
    }
}
