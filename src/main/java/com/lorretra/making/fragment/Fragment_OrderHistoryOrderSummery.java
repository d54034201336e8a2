/*
 * Shows one order's summary and lets a reviewer approve or decline it. The caller hands in an
 * Order through setOrderDetails, and onCreateView runs init once to copy its header fields,
 * category subtotals and GST amounts into the layout and to derive a grand total per category. The
 * approve and decline buttons store a status code in the shared orderStatus field and then confirm
 * through a dialog. That dialog calls updateOrderStatus, which posts the change to the server and
 * pops this fragment off the back stack when a response arrives. The details button passes the
 * order's line items to a separate details fragment.
 */
package com.lorretra.making.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorretra.Class_Global;
import com.lorretra.R;
import com.lorretra.model.BaseRetroResponse;
import com.lorretra.model.Order;
import com.lorretra.utils.Class_ConnectionDetector;
import com.lorretra.utils.MyRetrofit;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_OrderHistoryOrderSummery extends Fragment {

	private Context mContext;
	private View rootview;
	/**
	 * Set to true only in init, when the order's employee id differs from the logged-in user;
	 * together with the manager status it decides whether the approve/decline row is shown.
	 */
	private boolean isShowApproval;
	private String strUserId;
	private Class_ConnectionDetector cd;
	/**
	 * Starts as an empty Order so init never dereferences null; if setOrderDetails was not called
	 * first, the getters' values (possibly null) are what get displayed.
	 */
	private Order order = new Order();
	/**
	 * Written by the approve (1) and decline (2) handlers before their dialogs open; the dialog
	 * callbacks read this field, not a local copy, when they call updateOrderStatus.
	 */
	private int orderStatus=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		rootview = inflater.inflate(R.layout.xml_order_history_summery, container, false);

		mContext = getActivity();
		cd = new Class_ConnectionDetector(mContext); 
		init();
		
		return rootview;
	}

	private void init() {
		// Falls back to "0" when no user id was stored, so strUserId is never null for the equals
		// calls below.
		SharedPreferences sp = mContext.getSharedPreferences("LORRETRA", Context.MODE_PRIVATE);
		strUserId = sp.getString("user_id", "0");
		TextView tvDate = rootview.findViewById(R.id.tvOrderDate);
		TextView tvAddress = rootview.findViewById(R.id.tvAddress);
		TextView tvTotalQty = rootview.findViewById(R.id.tvProductQty);
		TextView tvOrderBy = rootview.findViewById(R.id.tvOrderBy);
		TextView tvPayMode = rootview.findViewById(R.id.tvPaymentMode);
		TextView tvTransMode = rootview.findViewById(R.id.tvTransportMode);
		TextView tvRemark = rootview.findViewById(R.id.tvRemark);
		TextView tvOrderFor = rootview.findViewById(R.id.tvOrderFor);
		TextView tvReceiveBy = rootview
				.findViewById(R.id.tvOrderReceiveBy);
		TextView tvFreight = rootview
				.findViewById(R.id.tvFreightCharges);
		TableRow trOrderStatus = rootview
				.findViewById(R.id.trOrderStatus);
		
		Button btnOrderDetails=rootview.findViewById(R.id.btnOrderDetails);
		Button btnDeclined=rootview.findViewById(R.id.btnDeclinedOrder);
		Button btnApproved=rootview.findViewById(R.id.btnApproveOrder);
		
		tvOrderBy.setText(order.getFld_order_by_emp());
		tvDate.setText(order.getFld_order_date());
		tvAddress.setText(order.getFld_address());
		tvTotalQty.setText(order.getFld_total_qty());
		tvPayMode.setText(order.getFld_payment_mode());
		tvTransMode.setText(order.getFld_transport_mode());
		tvRemark.setText(order.getFld_remark());
		tvOrderFor.setText(order.getFld_outlet_name());
		tvReceiveBy.setText(order.getFld_order_receive_by_emp());
		tvFreight.setText(order.getFld_fright());

		TextView tvDripTotal = rootview.findViewById(R.id.tvDripTotal);
		TextView tvOtherTotal12 = rootview
				.findViewById(R.id.tvOtherTotal12gst);
		TextView tvOtherTotal18 = rootview
				.findViewById(R.id.tvOtherTotal18gst);
		TextView tvPvcDripTotal = rootview
				.findViewById(R.id.tvPVCDripTotal);
		TextView tvPvcOtherTotal = rootview
				.findViewById(R.id.tvPVCOtherTotal);
		TextView tvGrandTotal = rootview
				.findViewById(R.id.tvGrandTotal);

		TextView tvDripGST = rootview.findViewById(R.id.tvGSTDrip);
		TextView tvOther12GST = rootview
				.findViewById(R.id.tvOther12gst);
		TextView tvOther18GST = rootview
				.findViewById(R.id.tvOther18gst);
		TextView tvPvcDripGST = rootview
				.findViewById(R.id.tvGSTPVCDrip);
		TextView tvPvcOtherGST = rootview
				.findViewById(R.id.tvGSTPVCOther);

		TextView tvDripGrandTotal = rootview
				.findViewById(R.id.tvDripGrandTotal);
		TextView tvOther12GrandTotal = rootview
				.findViewById(R.id.tvOtherGrandTotal12gst);
		TextView tvOther18GrandTotal = rootview
				.findViewById(R.id.tvOtherGrandTotal18gst);
		TextView tvPvcDripGrandTotal = rootview
				.findViewById(R.id.tvPVCDripGrandTotal);
		TextView tvPvcOtherGrandTotal = rootview
				.findViewById(R.id.tvPVCOtherGrandTotal);

		// These are server strings shown as they are; they are parsed only to build the
		// per-category grand totals.
		String strDripTotal = order.getFld_drip_total();
		String strPvcDripTotal = order.getFld_pvc_drip_total();
		String strPvcOtherTotal = order.getFld_pvc_other_total();
		String strOtherTotal12 = order.getFld_other_total_12gst();
		String strOtherTotal18 = order.getFld_other_total_18gst();
		String strDripGST = order.getFld_drip_gst();
		String strOther12GST = order.getFld_other_12gst();
		String strOther18GST = order.getFld_other_18gst();
		String strPvcDripGST = order.getFld_pvc_drip_gst();
		String strPvcOtherGSt = order.getFld_pvc_others_gst();

		String strDripGrandTotal = null;
		String strOther12GrandTotal = null;
		String strOther18GrandTotal = null;
		String strPvcDripGrndTotal = null;
		String strPvcOtherGrndTotal = null;

		// Totals computed before a parse failure are kept; the rest stay null
		try {
			// Each category total is subtotal plus GST, e.g. "1000.5" and "120.06" parse to
			// 1120.56, pass through Class_Global.round with 2 and are shown via String.valueOf; a
			// null or non-numeric field throws, and null parses raise NullPointerException, which
			// the catch also handles.
			strDripGrandTotal = String.valueOf(Class_Global.round(Double.parseDouble(strDripTotal)
					+ Double.parseDouble(strDripGST), 2));
			strOther12GrandTotal = String.valueOf(Class_Global.round(Double
					.parseDouble(strOtherTotal12)
					+ Double.parseDouble(strOther12GST),2));
			strOther18GrandTotal = String.valueOf(Class_Global.round(Double
					.parseDouble(strOtherTotal18)
					+ Double.parseDouble(strOther18GST),2));
			strPvcDripGrndTotal = String.valueOf(Class_Global.round(Double.parseDouble(strPvcDripTotal)
					+ Double.parseDouble(strPvcDripGST),2));
			strPvcOtherGrndTotal = String.valueOf(Class_Global.round(Double
					.parseDouble(strPvcOtherTotal)
					+ Double.parseDouble(strPvcOtherGSt),2));

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The overall grand total is taken from the order itself, not summed from the category
		// totals computed above.
		String strGrandTotal = order.getFld_grand_total();

		tvDripTotal.setText(strDripTotal);
		tvOtherTotal12.setText(strOtherTotal12);
		tvOtherTotal18.setText(strOtherTotal18);
		tvPvcDripTotal.setText(strPvcDripTotal);
		tvPvcOtherTotal.setText(strPvcOtherTotal);

		// The percentage labels are fixed text appended to the server amounts, not derived from
		// them; a null amount displays as "null (12%)".
		tvDripGST.setText(strDripGST + " (12%)");
		tvOther12GST.setText(strOther12GST + " (12%)");
		tvOther18GST.setText(strOther18GST + " (18%)");
		tvPvcDripGST.setText(strPvcDripGST + " (12%)");
		tvPvcOtherGST.setText(strPvcOtherGSt + " (18%)");

		tvDripGrandTotal.setText(strDripGrandTotal);
		tvOther12GrandTotal.setText(strOther12GrandTotal);
		tvOther18GrandTotal.setText(strOther18GrandTotal);
		tvPvcDripGrandTotal.setText(strPvcDripGrndTotal);
		tvPvcOtherGrandTotal.setText(strPvcOtherGrndTotal);

		tvGrandTotal.setText(strGrandTotal);
		
		btnOrderDetails.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
		        Fragment_OrderHistoryOrderDetails objOrderDetails = new Fragment_OrderHistoryOrderDetails();
		        // The details fragment receives the order's detail list before the transaction,
		        // since it is created fresh here.
		        objOrderDetails.setOrderDetails(order.getOrderDetails());
		       
				transaction.replace(R.id.content_frame, objOrderDetails, "NewFragmentTag");
				// Adding to the back stack lets Back return to this summary instead of leaving the
				// screen.
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});

		// Approval is only offered for orders placed by another employee
		if (!strUserId.equals(order.getFld_emp_id())) {
			isShowApproval = true;
		}
		// The null check guards the equals call; the row appears only for another employee's order
		// whose manager status is exactly "0".
		if (isShowApproval && order.getFld_manager_status() != null && order.getFld_manager_status().equals("0")) {
			
			trOrderStatus.setVisibility(View.VISIBLE);
		} else {
			trOrderStatus.setVisibility(View.GONE);
		}
		
		
		btnDeclined.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				orderStatus=2;
				// With no connection the reason dialog is never built, so no request can be sent.
				if (cd.isConnectingToInternet()) 
				{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			        LayoutInflater inflater = getActivity().getLayoutInflater();
				    // Inflated with a null parent because the AlertDialog supplies its own
				    // container once setView is called.
				    View dialogView = inflater.inflate(R.layout.popup_schedule_cancel, null);
				    alertDialogBuilder.setView(dialogView);
				    final AlertDialog alertDialog = alertDialogBuilder.create();
				    final EditText etCancelReason = dialogView.findViewById(R.id.et_cancel_reason);
				    Button btnCancel = dialogView.findViewById(R.id.btnCancelPopup);
				    Button btnCancelOrder = dialogView.findViewById(R.id.btnCancelOrder);
				    btnCancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
				    btnCancelOrder.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Trimmed so a reason made only of spaces is treated as empty.
							String cancelReason = etCancelReason.getText().toString().trim();
							if (cancelReason.equals("") & cancelReason.isEmpty()) {
				                Toast.makeText(getActivity(), "Enter Cancellation Reason !", Toast.LENGTH_SHORT).show();
				            } else {
				            	Toast.makeText(getActivity(), "Canceled Successfully!", Toast.LENGTH_SHORT).show();
				            	alertDialog.dismiss();
				            	// The dialog is dismissed before the request so the progress
				            	// dialog from updateOrderStatus is the only one on screen.
				            	updateOrderStatus(orderStatus,cancelReason);
				            	
				            }
						}
					});
					alertDialog.show();
				}
				else
				{
					
					Toast.makeText(mContext, "No Internet Connection ...!!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		btnApproved.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				orderStatus=1;
				if(cd.isConnectingToInternet())
				{
					// One listener serves both buttons and branches on the which code; No does
					// nothing extra because AlertDialog buttons dismiss the dialog themselves.
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					        switch (which){
					        case DialogInterface.BUTTON_POSITIVE:
					    		// Approvals send an empty reason, so the cancelledReason key is
					    		// always present in the request.
					    		updateOrderStatus(orderStatus,"");
					            break;
	
					        case DialogInterface.BUTTON_NEGATIVE:
					          
					            break;
					        }
					    }
					};
	
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage("Are you sure you want to approve order?")
					.setPositiveButton("Yes", dialogClickListener)
					.setNegativeButton("No", dialogClickListener)
					.setCancelable(false)
					.setTitle("Exit")
					.show();
				}
				else
				{
					Toast.makeText(mContext, "No Internet Connection ...!!",
							Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	/**
	 * Called from the approve and decline dialogs with status 1 or 2 and the remark; the outer
	 * catch reports errors thrown while building or queuing the call, while network errors arrive
	 * in onFailure.
	 */
	public void updateOrderStatus(int status, String strRemark){
		try {
			final ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.setTitle(R.string.app_name);
			dialog.setMessage("Wait while loading..!!");
			// Not cancelable, so the user cannot start another action while the request is in
			// flight.
			dialog.setCancelable(false);
			dialog.show();


			// The form keys are the ones the server call expects; empId is the logged-in user from
			// init, not the order's own employee.
			Map<String,String> map = new HashMap<>();
			map.put("empId", strUserId);
			map.put("orderId", order.getFld_order_id());
			map.put("orderStatus", String.valueOf(status));
			map.put("cancelledReason", strRemark);

			MyRetrofit.getRetrofitAPI().updateOrderStatus(map).enqueue(new Callback<BaseRetroResponse<String>>() {
				@Override
				public void onResponse(Call<BaseRetroResponse<String>> call, Response<BaseRetroResponse<String>> response) {
					// Dismissed first so the progress dialog closes on every response, including
					// when parsing below throws.
					dialog.dismiss();
					try {
						String message = "Something went wrong..!";
						// Uses the server's message only when it is present and non-empty;
						// otherwise the generic text stays.
						if (response.body()!=null && response.body().getMessage()!=null && !response.body().getMessage().isEmpty()) {
							message = response.body().getMessage();
						}

						// Success needs a body, a true status and a result of "success"; both
						// branches show the chosen message and pop this fragment, so any response,
						// success or not, returns the user to the previous screen.
						if (response.body()!=null && response.body().getStatus() && response.body().getResult().equals("success")) {
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
							getActivity().getSupportFragmentManager().popBackStack();
						} else {
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
							getActivity().getSupportFragmentManager().popBackStack();
						}
					} catch (Exception ex) {
						dialog.dismiss();
						Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT)
								.show();
						ex.printStackTrace();
					}
				}
				@Override
				public void onFailure(Call<BaseRetroResponse<String>> call, Throwable t) {
					dialog.dismiss();
					Toast.makeText(mContext, R.string.error_message,
							Toast.LENGTH_SHORT).show();
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(mContext, R.string.error_message,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
	  // The global hook runs before the superclass call here, and the pause hook below follows the
	  // same order.
	  Class_Global.getOnResumeBackground(getActivity());
	  super.onResume();
	}
	@Override
	public void onPause() {
	 Class_Global.getOnPouseBackground();
	  super.onPause();
	 }
	
	/**
	 * Must be called before the fragment's view is created, because init reads the order only
	 * once, in onCreateView.
	 */
	void setOrderDetails(Order order){
		this.order= order;
	}
}
