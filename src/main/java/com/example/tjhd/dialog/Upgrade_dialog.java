/*
 * An update prompt that shows release notes and, on confirm, downloads the APK to the same fixed
 * path DownloadService uses, showing progress inside the dialog before handing the file to
 * ApkInstallUtil. onCreate sets a static showing flag, which dismiss clears, then runs initView,
 * initData and initViewOper. When required is "1", the cancel button is hidden. Confirm refuses
 * while a download runs or install permission is missing, and prefixes relative URLs with
 * ApiManager.FILES_HOST. All download callbacks go through handleUi: 1–99 update the bar, -1 or
 * 100 reset it, and 100 also installs. Cancel stores the offered version, tells the listener and
 * closes.
 */
package com.example.tjhd.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.application.MyApplication;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.hjq.toast.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class Upgrade_dialog extends AlertDialog implements BaseInterface {

    private View mView;
    private Button mButton1;
    private Button mButton2;
    private TextView mTvcontent;
    private ProgressBar mProgressBar;
    private TextView mProgressBarTv;
    private LinearLayout mProgressBarLinear;
    private OndismissClickListener mListener;
    private Activity mActivity;
    /**
     * required must be non-null, because initView calls equals on it; "1" marks a forced upgrade.
     * url may be relative and is rewritten to a full address on first confirm.
     */
    String  required ,url, content,version1;
    /**
     * Static, so isIsDialogShowing can be checked without an instance. It is set in onCreate and
     * cleared by the dismiss listener.
     */
    private static boolean isDialogShowing = false;
    private static final String savePath = Util.getInnerSDCardPath();
    /**
     * Same directory and file name as DownloadService, so both write and install the same
     * tjhd.apk.
     */
    private static final  String  saveFileName =  savePath + "tjhd.apk";

    public static boolean isIsDialogShowing() {
        return isDialogShowing;
    }
    public Upgrade_dialog (Activity context, String required,  String url, String content,String version) {
        super(context);
        mActivity = context;
        this.required = required;
        this.url = url;
        this.content = content;
        this.version1 = version;;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_dialog);
        isDialogShowing = true;
        // Set in onCreate, which runs during show(). This replaces any dismiss listener a caller
        // set before show(). A listener set after show() replaces this one instead, and the flag
        // would then stay true.
        setOnDismissListener((onDismiss) -> {
            isDialogShowing = false;
        });


        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mView = findViewById(R.id.upgrade_dialog_view);
        mButton1 =  findViewById(R.id.upgrade_dialog_but1);
        mButton2 =  findViewById(R.id.upgrade_dialog_but2);
        mTvcontent =  findViewById(R.id.upgrade_dialog_tv);
        mProgressBar = findViewById(R.id.upgrade_dialog_progressbar);
        mProgressBarTv = findViewById(R.id.upgrade_dialog_progressbar_tv);
        mProgressBarLinear = findViewById(R.id.upgrade_dialog_progressbar_linear);

        // 强制升级时隐藏取消按钮
        if (required.equals("1"))
        {
            mButton2.setVisibility(View.GONE);
            mView.setVisibility(View.GONE);
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void initData() {
        mTvcontent.setText(content);
    }


    @Override
    public void initViewOper() {
        mButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A visible progress area means a download is already running, so a second tap
                // cannot start another one.
                if (mProgressBarLinear.getVisibility() == View.VISIBLE)  {
                    ToastUtils.show("升级中...");
                    return;
                }

                // When ApkInstallUtil reports false, nothing is downloaded and the button stays
                // enabled for another try.
                if (!ApkInstallUtil.checkAndRequestInstallPermission(mActivity)) {
                    ToastUtils.show("请先打开安装权限");
                    return;
                }

                if (url != null && !url.isEmpty() ) {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        // For example, "/app/tjhd.apk" becomes ApiManager.FILES_HOST +
                        // "/app/tjhd.apk". The field is overwritten, so later taps reuse the full
                        // URL. A null or empty url makes the tap do nothing.
                        url =  ApiManager.FILES_HOST  + url;
                    }

                    mButton1.setText("升级中...");
                    // Making the progress area visible before the request starts is what arms the
                    // guard against repeat taps.
                    mProgressBarLinear.setVisibility(View.VISIBLE);
                    downloadFile(url);
                }

            }
        });
        mButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the declined version under "version" in the "apk" preferences. commit()
                // writes synchronously, so the value is stored before the dialog closes.
                SharedPreferences.Editor editor = mActivity.getSharedPreferences("apk", Context.MODE_PRIVATE).edit();
                editor.putString("version", version1 );
                editor.commit();

                if (mListener != null) {
                    // The listener always receives 1, and only from the cancel button; a dismiss
                    // from elsewhere does not call it.
                    mListener.ondismissClick(1);
                }
                dismiss();
            }
        });
    }

    public void setOndismissClickListener(OndismissClickListener listener) {
        mListener = listener;
    }

    public interface OndismissClickListener {
        void ondismissClick(int i);
    }

    private void downloadFile(String downloadUrl) {
        File  file = new File(savePath);
        if (!file.exists()) {
            try{
                file.mkdirs();
            } catch (Exception e) {

            }
        }
            OkHttpUtils.get().url(downloadUrl).build().execute(new FileCallBack(savePath, "tjhd.apk") {
                @Override
                public void inProgress(float progress, long total, int id) {
                    // Capping at 99 keeps installation tied to onResponse alone. For example, a
                    // fraction of 1.0 gives 100, which is reduced to 99.
                    handleUi(Math.min((int) (progress * 100), 99));
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    // -1 signals failure: handleUi resets the dialog without installing.
                    handleUi(-1);
                }

                @Override
                public void onResponse(File response, int id) {
                    handleUi(100);
                }
            });
    }

    private void handleUi(int progress) {

        // Only 1–99 are drawn. A 0 from the first callback leaves the bar as it is and changes
        // nothing else.
        if (progress > 0 && progress < 100) {
            mProgressBar.setProgress(progress);
            mProgressBarTv.setText(progress + "%");

        }

        // A failed download (-1) resets the dialog as a finished one does, so 升级 can be tapped again.
        if (progress < 0 || progress >= 100) {
            mButton1.setText("升级");
            mProgressBarLinear.setVisibility(View.GONE);
            mProgressBar.setProgress(0);
            mProgressBarTv.setText("0" + "%");
        }
        if (progress >= 100) {
            // The application context is used here instead of mActivity. This runs after the
            // reset, so the dialog is back in its idle state when the installer opens.
            ApkInstallUtil.installApk(MyApplication.getContext(), saveFileName);
        }
    }
}
