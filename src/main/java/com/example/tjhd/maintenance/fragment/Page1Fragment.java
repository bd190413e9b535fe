/*
 * Shows the detail page of one maintenance or emergency work order and lets the user act on it.
 * postGetDetail loads the order by its code, plus a dispatch id when one is set, and parsingJson
 * then fills four parts of the page: the flow navigation strip, the list of detail sections, the
 * action button bar and the countdown tip. Most buttons open other screens through registerResult,
 * whose OK or -2 result reloads the order; a few call an endpoint or show a dialog and reload
 * afterwards. Tapping a navigation node maps its operation type through statusMap to a section
 * title and scrolls the list there, or opens a history screen when no section matches. A
 * one-second Handler timer counts the accept and visit deadlines down, redraws the tip every 60
 * ticks and reloads when either deadline reaches zero; it is stopped on pause and when the view is
 * destroyed.
 */
package com.example.tjhd.maintenance.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseFragment;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.dialog.HintDialogBase;
import com.example.tjhd.fragment.mainFragmentMaintenanceList;
import com.example.tjhd.location.CoordinateConverter;
import com.example.tjhd.location.LocationUtils;
import com.example.tjhd.maintenance.adapter.MaintenanceItemListAdapter;
import com.example.tjhd.maintenance.adapter.maintenanceMattersDetailNavigationListAdapter;
import com.example.tjhd.maintenance.adapter.maintenanceMattersDetailsAdapter;
import com.example.tjhd.maintenance.checkInManagementActivity;
import com.example.tjhd.maintenance.checkInRecordsActivity;
import com.example.tjhd.maintenance.completeRepairActivity;
import com.example.tjhd.maintenance.data.Page1NavigationData;
import com.example.tjhd.maintenance.data.Page1NavigationListData;
import com.example.tjhd.maintenance.data.maintenanceDetailsData;
import com.example.tjhd.maintenance.detailHistoryProcessActivity;
import com.example.tjhd.maintenance.dialog.maintenanceShutDownDialog;
import com.example.tjhd.maintenance.dispatchOrderActivity;
import com.example.tjhd.maintenance.doorToDoorActivity;
import com.example.tjhd.maintenance.maintenanceAcceptanceActivity;
import com.example.tjhd.maintenance.maintenanceMattersDetailActivity;
import com.example.tjhd.maintenance.maintenancePersonManagementActivity;
import com.example.tjhd.maintenance.maintenanceRecordsActivity;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.change_negotiation.adapter.DetailsButtonAdapter;
import com.example.tjhd.project_details.change_negotiation.dialog.ExportExcelLoadingDialog;
import com.example.tjhd.project_details.change_negotiation.dialog.OperateSingleChoiceDialog;
import com.example.utils.LogUtil;
import com.example.utils.PermissionsUtil;
import com.example.utils.TopWindowUtils;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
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
 * Acts as its own pull-to-refresh listener, so a pull on mSmartRefresh runs onRefresh and reloads
 * the order; BaseInterface supplies the initView, initData and initViewOper steps that
 * onViewCreated runs in a fixed order.
 */
public class Page1Fragment extends BaseFragment implements BaseInterface, OnRefreshListener {
    private Activity act;
    private ImageView mTipsImage;
    private TextView mTipsTv;
    private LinearLayout mTipsLinear;
    private View rootView; // 根视图，用于 findViewById
    private RecyclerView mTopRecycler;
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler;
    private RecyclerView mRecyclerButton;
    private ImageView mImageFold;
    private LinearLayout mLinearFold;
    /**
     * Ordered detail sections, rebuilt on each load by parsingJson; every entry holds the whole
     * data object, and entries are found by their title string in listPositioning and in the
     * navigation click handler.
     */
    private ArrayList<maintenanceDetailsData> mDatas = new ArrayList<>();
    private maintenanceMattersDetailsAdapter mAdapter;
    private DetailsButtonAdapter mAdapterButton;
    private maintenanceMattersDetailNavigationListAdapter mTopAdapter;
    /**
     * Order code read from the host activity's intent; it is sent with GetDetail and AcceptOrder
     * and passed to most child screens.
     */
    private String code = "";//code
    /**
     * Taken from data.dispatch.id on each load and passed to child screens for sub orders; it is
     * separate from intent_dispatch_id, which is the value sent to GetDetail.
     */
    private String dispatch_id = "";//dispatch_id
    /**
     * Starts from the intent and is replaced when a child screen returns result code -2 with a
     * dispatch_id extra; when non-empty it goes into the GetDetail body.
     */
    private String intent_dispatch_id = "";//intent_dispatch_id
    /**
     * Only the string "true" shows the fold toggle and builds the expanded navigation rows; any
     * other value hides the toggle.
     */
    private String should_expand = "";//should_expand
    /**
     * Passed to the navigation adapter with each update; "收起" goes with the short flow layout and
     * "展开" with the full flow layout, and every load resets it to "收起".
     */
    private String expand_type = "收起";//展开或收起
    /**
     * Current order status from the server; it chooses the tip style and supplies the section
     * title for 关闭 and 退回 navigation nodes.
     */
    private String status = "";//status
    /**
     * "true" marks a main order, which changes the navigation click rules and the extras sent to
     * the record screens; any other value is handled as a sub order.
     */
    private String is_main = "";//is_main
    private String expected_accept_time = "";//expected_accept_time
    private String expected_visit_time = "";//expected_visit_time
    private String finish_user_name = "";//维修人员名字
    private String global_project_id = "";//global_project_id
    /**
     * Only "0" selects the 维修 labels and file name; any other value, including an empty one,
     * selects the 应急 ones.
     */
    private String type = "";//type  0是维修 1是应急
    /**
     * When true the button bar stays hidden, even if the server returned buttons.
     */
    private boolean message;//是否为消息进入
    /**
     * Both countdowns are lowered by one on each timer tick; zero means that countdown is not
     * running, and reaching zero from a positive value triggers a reload.
     */
    private int accept_countdown_time = 0;
    private int visit_countdown_time = 0;

    /**
     * Maps a flow operation type or an order status to the detail section title; three different
     * closing statuses all map to the same "关闭信息" title.
     */
    private Map<String, String> statusMap = new HashMap<>();

    /**
     * Pixel width of two bold 12sp characters, handed to the navigation adapter as a sizing unit.
     */
    private int subItemWidth;

