/*
 * Lets the user pick products for an order by browsing categories, subcategories and a name
 * search, and collects the checked products in the static listOfProducts. When the view is
 * created, init binds the views, wires the listeners and, if the device is online, requests
 * categories for strStateId. The response fills the horizontal category bar and the subcategory
 * spinner. Choosing a spinner entry puts that subcategory's products into the product list, which
 * the delayed search filters by name. Each product checkbox adds or removes its product in
 * listOfProducts, and the confirm button opens the submit screen only when that list is not empty.
 */
package com.lorretra.making.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.Class_Global;
import com.lorretra.R;
import com.lorretra.model.BaseRetroResponse;
import com.lorretra.model.Category;
import com.lorretra.model.Product;
import com.lorretra.model.Subcategory;
import com.lorretra.utils.Class_ConnectionDetector;
import com.lorretra.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_PlaceOrderAddProducts extends Fragment {
    View rootview;
    RecyclerView recyclerViewCategories, recyclerViewProducts;
    Class_ConnectionDetector cd;

    Button btnConfirmOrder;
    Context context;
    RetrofitAPI retrofitAPI;


    /**
     * A lenient Gson accepts loosely formed JSON in server replies instead of failing the parse.
     */
    Gson gson = new GsonBuilder().setLenient().create();
    /**
     * Logs full request and response bodies as warnings under the tag "Retro".
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * Five-minute connect and read timeouts keep a slow server from failing a request early.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();
    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.Base_Url).client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();


    Spinner spinnerSubCategories;
    Subcategory selectedSubcategory;
    ProductRecyclerAdapter recyclerAdapter;
    AutoCompleteTextView productAutocomplete;
    String strProductName = "";

    ArrayList<Product> productFilteredArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_place_order_add_products, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        selectedCategoryPosition = 0;
        init();
        return rootview;
    }

    CategoryRecyclerAdapter categoryRecyclerAdapter = new CategoryRecyclerAdapter();

    ArrayAdapter<Subcategory> subcategoryArrayAdapter;

    /**
     * Shows a non-cancelable dialog that blocks input until the category request finishes. It
     * sends strStateId as "stateId", so setStateId needs to be called before the view is created.
     * On success it fills the category bar and the spinner for the selected category.
     */
    private void getCategorySubcategory() {

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("stateId", strStateId);


            // Retrofit runs this callback on the main thread after init has returned, so the
            // layout managers and adapters set later in init are already in place.
            retrofitAPI.getCategorySubCategory(map).enqueue(new Callback<BaseRetroResponse<ArrayList<Category>>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<ArrayList<Category>>> call, Response<BaseRetroResponse<ArrayList<Category>>> response) {
                    // The dialog is dismissed first in both callbacks so a failure below still
                    // releases the screen.
                    dialog.dismiss();
                    try {
                        if (response.body() != null && response.body().getStatus()) {
                            categoryArrayList = response.body().getResult();
                            categoryRecyclerAdapter.notifyDataSetChanged();
                            // The width depends on how many categories arrived. An empty list
                            // makes the division in getCategoryWidth throw, and the catch below
                            // turns that into the error toast.
                            widthForCategory = getCategoryWidth();


                            // The spinner is built for the remembered category position, which is
                            // 0 on a fresh view.
                            subCategoryArrayList = categoryArrayList.get(selectedCategoryPosition).getSubcategories();
                            subcategoryArrayAdapter = new ArrayAdapter<Subcategory>(getActivity(),
                                    R.layout.spinner_dropdown, subCategoryArrayList);
                            subcategoryArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                            // A new adapter makes the spinner select its first entry, and its
                            // listener then loads that subcategory's products.
                            spinnerSubCategories.setAdapter(subcategoryArrayAdapter);
                            subcategoryArrayAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), "Something went wrong.!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse<ArrayList<Category>>> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
        }
    }

    int widthForCategory;

    /**
     * Splits the screen width, less 10 pixels, evenly among the categories using integer division.
     * For example, a screen 1080 px wide with 4 categories gives (1080 - 10) / 4 = 267 px per tab.
     */
    private int getCategoryWidth() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return (size.x - 10) / categoryArrayList.size();
    }


    /**
     * The Retrofit instance built here replaces the one made at field initialization, and
     * retrofitAPI is created from it.
     */
    private void init() {
        gson = new GsonBuilder().setLenient().create();

        retrofit = new Retrofit.Builder().baseUrl(Class_Global.Base_Url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        retrofitAPI = retrofit.create(RetrofitAPI.class);


        recyclerViewCategories = rootview.findViewById(R.id.recyclerViewCategories);
        recyclerViewProducts = rootview.findViewById(R.id.recyclerViewProducts);
        spinnerSubCategories = rootview.findViewById(R.id.spinnerSubCategories);
        productAutocomplete = rootview.findViewById(R.id.productAutocomplete);


        btnConfirmOrder = rootview.findViewById(R.id.btnConfirmOrder);
        btnConfirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listOfProducts is static, so products checked in an earlier visit still count
                // here. Nothing in this class ever clears it.
                if (listOfProducts.size() > 0) {
                    Fragment_PlaceOrderSubmit fragmentPlaceOrderSubmit = new Fragment_PlaceOrderSubmit();
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                            .beginTransaction();

                    // The submit screen replaces this one in content_frame. Adding it to the back
                    // stack makes Back return here.
                    transaction.replace(R.id.content_frame, fragmentPlaceOrderSubmit);
                    transaction.addToBackStack(null);

                    transaction.commit();
                } else {
                    Toast.makeText(getActivity(), "Please add atleast one product..!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        productAutocomplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Restarted on each edit so the search runs only once typing pauses
            private Timer timer = new Timer();
            // The delay is in milliseconds, so a search starts one second after the last
            // keystroke.
            private final long DELAY = 1000;

            @Override
            public void afterTextChanged(final Editable s) {
                try {
                    strProductName = productAutocomplete.getText().toString().trim();
                    // Cancelling the pending timer drops the search scheduled by the previous
                    // keystroke. A cancelled Timer can't be reused, so a new one is created.
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    try {
                                        // TimerTask runs on the Timer's own thread, so the list
                                        // changes are moved to the UI thread. If the fragment is
                                        // detached, getActivity returns null and the catch below
                                        // swallows the exception.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // strProductName is read when the timer fires, not
                                                // when it was scheduled. An empty box restores the
                                                // full list of the current subcategory.
                                                if (strProductName.length() > 0) {
                                                    performSearch(strProductName.trim().toLowerCase(), productArrayList);
                                                } else {
                                                    recyclerAdapter = new ProductRecyclerAdapter(productArrayList);
                                                    recyclerViewProducts.setAdapter(recyclerAdapter);
                                                }


                                            }
                                        });

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            },
                            DELAY
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


        // Offline, no request is made and the category bar and spinner stay empty with no message.
        if (cd.isConnectingToInternet())
            getCategorySubcategory();


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        recyclerViewCategories.setLayoutManager(layoutManager);


        recyclerViewCategories.setAdapter(categoryRecyclerAdapter);

        LinearLayoutManager layoutManagerProducts = new LinearLayoutManager(getActivity());
        recyclerViewProducts.setLayoutManager(layoutManagerProducts);


        spinnerSubCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The products list shown is the selected Subcategory's own list, and later
                // searches filter it.
                selectedSubcategory = (Subcategory) spinnerSubCategories.getSelectedItem();
                if (selectedSubcategory != null) {
                    productArrayList = selectedSubcategory.getProducts();
                    recyclerAdapter = new ProductRecyclerAdapter(productArrayList);
                    recyclerViewProducts.setAdapter(recyclerAdapter);
                    recyclerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    ArrayList<Category> categoryArrayList = new ArrayList<>();
    ArrayList<Product> productArrayList = new ArrayList<>();
    int selectedCategoryPosition = 0;
    ArrayList<Subcategory> subCategoryArrayList = new ArrayList<>();

    /**
     * Static, so the checked products outlive this fragment instance and are shared by every
     * instance of it.
     */
    public static ArrayList<Product> listOfProducts = new ArrayList<>();


    /**
     * Draws one equal-width tab per category and highlights the tab at selectedCategoryPosition.
     */
    private class CategoryRecyclerAdapter extends RecyclerView.Adapter<CategoryRecyclerViewHolder> {


        @Override
        public CategoryRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_add_category, viewGroup, false);
            return new CategoryRecyclerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final CategoryRecyclerViewHolder holder, final int position) {
            ViewGroup.LayoutParams params = holder.tvCategoryName.getLayoutParams();
            // Each tab gets the width from getCategoryWidth, so the tabs together span the screen.
            params.width = widthForCategory;
            holder.tvCategoryName.setLayoutParams(params);

            holder.tvCategoryName.setText(categoryArrayList.get(position).getFld_category_name().toUpperCase());
            holder.tvCategoryName.setBackgroundColor(position == selectedCategoryPosition ? getResources().getColor(R.color.colorSelectedTab) :
                    getResources().getColor(R.color.colorDeselectedTab));
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click reads the holder's current adapter position instead of the bound
                    // position, so it stays correct after the list changes.
                    selectedCategoryPosition = holder.getAdapterPosition();
                    // All items are redrawn so that the highlight moves from the old tab to the
                    // new one.
                    categoryRecyclerAdapter.notifyDataSetChanged();
                    widthForCategory = getCategoryWidth();

                    // The spinner is rebuilt for the new category, and its first subcategory is
                    // selected automatically.
                    subCategoryArrayList = categoryArrayList.get(selectedCategoryPosition).getSubcategories();
                    subcategoryArrayAdapter = new ArrayAdapter<Subcategory>(getActivity(),
                            R.layout.spinner_dropdown, subCategoryArrayList);
                    subcategoryArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                    spinnerSubCategories.setAdapter(subcategoryArrayAdapter);
                    subcategoryArrayAdapter.notifyDataSetChanged();

                }
            });

        }

        @Override
        public int getItemCount() {
            return categoryArrayList != null ? categoryArrayList.size() : 0;
        }
    }

    private class CategoryRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvCategoryName;
        View view;


        public CategoryRecyclerViewHolder(View v) {
            super(v);
            view = v;
            tvCategoryName = v.findViewById(R.id.tvCategoryName);

        }
    }

    /**
     * Keeps the products whose trimmed, lower-cased name contains strSearchText as a substring.
     * For example, "soap" matches "Liquid Soap 500ml". A null name becomes "" and never matches,
     * because this is only called with non-empty text.
     */
    private void performSearch(String strSearchText, ArrayList<Product> arrayList) {
        if (arrayList != null) {
            // A new list each search: the adapter shown may hold the last one, which must not
            // change under it.
            productFilteredArrayList = new ArrayList<>();
            for (int i = 0; i < arrayList.size(); i++) {
                String orgnames = arrayList.get(i).getFld_product_name()!=null? arrayList.get(i).getFld_product_name().trim().toLowerCase():"";
                if (orgnames.contains(strSearchText)
                        ) {
                    productFilteredArrayList.add(arrayList.get(i));
                }
            }
        }

        if (productFilteredArrayList.size() == 0) {
            Toast.makeText(getActivity(), "No Products Found.!", Toast.LENGTH_SHORT).show();
            recyclerAdapter = new ProductRecyclerAdapter(productFilteredArrayList);
            recyclerAdapter.notifyDataSetChanged();
        } else {
            recyclerAdapter = new ProductRecyclerAdapter(productFilteredArrayList);
            recyclerViewProducts.setAdapter(recyclerAdapter);
            recyclerAdapter.notifyDataSetChanged();
        }
        // ADJUST_NOTHING stops the layout from resizing when the keyboard is open during a search.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    String strStateId;

    /**
     * Needs to be called before the fragment's view is created, because the category request in
     * init reads strStateId.
     */
    public void setStateId(String strStateId) {
        this.strStateId = strStateId;
    }

    /**
     * Shows the list it is given and keeps each product's checkbox in step with listOfProducts,
     * matched by the numeric product id.
     */
    private class ProductRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

        ArrayList<Product> productArrayList;

        public ProductRecyclerAdapter(ArrayList<Product> productArrayList) {
            this.productArrayList = productArrayList;
        }


        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_add_products, viewGroup, false);
            return new RecyclerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

            final Product data = productArrayList.get(position);
            try {
                holder.tvProductName.setText(data.getFld_product_name());
                holder.tvPacking.setText(": " + data.getFld_packing());

                // The box is checked exactly when the product's id is already saved. A product id
                // that isn't a number throws here, skipping the listener setup, and the outer
                // catch handles it.
                if (getSavedProductPosition(Long.parseLong(productArrayList.get(position).getFld_product_id())) < 0) {
                    holder.cBox.setChecked(false);
                } else {
                    holder.cBox.setChecked(true);
                }


                // setChecked above runs before this listener is replaced. Because each position
                // has its own view type, the old listener belongs to the same product. Its checked
                // branch returns early on a saved id, and its unchecked branch finds index -1, so
                // neither changes the list.
                holder.cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        Product productObject = productArrayList.get(position);
                        int intSelectedProductIndex = 0;
                        if (compoundButton.isChecked()) {
                            try {
                                // The duplicate check keeps a product from being added twice when
                                // the box is checked again for an id already saved.
                                if (getSavedProductPosition(Long.parseLong(productObject.getFld_product_id())) >= 0) {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }


                            listOfProducts.add(productObject);
                        } else {
                            try {
                                // If the id can't be parsed, the index stays 0 and the first saved
                                // product is removed. A product that isn't saved gives -1, and
                                // nothing is removed.
                                intSelectedProductIndex = getSavedProductPosition(Long.parseLong(productObject.getFld_product_id()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (intSelectedProductIndex >= 0)
                                listOfProducts.remove(intSelectedProductIndex);
                        }


                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Scans listOfProducts in order and returns the index of the first product whose parsed id
         * equals productId, or -1. A stored id that isn't a number ends the scan and also gives
         * -1.
         */
        int getSavedProductPosition(long productId) {
            try {
                for (int i = 0; i < listOfProducts.size(); i++) {
                    if (Long.parseLong(listOfProducts.get(i).getFld_product_id()) == productId) {
                        return i;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        public int getItemCount() {
            return productArrayList != null ? productArrayList.size() : 0;
        }

        /**
         * Returning the position makes each row its own view type, so a holder is reused only for
         * the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvProductName, tvPacking;
        CheckBox cBox;

        public RecyclerViewHolder(View v) {
            super(v);
            tvProductName = v.findViewById(R.id.tvProductName);
            tvPacking = v.findViewById(R.id.tvPacking);
            cBox = v.findViewById(R.id.cBox);

        }
    }

    /**
     * Class_Global's resume and pause hooks run before the superclass callbacks.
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


}
