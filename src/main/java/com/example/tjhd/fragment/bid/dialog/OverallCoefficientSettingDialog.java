/*
 * Shows and edits the quote ratio for one bid item, identified by the id passed in. On creation it
 * looks up the views, then asks the server for the current ratio and fills in the original guide
 * price, the ratio, the current quote price and the float ratio. When the ratio field loses focus,
 * the quote price and float ratio are recomputed locally through BidCompute from the stored
 * original guide price. The confirm button asks for confirmation and then posts the new ratio; on
 * success it notifies the registered callback and closes.
 */
package com.example.tjhd.fragment.bid.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.dialog.HintDialogBase;
import com.example.tjhd.fragment.bid.BidCompute;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OverallCoefficientSettingDialog extends AlertDialog implements BaseInterface {

    private Activity act;
    private onCallback mListener;
    private String id;

    // button
    private Button mButton;
    private ImageView mFinish;
    // editText
    private EditText mEditText;
    // textView
    private TextView mTvGuidePrice,mTvQuotePrice,mTvFloat;

    /**
     * Original guide price as returned by the server; every local recomputation bases itself on
     * it, and it stays "0" until the first response arrives.
     */
    private String ori_guide_price="0"; // 指导价：原始

    public OverallCoefficientSettingDialog(Activity act, String id) {
        super(act);
        this.act = act;
        this.id = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.overall_coefficient_setting_dialog);
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its content has no input-accepting view,
        // which keeps the soft keyboard away; clearing it lets the ratio EditText bring up the
        // keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // Views must be bound before initData, because the response callback writes into them.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        // imageView
        mFinish = findViewById(R.id.overall_coefficient_setting_dialog_finish);
        // button
        mButton = findViewById(R.id.overall_coefficient_setting_dialog_button);
        // textView
        mTvGuidePrice = findViewById(R.id.overall_coefficient_setting_dialog_guide_price);
        mEditText = findViewById(R.id.overall_coefficient_setting_dialog_edit);
        mTvQuotePrice = findViewById(R.id.overall_coefficient_setting_dialog_quote_price);
        mTvFloat = findViewById(R.id.overall_coefficient_setting_dialog_float);
    }

    @Override
    public void initData() {
        postGetCurrentRatio();
    }

    /**
     * 获取当前报价系数
     */
    private void postGetCurrentRatio(){
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_BidPriceSchedule_GetCurrentRatio("V3En.BidPriceSchedule.GetCurrentRatio",id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        JSONObject data = null;
                        // A 200 response fills all four fields; 10101 clears the saved
                        // preferences, finishes every activity and opens the login screen; any
                        // other code only shows the server's message.
                        if(code.equals("200")){
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                data = jsonObject.getJSONObject("data");
                            } catch (JSONException e) {
                            }
                            // Stored in the field rather than a local, so the focus listener later
                            // computes from this value.
                            ori_guide_price = Utils_Json.getStrVal(data, "ori_guide_price");
                            String current_guide_price = Utils_Json.getStrVal(data, "current_guide_price");
                            String ratio = Utils_Json.getStrVal(data, "ratio");
                            mTvGuidePrice.setText(ori_guide_price+"元");
                            mEditText.setText(ratio);
                            mTvQuotePrice.setText(current_guide_price+"元");
                            // 浮动比例
                            var float_ratio = BidCompute.getFloatRatio(current_guide_price, ori_guide_price, false);
                            mTvFloat.setText(float_ratio);
                        }else if(code.equals("10101")){
                            //清空用户缓存信息,关闭所有Activity,跳转到登录页面
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Util.startLoginActivity(act);
                        }else{
                            Util.showToast(act,Utils_Json.getCode_msg(body));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    @Override
    public void initViewOper() {

        // 报价系数
        mEditText.setOnFocusChangeListener((v, hasFocus) -> {
            // Only the loss of focus triggers a recompute, so typing alone changes nothing until
            // the user leaves the field; dispatchTouchEvent causes this when the user taps
            // elsewhere.
            if(!hasFocus){
                // 失去焦点
                EditText editText = (EditText) v;
                String trim = editText.getText().toString().trim();
                // 计算投标报价
                String calculateBidPrice = BidCompute.calculateBidPrice(ori_guide_price, trim);
                mTvQuotePrice.setText(calculateBidPrice);
                var float_ratio = BidCompute.getFloatRatio(calculateBidPrice, ori_guide_price, false);
                mTvFloat.setText(float_ratio);
            }
        });

        // 完成
        mButton.setOnClickListener(v -> {

            // The reply is matched by comparing the clicked label with the text passed to
            // showDialog, so both strings must stay identical.
            HintDialogBase.showDialog(act, "更改报价系数，将会影响整个项目的投标价格，请谨慎操作","确定更改", "考虑一下");
            HintDialogBase.setOnClickListener(s -> {
                if (s.equals("确定更改")) {
                    postSetRatio(mEditText.getText().toString().trim());
                }else{
                    mDismiss();
                }
            });
        });

        // 返回
        mFinish.setOnClickListener(v -> {

            HintDialogBase.showDialog(act, "确定返回将不会保存当前操作，是否继续？", "确定返回", "取消");
            HintDialogBase.setOnClickListener(s -> {
                // Choosing the other option leaves this dialog open.
                if (s.equals("确定返回")) {
                    mDismiss();
                }
            });
        });
    }

    /**
     * 更改报价系数
     * @param ratio
     */
    private void postSetRatio(String ratio){
        // A progress dialog is shown here and closed on both the response and the failure path.
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_BidPriceSchedule_SetRatio("V3En.BidPriceSchedule.SetRatio",id,ratio)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        Util.dialog_dismiss();
                        if(code.equals("200")){
                            ToastUtils.show("操作成功");
                            // The owner must have registered a callback through setOnCallback
                            // before the user can confirm.
                            mListener.onRefresh();
                            mDismiss();
                        }else if(code.equals("10101")){
                            //清空用户缓存信息,关闭所有Activity,跳转到登录页面
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Util.startLoginActivity(act);
                        }else{
                            Util.showToast(act,Utils_Json.getCode_msg(body));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Util.dialog_dismiss();
                    }
                });
    }

    // 刷新接口回调
    public interface onCallback{
        void onRefresh();
    }
    public void setOnCallback(onCallback mListener) {
        this.mListener = mListener;
    }

    /**
     * Guards against calling dismiss on a dialog that is already closed, since several paths
     * (server reply, hint answers) can end here.
     */
    private void mDismiss(){
        if(isShowing()){
            dismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected, so each tap is checked once rather than on every move
        // event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                int[] location = new int[2];
                view.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                int right = left + view.getWidth();
                int bottom = top + view.getHeight();
                // The test uses strict inequalities, so a touch exactly on the field's edge counts
                // as outside. The event coordinates are compared with the field's position in the
                // window.
                if (!(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom)) {
                    // Clearing focus fires the focus listener above, which recomputes the quote
                    // price.
                    view.clearFocus(); // 清除焦点
                    hideKeyboard(view); // 隐藏键盘

                }
            }
        }
        // The event is always passed on, so the tapped view still receives it.
        return super.dispatchTouchEvent(ev);
    }

    // 隐藏键盘的方法
    private void hideKeyboard(View view) {
        // The keyboard is hidden through the host activity's input method service, using the
        // window token of the field that had focus.
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
