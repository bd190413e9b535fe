/*
 * Shows a QR code screen in one of two modes chosen by the type intent extra. Mode 1, the default,
 * shows the user's name and phone and fetches an invite code from the server; mode 2 shows a
 * project name and loads a sign-in code whose path comes in the intent. In both modes Glide loads
 * the image from OSS_FILES_HOST plus a relative path. onCreate calls initView, initData and
 * initViewOper in that order, because initData writes into the views that initView finds. The save
 * button draws the whole linear container, including the texts and the image, into a bitmap and
 * stores it in the gallery.
 */
package com.example.tjhd.workers_management;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd_hy.project.utils.ToastUi;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteWorkersCodeActivity extends BaseActivity implements BaseInterface {


    private TextView mTv_name;
    private TextView mTv_title;
    private TextView mTv_content;
    private ImageView mImage;
    private Button mButton;
    private LinearLayout mLinear;

    // 1 邀请工人二维码 2 签到二维码
    private  String mType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inviteworkerscode);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {

        // The back control only closes this screen.
        findViewById(R.id.activity_inviteworkerscode_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteWorkersCodeActivity.this.finish();
            }
        });



        mTv_name =  findViewById(R.id.activity_inviteworkerscode_name);
        mImage =  findViewById(R.id.activity_inviteworkerscode_image);
        mButton =  findViewById(R.id.activity_inviteworkerscode_save);
        mLinear =  findViewById(R.id.activity_inviteworkerscode_linear);
        mTv_title =  findViewById(R.id.activity_inviteworkerscode_title);
        mTv_content =  findViewById(R.id.activity_inviteworkerscode_content);

    }

    @Override
    public void initData() {

        Intent intent = act.getIntent();
        // A missing extra falls back to mode 1; a value other than 1 or 2 leaves the texts and the
        // image unset.
        mType = (intent.getStringExtra("type") == null)?"1":intent.getStringExtra("type");

        if (mType.equals("1")){
            String username = intent.getStringExtra("username");
            String phone = intent.getStringExtra("phone");
            // The extras are inserted into the HTML unchanged, so a missing one appears as the
            // text null.
            String html1 = "<strong><font color='#333333'>"+username+"&emsp;</font></strong>";
            String html2 = "<font color='#666666'><small>"+phone+"</small></font>";
            mTv_name.setText(Html.fromHtml(html1 + html2));
            mTv_title.setText("邀请工人");
            mTv_content.setText("请使用微信或示例APP扫描二维码，加入我的工队");

            QrCode_Business();
        }else if (mType.equals("2")){
            String project_name = intent.getStringExtra("project_name");
            String qrcode = intent.getStringExtra("qrcode");
            String html1 = "<strong><font color='#333333'>"+project_name+"&emsp;</font></strong>";
            mTv_name.setText(Html.fromHtml(html1));

            mTv_title.setText("签到二维码");
            mTv_content.setText("请使用微信或示例APP扫描二维码，进行签到打卡");

            // The intent carries a relative path, so the file host is prepended.
            String mQrcode = ApiManager.OSS_FILES_HOST + qrcode;
            Glide.with(act).load(mQrcode).apply(mOptions).into(mImage);
        }

    }

    /**
     * As an instance field, mOptions is set during construction, before onCreate, so it is ready
     * when initData calls Glide.
     */
    private        RequestOptions mOptions = new RequestOptions().centerCrop().dontAnimate().format(DecodeFormat.PREFER_RGB_565).placeholder(R.mipmap.icon_image_default).error(R.drawable.icon_image_error);


    /**
     * Code 200 shows the QR image; code 10101 clears stored preferences, closes every activity and
     * opens the login screen; any other code shows the server's message.
     */
    private void QrCode_Business(){
        ApiManager.getInstance().create(ApiService.class).postV3Tj_Worker_GetQrcode("V3Tj.Worker.GetQrcode")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String result = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(result);

                        if (code.equals("200")){
                            json_analysis(result);
                        }else if (code.equals("10101")){
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Util.startLoginActivity(act);
                        }else {
                            Util.showToast(act,Utils_Json.getCode_msg(result));
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Util.showToast(act,"网络异常，请稍后重试");
                    }
                });
    }

    private void json_analysis(String result){
        try {
            // The response is expected as an object whose data field holds a qrcode path. A JSON
            // error is caught and ignored, which leaves the placeholder image in place.
            JSONObject obj =new JSONObject(result).getJSONObject("data");
            String qrcode = obj.getString("qrcode");
            
            // The response can arrive after this screen has been destroyed, and Glide.with rejects
            // a destroyed activity, so the method returns first.
            if(Util.isDestroy(act)) {
                return ;
            }
            String mQrcode = ApiManager.OSS_FILES_HOST + qrcode;
            Glide.with(act).load(mQrcode).apply(mOptions).into(mImage);

        }catch (JSONException e){

        }

    }

    @Override
    public void initViewOper() {

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A statistics event is recorded before the save starts.
                StatisticsBase.insertData("保存图片");



                Util.showdialog(act,"保存中...");
                Bitmap mBitmap = BitmapUtil.createBitmapByView(mLinear,act);
                int code = BitmapUtil.saveToGallery(mBitmap,act);
                Util.dialog_dismiss();
                // saveToGallery returns 200 on success; any other code is reported as a failure.
                ToastUi.getToastEmail().ToastShow_textview(act,null,(code==200)?"保存成功":"保存失败");
            }
        });
    }
}
