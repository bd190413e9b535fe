/*
 * Shows the quality-acceptance check list for one task and decides which action button the current
 * user sees. The flow runs from the intent extras to init(), which posts the task id and
 * global_id, and then to parsing(), which rebuilds the adapter's list from the "method" and
 * "check" arrays. parsing() also sets the shared fields trace status, check_id and method_arr that
 * the button handler later sends on. The list reloads on pull-to-refresh and whenever a
 * quality_eventbus event arrives.
 */
package com.example.tjhd.three_point_zero.quality_acceptance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.three_point_zero.quality_acceptance.adapter.Quality_acceptance_Adapter;
import com.example.tjhd.three_point_zero.quality_acceptance.eventbus.quality_eventbus;
import com.example.tjhd.three_point_zero.quality_acceptance.structure.qUality_acceptance;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import java.util.ArrayList;
import java.util.Random;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Quality_acceptanceActivity extends BaseActivity implements BaseInterface {

    private ImageView mFinish;
    private SwipeRefreshLayout swipeRefreshView;
    private RecyclerView mRecycler;
    private Button add_button;
    private LinearLayout mLinear_but;
    private TextView mTv_titlename;
    /**
     * person_type holds a JSON array string of role names, parsed in parsing().
     * intent_trace_status starts from the intent but is replaced by the server's task trace_status
     * on every successful load.
     */
    private String xmName, xm_id, id, person_type, intent_trace_status,global_id;
    private LinearLayoutManager lin;

    private ArrayList<qUality_acceptance> mDatas;
    private Quality_acceptance_Adapter mAdapter;

    /**
     * method_arr is reused by each type 2 and type 3 item and by the confirm intent, so it must be
     * set by a successful load before the button can be used.
     */
    private JSONArray method_arr, check_arr;
    private String rectify_id = "", check_id = "", check_item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData starts the request whose callback
        // writes to mAdapter, mLinear_but and add_button. Registering with EventBus first lets
        // reload events arrive as soon as the screen exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_acceptance);
        EventBus.getDefault().register(this);
        initView();
        initData();
        initViewOper();
        initSwipeRefreshLayout();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void XXX(quality_eventbus event) {
        setResult(10);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the subscription made in onCreate, so events stop reaching this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_quality_acceptance_finish);
        swipeRefreshView = findViewById(R.id.activity_quality_acceptance_SwipeRefreshLayout);
        mRecycler = findViewById(R.id.activity_quality_acceptance_recyclerView);
        add_button = findViewById(R.id.activity_quality_acceptance_button);
        mLinear_but = findViewById(R.id.activity_quality_acceptance_button_linear);
        mTv_titlename = findViewById(R.id.activity_quality_acceptance_title_name);

        lin = new LinearLayoutManager(act);
        mRecycler.setLayoutManager(lin);
        mAdapter = new Quality_acceptance_Adapter(act);
        // Starts the adapter with an empty list and a count of 0, so the list has something to
        // draw before the first response.
        mAdapter.updataList(null, 0);
        mRecycler.setAdapter(mAdapter);
    }

    private void initSwipeRefreshLayout() {
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(R.color.item_list_two3);
        swipeRefreshView.setOnRefreshListener(() -> {
            Random random = new Random();
            // After a fixed 1200 ms delay it starts a new request and hides the spinner at once.
            // The spinner therefore stops before the response arrives, not when it arrives.
            new Handler().postDelayed(() -> {
                init();
                swipeRefreshView.setRefreshing(false);
            }, 1200);
        });
    }

    @Override
    public void initData() {
        Intent intent = act.getIntent();
        xmName = intent.getStringExtra("xmname");
        xm_id = intent.getStringExtra("xm_id");
        id = intent.getStringExtra("id");
        person_type = intent.getStringExtra("person_type");
        intent_trace_status = intent.getStringExtra("trace_status");
        global_id = intent.getStringExtra("global_id");

        // The intent extras must be read before this call, because the request sends id and
        // global_id.
        init();
    }

    /**
     * Fetches the check list for id and global_id. Code 10101 clears stored prefs, closes every
     * activity and opens login. Other codes show the server message, and network failures show a
     * short notice.
     */
    private void init() {
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_TaskQuality_GetCheckList("V3En.TaskQuality.GetCheckList", id,global_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body_json = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body_json);
                        if (code.equals("200")) {
                            //成功
                            parsing(body_json);
                        } else if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Util.startLoginActivity(act);
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(body_json));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Util.showToast(act, "网络异常，请稍后重试");
                    }
                });
    }

    /**
     * The new list starts empty on each call. Type 1 rows are added first, one per "method" entry.
     * The "check" entries follow in reverse index order, as type 2 rows (unconfirmed) or type 3
     * rows (confirmed). A JSONException in any step stops the parse, but the catch block leaves
     * the rows built so far, and they are still handed to the adapter.
     */
    private void parsing(String json) {
        mDatas = new ArrayList<>();

        try {
            JSONObject obj = new JSONObject(json);
            JSONObject data_json = obj.getJSONObject("data");
            //上报内容
            method_arr = data_json.getJSONArray("method");
            //返回内容
            check_arr = data_json.getJSONArray("check");
            JSONObject task_json = data_json.getJSONObject("task");
            String name = task_json.getString("name");
            intent_trace_status = task_json.getString("trace_status");

            JSONArray person_arr = new JSONArray(person_type);
            // The button is hidden by default. It is shown with the add label only when the roles
            // include "验收提交人" and the trace status is 1, 3 or 5. The confirm branch below can
            // later show it again with the confirm label.
            mLinear_but.setVisibility(View.GONE);
            for (int p = 0; p < person_arr.length(); p++) {
                String person_item = person_arr.getString(p);
                if (person_item.equals("验收提交人")) {
                    if (intent_trace_status.equals("1") || intent_trace_status.equals("3") || intent_trace_status.equals("5")) {
                        mLinear_but.setVisibility(View.VISIBLE);
                        add_button.setText("添加验收结果");
                    } else {
                        mLinear_but.setVisibility(View.GONE);
                    }
                }
            }


            for (int m = 0; m < method_arr.length(); m++) {
                qUality_acceptance title_item = new qUality_acceptance(1, method_arr.get(m).toString());
                mDatas.add(title_item);
            }

            rectify_id = "";
            check_id = "";
            // rectify_id is overwritten on each pass, so after the loop it holds the value from
            // the lowest index that was read, unless the branch below clears it.
            for (int i = check_arr.length() - 1; i >= 0; i--) {
                JSONObject object = check_arr.getJSONObject(i);
                rectify_id = object.getString("rectify_id");
                String create_time = "error";
                try {
                    // A missing check_confirm_time key leaves the value as "error". That marks a
                    // check with no confirm-time field, which differs from a JSON null ("null") or
                    // an empty time.
                    create_time = object.getString("check_confirm_time");
                } catch (JSONException e) {

                }

                //需要上报的状态----------------------------------------
                if (create_time.equals("null") || create_time.equals("") || create_time.equals("error")) {
                    if (create_time.equals("error")) {
                        // This applies only when the missing-time entry is the last one. Its
                        // predecessor is saved as check_item. If it is the only entry, rectify_id
                        // is cleared.
                        if (i == check_arr.length() - 1) {
                            if (i > 0) {
                                check_item = check_arr.get(i - 1).toString();
                            } else {
                                //全部未上报
                                rectify_id = "";
                            }
                        }
                    } else {
                        // The unconfirmed check's id goes into check_id, which the confirm button
                        // sends on. If several entries are unconfirmed, the lowest index wins,
                        // because it is processed last.
                        check_id = object.getString("check_id");
                        qUality_acceptance step_item = new qUality_acceptance(2, check_arr.get(i).toString(), method_arr.toString());
                        mDatas.add(step_item);
                        for (int p = 0; p < person_arr.length(); p++) {
                            String person_item = person_arr.getString(p);
                            if (person_item.equals("验收确认人")) {
                                mLinear_but.setVisibility(View.VISIBLE);
                                add_button.setText("确认验收结果");
                            }
                        }
                    }
                } else {
                    if (i == check_arr.length() - 1) {
                        check_item = check_arr.get(i).toString();
                    }
                    String result_flag = "";
                    // The condition comes down to status not equal to "4". "通过" is given only when
                    // the status is "4" and the row is the last index. Example: with three checks
                    // and status "4", index 2 gets "通过" and indices 1 and 0 get "不通过".
                    if (intent_trace_status.equals("5") || !intent_trace_status.equals("4")) {
                        result_flag = "不通过";
                    } else {
                        //最后一次
                        if (i == (check_arr.length() - 1)) {
                            result_flag = "通过";
                        } else {
                            result_flag = "不通过";
                        }
                    }
                    //上次结果
                    String check_method = "";
                    try {
                        // This takes check_method from the entry before this one. At index 0 the
                        // lookup uses -1, which throws JSONException, so check_method stays empty.
                        check_method = check_arr.getJSONObject(i - 1).getString("check_method");
                    } catch (JSONException e) {

                    }

                    // The label counts from 1, so index 0 gives "第1次". The 1-based number is also
                    // passed separately.
                    qUality_acceptance step_item = new qUality_acceptance(3, check_arr.get(i).toString(), "验收及确认结果 (第" + (i + 1) + "次)", result_flag, name, method_arr.toString(), (i + 1), check_method);
                    mDatas.add(step_item);

                }
            }


        } catch (JSONException e) {

        }
        mAdapter.updataList(mDatas, mDatas.size());
    }

    @Override
    public void initViewOper() {
        add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label set in parsing() decides the action. For the confirm label it opens
                // the confirm screen with the task ids, the pending check_id and the method array.
                if (add_button.getText().toString().equals("确认验收结果")) {
                    Intent intent = new Intent(act, confirm_acceptance_results_Activity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("global_id", global_id);
                    intent.putExtra("check_id", check_id);
                    intent.putExtra("json", method_arr.toString());
                    startActivity(intent);
                }
            }
        });
        mAdapter.setOnItemClickListener(new Quality_acceptance_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String json) {
                // The adapter supplies the JSON of the tapped row, and it is passed unchanged to
                // the detail screen.
                Intent intent = new Intent(act, acceptance_content_look_Activity.class);
                intent.putExtra("json", json);
                startActivity(intent);

            }
        });

        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
