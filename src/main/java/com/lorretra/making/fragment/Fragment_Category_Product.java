/*
 * Shows product categories, either fetched from the server as a JSON array or read back from a
 * copy cached in shared preferences. When there is exactly one category, it opens that category's
 * product screen directly; otherwise it lists the categories. init wires the share button and app
 * bar, then picks the network path (getCategoryProduct) or the cached string. Both paths end in
 * ParseJSON_category_product, which fills MyArrList_category_details and decides what to show. A
 * successful fetch stores the raw reply and clears the isGetProduct flag, so later visits read the
 * cache. Tapping a category row pushes a Fragment_Product_New carrying that category's products on
 * top of this fragment.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.lorretra.model.ProductCategory;
import com.lorretra.model.ProductDetails;
import com.lorretra.utils.Class_ConnectionDetector;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Category_Product extends Fragment {

    View rootview;
    Class_ConnectionDetector cd;
    String products;
    CategoryAdapter categoryArrayAdapter;
    RecyclerView rv_category;
    /**
     * Parsed categories. CategoryAdapter is handed this same list object by reference, not a copy.
     */
    ArrayList<ProductCategory> MyArrList_category_details;
    ProgressDialog dialog;
    /**
     * True while no usable response has been cached. It is read from the "isGetProduct" preference
     * and defaults to true on first run.
     */
    boolean isGetProduct;
    ImageView imgShare;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.xml_category_crop, container, false);
        // init looks up views inside rootview, so rootview must be inflated first.
        init();
        return rootview;
    }

    public void init() {
        imgShare = rootview.findViewById(R.id.imgShare);
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String ShareSub = String.valueOf(R.string.app_name);
                    Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Drip India");
                    sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n" + "Checkout Drip India for exploring more Agricultural products." + "\n\n" +
                            "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                    startActivity(Intent.createChooser(sendIntent, "choose one"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The same "LORRETRA" preferences file is written by getCategoryProduct, which stores the
        // "products" string and sets the flag to false.
        SharedPreferences sp = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
        isGetProduct = sp.getBoolean("isGetProduct", true);
        // These app bar views are looked up in the host activity's layout, not in rootview.
        Class_Global.ll_appbar.setVisibility(View.VISIBLE);
        LinearLayout ll_logo = getActivity().findViewById(R.id.ll_logo);
        LinearLayout ll_menu = getActivity().findViewById(R.id.ll_menu);
        ll_menu.setVisibility(View.VISIBLE);
        ll_logo.setVisibility(View.VISIBLE);
        MyArrList_category_details = new ArrayList<>();
        TextView tv_logo = getActivity().findViewById(R.id.tv_logo);
        tv_logo.setText("Products");
        rv_category = rootview.findViewById(R.id.rv_category);
        cd = new Class_ConnectionDetector(getActivity());
        // Fetch from the server until a response has been cached, then use the cached copy
        if (isGetProduct) {
            // When offline with no cached reply, nothing is requested or parsed, so the list stays
            // empty and no message appears.
            if (cd.isConnectingToInternet()) {
                getCategoryProduct();
            }
        } else {
            // A stored value that does not parse as a JSON array falls into the parser's catch and
            // ends in the no-record toast.
            products = sp.getString("products", "");
            ParseJSON_category_product(products);
        }
    }

    private void getCategoryProduct() {
        // The dialog is not cancelable, so the user waits until the success or error listener
        // dismisses it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();
        // The reply body arrives as a plain string and goes straight to the parser; the same
        // string is what gets cached.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "get_category_product_details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        // A reply that comes after the user left this screen is dropped; the next
                        // visit asks again.
                        if (!isAdded()) {
                            return;
                        }
                        ParseJSON_category_product(response);
                        // The response is cached only after it parsed to categories, so an empty or
                        // bad reply leaves later visits fetching.
                        if (MyArrList_category_details.isEmpty()) {
                            return;
                        }
                        SharedPreferences sp = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("products", response);
                        // Clearing this flag is what makes init take the cached branch on the next
                        // visit.
                        editor.putBoolean("isGetProduct", false);
                        editor.commit();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // The toast needs the activity as its context, so it is skipped once the
                        // fragment is detached.
                        if (isAdded()) {
                            Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // No form fields are sent with the POST.
                return new HashMap<>();
            }
        };

        // The timeout grows by the multiplier on each retry: with DEFAULT_MAX_RETRIES of one, the
        // first try waits 25000 ms and the retry 50000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
        // A new request queue is created on every fetch.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    private void ParseJSON_category_product(String crop_detail) {
        try {
            // The expected shape is an array of category objects. Each has fld_category_id,
            // fld_category_name, fld_category_path and a "product" array of objects holding the
            // eight fld_product_* strings.
            JSONArray jsonArray = new JSONArray(crop_detail);
            // The list is cleared only for a non-empty array, so a reply of [] leaves any
            // categories already in the list untouched.
            if (jsonArray.length() > 0) {
                MyArrList_category_details.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectCrop = jsonArray.getJSONObject(i);
                    JSONArray jsonArrayProducts = jsonObjectCrop.getJSONArray("product");
                    ArrayList<ProductDetails> MyArrList_product_details = new ArrayList<>();
                    for (int j = 0; j < jsonArrayProducts.length(); j++) {
                        // getString throws on a missing key, which aborts the rest of the parse.
                        // Categories added before the failing one stay in the list and are still
                        // shown below.
                        MyArrList_product_details.add(new ProductDetails(jsonArrayProducts.getJSONObject(j).getString("fld_product_id"),
                                jsonArrayProducts.getJSONObject(j).getString("fld_product_name"),
                                jsonArrayProducts.getJSONObject(j).getString("fld_product_path"),
                                jsonArrayProducts.getJSONObject(j).getString("fld_product_contents"),
                                jsonArrayProducts.getJSONObject(j).getString("fld_product_dosage"),
                                jsonArrayProducts.getJSONObject(j).getString("fld_product_short_details"),
                                jsonArrayProducts.getJSONObject(j).getString("fld_product_content_hindi"),
                                jsonArrayProducts.getJSONObject(j).getString("fld_product_content_marathi")));
                    }
                    MyArrList_category_details.add(new ProductCategory(jsonObjectCrop.getString("fld_category_id"),
                            jsonObjectCrop.getString("fld_category_name"),
                            jsonObjectCrop.getString("fld_category_path"), MyArrList_product_details));
                }
            }
        } catch (Exception e) {
            // A parse failure is only logged; what happens next depends only on how many
            // categories the list holds.
            e.printStackTrace();
        }

        if (MyArrList_category_details.size() > 0) {
            // With exactly one category, the list is skipped. For example, an array holding a
            // single object opens Fragment_Product_New for it at once.
            if (MyArrList_category_details.size() == 1) {
                String crop_id = MyArrList_category_details.get(0).getFld_category_id();
                String crop_name = MyArrList_category_details.get(0).getFld_category_name();
                ArrayList<ProductDetails> MyArrList_product_details = MyArrList_category_details.get(0).getProduct();

                Bundle bundle = new Bundle();
                bundle.putString("crop_id", crop_id);
                bundle.putString("crop_name", crop_name);
                Fragment fragment = new Fragment_Product_New();
                ((Fragment_Product_New) fragment).setMyArrList_product_details(MyArrList_product_details);
                fragment.setArguments(bundle);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // add rather than replace keeps this fragment underneath, so pressing back returns
                // to it. The reply may come while the app is in the background, its state saved.
                ft.add(R.id.content_frame, fragment);
                // commitAllowingStateLoss lets this commit go through even after the activity has
                // saved its state, instead of throwing.
                ft.addToBackStack("Products");
                ft.commitAllowingStateLoss();
            } else {
                // Two or more categories: a fresh adapter is built over the shared list on each
                // parse.
                rv_category.setHasFixedSize(true);
                // use a linear layout manager
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                categoryArrayAdapter = new CategoryAdapter(getActivity(), MyArrList_category_details);
                rv_category.setLayoutManager(mLayoutManager);
                rv_category.setItemAnimator(new DefaultItemAnimator());
                rv_category.setAdapter(categoryArrayAdapter);
            }
        } else {
            // Zero categories, including after a parse that failed on the first entry.
            Toast.makeText(getActivity(), "No Match Record Found", Toast.LENGTH_SHORT).show();
        }
    }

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
     * Backs the list case with one row per category, showing its image and name; a tap opens that
     * category's products.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
        Context mContext;
        ArrayList<ProductCategory> MyArrList_category_details;

        public CategoryAdapter(Context mContext, ArrayList<ProductCategory> MyArrList_category_details) {
            this.MyArrList_category_details = MyArrList_category_details;
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_category, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final String fld_product_category = MyArrList_category_details.get(position).getFld_category_name();
            final String fld_crop_id = MyArrList_category_details.get(position).getFld_category_id();
            final String fld_category_path = MyArrList_category_details.get(position).getFld_category_path();
            final ArrayList<ProductDetails> productDetailsArrayList = MyArrList_category_details.get(position).getProduct();
            // Spaces are percent-encoded, so "seed kit.png" becomes "seed%20kit.png". The
            // emptiness test uses the original path, so a path of only spaces gets the
            // placeholder.
            String replacePath = fld_category_path.replaceAll(" ", "%20");
            if (fld_category_path.trim().length() > 0) {
                String img_path = Class_Global.IMAGE_URL + "category/" + replacePath;
                try {
                    // The spinner stays visible until a Picasso callback hides it; both onSuccess
                    // and onError hide it.
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.iv_product.setVisibility(View.VISIBLE);
                    Picasso.get()
                            .load(img_path)
                            .into(holder.iv_product, new Callback() {
                                @Override
                                public void onSuccess() {
                                    holder.progressView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Exception e) {
                                    holder.progressView.setVisibility(View.GONE);
                                    holder.iv_product.setImageResource(R.mipmap.noimage);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // No path means no image request: the placeholder is set directly and the spinner
                // is hidden.
                holder.iv_product.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
                holder.iv_product.setImageResource(R.mipmap.noimage);
            }

            holder.tv_category_name.setText(fld_product_category);

            // The listener is set again on every bind and captures this position's values, so a
            // recycled holder opens the category it now shows.
            holder.llCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle bundle = new Bundle();
                    bundle.putString("crop_id", fld_crop_id);
                    bundle.putString("crop_name", fld_product_category);
                    Fragment fragment = new Fragment_Product_New();
                    ((Fragment_Product_New) fragment).setMyArrList_product_details(productDetailsArrayList);
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // Like the single-category path, this uses add plus the back stack, so back
                    // returns to this list.
                    ft.add(R.id.content_frame, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return MyArrList_category_details != null ? MyArrList_category_details.size() : 0;
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tv_category_name;
            ImageView iv_product;
            ProgressBar progressView;
            LinearLayout llCategory;

            /**
             * Each row's views are looked up once here and reused each time the holder is rebound.
             */
            public MyViewHolder(View view) {
                super(view);
                tv_category_name = view.findViewById(R.id.tv_category_name);
                iv_product = view.findViewById(R.id.iv_product);
                llCategory = view.findViewById(R.id.llCategory);
                progressView = view.findViewById(R.id.progressView);
            }

        }
    }
}
