/*
 * Shows one day's construction log for a project, rebuilt by a chain of asynchronous calls:
 * initData reads the project id and date from the intent, postGetReportDetailNew fetches the log,
 * and postCheckHasButton fetches button data before taskReportDetail turns both into typed rows
 * for the main adapter. taskReportDetail also stores daily_id, which postGetComment needs, so
 * comments load only after the detail has been parsed. Pull-to-refresh, a comments_Event and any
 * launched screen that returns RESULT_OK all restart the same chain. A response code of 10101 on
 * any request clears stored preferences, finishes every activity and opens the login screen.
 */
package com.example.tjhd.project_details.construction_process.construction_log_details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.base.Util_Share;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.dialog.HintDialogBase;
import com.example.tjhd.maintenance.settle_money.settleMoneyApprovalActivity;
import com.example.tjhd.project_details.change_negotiation.adapter.DetailsButtonAdapter;
import com.example.tjhd.project_details.construction_process.construction_log_details.adapter.construction_log_details_Adapter;
import com.example.tjhd.project_details.construction_process.jump.LogFillingJump;
import com.example.tjhd.project_details.construction_process.progress.constructor.details_constructor;
import com.example.tjhd.project_details.construction_process.progress.manual.Manual_for_detailsActivity;
import com.example.tjhd.questions_submitted.Add_comments_Activity;
import com.example.tjhd.questions_submitted.adapter.Look_comments_question_Adapter;
import com.example.tjhd.questions_submitted.eventbus.comments_Event;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Detail screen for a single day's construction log. The list, the comments and the buttons are
 * all rebuilt from server responses.
 */
public class Construction_of_the_log_details_Activity extends BaseActivity implements BaseInterface, OnRefreshListener {

    private LinearLayout mLinearHint;
    private TextView mTvHintContent;
    private SmartRefreshLayout mSmartRefresh;
    private ImageView mFinish;
    private TextView mTitle;
    private Button mButtonShare;
    private RecyclerView mRecyclerButton;
    private Button mButton;
    private DetailsButtonAdapter mAdapterButton;

