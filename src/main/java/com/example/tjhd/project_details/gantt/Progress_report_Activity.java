/*
 * Shows a paged list of task report entries for one project, requested for today's date at 30
 * entries per page. The project id and name come from the launching intent, and page 1 loads at
 * once; pull-to-refresh reloads page 1 after 1.2 s, and scrolling to the last row asks for the
 * next page after 0.9 s in mode "3". A "200" result is parsed into mDatas, "10101" clears stored
 * preferences and returns to login, and any other code shows the server message. task_page is
 * shared state: it is raised before a load-more and lowered again when that load fails or returns
 * nothing. The share button sends the short link taken from the latest parsed response.
 */
package com.example.tjhd.project_details.gantt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.base.Util_Share;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.gantt.adapter.Progress_report_Adapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Progress_report_Activity extends BaseActivity implements BaseInterface {
    private ImageView mFinish;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecycler;
    private LinearLayout nLinear_nodata;
    private Progress_report_Adapter mAdapter;
    /**
     * Raw JSON text of each entry, one per row; replaced on a page-1 result and appended to for
     * later pages.
     */
    private ArrayList<String> mDatas;
    private String mPrjid;
    private String mEid;
    private String mproject_name;
    /**
     * Blocks a second load-more while one is waiting on its delay; it is cleared when the delayed
     * runnable fires, not when the response arrives.
     */
    private boolean isLoading;
    private int task_page = 1;
    private LinearLayoutManager lin;
    private Handler handler = new Handler();
    //用于判断处理如果第一次加载不调用做滚动 加载更多
    private int mhandler_data = 0;
    private ImageView mImage_fx;
    /**
     * Share link, refreshed from "short_url" on each parsed response.
     */
    private String mFx_url = "";
    private String mFx_Image = "";
    private String mFx_Description = "进度报告";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_report);
        initView();
        initData();
        initViewOper();
        initSwipeRefreshLayout();
    }

    private void initSwipeRefreshLayout() {
        //此方法是让变色的区域变成白色，与背景同色
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // 进度条的颜色变化
        mSwipeRefreshLayout.setColorSchemeResources(R.color.item_list_two3);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads after a 1200 ms delay; the spinner is turned off right after the request
                // is queued, not when the response comes back.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Page reset first so parsing_json replaces mDatas instead of appending to
                        // it.
                        task_page = 1;
                        init_list("1");
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 1200);
            }
        });
    }

    @Override
    public void initView() {
        mFinish = (ImageView) findViewById(R.id.activity_progress_report_finish);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_progress_report_SwipeRefreshLayout);
        mRecycler = (RecyclerView) findViewById(R.id.activity_progress_report_recycler);
        nLinear_nodata = (LinearLayout) findViewById(R.id.activity_progress_report_nodata);
        mImage_fx = (ImageView) findViewById(R.id.activity_progress_report_fx_image);
        lin = new LinearLayoutManager(act);
        mRecycler.setLayoutManager(lin);
        mAdapter = new Progress_report_Adapter(act, act);
        // Runs before initData, so the adapter starts with mDatas still unset and a count of 0.
        mAdapter.updataList(mDatas, 0);
        mRecycler.setAdapter(mAdapter);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        mPrjid = intent.getStringExtra("prjid");
        mEid = intent.getStringExtra("mEid");
        mproject_name = intent.getStringExtra("mproject_name");
        // First load uses page 1 in mode "1".
        init_list("1");
    }

    private void init_list(final String xs) {
        Date date = new Date();
        // Report date is today in device local time as yyyy-MM-dd; page size is fixed at "30".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_TaskReport_GetTaskReport("V3En.TaskReport.GetTaskReport",mPrjid,simpleDateFormat.format(date),task_page + "","30")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        switch (code) {
                            case "200":
                                parsing_json(body, xs);
                                break;
                            // Clears all stored preferences, finishes every tracked activity and
                            // opens the login screen.
                            case "10101":
                                Util.dialog_dismiss();
                                Utils_Sp.DeleteAll(act);
                                ActivityCollectorTJ.finishAll(act);
                                Util.startLoginActivity(act);
                                break;
                            default:
                                Util.showToast(act, Utils_Json.getCode_msg(body));
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        // Only a failed load-more rolls the page back, so the next scroll retries
                        // the same page; the page never drops below 1.
                        if (xs.equals("3") && task_page != 1) {
                            task_page--;
                        }
                    }
                });
    }

    /**
     * Reads the entries from data.data; bad JSON or a missing key yields an empty array. Since
     * short_url is read in the same try, a response without it is treated as having no entries.
     */
    private void parsing_json(String json, String xs) {
        JSONObject object;
        JSONArray array;
        try {
            object = new JSONObject(json);
            JSONObject jsonObject = object.getJSONObject("data");
            array = jsonObject.getJSONArray("data");
            mFx_url = jsonObject.getString("short_url");
        } catch (JSONException e) {
            array = new JSONArray();
        }
        //加载更多没有数据时，页码回退
        if (xs.equals("3") && array.length() == 0) {
            if (task_page != 1) {
                task_page--;
            }
            return;
        }
        // A page-1 result starts a new list, so refresh drops old rows; later pages append, e.g.
        // two full pages leave 60 entries.
        if (task_page == 1) {
            mDatas = new ArrayList<>();
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                mDatas.add(array.get(i).toString());
            } catch (JSONException ignored) {
            }
        }
        mAdapter.updataList(mDatas, mDatas.size());
        // An empty list can only come from a page-1 load here, because an empty load-more returned
        // earlier.
        if (mDatas.size() == 0) {
            nLinear_nodata.setVisibility(View.VISIBLE);
        } else {
            nLinear_nodata.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViewOper() {
        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImage_fx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the project name, the short link, an empty image value and a fixed
                // description.
                Util_Share.showDialog(act, mproject_name, mFx_url, mFx_Image, mFx_Description);
            }
        });
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires when the last visible position is the last adapter position, e.g. position
                // 29 with 30 items.
                int lastVisibleItem = lin.findLastVisibleItemPosition();
                int ChildCount = mAdapter.getItemCount();
                if (lastVisibleItem + 1 == ChildCount) {
                    // 刷新中不加载更多
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        return;
                    }
                    // The first arrival at the bottom only arms this flag; loading starts from the
                    // second arrival onward.
                    if (mhandler_data == 0) {
                        mhandler_data = 1;
                        return;
                    }
                    if (!isLoading) {
                        isLoading = true;
                        // The page number is raised inside the delayed runnable, just before the
                        // request in mode "3".
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isLoading = false;
                                task_page = task_page + 1;
                                init_list("3");
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }, 900);
                    }
                }
            }
        });
    }

    /**
     * Empty override; permission results are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to Umeng analytics after the base class handles it.
        MobclickAgent.onPause(act);
    }
}
