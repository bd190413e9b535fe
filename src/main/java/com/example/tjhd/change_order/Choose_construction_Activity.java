package com.example.tjhd.change_order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.change_order.adapter.choose_construction_Adapter;
import com.example.tjhd_hy.project.utils.BaseEditText;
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
 * Lists the enterprises of the project given by mglobal_id for the "发起单位" choice and returns the
 * picked row as JSON.
 */
public class Choose_construction_Activity extends BaseActivity implements BaseInterface {

    private ImageView mFinish;
    private TextView mTitle_tv;

    private RelativeLayout mTitle_relativeLayout;
    private BaseEditText mTitle_edit;
    private ImageView mTitle_so;
    private Button mTitle_cancel;

    private SwipeRefreshLayout swipeRefreshView;
    private ListView mListView;

    /**
     * An empty string means no filter, so every row is shown.
     */
    private String mSearch = "";
    /**
     * Passed to the adapter along with each list, to be used against the rows.
     */
    private String mConstruction_unit_id = "";//施工单位id

    private String mglobal_id = "";
    private ArrayList<String> mDatas;
    private choose_construction_Adapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_construction);
        initView();
        initData();
        initViewOper();
        initSwipeRefreshLayout();
    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_choose_construction_finish);
        mTitle_tv = findViewById(R.id.activity_choose_construction_title_tv);

        mTitle_relativeLayout = findViewById(R.id.activity_choose_construction_title_RelativeLayout);
        mTitle_edit = findViewById(R.id.activity_choose_construction_edit);
        mTitle_so = findViewById(R.id.activity_choose_construction_so);
        mTitle_cancel = findViewById(R.id.activity_choose_construction_cancel);

        swipeRefreshView = findViewById(R.id.activity_choose_construction_SwipeRefreshLayout);
        mListView = findViewById(R.id.activity_choose_construction_list);

        mAdapter = new choose_construction_Adapter(act,"发起单位");
        // Starts the adapter with an empty list until the first request returns.
        mAdapter.updataList(null,"");
        mListView.setAdapter(mAdapter);
    }

    private void initSwipeRefreshLayout() {
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(R.color.c409dfe);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh waits 1200 ms, then sends the request. The spinner stops as soon as
                // the request is sent, not when the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        init_Contractor();
                        swipeRefreshView.setRefreshing(false);
                    }
                }, 1200);
            }
        });
    }

    @Override
    public void initData() {
        Intent intent=act.getIntent();
        mConstruction_unit_id = intent.getStringExtra("mConstruction_unit_id");
        mglobal_id = intent.getStringExtra("mglobal_id");

        mTitle_tv.setText("发起单位");

        init_Contractor();
    }

    /**
     * Fetches the full list on every call. The search is applied here, on the client, as a
     * case-sensitive substring match on "name".
     */
    private void init_Contractor() {
        ApiManager.getInstance().create(ApiService.class)
            .postV3En_Project_GetEnterpriseItems("V3En.Project.GetEnterpriseItems", mglobal_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String Str = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(Str);
                        if(code.equals("200")){
                            // A new list is built on each call so earlier results are not added
                            // twice.
                            mDatas = new ArrayList<>();
                            try {
                                JSONObject jsonObject = new JSONObject(Str);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    if (mSearch.equals("")) {
                                        mDatas.add(object.toString());
                                    } else {
                                        if (object.getString("name").contains(mSearch)) {
                                            mDatas.add(object.toString());
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                            }
                            mAdapter.updataList(mDatas,mConstruction_unit_id);
                        }else if(code.equals("10101")){
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Util.startLoginActivity(act);
                        }else{
                            Util.showToast(act,Utils_Json.getCode_msg(Str));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    @Override
    public void initViewOper() {
        mTitle_so.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFinish.setVisibility(View.GONE);
                mTitle_tv.setVisibility(View.GONE);
                mTitle_so.setVisibility(View.GONE);
                mTitle_cancel.setVisibility(View.VISIBLE);

                mTitle_relativeLayout.setVisibility(View.VISIBLE);
            }
        });

        mTitle_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which resets mSearch and reloads the
                // full list.
                mTitle_edit.setText("");
                mFinish.setVisibility(View.VISIBLE);
                mTitle_tv.setVisibility(View.VISIBLE);
                mTitle_so.setVisibility(View.VISIBLE);
                mTitle_cancel.setVisibility(View.GONE);

                mTitle_relativeLayout.setVisibility(View.GONE);
            }
        });


        mTitle_edit.setOnMyFocusChangeListenerr(new BaseEditText.OnMyClickListener() {
            @Override
            public void onMyClick() {

            }
        });

        mTitle_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit sends a new request with the current text as the filter.
                mSearch = s.toString();
                init_Contractor();
            }
        });

        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter.setOnItemClickListener(new choose_construction_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String json) {
                Intent intent = new Intent();
                intent.putExtra("json",json);
                // Returns result code 2 with the chosen row's JSON in "json". Leaving with the
                // back button returns no data.
                setResult(2, intent);
                finish();
            }
        });
    }
}
