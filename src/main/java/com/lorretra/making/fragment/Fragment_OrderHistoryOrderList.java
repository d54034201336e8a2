/*
 * Lists past orders for the stored user, filtered by a date range, an order status and,
 * optionally, one dealer picked from an autocomplete box. After the view is built, and only when
 * there is a connection, two requests start: one fetches orders with the default filters, the
 * other fills the dealer suggestions. The search button runs the order request again with the
 * current filters, and each successful non-empty answer attaches a new OrderAdapter. Tapping a row
 * replaces the content frame with Fragment_OrderHistoryOrderSummery for that order and adds the
 * change to the back stack, so Back returns here.
 */
package com.lorretra.making.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.Class_Global;
import com.lorretra.R;
import com.lorretra.model.BaseRetroResponse;
import com.lorretra.model.DealerName;
import com.lorretra.model.GlobalRetroResponse;
import com.lorretra.model.Order;
import com.lorretra.utils.Class_ConnectionDetector;
import com.lorretra.utils.MyRetrofit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_OrderHistoryOrderList extends Fragment {
	View rootview;
	Spinner spinnerOrderStatus;
	Button btnSearch;
	EditText  etFromDate, etToDate;
	AutoCompleteTextView atvDealerName;
	/**
	 * strOutletId goes out as dealerId with every order request and starts empty; strOutletName
	 * and stateId are set only when a dealer is picked.
	 */
	String strUserId, strOutletId = "", strOutletName, stateId = "";
	/** The text of the suggestion last picked; strOutletId belongs to that text only. */
	String strPickedDealer = "";
	Context mContext;
	Class_ConnectionDetector cd;
	/**
	 * Both date pickers share this one calendar, so each picker opens on the last date picked in
	 * either field, not on the date shown in its own box.
	 */
	Calendar calendar = Calendar.getInstance();

	OrderAdapter orderAdapter;
	ArrayList<Order> orderLists = new ArrayList<Order>();
	RecyclerView orderRecyclerview;
	ArrayAdapter<DealerName> dealerNameArrayAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.xml_order_history_list, container, false);
		mContext = inflater.getContext();
		cd = new Class_ConnectionDetector(mContext);
		init();
		return rootview;
	}

	private void init() {
		SharedPreferences preferences = mContext.getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
		// If no user id is stored, it falls back to 0, which is then sent as both empId and
		// user_id.
		strUserId = preferences.getString("user_id", "0");

		orderRecyclerview = rootview.findViewById(R.id.recyclerView);

		etFromDate = rootview.findViewById(R.id.etFromDate);
		etToDate = rootview.findViewById(R.id.etToDate);
		btnSearch = rootview.findViewById(R.id.btnSearch);
		atvDealerName = rootview.findViewById(R.id.atvDealerName);
		spinnerOrderStatus = rootview.findViewById(R.id.spinnerOrderStatus);

		String current_date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime());
		Calendar c = Calendar.getInstance();
		// The default range runs from seven days before today up to today, both as dd-MM-yyyy;
		// adding a negative day count to DAY_OF_YEAR rolls back across month and year boundaries.
		c.add(Calendar.DAY_OF_YEAR, -7);
		String from_date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(c.getTime());
		// TYPE_NULL keeps the soft keyboard closed, so the dates change only through the pickers
		// that the click listeners open.
		etFromDate.setInputType(InputType.TYPE_NULL);
		etToDate.setInputType(InputType.TYPE_NULL);

		etFromDate.setText(from_date);
		etToDate.setText(current_date);

		etFromDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectDate(etFromDate);
			}
		});

		etToDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectDate(etToDate);
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no connection the click does nothing and shows no message.
				if (cd.isConnectingToInternet()) {
					orderLists.clear();
					// An empty dealer box clears the filter, and so does a text other than the
					// suggestion last picked; the picked dealer's id is kept only while its text is.
					strOutletId = atvDealerName.getText().toString().trim().length() == 0 || !atvDealerName.getText().toString().equals(strPickedDealer) ? "" : strOutletId;
					// For example, after a suggestion is picked its id is sent. Typing one more
					// letter makes the text differ from strPickedDealer, so dealerId goes out
					// empty. The comparison uses the untrimmed text, so a trailing space alone
					// also clears it.
					getOrderList();
				}
			}
		});

		atvDealerName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				try {
					// position indexes the currently filtered suggestions, and getItem reads from
					// that filtered list, so it matches the row that was tapped.
					DealerName dealerName = dealerNameArrayAdapter.getItem(position);
					if (dealerName != null) {
						strOutletId = dealerName.getOutlet_id();
						strOutletName = dealerName.getFld_outlet_person();
						stateId = dealerName.getFld_outlet_state();
						// toString is also the text ArrayAdapter filters on and the text the box
						// receives when a suggestion is picked, which is what the search handler
						// compares against.
						strPickedDealer = dealerName.toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		if (cd.isConnectingToInternet()) {
			// Both requests run 100 ms later on the main looper, after onCreateView has returned;
			// each shows its own non-cancelable progress dialog, so two can be stacked.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getOrderList();
					getDealerDetails();
				}
			}, 100);
		}
	}

	public void getOrderList() {
		try {
			final ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.setTitle(R.string.app_name);
			dialog.setMessage("Wait while loading..!!");
			dialog.setCancelable(false);
			dialog.show();
			spinnerOrderStatus.getSelectedItem().toString();
			Map<String, String> params = new HashMap<>();
			params.put("empId", strUserId);
			params.put("fromDate", etFromDate.getText().toString().trim());
			params.put("toDate", etToDate.getText().toString().trim());
			// The spinner's position is sent, not its label: the third entry goes out as 2.
			params.put("orderStatus", String.valueOf(spinnerOrderStatus.getSelectedItemPosition()));
			params.put("dealerId", strOutletId);
			Call<BaseRetroResponse<ArrayList<Order>>> call = MyRetrofit.getRetrofitAPI().getOrderList(params);

			// enqueue returns at once; on Android, Retrofit delivers the callbacks on the main
			// thread, so they can touch the views directly.
			call.enqueue(new Callback<BaseRetroResponse<ArrayList<Order>>>() {
				@Override
				public void onResponse(Call<BaseRetroResponse<ArrayList<Order>>> call, Response<BaseRetroResponse<ArrayList<Order>>> response) {
					// A callback that comes after the fragment is detached (its activity gone) is
					// dropped: there is no screen left to toast on or dialog to dismiss.
					if (getActivity() == null)
						return;
					dialog.dismiss();
					try {
						if (response.body() != null && response.body().getStatus()) {
							// A successful response replaces the list, and a fresh adapter and
							// layout manager are attached each time. An answer with no list
							// leaves an empty one, which the next search clears again.
							orderLists = response.body().getResult() != null ? response.body().getResult() : new ArrayList<Order>();
							if (orderLists != null && orderLists.size() > 0) {
								orderAdapter = new OrderAdapter(orderLists, mContext);
								RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
								orderRecyclerview.setLayoutManager(mLayoutManager);
								orderRecyclerview.setAdapter(orderAdapter);
							} else {
								Toast.makeText(getActivity(), "No Orders found.!", Toast.LENGTH_SHORT).show();
							}
						} else {
							// A missing body or a false status ends here, and orderLists and the
							// current adapter are left as they were.
							Toast.makeText(getActivity(), "No orders found.!", Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						dialog.dismiss();
						Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Call<BaseRetroResponse<ArrayList<Order>>> call, Throwable t) {
					if (getActivity() == null)
						return;
					dialog.dismiss();
					Toast.makeText(mContext, R.string.error_message, Toast.LENGTH_SHORT).show();
				}

			});

			// Runs straight after enqueue, before any answer arrives. When orderLists is still the
			// list the current adapter was built on, the clear in the search handler has emptied
			// those rows, and this redraws them empty until the response attaches a new adapter.
			// After a no-orders answer orderLists is a separate list, so the old rows stay on
			// screen.
			if (orderAdapter != null)
				orderAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, R.string.error_message, Toast.LENGTH_SHORT).show();
		}
	}

	public void selectDate(final EditText editText) {
		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int day) {
				// DatePicker months are zero-based like Calendar.MONTH, so month is stored
				// unchanged.
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DAY_OF_MONTH, day);

				String myFormat = "dd-MM-yyyy";
				// This uses the same dd-MM-yyyy pattern as the defaults in init, so both fields
				// send one date format; an English locale keeps the digits ASCII.
				SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
				editText.setText(sdf.format(calendar.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		datePickerDialog.show();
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

	public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderClass> {
		Context context;
		ArrayList<Order> orderList;

		public OrderAdapter(ArrayList<Order> orderList, Context mContext) {
			this.orderList = orderList;
			context = mContext;
		}

		@NonNull
		@Override
		public OrderClass onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
			View mView = LayoutInflater.from(context).inflate(R.layout.list_item_order, viewGroup, false);
			return new OrderClass(mView);
		}

		@Override
		public void onBindViewHolder(@NonNull final OrderClass holder, final int position) {
			final Order order = orderList.get(position);

			holder.tvOrderNo.setText(order.getFld_order_no());
			holder.tvOrderDate.setText(order.getFld_order_date());
			holder.tvTotalAmount.setText(order.getFld_grand_total() + "/-");
			holder.tvOrderFor.setText(order.getFld_outlet_name());

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the one captured at bind time, and because each position has its
					// own view type this holder is never rebound to another row.
					Order order = orderList.get(position);
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					Fragment_OrderHistoryOrderSummery fragment_orderSummery = new Fragment_OrderHistoryOrderSummery();
					fragment_orderSummery.setOrderDetails(order);
					// addToBackStack lets Back pop the summary and show this list again.
					ft.replace(R.id.content_frame, fragment_orderSummery, "NewFragmentTag");
					ft.addToBackStack(null);
					ft.commit();

				}
			});
			// Only the last row gets the disabled colour, and since holders are not shared between
			// positions the colour does not spill onto other rows.
			if (position == orderList.size() - 1) {
				holder.itemView.setBackgroundColor(getResources().getColor(R.color.disabled_color));
			}
		}

		@Override
		public int getItemCount() {
			return orderList != null ? orderList.size() : 0;
		}

		@Override
		public int getItemViewType(int position) {
			// Every position is its own view type, so RecyclerView only reuses a holder for the
			// same position and inflates a fresh row for each new one.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class OrderClass extends RecyclerView.ViewHolder {
			TextView tvOrderNo, tvOrderDate, tvTotalAmount, tvOrderFor;
			Button viewOrderDetails;

			public OrderClass(View itemView) {
				super(itemView);
				viewOrderDetails = itemView.findViewById(R.id.btnOrderDetails);
				tvOrderDate = itemView.findViewById(R.id.tvOrderDate);
				tvOrderNo = itemView.findViewById(R.id.tvOrderNo);
				tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
				tvOrderFor = itemView.findViewById(R.id.tvOrderFor);
			}
		}
	}

	public void getDealerDetails() {
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(R.string.app_name);
		dialog.setMessage("Wait while loading..!!");
		dialog.setCancelable(false);
		dialog.show();
		try {
			HashMap<String, String> params = new HashMap<>();
			// Dealers are requested for the stored user id only.
			params.put("user_id", strUserId);
			Call<GlobalRetroResponse<DealerName>> call = MyRetrofit.getRetrofitAPI().get_dealer_details_new(params);
			call.enqueue(new Callback<GlobalRetroResponse<DealerName>>() {
				@Override
				public void onResponse(Call<GlobalRetroResponse<DealerName>> call, Response<GlobalRetroResponse<DealerName>> response) {
					if (getActivity() == null)
						return;
					dialog.dismiss();
					// A body counts as usable only when its message text is non-empty; the dealer
					// list itself is not checked here.
					if (response.body() != null && !response.body().getMessage().isEmpty()) {
						parseResponseFormData(response.body());
					} else {
						Toast.makeText(getActivity(), "Something Went Wrong.!", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Call<GlobalRetroResponse<DealerName>> call, Throwable t) {
					if (getActivity() == null)
						return;
					dialog.dismiss();
					Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	private void parseResponseFormData(GlobalRetroResponse<DealerName> body) {
		if (body != null && !body.getMessage().isEmpty()) {
			try {
				// Each dealer response builds a new ArrayAdapter that replaces the previous one,
				// and the item click listener reads from whichever adapter is current; each
				// DealerName is shown and filtered by its toString.
				dealerNameArrayAdapter = new ArrayAdapter<DealerName>(getActivity(), R.layout.spinner_dropdown);
				dealerNameArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
				dealerNameArrayAdapter.addAll(body.getModelArrayList());

				atvDealerName.setAdapter(dealerNameArrayAdapter);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
