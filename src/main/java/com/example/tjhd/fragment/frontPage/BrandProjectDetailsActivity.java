/*
 * Shows a project dashboard for the brand side: a progress summary at the top, three switchable
 * modules (schedule, materials, construction log) in the middle, and a collapsible grid of
 * work-table tools. onCreate binds the views, reads the project ids from the Intent and requests
 * the progress overview. A successful overview response fires the menu request and then parseData,
 * which fills the summary, selects the first module and sizes the tool panel. The schedule module
 * shows a Gantt page in a WebView, while the other two put their adapter on one shared
 * RecyclerView and fetch their list each time they are selected. State written by parseData
 * (today, project_stage, ganttPublished) is read later by module switching and the tool-jump
 * helper, so those readers see defaults until the overview has loaded.
 */
package com.example.tjhd.fragment.frontPage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.auth.GetMenuAuth;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.progress_webview.ProgressWebView;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.fragment.frontPage.adapter.BrandBuilderDiaryAdapter;
import com.example.tjhd.fragment.frontPage.adapter.BrandMaterialControlListAdapter;
import com.example.tjhd.fragment.frontPage.adapter.BrandProjectWorkTableItemAdapter;
import com.example.tjhd.fragment.frontPage.view.ProjectProgressBar;
import com.example.tjhd.project_details.adapter.WorkTableData;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.builder.data.dateBean;
import com.example.tjhd.project_details.builder.data.monthBean;
import com.example.tjhd.project_details.construction_process.construction_log_details.Construction_of_the_log_details_Activity;
import com.example.tjhd.project_details.jump.WorkTableJump;
import com.example.tjhd.project_details.material_control_new.MaterialNewDetailsActivity;
import com.example.tjhd.project_details.navigation.ProgressGanttChartActivity;
import com.example.tokenutils.Token_Utils;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
 * 品牌方项目详情页面
 */
public class BrandProjectDetailsActivity extends BaseActivity implements BaseInterface {
    private LinearLayout mScheduleHint;
    private ProgressWebView mWebView;
    private String global_id;
    private String project_id;
    private String project_name;
    /**
     * Day string supplied by the server in the overview response, not the device clock; parseData
     * uses it for the remaining-day count and to decide whether the planned-progress marker shows.
     */
    private String today = "";
    /**
     * Empty until parseData runs. It is handed to the materials adapter on every list update and
     * to the WorkTableJump helper, so both see "" before the overview arrives.
     */
    private String project_stage = "";
    private TextView mPlannedProgress;
    private TextView mActualProgress;
    private TextView mDelayProgress;
    private ImageView mDelayProgressImage;
    private TextView mRemainingProgress;
    private LinearLayout mProgressOverviewNoGenerated;
    private LinearLayout mProgressOverviewContractPeriod;
    private TextView mProgressOverviewContractPeriodTv;
    private TextView mProjectName;
    private TextView mModule1StartTime;
    private TextView mModule1EndTime;
    private TextView mModule2OrderPlaced;
    private TextView mModule2Inspected;
    private TextView mModule3StopDays;
    private LinearLayout mRecyclerViewLinear;
    private RecyclerView mRecyclerView;
    private LinearLayout mProgressOverview;
    private LinearLayout mChildModule1;
    private TextView mChildModule1Text;
    private LinearLayout mChildModule;
    private LinearLayout mChildModule2;
    private TextView mChildModule2Text;
    private TextView mScheduleTitle;
    private LinearLayout mNoDataProgress;
    private TextView mNoDataTv;
    private ProjectProgressBar mProgressBar;
    private LinearLayout mModule1;
    private LinearLayout mModule2;
    private LinearLayout mModule3;
    private ImageView mFinish;
    private LinearLayout mModule;
    private LinearLayout mWebViewLinear;
    private LinearLayout mRecyclerLinear;
    private RecyclerView mRecycler;
    private TextView mRemainingNumber;
    private TextView mRemainingNumberHead;
    private TextView mRemainingNumberEnd;
    private TextView mContractPeriod;
    private ImageView mRecyclerImage;
    private BrandMaterialControlListAdapter mBrandMaterialControlListAdapter;
    private BrandBuilderDiaryAdapter mBuilderDiaryAdapter;
    private BrandProjectWorkTableItemAdapter mAdapterModule;
    /**
     * Fixed at the moment a drag first crosses SWIPE_THRESHOLD. On release it alone decides
     * between collapsing and expanding, even if the finger reverses direction later in the same
     * gesture.
     */
    private boolean mSwipeDirectionDown;
    /**
     * Raw Y of ACTION_DOWN; the total distance from it is compared with SWIPE_THRESHOLD and gives
     * the gesture direction.
     */
    private float mTouchStartY;
    /**
     * Raw Y of the previous MOVE event, so each MOVE changes the height only by the distance moved
     * since the last event.
     */
    private float mLastTouchY;
    /**
     * Mirrors the last value passed to setRecyclerHeight. That value can be the negative
     * WRAP_CONTENT constant, so ACTION_DOWN or the threshold step puts a real pixel height here
     * before a drag uses it.
     */
    private int mCurrentRecyclerHeight;
    /**
     * Last known expanded pixel height of the tool grid. It stays 0 until the global layout
     * listener, a touch-down on a visible grid or measureRecyclerFullHeight supplies a value, and
     * values of 0 or less send the code to those fallbacks.
     */
    private int mRecyclerFullHeight;
    /**
     * True from the moment a drag passes the threshold until release. A gesture that never sets it
     * is treated as a tap.
     */
    private boolean mIsSwiping;
    /**
     * Compared with raw screen pixels from getRawY, not density-independent units, so the physical
     * distance varies between screens.
     */
    private static final int SWIPE_THRESHOLD = 30;
    /**
     * Maps the weekday character from DateUtils.getWeek to a column offset in a week that starts
     * on Sunday (Sunday 0 through Saturday 6). The calendar parser uses it to pad each month with
     * empty cells.
     */
    private static final Map<String, Integer> mMap = new HashMap<>();

    private int module1ChildIndex = 1; // 1:全部任务 2:关键任务
    private int module2ChildIndex = 1; // 1:全部材料 2:自采材料
    /**
     * Written only by parseData and read by selectModule, so the schedule module shows its no-data
     * state until the overview has loaded.
     */
    private boolean ganttPublished;   // 甘特图是否已发布 true: 已发布  false:未发布
    /**
     * Compared by identity (==) with mModule1 to mModule3 to route the child-tab clicks.
     */
    private LinearLayout mCurrentModule; // 当前选中
    /**
     * Created lazily in parseData. Until then it is null and the tool-grid click handler does
     * nothing.
     */
    private WorkTableJump mWorkTableJump = null; // 工作表 各个模块跳转

