/*
 * onCreate sets up the empty list, then reads the extras and starts the request, then wires the
 * clicks. The rows appear when the reply arrives and parsing hands the adapter one combined list.
 * That list holds every entry of data.items as type 1, followed by every entry of data.rectify as
 * type 2. Row clicks open either the acceptance details screen, with the project extras, or the
 * rectification detail screen, with only the code. A result code of 10101 wipes the stored
 * preferences, closes the tracked activities and opens the login screen.
 */
package com.example.tjhd.project_details.completion_acceptance_new;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.completion_acceptance.AcceptanceRectificationDetailsActivity;
import com.example.tjhd.project_details.completion_acceptance_new.adapter.CompletionAcceptanceListAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A project's completion acceptances and openings, then its rectifications; a tap opens the record. */
public class CompletionAcceptanceListActivity extends BaseActivity implements BaseInterface {

    private ImageView mFinish;
    private RecyclerView mRecycler;
    private CompletionAcceptanceListAdapter mAdapter;
    /**
     * These are read from the intent; global_id keys the request, and all three are forwarded when
     * an acceptance row is opened.
     */
    private String global_id, project_id, project_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completion_acceptance_list);
        initView();
        // The click listener is set after the request is queued. This is safe because the reply is
        // delivered on the main thread only after onCreate returns.
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_completion_acceptance_list_finish);
        mRecycler = findViewById(R.id.activity_completion_acceptance_list_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new CompletionAcceptanceListAdapter(act);
        // The adapter is attached with no data, and rows appear only when parsing calls upDataList
        // again.
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        Intent intent = act.getIntent();
        global_id = intent.getStringExtra("global_id");
        project_id = intent.getStringExtra("project_id");
        project_name = intent.getStringExtra("project_name");
        // The API method name travels as a request argument alongside global_id.
        ApiManager.getInstance().create(ApiService.class).postV3En_CompletionAcceptance_Items("V3En.CompletionAcceptance.Items", global_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String json = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(json);
                        if (code.equals("200")) {
                            parsing(json);
                        } else if (code.equals("10101")) {
                            // This order matters: stored preferences are cleared first, then every
                            // collected activity is finished, and then login is started, so no
                            // screen from the old session stays behind.
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Util.startLoginActivity(act);
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(json));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Util.showToast(act, "网络异常，请稍后重试");
                    }
                });
    }

    private void parsing(String json) {
        JSONObject data = null;
        try {
            // A body without a data object leaves data null, and it is still passed to
            // getJSONArrayVal below.
            data = new JSONObject(json).getJSONObject("data");
        } catch (JSONException e) {
        }
        ArrayList<CompletionAcceptanceListAdapter.Data> list = new ArrayList<>();
        JSONArray items = Utils_Json.getJSONArrayVal(data, "items");
        for (int i = 0; i < items.length(); i++) {
            // optJSONObject yields null for entries that are not objects, and such nulls still
            // become rows. For example, 2 items and 1 rectify give positions 0–1 as type 1 and
            // position 2 as type 2.
            list.add(new CompletionAcceptanceListAdapter.Data(1, items.optJSONObject(i)));
        }
        JSONArray rectify = Utils_Json.getJSONArrayVal(data, "rectify");
        for (int i = 0; i < rectify.length(); i++) {
            list.add(new CompletionAcceptanceListAdapter.Data(2, rectify.optJSONObject(i)));
        }
        mAdapter.upDataList(list);
    }

    @Override
    public void initViewOper() {
        finishAct(mFinish);
        mAdapter.setOnItemClickListener(new CompletionAcceptanceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String code, String id, String status) {
                Intent intent = new Intent(act, AcceptanceRectificationDetailsActivity.class);
                intent.putExtra("code", code);
                // The type extra is fixed text naming completion acceptance; the record itself is
                // chosen by code.
                intent.putExtra("type", "竣工验收");
                intent.putExtra("global_id", global_id);
                intent.putExtra("project_name", project_name);
                intent.putExtra("project_id", project_id);
                startActivity(intent);
            }

            @Override
            public void onZgClick(String code) {
                // A rectification record is opened by its code alone, without the project extras.
                Intent intent = new Intent(act, RectificationItemDetailActivity.class);
                intent.putExtra("code", code);
                startActivity(intent);
            }

            @Override
            public void onOpeningClick(String code) {
                // No screen of this slice shows an opening record.
            }
        });
    }
}
