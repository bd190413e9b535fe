/*
 * Shows bid listings split into five status tabs, with paging, keyword search and an optional
 * strategic-project view under the "投标报名" tab. On view creation it first fetches partner_eid and
 * mall_group, then loads the current tab. Tab taps, pull-to-refresh, load-more, search results,
 * returns from detail screens and unhiding all end in postGetList. postGetList either requests
 * V3En.Bid.GetList itself or, for "投标报名" while TYPE_STRATEGIC is "战略项目", hands off to
 * postGetStrategicDispatch, which then calls postGetListCount to fill the tab counts. The requests
 * share page, keyword, mTab, partner_eid and mItems, and item taps go to detail, announcement or
 * freeze-check flows depending on the tab.
 */
package com.example.tjhd.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseFragment;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.bid.TendersDetailsActivity;
import com.example.tjhd.dialog.HintDialogBase;
import com.example.tjhd.fragment.bid.BidListTabAdapter;
import com.example.tjhd.fragment.bid.BidTipDialog;
import com.example.tjhd.fragment.bid.BidWinningAnnouncementActivity;
import com.example.tjhd.fragment.bid.FragmentBidListAdapter;
import com.example.tjhd.fragment.bid.StrategicProjectsDetailActivity;
import com.example.tjhd.fragment.mine.MineInfoActivity;
import com.example.tjhd.fragment.mine.school.MyIntegralActivity;
import com.example.tjhd.fragment.mine.security_deposit.MineSecurityDepositActivity;
import com.example.tjhd.fragment.mine.security_deposit.RefundDetailsActivity;
import com.example.tjhd.fragment.project.ProjectSearchActivity;
import com.example.tjhd.fragment.project.TabItemData;
import com.example.utils.DensityUtils;
import com.example.utils.TopWindowUtils;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own refresh and load-more listener for mSmartRefresh; the BaseInterface methods
 * initView, initData and initViewOper are called in that order from onViewCreated.
 */
