/*
 * Shows one partner's evaluation within a project and lets the user add one when the server allows
 * it. initData takes global_id and partner_eid from the intent and calls postEvaluateDetail, which
 * on code 200 hands the body to parsing. parsing either fills the average, the three sub-scores
 * and the evaluate list, or shows the hint, and then sets the name line, title and button from
 * mall_group, can_evalute and ever_done. The button passes name, global_id, partner_eid and
 * mall_group to Add_project_evaluation_Activity. A RESULT_OK return or a pull-to-refresh reloads
 * the detail.
 */
package com.example.tjhd.multiple_projects.evaluation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.devnn.floatraingbar.library.FloatRatingBar;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.multiple_projects.evaluation.adapter.project_evaluation_list_details_adapter;
import com.example.tjhd.project_details.construction_process.progress.adapter.progress_list_acceptance_adapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class project_evaluation_list_details_Activity extends BaseActivity implements BaseInterface, OnRefreshListener {

    private TextView mTvTitle;
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler;
    private RelativeLayout mRelative;

    /**
     * mContentTv holds the three sub-scores; mContentTvHint replaces it, together with the star
     * row, when no score is shown.
     */
    private TextView mNameTv, mScoreNumberTv, mContentTv, mTypeTv, mContentTvHint;
    private FloatRatingBar mScoreFloat;
    private LinearLayout mScoreFloatLinear;
    private Button mButton;

    private project_evaluation_list_details_adapter mAdapter;

    /**
     * name is overwritten on every parse and is the value sent to the add-evaluation screen, so it
     * stays empty until the first detail load is parsed.
     */
    private String partner_eid, global_id, name = "";

    /**
     * Launcher for the add-evaluation screen, registered by initResult in onCreate and used only
     * by the button.
     */
    private ActivityResultLauncher<Intent> registerResult;

    /**
     * Refreshed by each parse; the value "12" switches the score label, name line and title, and
     * the value is also passed to the adapter and the add screen.
     */
    private String mall_group = "";//商城业务范围 12材料

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_evaluation_list_details);
        initView();
        initData();
        initViewOper();
        initResult();
    }

    private void initResult() {
        registerResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    // Only RESULT_OK triggers a reload; cancelling the add screen leaves the shown
                    // detail unchanged.
                    if (result.getResultCode() == project_evaluation_list_details_Activity.RESULT_OK) {//回退显示
                        postEvaluateDetail();
                    }
                });
    }

    @Override
    public void initView() {
        ImageView activity_project_evaluation_list_details_finish = findViewById(R.id.activity_project_evaluation_list_details_finish);//关闭当前Activity
        finishAct(activity_project_evaluation_list_details_finish);

        mRelative = findViewById(R.id.activity_project_evaluation_list_details_relative);

        mTvTitle = findViewById(R.id.activity_project_evaluation_list_details_title);//标题

        mSmartRefresh = findViewById(R.id.activity_project_evaluation_list_details_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);

        mNameTv = findViewById(R.id.activity_project_evaluation_list_details_name);
        mScoreFloat = findViewById(R.id.activity_project_evaluation_list_details_score_float);
        mScoreFloatLinear = findViewById(R.id.activity_project_evaluation_list_details_score_float_linear);
        mScoreNumberTv = findViewById(R.id.activity_project_evaluation_list_details_score_number);
        mContentTv = findViewById(R.id.activity_project_evaluation_list_details_content);
        mTypeTv = findViewById(R.id.activity_project_evaluation_list_details_type);
        mRecycler = findViewById(R.id.activity_project_evaluation_list_details_recycler);
        mButton = findViewById(R.id.activity_project_evaluation_list_details_button);
        mContentTvHint = findViewById(R.id.activity_project_evaluation_list_details_content_hint);

        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        // The adapter is built with a fixed mode string; its rows and mall_group arrive later from
        // parsing.
        mAdapter = new project_evaluation_list_details_adapter(act, "非品牌方负责人项目评价");//普通

        mAdapter.upDataList(null, "");
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        Intent intent = act.getIntent();
        global_id = intent.getStringExtra("global_id");//项目唯一标识
        partner_eid = intent.getStringExtra("partner_eid");//供应商或者施工方的ent_id

        postEvaluateDetail();
    }

    private void postEvaluateDetail() {
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_Evaluate_Detail("V3En.Evaluate.Detail", partner_eid, global_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String result = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(result);

                        // Refresh and dialog end before the code is examined, so no response,
                        // whatever its code, leaves either of them running.
                        finishRefresh();
                        Util.dialog_dismiss();

                        if (code.equals("200")) {

                            parsing(result);

                        } else if (code.equals("10101")) {
                            // Code 10101 calls Utils_Sp.DeleteAll, finishes the activities tracked
                            // by ActivityCollectorTJ and starts the login screen, in that order.
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Util.startLoginActivity(act);
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(result));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure keeps whatever detail was last shown and shows no
                        // message.
                        finishRefresh();
                        Util.dialog_dismiss();
                    }
                });
    }

    private void parsing(String result) {
        // The detail container is made visible here and nowhere else in this class, so it appears
        // only once a 200 response is parsed.
        mRelative.setVisibility(View.VISIBLE);
        JSONObject jsonObject = null;
        try {
            // Only the data object is read; if the body or its data is not valid JSON, jsonObject
            // stays null and each read below receives null.
            jsonObject = new JSONObject(result).getJSONObject("data");
        } catch (JSONException ignored) {
        }
        name = Utils_Json.getStrVal(jsonObject, "name");
        String point_level = Utils_Json.getStrVal(jsonObject, "point_level");
        String group_name = Utils_Json.getStrVal(jsonObject, "group_name");
        String avg_score = Utils_Json.getStrVal(jsonObject, "avg_score");//平均分
        String rw_score = Utils_Json.getStrVal(jsonObject, "rw_score");//进度得分
        String zl_score = Utils_Json.getStrVal(jsonObject, "zl_score");//质量得分
        String fw_score = Utils_Json.getStrVal(jsonObject, "fw_score");//服务得分

        String can_evalute = Utils_Json.getStrVal(jsonObject, "can_evalute");
        String ever_done = Utils_Json.getStrVal(jsonObject, "ever_done");

        mall_group = Utils_Json.getStrVal(jsonObject, "mall_group");

        // When evaluation is allowed, scores show only once ever_done is "true". Otherwise scores
        // show whenever avg_score is neither empty nor the string "0". For example, can_evalute
        // "false" with avg_score "0" shows the hint. With "4.5" it shows the scores, and "0.0"
        // also counts as scored because the comparison is on text.
        boolean isScore = can_evalute.equals("true")
                ? ever_done.equals("true") : !avg_score.isEmpty() && !avg_score.equals("0");//是否分数 true分数 false否是评价

        if (isScore) {
            mScoreFloatLinear.setVisibility(View.VISIBLE);
            mContentTv.setVisibility(View.VISIBLE);
            mContentTvHint.setVisibility(View.GONE);

            // The star rating takes the raw avg_score as a float, while the label formats it with
            // Util.keepDecimal_one and appends 分.
            mScoreFloat.setRate(Float.parseFloat(avg_score));
            mScoreNumberTv.setText(Util.keepDecimal_one(avg_score) + "分");

            // With mall_group "12" the first label is 时效, otherwise 进度; the three formatted scores
            // follow their labels, separated by four spaces.
            String title = (mall_group.equals("12") ? "时效: " : "进度: ")
                    + Util.keepDecimal_one(rw_score) + "    质量: " + Util.keepDecimal_one(zl_score) + "    服务: " + Util.keepDecimal_one(fw_score);
            mContentTv.setText(title);

            ArrayList<JSONObject> data = new ArrayList<>();
            // A row that is not a JSON object is skipped on its own; the rest of the evaluate
            // array is still added.
            JSONArray jsonArray = Utils_Json.getJSONArrayVal(jsonObject, "evaluate");
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    data.add(jsonArray.getJSONObject(i));
                } catch (JSONException ignored) {
                }
            }
            // The adapter gets new rows only in the scored branch; in the hint branch it keeps the
            // rows from any earlier load.
            mAdapter.upDataList(data, mall_group);
        } else {
            mScoreFloatLinear.setVisibility(View.GONE);
            mContentTv.setVisibility(View.GONE);
            mContentTvHint.setVisibility(View.VISIBLE);
        }

        // group_name is shown in both branches, scored or not.
        mTypeTv.setText(group_name);

        // mall_group "12" shows the plain name and the material-supplier title; any other value
        // appends a level badge through setNameText and uses the construction-party title.
        if (mall_group.equals("12")) {
            mNameTv.setText(name);

            mTvTitle.setText("查看材料商评价");
        } else {
            setNameText(mNameTv, name, point_level);

            mTvTitle.setText("查看施工方评价");
        }

        // The button needs can_evalute "true" and ever_done exactly "false". For example, "true"
        // with "true" shows the scores and hides the button, and "true" with an empty ever_done
        // hides both the button and the scores.
        if (can_evalute.equals("true") && ever_done.equals("false")) {//允许评论
            mButton.setVisibility(View.VISIBLE);
        } else {
            mButton.setVisibility(View.GONE);
        }
    }

    private void setNameText(TextView textView, String name, String point_level) {
        // setText replaces the previous content first, so reloading never stacks a second badge
        // after the name.
        textView.setText(name + "   ");
        Bitmap decodeResource = null;
        // point_level "1" picks the tj badge, "2" the yj badge, and any other value, including an
        // empty one, the jj badge.
        if (point_level.equals("1")) {
            decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.adapter_project_evaluation_list_tj);
        } else if (point_level.equals("2")) {
            decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.adapter_project_evaluation_list_yj);
        } else {
            decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.adapter_project_evaluation_list_jj);
        }

        // The bitmap is scaled to 45 by 20 dp, converted to pixels by Util.dip2px, and wrapped in
        // the CenteredImageSpan from progress_list_acceptance_adapter.
        progress_list_acceptance_adapter.CenteredImageSpan span = new progress_list_acceptance_adapter.CenteredImageSpan(
                act, progress_list_acceptance_adapter.imageScale(decodeResource, Util.dip2px(act, 45), Util.dip2px(act, 20)));
        // A one-character string carries the span, so the span from 0 to 1 covers exactly that
        // character and nothing of the name.
        SpannableString spommebleString = new SpannableString("0");
        spommebleString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 用图标替换占位字符
        textView.append(spommebleString);

        //设置点击事件生效必须要结合setMovementMethod()方法使用
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        //设置点击后的highlight颜色
        textView.setHighlightColor(getResources().getColor(R.color.main_bg_color));
    }

    @Override
    public void initViewOper() {
        // The click is recorded through StatisticsBase.insertData before the add screen starts;
        // all four extras come from fields set by initData and parsing.
        mButton.setOnClickListener(v -> {
            StatisticsBase.insertData("评价");
            Intent intent = new Intent(act, Add_project_evaluation_Activity.class);
            intent.putExtra("name", name);
            intent.putExtra("global_id", global_id);
            intent.putExtra("partner_eid", partner_eid);
            intent.putExtra("mall_group", mall_group);

            registerResult.launch(intent);
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh repeats the same detail request; the previous view state stays until the
        // response is parsed.
        postEvaluateDetail();
    }

    /**
     * 结束刷新
     **/
    private void finishRefresh() {
        // Loads from initData and from RESULT_OK returns run with no pull active, so finishing is
        // limited to the Refreshing state.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }

}
