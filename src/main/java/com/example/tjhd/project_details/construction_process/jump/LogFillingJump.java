/*
 * Decides how the construction-log form is opened for one project and date, then launches it
 * through the caller's result launcher. A "填报日志" request first asks the server whether the Gantt
 * chart allows filling, while "调整日志" skips that check. Both paths then check a process-wide upload
 * flag keyed by user, enterprise, project and date. They next ask the server for the day's report
 * status and pick fill or adjust mode, optionally restoring a locally saved draft. The loading
 * dialog shown at the start stays up across these asynchronous steps until the form opens or a
 * request ends in an error or failure.
 */
package com.example.tjhd.project_details.construction_process.jump;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.Util;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.construction_process.progress.SQLite.progressDAOImpl;
import com.example.tjhd.project_details.construction_process.progress.SQLite.progressInfo;
import com.example.tjhd.project_details.construction_process.progress.new_progress_fill_Activity;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 此类封装日志填报跳转的逻辑
 */

public class LogFillingJump {
  /**
   * Supplies the context for dialogs, preferences, the local draft store and the Intent; the other
   * stored values are copied into the form's extras.
   */
  private Activity act;
  private String project_id;
  private String enterprise_eid;
  private String global_id;
  /**
   * Launcher registered by the caller; the form's result is delivered to that caller's callback,
   * not to this class.
   */
  private ActivityResultLauncher<Intent> registerResult;

  public LogFillingJump(Activity act, String project_id, String enterprise_eid, String global_id, ActivityResultLauncher<Intent> registerResult) {
    this.act = act;
    this.project_id = project_id;
    this.enterprise_eid = enterprise_eid;
    this.global_id = global_id;
    this.registerResult = registerResult;
  }

