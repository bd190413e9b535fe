/*
 * Reads the project id xmid, the outgoing member's uid and nickname from the intent, asks for the
 * receiver's phone number and posts V3En.ProjectAuth.WorkHandover with xmid, uid and the phone. A
 * progress dialog covers the request; a 200 reply sets result code 1 and closes the screen, other
 * codes show the server's message, code 10101 clears stored preferences and opens the login
 * screen, and a network failure shows a retry message.
 */
package com.example.tjhd.multiple_projects.project_candidates;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Hands a member's positions in the project (xmid) over to another member; returns result code 1. */
public class Work_handover_Activity extends BaseActivity implements BaseInterface {

    private TextView mNameTv;
    private EditText mPhoneEt;
    /**
     * Set from the intent in initData and sent unchanged with the handover request.
     */
    private String xmid, uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_handover);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_work_handover_finish));
        mNameTv = findViewById(R.id.activity_work_handover_name);
        mPhoneEt = findViewById(R.id.activity_work_handover_phone);
    }

    @Override
    public void initData() {
        xmid = getIntent().getStringExtra("xmid");
        uid = getIntent().getStringExtra("uid");
        // The nickname is only shown, never sent.
        mNameTv.setText("交接人：" + getIntent().getStringExtra("nickname"));
    }

    @Override
    public void initViewOper() {
        findViewById(R.id.activity_work_handover_submit).setOnClickListener(v -> {
            String phone = getTvText(mPhoneEt);
            // An empty phone number stops here, before the dialog opens, so no dialog is left
            // showing.
            if (phone.isEmpty()) {
                Util.showToast(act, "请输入接收人手机号");
                return;
            }
            Util.showdialog(act, "");
            ApiManager.getInstance().create(ApiService.class)
                    .postV3En_ProjectAuth_WorkHandover("V3En.ProjectAuth.WorkHandover", xmid, uid, phone)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            String body = responseCode.getBodyString(response);
                            String code = Utils_Json.getCode_result(body);
                            // Dismissed before the branches, so the dialog closes whatever code
                            // comes back.
                            Util.dialog_dismiss();
                            if (code.equals("200")) {
                                // The caller sees result code 1 only on success; leaving by the
                                // back button keeps the default canceled result.
                                setResult(1);
                                finish();
                            } else if (code.equals("10101")) {
                                Utils_Sp.DeleteAll(act);
                                ActivityCollectorTJ.finishAll(act);
                                Util.startLoginActivity(act);
                            } else {
                                Util.showToast(act, Utils_Json.getCode_msg(body));
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Util.dialog_dismiss();
                            Util.showToast(act, "网络异常，请稍后重试");
                        }
                    });
        });
    }
}
