/*
 * Shows one project's details as a list of label and value rows. The project id and optional title
 * come from the launching Intent. GetProjectById posts the id to the API, and on a "200" code
 * parsing_json turns the response into information_data rows that replace the adapter's list.
 * Pulling down re-runs the same request after a delay. A "10101" code clears stored preferences,
 * closes every activity and opens login.
 */
package com.example.tjhd.project_details.information;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 文件说明: 项目信息页面
 */
public class project_information_Activity extends BaseActivity implements BaseInterface
{
    // ui
    private RecyclerView mRecycler;
    /**
     * Starts with an empty list (updataList(null) in initView) so the RecyclerView can render
     * before the first response arrives.
     */
    private project_information_adapter mAdapter;
    private SwipeRefreshLayout swipeRefreshView;
    private TextView mTvTitle;

    // data
    private String global_project_id;
    /**
     * Rebuilt from scratch in every parsing_json call, so a pull-to-refresh replaces the rows
     * rather than appending duplicates.
     */
    private ArrayList<information_data> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_information);

        // Order matters: initView must run before initData, because initData writes to mTvTitle
        // and starts the request whose response reaches mAdapter; with the calls swapped those
        // fields would still be null.
        initView();
        initData();
        initViewOper();
        initSwipeRefreshLayout();
    }

    @Override
    public void initView()
    {
        this.mRecycler = findViewById(R.id.activity_project_information_recycler);
        this.swipeRefreshView = findViewById(R.id.activity_project_information_SwipeRefreshLayout);
        this.mTvTitle = findViewById(R.id.activity_project_information_title);

        // 给mRecycler设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(act);
        mRecycler.setLayoutManager(layoutManager);
        // 实例化adapter
        this.mAdapter = new project_information_adapter(act);
        // 先设置空数据
        this.mAdapter.updataList(null);
        // 给mRecycler设置adapter
        mRecycler.setAdapter(mAdapter);
    }

    //设置下拉控件
    private void initSwipeRefreshLayout()
    {
        //设置圈圈的背景颜色
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //设置圈圈的颜色
        swipeRefreshView.setColorSchemeResources(R.color.c409dfe);
        //设置监听
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // 使用Handler，等待 1200 毫秒才执行run方法
                (new Handler()).postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The request is asynchronous, so the spinner is turned off right after
                        // enqueueing, before any response; the loading dialog from GetProjectById
                        // covers the wait instead.
                        GetProjectById();
                        // 下拉更新完成，关闭显示状态
                        swipeRefreshView.setRefreshing(false);
                    }
                }, 1200);
            }
        });
    }

    @Override
    public void initData()
    {
        // 获取启动页面传过来的数据
        Intent intent = act.getIntent();
        // May be null when the extra is missing; it is passed unchanged to the API call on every
        // load and refresh.
        this.global_project_id = intent.getStringExtra("global_project_id");

        // 标题
        String titleName = intent.getStringExtra("titleName");
        // Falls back to the default title only when no "titleName" extra was supplied; an empty
        // string is shown as-is.
        mTvTitle.setText((titleName == null) ? "项目信息" : titleName);

        // 获取数据
        GetProjectById();
    }

    /**
     * 功能说明: 获取项目信息
     */
    private void GetProjectById()
    {
        // Shown on each call, including refreshes; both onResponse and onFailure dismiss it, so
        // every outcome closes it.
        Util.showdialog(act, "");

        final String API_NAME = "Enterprise.Project.GetProjectById";
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        // The method name string and the project id are sent together; the same service call is
        // used for the first load and for refreshes.
        Call<ResponseBody> call = apiService.postEnterprise_Project_GetProjectById(API_NAME, this.global_project_id);
        call.enqueue(new Callback<ResponseBody>()
        {
            // 请求成功执行的方法
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                String str = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(str);

                // Dismissed before branching so the dialog is gone whichever of the three result
                // paths runs.
                Util.dialog_dismiss();
                if (code_result.equals("200"))
                {
                    // 数据解析
                    parsing_json(str);
                }
                else if (code_result.equals("10101"))
                {
                    // 登录过期，清除数据并跳转登录
                    Utils_Sp.DeleteAll(act);
                    // All activities are finished before login starts, so back navigation cannot
                    // return to screens of the expired session.
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                }
                else
                {
                    // 提示错误信息
                    Util.showToast(act, Utils_Json.getCode_msg(str));
                }
            }

            // 请求失败执行的方法
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // On a network failure no message is shown and mAdapter is not touched, so the
                // previously shown rows stay.
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * 功能: 数据解析
     *
     * @param body 响应数据内容
     */
    private void parsing_json(String body)
    {
        mData = new ArrayList<>();
        // 本地变量--对应显示项目信息
        String name = "";
        String area = "";
        String city = "";
        String address = "";
        String proprietor_manager_name = "";
        String project_manager_name = "";
        String design_manager_name = "";
        String cost_manager_name = "";
        String purchase_manager_name = "";
        String construction_manager_name = "";
        String bim_manager_name = "";
        String real_start = "";
        String real_end = "";
        String has_survey = "";
        String survey_remark = "";
        String business_manager_name = "";
        String location = "";

        String creator_name = "";
        String ctime = "";
        String work_date = "";// 进场日期
        String opening_date = "";// 开业日期
        String projrct_end_date = "";// 竣工日期

        // 解析服务器数据，某个字段缺失时其后的字段均保持为空
        JSONObject project = null;
        // Android's org.json getString returns the text "null" for a JSON null value, which is why
        // every row check below also rejects the literal "null".
        try
        {
            JSONObject object = new JSONObject(body);
            // 获取项目信息
            project = object.getJSONObject("data");
            name = project.getString("name");// 项目名称
            area = project.getString("area");// 装修面积
            city = project.getString("city");// 地区
            address = project.getString("address");// 详细地址
            proprietor_manager_name = project.getString("proprietor_manager_name");// 品牌方负责人
            project_manager_name = project.getString("project_manager_name");// 项目经理
            design_manager_name = project.getString("design_manager_name");// 设计经理
            cost_manager_name = project.getString("cost_manager_name");// 成本工程师
            purchase_manager_name = project.getString("purchase_manager_name");// 采购经理
            construction_manager_name = project.getString("construction_manager_name");// 生产经理
            bim_manager_name = project.getString("bim_manager_name");// bim工程师
            location = project.getString("location");// 位置
            real_start = project.getString("real_start");// 实际开工
            real_end = project.getString("real_end");// 实际竣工
            has_survey = Utils_Json.getStrVal(project, "has_survey");// 项目踏勘
            survey_remark = Utils_Json.getStrVal(project, "survey_remark");// 踏勘说明
            business_manager_name = Utils_Json.getStrVal(project, "business_manager_name");// 商务经理
        }
        catch (JSONException e)
        {
        }

        // 阶段时间
        if (project != null)
        {
            try
            {
                JSONObject establish = project.getJSONObject("establish");
                // Nested try so a missing "base" object only skips creator and creation time; the
                // "column" dates are still read.
                try
                {
                    JSONObject base = establish.getJSONObject("base");
                    creator_name = base.getString("creator_name");// 立项人
                    ctime = base.getString("ctime");// 立项时间
                }
                catch (JSONException e)
                {
                    // 缺少立项信息时继续解析计划日期
                }

                // Only top-level entries whose main_id is "1" are scanned; if several match, a
                // later one overwrites dates set by an earlier one.
                JSONArray column = establish.getJSONArray("column");
                for (int i = 0; i < column.length(); i++)
                {
                    JSONObject firstChild = column.getJSONObject(i);
                    String firstMainId = Utils_Json.getStrVal(firstChild, "main_id");
                    if (firstMainId.equals("1"))
                    {
                        JSONArray second_column = firstChild.getJSONArray("children");
                        // 遍历获取信息
                        for (int j = 0; j < second_column.length(); j++)
                        {
                            JSONObject jsonObject = second_column.getJSONObject(j);
                            String secondMainId = Utils_Json.getStrVal(jsonObject, "main_id");
                            String secondValud = Utils_Json.getStrVal(jsonObject, "value");

                            // Maps the child's main_id to a slot first, then the slot to a
                            // variable; ids other than "6", "7" or "8" leave val at -1 and assign
                            // nothing. Example: a child {"main_id":"7","value":"X"} gives val 1,
                            // so projrct_end_date becomes "X".
                            int val = -1;
                            switch (secondMainId)
                            {
                                case "6":
                                    // 计划进场日期
                                    val = 0;
                                    break;
                                case "7":
                                    // 计划竣工日期
                                    val = 1;
                                    break;
                                case "8":
                                    // 计划开业日期
                                    val = 2;
                                    break;
                                default:
                                    break;
                            }

                            switch (val)
                            {
                                case 0:
                                    work_date = secondValud;
                                    break;
                                case 1:
                                    projrct_end_date = secondValud;
                                    break;
                                case 2:
                                    opening_date = secondValud;
                                    break;
                                default:
                                    break;
                            }
                        }// 2 级循环
                    }
                }// 1 级循环
            }
            catch (JSONException e)
            {
            }
        }

        // 添加项目信息
        mData.add(new information_data("项目名称", name));
        // Rows are added only for values that are neither empty nor "null", in this fixed display
        // order. The area gets a unit suffix, e.g. "120" becomes "120m²".
        if (!area.isEmpty() && !area.equals("null")) mData.add(new information_data("装修面积", area + "m²"));
        if (!city.isEmpty() && !city.equals("null")) mData.add(new information_data("地区", city));
        // The location string rides along as a third value on the address row, whether or not it
        // was parsed.
        if (!address.isEmpty() && !address.equals("null")) mData.add(new information_data("详细地址", address, location));
        if (!business_manager_name.isEmpty() && !business_manager_name.equals("null"))
        {
            mData.add(new information_data("商务经理", business_manager_name));
        }
        if (!has_survey.isEmpty() && !has_survey.equals("null"))
        {
            mData.add(new information_data("项目踏勘", has_survey));
            // The survey remark row appears only when has_survey is exactly "有", and it is added
            // even if survey_remark is empty.
            if (has_survey.equals("有"))
            {
                mData.add(new information_data("踏勘说明", survey_remark));
            }
        }
        if (!work_date.isEmpty() && !work_date.equals("null")) mData.add(new information_data("计划进场日期", work_date));
        if (!projrct_end_date.isEmpty() && !projrct_end_date.equals("null"))
        {
            mData.add(new information_data("计划竣工日期", projrct_end_date));
        }
        if (!opening_date.isEmpty() && !opening_date.equals("null"))
        {
            mData.add(new information_data("计划开业日期", opening_date));
        }
        if (!real_start.isEmpty() && !real_start.equals("null"))
        {
            // init_time with 8 drops the last eight characters, e.g. a 19-character value keeps
            // its first 11.
            mData.add(new information_data("实际开工日期", init_time(real_start, 8)));
        }
        if (!real_end.isEmpty() && !real_end.equals("null"))
        {
            mData.add(new information_data("实际竣工日期", init_time(real_end, 8)));
        }
        if (!proprietor_manager_name.isEmpty() && !proprietor_manager_name.equals("null"))
        {
            mData.add(new information_data("品牌方负责人", proprietor_manager_name));
        }
        if (!project_manager_name.isEmpty() && !project_manager_name.equals("null"))
        {
            mData.add(new information_data("项目经理", project_manager_name));
        }
        if (!design_manager_name.isEmpty() && !design_manager_name.equals("null"))
        {
            mData.add(new information_data("设计负责人", design_manager_name));
        }
        if (!cost_manager_name.isEmpty() && !cost_manager_name.equals("null"))
        {
            mData.add(new information_data("成本负责人", cost_manager_name));
        }
        if (!purchase_manager_name.isEmpty() && !purchase_manager_name.equals("null"))
        {
            mData.add(new information_data("采购负责人", purchase_manager_name));
        }
        if (!construction_manager_name.isEmpty() && !construction_manager_name.equals("null"))
        {
            mData.add(new information_data("生产经理", construction_manager_name));
        }
        if (!bim_manager_name.isEmpty() && !bim_manager_name.equals("null"))
        {
            mData.add(new information_data("BIM负责人", bim_manager_name));
        }
        if (!creator_name.isEmpty() && !creator_name.equals("null"))
        {
            mData.add(new information_data("立项人", creator_name));
        }
        // Always added; init_time turns an empty or "null" ctime into "", and otherwise drops the
        // last three characters.
        mData.add(new information_data("立项时间", init_time(ctime, 3)));

        // 设置数据适配器
        mAdapter.updataList(mData);
    }

    /**
     * 功能: 处理时间显示格式
     */
    public String init_time(String time, int len)
    {
        // Empty or "null" input yields an empty string, so callers can show a blank value without
        // a separate check.
        if (time.isEmpty() || time.equals("null")) return "";
        try
        {
            // If len exceeds the string length, substring throws; the exception is swallowed and
            // the untrimmed value is returned, e.g. "ab" with len 3 stays "ab".
            time = time.substring(0, time.length() - len);
        }
        catch (Exception ignored)
        {
        }
        return time;
    }

    @Override
    public void initViewOper()
    {
        // 关闭当前页面
        findViewById(R.id.activity_project_information_finish).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes only this activity, returning to whichever screen launched it.
                finish();
            }
        });
    }
}
