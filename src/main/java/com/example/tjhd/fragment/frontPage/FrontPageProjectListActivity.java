/*
 * Shows a brand's project list, filtered by a search text and two optional filters (selected_a for
 * area, selected_b for status). On a fresh start it reads brand_id and immediately opens
 * ListSearchActivity. The search result is stored in three string fields, rendered by
 * showSearchState, and then sent with brand_id to postStaticsForProprietor, which fills the
 * RecyclerView through parseData. Pull-to-refresh repeats the same request with the current
 * fields. The fields are saved and restored across recreation. Tapping a project sets global
 * project and enterprise values, which are cleared again when that screen returns.
 */
package com.example.tjhd.fragment.frontPage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.fragment.frontPage.adapter.FrontPageProjectAdapter;
import com.example.tjhd.fragment.frontPage.data.SearchShowData;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrontPageProjectListActivity extends BaseActivity implements BaseInterface, OnRefreshListener {
    /**
     * Both launchers are registered in onCreate before any launch. The first carries search
     * results back; the second only resets global state when the project screen returns.
     */
    private ActivityResultLauncher<Intent> registerSearchResult, registerWorkTableResult;

    private ImageView mFinishIv;
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler;
    private LinearLayout mLinearNoData;

    private LinearLayout mSearchLayout, mSearchSelected, mSearchRecyclerLinear;
    private ImageView mSearchIcon, mSearchSelectedIv;
    private TextView mSearchContent;
    private TagFlowLayout mTagFlow;

    /**
     * The same list is cleared and refilled on every successful response, then passed to the
     * adapter.
     */
    private ArrayList<JSONObject> items = new ArrayList<>();
    /**
     * The TagAdapter is built around this exact list instance, so it must be cleared and refilled
     * in place, never replaced.
     */
    private ArrayList<SearchShowData> mTagFlowData = new ArrayList<>();
    private FrontPageProjectAdapter mAdapter;

    private String brand_id;
    /**
     * These start as empty strings because showSearchState and postStaticsForProprietor call
     * isEmpty on them; empty means the filter is not applied.
     */
    private String selected_a = "", selected_b = "", search_content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front_page_project_list);

        // initView must run first: it creates mAdapter and mTagFlow, which initViewOper,
        // initTagFlowLayout and showSearchState use.
        initView();
        initResult();
        if (savedInstanceState == null) {
            initData();
        } else {
            // brand_id is not put in the bundle; it is read again from the launching intent.
            brand_id = getIntent().getStringExtra("brand_id");
            search_content = savedInstanceState.getString("search_content", "");
            selected_a = savedInstanceState.getString("selected_a", "");
            selected_b = savedInstanceState.getString("selected_b", "");
        }
        initViewOper();
        initTagFlowLayout();
        // On a fresh start nothing is requested here; the first load happens when the search
        // screen returns RESULT_OK.
        if (savedInstanceState != null) {
            showSearchState();
            postStaticsForProprietor();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // brand_id is left out because onCreate re-reads it from the intent.
        outState.putString("search_content", search_content);
        outState.putString("selected_a", selected_a);
        outState.putString("selected_b", selected_b);
    }

    private void initResult() {
        //搜索返回结果
        registerSearchResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Any other result code, such as a back press, keeps the previous search and list
            // unchanged.
            if (result.getResultCode() == RESULT_OK) {
                search_content = result.getData().getStringExtra("content");
                selected_a = result.getData().getStringExtra("selected_a");
                selected_b = result.getData().getStringExtra("selected_b");
                showSearchState();
                postStaticsForProprietor();
            }
        });

        //项目跳转后返回结果
        registerWorkTableResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Runs for every result code and undoes the global values set in the item click
            // handler.
            MyApplication.setEnterpriseId("", "");
            MyApplication.getContext().setProjectName("");
        });
    }

    private void showSearchState() {
        // A non-empty search gets the icon, a blue rounded background and blue text; an empty one
        // drops the background (resource 0) and uses dark text.
        if (search_content.isEmpty()) {
            mSearchIcon.setVisibility(View.GONE);
            mSearchContent.setBackgroundResource(0);
            mSearchContent.setTextColor(getResources().getColor(R.color.c222222));
        } else {
            mSearchIcon.setVisibility(View.VISIBLE);
            mSearchContent.setBackgroundResource(R.drawable.a_blue_round1);
            mSearchContent.setTextColor(getResources().getColor(R.color.c3271F4));
        }
        mSearchContent.setText(search_content);

        mTagFlowData.clear();
        // Builds at most two tags, area then status. For example, selected_a set and selected_b
        // empty gives one "区域：" tag.
        if (!selected_a.isEmpty()) mTagFlowData.add(new SearchShowData("区域：", selected_a));
        if (!selected_b.isEmpty()) mTagFlowData.add(new SearchShowData("状态：", selected_b));
        // Requires the adapter from initTagFlowLayout to be set already, which is why onCreate
        // calls that before showSearchState.
        mTagFlow.getAdapter().notifyDataChanged();
        if (mTagFlowData.isEmpty()) {
            mSearchSelected.setVisibility(View.GONE);
            mSearchRecyclerLinear.setVisibility(View.GONE);
            // With no tags, the selected row and its panel are hidden and the arrow is rotated
            // 180; with tags, both are shown and the arrow is at 0, matching the toggle in
            // initViewOper.
            mSearchSelectedIv.setRotation(180);
        } else {
            mSearchSelected.setVisibility(View.VISIBLE);
            mSearchRecyclerLinear.setVisibility(View.VISIBLE);
            mSearchSelectedIv.setRotation(0);
        }
    }

    /**
     * This runs in onCreate before any restored state is shown, and results are delivered after
     * onCreate, so the search callback always finds an adapter on mTagFlow.
     */
    private void initTagFlowLayout() {
        mTagFlow.setAdapter(new TagAdapter<SearchShowData>(mTagFlowData) {
            @Override
            public View getView(FlowLayout parent, int position, SearchShowData itemData) {
                // Inflated against mTagFlow with attachToRoot false, so layout params come from
                // the parent while the TagFlowLayout adds the view itself.
                LinearLayout layout = (LinearLayout) LayoutInflater.from(FrontPageProjectListActivity.this).inflate(R.layout.adapter_search_item, mTagFlow, false);
                TextView mName = layout.findViewById(R.id.adapter_search_item_name);
                TextView mContent = layout.findViewById(R.id.adapter_search_item_content);
                mName.setText(itemData.getName());
                mContent.setText(itemData.getContent());
                return layout;
            }
        });
    }

    @Override
    public void initView() {
        mFinishIv = findViewById(R.id.activity_front_page_project_list_finish);
        mLinearNoData = findViewById(R.id.activity_front_page_project_list_recycler_noData);

        mSearchLayout = findViewById(R.id.search_layout);
        mSearchIcon = findViewById(R.id.search_layout_icon);
        mSearchContent = findViewById(R.id.search_layout_content);
        mSearchSelected = findViewById(R.id.search_layout_selected);
        mSearchSelectedIv = findViewById(R.id.search_layout_selected_iv);
        mSearchRecyclerLinear = findViewById(R.id.search_layout_recycler_linear);
        mTagFlow = findViewById(R.id.search_layout_tagFlowLayout);

        mSmartRefresh = findViewById(R.id.activity_front_page_project_list_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);
        mRecycler = findViewById(R.id.activity_front_page_project_list_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FrontPageProjectAdapter(this);
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        brand_id = getIntent().getStringExtra("brand_id");
        // This first launch passes finish_parent true, unlike the launch from the search bar
        // click.
        Intent intent = new Intent(this, ListSearchActivity.class);
        intent.putExtra("source", "项目列表搜索");
        intent.putExtra("finish_parent", true);
        intent.putExtra("content", search_content);
        intent.putExtra("selected_a", selected_a);
        intent.putExtra("selected_b", selected_b);
        // The list stays empty until this launch returns RESULT_OK and triggers the request.
        registerSearchResult.launch(intent);
    }

    private void postStaticsForProprietor() {
        // The loading dialog is dismissed in both onResponse and onFailure.
        Util.showdialog(act, "加载中...");
        HashMap<String, String> data = new HashMap<>();
        // brand_id is always sent; each optional key is added only when its field is non-empty, so
        // an empty filter is omitted rather than sent blank.
        data.put("brand_id", brand_id);
        if (!search_content.isEmpty()) data.put("search", search_content);
        if (!selected_a.isEmpty()) data.put("zone", selected_a);
        if (!selected_b.isEmpty()) data.put("filter_status", selected_b);
        ApiManager.getInstance().create(ApiService.class).postV3En_Polymerized_StaticsForProprietor("V3En.Polymerized.StaticsForProprietor", data).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                String bodyString = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(bodyString);

                // The dialog and refresh indicator are closed before the code is checked, so every
                // outcome ends them.
                Util.dialog_dismiss();
                finishRefresh();
                if (code_result.equals("200")) {
                    parseData(bodyString);
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(bodyString));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // On network failure there is no message, and the current list is kept.
                Util.dialog_dismiss();
                finishRefresh();
            }
        });
    }

    private void parseData(String bodyString) {
        JSONObject jsonObject = null;
        try {
            // If parsing fails, jsonObject stays null and is still passed to getJSONArrayVal.
            jsonObject = new JSONObject(bodyString).getJSONObject("data");
        } catch (JSONException e) {
        }
        JSONArray jsonArray = Utils_Json.getJSONArrayVal(jsonObject, "items");
        // Replaces the previous results instead of appending; a refresh always shows just the
        // latest response.
        items.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject value = null;
            try {
                // If an element is not an object, value stays null and null is added, so list
                // positions still follow array indices.
                value = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
            }
            items.add(value);
        }
        mAdapter.upDataList(items);
        // The no-data view is shown only when the response held zero items.
        mLinearNoData.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initViewOper() {
        mFinishIv.setOnClickListener(v -> finish());
        // Same request as in initData but without finish_parent. The current values are passed so
        // the search screen opens prefilled.
        mSearchLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, ListSearchActivity.class);
            intent.putExtra("source", "项目列表搜索");
            intent.putExtra("content", search_content);
            intent.putExtra("selected_a", selected_a);
            intent.putExtra("selected_b", selected_b);
            registerSearchResult.launch(intent);
        });
        mSearchSelected.setOnClickListener(v -> {
            // Expands or collapses the tag panel, keeping the arrow at 0 when it is open and at
            // 180 when it is closed.
            if (mSearchRecyclerLinear.getVisibility() == View.GONE) {
                mSearchRecyclerLinear.setVisibility(View.VISIBLE);
                mSearchSelectedIv.setRotation(0);
            } else {
                mSearchRecyclerLinear.setVisibility(View.GONE);
                mSearchSelectedIv.setRotation(180);
            }
        });
        mAdapter.setOnItemClickListener((position, propertyCompanyId, propertyCompanyName, id, itemName, projectId) -> {
            // These global values stay set while BrandProjectDetailsActivity is open and are reset
            // by the registerWorkTableResult callback.
            MyApplication.getContext().setProjectName(itemName);
            MyApplication.setEnterpriseId(propertyCompanyId, propertyCompanyName);
            Intent intent = new Intent(act, BrandProjectDetailsActivity.class);
            intent.putExtra("global_id", id);
            intent.putExtra("project_id", projectId);
            intent.putExtra("project_name", itemName);
            registerWorkTableResult.launch(intent);
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reuses the current search fields, so a pull reloads the same filtered list.
        postStaticsForProprietor();
    }

    private void finishRefresh() {
        // Requests also start from search results and restored state, where the layout is not
        // refreshing, so finishRefresh is called only during an actual pull.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }
}
