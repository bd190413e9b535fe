/*
 * When the dialog is first shown, it sends the action and code to the export endpoint and reads
 * data.url from the reply. With a usable url it downloads the file and drives the progress bar.
 * Every error path goes through fail, which shows a toast and closes the dialog. Nothing is sent
 * until onCreate runs, so constructing the dialog alone starts no request. The same excelName is
 * used for the loading text and as the name of the saved file.
 */
package com.example.tjhd.project_details.change_negotiation.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.utils.Utils_Json;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Asks the server to export a record to a spreadsheet and downloads it to the device's storage folder. */
public class ExportExcelLoadingDialog extends Dialog {

    private final Activity mActivity;
    /**
     * Whatever this holds, extension included, becomes the downloaded file's name as well as the
     * label in the loading text.
     */
    private final String mExcelName;
    private final String mCode;
    private final String mAction;
    private TextView mText;
    private ProgressBar mProgressBar;

    public ExportExcelLoadingDialog(@NonNull Activity activity, String excelName, String code, String action) {
        super(activity);
        mActivity = activity;
        mExcelName = excelName;
        mCode = code;
        mAction = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export_excel_loading_dialog);
        mText = findViewById(R.id.export_excel_loading_dialog_text);
        mProgressBar = findViewById(R.id.export_excel_loading_dialog_progressbar);
        mText.setText("正在导出" + mExcelName);
        // Retrofit's enqueue on Android delivers both callbacks on the main thread, so they can
        // touch the views and dismiss the dialog directly.
        ApiManager.getInstance().create(ApiService.class).postExportExcel(mAction, mCode).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String bodyString = responseCode.getBodyString(response);
                String url = "";
                try {
                    // A body that is not JSON leaves url as "", which the check below treats as a
                    // failure.
                    url = Utils_Json.getStrVal(new JSONObject(bodyString).optJSONObject("data"), "url");
                } catch (JSONException e) {
                    // no url: reported below
                }
                // Success needs both result code "200" and a non-empty url. For example, "200"
                // with no url still fails and shows the server's message, or the generic text when
                // that message is empty.
                if (!Utils_Json.getCode_result(bodyString).equals("200") || url.isEmpty()) {
                    fail(Utils_Json.getCode_msg(bodyString));
                    return;
                }
                // Any url starting with "http" (https too) is used unchanged. For example,
                // "/export/a.xlsx" becomes BASE_URL + "/export/a.xlsx".
                download(url.startsWith("http") ? url : ApiManager.BASE_URL + url);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                fail("导出失败");
            }
        });
    }

    private void download(String url) {
        // The file is written into the folder from Util.getInnerSDCardPath() under mExcelName.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(Util.getInnerSDCardPath(), mExcelName) {
            @Override
            public void inProgress(float progress, long total, int id) {
                // The fraction is scaled by 100 for the bar, so 0.42 sets it to 42.
                mProgressBar.setProgress((int) (progress * 100));
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                fail("导出失败");
            }

            @Override
            public void onResponse(File response, int id) {
                // The toast shows the full path where the file was saved, and only then does the
                // dialog close.
                Util.showToast(mActivity, "已导出到" + response.getPath());
                dismiss();
            }
        });
    }

    private void fail(String msg) {
        // An empty message from the server is replaced by the generic export failure text.
        Util.showToast(mActivity, msg.isEmpty() ? "导出失败" : msg);
        dismiss();
    }
}
