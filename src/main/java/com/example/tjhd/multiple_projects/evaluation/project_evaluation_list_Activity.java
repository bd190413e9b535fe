/*
 * Lists the construction parties or suppliers of one project for evaluation, gated on completion
 * acceptance. initData reads the intent extras, picks the title and item type, and calls
 * postCheckHasJgApply. Only when that check does not return data "false" does it chain into
 * postEvaluateItems, whose JSON parsing turns into rows. Pull-to-refresh restarts the same chain
 * from the check, while a return from the details screen reloads only the items. global_id and
 * Items_type are used by both requests and must be set by initData before either runs.
 */
package com.example.tjhd.multiple_projects.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.multiple_projects.evaluation.adapter.project_evaluation_list_adapter;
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

public class project_evaluation_list_Activity extends BaseActivity implements BaseInterface, OnRefreshListener {

    private TextView mTv_title;
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler;
    private LinearLayout mLinear_nodata;
    private TextView mLinear_nodata_tv;

    private project_evaluation_list_adapter mAdapter;

    /**
     * type is compared only in initData, where it selects the title and Items_type; global_id is
     * sent with both requests and forwarded to the details screen.
     */
    private String type, global_id, auth = "";
    /**
     * Item type sent to V3En.Evaluate.Items: "2" for 施工方, "3" for every other type value.
     */
    private String Items_type;

    /**
     * Rebuilt as a new list on each successful items response, so rows from an earlier load never
     * carry over.
     */
    private ArrayList<JSONObject> mDatas;

    /**
     * Launcher for the details screen, registered in onCreate through initResult and used only
     * from the row click listener.
     */
    private ActivityResultLauncher<Intent> registerResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_evaluation_list);
        initView();
        initData();
        initViewOper();
        initResult();
    }

    private void initResult() {
        // Any return from the details screen reloads the items, whatever its result code, so
        // changes made there appear; the acceptance check is not repeated.
        registerResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> postEvaluateItems());
    }

    @Override
    public void initView() {
        ImageView activity_project_evaluation_list_finish = findViewById(R.id.activity_project_evaluation_list_finish);//关闭当前Activity
        finishAct(activity_project_evaluation_list_finish);

        mTv_title = findViewById(R.id.activity_project_evaluation_list_title);//标题

        mSmartRefresh = findViewById(R.id.activity_project_evaluation_list_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);

        mRecycler = findViewById(R.id.activity_project_evaluation_list_recycler);

        mLinear_nodata = findViewById(R.id.activity_project_evaluation_list_noData_linear);
        mLinear_nodata_tv = findViewById(R.id.test_text_content);

        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new project_evaluation_list_adapter(act);
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        Intent intent = act.getIntent();
        type = intent.getStringExtra("type");
        global_id = intent.getStringExtra("global_id");//项目唯一标识
        auth = intent.getStringExtra("auth");
        // Example: type "施工方" gives the title 施工方列表 and Items_type "2"; any other string gives
        // 供应商列表 and "3".
        if (type.equals("施工方")) {//施工方列表
            mTv_title.setText("施工方列表");
            Items_type = "2";
        } else {
            mTv_title.setText("供应商列表");
            Items_type = "3";//供应商列表
        }

        postCheckHasJgApply();
    }

    /**
     * 判断是否有完工验收
     */
    private void postCheckHasJgApply() {
        // The dialog stays open when the check passes, because postEvaluateItems opens its own and
        // closes it when the items arrive; every other outcome closes it in this callback.
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_Evaluate_CheckHasJgApply("V3En.Evaluate.CheckHasJgApply", global_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String result = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(result);

                        if (code.equals("200")) {
                            JSONObject object = null;
                            try {
                                object = new JSONObject(result);
                            } catch (JSONException ignored) {
                            }
                            String data = Utils_Json.getStrVal(object, "data");
                            // Only the exact string "false" blocks the list; any other data value,
                            // including an empty one, goes on to load the items.
                            if ("false".equals(data)) {//未完成工验收合格
                                finishRefresh();
                                Util.dialog_dismiss();
                                mLinear_nodata.setVisibility(View.VISIBLE);
                                mLinear_nodata_tv.setText("请先完工验收合格");
                            } else {
                                mLinear_nodata.setVisibility(View.GONE);
                                // Resets the empty-state text that the blocked case may have
                                // changed, so an empty item list later reads 暂无数据 rather than the
                                // acceptance prompt.
                                mLinear_nodata_tv.setText("暂无数据");

                                postEvaluateItems();
                            }
                        } else if (code.equals("10101")) {
                            finishRefresh();
                            Util.dialog_dismiss();
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Util.startLoginActivity(act);
                        } else {
                            finishRefresh();
                            Util.dialog_dismiss();
                            Util.showToast(act, Utils_Json.getCode_msg(result));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        finishRefresh();
                        Util.dialog_dismiss();
                    }
                });
    }

    private void postEvaluateItems() {
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_Evaluate_Items("V3En.Evaluate.Items", global_id, Items_type)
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
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Util.startLoginActivity(act);
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(result));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        finishRefresh();
                        Util.dialog_dismiss();
                    }
                });
    }

    private void parsing(String result) {
        mDatas = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A JSONException stops the loop but keeps the rows already added; the adapter and the
            // empty view are still updated with whatever was collected.
            JSONArray jsonArray = Utils_Json.getJSONArrayVal(jsonObject, "data");
            for (int i = 0; i < jsonArray.length(); i++) {
                mDatas.add(jsonArray.getJSONObject(i));
            }
        } catch (JSONException ignored) {
        }
        mAdapter.upDataList(mDatas);
        // An empty result shows the no-data layout, whose text postCheckHasJgApply set to 暂无数据
        // before this load.
        mLinear_nodata.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initViewOper() {
        // Of the click arguments only ent_id is used; it becomes partner_eid for the details
        // screen, together with this project's global_id.
        mAdapter.setOnItemClickListener((position, ent_id, extra_item) -> {
            Intent intent = new Intent(act, project_evaluation_list_details_Activity.class);
            intent.putExtra("global_id", global_id);
            intent.putExtra("partner_eid", ent_id);

            registerResult.launch(intent);
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh repeats the acceptance check first, so a project that has since passed
        // acceptance can show its list without reopening the screen.
        postCheckHasJgApply();
    }

    /**
     * 结束刷新
     **/
    private void finishRefresh() {
        // finishRefresh is called from every load path, including the first load and reloads after
        // the details screen, when no pull is active; the state check limits finishing to an
        // actual refresh.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }
}
