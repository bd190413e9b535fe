package com.example.tjhd.bid;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.Util;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.fragment.backlog.BacklogJump;
import com.example.tjhd_hy.project.utils.ToastUi;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen where the user enters a reason for not taking part. The "type" extra chooses which
 * request is sent: "战略项目" or "投标".
 */
public class TendersParticiActivity  extends BaseActivity {

       private ImageView ima_partici_finish;
       private EditText edi_partici;
       private Button but_partici_submit;
       private String type, bid_id, id, partner_eid, is_pre;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenderpartici);
        // initView must run first, because initViewOper attaches listeners to the views it finds.
        initView();
        initData();
        initViewOper();
    }


    private void initView(){
             ima_partici_finish = (ImageView) findViewById(R.id.ima_partici_finish);
           edi_partici = (EditText) findViewById(R.id.edi_partici);
         but_partici_submit = (Button) findViewById(R.id.but_partici_submit);
    }

    private void initData(){
        Intent intent = getIntent();
        type = intent.getStringExtra("type");

        // Only the extras for the matching type are read. For any other value the submit button
        // validates the input but sends nothing.
        if (type.equals("战略项目")){
            id = intent.getStringExtra("id");
        }else if (type.equals("投标")){
          bid_id = intent.getStringExtra("bid_id");
          partner_eid = intent.getStringExtra("partner_eid");
          is_pre = intent.getStringExtra("is_pre");
        }

    }

    private void initViewOper(){
        but_partici_submit.setOnClickListener(v -> {
          StatisticsBase.insertData("提交");
            String partici = edi_partici.getText().toString().trim();
             // The input is trimmed, so text made only of spaces counts as empty and never reaches
             // the server.
             if (partici.isEmpty()){
                    Util.showToast(act,"请输入不参与原因");
             }else {
                    if (type.equals("战略项目")){
                         postJoinOption(partici);
                    } else if (type.equals("投标")){
                           onSubmit(partici);
                    }
             }
        });

        ima_partici_finish.setOnClickListener(v -> {
                 finish();
        });
    }

    /**
     * Sends the reason as "remark" with the fixed option "reject" for the project id.
     */
    private void postJoinOption(String partici){
        Util.showdialog(act,"");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("remark", partici);
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_Bid_JoinOption("V3En.Bid.JoinOption",id,"reject",hashMap)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String Str = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(Str);
                        Util.dialog_dismiss();
                        // On "200" with isEnterpriseBacklog 1, BacklogJump takes over and this
                        // screen is not finished here. With 2, the backlog is flagged and the
                        // screen then finishes like any other value.
                        if(code.equals("200")){
                            ToastUi.getToastEmail().ToastShow_textview(act,null,"提交成功");
                            if (MyApplication.isEnterpriseBacklog == 1) {
                                BacklogJump backlogJump = new BacklogJump(act);
                                backlogJump.startOperationSuccess();
                            }else {
                                if (MyApplication.isEnterpriseBacklog == 2) {
                                     BacklogJump.setOperationSuccess();
                                }
                                setResult(RESULT_OK);
                                finish();
                            }

                        }else if(code.equals("10101")){
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            startActivity(new Intent(act, LoginActivity.class));
                        }else{
                            Util.showToast(act,Utils_Json.getCode_msg(Str));
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A failure only closes the dialog, so the screen and the typed reason
                        // stay for another try.
                        Util.dialog_dismiss();
                    }
                });
    }


    private void onSubmit(String partici){
           Util.showdialog(act,"");
           HashMap<String,String> params = new HashMap<>();
           params.put("remark",partici);
           params.put("status","2");
           params.put("partner_eid",partner_eid);
           ApiManager.getInstance().create(ApiService.class)
                    .postStartBid(is_pre.equals("0")? "V3En.Bid.StartBid" : "V3En.Bid.JoinPreBid",bid_id,params)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            String Str = responseCode.getBodyString(response);
                            String code = Utils_Json.getCode_result(Str);
                            Util.dialog_dismiss();
                            if (code.equals("200")){
                                ToastUi.getToastEmail().ToastShow_textview(act,null,"提交成功");
                                if (MyApplication.isEnterpriseBacklog == 1) {
                                    BacklogJump backlogJump = new BacklogJump(act);
                                    backlogJump.startOperationSuccess();
                                }else {
                                    if (MyApplication.isEnterpriseBacklog == 2) {
                                        BacklogJump.setOperationSuccess();
                                    }
                                    // The caller must check for 165487, not RESULT_OK. The error
                                    // branch finishes with the same code, so the code alone does
                                    // not tell success from failure.
                                    setResult(165487);
                                    finish();
                                }

                            }else if (code.equals("10101")) {
                                Utils_Sp.DeleteAll(act);
                                ActivityCollectorTJ.finishAll(act);
                                Util.startLoginActivity(act);
                            } else {
                                Util.showToast(act, Utils_Json.getCode_msg(Str));
                                setResult(165487);
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Util.dialog_dismiss();
                        }
                    });
    }

}
