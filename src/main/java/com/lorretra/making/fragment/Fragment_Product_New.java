/*
 * Shows products, supplied through setMyArrList_product_details before the view is created, in a
 * horizontal carousel whose chosen item is detailed above it. inIt attaches ProductsAdapter, and
 * customScrollviewParameters registers this fragment as the carousel's listener. When a scroll
 * settles or a row is tapped, setProductData fills the name, an HTML description in a WebView and
 * the top image. settedImage, the chosen product's raw image path, is shared by setProductData and
 * the adapter's bind code. The bind code also loads that path into the top image and opens a
 * full-screen view of it on a tap.
 */
package com.lorretra.making.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.Class_Global;
import com.lorretra.R;
import com.lorretra.model.ProductDetails;
import com.squareup.picasso.Picasso;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;

public class Fragment_Product_New extends Fragment implements DiscreteScrollView.ScrollStateChangeListener<Fragment_Product_New.ProductsAdapter.MyViewHolder>, DiscreteScrollView.OnItemChangedListener<Fragment_Product_New.ProductsAdapter.MyViewHolder> {

    View rootView;
    DiscreteScrollView recyclerViewProducts;
    ProductsAdapter productsArrayAdapter;
    /**
     * Starts empty and is replaced by setMyArrList_product_details; the adapter later holds this
     * same list object.
     */
    ArrayList<ProductDetails> MyArrList_product_details = new ArrayList<>();
    TextView tvProductName;
    WebView webProductDescription;
    Context context;
    ImageView imgProduct;
    /**
     * Raw, unescaped image path of the product last passed to setProductData; it is null until the
     * first call.
     */
    String settedImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.xml_new_products, container, false);

        inIt();

        return rootView;
    }

    private void inIt() {
        recyclerViewProducts = rootView.findViewById(R.id.recyclerViewProducts);
        tvProductName = rootView.findViewById(R.id.tvProductName);
        webProductDescription = rootView.findViewById(R.id.webProductDescription);
        imgProduct = rootView.findViewById(R.id.imgProduct);

        // The list is read once here, so it must be set before the view is created. With no items,
        // no adapter or listener is attached and the top area stays blank.
        if (MyArrList_product_details.size() > 0) {
            productsArrayAdapter = new ProductsAdapter(getActivity(), MyArrList_product_details);
            recyclerViewProducts.setAdapter(productsArrayAdapter);

            customScrollviewParameters();
        } else {
            Toast.makeText(getActivity(), "No Match Record Found", Toast.LENGTH_SHORT).show();
        }
    }

    private void customScrollviewParameters() {
        // Registering this fragment is what makes onScrollEnd call setProductData when the
        // carousel settles.
        recyclerViewProducts.addOnItemChangedListener(this);
        recyclerViewProducts.addScrollStateChangeListener(this);

        recyclerViewProducts.scrollToPosition(0);

        // Items away from the centre are scaled down, to no less than 70% of full size.
        recyclerViewProducts.setItemTransformer(
                new ScaleTransformer.Builder()
                        .setMinScale(0.7f)
                        .build());
        // Lets a fling carry the carousel past more than one item, with 1000 as the fling velocity
        // threshold.
        recyclerViewProducts.setSlideOnFling(true);
        recyclerViewProducts.setSlideOnFlingThreshold(1000);
    }

    /**
     * This callback and the other empty ones do nothing: the top area changes only in onScrollEnd
     * and on row taps.
     */
    @Override
    public void onCurrentItemChanged(@Nullable Fragment_Product_New.ProductsAdapter.MyViewHolder viewHolder, int adapterPosition) {
    }

    @Override
    public void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable Fragment_Product_New.ProductsAdapter.MyViewHolder currentHolder, @Nullable Fragment_Product_New.ProductsAdapter.MyViewHolder newCurrent) {

    }

    @Override
    public void onScrollEnd(@NonNull Fragment_Product_New.ProductsAdapter.MyViewHolder currentItemHolder, int adapterPosition) {
        setProductData(adapterPosition);
    }

    @Override
    public void onScrollStart(@NonNull Fragment_Product_New.ProductsAdapter.MyViewHolder currentItemHolder, int adapterPosition) {

    }

    /**
     * Fills the top area from the item at adapterPosition, which must be a valid index of the
     * list. The description is loaded as HTML text, not as a URL. The image URL escapes spaces, so
     * "a b.png" loads IMAGE_URL + "products/a%20b.png", while settedImage keeps the unescaped
     * path.
     */
    public void setProductData(int adapterPosition) {
        tvProductName.setText(MyArrList_product_details.get(adapterPosition).getFld_product_name());
        settedImage = MyArrList_product_details.get(adapterPosition).getFld_product_path();
        String productContents = MyArrList_product_details.get(adapterPosition).getFld_product_contents();
        webProductDescription.loadData(productContents, "text/html; charset=utf-8", "UTF-8");

        try {
            String imagePath = MyArrList_product_details.get(adapterPosition).getFld_product_path().replaceAll(" ", "%20");
            String url = Class_Global.IMAGE_URL + "products/" + imagePath;
            Picasso.get()
                    .load(url)
                    .into(imgProduct);
        } catch (Exception e) {
            // A failing image lookup or load is only logged; the name and description are already
            // shown by then.
            e.printStackTrace();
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
     * A non-static inner class, so binding reads and writes the fragment's settedImage and
     * imgProduct and calls setProductData directly.
     */
    class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.MyViewHolder> {

        Context mContext;
        ArrayList<ProductDetails> MyArrList_product_details;

        public ProductsAdapter(Context mContext, ArrayList<ProductDetails> myArrList_product_details) {
            MyArrList_product_details = myArrList_product_details;
            this.mContext = mContext;
        }

        @Override
        public ProductsAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_product, viewGroup, false);
            return new ProductsAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ProductsAdapter.MyViewHolder holder, final int position) {

            // Spaces are escaped as in setProductData. A null path throws here, because this line
            // is outside the try blocks below.
            String imagePath = MyArrList_product_details.get(position).getFld_product_path().replaceAll(" ", "%20");
            holder.tv_product_name.setText(MyArrList_product_details.get(position).getFld_product_name());

            // Only the first bind fills the top area, with item 0; after that it shows the item
            // setProductData chose, and the full-screen image follows settedImage.
            if (settedImage == null) {
                setProductData(0);
            }
            // Records the position this holder was last bound to.
            holder.position = position;

            // The listener is set again on every bind. It reads settedImage at tap time, so the
            // full-screen view gets the currently chosen product.
            imgProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("imagePath", "products/" + settedImage);
                    Fragment_FullScreenViewActivity fragment_fullScreenViewActivity = new Fragment_FullScreenViewActivity();
                    fragment_fullScreenViewActivity.setArguments(bundle);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.content_frame, fragment_fullScreenViewActivity);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });

            // A blank path skips both network loads and shows the fallback image in the row.
            if (imagePath.trim().length() > 0) {
                String url = Class_Global.IMAGE_URL + "products/" + imagePath;
                try {
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.iv_product.setVisibility(View.VISIBLE);
                    final ProgressBar progress = holder.progressView;
                    // The row's spinner hides once this load ends, either way; on error the row
                    // shows the fallback image.
                    Picasso.get()
                            .load(url)
                            .into(holder.iv_product, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    progress.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Exception e) {
                                    progress.setVisibility(View.GONE);
                                    holder.iv_product.setImageResource(R.mipmap.noimage);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Loads the chosen item into the top image, which shows the fallback image if that
                // load fails; this holder's spinner reacts to that load as well as to its own.
                try {
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.iv_product.setVisibility(View.VISIBLE);
                    final ProgressBar progress = holder.progressView;
                    String url1 = Class_Global.IMAGE_URL + "products/" + settedImage;
                    Picasso.get()
                            .load(url1)
                            .into(imgProduct, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    progress.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Exception e) {
                                    progress.setVisibility(View.GONE);
                                    imgProduct.setImageResource(R.mipmap.noimage);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.iv_product.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
                holder.iv_product.setImageResource(R.mipmap.noimage);
            }

            // position is captured at bind time, so a tap selects the item this holder showed when
            // it was last bound.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setProductData(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list; otherwise the count is the shared list's size.
            return MyArrList_product_details != null ? MyArrList_product_details.size() : 0;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_product_name;
            ProgressBar progressView;
            ImageView iv_product;
            View view;
            int position;

            public MyViewHolder(View view) {
                super(view);
                this.view = view;
                this.iv_product = view.findViewById(R.id.iv_product);
                this.tv_product_name = view.findViewById(R.id.tv_product_name);
                this.progressView = view.findViewById(R.id.progressView);
            }
        }
    }

    /**
     * Call before the view is created, since inIt reads the list only once. The object is stored,
     * not copied, so later changes to it land in the same list the adapter reads.
     */
    public void setMyArrList_product_details(ArrayList<ProductDetails> myArrList_product_details) {
        MyArrList_product_details = myArrList_product_details;
    }
}
