/*
 * Loads the user's project list from V3En.Project.MultipleList, turns each entry into a
 * projectItem and hands the list to multiple_project_Adapter, showing the empty-state view when no
 * entry was read. The adapter's callbacks lead back into the fragment: a star tap posts
 * V3En.Project.Concern, and a card tap stores the project's enterprise ids and name in
 * MyApplication before opening BrandProjectDetailsActivity. mItems is the list the adapter shows,
 * so card positions index into it. A pull on the SmartRefreshLayout reloads the list, and every
 * response or failure of that load ends the spinner.
 */
package com.example.tjhd.multiple_projects;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseFragment;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.fragment.frontPage.BrandProjectDetailsActivity;
import com.example.tjhd.fragment.project.projectItem;
import com.example.tjhd.multiple_projects.adapter.multiple_project_Adapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's projects as cards (multiple_project_Adapter), with follow stars and pull to refresh; a card
 * opens the project's details.
 */
public class multiple_project_Fragment extends BaseFragment implements BaseInterface, OnRefreshListener {

    private View view;
    private SmartRefreshLayout mSmartRefresh;
    private LinearLayout mNoData;
    private multiple_project_Adapter mAdapter;
    /**
     * Replaced by a new list on each successful load and passed to the adapter, so the position
     * the adapter reports on a card tap indexes into this list.
     */
    private ArrayList<projectItem> mItems = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_multiple_project, container, false);
        // initView has to run first, since initData's callbacks and initViewOper use
        // mSmartRefresh, mNoData and mAdapter, which are only set there.
        initView();
        initData();
        initViewOper();
        return view;
    }

    @Override
    public void initView() {
        mSmartRefresh = view.findViewById(R.id.fragment_multiple_project_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);
        mNoData = view.findViewById(R.id.fragment_multiple_project_noData);
        RecyclerView mRecycler = view.findViewById(R.id.fragment_multiple_project_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new multiple_project_Adapter(getActivity());
        mAdapter.updataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        postProjectList();
    }

    @Override
    public void initViewOper() {
        mAdapter.setOnItemClickListener(new multiple_project_Adapter.OnItemClickListener() {
            @Override
            public void onFavorClick(String global_id, String concern) {
                postConcern(global_id, concern);
            }

            @Override
            public void onItemClick(int position, String enterpriseId, String enterpriseEid, String globalId, String constructionType, String projectName) {
                // The enterprise ids and the project name are stored in MyApplication before the
                // details screen starts; project_id is not passed by the adapter and is read from
                // the tapped item's JSON in mItems.
                MyApplication.setEnterpriseId(enterpriseId, enterpriseEid);
                MyApplication.getContext().setProjectName(projectName);
                Intent intent = new Intent(getActivity(), BrandProjectDetailsActivity.class);
                intent.putExtra("global_id", globalId);
                intent.putExtra("project_id", Utils_Json.getStrVal(mItems.get(position).getJsonObject(), "project_id"));
                intent.putExtra("project_name", projectName);
                startActivity(intent);
            }
        });
    }

    private void postProjectList() {
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_Project_MultipleList("V3En.Project.MultipleList")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String result = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(result);
                        // Called before the code is checked, so the spinner stops on a 200 reply,
                        // an error code and the 10101 branch alike.
                        finishRefresh();
                        if (code.equals("200")) {
                            mItems = new ArrayList<>();
                            try {
                                JSONArray array = Utils_Json.getJSONArrayVal(new JSONObject(result), "data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    // A construction_type of exactly "设计" gives item type 1 and
                                    // any other text gives 0, e.g. "设计" gives 1 and "施工" gives 0.
                                    int type = Utils_Json.getStrVal(object, "construction_type").equals("设计") ? 1 : 0;
                                    mItems.add(new projectItem(type, object, Utils_Json.getStrVal(object, "concern")));
                                }
                            } catch (JSONException ignored) {
                            }
                            // If parsing throws part way, the entries read before the failing one
                            // are still shown; the empty view appears only when none were read.
                            mAdapter.updataList(mItems);
                            mNoData.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
                        } else if (code.equals("10101")) {
                            // Code 10101 clears the stored preferences through Utils_Sp, calls
                            // ActivityCollectorTJ.finishAll and opens the login screen.
                            Utils_Sp.DeleteAll(getActivity());
                            ActivityCollectorTJ.finishAll(getActivity());
                            Util.startLoginActivity(getActivity());
                        } else {
                            Util.showToast(getActivity(), Utils_Json.getCode_msg(result));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure keeps the current list and only ends the spinner.
                        finishRefresh();
                    }
                });
    }

    private void postConcern(String global_id, String concern) {
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_Project_Concern("V3En.Project.Concern", global_id, concern)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String result = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(result);
                        // A 200 reply leaves the list untouched; only a rejected request or a
                        // network failure reloads it, which redraws the stars from the server's
                        // data.
                        if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(getActivity());
                            ActivityCollectorTJ.finishAll(getActivity());
                            Util.startLoginActivity(getActivity());
                        } else if (!code.equals("200")) {
                            Util.showToast(getActivity(), Utils_Json.getCode_msg(result));
                            postProjectList();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        postProjectList();
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        postProjectList();
    }

    private void finishRefresh() {
        // Only a refresh started by a pull is finished; loads from initData or postConcern run
        // while the layout is not in the Refreshing state.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }
}
