package com.example.tjhd.api.services;

import com.example.tjhd.api.ApiManager;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The server's calls: each POSTs a form to the base URL with the action and the caller's
 * arguments as fields (a map's entries as they are).
 */
public interface ApiService {

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postLogin(@Field("action") String action, @Field("phone") String phone, @Field("password") String password);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postTj_App_CheckVersion(@Field("action") String action);
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postExportExcel(@Field("action") String action, @Field("code") String code);

    // #4 front page

    // #5 bidding

    // #6 construction

    // #7 funds

    // #8 survey

    // #9 maintenance

    // #10 to-do routing
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Project_GetEnterpriseItems(@Field("action") String action, @Field("mglobal_id") String mglobal_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_TaskQuality_GetCheckList(@Field("action") String action, @Field("id") String id, @Field("global_id") String global_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ProjectChange_Items(@Field("action") String action, @Field("global_id") String global_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ProjectChange_Detail(@Field("action") String action, @Field("code") String code);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_CompletionAcceptance_Items(@Field("action") String action, @Field("global_id") String global_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Material_Detail(@Field("action") String action, @Field("code") String code);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Order_CustList(@Field("action") String action, @Field("global_id") String global_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Order_Cancel(@Field("action") String action, @Field("ordersn") String ordersn);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Backlog_Items(@Field("action") String action, @Field("page") String page, @Field("page_size") String page_size);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postMyConEid(@Field("action") String action);

    // #11 evaluations, personnel

    // #12 camera, workers

    // #13 version, socket

}