    private construction_log_details_Adapter mAdapter;
    private String project_id = "";
    private String date = "";
    /**
     * Filled from the detail response, then read by postGetComment, the comment screens and
     * buttonClickReport; it stays empty until the first detail load succeeds.
     */
    private String daily_id = "";
    private String global_id = "";//分享用，项目id
    private String project_name = "";
    private String share_url = "";//分享用，分享的链接
    private String share_description = "";//分享用，描述
    /**
     * Whether the duplicate-image highlight is on. taskReportDetail and onSwitchState pass
     * repeatedNames to the adapter only while this is true, and an empty list otherwise.
     */
    private boolean switchState = false;
    /**
     * Image names that occur more than once in the current log, recomputed on every detail load.
     * It stays null until the first load has finished.
     */
    private ArrayList<String> repeatedNames;
    /**
     * Ordered rows for the main adapter. Each details_constructor carries an int type that selects
     * the row layout. The list is cleared and refilled on each load, so indexes found here match
     * adapter positions.
     */
    private ArrayList<details_constructor> mItemsData = new ArrayList<>();
    private String messagePath;//为"1"时隐藏操作按钮
    private ActivityResultLauncher<Intent> registerResult;//返回成功后刷新详情
    private Look_comments_question_Adapter mAdapterComments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construction_of_the_log_details);
        // Registration is balanced by the unregister in onDestroy, so a comment posted elsewhere
        // reloads this screen's comments only while the activity exists.
        EventBus.getDefault().register(this);

        initView();
        initData();
        initViewOper();
        // Registered inside onCreate, as the Activity Result API requires before the activity
        // starts. Approval, approval-info and log-filling screens all return through this
        // launcher, and RESULT_OK reloads the whole detail.
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        postGetReportDetailNew();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        mLinearHint = findViewById(R.id.activity_construction_of_the_log_details_hint);
        mTvHintContent = findViewById(R.id.activity_construction_of_the_log_details_hint_content);
        mSmartRefresh = findViewById(R.id.activity_construction_of_the_log_details_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);
        mFinish = findViewById(R.id.activity_construction_of_the_log_details_finish);
        mTitle = findViewById(R.id.activity_construction_of_the_log_details_title);
        mButtonShare = findViewById(R.id.activity_construction_of_the_log_details_fx);
        mRecyclerButton = findViewById(R.id.activity_construction_of_the_log_details_recycler_button);
        mButton = findViewById(R.id.activity_construction_of_the_log_details_button);
        RecyclerView mRecycler = findViewById(R.id.activity_construction_of_the_log_details_recycler);
        RecyclerView mRecycler_three = findViewById(R.id.activity_construction_of_the_log_details_recycler_three);

        // Scrolling is turned off on the inner lists, so the outer container does all the
        // scrolling and the inner lists don't scroll on their own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                // 禁止RecyclerView本身的滚动，使其无法自动触发滚动事件
                return false;
            }
        };
        mRecycler.setLayoutManager(layoutManager);
        mAdapter = new construction_log_details_Adapter(act);
        // Starts the adapters with empty data so the lists are attached before the first response
        // arrives.
        mAdapter.updataList(null, null, switchState);
        mRecycler.setAdapter(mAdapter);

        LinearLayoutManager mLayoutCommentsManager = new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                // 禁止RecyclerView本身的滚动，使其无法自动触发滚动事件
                return false;
            }
        };
        mRecycler_three.setLayoutManager(mLayoutCommentsManager);
        mAdapterComments = new Look_comments_question_Adapter(act, false);
        mAdapterComments.updataList(null, "", "", true);
        mRecycler_three.setAdapter(mAdapterComments);

        // The third argument reverses the layout, so the first button in the list appears at the
        // right-hand end of the row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        mRecyclerButton.setLayoutManager(linearLayoutManager);
        mAdapterButton = new DetailsButtonAdapter();
        mAdapterButton.upDataList(null);
        mRecyclerButton.setAdapter(mAdapterButton);
    }

    /**
     * Called when a comment is added, for example from Add_comments_Activity. Only the comment
     * list reloads, using the daily_id from the last detail load.
     */
    @Subscribe
    public void onEvent(comments_Event event) {
        postGetComment();
    }

    /**
     * Reads the intent extras, sets the title and starts the first load. When the "message" extra
     * is "1", taskReportDetail later hides all action buttons.
     */
    @Override
    public void initData() {
        Intent intent = act.getIntent();
        date = intent.getStringExtra("date");
        project_id = intent.getStringExtra("project_id");
        messagePath = intent.getStringExtra("message");

        share_description = date + "  施工日志";
        String date_lin = "";
        // The title drops the first five characters of the date. A yyyy-MM-dd value keeps only
        // MM-dd. A date shorter than five characters makes substring throw, which is caught, so
        // the title then shows only the suffix.
        if (!date.isEmpty()) {
            try {
                date_lin = date.substring(5);
            } catch (Exception e) {
                date_lin = "";
            }
        }
        mTitle.setText(date_lin + "  施工日志");
        postGetReportDetailNew();
    }

    /**
     * First step of the load chain. The progress dialog stays up on success and is closed only
     * when postCheckHasButton answers. On error or failure this step closes the dialog and stops
     * any pull-to-refresh itself.
     */
    private void postGetReportDetailNew() {
        Util.showdialog(act, "");
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call;
        call = service.postV3En_Construction_GetReportDetailNew("V3En.Construction.GetReportDetailNew", project_id, date);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String str = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(str);
                // The detail body is not parsed here. It is passed on whole, so taskReportDetail
                // gets both responses together.
                if (code.equals("200")) {
                    postCheckHasButton(str);
                } else if (code.equals("10101")) {
                    finishRefresh();
                    Util.dialog_dismiss();
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    finishRefresh();
                    Util.dialog_dismiss();
                    Util.showToast(act, Utils_Json.getCode_msg(str));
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
     * Second step of the chain. It asks for button data for the project and passes the raw detail
     * body, plus this response's "data" value, to taskReportDetail. Every answer ends the refresh
     * and closes the dialog before branching.
     */
    private void postCheckHasButton(String str_value) {
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call;
        call = service.postV3En_Construction_CheckHasButton(
                "V3En.Construction.CheckHasButton",
                project_id, "2");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String str = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(str);
                finishRefresh();
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    // If the body is not valid JSON, object stays null and the value read from
                    // "data" depends on how Utils_Json.getStrVal handles null.
                    JSONObject object = null;
                    try {
                        object = new JSONObject(str);
                    } catch (JSONException ignored) {

                    }
                    String data = Utils_Json.getStrVal(object, "data");
                    taskReportDetail(str_value, data);
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(str));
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
     * Flattens the detail JSON into mItemsData. A shutdown status gives only a name row and a
     * reason row. Otherwise it adds a header row, then for each overview entry its task, check,
     * labour, media, problem and creation rows. It also collects every image name to find
     * duplicates, then reloads comments and sets button visibility.
     */
    private void taskReportDetail(String str, String hasButtonData) {
        ArrayList<String> listString = new ArrayList<>();//图片的集合

        mItemsData.clear();
        // object starts as an empty JSONObject, so the reads below still run and return defaults
        // when the body or its "data" is missing. object_shut stays null when "shutdate" is
        // absent.
        JSONObject object = new JSONObject(), object_shut = null;
        try {
            JSONObject j = new JSONObject(str);
            object = j.getJSONObject("data");
            object_shut = object.getJSONObject("shutdate");
        } catch (JSONException ignored) {

        }
        global_id = Utils_Json.getStrVal(object, "global_project_id");
        String msg = Utils_Json.getStrVal(object, "msg");//提示
        daily_id = Utils_Json.getStrVal(object, "daily_id");//日志id
        project_name = Utils_Json.getStrVal(object, "project_name");//分享时候用
        share_url = Utils_Json.getStrVal(object, "share_url");//分享时候用

        String shutStatus = Utils_Json.getStrVal(object_shut, "status");
        String shutReason = Utils_Json.getStrVal(object_shut, "reason");

        if (msg.isEmpty()) {
            mLinearHint.setVisibility(View.GONE);
        } else {
            mLinearHint.setVisibility(View.VISIBLE);
            mTvHintContent.setText(msg);
        }
        //添加项目名称
        mItemsData.add(new details_constructor(1, project_name));

        // Any non-empty shutdown status replaces the whole breakdown with a type 6 row holding the
        // reason. In that case no images are collected and repeatedNames ends up empty.
        if (!shutStatus.isEmpty()) {
            mItemsData.add(new details_constructor(6, shutReason));
        } else {
            String status = Utils_Json.getStrVal(object, "status");
            // The header row gets the full data object plus the button data from
            // postCheckHasButton.
            mItemsData.add(new details_constructor(2, object.toString(), hasButtonData));
            Object array = Utils_Json.getJSONArrayVal(object, "overview");

            // An overdue status ("超期") with no overview entries gives a single type 9 placeholder
            // row instead of the loop.
            if (status.equals("超期") && ((JSONArray) array).length() == 0) {
                mItemsData.add(new details_constructor(9, "项目已超期，无进度计划任务"));//暂无数据
            } else {
                for (int x = 0; x < ((JSONArray) array).length(); x++) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj = ((JSONArray) array).getJSONObject(x);
                    } catch (JSONException ignored) {

                    }
                    // One type 0 row per overview entry. Its tasks, labour and other rows follow
                    // it directly, so each group stays next to its heading.
                    mItemsData.add(new details_constructor(0, obj.toString()));
                    JSONArray gantt = Utils_Json.getJSONArrayVal(obj, "gantt");
                    // The same overdue placeholder is used per entry. An overdue entry with no
                    // gantt tasks skips its labour, media, problem and creation rows as well.
                    if (status.equals("超期") && gantt.length() == 0) {
                        mItemsData.add(new details_constructor(9, "项目已超期，无进度计划任务"));//暂无数据
                    } else {
                        for (int i = 0; i < gantt.length(); i++) {
                            try {
                                JSONObject jsonObject = gantt.getJSONObject(i);
                                // Task rows carry their index within this entry's gantt array as a
                                // string, so numbering starts again at "0" for each overview
                                // entry.
                                mItemsData.add(new details_constructor(3, jsonObject.toString(), i + ""));
                                String real_progress = Utils_Json.getStrVal(jsonObject, "real_progress");//完成的进度
                                // Check rows are listed only under tasks whose real_progress is
                                // exactly the string "100". Any other value, such as "99" or
                                // "100.0", lists no checks.
                                if (real_progress.equals("100")) {
                                    JSONArray check = Utils_Json.getJSONArrayVal(jsonObject, "check");
                                    for (int c = 0; c < check.length(); c++) {
                                        mItemsData.add(new details_constructor(8, check.get(c).toString()));
                                    }
                                }
                                // The task's "file" value is a JSON array in string form. If it
                                // can't be parsed, the catch below skips only the rest of this
                                // task, and the task row already added stays.
                                String string = Utils_Json.getStrVal(jsonObject, "file");
                                JSONArray jsonArray = new JSONArray(string);
                                for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                    listString.add(Utils_Json.getStrVal(jsonArray.getJSONObject(i1), "name"));//找出图片的
                                }
                            } catch (JSONException ignored) {
                            }
                        }

                        try {
                            //人工的
                            JSONArray labour = Utils_Json.getJSONArrayVal(obj, "labour");
                            if (labour.length() == 0) {
                                // With no labour entries, one empty type 4 row is still added with
                                // position "topbottom", so the labour block keeps its place.
                                mItemsData.add(new details_constructor(4, "", "topbottom"));
                            } else {
                                for (int i = 0; i < labour.length(); i++) {
                                    JSONObject jsonObject = labour.getJSONObject(i);
                                    String positionType = "";
                                    // Position tags mark the first and last labour rows. With
                                    // three entries the tags are "top", "" and "bottom". With one
                                    // entry both apply and give "topbottom".
                                    if (i == 0) {
                                        positionType += "top";
                                    }
                                    if (i == labour.length() - 1) {
                                        positionType += "bottom";
                                    }
                                    mItemsData.add(new details_constructor(4, jsonObject.toString(), positionType));
                                }
                            }
                        } catch (JSONException ignored) {
                        }

                        String overview_remark = Utils_Json.getStrVal(obj, "remark");
                        String overview_file = Utils_Json.getStrVal(obj, "file");//图片的
                        String overview_video_file = Utils_Json.getStrVal(obj, "video_file");//视频的
                        try {
                            // Overview-level photo names go into the same pool as task photos, so
                            // a name repeated between a task and its overview also counts as a
                            // duplicate.
                            JSONArray jsonArray = new JSONArray(overview_file);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                listString.add(Utils_Json.getStrVal(jsonArray.getJSONObject(i), "name"));//找出图片的
                            }
                        } catch (JSONException ignored) {
                        }
                        //备注、照片、视频操作
                        if (hasValue(overview_remark) || hasValue(overview_file) || hasValue(overview_video_file)) {
                            mItemsData.add(new details_constructor(5, obj.toString()));
                        }

                        //增加问题
                        JSONArray problem = Utils_Json.getJSONArrayVal(obj, "problem");
                        for (int i = 0; i < problem.length(); i++) {
                            try {
                                // Problem rows carry their index, counting from "0" within each
                                // overview entry.
                                mItemsData.add(new details_constructor(10, problem.get(i).toString(), i + ""));
                            } catch (JSONException ignored) {
                            }
                        }

                        String created_at = Utils_Json.getStrVal(obj, "created_at");
                        // The creation row is skipped when created_at is empty or the literal text
                        // "null".
                        if (!created_at.isEmpty() && !created_at.equals("null")) {
                            mItemsData.add(new details_constructor(7, obj.toString()));
                        }
                    }
                }
            }
        }

        // Duplicates are taken over every image name in the day's log, across all overview
        // entries.
        repeatedNames = findDuplicates(listString);//重复的图片名字
        mAdapter.updataList(mItemsData, switchState ? repeatedNames : new ArrayList<>(), switchState);

        // This runs after daily_id has been set above, which is why comments are fetched here
        // rather than in initData.
        postGetComment();

        if (messagePath != null && messagePath.equals("1")) {
            mRecyclerButton.setVisibility(View.GONE);
            mButton.setVisibility(View.GONE);
        } else {
            // Button data comes from the detail response's "button" and "is_comment" fields, not
            // from the postCheckHasButton result.
            String button = Utils_Json.getStrVal(object, "button");
            String is_comment = Utils_Json.getStrVal(object, "is_comment");
            setButtonVisibility(button, is_comment);
        }
    }

    /**
     * Counts each string in a HashMap and returns those seen more than once, each listed once. For
     * ["a","b","a","a"] the counts are a=3 and b=1, so the result is ["a"]. The output order
     * follows HashMap iteration, not the input order. An empty input gives an empty list.
     */
    public static ArrayList<String> findDuplicates(ArrayList<String> list) {
        HashMap<String, Integer> map = new HashMap<>();
        ArrayList<String> duplicates = new ArrayList<>();

        // 遍历列表，统计每个字符串出现的次数
        for (String str : list) {
            map.put(str, map.getOrDefault(str, 0) + 1);
        }

        // 遍历 Map，找到出现次数大于 1 的字符串
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (entry.getValue() > 1) {
                duplicates.add(entry.getKey());
            }
        }

        return duplicates;
    }

    /**
     * Picks between the single wide button and the button row. "insert" alone shows only mButton.
     * Comment permission, alone or with "insert", shows the row with one or two entries. Neither
     * hides both.
     */
    private void setButtonVisibility(String button, String is_comment) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (button.equals("insert")) {
            arrayList.add("填报日志");
        }
        if (is_comment.equals("true")) {
            arrayList.add("评论");
        }

        if (arrayList.isEmpty()) {
            mButton.setVisibility(View.GONE);
            mRecyclerButton.setVisibility(View.GONE);
        } else {
            if (arrayList.size() == 1 && arrayList.contains("填报日志")) {
                mButton.setVisibility(View.VISIBLE);
                mRecyclerButton.setVisibility(View.GONE);
            } else {
                mButton.setVisibility(View.GONE);
                mRecyclerButton.setVisibility(View.VISIBLE);
                mAdapterButton.upDataList(arrayList);
            }
        }
    }

    /**
     * 获取评论数据
     */
    private void postGetComment() {
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call;
        call = service.postV3En_DailyComment_GetComment(
                "V3En.DailyComment.GetComment",
                daily_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String str = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(str);
                if (code.equals("200")) {
                    analysisComment(str);
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * 解析评论数据
     */
    private void analysisComment(String str) {
        JSONObject object = null;
        try {
            object = new JSONObject(str);
        } catch (JSONException ignored) {
        }
        JSONArray array = Utils_Json.getJSONArrayVal(object, "data");

        ArrayList<String> commentData = new ArrayList<>();
        int length = 0;
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject o = array.getJSONObject(i);
                // Each comment is added before its "children" are read. A comment without a
                // children array is still listed and counted, but adds no replies to the total.
                commentData.add(o.toString());

                JSONArray child = o.getJSONArray("children");
                length += child.length();
            } catch (JSONException ignored) {

            }
        }
        int total = commentData.size() + length;
        mAdapterComments.updataList(commentData, "1", total + "", true);
    }

    @Override
    public void initViewOper() {
        mButton.setOnClickListener(v -> buttonClickReport("填报日志"));

        // The button row sends clicks by label. "填报日志" goes to the same path as mButton, and "评论"
        // opens a new top-level comment with empty ancestor_id and id.
        mAdapterButton.setOnItemClickListener((position, type) -> {
            if (type.equals("填报日志")) {
                buttonClickReport("填报日志");
            } else if (type.equals("评论")) {
                StatisticsBase.insertData(type);
                Intent intent = new Intent(act, Add_comments_Activity.class);
                intent.putExtra("xm_id", project_id);
                intent.putExtra("type", "施工日志");
                intent.putExtra("daily_id", daily_id);
                intent.putExtra("ancestor_id", "");
                intent.putExtra("id", "");
                startActivity(intent);
            }
        });

        // Replying from the comment list sends the tapped comment's ancestor and id, so
        // Add_comments_Activity can attach the reply under it.
        mAdapterComments.setOnItemTypeClickListener((position, ancestorId, comment_id) -> {
            StatisticsBase.insertData("评论");
            Intent intent = new Intent(act, Add_comments_Activity.class);
            intent.putExtra("xm_id", project_id);
            intent.putExtra("type", "施工日志");
            intent.putExtra("daily_id", daily_id);
            intent.putExtra("ancestor_id", ancestorId);
            intent.putExtra("id", comment_id);
            startActivity(intent);
        });

        mAdapter.setOnItemTypeClickListener(new construction_log_details_Adapter.OnItemTypeClickListener() {
            @Override
            public void onItemTypeClick(int position, String type) {
                // Both statistics labels depend on whether type is "计划累计人工". Any other type is
                // recorded under the actual-workers label.
                StatisticsBase.insertData(type.equals("计划累计人工") ? "（计划累计工人）详情" : "（实际累计工人）详情");
                StatisticsBase.setCurrent_page(!type.equals("计划累计人工") ? "（实际累计工人）详情" : "（计划累计工人）详情");
                Intent intent = new Intent(act, Manual_for_detailsActivity.class);
                intent.putExtra("mproject_id", project_id);
                intent.putExtra("Type", type);
                startActivity(intent);
            }

            @Override
            public void onSwitchState(boolean state) {
                switchState = state;
                if (state && repeatedNames.isEmpty()) {
                    HintDialogBase.showDialogOnClick(act, "当天日志无重复图片，请继续保持", "确定");
                    HintDialogBase.setOnClickListener(type -> {
                        if (type.equals("确定")) {
                            switchState = false;
                            for (int i = 0; i < mItemsData.size(); i++) {
                                if (mItemsData.get(i).getType() == 2) {
                                    mAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                    });
                } else {
                    // This branch also runs when the switch is turned off. The adapter then gets
                    // an empty list, which clears the highlight.
                    mAdapter.updataList(switchState ? repeatedNames : new ArrayList<>(), switchState);
                }
            }

            //审批
            @Override
            public void onOperation(String type, String flow_id) {
                // "调整日志" uses the same log-filling path as "填报日志". "审批" opens approval through
                // registerResult, so a successful approval reloads the detail.
                if (type.equals("调整日志")) {
                    buttonClickReport("调整日志");
                } else if (type.equals("审批")) {
                    Intent intent = new Intent(act, settleMoneyApprovalActivity.class);
                    intent.putExtra("type", "施工日志审批");
                    intent.putExtra("flow_id", flow_id);
                    registerResult.launch(intent);
                }
            }

            //审批信息
            @Override
            public void onInformation(JSONObject objectInfo) {
                Intent intent = new Intent(act, ConstructionLogApprovalInformationActivity.class);
                intent.putExtra("last_sp_flow", objectInfo.toString());
                registerResult.launch(intent);
            }
        });

        mButtonShare.setOnClickListener(v -> {
            StatisticsBase.insertDataNoDuration("分享");
            postCheckShareable();
        });

        mFinish.setOnClickListener(v -> finish());
    }

    //判断是否有分享权限
    private void postCheckShareable() {
        Util.showdialog(act, "");
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = service.postV3En_ReportNotification_CheckShareable("V3En.ReportNotification.CheckShareable", global_id, date);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String str_value = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(str_value);
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    JSONObject object = null;
                    try {
                        JSONObject json = new JSONObject(str_value);
                        object = json.getJSONObject("data");
                    } catch (JSONException ignored) {

                    }
                    // If parsing fails, object stays null and sharing goes ahead only when
                    // getStrVal returns "true" for it.
                    String shareable = Utils_Json.getStrVal(object, "shareable");

                    if (shareable.equals("true")) {
                        Util_Share.showDialog(act,
                                project_name,
                                share_url,
                                "",
                                share_description
                        );
                    } else {
                        String tip = Utils_Json.getStrVal(object, "tip");
                        HintDialogBase.showDialog(act, tip, "知道了");
                    }
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(str_value));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    //填报,修改日志
    private void buttonClickReport(String type) {
        String enterprise_eid = "";
        if (MyApplication.mGlobalEnterprise != null) {
            enterprise_eid = MyApplication.mGlobalEnterprise.getEnterprise_eid();
        }

        StatisticsBase.insertData(type);
        //跳转到填报日志
        LogFillingJump fillingJump = new LogFillingJump(act, project_id, enterprise_eid, global_id, registerResult);
        fillingJump.postConstructionCheckGanttIsAdjust(date, type);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends Umeng page-time tracking for this activity.
        MobclickAgent.onPause(act);
    }

    /**
     * Pull-to-refresh reruns the whole chain. finishRefresh in the callbacks ends the gesture.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        postGetReportDetailNew();
    }

    /**
     * Finishes only while a refresh is running, so the same callbacks can run after the first load
     * or a result-driven reload without touching an idle layout.
     */
    private void finishRefresh() {
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }

    /**
     * Treats the server's placeholder strings "null" and "[]" as absent, as well as null and "".
     * Whitespace-only text still counts as a value.
     */
    private boolean hasValue(String str) {
        return str != null && !str.isEmpty() && !str.equals("null") && !str.equals("[]");
    }
}
