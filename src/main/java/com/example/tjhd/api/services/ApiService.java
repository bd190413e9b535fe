package com.example.tjhd.api.services;

import com.example.tjhd.api.ApiManager;

import java.util.HashMap;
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

    // #11 evaluations, personnel

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Evaluate_CheckHasJgApply(@Field("action") String action, @Field("global_id") String global_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Evaluate_Items(@Field("action") String action, @Field("global_id") String global_id, @Field("Items_type") String Items_type);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Evaluate_Detail(@Field("action") String action, @Field("partner_eid") String partner_eid, @Field("global_id") String global_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ProjectAuth_GetRoleUser(@Field("action") String action, @Field("project_id") String project_id, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postEnterprise_ProjectUserRel_Roles(@Field("action") String action, @Field("project_id") String project_id, @Field("type") String type);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Brand_GetDictList(@Field("action") String action, @Field("type") String type);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_BrandStructure_Select(@Field("action") String action, @Field("brand_id") String brand_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Brand_CreateUser(@Field("action") String action, @FieldMap HashMap<String, String> map);


    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Project_MultipleList(@Field("action") String action);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Project_Concern(@Field("action") String action, @Field("global_id") String global_id, @Field("concern") String concern);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ProjectAuth_WorkHandover(@Field("action") String action, @Field("xmid") String xmid, @Field("uid") String uid, @Field("phone") String phone);

    // #12 camera, workers

    // #13 version, socket

}
