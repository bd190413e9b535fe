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
}
