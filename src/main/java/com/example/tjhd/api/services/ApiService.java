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
    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ProjectSurvey_GetSurveyList(@Field("action") String action, @Field("xm_id") String xm_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ProjectSurvey_GetSurveyDetailNew(@Field("action") String action, @Field("mproject_id") String mproject_id, @Field("survey_id") int survey_id, @Field("type") String type, @FieldMap Map<String, String> data);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ProjectSurvey_DeleteSurveyNew(@Field("action") String action, @Field("survey_id") String survey_id);

    @FormUrlEncoded
    @POST(ApiManager.POST_VALUE)
    Call<ResponseBody> postV3En_ProjectSurvey_SetProjectSurvey(@Field("action") String action, @Field("survey_id") String survey_id, @Field("mproject_id") String mproject_id, @Field("tag") String tag, @Field("type") String type, @Field("data") String data, @FieldMap Map<String, String> map);

    // #9 maintenance

    // #10 to-do routing

    // #11 evaluations, personnel

    // #12 camera, workers

    // #13 version, socket

}
