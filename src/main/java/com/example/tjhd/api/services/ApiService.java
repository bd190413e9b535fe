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
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Construction_GetReportDetailNew(@Field("action") String action, @Field("project_id") String project_id, @Field("date") String date);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Construction_CheckHasButton(@Field("action") String action, @Field("project_id") String project_id, @Field("type") String type);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_DailyComment_GetComment(@Field("action") String action, @Field("daily_id") String daily_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_DailyComment_AddComment(@Field("action") String action, @Field("daily_id") String daily_id, @Field("ancestor_id") String ancestor_id, @Field("id") String id, @Field("content") String content);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ReportNotification_CheckShareable(@Field("action") String action, @Field("global_id") String global_id, @Field("date") String date);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Construction_GetMarkFile(@Field("action") String action, @Field("daily_date_id") String daily_date_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Construction_CheckGanttIsAdjust(@Field("action") String action, @Field("project_id") String project_id, @Field("type") String type);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Construction_CheckReportStatus(@Field("action") String action, @Field("project_id") String project_id, @Field("date") String date);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Construction_SubmitReport(@Field("action") String action, @Field("project_id") String project_id, @Field("date") String date, @Field("json") String json);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Construction_ApproveReport(@Field("action") String action, @Field("flow_id") String flow_id, @Field("status") String status, @Field("remark") String remark);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_Construction_GetWorkerList(@Field("action") String action, @Field("project_id") String project_id, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ProblemBills_Items(@Field("action") String action, @Field("global_id") String global_id, @Field("type") String type, @Field("page") String page, @Field("page_size") String page_size, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ProjectContract_SelectContracts(@Field("action") String action, @Field("global_id") String global_id, @Field("type") String type, @FieldMap Map<String, String> morentMaps);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3Tj_WarrantyDeposit_GetContractList(@Field("action") String action, @Field("project_id") String project_id, @Field("type") String type, @FieldMap Map<String, String> morentMaps);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_TaskReport_GetTaskReport(@Field("action") String action, @Field("prjid") String prjid, @Field("date") String date, @Field("page") String page, @Field("page_size") String page_size);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postEnterprise_Project_GetProjectById(@Field("action") String action, @Field("global_project_id") String global_project_id);


    // #7 funds

    // #8 survey

    // #9 maintenance

    // #10 to-do routing

    // #11 evaluations, personnel

    // #12 camera, workers

    // #13 version, socket

}
