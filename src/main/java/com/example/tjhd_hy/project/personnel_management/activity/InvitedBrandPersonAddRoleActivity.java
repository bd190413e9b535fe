/*
 * Lets the user pick one or more roles from the role dictionary and returns them to the caller as
 * one comma-separated string under the data extra. Roles passed in through the same extra are
 * split and handed to the adapter as preselected keys before the list loads. The fetched role
 * objects then fill InvitedBrandPersonAddRoleAdapter. Confirm requires at least one selection and
 * replies with RESULT_OK; the back button closes with no result, so the caller keeps its earlier
 * value.
 */
package com.example.tjhd_hy.project.personnel_management.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.example.tjhd_hy.project.personnel_management.adapter.InvitedBrandPersonAddRoleAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 品牌方邀请人员-新增-角色
 */
public class InvitedBrandPersonAddRoleActivity extends BaseActivity implements BaseInterface {

    private ImageView mFinish;
    private RecyclerView mRecycler;
    private Button mButton;
    private InvitedBrandPersonAddRoleAdapter mAdapter;
    private LinearLayout mNoDataLl;
    /**
     * Raw role objects from data.role, held in one list that is cleared and refilled on each
     * successful load and then given to the adapter.
     */
    private ArrayList<JSONObject> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invited_brand_person_add_role);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_invited_brand_person_add_role_finish);
        mRecycler = findViewById(R.id.activity_invited_brand_person_add_role_recycler);
        mButton = findViewById(R.id.activity_invited_brand_person_add_role_submit);
        mNoDataLl = findViewById(R.id.activity_invited_brand_person_add_role_recycler_no_data);

        // 设置布局管理器
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        // 创建适配器
        mAdapter = new InvitedBrandPersonAddRoleAdapter(act);
        // The adapter is attached with no data first, so the list stays empty until the role
        // dictionary arrives.
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        String stringExtra = getIntent().getStringExtra("data");
        if(!TextUtils.isEmpty(stringExtra)){
            // Example: incoming "3,5" becomes the keys 3 and 5, while an empty or missing extra
            // skips preselection; the keys are set before loading so the adapter already holds
            // them when the list arrives.
            List<String> selectedKeys = Arrays.asList(stringExtra.split(","));
            mAdapter.setPreSelectedKeys(selectedKeys);
        }
        postGetDictList();
    }

    private void postGetDictList() {
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class).postV3En_Brand_GetDictList("V3En.Brand.GetDictList", "角色").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    // Items are cleared before parsing so that a repeat load does not duplicate
                    // roles; entries that fail to parse are skipped.
                    items.clear();

                    JSONObject dataJson = null;
                    try {
                        dataJson = new JSONObject(body).getJSONObject("data");
                    } catch (JSONException e) {

                    }
                    JSONArray listArray = Utils_Json.getJSONArrayVal(dataJson, "role");
                    for (int i = 0; i < listArray.length(); i++) {
                        try {
                            JSONObject object = listArray.getJSONObject(i);
                            items.add(object);
                        } catch (JSONException e) {

                        }
                    }

                    mAdapter.upDataList(items);
                    // The empty-state layout shows only when the parsed list has no roles; on a
                    // non-200 code or a network failure its visibility is left unchanged.
                    mNoDataLl.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    @Override
    public void initViewOper() {
        mButton.setOnClickListener(v->{
            int selectedCount = mAdapter.getSelectedCount();
            // Nothing is returned until at least one role is selected, so this button never sends
            // the caller an empty role string.
            if(selectedCount == 0){
                //判断是否选择角色
                Util.showToast(act, "请选择角色");
                return;
            }
            ArrayList<String> selectedIds = mAdapter.getSelectedIds();
            Intent intent = new Intent();
            // The selected ids are joined with commas, turning 3 and 5 into "3,5", the same format
            // that initData splits on the next visit.
            intent.putExtra("data", TextUtils.join(",", selectedIds));
            setResult(RESULT_OK, intent);
            finish();
        });

        // Back finishes without setResult, so the caller's launcher sees no RESULT_OK and keeps
        // its current roles.
        mFinish.setOnClickListener(v -> finish());
    }
}
