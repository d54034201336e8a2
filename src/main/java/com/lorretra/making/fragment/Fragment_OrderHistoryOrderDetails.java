/*
 * Shows the line items of one order in a vertical RecyclerView, with a product image, packing,
 * name, quantity, rate, two discounts and a final amount per row. The caller passes the items in
 * through setOrderDetails, and init later hands that same list reference to OrderAdapter when the
 * view is built, so the list has to be set before the fragment's view is created. Each row loads
 * its image with Picasso while a progress spinner shows, and falls back to a placeholder image
 * when there is no path or the load fails.
 */
package com.lorretra.making.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.Class_Global;
import com.lorretra.R;
import com.lorretra.model.OrderDetail;
import com.lorretra.utils.Class_ConnectionDetector;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Fragment_OrderHistoryOrderDetails extends Fragment {
	View rootview;
	Context mContext;
	Class_ConnectionDetector cd;

	OrderAdapter orderAdapter;
	RecyclerView orderDetailsRecyclerview;
	/**
	 * Stays null until setOrderDetails runs; a null list gives zero rows through getItemCount
	 * rather than an error.
	 */
	ArrayList<OrderDetail> orderDetailListArrayList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.xml_order_history_details, container, false);
		mContext = inflater.getContext();
		init();
		return rootview;
	}

	private void init() {
		cd = new Class_ConnectionDetector(mContext);
		orderDetailsRecyclerview = rootview.findViewById(R.id.recyclerView);
		// The adapter keeps this reference, not a copy of its contents, so later changes to the
		// same list object appear once notifyDataSetChanged is called.
		orderAdapter = new OrderAdapter(mContext, orderDetailListArrayList);

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		orderDetailsRecyclerview.setLayoutManager(mLayoutManager);
		orderDetailsRecyclerview.setAdapter(orderAdapter);
		orderAdapter.notifyDataSetChanged();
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
	 * Only stores the reference and never touches an adapter that already exists, so calling it
	 * after onCreateView leaves the rows on screen unchanged.
	 */
	public void setOrderDetails(ArrayList<OrderDetail> orderDetailListArrayList) {
		this.orderDetailListArrayList = orderDetailListArrayList;
	}

	public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderClass> {
		Context context;
		ArrayList<OrderDetail> orderDetailListArrayList;

		public OrderAdapter(Context applicationContext, ArrayList<OrderDetail> orderDetailListArrayList) {
			context = applicationContext;
			this.orderDetailListArrayList = orderDetailListArrayList;
		}

		@NonNull
		@Override
		public OrderClass onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
			View mView = LayoutInflater.from(context).inflate(R.layout.list_item_order_details, viewGroup, false);
			return new OrderClass(mView);
		}

		@Override
		public void onBindViewHolder(@NonNull final OrderClass holder, int position) {
			String fld_product_path = orderDetailListArrayList.get(position).getFld_product_path();
			// A null or empty path skips the network load: the else branch shows the placeholder
			// at once and hides the spinner.
			if (fld_product_path != null && !fld_product_path.equals("")) {
				// For a path of a.jpg the request goes to Class_Global.IMAGE_URL followed by
				// products/a.jpg.
				String product_path = Class_Global.IMAGE_URL + "products/" + fld_product_path;
				try {
					// The spinner is made visible on every bind because holders are recycled and
					// an earlier bind may have hidden it; each callback hides it again, and a
					// failed load also swaps in the placeholder.
					holder.progressView.setVisibility(View.VISIBLE);
					Picasso.get().load(product_path).fit().into(holder.productImage, new Callback() {
						@Override
						public void onSuccess() {
							holder.progressView.setVisibility(View.GONE);
						}

						@Override
						public void onError(Exception e) {
							holder.progressView.setVisibility(View.GONE);
							holder.productImage.setImageResource(R.mipmap.noimage);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				holder.productImage.setImageResource(R.mipmap.noimage);
				holder.progressView.setVisibility(View.GONE);
			}
			holder.tvProductPacking.setText(orderDetailListArrayList.get(position).getFld_packing());
			holder.tvProductName.setText(orderDetailListArrayList.get(position).getFld_product_name());
			holder.tvProductQty.setText(orderDetailListArrayList.get(position).getFld_qty());
			// The amount sits between a rupee sign and a /- suffix, so an amount of 250 reads as
			// the rupee sign, a space, then 250/-.
			holder.tvFinalAmt.setText("\u20B9 " + orderDetailListArrayList.get(position).getFld_product_amt() + "/-");
			holder.tvRate.setText(orderDetailListArrayList.get(position).getFld_rate());
			holder.tvDiscountDefault.setText(orderDetailListArrayList.get(position).getFld_discount_statewise());
			holder.tvAdditionalDiscount.setText(orderDetailListArrayList.get(position).getFld_discount());
		}

		@Override
		public int getItemCount() {
			return orderDetailListArrayList != null ? orderDetailListArrayList.size() : 0;
		}

		/**
		 * Holds a row's views, looked up once when the row is inflated so that binding does not
		 * search the layout again.
		 */
		public class OrderClass extends RecyclerView.ViewHolder {
			TextView tvProductName, tvProductQty, tvFinalAmt, tvProductPacking, tvRate, tvAdditionalDiscount, tvDiscountDefault;
			ImageView productImage;
			ProgressBar progressView;

			public OrderClass(View itemView) {
				super(itemView);
				productImage = itemView.findViewById(R.id.productImg);
				tvProductName = itemView.findViewById(R.id.tvProductName);
				tvProductQty = itemView.findViewById(R.id.tvProductQty);
				tvFinalAmt = itemView.findViewById(R.id.tvTotalAmt);
				progressView = itemView.findViewById(R.id.progressView);
				tvProductPacking = itemView.findViewById(R.id.tvProductPacking);
				tvRate = itemView.findViewById(R.id.tvRate);
				tvDiscountDefault = itemView.findViewById(R.id.tvDiscountDefault);
				tvAdditionalDiscount = itemView.findViewById(R.id.tvAdditionalDiscount);
			}
		}
	}
}
