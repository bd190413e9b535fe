/*
 * Lists penalties for either a project or a maintenance order, chosen by the sourceType extra.
 * 维修处罚 reads the code extra and any other value reads global_id; the other one stays an empty
 * string, and both are sent to V3En.Punish.List. The request runs in onResume, so it fires after
 * onCreate has set sourceType and the ids, and again each time the screen returns from the detail,
 * standard or custom screens. Code 10101 signs out as on the other screens; other codes and
 * network failures show a toast.
 */
package com.example.tjhd.project_details.project_fund_management.penalize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.tjhd.project_details.project_fund_management.penalize.adapter.penalizeListAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 处罚 list of a project (sourceType 项目处罚, extra global_id) or of a maintenance order (维修处罚,
 * extra code) through penalizeListAdapter; a row opens its detail. 按标准处罚 opens the standards,
 * 自定义处罚 (projects only) the free form. The list is loaded again when the screen comes back.
 */
public class penalizeListActivity extends BaseActivity implements BaseInterface {

    private penalizeListAdapter mAdapter;
    private LinearLayout mNoData;
    private String sourceType;
    private String global_id = "";
    private String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_penalize_list);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        ImageView finish = findViewById(R.id.activity_penalize_list_finish);
        finishAct(finish);
        mNoData = findViewById(R.id.activity_penalize_list_noData);
        // Read here because the adapter needs it. initData calls equals on it, so the extra must
        // be present.
        sourceType = getIntent().getStringExtra("sourceType");
        RecyclerView recycler = findViewById(R.id.activity_penalize_list_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new penalizeListAdapter(act, sourceType);
        // The adapter starts from null until the first reply.
        mAdapter.upDataList(null);
        recycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // Only 维修处罚 reads code; every other sourceType, 项目处罚 included, reads global_id.
        if (sourceType.equals("维修处罚")) {
            code = getIntent().getStringExtra("code");
        } else {
            global_id = getIntent().getStringExtra("global_id");
        }
        ((TextView) findViewById(R.id.activity_penalize_list_title)).setText(sourceType);
        // The custom button is shown only for 项目处罚.
        findViewById(R.id.activity_penalize_list_customize).setVisibility(sourceType.equals("项目处罚") ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so records added on the standard or custom screens appear on
        // return.
        postList();
    }

    @Override
    public void initViewOper() {
        // The listener's value is forwarded as the id extra that penalizeDetailsActivity reads.
        mAdapter.setOnItemClickListener(id -> {
            Intent intent = new Intent(act, penalizeDetailsActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        });
        Button standard = findViewById(R.id.activity_penalize_list_standard);
        standard.setOnClickListener(v -> {
            Intent intent = new Intent(act, selectPenaltyTypeActivity.class);
            intent.putExtra("sourceType", sourceType);
            intent.putExtra("SelectId", "");
            // Both ids are sent, and one of them is empty depending on sourceType.
            intent.putExtra("global_id", global_id);
            intent.putExtra("code", code);
            startActivity(intent);
        });
        findViewById(R.id.activity_penalize_list_customize).setOnClickListener(v -> {
            Intent intent = new Intent(act, newPenalizeActivity.class);
            // The form always opens as 自定义处罚 and receives only global_id, which matches the button
            // appearing for projects only.
            intent.putExtra("sourceType", "自定义处罚");
            intent.putExtra("global_id", global_id);
            startActivity(intent);
        });
    }

    private void postList() {
        ApiManager.getInstance().create(ApiService.class).postV3En_Punish_List("V3En.Punish.List", global_id, code)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String result = Utils_Json.getCode_result(body);
                        if (result.equals("200")) {
                            ArrayList<JSONObject> items = new ArrayList<>();
                            try {
                                // A missing or malformed data value throws here. items keeps what
                                // was read before the error, possibly nothing.
                                JSONArray array = new JSONArray(Utils_Json.getStrVal(new JSONObject(body), "data"));
                                for (int i = 0; i < array.length(); i++) {
                                    items.add(array.getJSONObject(i));
                                }
                            } catch (JSONException ignored) {
                            }
                            mAdapter.upDataList(items);
                            // The empty-state view follows the parsed count, so a 200 reply
                            // without rows shows it.
                            mNoData.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                        } else if (result.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Util.startLoginActivity(act);
                        } else {
                            ToastUtils.show(Utils_Json.getCode_msg(body));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Only transport failures land here; server error codes are handled in
                        // onResponse.
                        ToastUtils.show("网络异常，请稍后重试");
                    }
                });
    }
}
