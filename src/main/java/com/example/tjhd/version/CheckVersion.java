/*
 * Asks the server, with no token, for the Android release info and shows a non-cancelable upgrade
 * dialog over the current activity. The steps are: read data.android, take force, url and content
 * from it, then hand them to showDialog with type "1". Non-200 codes and network failures do
 * nothing, and the user sees no message.
 */
package com.example.tjhd.version;

import android.app.Activity;

import com.example.application.MyApplication;
import com.example.base.Util;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.dialog.Upgrade_dialog;
import com.example.utils.Utils_Json;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckVersion {
    public CheckVersion(){}

    public void postCheckVersion(){
        ApiManager.getNoTokenInstance().create(ApiService.class)
                .postTj_App_CheckVersion("Tj.App.CheckVersion")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The body is read with the no-version variant of the body reader, unlike
                        // the other requests in this code.
                        String body_json = responseCode.getBodyStringNoVersion(response);
                        String code = Utils_Json.getCode_result(body_json);
                        if (code.equals("200")) {

                            //data -> android
                            JSONObject android_json=null;
                            try {
                                // If data or android is missing, android_json stays null, and that
                                // null is passed to each getStrVal call below.
                                android_json=new JSONObject(body_json).getJSONObject("data").getJSONObject("android");
                            } catch (JSONException e) {
                            }

                            //force值
                            String force= Utils_Json.getStrVal(android_json,"force");
                            //升级的路径
                            String url= Utils_Json.getStrVal(android_json,"url");
                            //升级的内容
                            String content= Utils_Json.getStrVal(android_json,"content");

                            // The dialog is shown after every 200 response. Whether an upgrade is
                            // needed is left to the dialog and its force value.
                            showDialog("1",url,content,force);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    /**
     * 显示升级对话框
     */
    private void showDialog(String type, String urlend, String update_info, String s_state) {
        Activity activity = MyApplication.getCurrentActivity();
        // If there is no current activity there is nowhere to attach the dialog, so the check is
        // dropped without a message.
        if (activity == null) {
            return;
        }

        // The static showing flag stops a second dialog from stacking on one already open.
        if (!Upgrade_dialog.isIsDialogShowing()) {
            Upgrade_dialog dialog = new Upgrade_dialog(activity, type, urlend, update_info, s_state);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Called after show(), with 0.8 passed as the sizing factor.
            Util.setDialogWindow(activity, dialog, 0.8);
            dialog.setOndismissClickListener(new Upgrade_dialog.OndismissClickListener() {
                @Override
                public void ondismissClick(int isyes) {

                    // Dismiss codes 0 and 2 both show the "文件下载中..." notice. Any other code closes
                    // without a message.
                    if (isyes == 0) {
                        Util.showToast(activity, "文件下载中...");
                    } else if (isyes == 2) {
                        Util.showToast(activity, "文件下载中...");
                    }
                }
            });
        }
    }
}
