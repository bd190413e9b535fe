/*
 * Reads the record id from the intent, then sends the approval to V3Tj.WarrantyDeposit.Approve
 * with the chosen status and the trimmed opinion text. A progress dialog covers the request, and
 * every answer closes it before its result is handled.
 */
package com.example.tjhd.project_details.settlementManagement;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.hjq.toast.ToastUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 审批 of a record (extras type, e.g. 扣质保金, and code, its id): an opinion, then 通过 or 驳回.
 * A done approval closes the screen with RESULT_OK.
 */
public class CompletionSettlementApprovalActivity extends BaseActivity implements BaseInterface {

    private EditText mEditIdea;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completion_settlement_approval);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        ImageView finish = findViewById(R.id.activity_completion_settlement_approval_finish);
        finishAct(finish);
        mEditIdea = findViewById(R.id.activity_completion_settlement_approval_edit);
    }

    @Override
    public void initData() {
        // Read once here and sent by both buttons; a missing extra leaves code null.
        code = getIntent().getStringExtra("code");
    }

    @Override
    public void initViewOper() {
        // Approving needs no opinion; the trimmed text is sent even when it is empty.
        findViewById(R.id.activity_completion_settlement_approval_pass).setOnClickListener(v -> postApprove("通过"));
        findViewById(R.id.activity_completion_settlement_approval_reject).setOnClickListener(v -> {
            // Rejecting needs an opinion: blank or spaces-only text stops here with a prompt and
            // sends no request.
            if (mEditIdea.getText().toString().trim().isEmpty()) {
                ToastUtils.show("请输入驳回意见");
                return;
            }
            postApprove("驳回");
        });
    }

    private void postApprove(String status) {
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class).postV3Tj_WarrantyDeposit_Approve("V3Tj.WarrantyDeposit.Approve",
                code, status, mEditIdea.getText().toString().trim()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String result = Utils_Json.getCode_result(body);
                Util.dialog_dismiss();
                if (result.equals("200")) {
                    ToastUtils.show("操作成功");
                    // RESULT_OK lets the screen that started this one tell a done approval from a
                    // back press.
                    setResult(RESULT_OK);
                    finish();
                } else if (result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    // Any other code shows the server's message and keeps the screen open so the
                    // user can try again.
                    ToastUtils.show(Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
                // A failed call changes nothing and leaves the opinion text in place.
                ToastUtils.show("网络异常，请稍后重试");
            }
        });
    }
}