    /**
     * File name for the export action, rebuilt on every load from the order type, project name,
     * code and content.
     */
    private String excelName = "";//导出Excel名字

    /**
     * Width of the navigation list less 20dp, set only once the list has been measured after a
     * load; until then the fold toggle passes 0 to the adapter.
     */
    private int top_recycler_width = 0;

    /**
     * Shared launcher for every child screen opened here, so all of their results go through the
     * reload logic in initResult.
     */
    private ActivityResultLauncher<Intent> registerResult;

    /**
     * Collapsed navigation layout: always a single row entry holding the whole short flow.
     */
    ArrayList<Page1NavigationData> mNavigationData1 = new ArrayList<>();
    /**
     * Expanded navigation layout: rows of up to six full-flow nodes, with a row connector entry
     * between rows.
     */
    ArrayList<Page1NavigationData> mNavigationData2 = new ArrayList<>();//展开与收起数组

    /**
     * Actions shown in the "更多" dialog; when filled, its last entry is always "取消".
     */
    private ArrayList<String> moreButtonList = new ArrayList<>();//更多按钮数组

    /**
     * Button priority: the index is the rank, and a lower index is placed earlier; titles missing
     * from this array sort after all listed ones.
     */
    private final String[] button_order = { "派单", "接单", "上门", "维修", "签到管理",
            "验收", "签到记录", "维修人员管理", "拒绝", "维修记录", "自动派单", "退回", "关闭", "导出工单"
    };

    // 倒计时相关字段
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while a tick chain exists, and used by startTimer as its guard against starting a
     * second chain.
     */
    private Runnable timerRunnable;
    /**
     * Reset to 0 whenever the timer stops, so the first tip redraw comes 60 ticks after each
     * restart.
     */
    private int tickCount = 0;   // 用于记录每秒计数器


