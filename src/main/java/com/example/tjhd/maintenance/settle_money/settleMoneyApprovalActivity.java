/*
 * Lets the user pass or send back an approval flow. Pass posts status 1 at once, while back posts
 * status 2 only when a remark is filled in. Both use one request carrying the flow id from the
 * intent, the status and the trimmed remark. A 200 reply sets RESULT_OK and closes the screen,
 * 10101 resets the session to login, and any other code toasts the server's message.
 */
package com.example.tjhd.maintenance.settle_money;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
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

/**
 * Approves or returns one approval flow (extras type, flow_id); RESULT_OK when the server took it.
 */
public class settleMoneyApprovalActivity extends BaseActivity {

    /**
     * Read once in onCreate and sent unchanged with every request; a missing extra leaves it null.
     */
    private String flow_id;
    private EditText mRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_money_approval);
        flow_id = getIntent().getStringExtra("flow_id");
        ((TextView) findViewById(R.id.activity_settle_money_approval_title)).setText(getIntent().getStringExtra("type"));
        finishAct(findViewById(R.id.activity_settle_money_approval_finish));
        mRemark = findViewById(R.id.activity_settle_money_approval_remark);
        Button pass = findViewById(R.id.activity_settle_money_approval_pass);
        Button back = findViewById(R.id.activity_settle_money_approval_back);
        // Passing needs no remark; whatever is typed, even nothing, is sent along.
        pass.setOnClickListener(v -> postApprove("1"));
        back.setOnClickListener(v -> {
            // Spaces alone count as empty, matching the trimmed remark that postApprove sends.
            if (mRemark.getText().toString().trim().isEmpty()) {
                Util.showToast(act, "请填写退回意见");
                return;
            }
            postApprove("2");
        });
    }

    private void postApprove(String status) {
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_Construction_ApproveReport("V3En.Construction.ApproveReport", flow_id, status, mRemark.getText().toString().trim())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        // Dismissed before branching so the loading indicator closes whatever the
                        // result.
                        Util.dialog_dismiss();
                        if (code.equals("200")) {
                            setResult(Activity.RESULT_OK);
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
                        // A network failure only hides the indicator; the screen stays open with
                        // its remark, and no result is set.
                        Util.dialog_dismiss();
                    }
                });
    }
}
