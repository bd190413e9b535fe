/*
 * Loads a project's change orders with V3En.ProjectChange.Items for the global_id from the intent,
 * flattens them into adapter rows and passes them, with the data's duty list, to
 * ChangeNegotiationAdapter. A tapped order opens ChangeDetailsActivity with its code plus the
 * project_id and global_id this screen received. Other codes show the server's message, code 10101
 * clears stored preferences and opens the login screen, and a network failure shows a retry
 * message.
 */
package com.example.tjhd.project_details.change_negotiation;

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
import com.example.tjhd.change_order.ChangeDetailsActivity;
import com.example.tjhd.project_details.change_negotiation.adapter.ChangeNegotiationAdapter;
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

/** A project's change orders (变更洽商), each followed by its items; a tap opens the order. */
public class ChangeNegotiationActivity extends BaseActivity implements BaseInterface {

    private ImageView mFinish;
    private RecyclerView mRecycler;
    private ChangeNegotiationAdapter mAdapter;
    /**
     * Both come from the intent; global_id keys the request and both are forwarded to the details
     * screen.
     */
    private String global_id, project_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_negotiation);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_change_negotiation_finish);
        mRecycler = findViewById(R.id.activity_change_negotiation_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new ChangeNegotiationAdapter(act);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        global_id = act.getIntent().getStringExtra("global_id");
        project_id = act.getIntent().getStringExtra("project_id");
        ApiManager.getInstance().create(ApiService.class).postV3En_ProjectChange_Items("V3En.ProjectChange.Items", global_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String json = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(json);
                        // Rows are built only from a 200 reply; other replies leave the list as
                        // the adapter started.
                        if (code.equals("200")) {
                            parsing(json);
                        } else if (code.equals("10101")) {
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
            // A body without a data object leaves data null here.
            data = new JSONObject(json).getJSONObject("data");
        } catch (JSONException e) {
        }
        // duty is read as plain strings, one per array entry, and goes to the adapter beside the
        // rows.
        ArrayList<String> duty = new ArrayList<>();
        JSONArray dutyArr = Utils_Json.getJSONArrayVal(data, "duty");
        for (int i = 0; i < dutyArr.length(); i++) {
            duty.add(dutyArr.optString(i));
        }
        // Rows are flattened in order: a type 1 row for each order, then a type 2 row for each of
        // its details. For 2 orders with 3 and 1 details the types run 1,2,2,2,1,2 and then the
        // closing 0, seven rows.
        ArrayList<ChangeNegotiationAdapter.ChangeList> list = new ArrayList<>();
        JSONArray items = Utils_Json.getJSONArrayVal(data, "items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            list.add(new ChangeNegotiationAdapter.ChangeList(1, item));
            JSONArray details = Utils_Json.getJSONArrayVal(item, "details");
            for (int j = 0; j < details.length(); j++) {
                list.add(new ChangeNegotiationAdapter.ChangeList(2, details.optJSONObject(j)));
            }
        }
        // The closing type 0 row with no object is added even when there are no orders, so the
        // list always holds at least one row.
        list.add(new ChangeNegotiationAdapter.ChangeList(0, null));
        mAdapter.upDataList(list, duty);
    }

    @Override
    public void initViewOper() {
        finishAct(mFinish);
        // The adapter reports the order's code and a status; only the code goes into the intent.
        mAdapter.setOnItemClickListener((code, status) -> {
            Intent intent = new Intent(act, ChangeDetailsActivity.class);
            intent.putExtra("code", code);
            intent.putExtra("project_id", project_id);
            intent.putExtra("global_id", global_id);
            startActivity(intent);
        });
    }
}