    /**
     * Inflates with the activity's inflater instead of the one passed in; attachToRoot is false
     * because the fragment manager adds the returned view to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_page1,
                container,
                false);         // 这里false
        return rootView;
    }

    /**
     * Order matters here: initView binds the views that the load started by initData later fills,
     * and initViewOper sets listeners on adapters created in initView; initResult registers the
     * launcher while the fragment is still before STARTED, as AndroidX requires.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        act = getActivity();
        initView();
        initData();
        initViewOper();
        initResult();
    }

    /**
     * RESULT_OK reloads with the same ids; -2 first takes the dispatch_id extra returned by the
     * child screen so the reload fetches that dispatch; any other result, such as a cancel,
     * changes nothing.
     */
    private void initResult() {
        registerResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        //刷新页面
                        postGetDetail();
                    } else if (result.getResultCode() == -2) {
                        intent_dispatch_id = result.getData().getStringExtra("dispatch_id");
                        //刷新页面
                        postGetDetail();
                    }
                });

    }

    /**
     * Binds the views and sets up the three lists; the navigation list gets its adapter later, in
     * handleNavigation, once its width is known.
     */
    @Override
    public void initView() {
        //初始化导航tips
        mTipsLinear = rootView.findViewById(R.id.fragment_page1_tipsLinear);
        mTipsTv = rootView.findViewById(R.id.fragment_page1_tips);
        mTipsImage = rootView.findViewById(R.id.fragment_page1_tips_image);

        mTopRecycler = rootView.findViewById(R.id.fragment_page1_recycler_navigation);
        mSmartRefresh = rootView.findViewById(R.id.fragment_page1_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);
        mRecycler = rootView.findViewById(R.id.fragment_page1_recycler);
        mRecyclerButton = rootView.findViewById(R.id.fragment_page1_button);
        mImageFold = rootView.findViewById(R.id.fragment_page1_fold);
        mLinearFold = rootView.findViewById(R.id.fragment_page1_fold_linear);
        LinearLayoutManager topLayout = new LinearLayoutManager(act);
        mTopRecycler.setLayoutManager(topLayout);
        // 禁止 RecyclerView 滑动
        mTopRecycler.setOnTouchListener((v, event) -> true);
        // A TextView that is never laid out is used only for its Paint, to measure two bold 12sp
        // characters, e.g. about 2 x 12sp scaled to pixels.
        TextView subItemView = new TextView(act);
        subItemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subItemView.setTypeface(Typeface.DEFAULT_BOLD);
        subItemWidth = (int) subItemView.getPaint().measureText("文字");//自动计算文字占宽度
        mTopAdapter = new maintenanceMattersDetailNavigationListAdapter(act, subItemWidth, "维修");
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new maintenanceMattersDetailsAdapter(act);
        // Starts both adapters with empty data so they can be attached before the first response
        // arrives.
        mAdapter.upDataList(null, 0);
        mRecycler.setAdapter(mAdapter);
        // A reversed horizontal layout puts item 0 at the end edge; together with the reversal at
        // the end of sortAndSplitButtons the buttons read in priority order while staying packed
        // against the end.
        mRecyclerButton.setLayoutManager(new LinearLayoutManager(act, LinearLayoutManager.HORIZONTAL, true));
        mAdapterButton = new DetailsButtonAdapter();
        mAdapterButton.upDataList(null);
        mRecyclerButton.setAdapter(mAdapterButton);

    }

    /**
     * statusMap has to be filled before any navigation click can look up titles; the intent values
     * are then read and the first load starts.
     */
    @Override
    public void initData() {
        statusMap.put("报修", "报修信息");
        statusMap.put("派单", "派单信息");
        statusMap.put("接单", "接单信息");
        statusMap.put("上门", "上门信息");
        statusMap.put("维修", "维修信息");
        statusMap.put("验收", "验收信息");
        statusMap.put("已拒单", "拒单信息");
        statusMap.put("超时未接单", "关闭信息");
        statusMap.put("已关闭", "关闭信息");
        statusMap.put("超时未上门", "关闭信息");
        statusMap.put("已退回", "退回信息");
        Intent intent = getActivity().getIntent();
        code = intent.getStringExtra("code");
        intent_dispatch_id = intent.getStringExtra("dispatch_id");
        message = intent.getBooleanExtra("message", false);
        postGetDetail();
    }

    /**
     * Shows the loading dialog and sends the API method name, the code and a body that holds
     * dispatch_id only when intent_dispatch_id is non-empty; a null or empty id is left out of the
     * body entirely.
     */
    private void postGetDetail() {
        Util.showdialog(getActivity(), "加载中...");
        Map<String, String> body = new HashMap<>();
        if (intent_dispatch_id != null && !intent_dispatch_id.isEmpty()) {
            body.put("dispatch_id", intent_dispatch_id);
        }
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postV3Tj_MaintenanceEmergency_GetDetail("V3Tj.MaintenanceEmergency.GetDetail", code, body);
        //V3Tj.MaintenanceEmergency.GetDetail
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // 200 parses and redraws the page; 10101 clears stored preferences, finishes every
                // activity and opens the login screen; any other code shows the server message and
                // leaves the current page as it is.
                String result = responseCode.getBodyString(response);
                String resultCode = Utils_Json.getCode_result(result);
                // The dialog and the pull spinner are closed before the result code is checked, so
                // they close on every response, not only on success.
                Util.dialog_dismiss();
                finishRefresh();
                if (resultCode.equals("200")) {
                    parsingJson(result);
                } else if (resultCode.equals("10101")) {
                    Utils_Sp.DeleteAll(getActivity());
                    ActivityCollectorTJ.finishAll(getActivity());
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Util.showToast(getActivity(), Utils_Json.getCode_msg(result));
                }
            }

            // A network failure only closes the dialog and the spinner; the data already shown
            // stays on screen.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Util.dialog_dismiss();
                finishRefresh();
            }
        });
    }

    /**
     * Each successful load rebuilds the whole page: the fold goes back to collapsed, the sections
     * are cleared and refilled, and the buttons, tip and timer are recomputed. Parse errors are
     * swallowed, so a missing data or flow key leaves that object null and the remaining reads go
     * on with it.
     */
    private void parsingJson(String result) {
        expand_type = "收起";
        // Rotation 180 is the collapsed marker that the fold click handler reads as its state.
        mImageFold.setRotation(180);
        mDatas.clear();
        //单据信息
        JSONObject dataObject = null;
        //导航信息
        JSONObject flowObject = null;
        try {
            JSONObject object = new JSONObject(result);
            dataObject = object.getJSONObject("data");
            flowObject = dataObject.getJSONObject("flow");
        } catch (JSONException ignored) {

        }
        //处理小标题
        String enterprise_eid = Utils_Json.getStrVal(dataObject, "enterprise_eid");
        String project_name = Utils_Json.getStrVal(dataObject, "project_name");

        //修改Application
        MyApplication.setEnterpriseId("", enterprise_eid);
        MyApplication.getContext().setProjectName(project_name);
        //处理导航
        should_expand = Utils_Json.getStrVal(flowObject, "should_expand");//should_expand 是否展开
        // should_expand is set on the line above because handleNavigation reads it to decide
        // whether to build the expanded rows.
        handleNavigation(flowObject);//处理导航
        is_main = Utils_Json.getStrVal(dataObject, "is_main");
        status = Utils_Json.getStrVal(dataObject, "status");
        expected_accept_time = Utils_Json.getStrVal(dataObject, "expected_accept_time");
        global_project_id = Utils_Json.getStrVal(dataObject, "global_project_id");
        type = Utils_Json.getStrVal(dataObject, "type"); //0是维修 1是应急
        String content = Utils_Json.getStrVal(dataObject, "content");
        //处理Excel名字
        if (type.equals("0")) {
            excelName = "【维修工单】" + project_name + "维修事项单" + Page2Fragment.getLast11(code) + "（" + content + "维修）.xlsx";
        } else {
            excelName = "【应急工单】" + project_name + "应急事项单" + Page2Fragment.getLast11(code) + "（" + content + "维修）.xlsx";
        }

        JSONObject dispatch_object = null;
        try {
            dispatch_object = dataObject.getJSONObject("dispatch");
        } catch (JSONException ignored) {
        }
        dispatch_id = Utils_Json.getStrVal(dispatch_object, "id");
        expected_visit_time = Utils_Json.getStrVal(dispatch_object, "expected_visit_time");

        // Both countdowns are parsed with the list screen's shared helper; the tip is then drawn
        // from them and the timer restarted, so ticking always starts from the freshly loaded
        // values with tickCount at 0.
        accept_countdown_time = mainFragmentMaintenanceList.parseAcceptCountdownTime(Utils_Json.getStrVal(dataObject, "accept_countdown_time"));
        visit_countdown_time = mainFragmentMaintenanceList.parseAcceptCountdownTime(Utils_Json.getStrVal(dataObject, "visit_countdown_time"));
        setTipInformation();
        restartTimer();
        //开始处理按钮
        initButton(dataObject);
        //开始处理详情信息
        mDatas.add(new maintenanceDetailsData(1, "单据信息", dataObject));
        mDatas.add(new maintenanceDetailsData(1, "报修信息", dataObject));

        String created_at_dispatch = Utils_Json.getStrVal(dispatch_object, "created_at");
        if (!created_at_dispatch.isEmpty() && !created_at_dispatch.equals("null")) {
            mDatas.add(new maintenanceDetailsData(1, "派单信息", dataObject));
        }
        JSONObject accept_object = null;
        try {
            accept_object = dataObject.getJSONObject("accept");
        } catch (JSONException ignored) {
        }
        String created_at_accept = Utils_Json.getStrVal(accept_object, "created_at");
        if (!created_at_accept.isEmpty() && !created_at_accept.equals("null")) {
            mDatas.add(new maintenanceDetailsData(1, "接单信息", dataObject));
        }
        JSONObject visit_object = null;
        try {
            visit_object = dataObject.getJSONObject("visit");
        } catch (JSONException ignored) {
        }
        String created_at_visit = Utils_Json.getStrVal(visit_object, "created_at");
        if (!created_at_visit.isEmpty() && !created_at_visit.equals("null")) {
            mDatas.add(new maintenanceDetailsData(1, "上门信息", dataObject));
        }
        JSONObject finish_object = null;
        try {
            finish_object = dataObject.getJSONObject("finish");
        } catch (JSONException ignored) {
        }
        String created_at_finish = Utils_Json.getStrVal(finish_object, "created_at");
        // A completed repair also builds the repairer label used by the acceptance screen, e.g.
        // work_type "W", contact "C", number "N" give "(W) C-N".
        if (!created_at_finish.isEmpty() && !created_at_finish.equals("null")) {
            JSONObject dispatch_ent_info = null;
            try {
                dispatch_ent_info = dataObject.getJSONObject("dispatch_ent_info");
            } catch (JSONException e) {
            }

            String contact = Utils_Json.getStrVal(dispatch_ent_info, "contact");
            String contact_number = Utils_Json.getStrVal(dispatch_ent_info, "contact_number");
            String work_type = Utils_Json.getStrVal(dispatch_ent_info, "work_type");
            finish_user_name = "(" + work_type + ") " + contact + "-" + contact_number;
            mDatas.add(new maintenanceDetailsData(1, "维修信息", dataObject));
        }
        JSONObject check_object = null;
        try {
            check_object = dataObject.getJSONObject("check");
        } catch (JSONException ignored) {
        }
        String created_at_check = Utils_Json.getStrVal(check_object, "created_at");
        // A finished acceptance adds two sections: 验收信息 of kind 1 and 评价信息 of kind 2.
        if (!created_at_check.isEmpty() && !created_at_check.equals("null")) {
            mDatas.add(new maintenanceDetailsData(1, "验收信息", dataObject));
            mDatas.add(new maintenanceDetailsData(2, "评价信息", dataObject));
        }
        JSONObject close_object = null;
        try {
            close_object = dataObject.getJSONObject("close");
        } catch (JSONException ignored) {
        }
        String created_at_close = Utils_Json.getStrVal(close_object, "created_at");
        // 关闭信息 can be added by close here and again by cswjd and cswsm below, so the list may hold
        // the same title more than once; listPositioning scrolls to the first of them.
        if (!created_at_close.isEmpty() && !created_at_close.equals("null")) {
            mDatas.add(new maintenanceDetailsData(1, "关闭信息", dataObject));
        }
        JSONObject refuse_object = null;
        try {
            refuse_object = dataObject.getJSONObject("refuse");
        } catch (JSONException ignored) {
        }
        String created_at_refuse = Utils_Json.getStrVal(refuse_object, "created_at");
        if (!created_at_refuse.isEmpty() && !created_at_refuse.equals("null")) {
            mDatas.add(new maintenanceDetailsData(1, "拒单信息", dataObject));
        }
        JSONObject cswjd_object = null;
        try {
            cswjd_object = dataObject.getJSONObject("cswjd");
        } catch (JSONException ignored) {
        }
        String created_at_cswjd = Utils_Json.getStrVal(cswjd_object, "created_at");
        if (!created_at_cswjd.isEmpty() && !created_at_cswjd.equals("null")) {
            mDatas.add(new maintenanceDetailsData(1, "关闭信息", dataObject));
        }
        JSONObject cswsm_object = null;
        try {
            cswsm_object = dataObject.getJSONObject("cswsm");
        } catch (JSONException ignored) {
        }
        String created_at_cswsm = Utils_Json.getStrVal(cswsm_object, "created_at");
        if (!created_at_cswsm.isEmpty() && !created_at_cswsm.equals("null")) {
            mDatas.add(new maintenanceDetailsData(1, "关闭信息", dataObject));
        }
        JSONObject return_object = null;
        try {
            return_object = dataObject.getJSONObject("return");
        } catch (JSONException ignored) {
        }
        String created_at_return = Utils_Json.getStrVal(return_object, "created_at");
        if (!created_at_return.isEmpty() && !created_at_return.equals("null")) {
            mDatas.add(new maintenanceDetailsData(1, "退回信息", dataObject));
        }
        // The update waits 50ms so both lists have been measured; the adapter gets the list height
        // plus the navigation height less 20dp, e.g. 1200 + 300 - 60 = 1440 pixels at 3x density.
        mRecycler.postDelayed(()->{
            int allHeight = mRecycler.getMeasuredHeight() + mTopRecycler.getMeasuredHeight() - Util.dip2px(act, 20);
            mAdapter.upDataList(mDatas, allHeight);},50
                );
    }

    /**
     * Builds both navigation layouts from the flow object. Short flow: each node is followed by a
     * connector item of kind 2 that carries the next node's object, except after the last node, so
     * nodes A, B, C give A, link(B), B, link(C), C.
     */
    private void handleNavigation(JSONObject flowObject) {
        mNavigationData1.clear();
        mNavigationData2.clear();
        JSONArray short_flow = Utils_Json.getJSONArrayVal(flowObject, "short_flow");
        ArrayList<Page1NavigationListData> short_flow_list = new ArrayList<>();
        for (int i = 0; i < short_flow.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = short_flow.getJSONObject(i);
            } catch (JSONException ignored) {
            }
            short_flow_list.add(new Page1NavigationListData(1, jsonObject, "short_flow"));
            //在相邻节点之间添加连接项
            if (i != short_flow.length() - 1) {
                if (i + 1 < short_flow.length()) {
                    JSONObject object = null;
                    try {
                        object = short_flow.getJSONObject(i + 1);
                    } catch (JSONException ignored) {
                    }
                    short_flow_list.add(new Page1NavigationListData(2, object, "short_flow"));
                }
            }
        }

        // The collapsed layout is always a single row entry holding the whole short flow list.
        mNavigationData1.add(new Page1NavigationData(1, short_flow_list));
        // Expanded layout: full_flow is cut into rows of six nodes, with connectors only inside a
        // row and a row connector entry between rows.
        if (should_expand.equals("true")) {
            mLinearFold.setVisibility(View.VISIBLE);
            JSONArray full_flow = Utils_Json.getJSONArrayVal(flowObject, "full_flow");
            ArrayList<Page1NavigationListData> full_flow_list = new ArrayList<>();
            int size = 0;
            // Becomes true once the first full row has been emitted, which makes every later row
            // start with a row connector.
            boolean is_four = false;
            for (int i = 0; i < full_flow.length(); i++) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = full_flow.getJSONObject(i);
                } catch (JSONException ignored) {
                }
                size++;
                full_flow_list.add(new Page1NavigationListData(1, jsonObject, "full_flow"));
                //在相邻节点之间添加连接项，每行最后一个除外
                if (i != full_flow.length() - 1) {
                    if (i + 1 < full_flow.length()) {
                        // size was incremented above, so 6 means this node ends the row and gets
                        // no connector after it.
                        if (size != 6) {
                            JSONObject object = null;
                            try {
                                object = full_flow.getJSONObject(i + 1);
                            } catch (JSONException ignored) {
                            }
                            full_flow_list.add(new Page1NavigationListData(2, object, "full_flow"));
                        }
                    }
                }
                // The row connector carries the first node of the row being emitted, which is the
                // row placed just after the connector.
                if (size == 6) {
                    //非第一行时，先插入一个行间连接项
                    if (is_four) {
                        mNavigationData2.add(new Page1NavigationData(2, full_flow_list.get(0).getJsonObject()));
                    }
                    mNavigationData2.add(new Page1NavigationData(1, full_flow_list));
                    full_flow_list = new ArrayList<>();
                    size = 0;
                    is_four = true;
                }
            }
            // A partial last row that follows earlier rows is padded with 6 - size pairs of empty
            // connector and node items so it has the same 11 slots as a full row; e.g. 8 nodes
            // leave a second row of 2 nodes and 1 link, and 4 pairs bring it to 11. A partial
            // first row is not padded, and a count that is a multiple of six leaves size at 0 and
            // adds nothing.
            if (size > 0 && size < 6) {
                if(!mNavigationData2.isEmpty()){
                    int yuShu = 6 - size;
                    for (int i = 0; i < yuShu; i++) {
                        full_flow_list.add(new Page1NavigationListData(2,null,""));
                        full_flow_list.add(new Page1NavigationListData(1,null,""));
                    }
                    mNavigationData2.add(new Page1NavigationData(2, full_flow_list.get(0).getJsonObject()));
                }
                mNavigationData2.add(new Page1NavigationData(1, full_flow_list));
            }
        } else {
            mLinearFold.setVisibility(View.GONE);
        }
        // Posted so the list is measured before its width is read; the adapter is attached here
        // with the collapsed layout, which matches expand_type after its reset.
        mTopRecycler.post(() -> {
            top_recycler_width = mTopRecycler.getWidth() - Util.dip2px(act, 20);
            mTopAdapter.upDataList(mNavigationData1, top_recycler_width, should_expand, expand_type);
            mTopRecycler.setAdapter(mTopAdapter);
        });
    }

    /**
     * Gathers the main button first and then the "more" ones; a missing button key leaves the list
     * empty, and a JSON error part way through keeps the titles read so far.
     */
    private void initButton(JSONObject dataObject) {
        moreButtonList.clear();
        ArrayList<String> buttonList_list = new ArrayList<>();//按钮数组
        try {
            JSONObject buttonObject = dataObject.getJSONObject("button");
            //main
            String main = Utils_Json.getStrVal(buttonObject, "main");
            if (!main.isEmpty()) buttonList_list.add(main);
            //more
            JSONArray more = Utils_Json.getJSONArrayVal(buttonObject, "more");
            for (int i = 0; i < more.length(); i++) {
                buttonList_list.add(more.getString(i));
            }
        } catch (JSONException ignored) {
        }

        ArrayList<String> maxList = new ArrayList<>();
        // Sorts buttonList_list in place and fills maxList and moreButtonList from it.
        sortAndSplitButtons(buttonList_list, maxList, moreButtonList);
        //按钮初始化，数组初始化
        if (!buttonList_list.isEmpty() && !message) {
            mRecyclerButton.setVisibility(View.VISIBLE);
            mAdapterButton.upDataList(maxList);
        } else {
            mRecyclerButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViewOper() {
        // The arrow's rotation is the fold state: 180 means collapsed, so a tap switches to the
        // expanded rows and turns the arrow to 0, and the next tap reverses both.
        mLinearFold.setOnClickListener(v -> {
            if (mImageFold.getRotation() == 180) {
                expand_type = "展开";
                mImageFold.setRotation(0);
                mTopAdapter.upDataList(mNavigationData2, top_recycler_width, should_expand, expand_type);
                mTopRecycler.setAdapter(mTopAdapter);
            } else {
                expand_type = "收起";
                mImageFold.setRotation(180);
                mTopAdapter.upDataList(mNavigationData1, top_recycler_width, should_expand, expand_type);
                mTopRecycler.setAdapter(mTopAdapter);
            }
        });
        // "更多" opens the overflow dialog, and the title chosen there, including "取消", is passed to
        // buttonClick by the dismiss listener; "取消" matches no branch there, so it does nothing.
        mAdapterButton.setOnItemClickListener((position, title) -> {
            if (title.equals("更多")) {
                OperateSingleChoiceDialog dialog = new OperateSingleChoiceDialog(act, "维修事项详情", moreButtonList);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                dialog.setOnDismissClickListener(this::buttonClick);
                Util.setDialogWindowBottom(act, dialog, -1);
            } else {
                buttonClick(title);
            }
        });

        // Main order: blue done nodes scroll to their section; gray done or red nodes scroll too
        // on the short flow, while on the full flow they scroll only when a section matches that
        // exact operation and open the history screen otherwise. Sub order: all three of those
        // cases scroll. Any other node state is ignored.
        mTopAdapter.setOnItemClickListener((object, type) -> {
            String done = Utils_Json.getStrVal(object, "done");
            String color = Utils_Json.getStrVal(object, "color");
            if (is_main.equals("true")) {
                //主单
                if (color.equals("blue") && done.equals("true")) {
                    listPositioning(object);
                } else if ((color.equals("gray") && done.equals("true")) || color.equals("red")) {
                    if (type.equals("short_flow")) {
                        listPositioning(object);
                    } else {
                        String operation_type = Utils_Json.getStrVal(object, "operation_type");
                        String operation_id = Utils_Json.getStrVal(object, "id");
                        // 报修信息 always exists in mDatas, so this default always counts as a hit.
                        String s = "报修信息";
                        // 关闭 and 退回 nodes have no section key of their own. Their section is
                        // taken from the order's current status instead, as listPositioning does.
                        if (operation_type.equals("关闭") || operation_type.equals("退回")) {
                            if (statusMap.get(status) != null) {
                                s = statusMap.get(status);
                            }
                        } else {
                            if (statusMap.get(operation_type) != null) {
                                s = statusMap.get(operation_type);
                            }
                        }
                        // Example: operation_type "接单" with id "17" maps to 接单信息, which is a hit
                        // only if that section exists and data.accept.id is "17"; otherwise the
                        // history screen opens for operation 17.
                        boolean isHit = "报修信息".equals(s);
                        if (!isHit) {
                            for (int i = 0; i < mDatas.size(); i++) {
                                if (s.equals(mDatas.get(i).getContent()) && matchPosition(s, mDatas.get(i).getJsonObject(), object, operation_id)) {
                                    // 命中
                                    isHit = true;

                                    break;
                                }
                            }
                        }
                        if (isHit) {
                            listPositioning(object);
                        } else {
                            // The fast-click check stops a quick double tap from launching the
                            // history screen twice.
                            if (Util.isFastClick()) {
                                Intent intent = new Intent(act, detailHistoryProcessActivity.class);
                                intent.putExtra("operation_id", operation_id);
                                registerResult.launch(intent);
                            }
                        }
                    }
                }
            } else {
                //子单
                if ((color.equals("blue") && done.equals("true")) || (color.equals("gray") && done.equals("true")) || color.equals("red")) {
                    listPositioning(object);
                }
            }
        });

        // Remembers the last scroll delta and, on each scroll state change, tells the host
        // activity "上滑" for a positive delta and "下滑" for a negative one; a zero delta sends
        // nothing. lastDy keeps its last value, so settling after a scroll sends the same
        // direction again.
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastDy = 0;
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastDy = dy;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (lastDy>0) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof maintenanceMattersDetailActivity) {
                        ((maintenanceMattersDetailActivity)activity).slideFromFragment("上滑");
                    }
                }else if(lastDy<0){
                    FragmentActivity activity = getActivity();
                    if (activity instanceof maintenanceMattersDetailActivity) {
                        ((maintenanceMattersDetailActivity)activity).slideFromFragment("下滑");
                    }
                }
            }
        });
    }

    /**
     * Returns the id of parent[key], or "" when the parent is null or the key is missing or not an
     * object.
     */
    private String getSubId(JSONObject parent, String key) {
        if (parent == null) return "";
        JSONObject child = null;
        try {
            child = parent.getJSONObject(key);
        } catch (JSONException e) {
            return "";
        }
        return Utils_Json.getStrVal(child, "id");
    }

    /**
     * Checks that a section belongs to the tapped operation by comparing the matching sub-object
     * id with operation_id; 派单 compares against the node's dispatch_id instead, and 关闭信息 matches
     * any of its three closing sources. An unknown title is never a match.
     */
    private boolean matchPosition(String s, JSONObject jsonObject, JSONObject object, String operation_id) {
        switch (s) {
            case "派单信息": {
                return getSubId(jsonObject, "dispatch").equals(Utils_Json.getStrVal(object, "dispatch_id"));
            }
            case "接单信息": {
                return getSubId(jsonObject, "accept").equals(operation_id);
            }
            case "上门信息": {
                return getSubId(jsonObject, "visit").equals(operation_id);
            }
            case "维修信息": {
                return getSubId(jsonObject, "finish").equals(operation_id);
            }
            case "验收信息": {
                return getSubId(jsonObject, "check").equals(operation_id);
            }
            case "关闭信息": {
                return getSubId(jsonObject, "cswjd").equals(operation_id) || getSubId(jsonObject, "cswsm").equals(operation_id) || getSubId(jsonObject, "close").equals(operation_id);
            }
            case "拒单信息": {
                return getSubId(jsonObject, "refuse").equals(operation_id);
            }
            case "退回信息": {
                return getSubId(jsonObject, "return").equals(operation_id);
            }
            default: {
                return false;
            }
        }
    }


    /**
     * First asks the host activity to slide up, then scrolls to the first section whose title
     * matches the node; 关闭 and 退回 nodes use the order status for the title. Example: status
     * "超时未接单" with a 关闭 node maps to 关闭信息. When nothing matches, the list does not move.
     */
    private void listPositioning(JSONObject object) {
        String operation_type = Utils_Json.getStrVal(object, "operation_type");
        //让Fragment滑到第一个
        FragmentActivity activity = getActivity();
        if (activity instanceof maintenanceMattersDetailActivity) {
            ((maintenanceMattersDetailActivity)activity).slideFromFragment("上滑");
        }
        for (int i = 0; i < mDatas.size(); i++) {
            String s = "报修信息";
            if (operation_type.equals("关闭") || operation_type.equals("退回")) {
                if (statusMap.get(status) != null) {
                    s = statusMap.get(status);
                }
            } else {
                if (statusMap.get(operation_type) != null) {
                    s = statusMap.get(operation_type);
                }
            }
            if (s.equals(mDatas.get(i).getContent())) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecycler.getLayoutManager();
                // Offset 0 puts the top of the section at the top of the list.
                linearLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    /**
     * Every action waits on the fast-click check. Dispatch actions open the dispatch screen,
     * close, refuse and return open a reason dialog that reloads on its callback, 上门 and 维修 go
     * through a location range check, 接单 calls the server directly and 导出工单 asks for storage
     * permission first; any other title does nothing.
     */
    private void buttonClick(String title) {
        //首先判断是否快速点击
        if (Util.isFastClick()) {
            if (title.equals("派单") || title.equals("自动派单")) {
                Intent intent = new Intent(act, dispatchOrderActivity.class);
                intent.putExtra("sourceType", title);
                intent.putExtra("code", code);
                intent.putExtra("type", type);
                registerResult.launch(intent);
            } else if (title.equals("关闭") || title.equals("拒绝") || title.equals("退回")) {
                maintenanceShutDownDialog dialog = new maintenanceShutDownDialog(act, title, code);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCallback(()->{
                    //刷新页面
                    postGetDetail();
                });
                dialog.show();
                Util.setDialogWindow(act, dialog, 0.8);
            } else if (title.equals("上门")) {
                checkLocationPermission(title);
            } else if (title.equals("签到记录")) {
                Intent intent = new Intent(act, checkInRecordsActivity.class);
                // The record screens identify a main order by code and a sub order by dispatch_id;
                // check-in records for a sub order also get the 维修 or 应急 label.
                if (is_main.equals("true")) {
                    intent.putExtra("type","主单");
                    intent.putExtra("code",code);
                }else{
                    intent.putExtra("type","子单");
                    if (type.equals("0")) {
                        //维修
                        intent.putExtra("obj_type","维修");
                    }else{
                        //应急
                        intent.putExtra("obj_type","应急");
                    }
                    intent.putExtra("dispatch_id",dispatch_id);
                }
                registerResult.launch(intent);
            } else if (title.equals("维修记录")) {
                Intent intent = new Intent(act, maintenanceRecordsActivity.class);
                if (is_main.equals("true")) {
                    intent.putExtra("type","主单");
                    intent.putExtra("code",code);
                }else{
                    //子单
                    intent.putExtra("type","子单");
                    intent.putExtra("dispatch_id",dispatch_id);
                }
                registerResult.launch(intent);
            } else if (title.equals("验收")) {
                Intent intent = new Intent(act, maintenanceAcceptanceActivity.class);
                //code
                intent.putExtra("code", code);
                if (type.equals("0")) {
                    //维修
                    intent.putExtra("obj_type", "维修");
                } else {
                    //应急
                    intent.putExtra("obj_type", "应急");
                }
                //finish_user_name
                intent.putExtra("finish_user_name", finish_user_name);
                registerResult.launch(intent);
            } else if (title.equals("签到管理")) {
                Intent intent = new Intent(act, checkInManagementActivity.class);
                //global_project_id
                intent.putExtra("global_project_id", global_project_id);
                //code
                intent.putExtra("code", code);
                //dispatch_id
                intent.putExtra("dispatch_id", dispatch_id);
                if (type.equals("0")) {
                    //维修
                    intent.putExtra("obj_type", "维修");
                } else {
                    //应急
                    intent.putExtra("obj_type", "应急");
                }
                registerResult.launch(intent);
            } else if (title.equals("维修人员管理")) {
                Intent intent = new Intent(act, maintenancePersonManagementActivity.class);
                intent.putExtra("dispatch_id", dispatch_id);
                registerResult.launch(intent);
            } else if (title.equals("维修")) {
                checkLocationPermission(title);
            } else if (title.equals("接单")) {
                postAcceptOrder();
            } else if (title.equals("导出工单")) {
                PermissionsUtil permissionsUtil = new PermissionsUtil(act);
                permissionsUtil.setOnPermissionsCallback(new PermissionsUtil.onPermissionsCallback() {
                    @Override
                    public void onSuccess() {
                        // Any existing file at the target path is deleted before the export dialog
                        // starts; the dialog gets the file name, the code and the export method
                        // name.
                        String filePath = Util.getInnerSDCardPath() + excelName;
                        File file = new File(filePath);
                        if (file.exists()) file.delete();
                        ExportExcelLoadingDialog dialog = new ExportExcelLoadingDialog(act, excelName, code, "V3En.MaintenanceSettlementExport.ExportMain");
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        Util.setDialogWindow(act, dialog, 0.8);
                    }
                });
                // The explanation banner is shown just before the system permission prompt.
                TopWindowUtils.show(act, "存储权限使用说明:", "用于存储文件到本地");
                permissionsUtil.requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Skipped when the activity is already destroyed. After the permission is granted, one
     * location fix is taken, converted and sent to the range check, which decides whether the 上门
     * or 维修 screen opens.
     */
    private void checkLocationPermission(String title) {
        if (!Util.isDestroy(act)) {
            PermissionsUtil permissionsUtil = new PermissionsUtil(act);
            permissionsUtil.setOnPermissionsCallback(new PermissionsUtil.onPermissionsCallback() {
                @Override
                public void onSuccess() {
                    // The loading dialog opened once the permission is granted is closed in the
                    // range-check callbacks, or when no location is found.
                    Util.showdialog(act, "");
                    LocationUtils locationUtils = new LocationUtils(act);
                    locationUtils.setOnFileCallback(location -> {
                        if (location != null) {
                            //wgs84转换为bd09
                            double[] bd09Params = CoordinateConverter.wgs84ToBd09(location.getLatitude(), location.getLongitude());
                            double wgs84Latitude = bd09Params[1];
                            double wgs84Longitude = bd09Params[0];
                            String latitude_longitude = wgs84Latitude + "," + wgs84Longitude;
                            postIsInRange(latitude_longitude, title);
                        } else {
                            Util.dialog_dismiss();
                        }
                    });
                    locationUtils.beginLocation();
                }
            });
            //权限确认后开始定位
            TopWindowUtils.show(act, "定位权限使用说明:", "用于项目签到");
            permissionsUtil.requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    /**
     * Sends the project id, the coordinates and "1" to the range check. 200 counts as inside the
     * range and opens the completion screen for 维修 or the visit screen for 上门; 10101 logs the user
     * out; any other code shows the server message, and a network failure only closes the dialog.
     */
    private void postIsInRange(String latitude_longitude, String title) {
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postV3Tj_Clock_IsInRange("V3Tj.Clock.IsInRange", global_project_id, latitude_longitude, "1");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String resultCode = Utils_Json.getCode_result(body);
                Util.dialog_dismiss();
                if (resultCode.equals("200")) {
                    if (title.equals("维修")) {
                        Intent intent = new Intent(act, completeRepairActivity.class);
                        intent.putExtra("code", code);
                        registerResult.launch(intent);
                    } else if (title.equals("上门")) {
                        Intent intent = new Intent(act, doorToDoorActivity.class);
                        intent.putExtra("title", "上门");
                        intent.putExtra("code", code);
                        registerResult.launch(intent);
                    }
                } else if (resultCode.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * Accepts the order by code; on success a hint shows the expected visit time without its
     * seconds, and the page reloads only when the user taps "知道了"; 10101 logs out and other codes
     * show the server message.
     */
    private void postAcceptOrder() {
        Util.showdialog(act, "");
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postV3Tj_MaintenanceEmergency_AcceptOrder("V3Tj.MaintenanceEmergency.AcceptOrder", code);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String resultCode = Utils_Json.getCode_result(body);
                Util.dialog_dismiss();
                if (resultCode.equals("200")) {
                    HintDialogBase.showDialogOnClick(act, "您已成功接单，请按时上门维修（上门时间：" + DateUtils.DeleteSeconds(expected_visit_time) + "）", "知道了");
                    HintDialogBase.setOnClickListener(s -> {
                        if (s.equals("知道了")) {
                            //刷新
                            postGetDetail();
                        }
                    });
                } else if (resultCode.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }


    /**
     * 刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        postGetDetail();
    }

    /**
     * Ends the pull spinner only while it is refreshing, so reloads started by buttons or the
     * timer leave the layout's state alone.
     */
    private void finishRefresh() {
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }

    /**
     * Sorts list in place by button_order rank; unknown titles rank at Integer.MAX_VALUE, and
     * since every rank is at least 0 the subtraction cannot overflow. The sort is stable, so equal
     * ranks keep their server order. Example: [关闭, 接单, 派单] sorts to 派单, 接单, 关闭; maxList becomes
     * [派单, 更多] and is reversed to [更多, 派单], and minList is [接单, 关闭, 取消].
     */
    public void sortAndSplitButtons(ArrayList<String> list, ArrayList<String> maxList, ArrayList<String> minList) {
        // 定义排序优先级
        Map<String, Integer> priorityMap = new HashMap<>();
        for (int i = 0; i < button_order.length; i++) {
            priorityMap.put(button_order[i], i);
        }

        // 排序
        Collections.sort(list, (a, b) -> {
            int pa = priorityMap.getOrDefault(a, Integer.MAX_VALUE);
            int pb = priorityMap.getOrDefault(b, Integer.MAX_VALUE);
            return pa - pb;
        });

        // 分组
        maxList.clear();
        minList.clear();

        // Two buttons both stay visible; three or more collapse to the top button plus "更多".
        if (list.size() > 2) {
            // 第一个按钮保留在 maxList
            maxList.add(list.get(0));
            // 添加“更多”
            maxList.add("更多");
            // 其余放入 minList
            for (int i = 1; i < list.size(); i++) {
                minList.add(list.get(i));
            }
            minList.add("取消");
        } else {
            // 不超过两个，全部放在 maxList
            maxList.addAll(list);
        }
        //需要反转处理
        Collections.reverse(maxList);
    }


    /**
     * Hides the tip first, so only 待接单 or 待上门 with a non-empty countdown text shows it; 待上门
     * switches to the overdue style when the text contains "已超时", and the other cases use the
     * regular style.
     */
    private void setTipInformation() {
        mTipsLinear.setVisibility(View.GONE);
        if (status.equals("待接单")) {
            String countdownText = MaintenanceItemListAdapter.getCountdownText(accept_countdown_time);
            if (!countdownText.isEmpty()) {
                mTipsLinear.setVisibility(View.VISIBLE);
                mTipsTv.setText("距离接单截止时间（" + DateUtils.DeleteSeconds(expected_accept_time) + "）" + countdownText);
                mTipsTv.setTextColor(act.getResources().getColor(R.color.cFFA200));
                mTipsImage.setImageResource(R.drawable.adapter_navigation_item_clgk_recycler_y);
                mTipsLinear.setBackgroundColor(Color.parseColor("#FFF6E6"));
            }
        } else if (status.equals("待上门")) {
            String countdownText = MaintenanceItemListAdapter.getVisitCountdownTime(visit_countdown_time);
            if (!countdownText.isEmpty()) {
                mTipsLinear.setVisibility(View.VISIBLE);
                if (countdownText.contains("已超时")) {
                    mTipsTv.setText("距离上门时间（" + DateUtils.DeleteSeconds(expected_visit_time) + "）" + countdownText);
                    mTipsTv.setTextColor(act.getResources().getColor(R.color.cFF5050));
                    mTipsImage.setImageResource(R.drawable.adapter_navigation_item_clgk_recycler_r);
                    mTipsLinear.setBackgroundColor(Color.parseColor("#FFF2F2"));
                } else {
                    mTipsTv.setText("距离上门时间（" + DateUtils.DeleteSeconds(expected_visit_time) + "）" + countdownText);
                    mTipsTv.setTextColor(act.getResources().getColor(R.color.cFFA200));
                    mTipsImage.setImageResource(R.drawable.adapter_navigation_item_clgk_recycler_y);
                    mTipsLinear.setBackgroundColor(Color.parseColor("#FFF6E6"));
                }
            }
        }
    }

    /**
     * Does nothing while a chain exists. Each tick lowers every non-zero countdown; if one reaches
     * zero the order reloads and the chain ends, if one is still above zero the tick reposts
     * itself, and if both are zero it stops. Example: accept 3 and visit 0 give ticks at 2 and 1,
     * then 0 triggers the reload. When the chain ends timerRunnable stays set, so only
     * restartTimer, which clears it first, can start a new one.
     */
    private void startTimer() {
        if (timerRunnable != null) return;
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                boolean timeExpired = false;
                boolean shouldRefresh = false;  // 是否继续计时

                // 倒计时逻辑
                if (accept_countdown_time != 0) {
                    accept_countdown_time--;
                    if (accept_countdown_time == 0) {
                        timeExpired = true; // 正好倒到 0 就触发刷新
                    } else {
                        shouldRefresh = true;
                    }
                }

                if (visit_countdown_time != 0) {
                    visit_countdown_time--;
                    if (visit_countdown_time == 0) {
                        timeExpired = true;
                    } else {
                        shouldRefresh = true;
                    }
                }

                // An expiry takes precedence, so a tick that ends one countdown does not repost
                // even while the other is still running; a successful reload restarts the timer
                // through parsingJson.
                if (timeExpired) {
                    // 有计时结束，刷新接口
                    postGetDetail();
                } else if (shouldRefresh) {
                    tickCount++;

                    // 60秒才刷新一次UI
                    if (tickCount >= 60) {
                        tickCount = 0;
                        if (mAdapter != null) {
                            setTipInformation();
                            LogUtil.e("Timer", "60 秒整刷新 UI");
                        }
                    }

                    // 每一秒都要继续下一次post
                    handler.postDelayed(this, 1000);
                }
                // 二者都是0，则不继续下一轮
            }
        };
        handler.postDelayed(timerRunnable, 1000);
    }


    /**
     * Removes the pending tick, clears the guard so startTimer can run again, and resets the
     * redraw counter.
     */
    private void stopTimer() {
        if (timerRunnable != null) {
            handler.removeCallbacks(timerRunnable);
            timerRunnable = null;
            tickCount = 0;
        }
    }

    /**
     * Stopping first clears the guard, so a fresh chain always starts from the newly loaded
     * values.
     */
    private void restartTimer() {
        stopTimer();
        startTimer(); // 重新启动一轮
    }

    /**
     * No ticks run while the page is paused; on resume the counts continue from the values they
     * had when paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    /**
     * Stops the chain so that no tick touches views after they are destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopTimer();
    }
}
