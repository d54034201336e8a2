/*
 * MyRetrofit.getRetrofitAPI() turns this interface into a working client whose Calls run only when
 * executed or enqueued, sending the map's entries as url-encoded form fields and letting Gson
 * parse the reply into the declared type.
 */
package com.lorretra.utils;

import com.lorretra.model.BaseRetroResponse;
import com.lorretra.model.Category;
import com.lorretra.model.DealerName;
import com.lorretra.model.Expenses;
import com.lorretra.model.FarmerDetails;
import com.lorretra.model.GlobalRetroResponse;
import com.lorretra.model.Order;
import com.lorretra.model.OutletDetails;
import com.lorretra.model.RefreshAllowData;
import com.lorretra.model.TargetAchievement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The server calls made through Retrofit: each posts its fields as a form to Class_Global.Base_Url
 * plus the method's name, as the Volley calls do.
 */
public interface RetrofitAPI {

    /**
     * The reply is read as a BaseRetroResponse wrapping a list of RefreshAllowData; a body that
     * does not fit that shape fails the call with a conversion error.
     */
    @FormUrlEncoded
    @POST("getRefreshmentData")
    Call<BaseRetroResponse<List<RefreshAllowData>>> getRefreshmentData(@FieldMap Map<String, String> fields);

    /**
     * The request goes to exactly this path, spelled getFramerList as written here.
     */
    @FormUrlEncoded
    @POST("getFramerList")
    Call<GlobalRetroResponse<FarmerDetails>> getFramerList(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("getNearByOutlets")
    Call<BaseRetroResponse<List<OutletDetails>>> getNearByOutlets(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("get_dealer_details_new")
    Call<GlobalRetroResponse<DealerName>> get_dealer_details_new(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("getCategorySubCategory")
    Call<BaseRetroResponse<ArrayList<Category>>> getCategorySubCategory(@FieldMap Map<String, String> fields);

    /**
     * placeOrder and updateOrderStatus get a plain String inside BaseRetroResponse rather than
     * model objects.
     */
    @FormUrlEncoded
    @POST("placeOrder")
    Call<BaseRetroResponse<String>> placeOrder(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("getOrderList")
    Call<BaseRetroResponse<ArrayList<Order>>> getOrderList(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("updateOrderStatus")
    Call<BaseRetroResponse<String>> updateOrderStatus(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("getExpenses")
    Call<GlobalRetroResponse<Expenses>> getExpenses(@FieldMap Map<String, String> fields);

    /**
     * Unlike the list endpoints, the BaseRetroResponse here holds one TargetAchievement object.
     */
    @FormUrlEncoded
    @POST("getEmployeeAchievement")
    Call<BaseRetroResponse<TargetAchievement>> getEmployeeAchievement(@FieldMap Map<String, String> fields);
}
