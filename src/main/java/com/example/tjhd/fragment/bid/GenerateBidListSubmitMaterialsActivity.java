/*
 * Confirms and submits a materials bid using only values handed over by the launching Intent, with
 * no request made before submit. initData reads the original pre-tax value, bid price, rate,
 * remark and material list. It then renders the price ratio, the tax-inclusive price and the tip
 * row, and stores `bid_price_tax` for postStartBid. Tapping submit posts these values, together
 * with the material list, to the start-bid endpoint. The screen closes with RESULT_OK after
 * success, -3 when the list text is tapped, or -2 after a confirmed back.
 */
package com.example.tjhd.fragment.bid;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.dialog.HintDialogBase;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GenerateBidListSubmitMaterialsActivity extends BaseActivity implements BaseInterface {
    private ImageView mFinish;
    private LinearLayout mLinearTip;
    private TextView mPrice1Tv;
    private TextView mPrice2Tv;
    private TextView mBidListTv;//报价清单
    private TextView mTaxTv;//税率
    private TextView mTaxPriceTv;//含税报价
    private TextView mRemarkTv;//备注
    private Button mButton;


    //接收
    private String partner_eid = "";
    private String bid_id;
    private String sqzj_ori_value = "";
    private String bid_price;
    private String rate;
    private String remark;
    /**
     * Computed once in initData from `bid_price` and `rate`, then read again when submitting.
     */
    private String bid_price_tax;
    /**
     * Taken from the Intent and passed through unchanged as the material_list parameter.
     */
    private String material_list;


    /**
     * initView must run before initData here, because initData writes straight into the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_bid_list_submit_materials);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mFinish = (ImageView) findViewById(R.id.activity_generate_bid_list_submit_materials_finish);
        mLinearTip = (LinearLayout) findViewById(R.id.activity_generate_bid_list_submit_materials_tip);
        mPrice1Tv = (TextView) findViewById(R.id.activity_generate_bid_list_submit_materials_price1);
        mPrice2Tv = (TextView) findViewById(R.id.activity_generate_bid_list_submit_materials_price2);
        mBidListTv = (TextView) findViewById(R.id.activity_generate_bid_list_submit_materials_list);

        mTaxTv = (TextView) findViewById(R.id.activity_generate_bid_list_submit_materials_tax);
        mTaxPriceTv = (TextView) findViewById(R.id.activity_generate_bid_list_submit_materials_tax_price);
        mRemarkTv = (TextView) findViewById(R.id.activity_generate_bid_list_submit_materials_remark);

        mButton = (Button) findViewById(R.id.activity_generate_bid_list_submit_materials_button);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        partner_eid = intent.getStringExtra("partner_eid");
        bid_id = intent.getStringExtra("bid_id");
        sqzj_ori_value = intent.getStringExtra("sqzj_ori_value");
        bid_price = intent.getStringExtra("bid_price");
        rate = intent.getStringExtra("rate");
        remark = intent.getStringExtra("remark");
        material_list = intent.getStringExtra("material_list");


        mPrice1Tv.setText(Util.keepDecimal(sqzj_ori_value) + "元");
        // The bid price's ratio to the original pre-tax value, as styled text from BidCompute; it
        // drives both the second price line and the tip row.
        SpannableStringBuilder spanStr = BidCompute.getFloatRatio(bid_price, sqzj_ori_value, true);

        // Deferred with post so the width check sees the laid-out view; amount and ratio share one
        // line when their measured width fits, otherwise the ratio wraps onto a second line.
        mPrice2Tv.post(() -> {
            //获取textView的内容
            String text = Util.keepDecimal(bid_price) + "元";
            text = text + spanStr.toString();
            //获取textView的画笔对象
            TextPaint paint = mPrice2Tv.getPaint();
            //获取要显示的文本的宽度
            float textWidth = paint.measureText(text);
            //获取textView的宽度
            int tvWidth = mPrice2Tv.getWidth();
            SpannableStringBuilder spanStr_text = new SpannableStringBuilder();
            if (textWidth <= tvWidth) {
                spanStr_text.append(Util.keepDecimal(bid_price) + "元");
                spanStr_text.append(spanStr);
            } else {
                spanStr_text.append(Util.keepDecimal(bid_price) + "元");
                spanStr_text.append("\n");
                spanStr_text.append(spanStr);
            }
            mPrice2Tv.setText(spanStr_text);
        });

        mTaxTv.setText(rate + "%");
        // Derived from `bid_price` and the percentage rate, and kept because postStartBid sends
        // it.
        bid_price_tax = BidCompute.calculateTaxInclusivePrice(bid_price, rate);
        mTaxPriceTv.setText(Util.keepDecimal(bid_price_tax) + "元");
        mRemarkTv.setText(remark);

        // The tip row is visible only when the check returns true; this screen passes false as the
        // second argument.
        if (BidCompute.isRatioGreaterThanTenPercent(spanStr, false)) {
            mLinearTip.setVisibility(View.VISIBLE);
        } else {
            mLinearTip.setVisibility(View.GONE);
        }

    }

    @Override
    public void initViewOper() {
        mButton.setOnClickListener(v -> {
            postStartBid();
        });
        mBidListTv.setOnClickListener(v -> {
            setResult(-3);
            this.finish();
        });

        mFinish.setOnClickListener(v -> {
            HintDialogBase.showDialog(act, "确认返回后将不会保存当前操作，是否继续？", "确认返回", "取消");
            // Only the confirm label closes the screen with result -2; cancelling leaves it and
            // its data unchanged.
            HintDialogBase.setOnClickListener(result -> {
                if (result.equals("确认返回")) {
                    setResult(-2);
                    this.finish();
                }
            });

        });

    }

    /**
     * Builds the request from fields set in initData: the remark goes under both remark and
     * summary_remark only when non-empty, and the converted rate under both bid_tax and
     * summary_tax. Code 200 finishes with RESULT_OK, 10101 clears stored preferences and restarts
     * at login, and other codes show the server message.
     */
    private void postStartBid() {
        Util.showdialog(act, "");
        HashMap<String, String> map = new HashMap<>();
        if (!remark.isEmpty()) {
            map.put("remark", remark);
            map.put("summary_remark", remark);
        }
        map.put("bid_price", Util.keepDecimal(bid_price));
        map.put("bid_tax", BidCompute.divideBy100(rate));
        map.put("summary_tax", BidCompute.divideBy100(rate));
        map.put("bid_price_tax", Util.keepDecimal(bid_price_tax));
        map.put("partner_eid", partner_eid);
        map.put("material_list", material_list);

        ApiManager.getInstance().create(ApiService.class).postV3En_Bid_StartBid("V3En.Bid.StartBid", bid_id, "1", map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String ss = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(ss);
                Util.dialog_dismiss();

                if (code_result.equals("200")) {
                    ToastUtils.show("操作成功");
                    setResult(RESULT_OK);
                    GenerateBidListSubmitMaterialsActivity.this.finish();
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(ss));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure dismisses the dialog and shows a retry hint, and the button
                // stays enabled.
                Util.dialog_dismiss();
                ToastUtils.show("提交失败，请检查网络后重试");
            }
        });
    }
}
