/*
 * Lists the document requirements of a payment request as one flat list, each top-level entry
 * followed by its children. initData reads source_type from the intent and calls one of two
 * endpoints: 项目请款 sends global_project_id and contract_id, and 维修请款 sends id. Pull-to-refresh
 * repeats the matching call. Both callbacks work the same way: they dismiss the dialog, stop the
 * refresh, turn the data into ArchivesData (type 0 for a parent, 1 for a child) and hand it to the
 * adapter. A result code of 10101 clears stored preferences, closes the activities and opens
 * login.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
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
import com.example.tjhd.project_details.project_fund_management.request_payout.adapter.ArchivesRequirementsItemAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;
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
 * 资料要求列表。
 */
public class ArchivesRequirementsItemActivity extends BaseActivity implements BaseInterface, OnRefreshListener {

    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler;
    private ArchivesRequirementsItemAdapter mAdapter;

    /**
     * Set only on the 项目请款 path; the no-argument request reads these two fields, including on
     * refresh.
     */
    private String global_project_id;
    private String contract_id;

    /**
     * Rebuilt from scratch on every successful response, so a refresh replaces the list rather
     * than appending to it.
     */
    private ArrayList<ArchivesRequirementsItemAdapter.ArchivesData> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archives_requirements_item);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        ImageView finish = findViewById(R.id.activity_archives_requirements_item_finish);
        finishAct(finish);

        mSmartRefresh = findViewById(R.id.activity_archives_requirements_item_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);

        mRecycler = findViewById(R.id.activity_archives_requirements_item_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new ArchivesRequirementsItemAdapter(act);
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String source_tag = intent.getStringExtra("source_type");
        // A source_type other than the two handled values sends no request, and the list stays
        // empty.
        if (source_tag.equals("项目请款")) {
            global_project_id = intent.getStringExtra("global_project_id");
            contract_id = intent.getStringExtra("contract_id");
            postGetFileSign();//项目请款
        } else if (source_tag.equals("维修请款")) {
            String id = intent.getStringExtra("id");
            postGetFileSign(id);//维修请款
        }
    }

    /**
     * 项目请款
     */
    private void postGetFileSign() {
        Util.showdialog(act, "");
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postV3En_ContractPayment_GetFileSign("V3En.ContractPayment.GetFileSign", global_project_id, contract_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                // The dialog and refresh are ended before the result code is checked, so every
                // server answer stops the spinner.
                Util.dialog_dismiss();
                finishRefresh();
                if (code.equals("200")) {
                    items = new ArrayList<>();
                    try {
                        JSONObject bodyJson = new JSONObject(body);
                        JSONArray dataArray = bodyJson.getJSONArray("data");
                        // Flattens the tree one level deep; data [A{children:[a1,a2]},
                        // B{children:[]}] becomes [A(0), a1(1), a2(1), B(0)].
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObject = dataArray.getJSONObject(i);
                            items.add(new ArchivesRequirementsItemAdapter.ArchivesData(0, dataObject));//主资料
                            JSONArray directorArray = Utils_Json.getJSONArrayVal(dataObject, "children");
                            for (int j = 0; j < directorArray.length(); j++) {
                                JSONObject directorObject = directorArray.getJSONObject(j);
                                items.add(new ArchivesRequirementsItemAdapter.ArchivesData(1, directorObject));//子资料
                            }
                        }
                    } catch (JSONException e) {

                    }
                    mAdapter.upDataList(items);
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    ToastUtils.show(Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
                finishRefresh();
            }
        });
    }

    /**
     * 维修请款
     */
    private void postGetFileSign(String pay_id) {
        Util.showdialog(act, "");
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postV3Tj_MaintenancePay_GetFileSign("V3Tj.MaintenancePay.GetFileSign", pay_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                Util.dialog_dismiss();
                finishRefresh();
                if (code.equals("200")) {
                    items = new ArrayList<>();
                    try {
                        JSONObject bodyJson = new JSONObject(body);
                        // Same parsing as the project request, so type 0 and type 1 entries are
                        // interleaved in the same order.
                        JSONArray dataArray = bodyJson.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObject = dataArray.getJSONObject(i);
                            items.add(new ArchivesRequirementsItemAdapter.ArchivesData(0, dataObject));//主资料
                            JSONArray directorArray = Utils_Json.getJSONArrayVal(dataObject, "children");
                            for (int j = 0; j < directorArray.length(); j++) {
                                JSONObject directorObject = directorArray.getJSONObject(j);
                                items.add(new ArchivesRequirementsItemAdapter.ArchivesData(1, directorObject));//子资料
                            }
                        }
                    } catch (JSONException e) {

                    }

                    mAdapter.upDataList(items);
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    // Shows the server's message, here through Util.showToast rather than
                    // ToastUtils.
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
                finishRefresh();
            }
        });
    }

    @Override
    public void initViewOper() {

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the list of the same source.
        if ("维修请款".equals(getIntent().getStringExtra("source_type"))) {
            postGetFileSign(getIntent().getStringExtra("id"));
        } else {
            postGetFileSign();
        }
    }

    /**
     * 结束下拉刷新
     */
    private void finishRefresh() {
        // Requests also run on first load when no pull is in progress, so finishing is skipped
        // unless a refresh is actually running.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }
}