    static {
        mMap.put("日", 0);
        mMap.put("六", 6);
        mMap.put("五", 5);
        mMap.put("四", 4);
        mMap.put("三", 3);
        mMap.put("二", 2);
        mMap.put("一", 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_project_details);

        // The order matters: initView creates the adapters that initViewOper attaches listeners
        // to, and initData sets project_id before initWebView builds the Gantt URL from it.
        initView();
        initData();
        initViewOper();
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Pages loaded over HTTPS cannot pull in plain-HTTP resources. JavaScript and DOM storage
        // are switched on because the Gantt page is a script-driven single-page app.
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        // The argument is a percentage, so the page first renders at 250% before the user zooms
        // with pinch gestures; the on-screen zoom buttons are hidden.
        mWebView.setInitialScale(250);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every navigation the page starts is loaded in this same WebView. Returning true
                // cancels the default handling, so links do not hand off to another app.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

        });
        // 标题不做处理
        mWebView.setTitleText((title) -> {
        });
        // Starts on the all-tasks view ("0"), matching the default module1ChildIndex of 1.
        loadUrl("0");
    }

    /**
     * Called at the end of parseData. It sizes the container that holds the tool grid so the grid
     * fits inside the frame beside the bottom view.
     */
    private void setupLinearViewHeight() {
        FrameLayout mFrameLayout = (FrameLayout) findViewById(R.id.activity_brand_project_details_frame_layout);
        LinearLayout mFrameLayoutLinear = (LinearLayout) findViewById(R.id.activity_brand_project_details_frame_layout_linear);
        LinearLayout mFrameLayoutLinearView = (LinearLayout) findViewById(R.id.activity_brand_project_details_frame_layout_linear_view_bottom);

        // Posting defers the work until after the current layout pass. Measuring here directly
        // could read heights of 0.
        mFrameLayout.post(() -> {
            // 获取FrameLayout的总高度
            int frameLayoutHeight = mFrameLayout.getHeight();
            // 获取底部View的高度
            int linearViewHeight = mFrameLayoutLinearView.getHeight();
            // 获取子模块的高度
            int moduleHeight = mChildModule.getHeight();

            // 计算LinearLayout应设置的高度
            int targetHeight = frameLayoutHeight - (linearViewHeight - moduleHeight);

            // 获取LinearLayout当前的布局参数并更新高度
            ViewGroup.LayoutParams layoutParams = mFrameLayoutLinear.getLayoutParams();
            // Subtracts the bottom view's height minus the child-tab row's height. For example,
            // frame 1200, bottom view 500 and child row 80 give 1200 - (500 - 80) = 780 px.
            layoutParams.height = targetHeight;
            // After the new height is applied, the grid is made visible, so the global layout
            // listener registered in initView can record its expanded height.
            mFrameLayoutLinear.setLayoutParams(layoutParams);

            // 设置RecyclerView可见
            mRecycler.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Binds every view and builds the three adapters with empty lists. The materials adapter
     * receives project_stage while it is still "", because initData has not run yet.
     */
    @Override
    public void initView() {
        // 项目进度
        mProgressBar = (ProjectProgressBar) findViewById(R.id.activity_brand_project_details_progress_bar);
        mRecyclerLinear = (LinearLayout) findViewById(R.id.activity_brand_project_details_recycler_linear);
        mRecycler = (RecyclerView) findViewById(R.id.activity_brand_project_details_recycler);

        mFinish = (ImageView) findViewById(R.id.activity_brand_project_details_finish);


        mProjectName = (TextView) findViewById(R.id.activity_brand_project_details_project_name);
        mContractPeriod = (TextView) findViewById(R.id.activity_brand_project_details_contract_period);
        mRemainingNumberHead = (TextView) findViewById(R.id.activity_brand_project_details_remaining_number_head);
        mRemainingNumber = (TextView) findViewById(R.id.activity_brand_project_details_remaining_number);
        mRemainingNumberEnd = (TextView) findViewById(R.id.activity_brand_project_details_remaining_number_end);

        mPlannedProgress = (TextView) findViewById(R.id.activity_brand_project_details_planned_progress);
        mActualProgress = (TextView) findViewById(R.id.activity_brand_project_details_actual_progress);
        mDelayProgress = (TextView) findViewById(R.id.activity_brand_project_details_delay_progress);
        mDelayProgressImage = (ImageView) findViewById(R.id.activity_brand_project_details_delay_progress_image);
        mRemainingProgress = (TextView) findViewById(R.id.activity_brand_project_details_remaining_progress);

        mProgressOverview = (LinearLayout) findViewById(R.id.activity_brand_project_details_progress_overview);
        mProgressOverviewContractPeriod = (LinearLayout) findViewById(R.id.activity_brand_project_details_progress_overview_contract_period);
        mProgressOverviewContractPeriodTime = (LinearLayout) findViewById(R.id.activity_brand_project_details_progress_overview_contract_period_time);
        mProgressOverviewNoGenerated = (LinearLayout) findViewById(R.id.activity_brand_project_details_progress_overview_no_generated);
        mProgressOverviewContractPeriodTv = (TextView) findViewById(R.id.activity_brand_project_details_progress_overview_contract_period_tv);
        mChildModule = (LinearLayout) findViewById(R.id.activity_brand_project_details_child_module);
        mChildModule1 = (LinearLayout) findViewById(R.id.activity_brand_project_details_child_module_1);
        mChildModule1Text = (TextView) findViewById(R.id.activity_brand_project_details_child_module_1_text);
        mChildModule2 = (LinearLayout) findViewById(R.id.activity_brand_project_details_child_module_2);
        mChildModule2Text = (TextView) findViewById(R.id.activity_brand_project_details_child_module_2_text);

        mModule = (LinearLayout) findViewById(R.id.activity_brand_project_details_module);

        mModule1 = (LinearLayout) findViewById(R.id.activity_brand_project_details_module_1);
        mModule1StartTime = (TextView) findViewById(R.id.activity_brand_project_details_module_1_start_time);
        mModule1EndTime = (TextView) findViewById(R.id.activity_brand_project_details_module_1_end_time);

        mModule2 = (LinearLayout) findViewById(R.id.activity_brand_project_details_module_2);
        mModule2OrderPlaced = (TextView) findViewById(R.id.activity_brand_project_details_module_2_order_placed);
        mModule2Inspected = (TextView) findViewById(R.id.activity_brand_project_details_module_2_inspected);

        mModule3 = (LinearLayout) findViewById(R.id.activity_brand_project_details_module_3);
        mModule3StopDays = (TextView) findViewById(R.id.activity_brand_project_details_module_3_stop_days);

        mNoDataProgress = (LinearLayout) findViewById(R.id.activity_brand_project_details_no_data_progress);
        mNoDataTv = findViewById(R.id.no_data_layout_tv);
        mScheduleHint = (LinearLayout) findViewById(R.id.activity_brand_project_details_schedule_hint);
        mScheduleTitle = (TextView) findViewById(R.id.activity_brand_project_details_schedule_title);
        mWebViewLinear = (LinearLayout) findViewById(R.id.activity_brand_project_details_web_view_linear);
        mWebView = (ProgressWebView) findViewById(R.id.activity_brand_project_details_web_view);
        mRecyclerViewLinear = (LinearLayout) findViewById(R.id.activity_brand_project_details_recycler_view_linear);
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_brand_project_details_recycler_view);
        mRecyclerImage = (ImageView) findViewById(R.id.activity_brand_project_details_recycler_image);
        // One RecyclerView serves both the materials and the log modules; selectModule swaps its
        // adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(act));

        // 材料计划
        mBrandMaterialControlListAdapter = new BrandMaterialControlListAdapter(act);
        // A null list here means "no rows yet"; the real rows come from
        // postTask_Snapshot_Materials.
        mBrandMaterialControlListAdapter.updataList(null, project_stage);

        // 施工日志
        mBuilderDiaryAdapter = new BrandBuilderDiaryAdapter(act);
        mBuilderDiaryAdapter.upDataList(null);

        // 工具菜单
        mRecycler.setLayoutManager(new GridLayoutManager(act, 5));
        // The tool grid has five columns. Its items come from the menu request, and a click on an
        // item is routed through mWorkTableJump.
        mAdapterModule = new BrandProjectWorkTableItemAdapter(act);
        mAdapterModule.upDataList(null);
        mRecycler.setAdapter(mAdapterModule);

        // 监听Recycler的布局变化，记录完整高度
        mRecycler.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // 只在可见状态且高度大于0时更新
            if (mRecycler.getVisibility() == View.VISIBLE && mRecycler.getHeight() > 0) {
                // Runs after each layout pass in which the grid is visible and has a height, so
                // the stored value follows the grid's latest laid-out height.
                mRecyclerFullHeight = mRecycler.getHeight();
            }
        });
    }

    @Override
    public void initData() {
        // global_id drives the material and menu requests. project_id drives the overview, Gantt
        // URL and calendar requests.
        global_id = getIntent().getStringExtra("global_id");
        project_id = getIntent().getStringExtra("project_id");
        project_name = getIntent().getStringExtra("project_name");

        // Starts the chain that fills the screen. The loading dialog it opens is dismissed later
        // by parseData or by that request's error branches.
        postProgressOverview();
    }

    /**
     * "0" selects all tasks and "1" key tasks. It is called once from initWebView and again from
     * the child tabs while the schedule module is current.
     */
    private void loadUrl(String viewId /*0全部任务  1关键任务*/) {
        String eid = MyApplication.mGlobalEnterprise.getEnterprise_eid();

        // The path carries the project id, the current access token and the enterprise id, and the
        // whole address goes through ProgressGanttChartActivity.parseRouter before it is loaded.
        String url = ProgressGanttChartActivity.parseRouter("https://gantt.example/#/ganttApp/" + project_id
                + "/" + Token_Utils.get_access_token(act) + "/" + eid + "/AiNavigation/" + viewId);

        mWebView.loadUrl(url);
    }

    // -----------------------------api---------------------------------------

    private void postProgressOverview() {
        // The dialog stays open through parseData on success and is closed directly in the other
        // branches.
        Util.showdialog(act, "加载中...");
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class)
                .postV3En_Construction_ProgressOverview("V3En.Construction.ProgressOverview", project_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result = responseCode.getBodyString(response);
                String ret = Utils_Json.getCode_result(result);
                if (ret.equals("200")) {
                    // The menu request starts before parseData; the two run independently, so the
                    // tool grid may fill before or after the summary.
                    postGetMenu();
                    parseData(result);
                } else if (ret.equals("10101")) {
                    Util.dialog_dismiss();
                    // token过期
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.dialog_dismiss();
                    Util.showToast(act, Utils_Json.getCode_msg(result));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only the dialog is closed. The summary keeps its layout defaults and no module
                // is selected, because selectModule runs from parseData.
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * Reads each field as a string and compares the flag fields with the literals "true" and
     * "false". A value that is neither, such as an empty string, falls into the else branches
     * below.
     */
    private void parseData(String result) {
        JSONObject data = null;
        try {
            JSONObject jSONObject = new JSONObject(result);
            data = jSONObject.getJSONObject("data");
        } catch (JSONException e) {
        }
        String full_name = Utils_Json.getStrValDeleteNull(data, "full_name"); // 项目名称
        String contract_end_date = Utils_Json.getStrValDeleteNull(data, "contract_end_date");     // 合同竣工日期
        String contract_start_date = Utils_Json.getStrValDeleteNull(data, "contract_start_date"); // 合同开工日期
        String ordered_count = Utils_Json.getStrValDeleteNull(data, "ordered_count");       // 已下单
        String p0_planed_end = Utils_Json.getStrValDeleteNull(data, "p0_planed_end");       // 计划结束
        String p0_planed_start = Utils_Json.getStrValDeleteNull(data, "p0_planed_start");   // 计划开始
        String plan_finish_date = Utils_Json.getStrValDeleteNull(data, "plan_finish_date"); // 计划完成日期
        String plan_progress = Utils_Json.getStrValDeleteNull(data, "plan_progress");       // 计划进度
        String real_finish_date = Utils_Json.getStrValDeleteNull(data, "real_finish_date"); // 实际完成日期
        String real_progress = Utils_Json.getStrValDeleteNull(data, "real_progress");       // 实际进度
        String stop_count = Utils_Json.getStrValDeleteNull(data, "stop_count");             // 停工天数
        today = Utils_Json.getStrValDeleteNull(data, "today");                     // 今天
        String verified_count = Utils_Json.getStrValDeleteNull(data, "verified_count");     // 已到验
        String is_digital_contract = Utils_Json.getStrValDeleteNull(data, "is_digital_contract");   // 有无录入数字总包合同
        String is_finished = Utils_Json.getStrValDeleteNull(data, "is_finished");           // 项目是否结束
        String is_gantt_published = Utils_Json.getStrValDeleteNull(data, "is_gantt_published");     // 甘特图是否已发布
        String is_project_start = Utils_Json.getStrValDeleteNull(data, "is_project_start"); // 项目是否开始
        project_stage = Utils_Json.getStrValDeleteNull(data, "project_stage"); // 项目生命周期
        // Exactly "true" counts as published; any other value leaves the schedule module on its
        // no-data view.
        this.ganttPublished = is_gantt_published.equals("true");

        mProjectName.setText(full_name);

        // Four display states: no Gantt and not started hides the whole summary; published but not
        // started, and started without a digital contract, each show a message instead of dates;
        // every other case shows the contract period and a day count.
        if (is_gantt_published.equals("false") && is_project_start.equals("false")) {
            // 1.甘特图未发布且项目未开工 ---- 进度待生成
            mProgressOverview.setVisibility(View.GONE);
            mProgressOverviewNoGenerated.setVisibility(View.VISIBLE);
        } else {
            mProgressOverview.setVisibility(View.VISIBLE);
            mProgressOverviewNoGenerated.setVisibility(View.GONE);

            // 项目工期和剩余天数
            if (is_gantt_published.equals("true") && is_project_start.equals("false")) {
                // 2.甘特图已发布但项目未开工 ---- 项目未生成开工令
                mProgressOverviewContractPeriod.setVisibility(View.VISIBLE);
                mProgressOverviewContractPeriodTime.setVisibility(View.GONE);
                mProgressOverviewContractPeriodTv.setText("项目未生成开工令");
            } else if (is_project_start.equals("true") && is_digital_contract.equals("false")) {
                // 3.项目已开工但未录入数字总包合同
                mProgressOverviewContractPeriod.setVisibility(View.VISIBLE);
                mProgressOverviewContractPeriodTime.setVisibility(View.GONE);
                mProgressOverviewContractPeriodTv.setText("项目未录入数字总包合同");
            } else {
                // 4.显示合同工期
                mProgressOverviewContractPeriod.setVisibility(View.GONE);
                mProgressOverviewContractPeriodTime.setVisibility(View.VISIBLE);
                // Both contract dates are reformatted by DateUtils.changeYearsMoonDayT for the
                // "contract period: start to end" line.
                mContractPeriod.setText("合同工期：" + DateUtils.changeYearsMoonDayT(contract_start_date)
                        + "至" + DateUtils.changeYearsMoonDayT(contract_end_date));
                mRemainingNumberEnd.setText("天");
                // While the project is open, the count runs from the server's today to the
                // contract end date.
                if (is_finished.equals("false")) {
                    // 项目未结束
                    long a = calculateDaysBetween(today, contract_end_date); // 剩余几天
                    // The shown count adds 1, so both ends are included. If the end is 3 days
                    // after today, a is 3 and the label reads remaining 4. If the end was 2 days
                    // ago, a is -2 and the label reads overdue 2. An unparsable date makes a 0,
                    // which shows remaining 1.
                    if (a >= 0) {
                        mRemainingNumberHead.setText("剩余");
                        mRemainingNumber.setText(String.valueOf((a + 1)));
                        mRemainingNumber.setTextColor(0xFF2487FC); // 蓝色
                    } else {
                        mRemainingNumberHead.setText("超期");
                        mRemainingNumber.setText(String.valueOf(Math.abs(a)));
                        mRemainingNumber.setTextColor(0xFFFF5050);
                    }
                } else {
                    // With either date empty, the head label and number are left as they were, and
                    // only the unit text set above changes.
                    if (!real_finish_date.isEmpty() && !contract_end_date.isEmpty()) {
                        // 项目已结束 - 计算实际项目完成时间差值
                        long diffDays = calculateDaysBetween(contract_end_date, real_finish_date);
                        if (diffDays > 0) {
                            // 超期
                            mRemainingNumberHead.setText("超期");
                            mRemainingNumber.setText(String.valueOf(diffDays));
                            mRemainingNumber.setTextColor(0xFFFF5050);
                        } else if (diffDays == 0) {
                            // 正常
                            mRemainingNumberHead.setText("正常");
                            // On an exact match, the number and its unit are cleared so only the
                            // "normal" label remains.
                            mRemainingNumber.setText("");
                            mRemainingNumberEnd.setText("");
                        } else {
                            // 提前
                            mRemainingNumberHead.setText("提前");
                            mRemainingNumber.setText(String.valueOf(Math.abs(diffDays)));
                            mRemainingNumber.setTextColor(0xFF2487FC);
                        }
                    }
                }
            }

            // 计划进度、实际进度、进度
            double X1 = 0, y1 = 0;
            // An empty string or the literal "null" counts as 0 progress.
            try {
                if (real_progress.isEmpty() || real_progress.equals("null")) {
                    X1 = 0;
                } else {
                    X1 = Double.parseDouble(real_progress);
                }

                if (plan_progress.isEmpty() || plan_progress.equals("null")) {
                    y1 = 0;
                } else {
                    y1 = Double.parseDouble(plan_progress);
                }
            } catch (NumberFormatException e) {
                // Only y1 is reset here. If real_progress parsed before plan_progress failed, X1
                // keeps its value, so real 40.5 with a bad plan value gives 40.5 against 0.
                y1 = 0;
            }

            // 如果(当前时间 < 计划开始) 则不显示计划进度
            if (today.isEmpty() || p0_planed_start.isEmpty()) {
                mProgressBar.setShowPlannedProgress(false);
            } else {
                // A compare_date result of 2 hides the planned marker; every other result shows
                // it.
                int b1 = DateUtils.compare_date(today, p0_planed_start);
                if (b1 == 2) {
                    mProgressBar.setShowPlannedProgress(false);
                } else {
                    mProgressBar.setShowPlannedProgress(true);
                }
            }
            // The bar takes whole numbers rounded half-up: 40.5 becomes 41 and 49.4 becomes 49.
            mProgressBar.setProgress((int) Math.round(X1), (int) Math.round(y1));

            // The text uses the raw strings through Util.keepDecimal rather than the rounded ints,
            // so the labels and the bar can differ by the rounding.
            mPlannedProgress.setText("计划进度" + Util.keepDecimal(plan_progress) + "%");
            mActualProgress.setText("实际进度" + Util.keepDecimal(real_progress) + "%");

            // A positive difference means ahead of plan. Real 40.5 against plan 50 gives -9.5, so
            // the red "delay" branch shows 9.5 through keepDecimal. The == test needs the two
            // doubles to be exactly equal.
            double a1 = X1 - y1;
            if (is_finished.equals("false")) {
                // 项目未结束 - 延迟 提前 正常
                if (a1 > 0) {
                    mDelayProgress.setText("提前 " + Util.keepDecimal(String.valueOf(Math.abs(a1))) + "%");
                    mDelayProgressImage.setImageResource(R.drawable.progress_san_icon_blue);
                } else if (a1 == 0) {
                    mDelayProgress.setText("进度正常");
                    mDelayProgressImage.setImageResource(R.drawable.progress_san_icon_green);
                } else {
                    mDelayProgress.setText("延迟 " + Util.keepDecimal(String.valueOf(Math.abs(a1))) + "%");
                    mDelayProgressImage.setImageResource(R.drawable.progress_san_icon_red);
                }
            } else {
                // 项目已结束
                if (!real_finish_date.isEmpty() && !contract_end_date.isEmpty()) {
                    // Uses the same real-finish-minus-contract-end sign as the day count above:
                    // negative is early, zero is on time, positive is late.
                    long diffDays = calculateDaysBetween(contract_end_date, real_finish_date);
                    if (diffDays < 0) {
                        mDelayProgress.setText("提前完成");
                        mDelayProgressImage.setImageResource(R.drawable.progress_san_icon_blue);
                    } else if (diffDays == 0) {
                        mDelayProgress.setText("正常完成");
                        mDelayProgressImage.setImageResource(R.drawable.progress_san_icon_green);
                    } else {
                        mDelayProgress.setText("超期完成");
                        mDelayProgressImage.setImageResource(R.drawable.progress_san_icon_red);
                    }

                }
            }

            // 项目完成时间
            if (is_finished.equals("false")) {
                String date = DateUtils.changeYearsMoonDayT(p0_planed_end);
                // The remaining share is 100 minus the real progress with two decimals, so 40.5
                // gives "59.50%". String.format uses the default locale, so the decimal separator
                // follows the device locale.
                mRemainingProgress.setText("剩余总进度 " + String.format("%.2f%%", 100 - X1) + "，预计 " + date + " 完工");
            } else {
                // A finished project with no real finish date leaves this text as it was.
                if (!real_finish_date.isEmpty() && !real_finish_date.equals("null")) {
                    mRemainingProgress.setText("项目已于 " + DateUtils.changeYearsMoonDayT(real_finish_date) + " 完工");
                }
            }
        }

        // 第一个模块 --- 项目总工期
        if (is_project_start.equals("false")) {
            // 项目未开工
            mModule1StartTime.setText(DateUtils.changeYearsMoonDayT(p0_planed_start)); // 项目计划开始
            // Before the project starts, module 1 shows the planned range. After it starts, module
            // 1 shows the contract start and either the planned finish (still open) or the real
            // finish (closed).
            mModule1EndTime.setText(DateUtils.changeYearsMoonDayT(p0_planed_end)); // 项目计划结束
        } else {
            // 项目已开工
            mModule1StartTime.setText(DateUtils.changeYearsMoonDayT(contract_start_date)); // 合同开工日期
            if (is_finished.equals("false")) {
                // 项目未结束取计划完成
                mModule1EndTime.setText(DateUtils.changeYearsMoonDayT(plan_finish_date));
            } else {
                // 项目结束取实际完成
                mModule1EndTime.setText(DateUtils.changeYearsMoonDayT(real_finish_date));
            }
        }

        // 第二个模块 ---- 材料计划
        mModule2OrderPlaced.setText("已下单：" + ordered_count);
        // The counts are shown as received, without number parsing, so an empty field gives an
        // empty count.
        mModule2Inspected.setText("已到验：" + verified_count);
        // 第三个模块 ---- 施工日志
        mModule3StopDays.setText("停工：" + stop_count + "天");

        // Selecting module 1 here, after ganttPublished is set, decides whether the WebView or the
        // no-data view appears. This selection makes no network call.
        selectModule(mModule1);

        // Sizing is deferred until after parseData has changed the visibilities, so the measured
        // heights reflect the final layout.
        setupLinearViewHeight();

        // 工作表 各个模块跳转
        if (mWorkTableJump == null) {
            // Built once with the loaded stage. Later overview loads only push the new stage
            // through setStage.
            mWorkTableJump = new WorkTableJump(project_id,
                    project_name,
                    "",
                    global_id,
                    "",
                    project_stage,
                    "[\"品牌方负责人\"]",
                    act,
                    "3");
        } else {
            mWorkTableJump.setStage(project_stage);
        }

        // Closes the dialog opened by postProgressOverview.
        Util.dialog_dismiss();
    }

    // 计算天数差
    private long calculateDaysBetween(String ANY_DATE, String REAL_DATE) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date startDate = sdf.parse(ANY_DATE);
            Date endDate = sdf.parse(REAL_DATE);
            long diffInMillies = endDate.getTime() - startDate.getTime();
            return diffInMillies / (1000 * 60 * 60 * 24);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void initViewOper() {
        // The handle above the tool grid acts both as a tap target that toggles the grid and as a
        // drag target that resizes it. A movement of up to SWIPE_THRESHOLD pixels still counts as
        // a tap.
        mRecyclerLinear.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Both reference points start at the touch-down position, and the swipe flag
                    // is cleared so a new gesture starts as a tap.
                    mTouchStartY = event.getRawY();
                    mLastTouchY = event.getRawY();
                    mIsSwiping = false;
                    // 记录当前高度
                    if (mRecycler.getVisibility() == View.VISIBLE && mRecycler.getHeight() > 0) {
                        // Re-seeds both heights from the laid-out grid, because
                        // mCurrentRecyclerHeight may still hold the WRAP_CONTENT constant left by
                        // a finished animation.
                        mRecyclerFullHeight = mRecycler.getHeight();
                        mCurrentRecyclerHeight = mRecycler.getHeight();
                    }
                    // Consuming DOWN is what makes the view receive the following MOVE and UP
                    // events.
                    return true;

                case MotionEvent.ACTION_MOVE:
                    // deltaY is the total movement since touch-down (negative means upward);
                    // deltaYFromLast is the movement since the previous event.
                    float deltaY = event.getRawY() - mTouchStartY;
                    float deltaYFromLast = event.getRawY() - mLastTouchY;

                    // 如果当前是展开状态（高度为"完整高度"）且手指向上滑动，允许外层滚动
                    // 使用 >= 判断，因为可能超过预期高度
                    if (mRecycler.getVisibility() == View.VISIBLE && !mIsSwiping &&
                            mRecyclerFullHeight > 0 && mRecycler.getHeight() >= mRecyclerFullHeight && deltaY < 0) {
                        // 不拦截事件，允许外层滚动
                        return false;
                    }

                    // 判断是否达到滑动阈值
                    if (!mIsSwiping && Math.abs(deltaY) > SWIPE_THRESHOLD) {
                        // Direction and swipe mode are locked the first time the total movement
                        // exceeds the threshold. Later events do not re-evaluate them.
                        mIsSwiping = true;
                        mSwipeDirectionDown = deltaY > 0; // 向下滑动
                        // 开始滑动时，如果当前是隐藏状态，先显示出来
                        if (mRecycler.getVisibility() != View.VISIBLE) {
                            mRecycler.setVisibility(View.VISIBLE);
                            // A hidden grid starts from height 0, so the drag grows it from
                            // nothing.
                            setRecyclerHeight(0);
                        }
                    }

                    if (mIsSwiping) {
                        // 实时更新高度
                        int newHeight = (int) (mCurrentRecyclerHeight - deltaYFromLast);
                        // Each event changes the height by the incremental movement: moving the
                        // finger up 12 px adds 12 px, and moving it down subtracts. The result is
                        // clamped at 0, but no upper bound is applied while dragging.
                        if (newHeight < 0) {
                            newHeight = 0;
                        }
                        // setRecyclerHeight also stores the new height, so the next event builds
                        // on it.
                        setRecyclerHeight(newHeight);
                    }

                    // Updated after every MOVE, including ones below the threshold, so the first
                    // resize uses only the movement since the previous event.
                    mLastTouchY = event.getRawY();
                    return true;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mIsSwiping) {
                        // 释放后根据方向完成动画
                        mIsSwiping = false;
                        // The direction locked at the threshold decides the outcome: down
                        // collapses to 0 and hides the grid, up expands it.
                        if (mSwipeDirectionDown) {
                            // 向下滑动：动画到完全隐藏
                            animateRecyclerHeight(mCurrentRecyclerHeight, 0, false);
                        } else {
                            // 向上滑动：动画到完整高度
                            // 如果 mRecyclerFullHeight 还没有正确值，重新测量
                            if (mRecyclerFullHeight <= 0) {
                                // Falls back to an off-screen measurement when no expanded height
                                // has been recorded yet.
                                mRecyclerFullHeight = measureRecyclerFullHeight();
                            }
                            if (mRecyclerFullHeight > 0) {
                                animateRecyclerHeight(mCurrentRecyclerHeight, mRecyclerFullHeight, true);
                            } else {
                                // 如果还是无法获取高度，使用 WRAP_CONTENT
                                setRecyclerHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                                // Rotation 0 marks the expanded state, matching what
                                // animateRecyclerHeight sets when an expansion finishes.
                                mRecyclerImage.setRotation(0);
                            }
                        }
                    } else {
                        // 单击：切换显示/隐藏
                        if (mRecycler.getVisibility() == View.VISIBLE) {
                            // 如果当前可见，则隐藏
                            mRecycler.setVisibility(View.GONE);
                            // Resets the height to WRAP_CONTENT while the grid is hidden, so a
                            // later measurement or expansion starts from unconstrained params.
                            setRecyclerHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                            mRecyclerImage.setRotation(180);
                        } else {
                            // 如果当前隐藏，则显示（展开到完整高度）
                            if (mRecyclerFullHeight <= 0) {
                                // Same fallback as the drag release: the stored expanded height is
                                // used when there is one.
                                mRecyclerFullHeight = measureRecyclerFullHeight();
                            }
                            if (mRecyclerFullHeight > 0) {
                                mRecycler.setVisibility(View.VISIBLE);
                                setRecyclerHeight(0);
                                // The grid is shown at height 0 first, so the animation grows it
                                // from collapsed instead of flashing it at full size.
                                animateRecyclerHeight(0, mRecyclerFullHeight, true);
                            } else {
                                // 如果无法测量，保持隐藏
                                mRecycler.setVisibility(View.GONE);
                            }
                        }
                    }
                    return true;

                default:
                    // Other actions are not consumed, so the view's default handling applies to
                    // them.
                    return false;
            }
        });

        // Each module tile only calls selectModule. Any data loading happens inside selectModule.
        mModule1.setOnClickListener((l) -> {
            selectModule(mModule1);
        });

        mModule2.setOnClickListener((l) -> {
            selectModule(mModule2);
        });

        mModule3.setOnClickListener((l) -> {
            selectModule(mModule3);
        });

        // The child tab acts according to the current module: in module 1 it reloads the Gantt
        // view, in module 2 it refetches materials with the filter cleared, and in module 3 (whose
        // child row is hidden) it only restyles the tabs.
        mChildModule1.setOnClickListener((l) -> {
            if (mCurrentModule == mModule1) {
                module1ChildIndex = 1;
                loadUrl("0");
            } else if (mCurrentModule == mModule2) {
                module2ChildIndex = 1;
                // The index is set before the request because postTask_Snapshot_Materials reads it
                // to decide whether to add the supply-mode filter.
                postTask_Snapshot_Materials();
            }

            mChildModule1.setBackgroundResource(R.drawable.a_blue_round14);
            mChildModule2.setBackgroundResource(R.drawable.a_grey_round12);

            mChildModule1Text.setTextColor(Color.parseColor("#FFFFFF"));
            mChildModule2Text.setTextColor(Color.parseColor("#666666"));
        });

        mChildModule2.setOnClickListener((l) -> {
            if (mCurrentModule == mModule1) {
                module1ChildIndex = 2;
                // "1" selects the key-task view of the Gantt page.
                loadUrl("1");
            } else if (mCurrentModule == mModule2) {
                module2ChildIndex = 2;
                // With index 2, the request adds the supply_mode filter.
                postTask_Snapshot_Materials();
            }

            mChildModule1.setBackgroundResource(R.drawable.a_grey_round12);
            mChildModule2.setBackgroundResource(R.drawable.a_blue_round14);

            mChildModule1Text.setTextColor(Color.parseColor("#666666"));
            mChildModule2Text.setTextColor(Color.parseColor("#FFFFFF"));
        });

        // The adapter passes back the material code, which is the only key the details screen
        // receives.
        mBrandMaterialControlListAdapter.setOnItemClickListener((code) -> {
            Intent intent = new Intent(act, MaterialNewDetailsActivity.class);
            intent.putExtra("code", code);
            intent.putExtra("is_jump_materials_list", false); // 是否为材料清单 跳转处被调用
            intent.putExtra("statistics_current_module", "品牌方材料计划");

            startActivity(intent);
        });
        mBuilderDiaryAdapter.setOnItemClickListener((date) -> {
            // A statistics event is recorded before the day's log screen opens for the tapped date
            // and this project.
            StatisticsBase.insertData("查看某天日志");
            Intent intent = new Intent(act, Construction_of_the_log_details_Activity.class);
            intent.putExtra("date", date);
            intent.putExtra("project_id", project_id);
            startActivity(intent);
        });
        mAdapterModule.setOnItemClickListener((item) -> {
            // The null check covers taps that arrive before parseData has created the helper.
            if (mWorkTableJump != null)
                mWorkTableJump.ActivityJump(item);
        });

        mFinish.setOnClickListener((l) -> {
            finish();
        });
    }

    // 动画过渡到目标高度
    private void animateRecyclerHeight(int from, int to, boolean isExpand) {
        // Animates the height over 200 ms with deceleration. Each frame goes through
        // setRecyclerHeight, so mCurrentRecyclerHeight follows the animation. When it ends, an
        // expansion switches to WRAP_CONTENT with the arrow at 0°, and a collapse hides the grid,
        // resets to WRAP_CONTENT and turns the arrow to 180°.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            int height = (int) animation.getAnimatedValue();
            setRecyclerHeight(height);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isExpand) {
                    // 展开完成：使用 WRAP_CONTENT
                    setRecyclerHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    mRecyclerImage.setRotation(0);
                } else {
                    // 隐藏完成：设置为 GONE 并恢复 WRAP_CONTENT
                    mRecycler.setVisibility(View.GONE);
                    setRecyclerHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    mRecyclerImage.setRotation(180);
                }
            }
        });
        animator.start();
    }

    // 设置Recycler高度
    private void setRecyclerHeight(int height) {
        // Stores the value as given, so the field can hold the negative WRAP_CONTENT constant as
        // well as pixel heights.
        mCurrentRecyclerHeight = height;
        ViewGroup.LayoutParams params = mRecycler.getLayoutParams();
        params.height = height;
        mRecycler.setLayoutParams(params);
    }

    // 测量Recycler的完整高度（实际内容高度）
    private int measureRecyclerFullHeight() {
        // 获取当前的布局参数
        ViewGroup.LayoutParams params = mRecycler.getLayoutParams();
        // The height and visibility are saved so the method can put both back. Callers only
        // receive the measured number and see no lasting change.
        int originalHeight = params.height;
        int originalVisibility = mRecycler.getVisibility();

        // 临时设置为WRAP_CONTENT以测量实际内容高度
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRecycler.setLayoutParams(params);

        // 确保RecyclerView可见以进行测量
        mRecycler.setVisibility(View.VISIBLE);

        // 为能够测量，需要设置一个固定的宽度
        int width = ((View) mRecycler.getParent()).getWidth();
        // Measuring at the parent's exact width with an unspecified height yields the grid's full
        // content height for that width. Callers treat a result of 0 or less as "could not
        // measure".
        mRecycler.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int measuredHeight = mRecycler.getMeasuredHeight();

        // 恢复原始状态
        params.height = originalHeight;
        mRecycler.setLayoutParams(params);
        // Restored before returning so the measurement leaves the grid's layout unchanged.
        mRecycler.setVisibility(originalVisibility);

        return measuredHeight;
    }

    /**
     * Row that shows the contract period and remaining days. parseData shows it only in the fourth
     * display state and otherwise shows the message row instead.
     */
    private LinearLayout mProgressOverviewContractPeriodTime;

    // 模块切换
    private void selectModule(LinearLayout module) {
        // Stored first because the child-tab click handlers compare against it.
        mCurrentModule = module;
        LinearLayout[] modules = {mModule1, mModule2, mModule3};
        for (LinearLayout view : modules) {
            if (view == module) {
                // The selected tile gets the blue background and the other two the grey one.
                view.setBackgroundResource(R.drawable.a_blue_round15);
            } else {
                view.setBackgroundResource(R.drawable.a_grey_round13);
            }
        }

        if (mCurrentModule == mModule1) {
            // 进度计划
            mScheduleTitle.setText("进度计划");
            // Without a published Gantt, module 1 shows the no-data text and hides the child tabs,
            // so its sub-views cannot be chosen.
            if (ganttPublished) {
                mScheduleHint.setVisibility(View.VISIBLE);
                mWebViewLinear.setVisibility(View.VISIBLE);
                mNoDataProgress.setVisibility(View.GONE);
                mChildModule.setVisibility(View.VISIBLE);
            } else {
                mScheduleHint.setVisibility(View.GONE);
                mWebViewLinear.setVisibility(View.GONE);
                mNoDataProgress.setVisibility(View.VISIBLE);
                mNoDataTv.setText("项目未发布进度～");
                mChildModule.setVisibility(View.GONE);
            }

            // The shared list is hidden here but its adapter is left unchanged; module 2 or 3
            // swaps it when selected.
            mRecyclerViewLinear.setVisibility(View.GONE);
            mChildModule1Text.setText("全部任务");
            mChildModule2Text.setText("关键任务");

            // Restores the child-tab highlight from the remembered index, so returning to module 1
            // shows the last chosen sub-view.
            if (module1ChildIndex == 1) {
                mChildModule1.setBackgroundResource(R.drawable.a_blue_round14);
                mChildModule2.setBackgroundResource(R.drawable.a_grey_round12);

                mChildModule1Text.setTextColor(Color.parseColor("#FFFFFF"));
                mChildModule2Text.setTextColor(Color.parseColor("#666666"));
            } else {
                mChildModule1.setBackgroundResource(R.drawable.a_grey_round12);
                mChildModule2.setBackgroundResource(R.drawable.a_blue_round14);

                mChildModule1Text.setTextColor(Color.parseColor("#666666"));
                mChildModule2Text.setTextColor(Color.parseColor("#FFFFFF"));
            }
        } else if (mCurrentModule == mModule2) {
            // 材料计划
            mRecyclerView.setAdapter(mBrandMaterialControlListAdapter);
            // Module 2 does not set the list or no-data visibility itself; the material response
            // decides between them once it arrives.
            mNoDataTv.setText("暂无数据～");

            mScheduleTitle.setText("材料计划");
            mScheduleHint.setVisibility(View.GONE);
            mWebViewLinear.setVisibility(View.GONE);
            mChildModule.setVisibility(View.VISIBLE);
            mChildModule1Text.setText("全部材料");
            mChildModule2Text.setText("自采材料");

            if (module2ChildIndex == 1) {
                mChildModule1.setBackgroundResource(R.drawable.a_blue_round14);
                mChildModule2.setBackgroundResource(R.drawable.a_grey_round12);

                mChildModule1Text.setTextColor(Color.parseColor("#FFFFFF"));
                mChildModule2Text.setTextColor(Color.parseColor("#666666"));
            } else {
                mChildModule1.setBackgroundResource(R.drawable.a_grey_round12);
                mChildModule2.setBackgroundResource(R.drawable.a_blue_round14);

                mChildModule1Text.setTextColor(Color.parseColor("#666666"));
                mChildModule2Text.setTextColor(Color.parseColor("#FFFFFF"));
            }

            // Refetches on every selection of module 2, including repeated taps on the same tile.
            postTask_Snapshot_Materials();
        } else if (mCurrentModule == mModule3) {
            // 施工日志
            mRecyclerView.setAdapter(mBuilderDiaryAdapter);
            // Unlike module 2, the list is shown at once; the calendar response may then switch to
            // the no-data view.
            mNoDataTv.setText("暂无数据～");
            mScheduleTitle.setText("施工日志");

            mScheduleHint.setVisibility(View.GONE);
            mWebViewLinear.setVisibility(View.GONE);
            mNoDataProgress.setVisibility(View.GONE);
            mRecyclerViewLinear.setVisibility(View.VISIBLE);
            mChildModule.setVisibility(View.GONE);

            postV3EnConstructionCalendar();
        }
    }

    private void postTask_Snapshot_Materials() {
        // Opens the loading dialog; every outcome of the request closes it.
        Util.showdialog(act, "");
        HashMap<String, String> param = new HashMap<>();
        // Index 1 sends no filter, which the existing note treats as "all materials".
        if (module2ChildIndex == 2) {
            param.put("supply_mode", "品牌方自采"); // 品牌方自采，不传表示全部
        }

        // Keyed by global_id rather than project_id.
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class)
                .postTask_Material_Items("Task.Material.Items", global_id, param);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result = responseCode.getBodyString(response);
                String ret = Utils_Json.getCode_result(result);
                // The dialog closes before the result code is checked, so every branch leaves it
                // closed.
                Util.dialog_dismiss();
                if (ret.equals("200")) {
                    ArrayList<JSONObject> mlist = new ArrayList<>();
                    try {
                        // Items are read from data.items. A JSONException keeps the rows collected
                        // so far.
                        JSONArray items = Utils_Json.getJSONArrayVal(new JSONObject(result).getJSONObject("data"), "items");
                        for (int i = 0; i < items.length(); i++) {
                            mlist.add(items.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                    }
                    // The adapter receives the list even when it is empty, so rows from an earlier
                    // filter are cleared.
                    mBrandMaterialControlListAdapter.updataList(mlist, project_stage);

                    if (mlist.isEmpty()) {
                        mRecyclerViewLinear.setVisibility(View.GONE);
                        mNoDataProgress.setVisibility(View.VISIBLE);
                    } else {
                        mRecyclerViewLinear.setVisibility(View.VISIBLE);
                        mNoDataProgress.setVisibility(View.GONE);
                    }
                } else if (ret.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(result));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    // 施工日志
    private void postV3EnConstructionCalendar() {
        // Builds month pages for the construction-log calendar from a flat list of day entries.
        Util.showdialog(act, "");

        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class)
                .postV3En_Construction_Calendar("V3En.Construction.Calendar", project_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result = responseCode.getBodyString(response);
                String ret = Utils_Json.getCode_result(result);
                Util.dialog_dismiss();
                if (ret.equals("200")) {
                    ArrayList<monthBean> arrayList = new ArrayList<>();
                    try {
                        // The data field is expected to be an array with one object per day, each
                        // carrying a date and a status array.
                        JSONArray list = Utils_Json.getJSONArrayVal(new JSONObject(result), "data");
                        // A LinkedHashMap keeps the months in the order their first day appears in
                        // the response.
                        Map<String, ArrayList<dateBean>> mMonthListMap = new LinkedHashMap<>();

                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject = list.getJSONObject(i);
                            String date = Utils_Json.getStrVal(jsonObject, "date");
                            // DateUtils.YEAR_MONTH gives the grouping key for the day's month.
                            String s = DateUtils.YEAR_MONTH(date);
                            String isCurrentMonth = ""; // 是否停工
                            String isTodayFill = ""; // 当日填报
                            boolean isTodayPlan = false; // 当日计划

                            // 按月份分组
                            if (!mMonthListMap.containsKey(s)) {
                                ArrayList<dateBean> arrayList1 = new ArrayList<>();
                                mMonthListMap.put(s, arrayList1);
                            }

                            // The status array is copied into a list so the flags below can be
                            // looked up with contains.
                            JSONArray jsonArray2 = Utils_Json.getJSONArrayVal(jsonObject, "status");
                            List<String> mState = new ArrayList<>();
                            for (int i1 = 0; i1 < jsonArray2.length(); i1++) {
                                mState.add(jsonArray2.getString(i1));
                            }

                            // 是否停工
                            if (mState.contains("停工")) {
                                // The stop flag is set when any status entry is the stop marker.
                                isCurrentMonth = "停工";
                            }

                            // b1 records whether the day was filled in. It chooses between the
                            // result labels and "not filled", and it is also passed to the day
                            // bean.
                            boolean b1 = mState.contains("已填报");
                            // 当日填报
                            if (b1) {
                                // The order decides ties: confirmed stop first, then delay, then
                                // early, then normal. A filled day with none of these is still
                                // shown as not filled.
                                if (mState.contains("确认停工")) {
                                    isTodayFill = "确认停工";
                                } else if (mState.contains("延迟")) {
                                    isTodayFill = "延迟";
                                } else if (mState.contains("提前")) {
                                    isTodayFill = "提前";
                                } else if (mState.contains("正常")) {
                                    isTodayFill = "正常";
                                } else {
                                    isTodayFill = "未填报";
                                }
                            } else {
                                isTodayFill = "未填报";
                            }

                            // 当日计划
                            isTodayPlan = mState.contains("计划内");

                            if (mMonthListMap.containsKey(s)) {
                                ArrayList<dateBean> dateBeans = mMonthListMap.get(s);
                                // Each day bean holds the date, its day of month, the stop flag,
                                // the fill label, whether it is today, whether it is planned, and
                                // whether it was filled.
                                dateBeans.add(new dateBean(date, DateUtils.DAY_OF_MONTH(date), isCurrentMonth, isTodayFill, DateUtils.isToday(date), isTodayPlan, b1));
                            }
                        }

                        ArrayList<dateBean> day = null;
                        for (Map.Entry<String, ArrayList<dateBean>> stringArrayListEntry : mMonthListMap.entrySet()) {
                            String key = stringArrayListEntry.getKey();
                            // A group only exists after a day was added to it, so get(0) always
                            // finds the month's first listed day.
                            String week = DateUtils.getWeek(stringArrayListEntry.getValue().get(0).getDate(), "");
                            Integer mapValue = mMap.get(week);
                            day = new ArrayList<>();
                            // Adds one leading empty cell per weekday offset of the first day. For
                            // example, a month whose first listed day is a Wednesday gets 3 nulls,
                            // so that day lands in the fourth column of a week that starts on
                            // Sunday.
                            for (int i = 0; i < mapValue; i++) {
                                day.add(null);
                            }
                            day.addAll(stringArrayListEntry.getValue());

                            week = DateUtils.getWeek(stringArrayListEntry.getValue().get(stringArrayListEntry.getValue().size() - 1).getDate(), "");
                            // The lookup requires getWeek to return one of the seven keys in mMap,
                            // because the Integer is unboxed in the loop below.
                            mapValue = mMap.get(week);

                            // Pads the last week up to Saturday: a last day on Friday (offset 5)
                            // adds 1 null, and a last day on Saturday adds none.
                            for (int i = 0; i < (6 - mapValue); i++) {
                                day.add(null);
                            }

                            // Each month becomes a bean whose cell list has a whole number of
                            // weeks.
                            arrayList.add(new monthBean(key, day));
                        }

                    } catch (JSONException e) {
                    }
                    // A JSONException during grouping stops the loop before any month bean is
                    // built, so the list stays empty and the no-data view shows.
                    mBuilderDiaryAdapter.upDataList(arrayList);

                    if (arrayList.isEmpty()) {
                        mRecyclerViewLinear.setVisibility(View.GONE);
                        mNoDataProgress.setVisibility(View.VISIBLE);
                    } else {
                        mRecyclerViewLinear.setVisibility(View.VISIBLE);
                        mNoDataProgress.setVisibility(View.GONE);
                    }

                } else if (ret.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(result));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    private void postGetMenu() {
        // The global menu map is emptied before the request, so a failed request leaves it empty.
        MyApplication.mGetMenu.clear();
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class)
                .postEnterprise_Project_GetMenu("Enterprise.Project.GetMenu", global_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result = responseCode.getBodyString(response);
                String ret = Utils_Json.getCode_result(result);
                // Only a 200 result refills the map and the tool grid. The error branch shows the
                // server message.
                if (ret.equals("200")) {
                    parsing_auth(result);
                } else if (ret.equals("10101")) {
                    // token过期
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(result));
                }
            }

            // A network failure is silent: the grid keeps its current list and the map stays
            // empty.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Turns the menu array into tool-grid items and mirrors each one into the global menu map
     * keyed by id.
     */
    private void parsing_auth(String result) {
        ArrayList<WorkTableData.Item> mList = new ArrayList<>();
        try {
            JSONObject jSONObject = new JSONObject(result);
            JSONArray jsonArray = jSONObject.getJSONArray("data");
            // 遍历json
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                String auth = Utils_Json.getStrVal(json, "auth");
                // Entries whose auth is "BAN" are left out of both the grid and the global map.
                if (!auth.equals("BAN")) {
                    String name = Utils_Json.getStrVal(json, "name");
                    String id = Utils_Json.getStrVal(json, "id");
                    // 将json转为bean
                    WorkTableData.Item item = new WorkTableData.Item(name, id, auth);
                    mList.add(item);
                    // A repeated id overwrites the earlier map entry, but both entries stay in the
                    // grid list.
                    MyApplication.mGetMenu.put(id, new GetMenuAuth(id, name, auth));
                }
            }
        } catch (JSONException error) {
        }
        // Runs even after a JSONException, so the grid shows the entries parsed before the error.
        mAdapterModule.upDataList(mList);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The check matters because onDestroy sets the field to null.
        if (mWebView != null) {
            // 暂停 WebView 的运行
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // 恢复 WebView 的运行
            mWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is blanked, its history cleared and it is detached from its parent before
        // destroy(). Setting the field to null makes the lifecycle guards skip it afterwards.
        if (mWebView != null) {
            // 清理 WebView 资源
            mWebView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
            mWebView.clearHistory();
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
