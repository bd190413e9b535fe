/*
 * Shows a deduction or penalty detail list whose source the "tag" intent extra picks. 请款管理 builds
 * a request from optional intent extras and loads the rows from the server. 分包结算 and 处罚事项 parse a
 * JSON array string passed in the "data" extra. The adapter is created in initData rather than
 * initView because its mode string ("扣款明细" or "处罚事项") depends on the tag, and the title follows
 * the same choice.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.example.tjhd.project_details.project_fund_management.request_payout.adapter.DeductionDetailsItemAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 扣款明细详情。
 * 请款管理——扣款明细、分包结算——扣款明细、处罚事项明细
 */
public class DeductionDetailsItemActivity extends BaseActivity implements BaseInterface {

    private TextView mTvTitle;
    private RecyclerView mRecycler;
    private DeductionDetailsItemAdapter mAdapter;

    /**
     * One instance is cleared and refilled by every load path and passed to the adapter each time.
     */
    private ArrayList<JSONObject> mItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deduction_details_item);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        ImageView finish = findViewById(R.id.activity_deduction_details_item_finish);
        finishAct(finish);

        mRecycler = findViewById(R.id.activity_deduction_details_item_recycler);
        mTvTitle = findViewById(R.id.activity_deduction_details_item_title);
        // No adapter is attached here; initData attaches one once the tag has decided its mode.
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String tag = intent.getStringExtra("tag");
        if (tag.equals("请款管理")) {//项目请款——扣款明细
            mTvTitle.setText("扣款明细");
            mAdapter = new DeductionDetailsItemAdapter("扣款明细", act);//扣款明细
            mAdapter.upDataList(null);
            mRecycler.setAdapter(mAdapter);

            String contract_id = intent.getStringExtra("contract_id");
            String main_id = intent.getStringExtra("main_id");
            String detail_id = intent.getStringExtra("detail_id");
            String include_this = intent.getStringExtra("include_this");
            String need_new_detuct = intent.getStringExtra("need_new_detuct");

            // Only extras that are present and non-empty go into the map, so a missing value is
            // left out of the request instead of being sent as an empty string.
            Map<String, String> post = new HashMap<>();
            if (contract_id != null && !contract_id.isEmpty()) {
                post.put("contract_id", contract_id);
            }
            if (main_id != null && !main_id.isEmpty()) {
                post.put("main_id", main_id);
            }
            if (detail_id != null && !detail_id.isEmpty()) {
                post.put("detail_id", detail_id);
            }
            if (include_this != null && !include_this.isEmpty()) {
                post.put("include_this", include_this);
            }
            if (need_new_detuct != null && !need_new_detuct.isEmpty()) {
                post.put("need_new_detuct", need_new_detuct);
            }

            postGetDeductDetail(post);
        } else if (tag.equals("分包结算")) {//分包结算——扣款明细
            mTvTitle.setText("扣款明细");
            mAdapter = new DeductionDetailsItemAdapter("扣款明细", act);//扣款明细
            mAdapter.upDataList(null);
            mRecycler.setAdapter(mAdapter);

            //data是json字符串
            String data = intent.getStringExtra("data");
            // Cleared before parsing; if the JSON is malformed partway, the rows read before the
            // error are still shown.
            mItems.clear();
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    mItems.add(array.getJSONObject(i));
                }
            } catch (JSONException e) {

            }
            mAdapter.upDataList(mItems);
        } else if (tag.equals("处罚事项")) {
            // Same parsing as 分包结算, but the title and adapter mode switch to the penalty-item
            // layout.
            mTvTitle.setText("处罚事项");
            mAdapter = new DeductionDetailsItemAdapter("处罚事项",act);//处罚事项
            mAdapter.upDataList(null);
            mRecycler.setAdapter(mAdapter);

            //data是json字符串
            String data = intent.getStringExtra("data");
            mItems.clear();
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    mItems.add(array.getJSONObject(i));
                }
            } catch (JSONException e) {

            }
            mAdapter.upDataList(mItems);
        }
    }

    @Override
    public void initViewOper() {

    }

    /**
     * 请款管理——扣款明细
     */
    private void postGetDeductDetail(Map<String, String> map) {
        Util.showdialog(act, "");
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postV3En_ContractPayment_GetDeductDetail("V3En.ContractPayment.GetDeductDetail", map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                // Dismissed before the code check so every answer from the server closes the
                // dialog.
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    mItems.clear();
                    try {
                        JSONObject bodyObject = new JSONObject(body);
                        // Unlike the requirements list, "data" is an object here and the rows sit
                        // in its "items" array.
                        JSONObject dataObject = bodyObject.getJSONObject("data");

                        JSONArray itemsArray = Utils_Json.getJSONArrayVal(dataObject, "items");
                        for (int i = 0; i < itemsArray.length(); i++) {
                            JSONObject dataArrayJSONObject = itemsArray.getJSONObject(i);
                            mItems.add(dataArrayJSONObject);
                        }
                    } catch (JSONException e) {

                    }

                    // Passes the same mItems instance again after it has been refilled.
                    mAdapter.upDataList(mItems);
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
                // A network failure only closes the dialog, leaving the list as it was.
                Util.dialog_dismiss();
            }
        });
    }
}
