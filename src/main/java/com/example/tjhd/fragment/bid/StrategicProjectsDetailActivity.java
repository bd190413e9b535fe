/*
 * Shows one strategic project's details, loaded from the bid API with the "global_project_id" and
 * "id" Intent extras, and lets the user accept it or open the decline screen. Each successful
 * detail response rebuilds the adapter rows. While the invitation status is "待接单", the response
 * also shows the accept/decline buttons and a deadline countdown, refreshed by a Runnable on a
 * main-looper Handler. A WebSocket connection opened in onResume joins a group named after the
 * global project id; an abort message for this project stops the countdown and shows a dialog.
 * onDestroy removes the timer and disconnects the socket; a successful accept, or RESULT_OK from
 * the decline screen, finishes this activity.
 */
package com.example.tjhd.fragment.bid;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.tjhd.bid.TendersParticiActivity;
import com.example.tjhd.dialog.HintDialogBase;
import com.example.tjhd.fragment.bid.adapter.StrategicProjectDetailAdapter;
import com.example.tjhd.fragment.bid.socke.WebSocketManager;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.utils.LogUtil;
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

/**
 * 战略项目-项目详情
 */
public class StrategicProjectsDetailActivity extends BaseActivity implements BaseInterface, OnRefreshListener {
    private LinearLayout mTipsLinear;
    private TextView mTipsTv;
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler;
    private LinearLayout mButtonLinear;
    private Button mReceiveButton,mReceiveNoButton;

    /**
     * Bound to the main looper, so the countdown Runnable runs on the UI thread and can update
     * views directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the current countdown Runnable so stopTimer can remove it from the handler; it stays
     * null until startTimer runs.
     */
    private Runnable timerRunnable;

    private StrategicProjectDetailAdapter mAdapter;
    /**
     * Rebuilt from scratch on every successful detail load and then handed to the adapter.
     */
    private ArrayList<StrategicProjectDetailAdapter.Data> mDatas;
    /**
     * Both are read from the launching Intent in initData and sent with every request;
     * global_project_id also names the socket group and is matched against abort messages.
     */
    private String global_project_id,id;

