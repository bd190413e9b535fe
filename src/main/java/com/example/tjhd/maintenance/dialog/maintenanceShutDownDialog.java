/*
 * Shows one reason box for three actions on a work order; the constructor's title chooses both the
 * prompt text and the endpoint. Submit refuses an empty trimmed reason, then shows a loading
 * dialog and posts the order code with the reason. The response decides the outcome: the dialog
 * closes and calls back, the session is reset to login, or the server's message is toasted.
 */
package com.example.tjhd.maintenance.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.base.ActivityCollectorTJ;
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

/** 关闭 / 拒绝 / 退回 a work order: asks for the reason, sends the action, then calls back. */
public class maintenanceShutDownDialog extends Dialog implements BaseInterface {
    private final Activity act;
    private final String title;
    private final String code;
    private EditText mEdit;
    private Button mCancel, mSubmit;
    private OnCallback mCallback;

    public maintenanceShutDownDialog(Activity act, String title, String code) {
        super(act);
        this.act = act;
        this.title = title;
        this.code = code;
    }

    public interface OnCallback {
        void onCallback();
    }

    public void setOnCallback(OnCallback callback) {
        this.mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintenance_shut_down_dialog);
        initView();
        initData();
        // initView must run before initViewOper, whose listeners use the views it finds.
        initViewOper();
    }

    @Override
    public void initView() {
        TextView mTvTitle = findViewById(R.id.maintenance_shut_down_dialog_title);
        mTvTitle.setText(title + "原因");
        mEdit = findViewById(R.id.maintenance_shut_down_dialog_edit);
        mEdit.setHint("请输入" + title + "原因");
        mCancel = findViewById(R.id.maintenance_shut_down_dialog_cancel);
        mSubmit = findViewById(R.id.maintenance_shut_down_dialog_submit);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViewOper() {
        mCancel.setOnClickListener(v -> dismiss());
        mSubmit.setOnClickListener(v -> {
            String remark = mEdit.getText().toString().trim();
            // Trimming first means a reason made only of spaces is refused as well.
            if (remark.isEmpty()) {
                Util.showToast(act, "请输入" + title + "原因");
                return;
            }
            postShutDown(remark);
        });
    }

    private void postShutDown(String remark) {
        Util.showdialog(act, "");
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call;
        // Exact matches pick refuse or return; any other title, 关闭 included, goes to the close
        // endpoint.
        if (title.equals("拒绝")) {
            call = apiService.postV3Tj_MaintenanceEmergency_RefuseOrder("V3Tj.MaintenanceEmergency.RefuseOrder", code, remark);
        } else if (title.equals("退回")) {
            call = apiService.postV3Tj_MaintenanceEmergency_ReturnOrder("V3Tj.MaintenanceEmergency.ReturnOrder", code, remark);
        } else {
            call = apiService.postV3Tj_MaintenanceEmergency_CloseOrder("V3Tj.MaintenanceEmergency.CloseOrder", code, remark);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String resultCode = Utils_Json.getCode_result(body);
                // Closed before branching so the loading indicator goes away in every outcome.
                Util.dialog_dismiss();
                if (resultCode.equals("200")) {
                    // Dismissed before the callback, so the dialog is already closed when the
                    // callback runs.
                    dismiss();
                    if (mCallback != null) mCallback.onCallback();
                } else if (resultCode.equals("10101")) {
                    // For this code the stored preferences are wiped, every collected activity is
                    // finished and the login screen opens.
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // On a network failure only the loading indicator closes; the reason dialog stays
                // open with its text, so the user can submit again.
                Util.dialog_dismiss();
            }
        });
    }
}
