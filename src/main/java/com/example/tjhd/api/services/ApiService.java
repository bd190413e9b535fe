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
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_Finance_Detail(@Field("action") String action, @Field("id") String id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_Deposit_GetDepositDetail(@Field("action") String action, @Field("eid") String eid);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_Receipt_Urge(@Field("action") String action, @Field("apiType") String apiType);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_Finance_Delete(@Field("action") String action, @Field("id") String id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_Receipt_GetProjectCm(@Field("action") String action, @Field("global_id") String global_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_Receipt_GetSelectedContractInfo(@Field("action") String action, @Field("project_id") String project_id, @Field("contract_id") String contract_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_Receipt_SetReceipt(@Field("action") String action, @Field("project_id") String project_id, @Field("contract_id") String contract_id, @Field("type") String type, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_Receipt_Delete(@Field("action") String action, @Field("id") String id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_GetCmEnt(@Field("action") String action, @Field("global_id") String global_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Punish_GetCanPunishEnt(@Field("action") String action, @Field("code") String code);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_PenalizeSet(@Field("action") String action, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Punish_SetForMaintenance(@Field("action") String action, @Field("code") String code, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Punish_GetPunishItem(@Field("action") String action, @Field("mode") String mode, @Field("punish_type") String punish_type);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Punish_Detail(@Field("action") String action, @Field("id") String id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Punish_List(@Field("action") String action, @Field("global_project_id") String global_project_id, @Field("code") String code);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ContractPayment_GetDeductDetail(@Field("action") String action, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ContractPayment_GetFileSign(@Field("action") String action, @Field("global_project_id") String global_project_id, @Field("contract_id") String contract_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_MaintenancePay_GetFileSign(@Field("action") String action, @Field("pay_id") String pay_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_Deposit_RecordsList(@Field("action") String action, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_WarrantyDeposit_Approve(@Field("action") String action, @Field("id") String id, @Field("status") String status, @Field("idea") String idea);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postUpload_File(@Field("action") String action, @Field("name") String name, @Field("data") String data);

    // #8 survey

    // #9 maintenance

    // #10 to-do routing

    // #11 evaluations, personnel

    // #12 camera, workers

    // #13 version, socket

}