  /**
   * Shows the loading dialog before branching, so the later callbacks are the ones that dismiss
   * it. The second argument is the mode label, and the server check receives project_id and a
   * fixed "1".
   */
  public void postConstructionCheckGanttIsAdjust(String date, String type) {
    Util.showdialog(act, "");
    if (type.equals("调整日志")) {
      startLogFilling(date);
    } else if (type.equals("填报日志")) {
      ApiManager.getInstance()
              .create(ApiService.class)
              .postV3En_Construction_CheckGanttIsAdjust("V3En.Construction.CheckGanttIsAdjust",
                      project_id, "1")
              .enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                  String bodyString = responseCode.getBodyString(response);
                  String code_result = Utils_Json.getCode_result(bodyString);
                  // 200 means filling is allowed; the dialog is left open for the status request
                  // that follows.
                  if (code_result.equals("200")) {
                    startLogFilling(date);//进入填写界面
                  } else if (code_result.equals("10101")) {
                    Util.dialog_dismiss();
                    Utils_Sp.DeleteAll(act);//清除本地缓存
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                  } else {
                    Util.dialog_dismiss();
                    ToastUtils.show(Utils_Json.getCode_msg(bodyString));
                  }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                  Util.dialog_dismiss();
                }
              });
    }
  }

  private void startLogFilling(String date) {
    String user_id = Utils_Sp.get_uid(act);
    // The key is built by plain concatenation, e.g. uid "7", eid "12", project "3" and date "d"
    // give "7123d". The same key names the local draft row used in CheckReport.
    String user_item_id=user_id +enterprise_eid+project_id+date;
    //全局表示当前正在提交
    if(MyApplication.get(user_item_id,false)!=null){
      Util.show_button_Dialog(act, "正在上传中", "继续等待", "重新填写", "");
      // Only "重新填写" opens the form. "继续等待" closes the loading dialog and leaves the form
      // unopened.
      Util.setOnButtonClickListener(label -> {
        // Clearing the flag before re-checking lets a new form start even though the earlier
        // upload is still marked as running.
        if(label.equals("重新填写")){
          MyApplication.remove(user_item_id);
          CheckReport(date,user_item_id);
        }else if(label.equals("继续等待")){
          Util.dialog_dismiss();
        }
      });
    }else{
      CheckReport(date,user_item_id);
    }
  }

  /**
   * Asks the server whether the date's report is already filled. If it is not, fill mode opens,
   * optionally restoring the draft stored under user_item_id; otherwise that draft is dropped and
   * adjust mode opens. The full response body goes to the form as defaultGantts.
   */
  private void CheckReport(String date,String user_item_id) {
    String task_type= "填报";
    ApiManager.getInstance()
            .create(ApiService.class)
            .postV3En_Construction_CheckReportStatus("V3En.Construction.CheckReportStatus",
                    project_id, date)
            .enqueue(new Callback<ResponseBody>() {
              @Override
              public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String defaultGantts = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(defaultGantts);
                if (code_result.equals("200")) {
                  // A parse error is swallowed and leaves object null, and that null is what the
                  // getStrVal calls below receive.
                  JSONObject object = null;
                  try {
                    JSONObject a = new JSONObject(defaultGantts);
                    object = a.getJSONObject("data");
                  } catch (JSONException e) {
                  }
                  String fill_status = Utils_Json.getStrVal(object, "fill_status");
                  String hidden_create_button = Utils_Json.getStrVal(object, "hidden_create_button");
                  progressDAOImpl impl=new progressDAOImpl(act);
                  // Only the exact string "false" counts as not yet filled; a missing or different
                  // value falls through to the adjust branch.
                  if(fill_status.equals("false")){
                    progressInfo progress=impl.getProgress(user_item_id);
                    // A stored JSON is content saved after an earlier upload failed; the user
                    // chooses whether to prefill the form with it.
                    if(progress.getJson()!=null){
                      Util.show_button_Dialog(act, "检查到当前进度填报有上传失败后自动保存的文档，是否恢复?", "确认", "取消", "");
                      Util.setOnButtonClickListener(label -> {
                        if(label.equals("确认")){
                          String json=progress.getJson();
                          start_fill(task_type,json,date,defaultGantts,hidden_create_button);
                        }else if(label.equals("取消")){
                          start_fill(task_type,"",date,defaultGantts,hidden_create_button);
                        }
                      });
                    }else{
                      start_fill(task_type,"",date,defaultGantts,hidden_create_button);
                    }
                  }else{
                      // Once the report exists, the local draft is deleted so it is not offered
                      // again.
                      if(impl.isExists(user_item_id)){
                        impl.deleteProgress_min(user_item_id);
                      }
                    start_fill("调整日志","",date,defaultGantts,hidden_create_button);
                  }
                }
                else if (code_result.equals("10101")) {
                  Util.dialog_dismiss();
                  Utils_Sp.DeleteAll(act);//清除本地缓存
                  ActivityCollectorTJ.finishAll(act);
                  Util.startLoginActivity(act);
                } else {
                  Util.dialog_dismiss();
                  Util.showToast(act, Utils_Json.getCode_msg(defaultGantts));
                }
              }

              @Override
              public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
              }
            });
  }

  /**
   * Closes the loading dialog, marks the active module and passes all context to the form; json is
   * empty unless a draft was restored.
   */
  private void start_fill(String type, String json, String date, String defaultGantts,String hidden_create_button) {
    Util.dialog_dismiss();
    ActivityCollectorTJ.useModuleId = "tbsgrz";
    Intent intent = new Intent(act, new_progress_fill_Activity.class);
    intent.putExtra("enterprise_eid", enterprise_eid);
    intent.putExtra("date", date);
    intent.putExtra("project_id", project_id);
    intent.putExtra("type", type);
    intent.putExtra("json", json);
    intent.putExtra("global_id", global_id);
    intent.putExtra("defaultGantts", defaultGantts);
    intent.putExtra("hidden_create_button", hidden_create_button);
    registerResult.launch(intent);
  }
}
