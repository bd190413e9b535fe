/*
 * Shows a bid summary for the user to confirm and then submits the bid. On creation it reads ids,
 * the guide price, the tax rate and the remark from the launching Intent, then requests the price
 * summary list for `id`. The response fills in the pre-tax quote, its ratio to the guide price,
 * the tax-inclusive price and the tip row. It also sets `quote` and `bid_price_tax`, which
 * postStartBid later sends, so a submit relies on that request having finished. The screen closes
 * with RESULT_OK after a successful submit, -3 when the list text is tapped, or -2 after a
 * confirmed back.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GenerateBidListSubmitActivity extends BaseActivity implements BaseInterface {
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
    private String quote = "0";
    /**
     * Empty until the summary response computes it from `quote` and `rate`, after which it is sent
     * as bid_price_tax on submit.
     */
    private String bid_price_tax = "";
    private String con_eid = "";
    private String bid_id;
    private String id = "";
    private String guide_price_for_bid = "";
    private String rate;
    private String remark;


    /**
     * Views are bound first so the summary callback and the click listeners find them set;
     * initData only starts the request, and the response is handled later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_bid_list_submit);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mFinish = (ImageView) findViewById(R.id.activity_generate_bid_list_submit_finish);
        mLinearTip = (LinearLayout) findViewById(R.id.activity_generate_bid_list_submit_tip);
        mPrice1Tv = (TextView) findViewById(R.id.activity_generate_bid_list_submit_price1);
        mPrice2Tv = (TextView) findViewById(R.id.activity_generate_bid_list_submit_price2);
        mBidListTv = (TextView) findViewById(R.id.activity_generate_bid_list_submit_list);

        mTaxTv = (TextView) findViewById(R.id.activity_generate_bid_list_submit_tax);
        mTaxPriceTv = (TextView) findViewById(R.id.activity_generate_bid_list_submit_tax_price);
        mRemarkTv = (TextView) findViewById(R.id.activity_generate_bid_list_submit_remark);

        mButton = (Button) findViewById(R.id.activity_generate_bid_list_submit_button);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        con_eid = intent.getStringExtra("con_eid");
        bid_id = intent.getStringExtra("bid_id");
        id = intent.getStringExtra("id");
        guide_price_for_bid = intent.getStringExtra("guide_price_for_bid");
        rate = intent.getStringExtra("rate");
        remark = intent.getStringExtra("remark");

        postGetSumList();
    }

    /**
     * Fetches the summary rows for `id` while a progress dialog is shown. On code 200 it picks the
     * pre-tax row and renders every price field. On code 10101 it clears stored preferences,
     * closes all collected activities and opens login. Any other code, or a network failure,
     * disables the submit button and shows a message.
     */
    private void postGetSumList() {
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class).postV3En_BidPriceSchedule_GetSumList("V3En.BidPriceSchedule.GetSumList", id, "1").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String ss = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(ss);
                Util.dialog_dismiss();
                if (code_result.equals("200")) {

                    JSONObject json = null;
                    try {
                        json = new JSONObject(ss);
                    } catch (JSONException e) {
                    }

                    JSONArray dataval = Utils_Json.getJSONArrayVal(json, "data");

                    // Rows are scanned in order, and the loop stops at the first one named "税前造价";
                    // if no row matches, `quote` keeps its initial "0", which is then displayed
                    // and submitted.
                    for (int i = 0; i < dataval.length(); i++) {
                        JSONObject mJSONObject = null;
                        try {
                            mJSONObject = dataval.getJSONObject(i);
                        } catch (JSONException e) {
                        }
                        String name = Utils_Json.getStrVal(mJSONObject, "name");
                        if (name.equals("税前造价")) {
                            quote = Utils_Json.getStrVal(mJSONObject, "quote");
                            break;
                        }
                    }
                    mPrice1Tv.setText(Util.keepDecimal(guide_price_for_bid) + "元");
                    // The quote's ratio to the guide price, built as styled text by BidCompute;
                    // the same span is reused below to decide whether the tip shows.
                    SpannableStringBuilder spanStr = BidCompute.getFloatRatio(quote, guide_price_for_bid, true);
                    // Posted to the view so it runs after layout, when getWidth returns the real
                    // width rather than 0 on a freshly created screen.
                    mPrice2Tv.post(() -> {
                        //获取textView的内容
                        String text = Util.keepDecimal(quote) + "元";
                        text = text + spanStr.toString();
                        //获取textView的画笔对象
                        TextPaint paint = mPrice2Tv.getPaint();
                        //获取要显示的文本的宽度
                        float textWidth = paint.measureText(text);
                        //获取textView的宽度
                        int tvWidth = mPrice2Tv.getWidth();
                        SpannableStringBuilder spanStr_text = new SpannableStringBuilder();
                        // Measures amount plus ratio as plain text: if it fits, the ratio follows
                        // inline, otherwise a newline puts it on its own line; for example, text
                        // measuring 420px in a 360px-wide view takes the wrapped branch.
                        if (textWidth <= tvWidth) {
                            spanStr_text.append(Util.keepDecimal(quote) + "元");
                            spanStr_text.append(spanStr);
                        } else {
                            spanStr_text.append(Util.keepDecimal(quote) + "元");
                            spanStr_text.append("\n");
                            spanStr_text.append(spanStr);
                        }
                        mPrice2Tv.setText(spanStr_text);
                    });
                    //税率
                    mTaxTv.setText(rate + "%");

                    //含税报价
                    bid_price_tax = BidCompute.calculateTaxInclusivePrice(quote, rate);
                    mTaxPriceTv.setText(Util.keepDecimal(bid_price_tax) + "元");


                    mRemarkTv.setText(remark);

                    // The tip row is visible only when BidCompute reports true for the ratio span,
                    // with true passed as the second argument.
                    if (BidCompute.isRatioGreaterThanTenPercent(spanStr, true)) {
                        mLinearTip.setVisibility(View.VISIBLE);
                    } else {
                        mLinearTip.setVisibility(View.GONE);
                    }

                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    // Disabling submit stops postStartBid from running while `quote` and
                    // `bid_price_tax` were never filled from a successful summary.
                    mButton.setEnabled(false);
                    Util.showToast(act, Utils_Json.getCode_msg(ss));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
                mButton.setEnabled(false);
                Util.showToast(act, "网络异常，请稍后重试");
            }
        });
    }


    @Override
    public void initViewOper() {
        mButton.setOnClickListener(v -> {
            postStartBid();
        });
        mBidListTv.setOnClickListener(v -> {
            // Result -3 lets the caller tell leaving through the list text apart from -2
            // (confirmed back) and RESULT_OK (submitted).
            setResult(-3);
            this.finish();
        });

        mFinish.setOnClickListener(v -> {
            HintDialogBase.showDialog(act, "确认返回后将不会保存当前操作，是否继续？", "确认返回", "取消");
            // Only the "确认返回" choice closes the screen; any other dialog result leaves it open
            // with its data.
            HintDialogBase.setOnClickListener(result -> {
                if (result.equals("确认返回")) {
                    setResult(-2);
                    this.finish();
                }
            });

        });


    }

    /**
     * Sends the bid for `bid_id`: remark only when non-empty, prices rounded by Util.keepDecimal,
     * the rate converted by BidCompute.divideBy100 instead of the percentage shown on screen, and
     * `con_eid` as partner_eid. Response codes are handled as in the summary request. A network
     * failure only dismisses the dialog, so the button stays enabled for a retry.
     */
    private void postStartBid() {
        Util.showdialog(act, "");
        HashMap<String, String> map = new HashMap<>();

        if (!remark.isEmpty()) {
            map.put("remark", remark);
        }
        map.put("bid_price", Util.keepDecimal(quote));
        map.put("bid_tax", BidCompute.divideBy100(rate));
        map.put("bid_price_tax", Util.keepDecimal(bid_price_tax));
        map.put("partner_eid", con_eid);

        ApiManager.getInstance().create(ApiService.class).postV3En_Bid_StartBid("V3En.Bid.StartBid", bid_id, "1", map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String ss = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(ss);
                Util.dialog_dismiss();

                if (code_result.equals("200")) {
                    ToastUtils.show("操作成功");
                    setResult(RESULT_OK);
                    GenerateBidListSubmitActivity.this.finish();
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
                Util.dialog_dismiss();
            }
        });
    }
}
