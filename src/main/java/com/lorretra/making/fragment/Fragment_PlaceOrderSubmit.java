/*
 * Shows the order built on the earlier screen, lets the user change each line's quantity and two
 * discount percentages, keeps the line amounts and category totals with GST up to date, and sends
 * the order to the server. Every row reads and writes the static listOfProducts shared with
 * Fragment_PlaceOrderAddProducts. The row watchers wait a short time after typing, then run on the
 * main thread: they set the shared flags, call calculateTotal for the line amount and then
 * calculateGrandTotal for the totals views. placeOrder posts the text of those totals views
 * together with the list as JSON, so it sends whatever calculateGrandTotal last wrote. After a
 * successful reply the shared list is cleared and a dialog leads back to the home screen or starts
 * a PDF download.
 */
package com.lorretra.making.fragment;

import static com.lorretra.Class_Global.round;
import static com.lorretra.making.fragment.Fragment_PlaceOrderAddProducts.listOfProducts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.Class_Global;
import com.lorretra.R;
import com.lorretra.making.activity.Act_Home;
import com.lorretra.model.BaseRetroResponse;
import com.lorretra.model.Product;
import com.lorretra.utils.DownloadTask;
import com.lorretra.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

public class Fragment_PlaceOrderSubmit extends Fragment {
    /**
     * Sum of every line's quantity. calculateGrandTotal resets and rebuilds it on each run, and
     * placeOrder sends it as totalQuantity.
     */
    int totalQty = 0;
    /**
     * Totals views written only by calculateGrandTotal. placeOrder reads their text as it stands,
     * so the amounts sent are the ones on screen.
     */
    TextView tvOrderDate, tvPaymentTerms, tvDripTotal, tvModeOfTransport, tvDripGrandTotal, tvOtherGrandTotal18gst,
            tvOtherGrandTotal12gst, tvPVCDripGrandTotal, tvPVCOtherGrandTotal, tvOtherTotal18gst, tvOtherTotal12gst, tvPVCDripTotal, tvPVCOtherTotal, tvGSTDrip, tvGSTPVCDrip, tvGSTPVCOther, tvPlaceOfDelivery, tvremark, tvDealerNameAddress, tvOther18gst, tvOther12gst, tvGrantTotal;

    View rootview;
    RecyclerView recyclerViewOrderDetails;
    ProductRecyclerAdapter productRecyclerAdapter;
    Context mContext;
    Button btnPlaceOrder;
    /**
     * Order header values read once in init. Each one is an empty string when its key is missing
     * from the preferences.
     */
    String strDate, strDealerName, strPlaceOfDelivery, strPaymentTerms, strModeOfTransport, strRemark = "", strEmpId, strDealerId, freightCharges;
    CheckBox chkApplyDiscountForAll;
    Handler handlerCalculation;
    /**
     * The quantity timer does its work only while this is 0. A touch on a quantity field, or a
     * quantity text of at most two characters, sets it to 0, and a recalculation for a positive
     * quantity sets it to 1.
     */
    int QtyeditextTouch;
    /**
     * Lenient Gson, used by the Retrofit converter to read replies.
     */
    Gson gson  = new GsonBuilder().setLenient().create();

    /**
     * Logs every request and reply, headers and body included, at warning level under the tag
     * "Retro".
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * Connect and read timeouts are both five minutes, so a slow order call keeps the progress
     * dialog up that long before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();

    /**
     * Retrofit client on Class_Global.Base_Url. It uses the logging OkHttp client and the lenient
     * Gson, and is built once for each fragment instance when the fields are set up.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.Base_Url)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    public Fragment_PlaceOrderSubmit() {
    }

    /**
     * Flags shared by every row, and read by calculateTotal. BydefaultValue 0 means the line is
     * worked out again from rate times quantity, and 1 means a discount is applied to the stored
     * grand total. FlagDiscount 1 marks the scheme discount field as the one being edited, 2 the
     * extra discount field, and 0 a quantity change. The two Schemedit flags gate the two discount
     * timers, which act only at 0. FlagbothEmpty 1 means one discount is blank and the other's
     * value is passed in.
     */
    int BydefaultValue = 0,SchemeditextTouch = 1,SchemeditextTouch2 = 1,  FlagDiscount = 0,FlagbothEmpty = 0;
    /**
     * Running amounts shared by all rows. The extra discount timer sets aDoubleTotalAmount to 0.0
     * and writes aDoubleTotalOrignalAmount into a row's tvTotalAmount.
     */
    Double  aDoubleTotalAmount = 0.0,aDoubleTotalOrignalAmount = 0.0,aDoubleTotalForshow = 0.0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the fragment manager adds the returned view
        // itself.
        rootview = inflater.inflate(R.layout.xml_place_order_submit, container, false);
        mContext = getActivity();

        // init looks up every view through rootview, so it has to run after the inflate above.
        init();

