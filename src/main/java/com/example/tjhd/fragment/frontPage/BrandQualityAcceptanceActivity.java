/*
 * Lists the quality acceptance nodes of one project for a brand owner and sends each tap to the
 * matching follow-up screen. postListForBrand fetches the list by project_id, and parseData merges
 * the gcys and jgys arrays into one BrandQualityData list tagged 1 and 2. The adapter reports taps
 * back through two callbacks. A jgys item still waiting for acceptance can be approved on this
 * screen through a confirmation dialog and postCompletedBillsCheck, which then opens the receipt
 * upload screen. Each screen launched through registerResult reloads the list when it returns, as
 * does pull-to-refresh.
 */
package com.example.tjhd.fragment.frontPage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.dialog.HintDialogBase;
import com.example.tjhd.fragment.frontPage.adapter.BrandQualityAcceptanceListAdapter;
import com.example.tjhd.fragment.frontPage.data.BrandQualityData;
import com.example.tjhd.project_details.completion_acceptance.AcceptanceRectificationDetailsActivity;
import com.example.tjhd.project_details.completion_acceptance.ReceiptSubmitActivity;
import com.example.tjhd.project_details.process_acceptance.processAcceptanceDetailsActivity;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BrandQualityAcceptanceActivity extends BaseActivity implements BaseInterface, OnRefreshListener {
    private ImageView mFinish;
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler;
    private View mNoData;
    private TextView mTvTitle;
    private BrandQualityAcceptanceListAdapter mAdapter;
    /**
     * The same list object is reused across loads: parseData clears it, refills it and hands it to
     * the adapter each time.
     */
    private ArrayList<BrandQualityData> items = new ArrayList<>();
    /**
     * project_id drives the list request and the gcys detail screen; global_id is only forwarded
     * to the jgys detail screen.
     */
    private String project_id, global_id;
    private ActivityResultLauncher<Intent> registerResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_quality_acceptance);
        initView();
        initData();
        initViewOper();
        // registerResult is assigned here, after initViewOper has installed the listeners that use
        // it; those listeners only read it when tapped, which happens after onCreate finishes.
        initResult();
    }

    private void initResult() {
        /*
         * registerResult方法回调
         *
         * */
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            //请求数据
            postListForBrand();
        });
    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_brand_quality_acceptance_finish);
        mSmartRefresh = findViewById(R.id.activity_brand_quality_acceptance_smartRefresh);
        mRecycler = findViewById(R.id.activity_brand_quality_acceptance_recycler);
        mNoData = findViewById(R.id.activity_brand_quality_acceptance_recycler_noData);
        mTvTitle = findViewById(R.id.activity_brand_quality_acceptance_title);
        mSmartRefresh.setOnRefreshListener(this);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new BrandQualityAcceptanceListAdapter(act);
        // The adapter starts with null until the first response replaces it with items.
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {

        /*
         * 获取传递过来的值
         *
         * */
        project_id = getIntent().getStringExtra("project_id");
        global_id = getIntent().getStringExtra("global_id");
        String strTitle = getIntent().getStringExtra("titleName");
        // The caller-supplied titleName becomes the screen title.
        mTvTitle.setText(strTitle);

        /*
         * 质量验收节点列表
         * */
        postListForBrand();
    }

    /**
     * 品牌方负责人
     */
    private void postListForBrand() {
        Util.showdialog(act, "加载中...");
        ApiService mApiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> mCall = mApiService.postV3Tj_CheckAcceptBills_ListForBrand("V3Tj.CheckAcceptBills.ListForBrand", project_id);
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String jsonData = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(jsonData);
                // The dialog and the refresh are closed first, so every response code ends the
                // loading state.
                Util.dialog_dismiss();
                finishRefresh();
                if (code_result.equals("200")) {
                    parseData(jsonData);
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    // 页面跳转
                    Intent intent = new Intent(act, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(jsonData));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure the previously loaded list stays on screen.
                Util.dialog_dismiss();
                finishRefresh();
            }
        });
    }

    private void parseData(String jsonData) {
        JSONObject data = null;
        try {
            // If the body is not JSON or lacks data, data stays null and both arrays below are
            // read from null.
            data = new JSONObject(jsonData).getJSONObject("data");
        } catch (JSONException e) {
        }
        // Clearing before refilling keeps repeated loads from adding the same rows twice.
        items.clear();
        JSONArray gcys = Utils_Json.getJSONArrayVal(data, "gcys");
        for (int i = 0; i < gcys.length(); i++) {
            // An element that cannot be read as an object still produces a row with a null
            // message, so the row count always equals the array length.
            JSONObject message = null;
            try {
                message = gcys.getJSONObject(i);
            } catch (JSONException e) {
            }
            // Type 1 marks gcys entries, and all of them come before the type 2 jgys entries, so
            // the list shows them in that order.
            BrandQualityData data2 = new BrandQualityData(1, message);
            items.add(data2);
        }
        JSONArray jgys = Utils_Json.getJSONArrayVal(data, "jgys");
        for (int j = 0; j < jgys.length(); j++) {
            JSONObject message = null;
            try {
                message = jgys.getJSONObject(j);
            } catch (JSONException e) {
            }
            BrandQualityData data2 = new BrandQualityData(2, message);
            items.add(data2);
        }
        mAdapter.upDataList(items);
        // The no-data view shows only when both arrays were empty.
        mNoData.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initViewOper() {

        /*
         *点击事件
         *
         * 注册数据返回方法registerResult.launch
         *
         * */
        mAdapter.setOnItemClickListener(new BrandQualityAcceptanceListAdapter.OnItemClickListener() {
            @Override
            public void onItemGcys(int position, String main_id, String mall_group) {
                // A gcys tap opens the process acceptance details for that main_id and mall_group.
                Intent intent = new Intent(act, processAcceptanceDetailsActivity.class);
                intent.putExtra("project_id", project_id);
                intent.putExtra("main_id", main_id);
                intent.putExtra("mall_group", mall_group);
                registerResult.launch(intent);
            }

            @Override
            public void onItemJgys(int position, String code, String mall_group, String status) {

                // Only a status exactly equal to "待验收" can be approved here. The dialog listener,
                // installed after showDialog, compares the text of the tapped button, so only
                // "确定合格" sends the approval and "考虑一下" does nothing.
                if (status.equals("待验收")) {
                    HintDialogBase.showDialog(act, "确定竣工验收合格？", "确定合格", "考虑一下");
                    HintDialogBase.setOnClickListener(string -> {
                        if (string.equals("确定合格")) {
                            postCompletedBillsCheck(code);
                        }
                    });
                } else {
                    // Any other status opens the rectification details, with the brand owner role
                    // passed as a JSON array string and showRight set to "true".
                    Intent intent = new Intent(act, AcceptanceRectificationDetailsActivity.class);
                    intent.putExtra("code", code);
                    intent.putExtra("duty", "[\"品牌方负责人\"]");
                    intent.putExtra("type", "竣工验收");
                    intent.putExtra("global_id", global_id);
                    intent.putExtra("showRight", "true");
                    registerResult.launch(intent);
                }
            }
        });

        mFinish.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the same list request used on open.
        postListForBrand();
    }

    /**
     * 关闭刷新
     */
    private void finishRefresh() {
        // Only an active pull is finished, so calls from loads not started by a pull leave the
        // layout alone.
        RefreshState state = mSmartRefresh.getState();
        if (state == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }

    /**
     * 品牌方负责人确认
     */
    private void postCompletedBillsCheck(String code) {
        Util.showdialog(act, "");
        HashMap<String, String> options = new HashMap<>();
        ApiService mApiService = ApiManager.getInstance().create(ApiService.class);
        // The approval sends the item code with "1" and an empty options map.
        Call<ResponseBody> mCall = mApiService.postV3Tj_CompletedBills_Check("V3Tj.CompletedBills.Check", code, "1", options);
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Util.dialog_dismiss();
                String strResult = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(strResult);
                // After a successful approval the receipt upload screen opens for the same code;
                // when it returns, registerResult reloads the list so it reflects the server's
                // current state.
                if (code_result.equals("200")) {
                    Intent intent = new Intent(act, ReceiptSubmitActivity.class);
                    intent.putExtra("code", code);
                    intent.putExtra("tag", "竣工验收_上传验收单");
                    registerResult.launch(intent);
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(strResult));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failure only closes the dialog; this request does not touch the refresh layout.
                Util.dialog_dismiss();
            }
        });
    }
}