    /**
     * Registered during onCreate, before the activity starts, as the Activity Result API requires;
     * a RESULT_OK from the decline screen closes this screen.
     */
    private ActivityResultLauncher<Intent> registerResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategic_projects_detail);
        initView();
        initData();
        initViewOper();
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if(result.getResultCode()==RESULT_OK){
                finish();
            }
        });
    }

    //创建WebSocket监听，重连
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen connects again; the URL is read from
        // a system property, with a built-in fallback.
        WebSocketManager.getInstance().connect(System.getProperty("tjhd.bid_socket_url", "wss://ws.service.example:443"), new WebSocketManager.WebSocketListener() {
            @Override
            public void onOpen() {
                LogUtil.e("StrategicDetail","连接成功");
                JSONObject obj = new JSONObject();
                try {
                    obj.put("event_type", "bindToGroup");
                    // The group id combines a fixed prefix with this project's global id; abort
                    // messages are checked against the same id below.
                    obj.put("gid", "STRATEGIC_PROJECT_ABORT_"+global_project_id);
                } catch (JSONException ignored) {}
                LogUtil.e("StrategicDetail",obj.toString());
                WebSocketManager.getInstance().send(obj.toString());
            }

            @Override
            public void onMessage(String msg) {
                // Handled on the UI thread because the abort branch changes views and shows a
                // dialog.
                runOnUiThread(() -> {
                    LogUtil.e("StrategicDetail",msg);
                    JSONObject jb = null;
                    JSONObject jbh = null;
                    try {
                        // A parse failure leaves jbh null, and it is passed on to
                        // Utils_Json.getStrVal as is.
                        jbh = new JSONObject(msg);
                    } catch (JSONException ignored) { }
                    String event_type = Utils_Json.getStrVal(jbh, "event_type");
                    // Only "message" events are examined; every other event type is ignored.
                    if (event_type.equals("message")) {
                        try {
                            jb = jbh.getJSONObject("data");
                        } catch (JSONException ignored) { }
                        // The abort check needs both fields: status "abort", and a global_id equal
                        // to this screen's global_project_id.
                        String status = Utils_Json.getStrVal(jb,"status");
                        String global_id = Utils_Json.getStrVal(jb,"global_id");
                        //项目终止
                        if(status.equals("abort")&&global_id.equals(global_project_id)){
                            mTipsLinear.setVisibility(View.GONE);
                            // The dialog is shown on the activity returned by
                            // ActivityCollectorTJ.getActivity(act), and tapping "知道了" calls
                            // ActivityCollectorTJ.finishAll(); stopTimer then removes any pending
                            // countdown tick.
                            HintDialogBase.showDialogOnClick(ActivityCollectorTJ.getActivity(act),"当前项目已终止","知道了");
                            HintDialogBase.setOnClickListener(s -> {
                                if(s.equals("知道了")){
                                   ActivityCollectorTJ.finishAll();
                                }
                            });
                            stopTimer();
                        }
                    }
                });
            }

            // Close and error events are not handled; the connection is only opened again on the
            // next onResume.
            @Override
            public void onClose() {
            }

            @Override
            public void onError(Exception e) {
            }
        });

    }

    @Override
    public void initView() {
        ImageView mFinish = findViewById(R.id.activity_strategic_projects_detail_finish);
        finishAct(mFinish);
        mTipsLinear = findViewById(R.id.activity_strategic_projects_detail_tipsLinear);
        mTipsTv = findViewById(R.id.activity_strategic_projects_detail_tips);
        mSmartRefresh = findViewById(R.id.activity_strategic_projects_detail_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);
        mRecycler = findViewById(R.id.activity_strategic_projects_detail_recycler);
        mButtonLinear = findViewById(R.id.activity_strategic_projects_detail_button);
        mReceiveButton = findViewById(R.id.activity_strategic_projects_detail_button_receive);
        mReceiveNoButton = findViewById(R.id.activity_strategic_projects_detail_button_receive_no);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new StrategicProjectDetailAdapter(act);
        // The adapter starts with a null list until the first detail response replaces it.
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        global_project_id = getIntent().getStringExtra("global_project_id");
        id = getIntent().getStringExtra("id");
        // Initial load; pull-to-refresh runs the same request through onRefresh.
        postGetSimpleProjectEstablish();
    }

    //V3En.Bid.GetSimpleProjectEstablish
    private void postGetSimpleProjectEstablish(){
        // The loading dialog is shown on every call, including pull-to-refresh.
        Util.showdialog(act,"加载中...");
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postV3En_Bid_GetSimpleProjectEstablish("V3En.Bid.GetSimpleProjectEstablish",global_project_id,id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String bodyString = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(bodyString);
                Util.dialog_dismiss();
                // The dialog and the refresh animation are cleared before the result code is
                // checked, so this happens for every response.
                finishRefresh();
                if (code_result.equals("200")) {
                    mDatas = new ArrayList<>();
                    JSONObject jb = null;
                    JSONObject job = null;
                    JSONObject jbx = null;
                    // If "data", "fields" or "invitation" is missing, the objects after it stay
                    // null; for example, a missing "fields" leaves both job and jbx null.
                    try {
                        jb = new JSONObject(bodyString).getJSONObject("data");
                        job = jb.getJSONObject("fields");
                        jbx = jb.getJSONObject("invitation");
                    } catch (JSONException ignored) { }
                    JSONArray jsonArray = Utils_Json.getJSONArrayVal(job, "brand");
                    String status = Utils_Json.getStrVal(jbx, "status");
                    // The tips bar and buttons appear only when the invitation is still "待接单"; any
                    // other status hides both.
                    if(status.equals("待接单")){
                        mTipsLinear.setVisibility(View.VISIBLE);
                        mButtonLinear.setVisibility(View.VISIBLE);
                        String mTime = Utils_Json.getStrVal(jbx,"deadline");
                        String countdown = StrategicTime.getCountdown(mTime);
                        // A deadline that has already passed shows a dialog that finishes only
                        // this activity, unlike the timer and socket paths, and no timer is
                        // started.
                        if(countdown.equals("已超时")){
                            mTipsLinear.setVisibility(View.GONE);
                            HintDialogBase.showDialogOnClick(act,"当前项目已到截止时间","知道了");
                            HintDialogBase.setOnClickListener(s -> {
                                if(s.equals("知道了")){
                                    finish();
                                }
                            });
                        }else{
                            // The deadline is displayed through DateUtils.DeleteSeconds next to
                            // the countdown text, and startTimer then keeps the text up to date.
                            mTipsTv.setText("距离接单截止时间（"+ DateUtils.DeleteSeconds(mTime)+"）还有"+countdown);
                            //开始计时
                            startTimer(mTime);
                        }
                    }else{
                        mTipsLinear.setVisibility(View.GONE);
                        mButtonLinear.setVisibility(View.GONE);
                    }
                    // Row order: the project info row with the whole data object always comes
                    // first, the "项目资料" row is added only when fields.brand is non-empty, and a
                    // type-100 row always comes last.
                    mDatas.add(new StrategicProjectDetailAdapter.Data(1,"项目信息",jb));
                    if(jsonArray.length()!=0){
                        mDatas.add(new StrategicProjectDetailAdapter.Data(1,"项目资料",job));
                    }
                    mDatas.add(new StrategicProjectDetailAdapter.Data(100));
                    mAdapter.upDataList(mDatas);
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    // Any other code shows the server's message in a toast and leaves the current
                    // list unchanged.
                    Util.showToast(act, Utils_Json.getCode_msg(bodyString));
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure only the refresh animation and the dialog are cleared; the
                // existing rows stay.
                finishRefresh();
                Util.dialog_dismiss();
            }
        });
    }

    @Override
    public void initViewOper() {
        mReceiveButton.setOnClickListener(v -> {
            // Accepting needs confirmation: postJoinOption runs only when "确定" is tapped.
            Util.show_button_Dialog(act,"是否确定承接当前战略项目？","确定","取消","");
            Util.setOnButtonClickListener(s -> {
                if(s.equals("确定")){
                    postJoinOption();
                }
            });

        });
        mReceiveNoButton.setOnClickListener(v -> {
            Intent intent = new Intent(act,TendersParticiActivity.class);
            // The decline screen receives the project id and the type "战略项目"; it is launched
            // through registerResult so that RESULT_OK closes this screen.
            intent.putExtra("id",id);
            intent.putExtra("type","战略项目");
            registerResult.launch(intent);
        });
    }

    /**
     * 承接操作
     */
    private void postJoinOption(){
        Util.showdialog(act,"加载中...");
        HashMap<String,String> map = new HashMap<>();
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        // Sends "accept" for this invitation id together with an empty extra-parameter map.
        Call<ResponseBody> call = apiService.postV3En_Bid_JoinOption("V3En.Bid.JoinOption",id, "accept",map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String bodyString = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(bodyString);
                Util.dialog_dismiss();
                // On success the screen closes.
                if (code_result.equals("200")) {
                    finish();
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(bodyString));
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        postGetSimpleProjectEstablish();
    }

    private void finishRefresh() {
        // The initial load also calls this method, so the state check limits finishRefresh to an
        // actual pull-to-refresh in progress.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }

    /**
     * 开始计时任务，每59秒执行一次
     */
    private void startTimer(String timer) {
        stopTimer(); // 确保不会重复启动定时器
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                // The first tick runs at once through handler.post, and each tick then schedules
                // the next one 59 seconds later.
                refreshData(timer);  // 刷新倒计时
                handler.postDelayed(this, 59000);  // 每59秒重复执行
            }
        };
        handler.post(timerRunnable);
    }

    /**
     * 刷新截止倒计时，超时则提示并结束
     */
    private void refreshData(String timer) {
        // The countdown is recomputed from the deadline string on each tick, so the label follows
        // the clock instead of counting down by a fixed amount.
        String countdown = StrategicTime.getCountdown(timer);
        if(countdown.equals("已超时")){
            mTipsLinear.setVisibility(View.GONE);
            HintDialogBase.showDialogOnClick(ActivityCollectorTJ.getActivity(act),"当前项目已到截止时间","知道了");
            HintDialogBase.setOnClickListener(s -> {
                if(s.equals("知道了")){
                    // Unlike the expired case during the initial load, this dialog calls
                    // ActivityCollectorTJ.finishAll() rather than finish().
                    ActivityCollectorTJ.finishAll();
                }
            });
            stopTimer();
        }else{
            mTipsTv.setText("距离接单截止时间（"+ DateUtils.DeleteSeconds(timer)+"）还有"+countdown);
        }
    }

    private void stopTimer() {
        // The null check covers calls made before any timer has started, such as from onDestroy or
        // the socket abort handler.
        if (handler != null && timerRunnable != null) {
            handler.removeCallbacks(timerRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        // The socket connected in onResume is disconnected only here.
        WebSocketManager.getInstance().disconnect();
    }

}
