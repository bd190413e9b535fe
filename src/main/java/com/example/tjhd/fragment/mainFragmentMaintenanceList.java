/*
 * Shows a paged list of work orders, chosen by a type switch (repair or emergency) and by one of
 * three tabs, each of which calls its own list endpoint. A change of type or tab, a
 * pull-to-refresh, a return from a detail screen or becoming visible again each reset page to 1
 * and call postGetList; load-more increments page first. postGetList records the tab, type and
 * page at send time, and its callback drops replies that no longer match. parsingList then
 * replaces or appends mItems and hands them to the adapter. page, type and mTabName are the state
 * all these paths share.
 */
package com.example.tjhd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseFragment;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.maintenance.adapter.MaintenanceItemListAdapter;
import com.example.tjhd.maintenance.maintenanceMattersDetailActivity;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The maintenance tab: repair (type 0) or emergency (type 1) work orders, in the tabs 维修 / 请款 /
 * 结算, paged with pull-to-refresh. A row opens the work order detail.
 */
public class mainFragmentMaintenanceList extends BaseFragment implements BaseInterface, OnRefreshLoadMoreListener {
    /**
     * Sent as perpage. A reply with fewer items than this marks the end of the list in
     * parsingList.
     */
    private static final int PER_PAGE = 20;
    private View v;
    /**
     * 1-based page number. A reply for page 1 replaces the list, and replies for higher pages
     * append to it.
     */
    private int page = 1;
    private String type = "0";// 0维修 1应急
    /**
     * Must match one tab's text exactly, since setSelected compares it with the tab labels and
     * postGetList compares it with fixed strings.
     */
    private String mTabName = "维修";
    private TextView mTvTypeRepair, mTvTypeEmergency;
    private final ArrayList<TextView> mTabs = new ArrayList<>();
    private SmartRefreshLayout mSmartRefresh;
    private LinearLayout mNoData;
    private MaintenanceItemListAdapter mAdapter;
    /**
     * Owned here and passed to the adapter on every update. It is cleared only when a page 1 reply
     * arrives, so the old rows stay on screen while a refresh loads.
     */
    private final ArrayList<MaintenanceItemListAdapter.Data> mItems = new ArrayList<>();
    private ActivityResultLauncher<Intent> registerResult;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Coming back from a detail reloads page 1: the order may have changed there.
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            page = 1;
            postGetList();
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.main_fragment_maintenance_list, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initData's request and initViewOper's listeners use the
        // views and adapter it creates.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to shown reloads. The first display is covered by initData instead.
        if (!hidden) {
            page = 1;
            postGetList();
        }
    }

    @Override
    public void initView() {
        mTvTypeRepair = v.findViewById(R.id.main_fragment_maintenance_list_type_repair);
        mTvTypeEmergency = v.findViewById(R.id.main_fragment_maintenance_list_type_emergency);
        mTabs.add(v.findViewById(R.id.main_fragment_maintenance_list_tab_repair));
        mTabs.add(v.findViewById(R.id.main_fragment_maintenance_list_tab_pay));
        mTabs.add(v.findViewById(R.id.main_fragment_maintenance_list_tab_settle));
        mSmartRefresh = v.findViewById(R.id.main_fragment_maintenance_list_smartRefresh);
        mSmartRefresh.setOnRefreshLoadMoreListener(this);
        mNoData = v.findViewById(R.id.main_fragment_maintenance_list_noData);
        RecyclerView mRecycler = v.findViewById(R.id.main_fragment_maintenance_list_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MaintenanceItemListAdapter(getActivity());
        // The adapter gets null items before any reply; the real list arrives from parsingList.
        mAdapter.upDataList(null, type, mTabName);
        mRecycler.setAdapter(mAdapter);
        setSelected();
    }

    @Override
    public void initData() {
        postGetList();
    }

    @Override
    public void initViewOper() {
        mTvTypeRepair.setOnClickListener(view -> selectType("0"));
        mTvTypeEmergency.setOnClickListener(view -> selectType("1"));
        for (TextView tab : mTabs) {
            tab.setOnClickListener(view -> {
                // The tab's own label becomes mTabName, so tab texts must match the strings
                // checked in postGetList. A label other than 请款 or 结算 falls through to the default
                // endpoint.
                mTabName = tab.getText().toString();
                setSelected();
                page = 1;
                postGetList();
            });
        }
        mAdapter.setOnItemClickListener((code, eid, dispatch_id, tabName, projectName) -> {
            Intent intent = new Intent(getActivity(), maintenanceMattersDetailActivity.class);
            intent.putExtra("code", code);
            intent.putExtra("dispatch_id", dispatch_id);
            // The 维修 tab sends an empty jump_name, and the other tabs send their label, such as
            // 请款.
            intent.putExtra("jump_name", tabName.equals("维修") ? "" : tabName);
            intent.putExtra("message", false);
            // Launched through the result launcher, so coming back triggers the page 1 reload
            // registered in onCreate.
            registerResult.launch(intent);
        });
    }

    private void selectType(String value) {
        type = value;
        setSelected();
        page = 1;
        postGetList();
    }

    private void setSelected() {
        // Every control is recoloured on each call, so selecting one also clears the colour of the
        // one selected before.
        int on = getResources().getColor(R.color.c409dfe);
        int off = getResources().getColor(R.color.c666666);
        mTvTypeRepair.setTextColor(type.equals("0") ? on : off);
        mTvTypeEmergency.setTextColor(type.equals("1") ? on : off);
        for (TextView tab : mTabs) {
            tab.setTextColor(tab.getText().toString().equals(mTabName) ? on : off);
        }
    }

    private void postGetList() {
        // The blocking loading dialog appears only for page 1; later pages show none.
        if (page == 1) {
            Util.showdialog(getActivity(), "加载中...");
        }
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("perpage", PER_PAGE + "");
        // Copied into locals so the callback can compare them with the fields after the reply
        // returns.
        String tab = mTabName;
        String requestType = type;
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call;
        // 请款 and 结算 each have their own endpoint, and any other tab, including 维修, uses the third
        // one. requestType is passed to all three.
        if (tab.equals("请款")) {
            call = apiService.postV3Tj_MaintenancePay_GetList("V3Tj.MaintenancePay.GetList", requestType, map);
        } else if (tab.equals("结算")) {
            call = apiService.postV3Tj_MaintenanceSettlement_GetList("V3Tj.MaintenanceSettlement.GetList", requestType, map);
        } else {
            call = apiService.postV3Tj_MaintenanceEmergency_GetList("V3Tj.MaintenanceEmergency.GetList", requestType, map);
        }
        int requestPage = page;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // The dialog and refresh indicators are cleared before the staleness check, so a
                // dropped reply still ends the loading state.
                Util.dialog_dismiss();
                finishRefresh();
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                // A reply for a tab, type or page that is no longer shown is dropped.
                if (!tab.equals(mTabName) || !requestType.equals(type) || requestPage != page) return;
                if (code.equals("200")) {
                    parsingList(json, tab);
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(getActivity());
                    ActivityCollectorTJ.finishAll(getActivity());
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // A failed load-more steps page back, so the next load-more asks for the same
                    // page again. For example, if page 3 fails, page returns to 2 and the next
                    // pull requests 3.
                    if (page > 1) page--;
                    Util.showToast(getActivity(), Utils_Json.getCode_msg(json));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Util.dialog_dismiss();
                finishRefresh();
                // Rolls back only when this request is still the current one, so the failure of an
                // outdated request cannot move a newer request's page.
                if (requestPage > 1 && requestPage == page && tab.equals(mTabName) && requestType.equals(type)) page--;
            }
        });
    }

    private void parsingList(String json, String tab) {
        // page equals the request's page here, because the callback returned early otherwise.
        if (page == 1) {
            mItems.clear();
        }
        // Starts as an empty array, so if data or items cannot be read, the length stays 0 and the
        // list is marked as ended.
        JSONArray array = new JSONArray();
        try {
            array = Utils_Json.getJSONArrayVal(new JSONObject(json).getJSONObject("data"), "items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                mItems.add(new MaintenanceItemListAdapter.Data(item,
                        parseAcceptCountdownTime(Utils_Json.getStrVal(item, "accept_countdown_time")),
                        parseAcceptCountdownTime(Utils_Json.getStrVal(item, "visit_countdown_time"))));
            }
        } catch (JSONException ignored) {
        }
        // For example, 20 items leave load-more on and 7 items mark the end. A last page with
        // exactly 20 items costs one more request, which comes back empty.
        mSmartRefresh.setNoMoreData(array.length() < PER_PAGE);
        // The same list object is passed each time, together with the tab the request was made
        // for.
        mAdapter.upDataList(mItems, type, tab);
        mNoData.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void finishRefresh() {
        mSmartRefresh.finishRefresh();
        mSmartRefresh.finishLoadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        postGetList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page advances before the request is sent; the callbacks step it back on failure.
        page++;
        postGetList();
    }

    /**
     * A countdown from the server in whole seconds ("125", "-30", "12.7"); empty, "null" or other
     * text gives 0, which stops the countdown.
     */
    public static int parseAcceptCountdownTime(String value) {
        // A null reference also gives 0, before trim could be called on it.
        if (value == null) return 0;
        try {
            // The cast truncates toward zero: "12.7" gives 12 and "-30.9" gives -30. A value
            // beyond int range clamps to Integer.MAX_VALUE or MIN_VALUE, and "NaN" gives 0.
            return (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
