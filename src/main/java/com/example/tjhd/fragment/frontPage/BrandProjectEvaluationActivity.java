/*
 * Shows a brand owner's evaluation of one project: a header with the overall and per-area scores,
 * a list of individual evaluations, or a hint when there are none. Loading is a two-step chain.
 * postCheckHasJgApply asks the server whether the project has passed completion acceptance, and
 * only if it has does postBrandItems fetch the evaluations for parsing to put into the views.
 * Opening the screen and pulling to refresh both start the chain from the check, while coming back
 * from the add-evaluation screen with RESULT_OK reruns only the second step. The global_id and
 * auth extras read in initData feed every request and decide whether the add button is shown.
 */
package com.example.tjhd.fragment.frontPage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.multiple_projects.evaluation.Add_project_evaluation_Activity;
import com.example.tjhd.multiple_projects.evaluation.adapter.project_evaluation_list_details_adapter;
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

/**
 * 品牌方负责人首页项目评价
 */
public class BrandProjectEvaluationActivity extends BaseActivity implements BaseInterface, OnRefreshListener {
    private SmartRefreshLayout mSmartRefresh;
    private RelativeLayout mRelative;
    private TextView mNameTv, mScoreNumberTv, mContentTv, mNoDataTv;
    private FloatRatingBar mScoreFloat;
    private RecyclerView mRecycler;
    private Button mButton;
    private LinearLayout mNoData;
    /**
     * global_id identifies the project in both requests and auth is compared with "RW" in parsing;
     * project_name starts empty and is set only by parsing, and it is forwarded as the name extra
     * when the add screen opens.
     */
    private String global_id, project_name = "", auth;
    /**
     * Assigned in initResult during onCreate and launched only from the button's click handler,
     * which cannot run until onCreate has returned.
     */
    private ActivityResultLauncher<Intent> registerResult;
    private project_evaluation_list_details_adapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_project_evaluation);
        // Order matters: initView must create the views and adapter before initData starts the
        // first request, whose callbacks write to them, and initViewOper needs mButton to exist.
        initView();
        initData();
        initViewOper();
        // registerForActivityResult has to be called before the activity is started, and
        // registering here in onCreate meets that.
        initResult();
    }

    /**
     * registerResult回调值
     */
    private void initResult() {
        // Only RESULT_OK triggers a reload, and that reload fetches just the evaluation list
        // without repeating the acceptance check.
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            //此处是跳转的result回调方法
            if (result.getResultCode() == Activity.RESULT_OK) {
                postBrandItems();
            }
        });
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        ImageView mFinish = findViewById(R.id.activity_brand_project_evaluation_finish);
        finishAct(mFinish);
        mRelative = findViewById(R.id.activity_brand_project_evaluation_relative);
        mSmartRefresh = findViewById(R.id.activity_brand_project_evaluation_smartRefresh);
        // Pull-to-refresh calls back into this activity's onRefresh.
        mSmartRefresh.setOnRefreshListener(this);
        mNameTv = findViewById(R.id.activity_brand_project_evaluation_name);
        mScoreFloat = findViewById(R.id.activity_brand_project_evaluation_score_float);
        mScoreNumberTv = findViewById(R.id.activity_brand_project_evaluation_score_number);
        mContentTv = findViewById(R.id.activity_brand_project_evaluation_content);
        mRecycler = findViewById(R.id.activity_brand_project_evaluation_recycler);
        mButton = findViewById(R.id.activity_brand_project_evaluation_button);
        mNoData = findViewById(R.id.activity_brand_project_evaluation_recycler_noData);
        mNoDataTv = findViewById(R.id.textview_hint);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new project_evaluation_list_details_adapter(act,"品牌方负责人项目评价");
        // The adapter is given null and an empty type before any data arrives; parsing later hands
        // it the real rows with the type "0".
        mAdapter.upDataList(null,"");
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * 初始化data
     */
    @Override
    public void initData() {
        Intent intent = act.getIntent();
        // Both values come from the launching Intent and are not re-read on refresh.
        global_id = intent.getStringExtra("global_id");
        auth = intent.getStringExtra("auth");
        postCheckHasJgApply();
    }

    /**
     * 检查是否已竣工验收合格
     */
    private void postCheckHasJgApply() {
        // On the success path this dialog is not dismissed here, because postBrandItems opens its
        // own and dismisses it when its response arrives; every other path dismisses it in this
        // method.
        Util.showdialog(act, "");
        ApiService mApiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> mCall = mApiService.postV3En_Evaluate_CheckHasJgApply("V3En.Evaluate.CheckHasJgApply", global_id);
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String jsonData = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(jsonData);
                if (code_result.equals("200")) {
                    JSONObject message;
                    try {
                        message = new JSONObject(jsonData);
                    } catch (JSONException e) {
                        message = null;
                    }
                    String data = Utils_Json.getStrVal(message, "data");
                    // A literal "false" means completion acceptance has not passed. The shared
                    // hint text then asks for that first, the add button is hidden, and no
                    // evaluation request is made. Any other value goes on to load the evaluations.
                    if ("false".equals(data)) {
                        finishRefresh();
                        Util.dialog_dismiss();
                        mNoData.setVisibility(View.VISIBLE);
                        mNoDataTv.setText("请先完工验收合格");
                        mButton.setVisibility(View.GONE);
                    } else {
                        mNoData.setVisibility(View.GONE);
                        // The hint is reset to the not-yet-evaluated wording, so if parsing finds
                        // no evaluations the shared no-data view shows the right message.
                        mNoDataTv.setText("尚未评价");
                        postBrandItems();
                    }
                } else if (code_result.equals("10101")) {
                    finishRefresh();
                    Util.dialog_dismiss();
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    finishRefresh();
                    Util.dialog_dismiss();
                    Util.showToast(act, Utils_Json.getCode_msg(jsonData));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only stops the spinner and the dialog; the views keep what
                // they showed before.
                finishRefresh();
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * 品牌方项目评价
     */
    private void postBrandItems() {
        Util.showdialog(act, "");
        ApiService mApiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> mCall = mApiService.postV3En_Evaluate_BrandItems("V3En.Evaluate.BrandItems", global_id);
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String jsonData = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(jsonData);
                // The refresh and the dialog are closed before branching, so every response code
                // ends the loading state.
                finishRefresh();
                Util.dialog_dismiss();
                if (code_result.equals("200")) {
                    parsing(jsonData);
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(jsonData));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                finishRefresh();
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * 解析数据
     */
    private void parsing(String jsonData) {
        JSONObject data;
        JSONObject project = null;
        JSONObject scores = null;
        try {
            // A body that is not JSON or has no data object leaves data null. project and scores
            // then stay null as well, and those nulls are what the Utils_Json getters below
            // receive.
            data = new JSONObject(jsonData).getJSONObject("data");
        } catch (JSONException e) {
            data = null;
        }
        if (data != null) {
            try {
                project = data.getJSONObject("project");
                scores = project.getJSONObject("scores");
            } catch (JSONException e) {
            }
        }
        JSONArray evaluates = Utils_Json.getJSONArrayVal(data, "evaluates");
        project_name = Utils_Json.getStrVal(project, "project_name");
        // An empty evaluations array hides both the score header and the list and shows the
        // no-data hint. The adapter keeps its earlier rows, but they are not visible.
        if (evaluates.length() == 0) {
            mNoData.setVisibility(View.VISIBLE);
            mRelative.setVisibility(View.GONE);
            mRecycler.setVisibility(View.GONE);
        } else {
            mNoData.setVisibility(View.GONE);
            mRelative.setVisibility(View.VISIBLE);
            mRecycler.setVisibility(View.VISIBLE);
            String score = Utils_Json.getStrVal(scores, "score");
            String rw_score = Utils_Json.getStrVal(scores, "rw_score");
            String zl_score = Utils_Json.getStrVal(scores, "zl_score");
            String fw_score = Utils_Json.getStrVal(scores, "fw_score");
            mNameTv.setText(project_name);
            // The same overall score string is shown twice: parsed to a float for the rating bar,
            // and through Util.keepDecimal_one for the number label.
            mScoreFloat.setRate(Float.parseFloat(score));
            mScoreNumberTv.setText(Util.keepDecimal_one(score) + "分");
            // The three partial scores are joined on one line in the fixed order 进度, 质量, 服务,
            // separated by four spaces.
            String strContent = "进度: " + Util.keepDecimal_one(rw_score) + "    质量: " + Util.keepDecimal_one(zl_score) + "    服务: " + Util.keepDecimal_one(fw_score);
            mContentTv.setText(strContent);
            ArrayList<JSONObject> list = new ArrayList<>();
            for (int i=0;i<evaluates.length();i++){
                JSONObject message;
                try {
                    // Entries that cannot be read as objects are skipped, so the list can be
                    // shorter than the array.
                    message = evaluates.getJSONObject(i);
                    list.add(message);
                } catch (JSONException e) {

                }
            }
            mAdapter.upDataList(list,"0");
        }
        // The add button appears only when auth is "RW" and no evaluation exists yet; every other
        // combination hides it.
        if (auth.equals("RW") && evaluates.length() == 0 ) {
            mButton.setVisibility(View.VISIBLE);
        } else {
            mButton.setVisibility(View.GONE);
        }
    }

    /**
     * 操作
     */
    @Override
    public void initViewOper() {
        mButton.setOnClickListener(view -> {

            // The partner eid comes from the app-wide current enterprise held on MyApplication,
            // not from this screen's extras.
            String partner_eid = MyApplication.mGlobalEnterprise.getEnterprise_eid();
            // A usage statistic is recorded on each tap before the add screen opens, and
            // mall_group is always sent as "0".
            StatisticsBase.insertData( "评价");
            Intent intent=new Intent(act, Add_project_evaluation_Activity.class);
            intent.putExtra("name",project_name);
            intent.putExtra("global_id",global_id);
            intent.putExtra("partner_eid",partner_eid);
            intent.putExtra("mall_group","0");
            registerResult.launch(intent);
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh starts again from the acceptance check, so a project that has passed acceptance
        // since the last load is picked up.
        postCheckHasJgApply();
    }

    /**
     * 关闭刷新
     */
    private void finishRefresh() {
        // finishRefresh is called on every response path, including loads that were not started by
        // a pull; checking the state first leaves the layout alone in that case.
        RefreshState state = mSmartRefresh.getState();
        if (state == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }
}