        return rootview;
    }

    private void init() {

        // Reads the header values from the private "LORRETRA" preferences; they are shown as
        // read-only text below.
        SharedPreferences prefs = getActivity().getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
        strDate = prefs.getString("date", "");
        strDealerName = prefs.getString("dealerName", "");
        strPlaceOfDelivery = prefs.getString("placeOfDelivery", "");
        strPaymentTerms = prefs.getString("paymentTerms", "");
        strModeOfTransport = prefs.getString("modeTransport", "");
        freightCharges = prefs.getString("freightCharges", "");
        strRemark = prefs.getString("remark", "");
        strEmpId = prefs.getString("user_id", "");
        strDealerId = prefs.getString("dealerId", "");

        // Totals views. calculateGrandTotal writes them and placeOrder reads them.
        tvDripTotal = rootview.findViewById(R.id.tvDripTotal);
        tvOtherTotal12gst = rootview.findViewById(R.id.tvOtherTotal12gst);
        tvOtherTotal18gst = rootview.findViewById(R.id.tvOtherTotal18gst);
        tvPVCDripTotal = rootview.findViewById(R.id.tvPVCDripTotal);
        tvPVCOtherTotal = rootview.findViewById(R.id.tvPVCOtherTotal);
        tvGrantTotal = rootview.findViewById(R.id.tvGrandTotal);
        tvDealerNameAddress = rootview.findViewById(R.id.tvDealerNameAddress);
        chkApplyDiscountForAll = rootview.findViewById(R.id.chkApplyDiscountForAll);

        tvGSTDrip = rootview.findViewById(R.id.tvGSTDrip);
        tvOther12gst = rootview.findViewById(R.id.tvOther12gst);
        tvOther18gst = rootview.findViewById(R.id.tvOther18gst);
        tvGSTPVCDrip = rootview.findViewById(R.id.tvGSTPVCDrip);
        tvGSTPVCOther = rootview.findViewById(R.id.tvGSTPVCOther);
        tvDripGrandTotal = rootview.findViewById(R.id.tvDripGrandTotal);
        tvOtherGrandTotal12gst = rootview.findViewById(R.id.tvOtherGrandTotal12gst);
        tvOtherGrandTotal18gst = rootview.findViewById(R.id.tvOtherGrandTotal18gst);
        tvPVCDripGrandTotal = rootview.findViewById(R.id.tvPVCDripGrandTotal);
        tvPVCOtherGrandTotal = rootview.findViewById(R.id.tvPVCOtherGrandTotal);

        tvDealerNameAddress.setText(strDealerName);
        tvPlaceOfDelivery = rootview.findViewById(R.id.tvPlaceOfDelivery);
        tvPlaceOfDelivery.setText(strPlaceOfDelivery);
        tvPaymentTerms = rootview.findViewById(R.id.tvPaymentTerms);
        tvPaymentTerms.setText(strPaymentTerms);
        tvModeOfTransport = rootview.findViewById(R.id.tvModeOfTransport);
        tvModeOfTransport.setText(strModeOfTransport);
        tvremark = rootview.findViewById(R.id.tvremark);
        tvremark.setText(strRemark);

        tvOrderDate = rootview.findViewById(R.id.tvOrderDate);
        tvOrderDate.setText(strDate);

        btnPlaceOrder = rootview.findViewById(R.id.btnPlaceOrder);

        // The adapter reads listOfProducts directly and keeps no copy, so any change to that list
        // shows up on the next bind.
        recyclerViewOrderDetails = rootview.findViewById(R.id.recyclerViewOrderDetails);
        productRecyclerAdapter = new ProductRecyclerAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewOrderDetails.setLayoutManager(mLayoutManager);
        recyclerViewOrderDetails.setAdapter(productRecyclerAdapter);
        // Binding each row calls calculateGrandTotal, and that is what fills the totals views on
        // the first display.
        productRecyclerAdapter.notifyDataSetChanged();

        // Copies the first line's extra discount onto every line once the box is checked.
        // Unchecking runs none of this, and every line keeps the discount it has.
        chkApplyDiscountForAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    try {
                        String strDiscount = "";
                        // With an empty list strDiscount stays "", so the user gets the toast
                        // below and the box is unchecked again.
                        if (listOfProducts.size() > 0)
                            strDiscount = listOfProducts.get(0).getProductExtraDiscount();
                        if (strDiscount.trim().length() > 0) {
                            // Each line with an amount is worked out again as its extra discount
                            // field does it: from its original amount less its scheme discount.
                            FlagDiscount = 2;
                            // BydefaultValue 1 makes calculateTotal apply the discount to the
                            // grand total set on the next lines, instead of working the line out
                            // again from rate and quantity. FlagbothEmpty 0 keeps both discounts
                            // stored.
                            BydefaultValue = 1;
                            FlagbothEmpty = 0;
                            for (int i = 0; i < listOfProducts.size(); i++) {
                                listOfProducts.get(i).setProductExtraDiscount(strDiscount);
                                // Lines with no original amount are skipped, because
                                // originalLessDiscount could not parse one.
                                if (!listOfProducts.get(i).getProductOriginalAmount().isEmpty()) {
                                    listOfProducts.get(i).setGrandTotal(productRecyclerAdapter.originalLessDiscount(listOfProducts.get(i), listOfProducts.get(i).getDiscount1()));
                                    // Example: original 1000 with scheme discount "10" gives a
                                    // grand total of 900.0, and strDiscount "5" then makes
                                    // calculateTotal return 855.0. The return value is not used
                                    // here. The rebind after notifyDataSetChanged copies the grand
                                    // total into the product amount and reruns
                                    // calculateGrandTotal.
                                    productRecyclerAdapter.calculateTotal(listOfProducts.get(i), i, strDiscount);
                                }
                            }

                            productRecyclerAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), "Please enter cash discount first..!", Toast.LENGTH_SHORT).show();
                            // Unchecking fires this listener again with isChecked false, and that
                            // call does nothing.
                            chkApplyDiscountForAll.setChecked(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // getCurrentFocus is null when no view has focus, and then the keyboard is
                    // left as it is.
                    View view = getActivity().getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A line with quantity 0 stops here with a toast, before the confirmation dialog.
                // A quantity that fails to parse is only logged, and the loop goes on to the next
                // line.
                for (int i = 0; i < listOfProducts.size(); i++) {
                    try {
                        if (Long.parseLong(listOfProducts.get(i).getProductQty()) == 0) {
                            Toast.makeText(getActivity(), "Please Enter Quantity for " + listOfProducts.get(i).getFld_product_name(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The dialog cannot be dismissed by tapping outside it. Only "Yes" sends the
                // order.
                AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
                aBuilder.setTitle("Place Order");
                aBuilder.setCancelable(false);
                aBuilder.setMessage("Are you sure you want to place this order?");
                aBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        placeOrder();
                    }
                });
                aBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                aBuilder.create().show();
            }
        });
    }

    private void placeOrder() {

        // Cannot be cancelled. Both Retrofit callbacks dismiss it, but the outer catch does not,
        // so it stays up if building the request throws.
        final ProgressDialog pBar = new ProgressDialog(getActivity());
        pBar.setTitle(R.string.app_name);
        pBar.setMessage("Wait while loading..!!");
        pBar.setCancelable(false);
        pBar.show();

        try {

            // The whole shared list is serialized with every Product field and sent as one string
            // parameter, productJsonString.
            JsonArray productList = new Gson().toJsonTree(listOfProducts, new TypeToken<List<Product>>(){}.getType()).getAsJsonArray();

            // Form fields for placeOrder. The totals are the text calculateGrandTotal left in the
            // views, so the GST values carry their "(12%)" or "(18%)" suffix.
            HashMap<String,String> map = new HashMap<>();
            map.put("empId", strEmpId);
            map.put("totalQuantity", String.valueOf(totalQty));
            map.put("grandTotal", tvGrantTotal.getText().toString());

            map.put("dripTotal", tvDripTotal.getText().toString());
            map.put("otherTotal12", tvOtherTotal12gst.getText().toString());
            map.put("otherTotal18", tvOtherTotal18gst.getText().toString());

            map.put("pvcDripTotal", tvPVCDripTotal.getText().toString());
            map.put("pvcOtherTotal", tvPVCOtherTotal.getText().toString());

            map.put("dripGst", tvGSTDrip.getText().toString());
            map.put("otherGst12", tvOther12gst.getText().toString());
            map.put("otherGst18", tvOther18gst.getText().toString());
            map.put("pvcDripGst", tvGSTPVCDrip.getText().toString());
            map.put("pvcOtherGst", tvGSTPVCOther.getText().toString());

            map.put("dealerId", strDealerId);
            map.put("deliveryPlace", strPlaceOfDelivery);
            map.put("transportMode", strModeOfTransport);
            map.put("paymentMode", strPaymentTerms);
            map.put("freightCharges", freightCharges);
            map.put("remark", strRemark);
            map.put("orderDate", strDate);
            map.put("productJsonString", productList.toString() );

            // Logs every field sent, the full product JSON included, at error level.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                Log.e("TAG", "Key : " + entry.getKey() + " : " + entry.getValue());
            }

            System.out.println("Test :"+productList.toString());

            // Asynchronous call. On Android, Retrofit delivers both callbacks on the main thread,
            // so they may touch views and show dialogs.
            apiService.placeOrder(map).enqueue(new Callback<BaseRetroResponse<String>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<String>> call, Response<BaseRetroResponse<String>> response) {
                    pBar.dismiss();

                    try {
                        // Counts as success only when a body came back, its status is true and its
                        // result is exactly "success". Any other reply goes to the else branch.
                        if (response.body() != null && response.body().getStatus() && response.body().getResult().equals("success")) {
                            // The shared list is emptied before the dialog appears, so nothing is
                            // left to bind or to send again from it.
                            listOfProducts.clear();

                            // The server message is split on "###". The first part is the text
                            // shown to the user, and the second part, if present, is the PDF link.
                            // A message with no "###" is shown whole and gives no link.
                            String resultString = response.body().getMessage();
                            String resultArray[] = null;
                            if (resultString != null)
                                resultArray = resultString.split("###");

                            // This default text is shown only when the reply carries no message at
                            // all.
                            String pdfLink = "", result = "Your order placed successfully..\nThank you for placing order..!!!" ;
                            if (resultArray != null) {
                                result = resultArray[0];
                                if (resultArray.length >= 2)
                                    pdfLink = resultArray[1];
                            }

                            android.app.AlertDialog.Builder aBuilder = new android.app.AlertDialog.Builder(getActivity())
                                    .setTitle("Order Placed Successfully..!")
                                    .setMessage(result)
                                    .setCancelable(false)
                                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // "OK" opens the home activity and finishes this one,
                                            // so Back does not return to the submitted order.
                                            Intent mIntent = new Intent(getActivity(), Act_Home.class);
                                            startActivity(mIntent);
                                            getActivity().finish();
                                        }
                                    });

                            // The download button is added only when the second part of the
                            // message is not blank.
                            if (pdfLink != null && pdfLink.trim().length() > 0) {
                                final String finalPdfLink = pdfLink;
                                aBuilder.setPositiveButton("Download PDF", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The name keeps its leading slash: a link ending in
                                        // "docs/b.pdf" gives "/b.pdf".
                                        String filename = finalPdfLink.substring(finalPdfLink.lastIndexOf('/'));
                                        File file = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/" + Class_Global.DIRECTORY_NAME + "/" + filename);
                                        // A file already in the app's documents folder under
                                        // Class_Global.DIRECTORY_NAME is passed to the home
                                        // activity by name. Otherwise the link goes to a new
                                        // DownloadTask, and the dialog closes without leaving this
                                        // screen.
                                        if (file.exists()) {
                                            Intent mIntent = new Intent(getActivity(), Act_Home.class);
                                            mIntent.putExtra("fileName", filename);
                                            startActivity(mIntent);
                                            getActivity().finish();
                                        } else {
                                            new DownloadTask(getActivity(), finalPdfLink);
                                        }
                                    }
                                });
                            }

                            aBuilder.show();
                        } else {
                            // Shows the server's message for a failed order. A null body makes
                            // this line throw, and the catch below then shows the generic error
                            // instead.
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse<String>> call, Throwable t) {
                    // Network or conversion failure. The order state and the shared list are left
                    // unchanged, so the user can try again.
                    pBar.dismiss();
                    Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds one row per entry of the shared list and keeps the line amounts in the list in step
     * with the rows' quantity and discount fields.
     */
    private class ProductRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {


        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return listOfProducts != null ? listOfProducts.size() : 0;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_products_lists, parent, false);

            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder recyclerViewHolder, final int position) {

            final RecyclerViewHolder holder = recyclerViewHolder;
            // A rebound row drops the watchers of its last bind before its fields are set, so
            // setting them runs no recalculation and the row keeps one watcher a field.
            holder.etQty.removeTextChangedListener(holder.qtyWatcher);
            holder.tvDiscountDefault.removeTextChangedListener(holder.discountWatcher);
            holder.etExtraDiscount.removeTextChangedListener(holder.extraDiscountWatcher);
            Product product = listOfProducts.get(position);
            // Strips the characters - + . ^ : and , from the packing text; for example "1.5-kg"
            // shows as "15kg".
            String strPkngSize =product.getFld_packing().replaceAll("[-+.^:,]","");
            holder.tvProductName.setText(product.getFld_product_name());
            holder.tvProductPacking.setText(strPkngSize);
            // Prefixes the rate with the rupee sign.
            holder.tvProductMrp.setText("" + "\u20B9" + " " + product.getFld_rate());
            holder.tvDiscountDefault.setText(product.getDiscount1());
            holder.etExtraDiscount.setText(product.getDiscount2());
            String str_Qty = "";
            // A quantity of 0 leaves the field blank. A quantity that does not parse throws out of
            // this bind.
            if (Long.parseLong(product.getProductQty()) > 0)
                str_Qty = String.valueOf(product.getProductQty());
            holder.etQty.setText(str_Qty);

            // Category "3" is the one calculateGrandTotal counts as PVC drip, and only those rows
            // get the help icon showing how many more pipes fit.
            if (product.getFld_category_id().equals("3")) {
                holder.imgHelp.setVisibility(View.VISIBLE);

                holder.imgHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pvcPipes = 0;
                        double pvcPrice = 0;
                        try {
                            // The product is looked up by the position captured at bind, at the
                            // moment of the click.
                            Product product = listOfProducts.get(position);
                            String strDripTotal = tvDripTotal.getText().toString();
                            String strPVCTotal = tvPVCDripTotal.getText().toString();
                            String strProductAmount = product.getProductAmount();
                            String strProductRate = product.getFld_rate();
                            double dblDripTotal = strDripTotal.trim().length() > 0 ? Double.parseDouble(strDripTotal) : 0;
                            double dblPVCTotal = strPVCTotal.trim().length() > 0 ? Double.parseDouble(strPVCTotal) : 0;
                            double dblProductAmount = strProductAmount.trim().length() > 0 ? Double.parseDouble(strProductAmount) : 0;
                            double dblProductRate = strProductRate.trim().length() > 0 ? Double.parseDouble(strProductRate) : 0;
                            // Runs only when there is no PVC total yet, or when this line's amount
                            // is no larger than that total. In any other case the message reports
                            // 0 pipes.
                            if (dblPVCTotal == 0 || (dblPVCTotal - dblProductAmount) >= 0) {
                                double productAbleAmount = ((dblDripTotal * 20 / 100) - (dblPVCTotal - dblProductAmount));
                                if (productAbleAmount > 0) {
                                    double dblUSPrice = 0, dblLPPrice = 0;
                                    double dblMrpPrice = Double.parseDouble(product.getFld_discount().trim().length() > 0 ? product.getFld_discount().trim() : "0");
                                    if (product.getProductExtraDiscount().trim().length() > 0) {
                                        // The extra discount is read as "LP+USP". A missing or
                                        // blank part counts as 0, so "5" gives LP 5 and USP 0.
                                        String lpNusp[] = product.getProductExtraDiscount().split("\\+");
                                        String strLpPrice = (lpNusp.length > 0 && lpNusp[0].trim().length() > 0 ? lpNusp[0].trim() : "0"), strUspPrice = (lpNusp.length > 1 && lpNusp[1].trim().length() > 0 ? lpNusp[1].trim() : "0");
                                        dblLPPrice = Double.parseDouble(strLpPrice);
                                        dblUSPrice = Double.parseDouble(strUspPrice);
                                    }
                                    // The three percentages compound in turn. Example: rate 100
                                    // with 10, then 5, then 2 gives 90, then 85.5, then 83.79.
                                    if (dblMrpPrice > 0)
                                        dblProductRate = dblProductRate - (((dblMrpPrice * dblProductRate) / 100)); // MRP Price
                                    if (dblLPPrice > 0)
                                        dblProductRate = dblProductRate - (((dblLPPrice * dblProductRate) / 100)); // LP Price
                                    if (dblUSPrice > 0)
                                        dblProductRate = dblProductRate - (((dblUSPrice * dblProductRate) / 100)); // USP Price
                                    pvcPrice = dblProductRate;
                                    // Whole pipes only. Continuing the example, floor(1000 /
                                    // 83.79) is 11.
                                    pvcPipes = (int) (Math.floor(productAbleAmount / dblProductRate));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With the example above this reads 11 pipes of price 921.69. If any step
                        // above threw or a condition failed, it reads 0 pipes at 0.0.
                        String strMsg = "You can now purchase "+pvcPipes+" PVC Pipes of price "+round(pvcPipes * pvcPrice,2)+" With 12% GST.";
                        new android.app.AlertDialog.Builder(getActivity())
                                .setMessage(strMsg)
                                .setCancelable(true)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                }).show();
                    }
                });
            } else
                holder.imgHelp.setVisibility(View.GONE);


            System.out.println("Value is :" + product.getGrandTotal());
            // The row shows the stored grand total, and the next line copies it into the product
            // amount so that calculateGrandTotal adds up what the rows show.
            holder.tvTotal.setText(product.getGrandTotal());

            listOfProducts.get(position).setProductAmount(product.getGrandTotal());

            // Runs on every bind, so the totals are worked out again once for each row bound.
            calculateGrandTotal();

            holder.imgDelete.bringToFront();

            try {
                // The alternative measure is shown only for a positive quantity, a packing size
                // above 1, a non-empty measure name and a quantity that is a whole multiple of the
                // packing. Example: quantity 24, packing 12 and "box" show "2 box".
                if (Long.parseLong(product.getProductQty()) > 0 && Long.parseLong( product.getFld_packing_size()) > 1 &&  ! (product.getFld_altername_measurement().isEmpty())) {
                    holder.tvAlternativeMeasurements.setVisibility(View.VISIBLE);
                    if ((Long.parseLong(product.getProductQty()) % Long.parseLong( product.getFld_packing_size()) ==   0))
                        holder.tvAlternativeMeasurements.setText(((Long.parseLong(product.getProductQty())/Long.parseLong(product.getFld_packing_size()))+" "+ product.getFld_altername_measurement()));
                    else {
                        holder.tvAlternativeMeasurements.setText("");
                        holder.tvAlternativeMeasurements.setVisibility(View.GONE);
                    }
                }
                else{
                    holder.tvAlternativeMeasurements.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // handlerCalculation is a shared field rebuilt on every bind. handlerDiscountLimit is
            // this row's own, so it clears the discount fields of the row that triggered it.
            handlerCalculation = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {

                    if (message.what == 0) {
                        Toast.makeText(getActivity(), "Please Enter Qty...!", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            });

            final Handler handlerDiscountLimit = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {

                    if (message.what == 0) {
                        holder.tvDiscountDefault.setText("");
                        holder.etExtraDiscount.setText("");
                        Toast.makeText(getActivity(), "Discount Can Not Apply Upto 100%...!", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            });

            holder.etQty.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Lets the next quantity timer act even after an earlier recalculation has set
                    // the flag to 1.
                    QtyeditextTouch = 0;

                    return false;
                }
            });

            // Kept on the holder so the next bind of this holder can remove it before setting the
            // fields.
            holder.etQty.addTextChangedListener(holder.qtyWatcher = new TextWatcher() {
                private final long DELAY = 1500;
                private Timer timer = new Timer();
                int qty = 0;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(final Editable typedText) {

                    // Blank or non-numeric text leaves qty at 0, and the timer then treats the
                    // line as having no quantity.
                    qty = 0;
                    // Debounce: each keystroke cancels the pending run and schedules a new one
                    // 1500 ms later. A cancelled Timer cannot schedule again, so a new one is made
                    // each time.
                    timer.cancel();
                    if (holder.etQty.getText().toString().trim().length() > 0) {
                        try {
                            qty = Integer.parseInt(holder.etQty.getText().toString().trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Short entries re-enable the timer even without a touch, so typing a quantity
                    // of up to two digits always recalculates.
                    if (holder.etQty.getText().toString().trim().length() <= 2) {
                        QtyeditextTouch = 0;
                    }
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    if (Looper.myLooper() != Looper.getMainLooper()) {
                                        rootview.post(this);
                                        return;
                                    }

                                    try {
                                        if (QtyeditextTouch == 0) {
                                            // The Timer thread posts this to the UI thread, which
                                            // clears the discount fields and recalculates. A
                                            // change in quantity therefore drops both discounts.
                                            holder.etExtraDiscount.setText("");
                                            holder.tvDiscountDefault.setText("");
                                            FlagDiscount = 0;


                                            // This task already runs on the main thread here, so
                                            // runOnUiThread runs the Runnable at once.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Product product = listOfProducts.get(position);
                                                    if (qty > 0) {
                                                        try {
                                                            BydefaultValue = 0;
                                                            // With a packing size above 1 and a measure name,
                                                            // the quantity must be a whole multiple of the
                                                            // packing. Example: packing 12 and quantity 36 store
                                                            // bundle 3. Quantity 30 is reset to 0 with a toast.
                                                            if (Long.parseLong(product.getFld_packing_size()) > 1 && !(product.getFld_altername_measurement().isEmpty())) {
                                                                holder.tvAlternativeMeasurements.setVisibility(View.VISIBLE);
                                                                if ((qty % Long.parseLong(product.getFld_packing_size()) == 0)) {
                                                                    holder.tvAlternativeMeasurements.setText(((qty / Long.parseLong(product.getFld_packing_size())) + " " + product.getFld_altername_measurement()));
                                                                    listOfProducts.get(position).setFld_product_bundle(qty / Integer.parseInt(product.getFld_packing_size()));
                                                                } else {
                                                                    // Setting "0" fires this watcher again and schedules
                                                                    // a further run. This run carries on with qty 0 and
                                                                    // stores quantity "0".
                                                                    holder.etQty.setText("0");
                                                                    qty = 0;
                                                                    listOfProducts.get(position).setFld_product_bundle(0);
                                                                    holder.tvAlternativeMeasurements.setText("");
                                                                    holder.tvAlternativeMeasurements.setVisibility(View.GONE);
                                                                    Toast.makeText(getActivity(), "Invalid Packing Size..", Toast.LENGTH_LONG).show();
                                                                }
                                                            } else
                                                                holder.tvAlternativeMeasurements.setVisibility(View.GONE);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        // With FlagDiscount 0 and BydefaultValue 0,
                                                        // calculateTotal uses rate times quantity with no
                                                        // discount and resets the original, grand and final
                                                        // amounts. Example: rate 100 and quantity 36 give
                                                        // 3600.0.
                                                        listOfProducts.get(position).setProductQty(String.valueOf(qty));
                                                        FlagDiscount = 0;
                                                        BydefaultValue = 0;
                                                        String strDiscount = "0";
                                                        String strAmount = round(calculateTotal(product, position, strDiscount), 2);
                                                        holder.tvTotal.setText(strAmount);
                                                        listOfProducts.get(position).setProductAmount(strAmount);
                                                        calculateGrandTotal();
                                                        // A recalculation for a positive quantity blocks
                                                        // later runs until the field is touched again or its
                                                        // text is two characters or fewer.
                                                        QtyeditextTouch = 1;
                                                    } else {
                                                        // A zero quantity still runs calculateTotal, which
                                                        // stores 0.0 as this line's amounts, and the flag
                                                        // stays 0.
                                                        holder.tvAlternativeMeasurements.setText("");
                                                        holder.tvAlternativeMeasurements.setVisibility(View.GONE);
                                                        listOfProducts.get(position).setProductQty(String.valueOf(qty));
                                                        FlagDiscount = 0;
                                                        BydefaultValue = 0;
                                                        String strDiscount = "0";
                                                        String strAmount = round(calculateTotal(product, position, strDiscount), 2);
                                                        holder.tvTotal.setText(strAmount);
                                                        listOfProducts.get(position).setProductAmount(strAmount);
                                                        calculateGrandTotal();
                                                        QtyeditextTouch = 0;
                                                    }
                                                }
                                            });
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            DELAY
                    );
                }
            });

            holder.tvDiscountDefault.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Any text change below also sets this to 0, so the timer acts both on typing
                    // and on text set by code.
                    SchemeditextTouch = 0;

                    return false;
                }
            });

            // Scheme discount field. After a 700 ms pause it works the line out again from its
            // original amount, taking both discount fields into account.
            holder.tvDiscountDefault.addTextChangedListener(holder.discountWatcher = new TextWatcher() {

                private final long DELAY = 700;
                private Timer timer = new Timer();
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence typedText, int start, int before, int count) {
                    // Re-enables this row's discount timer on every change, including the clears
                    // done by the quantity timer and by the limit handler.
                    SchemeditextTouch = 0;

                    // Values above 100 post a message to this row's limit handler, which clears
                    // both discount fields. "100" itself passes, and no timer is scheduled for the
                    // rejected text.
                    if (!holder.tvDiscountDefault.getText().toString().equals("") && Integer.parseInt(holder.tvDiscountDefault.getText().toString()) > 100) {
                        System.out.println("discount : 3" + holder.tvDiscountDefault.getText().toString());
                        handlerDiscountLimit.sendEmptyMessage(0);
                        return;
                    }
                    // As in the quantity watcher, the old timer is cancelled, so quick typing
                    // recalculates once, from the field as it reads when the timer fires.
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    // The Timer thread posts this to the UI thread, where the
                                    // fields, the product list and the flags are read and set.
                                    if (Looper.myLooper() != Looper.getMainLooper()) {
                                        rootview.post(this);
                                        return;
                                    }
                                    final Product product = listOfProducts.get(position);

                                    try {
                                        // SchemeditextTouch is cleared again by every text change,
                                        // so this runs for each pause after an edit.
                                        if (SchemeditextTouch == 0) {
                                            System.out.println("discount :1" + holder.tvDiscountDefault.getText().toString());
                                            // Discounts are applied only while the quantity field
                                            // holds some text. Otherwise the line keeps its
                                            // current amounts.
                                            if (holder.etQty.getText().toString().length() >= 1) {

                                                // Tells calculateTotal that the value passed in is
                                                // the scheme discount, unless FlagbothEmpty later
                                                // swaps the stored names.
                                                FlagDiscount = 1;

                                                System.out.println("discount :2" + holder.tvDiscountDefault.getText().toString());

                                                // Covers the scheme field being "0" or blank. The
                                                // branches below decide from the extra field whether
                                                // the line returns to its original amount or takes
                                                // only the extra discount.
                                                if (holder.tvDiscountDefault.getText().toString().equals("0") || holder.tvDiscountDefault.getText().toString().equals("")) {

                                                    if (holder.tvDiscountDefault.getText().toString().equals("0")) {

                                                        // Both discounts are zero or blank, so the line
                                                        // returns to its original amount without calling
                                                        // calculateTotal.
                                                        if (holder.etExtraDiscount.getText().toString().equals("") || holder.etExtraDiscount.getText().toString().equals("0")) {
                                                            listOfProducts.get(position).setGrandTotal(product.getProductOriginalAmount());
                                                            holder.tvTotal.setText(listOfProducts.get(position).getProductOriginalAmount());
                                                            listOfProducts.get(position).setProductAmount(product.getProductOriginalAmount());
                                                            calculateGrandTotal();
                                                            SchemeditextTouch = 1;
                                                        } else {
                                                            // Only the extra discount applies. It is taken off
                                                            // the original amount, and FlagbothEmpty makes
                                                            // calculateTotal store it as the extra discount.
                                                            // Example: 1000 with "5" gives 950.0.
                                                            FlagbothEmpty = 1;
                                                            listOfProducts.get(position).setGrandTotal(product.getProductOriginalAmount());
                                                            BydefaultValue = 1;
                                                            String strDiscount = holder.etExtraDiscount.getText().toString();
                                                            String strAmount = round(calculateTotal(product, position, strDiscount), 2);
                                                            holder.tvTotal.setText(strAmount);
                                                            listOfProducts.get(position).setProductAmount(strAmount);
                                                            calculateGrandTotal();
                                                            SchemeditextTouch = 1;
                                                        }

                                                    } else if (holder.etExtraDiscount.getText().toString().equals("") || holder.etExtraDiscount.getText().toString().equals("0")) {
                                                        if (holder.tvDiscountDefault.getText().toString().equals("") && holder.etExtraDiscount.getText().toString().equals("")) {
                                                            FlagbothEmpty = 1;
                                                            SchemeditextTouch = 0;
                                                            listOfProducts.get(position).setGrandTotal(product.getProductOriginalAmount());
                                                            holder.tvTotal.setText(listOfProducts.get(position).getProductOriginalAmount());
                                                            listOfProducts.get(position).setProductAmount(product.getProductOriginalAmount());
                                                            calculateGrandTotal();
                                                        }
                                                    } else {
                                                        // The scheme field is blank but the extra field is
                                                        // set, so the extra discount alone is taken off the
                                                        // original amount, as in the "0" case above.
                                                        FlagbothEmpty = 1;
                                                        listOfProducts.get(position).setGrandTotal(product.getProductOriginalAmount());
                                                        BydefaultValue = 1;
                                                        String strDiscount = holder.etExtraDiscount.getText().toString();
                                                        String strAmount = round(calculateTotal(product, position, strDiscount), 2);
                                                        holder.tvTotal.setText(strAmount);
                                                        listOfProducts.get(position).setProductAmount(strAmount);
                                                        calculateGrandTotal();
                                                        SchemeditextTouch = 1;
                                                    }
                                                } else {
                                                    // Both discounts set: the line starts again from its
                                                    // original amount less the extra discount (none when
                                                    // blank), and the scheme discount then applies on top,
                                                    // so an edited discount never compounds.
                                                    FlagbothEmpty = 0;
                                                    // Example: original 1000 with extra "5" gives 950.0,
                                                    // and scheme "10" then makes calculateTotal return
                                                    // 855.0.
                                                    listOfProducts.get(position).setGrandTotal(originalLessDiscount(product, holder.etExtraDiscount.getText().toString()));
                                                    BydefaultValue = 1;
                                                    String strDiscount = holder.tvDiscountDefault.getText().toString();
                                                    String strAmount = round(calculateTotal(product, position, strDiscount), 2);
                                                    holder.tvTotal.setText(strAmount);
                                                    listOfProducts.get(position).setProductAmount(strAmount);
                                                    calculateGrandTotal();
                                                    SchemeditextTouch = 1;
                                                }
                                            }

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            DELAY
                    );

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            holder.etExtraDiscount.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Same role as SchemeditextTouch, for the extra discount field.
                    SchemeditextTouch2 = 0;
                    return false;
                }
            });

            // Extra discount field. It mirrors the scheme watcher with the two fields' roles
            // swapped and FlagDiscount set to 2.
            holder.etExtraDiscount.addTextChangedListener(holder.extraDiscountWatcher = new TextWatcher() {

                private final long DELAY = 700;
                private Timer timer = new Timer();
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence typedText, int start, int before, int count) {
                    SchemeditextTouch2 = 0;

                    // Values above 100 clear both fields through this row's limit handler, as in
                    // the scheme watcher.
                    if (!holder.etExtraDiscount.getText().toString().equals("") && Integer.parseInt(holder.etExtraDiscount.getText().toString()) > 100) {
                        handlerDiscountLimit.sendEmptyMessage(0);
                        return;
                    }

                    // Cancels any pending run, so quick typing recalculates once, 700 ms after the
                    // last change.
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    // On the Timer thread the task re-posts itself to the view's
                                    // queue and returns. The second run, on the main thread, does
                                    // the work.
                                    if (Looper.myLooper() != Looper.getMainLooper()) {
                                        rootview.post(this);
                                        return;
                                    }
                                    final Product product = listOfProducts.get(position);
                                    try {
                                        if (SchemeditextTouch2 == 0) {
                                            if (holder.etQty.getText().toString().length() >= 1) {

                                                // Tells calculateTotal that the value passed in is
                                                // the extra discount.
                                                FlagDiscount = 2;
                                                aDoubleTotalAmount = 0.0;

                                                // Writes the shared aDoubleTotalOrignalAmount into
                                                // this row's tvTotalAmount before the branches below
                                                // run.
                                                holder.tvTotalAmount.setText(String.valueOf(aDoubleTotalOrignalAmount));

                                                if (holder.etExtraDiscount.getText().toString().equals("0") || holder.etExtraDiscount.getText().toString().equals("")) {

                                                    if (holder.etExtraDiscount.getText().toString().equals("0")) {

                                                        // The extra discount is "0". When the scheme
                                                        // discount is also zero or blank, the line returns
                                                        // to its original amount.
                                                        if (holder.tvDiscountDefault.getText().toString().equals("0") || holder.tvDiscountDefault.getText().toString().equals("")) {
                                                            listOfProducts.get(position).setGrandTotal(product.getProductOriginalAmount());
                                                            holder.tvTotal.setText(listOfProducts.get(position).getProductOriginalAmount());
                                                            listOfProducts.get(position).setProductAmount(product.getProductOriginalAmount());
                                                            calculateGrandTotal();
                                                            SchemeditextTouch2 = 1;
                                                        } else {
                                                            // Only the scheme discount applies, taken off the
                                                            // original amount. FlagbothEmpty makes
                                                            // calculateTotal store the extra discount as blank.
                                                            FlagbothEmpty = 1;
                                                            listOfProducts.get(position).setGrandTotal(product.getProductOriginalAmount());
                                                            BydefaultValue = 1;
                                                            String strDiscount = holder.tvDiscountDefault.getText().toString();
                                                            String strAmount = round(calculateTotal(product, position, strDiscount), 2);
                                                            holder.tvTotal.setText(strAmount);
                                                            listOfProducts.get(position).setProductAmount(strAmount);
                                                            calculateGrandTotal();
                                                            SchemeditextTouch2 = 1;
                                                        }
                                                    } else if (holder.tvDiscountDefault.getText().toString().equals("") || holder.tvDiscountDefault.getText().toString().equals("0")) {
                                                        if (holder.etExtraDiscount.getText().toString().equals("") && holder.tvDiscountDefault.getText().toString().equals("")) {
                                                            FlagbothEmpty = 1;
                                                            SchemeditextTouch2 = 0;
                                                            listOfProducts.get(position).setGrandTotal(product.getProductOriginalAmount());
                                                            holder.tvTotal.setText(listOfProducts.get(position).getProductOriginalAmount());
                                                            listOfProducts.get(position).setProductAmount(product.getProductOriginalAmount());
                                                            calculateGrandTotal();
                                                        }
                                                    } else {
                                                        // The extra field is blank and the scheme field is
                                                        // set, so the scheme discount alone is taken off the
                                                        // original amount.
                                                        FlagbothEmpty = 1;
                                                        listOfProducts.get(position).setGrandTotal(product.getProductOriginalAmount());
                                                        BydefaultValue = 1;
                                                        String strDiscount = holder.tvDiscountDefault.getText().toString();
                                                        String strAmount = round(calculateTotal(product, position, strDiscount), 2);
                                                        holder.tvTotal.setText(strAmount);
                                                        listOfProducts.get(position).setProductAmount(strAmount);
                                                        calculateGrandTotal();
                                                        SchemeditextTouch2 = 1;
                                                    }
                                                } else {
                                                    FlagbothEmpty = 0;
                                                    // Starts from the original amount less the scheme
                                                    // discount, so an edited extra discount does not
                                                    // compound. Example: 1000 with scheme "10" gives
                                                    // 900.0, and extra "5" gives 855.0.
                                                    listOfProducts.get(position).setGrandTotal(originalLessDiscount(product, holder.tvDiscountDefault.getText().toString()));
                                                    BydefaultValue = 1;
                                                    String strDiscount = holder.etExtraDiscount.getText().toString();
                                                    String strAmount = round(calculateTotal(product, position, strDiscount), 2);
                                                    holder.tvTotal.setText(strAmount);

                                                    listOfProducts.get(position).setProductAmount(strAmount);

                                                    calculateGrandTotal();
                                                    SchemeditextTouch2 = 1;

                                                }
                                            }

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            DELAY
                    );

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            // Asks before removing the line at this row's bound position.
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new android.app.AlertDialog.Builder(getActivity())
                            .setMessage("Are you sure you want to delete?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        // notifyDataSetChanged rebinds every row, so the positions
                                        // captured by the listeners are renewed after a removal.
                                        listOfProducts.remove(position);
                                        productRecyclerAdapter.notifyDataSetChanged();

                                        // Removing the last line leaves nothing to order, so the
                                        // fragment pops itself off the back stack.
                                        if (listOfProducts.size() == 0) {
                                            getActivity().getSupportFragmentManager().popBackStack();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {

                                }
                            }).show();

                }
            });

        }

        /**
         * Works out a line amount from the flags. With BydefaultValue 0 it returns rate times
         * quantity less the given discount percentage, rounded to two places, and resets the
         * original, grand and final amounts. With BydefaultValue 1 it takes the given discount off
         * the stored grand total, then any USP part of the extra discount, and returns the result
         * unrounded. It stores the discounts under the names chosen by FlagDiscount and
         * FlagbothEmpty. Throws are caught, and the method returns 0 unless the amount was already
         * set.
         */
        private double calculateTotal(Product product, int position, String discount) {


            double dblTotal = 0, dblProductRate;
            try {
                System.out.println("Test :Yes.......");
                int qty = Integer.parseInt(product.getProductQty());
                dblProductRate = Double.parseDouble((product.getFld_rate().trim().length() > 0 ? product.getFld_rate().trim() : "0"));
                double dblMrpPrice = Double.parseDouble(product.getFld_discount().trim().length() > 0 ? product.getFld_discount().trim() : "0");
                double dblLPPrice = 0, dblUSPrice = 0;
                // Extra discount stored as "LP+USP". Blank parts count as 0, and a blank field
                // gives no LP and no USP.
                if (product.getProductExtraDiscount().trim().length() > 0) {
                    String lpNusp[] = product.getProductExtraDiscount().split("\\+");
                    String strLpPrice = (lpNusp.length > 0 && lpNusp[0].trim().length() > 0 ? lpNusp[0].trim() : "0"), strUspPrice = (lpNusp.length > 1 && lpNusp[1].trim().length() > 0 ? lpNusp[1].trim() : "0");
                    dblLPPrice = Double.parseDouble(strLpPrice);
                    dblUSPrice = Double.parseDouble(strUspPrice);
                }
                // A positive fld_discount is first taken off the unit rate. The BydefaultValue 1
                // path then replaces that rate whenever LP is positive, because it starts from the
                // grand total.
                if (dblMrpPrice > 0)
                    dblProductRate = dblProductRate - (((dblMrpPrice * dblProductRate) / 100)); // MRP Price

                // When a discount field is being edited, the value passed in replaces the LP part
                // parsed from the stored extra discount.
                if (FlagDiscount == 1)
                    dblLPPrice = Double.parseDouble(discount);
                else if (FlagDiscount == 2)
                    dblLPPrice = Double.parseDouble(discount);

                if (dblLPPrice > 0)
                {
                    // The stored grand total is a line amount, so from here dblProductRate holds a
                    // line amount too. Example: grand total 900 with LP 5 gives 855.0.
                    double dblGrandTotal = Double.parseDouble(String.valueOf(product.getGrandTotal()));
                    dblProductRate = dblGrandTotal - (((((dblLPPrice)) / 100)) * dblGrandTotal);
                }
                // The USP part compounds after LP. Example: 855 with USP 2 gives 837.9.
                if (dblUSPrice > 0)
                    dblProductRate = dblProductRate - (((dblUSPrice * dblProductRate) / 100)); // USP Price

                // Used by quantity changes. Example: rate 100, discount "0" and quantity 36 give
                // 3600.0, which becomes the new original, grand and final amount.
                if (BydefaultValue == 0)
                {
                    double productRate = Double.parseDouble((product.getFld_rate().trim().length() > 0 ? product.getFld_rate().trim() : "0"));
                    dblProductRate = (productRate - (((Double.parseDouble(discount)) * productRate) / 100));

                    double total = (qty * (dblProductRate));
                    if (FlagDiscount == 1) {
                        listOfProducts.get(position).setDiscount1(String.valueOf(discount));
                        listOfProducts.get(position).setFld_discount(String.valueOf(discount));
                    } else if (FlagDiscount == 2) {
                        listOfProducts.get(position).setDiscount2(String.valueOf(discount));
                        listOfProducts.get(position).setProductExtraDiscount(String.valueOf(discount));
                    }

                    dblTotal = Double.valueOf(round(total, 2));
                    listOfProducts.get(position).setProductOriginalAmount(String.valueOf(dblTotal));
                    listOfProducts.get(position).setGrandTotal(String.valueOf(dblTotal));
                    listOfProducts.get(position).setProductfinalAmount(String.valueOf(dblTotal));
                } else {
                    System.out.println("Rate is :.......2" + dblProductRate);

                    // the computed rate is still returned if updating the list fails
                    dblTotal = dblProductRate;

                    if (FlagDiscount == 1) {

                        listOfProducts.get(position).setDiscount1(String.valueOf(discount));
                        listOfProducts.get(position).setFld_discount(String.valueOf(discount));
                        // Keeps the extra discount as it was, copying it into ProductExtraDiscount
                        // so that both names match.
                        listOfProducts.get(position).setDiscount2(String.valueOf(listOfProducts.get(position).getDiscount2()));
                        listOfProducts.get(position).setProductExtraDiscount(String.valueOf(listOfProducts.get(position).getDiscount2()));
                    } else if (FlagDiscount == 2) {
                        // Keeps the scheme discount as it was and stores the new extra discount
                        // under both of its names.
                        listOfProducts.get(position).setFld_discount(String.valueOf(listOfProducts.get(position).getDiscount1()));
                        listOfProducts.get(position).setDiscount1(String.valueOf(listOfProducts.get(position).getDiscount1()));
                        listOfProducts.get(position).setDiscount2(String.valueOf(discount));
                        listOfProducts.get(position).setProductExtraDiscount(String.valueOf(discount));
                    }

                    listOfProducts.get(position).setGrandTotal(String.valueOf(dblProductRate));
                    listOfProducts.get(position).setProductfinalAmount(String.valueOf(dblProductRate));

                    // When FlagbothEmpty is 1 one discount was cleared and the discount passed is
                    // the other one's, so each is stored under its own name.
                    if (FlagbothEmpty == 1) {
                        // Example: FlagDiscount 1 with discount "5" taken from the extra field
                        // stores discount1 "" and discount2 "5".
                        listOfProducts.get(position).setDiscount1(FlagDiscount == 1 ? "" : String.valueOf(discount));
                        listOfProducts.get(position).setFld_discount(listOfProducts.get(position).getDiscount1());
                        listOfProducts.get(position).setDiscount2(FlagDiscount == 2 ? "" : String.valueOf(discount));
                        listOfProducts.get(position).setProductExtraDiscount(listOfProducts.get(position).getDiscount2());
                    }
                    return dblProductRate;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dblTotal;
        }

        /**
         * The line's original amount less the given discount percentage (none when blank): where a
         * discount watcher starts when the other discount is set too.
         */
        private String originalLessDiscount(Product product, String discount) {
            // Example: "1000" with "10" gives "900.0", and with "" gives "1000.0". A blank
            // original amount makes parseDouble throw to the caller's catch.
            return String.valueOf(Double.parseDouble(product.getProductOriginalAmount()) * (100 - (discount.isEmpty() ? 0 : Double.parseDouble(discount))) / 100);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so RecyclerView reuses a holder only for the
            // same position. A line's fields are therefore not carried into another line's row.
            return position;
        }
    }

    /**
     * Row views, plus the three watchers last added, so that a rebind can remove them before
     * setting the text.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView tvProductName, tvProductPacking, tvProductMrp, tvAlternativeMeasurements;

        EditText etQty, tvDiscountDefault, etExtraDiscount;

        TextWatcher qtyWatcher, discountWatcher, extraDiscountWatcher;

        TextView tvTotal, tvTotalAmount, tvDiscounrAmount1;

        ImageView imgDelete, imgHelp;
        CardView cardView;

        RecyclerViewHolder(View itemView) {
            super(itemView);

            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvProductPacking = itemView.findViewById(R.id.tvProductPacking);
            tvProductMrp = itemView.findViewById(R.id.tvProductMrp);
            tvTotal = itemView.findViewById(R.id.tvTotal);
            etQty = itemView.findViewById(R.id.etQty);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            tvDiscounrAmount1 = itemView.findViewById(R.id.tvDiscounrAmount1);
            tvDiscountDefault = itemView.findViewById(R.id.tvDiscountDefault);
            etExtraDiscount = itemView.findViewById(R.id.etExtraDiscount);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            imgHelp = itemView.findViewById(R.id.imgHelp);
            cardView = itemView.findViewById(R.id.cardView);
            tvAlternativeMeasurements = itemView.findViewById(R.id.tvAlternativeMeasurements);
        }
    }

    /**
     * Adds up the line amounts by category. Category "1" is drip and "3" is PVC drip. Other lines
     * are grouped by GST 12 or 18, and lines with any other GST are left out. PVC drip is capped
     * at 20% of drip, and the excess is taxed at 18% as PVC other. Example: drip 10000 and PVC
     * 2500 give a 2000 cap with tax 240, and an excess of 500 with tax 90.
     */
    private void calculateGrandTotal() {

        double dripAmount = 0, pvcDripAmount = 0, pipe12Amount = 0, pipe18Amount = 0, pvcPipeLimit, pvcAbleAmount = 0;
        double dripTax = 0, pvcDripTax = 0, pvcPipeTax = 0, pipe12Tax = 0, pipe18Tax = 0, grandTotal;
        double dripGrandTotal, pvcDripGrandTotal, pvcPipeGrandTotal, pipe12GrandTotal, pipe18GrandTotal;
        // Callers off the main thread have the method re-posted to the view's queue, because it
        // writes views.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            rootview.post(this::calculateGrandTotal);
            return;
        }
        try {

            // Rebuilt from scratch on each run, so removed lines drop out of the quantity total.
            totalQty = 0;
            for (int i = 0; i < listOfProducts.size(); i++) {

                String strAmount = listOfProducts.get(i).getProductAmount(), strCategory = listOfProducts.get(i).getFld_category_id();
                // A quantity or GST value that fails to parse aborts the whole loop through the
                // catch below, and every totals view keeps its old text.
                int qty = Integer.parseInt(listOfProducts.get(i).getProductQty()), gstPercent = Integer.parseInt(listOfProducts.get(i).getFld_gst_per());
                double productAmount = Double.parseDouble(strAmount.trim().length() > 0 ? strAmount.trim() : "0");
                totalQty += qty;
                if (strCategory.equals("1")) // Drip
                    dripAmount += productAmount;
                else if (strCategory.equals("3")) // PVC DRIP
                    pvcDripAmount += productAmount;
                else if (gstPercent == 12)
                    pipe12Amount += productAmount;
                else if (gstPercent == 18)
                    pipe18Amount += productAmount;
            }
            // The PVC drip amount allowed at 12% is 20% of the drip amount. With no drip lines any
            // PVC drip amount counts as excess.
            pvcPipeLimit = ((20.0 * dripAmount) / 100);
            if (pvcDripAmount > pvcPipeLimit) {
                pvcAbleAmount = (pvcDripAmount - pvcPipeLimit);
                pvcDripAmount = pvcPipeLimit;
            }

            dripTax = ((12.0 * dripAmount) / 100);
            pipe12Tax = ((12.0 * pipe12Amount) / 100);
            pipe18Tax = ((18.0 * pipe18Amount) / 100);

            pvcDripTax = ((12.0 * pvcDripAmount) / 100);
            pvcPipeTax = ((18.0 * pvcAbleAmount) / 100);

            dripGrandTotal = dripAmount + dripTax;
            pipe12GrandTotal = pipe12Amount + pipe12Tax;
            pipe18GrandTotal = pipe18Amount + pipe18Tax;
            pvcDripGrandTotal = pvcDripAmount + pvcDripTax;
            pvcPipeGrandTotal = pvcAbleAmount + pvcPipeTax;

            // Sum of every group amount and its tax, the capped PVC drip and its excess included.
            grandTotal = dripAmount + dripTax + pipe12Amount + pipe12Tax + pipe18Amount + pipe18Tax + pvcDripAmount + pvcDripTax + pvcAbleAmount + pvcPipeTax;

            tvDripTotal.setText(round(dripAmount, 2));
            tvOtherTotal12gst.setText(round(pipe12Amount, 2));
            tvOtherTotal18gst.setText(round(pipe18Amount, 2));

            tvPVCDripTotal.setText(round(pvcDripAmount, 2));
            tvPVCOtherTotal.setText(round(pvcAbleAmount, 2));

            tvDripGrandTotal.setText(round(dripGrandTotal, 2));
            tvOtherGrandTotal12gst.setText(round(pipe12GrandTotal, 2));
            tvOtherGrandTotal18gst.setText(round(pipe18GrandTotal, 2));

            tvPVCDripGrandTotal.setText(round(pvcDripGrandTotal, 2));
            tvPVCOtherGrandTotal.setText(round(pvcPipeGrandTotal, 2));

            // GST views show the rate after the amount, and placeOrder sends this text unchanged.
            tvGSTDrip.setText(round(dripTax, 2) + "(12%)");
            tvOther12gst.setText(round(pipe12Tax, 2) + "(12%)");
            tvOther18gst.setText(round(pipe18Tax, 2) + "(18%)");

            tvGSTPVCDrip.setText(round(pvcDripTax, 2) + "(12%)");
            tvGSTPVCOther.setText(round(pvcPipeTax, 2) + "(18%)");

            tvGrantTotal.setText(round(grandTotal, 2));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Class_Global.getOnResumeBackground is called with the activity on each resume, paired
        // with getOnPouseBackground in onPause.
        Class_Global.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        Class_Global.getOnPouseBackground();
        super.onPause();
    }
}