public class mainFragmentBidList extends BaseFragment implements BaseInterface, OnRefreshLoadMoreListener {
    /**
     * Root view inflated in onCreateView; initView looks up every child through it, so it must be
     * set before initView runs.
     */
    private View v;
    /**
     * 1-based page index. Load-more increments it before the request, and each failure path
     * decrements it again when above 1: a failed fetch of page 4 leaves it at 3, so the next
     * load-more retries page 4. Every other reload resets it to 1.
     */
    private int page = 1;
    /**
     * Used for screens whose return reloads page 1 whatever their result code.
     */
    private ActivityResultLauncher<Intent> registerResult;//更新回调
    /**
     * Used only for the search screen; an OK result replaces keyword.
     */
    private ActivityResultLauncher<Intent> registerSearchResult;
    private LinearLayout mTipLinear, mTipOpenLinear, mStrategicLinear, mTipOpen, mNoData;
    private RecyclerView mRecyclerTab, mRecycler;
    private SmartRefreshLayout mSmartRefresh;
    private BidListTabAdapter mAdapterTab;
    private FragmentBidListAdapter mAdapter;
    private  TextView mTvSearch, mTipOpenLinearTv,mStrategicYesTv, mStrategicNoTv;
    /**
     * Items shown by mAdapter. Each page appends to it, and it is cleared only when a page-1
     * response arrives; both list requests write into it.
     */
    private ArrayList<FragmentBidListAdapter.Data> mItems = new ArrayList<>();
    /**
     * Search text; when empty, no "keyword" parameter is sent.
     */
    private String keyword = "";
    /**
     * Set by postGetMyConEid2; sent with GetList and CheckFreeze and passed to the detail screens.
     */
    private String partner_eid = "";
    /**
     * Set by postGetMyConEid2 and only used to build BidTipDialog.
     */
    private String mall_group = "";
    /**
     * Label of the selected tab. It is sent as the list filter and decides the tip banners and the
     * item-click routes.
     */
    private String mTab = "";
    /**
     * Models for the five tabs; only the "投标报名" and "投标中" entries ever receive a count value.
     */
    private ArrayList<TabItemData> mTabData = new ArrayList<>();
    /**
     * Holds "战略项目" or "非战略项目" as set by setBackgroundRStrategic; under the "投标报名" tab the first
     * value makes postGetList use the strategic dispatch list instead of GetList.
     */
    private String TYPE_STRATEGIC = "战略项目";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerSearchResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult()
                , result -> {
                    // Only an OK result carries new search text; cancelling the search keeps the
                    // current keyword and list.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        StatisticsBase.insertData("搜索");
                        keyword = result.getData().getStringExtra("content");
                        page = 1;
                        mTvSearch.setText(keyword);
                        postGetList();
                    }
                });
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult()
                , result -> {
                    // Any return, OK or not, reloads from page 1.
                    page = 1;
                    postGetList();
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = getActivity().getLayoutInflater().inflate(R.layout.main_fragment_bid_list, null);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first: it creates mAdapter and mAdapterTab, which initViewOper
        // attaches listeners to, and initData starts the first request that fills them.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding pauses statistics; showing again resumes them and reloads page 1 of the current
        // tab.
        if (hidden) {
            StatisticsBase.onPause();
        } else {
            StatisticsBase.onResume(this.getClass().getName());
            page = 1;
            postGetList();
        }
    }

    @Override
    public void initView() {
        mRecyclerTab = v.findViewById(R.id.main_fragment_bid_list_recycler_tab);
        mTvSearch = v.findViewById(R.id.main_fragment_bid_list_search);
        mSmartRefresh = v.findViewById(R.id.main_fragment_bid_list_smartRefresh);
        mTipLinear = v.findViewById(R.id.main_fragment_bid_list_tip);
        mTipOpenLinear = v.findViewById(R.id.main_fragment_bid_list_tip_open_linear);
        mTipOpenLinearTv = v.findViewById(R.id.main_fragment_bid_list_tip_open_linear_tv);
        mTipOpen = v.findViewById(R.id.main_fragment_bid_list_tip_open);
        mStrategicLinear = v.findViewById(R.id.main_fragment_bid_list_strategic);
        mStrategicYesTv = v.findViewById(R.id.main_fragment_bid_list_strategic_yes);
        mStrategicNoTv = v.findViewById(R.id.main_fragment_bid_list_strategic_no);

        TextView textHint = v.findViewById(R.id.textview_hint);
        textHint.setText("暂无数据");
        mNoData = v.findViewById(R.id.main_fragment_bid_list_noData);

        // Pull-down calls onRefresh and pull-up calls onLoadMore on this fragment; auto load-more
        // also triggers onLoadMore when the list reaches its end.
        mSmartRefresh.setOnRefreshLoadMoreListener(this);
        mSmartRefresh.setEnableAutoLoadMore(true);
        mSmartRefresh.setEnableRefresh(true);
        mSmartRefresh.setEnableLoadMore(true);

        // 设置为横向布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerTab.setLayoutManager(layoutManager);
        mAdapterTab = new BidListTabAdapter(getActivity());
        // The default tab must match the one entry built as selected below, since mTab drives the
        // first request.
        mTab = "投标中";

        // Counts start empty and are filled from the "count" object of list responses.
        mTabData.add(new TabItemData(false,"投标报名",""));
        mTabData.add(new TabItemData(true,"投标中",""));
        mTabData.add(new TabItemData(false,"已中标",""));
        mTabData.add(new TabItemData(false,"未中标",""));
        mTabData.add(new TabItemData(false,"未参与",""));

        mAdapterTab.upDataList(mTabData);
        mRecyclerTab.setAdapter(mAdapterTab);

        mRecycler = v.findViewById(R.id.main_fragment_bid_list_recyclerview);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new FragmentBidListAdapter(getActivity());
        // The list adapter starts with no items; later calls pass mItems together with mTab.
        mAdapter.upDataList(null,mTab);
        mRecycler.setAdapter(mAdapter);

    }

    @Override
    public void initData() {
        // Only the company lookup runs here; the first list request is chained from its response
        // because GetList sends partner_eid.
        postGetMyConEid2();
    }

    /**
     * 获取当前主体信息（partner_eid、mall_group）
     */
    private void postGetMyConEid2() {
        // The loading dialog opened here stays up on the "200" path and is dismissed by the list
        // request that follows.
        Util.showdialog(getActivity(), "加载中...");
        ApiManager.getInstance().create(ApiService.class).postV3En_Bid_GetMyConEid2("V3En.Bid.GetMyConEid2").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                if (code.equals("200")) {
                    JSONObject ob = null;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        ob = jsonObject.getJSONObject("data");
                    } catch (JSONException ignored) {

                    }
                    partner_eid = Utils_Json.getStrVal(ob, "partner_eid");
                    mall_group = Utils_Json.getStrVal(ob, "mall_group");
                    postGetList();
                } else if (code.equals("10101")) {
                    Util.dialog_dismiss();
                    Utils_Sp.DeleteAll(getActivity());
                    ActivityCollectorTJ.finishAll(getActivity());
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Util.dialog_dismiss();
                    Util.showToast(getActivity(), Utils_Json.getCode_msg(json));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // On network failure only the dialog closes; partner_eid stays empty and no list
                // is requested.
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * 总列表 V3En.Bid.GetList
     * 投标报名|投标中|已中标|未中标|未参与;
     */
    private void postGetList() {
        // Only page 1 shows a loading dialog; load-more pages show only the refresh footer.
        if (page == 1) {
            Util.showdialog(getActivity(), "加载中...");
        }
        Map<String, String> map = new HashMap<>();
        // Under "投标报名" with the strategic toggle on, the strategic dispatch list replaces GetList
        // entirely, and the early return skips the GetList parameters below.
        if (mTab.equals("投标报名") && TYPE_STRATEGIC.equals("战略项目")) {
            postGetStrategicDispatch();
            return;
        } else {
            // GetList pages by 20, while the strategic list pages by 10.
            map.put("perpage", "20");
        }
        map.put("page", page + "");
        if (!keyword.isEmpty()) {
            map.put("keyword", keyword);
        }
        // The tab label and partner_eid go as their own arguments; paging and keyword go in map.
        ApiManager.getInstance().create(ApiService.class).postV3En_Bid_GetList("V3En.Bid.GetList", partner_eid, mTab, map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // The dialog and refresh indicator are closed before the code check, so every
                // response ends them.
                Util.dialog_dismiss();
                finishRefresh();
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                if (code.equals("200")) {
                    parsingGetList(json);
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(getContext());
                    ActivityCollectorTJ.finishAll(getActivity());
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else if (page > 1) {
                    page--;
                }
            }

            // Turns a GetList response into list items, tip banners and tab counts, using page to
            // decide between replacing and appending.
            private void parsingGetList(String json) {
                // Clearing happens only after the response, so the old list stays visible while
                // page 1 loads.
                if (page == 1) {
                    mItems.clear();
                }
                JSONObject ob = null;
                JSONObject countOb = null;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    ob = jsonObject.getJSONObject("data");
                    // Each entry becomes an adapter item of kind 1; the strategic list builds kind
                    // 2.
                    JSONArray array = Utils_Json.getJSONArrayVal(ob, "items");
                    for (int i = 0; i < array.length(); i++) {
                        FragmentBidListAdapter.Data data = new FragmentBidListAdapter.Data(1, array.getJSONObject(i));
                        mItems.add(data);
                    }
                    // If parsing throws partway, the loop stops, items already added are kept and
                    // countOb stays null.
                    countOb = ob.getJSONObject("count");
                } catch (JSONException ignored) {
                }

                // Both banners are hidden first, so a tab switch never leaves a stale one. "投标中"
                // shows mTipOpenLinear with msg when msg is present and mTipLinear otherwise.
                // "投标报名" shows mTipOpenLinear only with a msg, and other tabs show neither.
                String msg = Utils_Json.getStrVal(ob, "msg");
                mTipLinear.setVisibility(View.GONE);
                mTipOpenLinear.setVisibility(View.GONE);
                switch (mTab){
                    case "投标中":
                        if (msg.isEmpty()) {
                            mTipLinear.setVisibility(View.VISIBLE);
                        } else {
                            mTipOpenLinearTv.setText(msg);
                            mTipOpenLinear.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "投标报名":
                        if (!msg.isEmpty()) {
                            mTipOpenLinearTv.setText(msg);
                            mTipOpenLinear.setVisibility(View.VISIBLE);
                        }
                        break;
                }

                // Only these two tabs carry counts, and the loop matches on the label text, so the
                // labels here must stay the same as those built in initView.
                String value1 = Utils_Json.getStrVal(countOb, "投标报名");
                String value2 = Utils_Json.getStrVal(countOb, "投标中");

                for (int i = 0; i < mTabData.size(); i++) {
                    String name = mTabData.get(i).getContent();
                    if (name.equals("投标报名")) {
                        mTabData.get(i).setValue(value1);
                    } else if (name.equals("投标中")) {
                        mTabData.get(i).setValue(value2);
                    }
                }

                mAdapterTab.upDataList(mTabData);
                mAdapter.upDataList(mItems, mTab);
                // The empty view depends on the accumulated list, not on the last page, so an
                // empty later page keeps the existing items showing.
                mNoData.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A network failure reverts page just as a server error does.
                Util.dialog_dismiss();
                finishRefresh();
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * 判断是否是战略单位
     * V3En.Bid.IsStrategicContractor
     */
    private void postIsStrategicContractor() {
        // Runs on each tap of the "投标报名" tab to decide whether the strategic toggle is offered
        // before the list loads.
        Util.showdialog(getActivity(), "加载中...");
        ApiManager.getInstance().create(ApiService.class).postV3En_Bid_IsStrategicContractor("V3En.Bid.IsStrategicContractor").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                if (code.equals("200")) {
                    JSONObject ob = null;
                    try {
                        ob = new JSONObject(json);
                    } catch (JSONException ignored) {
                    }

                    // The whole "data" field is read as a string and compared with "true"; any
                    // other value hides the toggle and switches to the normal list.
                    String value = Utils_Json.getStrVal(ob, "data");
                    if (value.equals("true")) {
                        mStrategicLinear.setVisibility(View.VISIBLE);
                        // For a strategic contractor each visit resets the toggle to "战略项目",
                        // replacing an earlier choice of "非战略项目".
                        setBackgroundRStrategic("战略项目");
                    } else {
                        mStrategicLinear.setVisibility(View.GONE);
                        setBackgroundRStrategic("非战略项目");
                    }
                    // The dialog opened above is not dismissed here; the list request chain closes
                    // it.
                    postGetList();
                } else if (code.equals("10101")) {
                    Util.dialog_dismiss();
                    Utils_Sp.DeleteAll(getActivity());
                    ActivityCollectorTJ.finishAll(getActivity());
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Util.dialog_dismiss();
                    Util.showToast(getActivity(), Utils_Json.getCode_msg(json));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * 获取战略投标列表
     * V3En.Bid.GetStrategicDispatch
     */
    private void postGetStrategicDispatch() {
        // Unlike postGetList, this shows the dialog on every call, including load-more pages.
        Util.showdialog(getActivity(), "加载中...");
        Map<String, String> map = new HashMap<>();
        map.put("perpage", "10");
        map.put("page", page + "");
        if (!keyword.isEmpty()) {
            map.put("keyword", keyword);
        }
        ApiManager.getInstance().create(ApiService.class).postV3En_Bid_GetStrategicDispatch("V3En.Bid.GetStrategicDispatch", map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                // On the "200" path the dialog and refresh indicator are left running;
                // postGetListCount closes them after the counts arrive.
                if (code.equals("200")) {
                    if (page == 1) {
                        mItems.clear();
                    }
                    // Strategic items show no tip banners, so both are hidden.
                    mTipLinear.setVisibility(View.GONE);
                    mTipOpenLinear.setVisibility(View.GONE);
                    JSONObject ob = null;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        ob = jsonObject.getJSONObject("data");
                    } catch (JSONException ignored) {
                    }
                    JSONArray array = Utils_Json.getJSONArrayVal(ob, "projects");
                    // A bad entry is skipped on its own instead of stopping the rest of the page.
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            FragmentBidListAdapter.Data data = new FragmentBidListAdapter.Data(2, array.getJSONObject(i));
                            mItems.add(data);
                        } catch (JSONException ignored) {
                        }
                    }
                    mAdapter.upDataList(mItems, mTab);
                    mNoData.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
                    // Counts come from a second GetList call for the current tab, since this
                    // method reads no counts from its own response.
                    postGetListCount();
                } else if (code.equals("10101")) {
                    Util.dialog_dismiss();
                    finishRefresh();
                    Utils_Sp.DeleteAll(getActivity());
                    ActivityCollectorTJ.finishAll(getActivity());
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Util.dialog_dismiss();
                    finishRefresh();
                    if (page > 1) {
                        page--;
                    }
                    Util.showToast(getActivity(), Utils_Json.getCode_msg(json));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                finishRefresh();
                Util.dialog_dismiss();
                if (page > 1) {
                    page--;
                }
            }
        });
    }


    @Override
    public void initViewOper() {
        // The two toggle labels switch the "投标报名" list between the strategic dispatch list and
        // GetList, restarting from page 1.
        mStrategicYesTv.setOnClickListener(v -> {
            setBackgroundRStrategic("战略项目");
            page = 1;
            postGetList();
        });
        mStrategicNoTv.setOnClickListener(v -> {
            setBackgroundRStrategic("非战略项目");
            page = 1;
            postGetList();
        });

        // The tip button opens MineInfoActivity; returning reloads the list, which rebuilds the
        // msg banner.
        mTipOpen.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), MineInfoActivity.class);
            registerResult.launch(intent);
        });

        mAdapter.setOnItemClickListener(new FragmentBidListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String item_type, String id, String is_registration, String isHaveGoods) {
                Intent intent;
                switch (mTab) {
                    //投标中查看是否冻结项目
                    case "投标中":
                    case "投标报名":
                        // Items marked "待报名" or "未投标" open the detail page directly only when
                        // isHaveGoods is "1"; otherwise the freeze check decides whether the
                        // detail page opens.
                        if (is_registration.equals("待报名") || is_registration.equals("未投标")) {
                            if (isHaveGoods.equals("1")) {
                                intent = new Intent(getActivity(), TendersDetailsActivity.class);
                                intent.putExtra("type", item_type);
                                intent.putExtra("bid_id", id);
                                intent.putExtra("constructionId", partner_eid);
                                registerResult.launch(intent);
                            } else {
                                postCheckFreeze(item_type, id);
                            }
                        } else if (!is_registration.equals("未报名")){
                            intent = new Intent(getActivity(), TendersDetailsActivity.class);
                            intent.putExtra("type", item_type);
                            intent.putExtra("bid_id", id);
                            intent.putExtra("constructionId", partner_eid);
                            registerResult.launch(intent);
                        }
                        break;
                    case "已中标":
                        intent = new Intent(getActivity(), TendersDetailsActivity.class);
                        intent.putExtra("type", item_type);
                        intent.putExtra("bid_id", id);
                        intent.putExtra("constructionId", partner_eid);
                        registerResult.launch(intent);
                        break;
                    case "未中标":
                        // The announcement screen is opened with startActivity, so returning from
                        // it does not reload the list.
                        intent = new Intent(getActivity(), BidWinningAnnouncementActivity.class);
                        intent.putExtra("bid_id", id);
                        intent.putExtra("partner_eid", partner_eid);
                        startActivity(intent);
                        break;
                }
            }

            @Override
            public void onStrategicClick(String global_project_id, String universalId) {
                Intent intent = new Intent(getActivity(), StrategicProjectsDetailActivity.class);
                intent.putExtra("global_project_id", global_project_id);
                intent.putExtra("id", universalId);
                registerResult.launch(intent);
            }
        });

        // The general tip banner opens a sized BidTipDialog built from mall_group.
        mTipLinear.setOnClickListener(view -> showBidTipDialog());

        // A tab tap always restarts at page 1, while keyword is kept, so a search stays applied
        // across tabs.
        mAdapterTab.setOnItemClickListener((position, data) -> {
            page = 1;
            mTab = data.getContent();
            if (mTab.equals("投标报名")) {
                postIsStrategicContractor();
            } else {
                // The strategic toggle belongs to "投标报名" only and is hidden for every other tab.
                mStrategicLinear.setVisibility(View.GONE);
                postGetList();
            }
        });

        mTvSearch.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ProjectSearchActivity.class);
            // The current search text goes out under "content", and the result callback reads the
            // new text back from the same key.
            intent.putExtra("encodeKey", "FragmentBidList");
            intent.putExtra("hint", "请输入项目名称");
            intent.putExtra("content", mTvSearch.getText().toString().trim());
            registerSearchResult.launch(intent);
        });
    }

    /**
     * Records the choice in TYPE_STRATEGIC and highlights exactly one of the two toggle labels. It
     * does not reload, so callers call postGetList themselves.
     */
    private void setBackgroundRStrategic(String type) {
        TYPE_STRATEGIC = type;
        boolean isStrategic = "战略项目".equals(type);
        setSelectedState(mStrategicYesTv, isStrategic);
        setSelectedState(mStrategicNoTv, !isStrategic);
    }

    private void setSelectedState(TextView textView, boolean isSelected) {
        // Resource 0 removes the background from the unselected label.
        textView.setBackgroundResource(isSelected ? R.drawable.a_white_1 : 0);
        textView.setTextColor(getResources().getColor(isSelected ? R.color.c333333 : R.color.c666666));
    }



    /*
     * 检查是否冻结
     * V3En.Bid.CheckFreeze
     * */
    private void postCheckFreeze(String item_type, String id) {
        Util.showdialog(getActivity(), "");
        // The freeze check sends partner_eid and a fixed "0"; item_type and id are not sent and
        // are only forwarded to the detail screen when the check passes.
        ApiManager.getInstance().create(ApiService.class).postV3En_Bid_CheckFreeze("V3En.Bid.CheckFreeze", partner_eid, "0").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                // The dialog is closed before branching, since each branch may open another dialog
                // or screen.
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    JSONObject ob = null;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        ob = jsonObject.getJSONObject("data");
                    } catch (JSONException ignored) {
                    }
                    String remark = Utils_Json.getStrVal(ob, "remark");
                    String type = Utils_Json.getStrVal(ob, "type");
                    // An empty remark opens the detail page. A non-empty remark is shown in a
                    // dialog whose action button depends on type.
                    if (remark.isEmpty()) {
                        Intent intent = new Intent(getActivity(), TendersDetailsActivity.class);
                        intent.putExtra("type", item_type);
                        intent.putExtra("bid_id", id);
                        intent.putExtra("constructionId", partner_eid);
                        registerResult.launch(intent);
                    } else {
                        // Each listener is set right after its showDialog and compares the tapped
                        // label with the action button text, so taps on "知道了" start nothing.
                        if (type.equals("积分不足")) {
                            HintDialogBase.showDialog(getActivity(), remark, "立即前往", "知道了");
                            HintDialogBase.setOnClickListener(action -> {
                                if (action.equals("立即前往")) {
                                    Intent intent = new Intent(getActivity(), MyIntegralActivity.class);
                                    startActivity(intent);
                                }
                            });
                        } else if (type.equals("申退")) {
                            // The record id for the withdrawal screen comes from the same data
                            // object as the remark.
                            String intentId = Utils_Json.getStrVal(ob, "id");
                            HintDialogBase.showDialog(getActivity(), remark, "前往撤回", "知道了");
                            HintDialogBase.setOnClickListener(action -> {
                                if (action.equals("前往撤回")) {
                                    Intent intent1 = new Intent(getActivity(), RefundDetailsActivity.class);
                                    intent1.putExtra("id", intentId);
                                    startActivity(intent1);
                                }
                            });
                        } else if (type.equals("补缴")) {
                            HintDialogBase.showDialog(getActivity(), remark, "前往补缴", "知道了");
                            HintDialogBase.setOnClickListener(action -> {
                                if (action.equals("前往补缴")) {
                                    Intent intent1 = new Intent(getActivity(), MineSecurityDepositActivity.class);
                                    startActivity(intent1);
                                }
                            });
                        } else if (type.equals("冻结")) {
                            // The phone number from the response goes to callPhone, which asks for
                            // the permission before offering the call.
                            String phone = Utils_Json.getStrVal(ob, "phone");
                            HintDialogBase.showDialog(getActivity(), remark, "呼叫专员", "知道了");
                            HintDialogBase.setOnClickListener(action -> {
                                if (action.equals("呼叫专员")) {
                                    callPhone(phone, getActivity());
                                }
                            });
                        } else {
                            // Unrecognised types get a single-button dialog with no listener.
                            HintDialogBase.showDialog(getActivity(), remark, "知道了");
                        }
                    }
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(getActivity());
                    ActivityCollectorTJ.finishAll(getActivity());
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Util.showToast(getActivity(), Utils_Json.getCode_msg(json));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    private void showBidTipDialog() {
        // mall_group is the only data passed to the dialog; back presses and outside taps do not
        // close it.
        BidTipDialog mBidTipDialog = new BidTipDialog(getActivity(), mall_group);
        mBidTipDialog.setCancelable(false);
        mBidTipDialog.setCanceledOnTouchOutside(false);
        mBidTipDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mBidTipDialog.show();

        // The size is applied after show() from the display size: on a 1080 x 2340 display the
        // dialog becomes 972 x 1638 px.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp2 = mBidTipDialog.getWindow().getAttributes();
        lp2.width = (int) (display.getWidth() * 0.9);
        lp2.height = (int) (display.getHeight() * 0.7);
        mBidTipDialog.getWindow().setAttributes(lp2);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page is advanced before the request; failure paths step it back.
        page++;
        postGetList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        postGetList();
    }

    /**
     * 关闭刷新或加载更多
     */
    private void finishRefresh() {
        // Only the gesture in progress is ended; when none is running, nothing is called.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        } else if (mSmartRefresh.getState() == RefreshState.Loading) {
            mSmartRefresh.finishLoadMore();
        }
    }


    /**
     * Static, so it takes the activity explicitly; a top banner explaining the phone permission is
     * shown during the request and removed in both callbacks.
     */
    public static void callPhone(String phone, Activity activity) {
        TopWindowUtils.show(activity, "电话权限使用说明:", "示例应用需要申请电话权限用于联系客服。拒绝或取消授权不影响使用其他服务");
        XXPermissions.with(activity).permission(Permission.CALL_PHONE).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                TopWindowUtils.dismiss();
                // all is false when only some requested permissions were granted; the user is then
                // sent to the app's permission settings page.
                if (all) {
                    showCallPopup(phone, activity);
                } else {
                    Util.showToast(activity, "获取部分权限成功，但部分权限未正常授予");
                    XXPermissions.startPermissionActivity(activity, permissions);
                }
            }

            @Override
            public void onDenied(@NonNull List<String> permissions, boolean never) {
                Util.showToast(activity, "权限获取失败");
                TopWindowUtils.dismiss();
            }
        });
    }

    public static void showCallPopup(String phone, Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popu_chatlist_call, null, false);
        DensityUtils densityUtils = new DensityUtils();
        // The popup spans the window width and is 120 dp tall, converted to pixels by
        // DensityUtils.
        int dimens = densityUtils.dip2px(activity, 120f);
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, dimens);

        popupWindow.setAnimationStyle(R.style.PopupcularAnim);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // The activity window is dimmed to 0.5 alpha while the popup shows; the dismiss listener
        // sets it back to 1.0, and both cancel and call go through dismiss.
        layoutParams.alpha = 0.5f;
        activity.getWindow().setAttributes(layoutParams);

        view.findViewById(R.id.lin_chatlist_cancle).setOnClickListener(lin -> popupWindow.dismiss());
        TextView tx_chatlist_call = view.findViewById(R.id.tx_chatlist_call);
        tx_chatlist_call.setText("呼叫  " + phone);
        tx_chatlist_call.setTextColor(Color.parseColor("#409dfe"));
        view.findViewById(R.id.rela_chatlist_call).setOnClickListener(view13 -> {
            popupWindow.dismiss();
            // Permission is checked again at tap time, since ACTION_CALL needs CALL_PHONE granted.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent intentPhone = new Intent(Intent.ACTION_CALL);
                intentPhone.setData(Uri.parse("tel:" + phone));
                activity.startActivity(intentPhone);
            } else {
                Util.showToast(activity, "拨打电话权限未授予");
            }
        });
        popupWindow.setOnDismissListener(() -> {
            WindowManager.LayoutParams l = activity.getWindow().getAttributes();
            l.alpha = 1.0f;
            activity.getWindow().setAttributes(l);
        });
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 获取数量 V3En.Bid.GetList
     * 投标报名|投标中|已中标|未中标|未参与;
     */
    private void postGetListCount() {
        // Only keyword is sent, with no page or perpage, because only the "count" object of the
        // response is used.
        Map<String, String> map = new HashMap<>();
        if (!keyword.isEmpty()) {
            map.put("keyword", keyword);
        }
        ApiManager.getInstance().create(ApiService.class).postV3En_Bid_GetList("V3En.Bid.GetList", partner_eid, mTab, map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                // This ends the strategic loading chain by closing the dialog and refresh
                // indicator left open by postGetStrategicDispatch.
                Util.dialog_dismiss();
                finishRefresh();
                if (code.equals("200")) {
                    parsingGetList(json);
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(getContext());
                    ActivityCollectorTJ.finishAll(getActivity());
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }

            // Unlike the parser in postGetList, this ignores items and banners and only updates
            // the two tab counts.
            private void parsingGetList(String json) {

                JSONObject ob = null;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.getJSONObject("data");
                    ob = data.getJSONObject("count");
                } catch (JSONException ignored) {
                }

                String value1 = Utils_Json.getStrVal(ob, "投标报名");
                String value2 = Utils_Json.getStrVal(ob, "投标中");

                for (int i = 0; i < mTabData.size(); i++) {
                    String name = mTabData.get(i).getContent();
                    if (name.equals("投标报名")) {
                        mTabData.get(i).setValue(value1);
                    } else if (name.equals("投标中")) {
                        mTabData.get(i).setValue(value2);
                    }
                }
                mAdapterTab.upDataList(mTabData);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Util.dialog_dismiss();
                finishRefresh();
            }
        });
    }
}
