/*
 * Loads one material's details by the code passed in the intent, then shows its name as the title
 * and its stages as a horizontal flow. onCreate runs initView, initData and initViewOper in that
 * order. The request callback writes into mTitle and mAdapter, so the views and the adapter must
 * exist before the request is sent, and the click listener is attached to the adapter afterwards.
 * A result of 10101 clears the preferences and opens the login screen, and any other non-200
 * result shows the server's message.
 */
package com.example.tjhd.project_details.material_control_new;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.example.tjhd.project_details.material_control_new.adapter.MaterialControlListSubItemAdapter;
import com.example.tjhd.project_details.material_control_new.data.ListSubItemData;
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

/** A material of the plan by code: its name and the flow of its stages. */
public class MaterialNewDetailsActivity extends BaseActivity implements BaseInterface {

    private ImageView mFinish;
    private TextView mTitle;
    private RecyclerView mRecycler;
    private MaterialControlListSubItemAdapter mAdapter;
    private int totalWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_new_details);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_material_new_details_finish);
        mTitle = findViewById(R.id.activity_material_new_details_title);
        mRecycler = findViewById(R.id.activity_material_new_details_recycler);
        // A horizontal list, so the stages read left to right.
        mRecycler.setLayoutManager(new LinearLayoutManager(act, LinearLayoutManager.HORIZONTAL, false));
        // Screen width in pixels less 24dp, handed to the adapter with each list in parsing.
        totalWidth = getResources().getDisplayMetrics().widthPixels - Util.dp2px(act, 24);
        mAdapter = new MaterialControlListSubItemAdapter(act, Util.dp2px(act, 56));
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        String code = act.getIntent().getStringExtra("code");
        ApiManager.getInstance().create(ApiService.class).postV3En_Material_Detail("V3En.Material.Detail", code)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String json = responseCode.getBodyString(response);
                        String result = Utils_Json.getCode_result(json);
                        if (result.equals("200")) {
                            parsing(json);
                        } else if (result.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Util.startLoginActivity(act);
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(json));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    /** One point per stage, joined by lines that take the state of the stage before them. */
    private void parsing(String json) {
        JSONObject data = null;
        try {
            // If the body does not parse, data stays null, and the title and stages are then read
            // from null through Utils_Json.
            data = new JSONObject(json).getJSONObject("data");
        } catch (JSONException e) {
        }
        mTitle.setText(Utils_Json.getStrVal(data, "name"));
        ArrayList<ListSubItemData> list = new ArrayList<>();
        JSONArray stages = Utils_Json.getJSONArrayVal(data, "stages");
        for (int i = 0; i < stages.length(); i++) {
            JSONObject stage = stages.optJSONObject(i);
            // The state text goes through Util.convertInt, and one number serves both the point
            // and the line that follows it.
            int state = Util.convertInt(Utils_Json.getStrVal(stage, "state"));
            list.add(new ListSubItemData(1, Utils_Json.getStrVal(stage, "name"), state));
            if (i < stages.length() - 1) {
                list.add(new ListSubItemData(2, "", state));
            }
        }
        mAdapter.upDataList(list, totalWidth);
    }

    @Override
    public void initViewOper() {
        finishAct(mFinish);
        mAdapter.setOnItemClickListener((state, name, type) -> {
            // Only points (type "item") react, so a tap on a line does nothing. State 1 reads 未开始,
            // 2 reads 进行中, and any other value reads 已完成.
            if (type.equals("item")) {
                Util.showToast(act, name + "：" + (state == 1 ? "未开始" : state == 2 ? "进行中" : "已完成"));
            }
        });
    }
}
