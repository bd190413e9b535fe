/*
 * Shows the user's brands, loaded from the server, in a list and returns the tapped brand to the
 * caller. onCreate runs initView, initData and initViewOper in that order. The list starts empty,
 * and the enqueued request fills it when the response arrives. Response code "200" fills the list
 * and marks the brand id passed in by the caller. "10101" clears stored data, closes every tracked
 * Activity and opens the login screen. Any other code shows the server's message.
 */
package com.example.tjhd.fragment.frontPage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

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
import com.example.tjhd.fragment.frontPage.adapter.SwitchBrandListAdapter;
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

public class SwitchBrandListActivity extends BaseActivity implements BaseInterface {
    private RecyclerView mRecycler;
    private ImageView mFinishIv;
    private ArrayList<JSONObject> items = new ArrayList<>();
    private SwitchBrandListAdapter mAdapter;
    private String selected_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_brand_list);

        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mFinishIv = findViewById(R.id.activity_switch_brand_list_finish);
        mRecycler = findViewById(R.id.activity_switch_brand_list_recycler);

        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new SwitchBrandListAdapter(act);
        // selected_id is still null here because initData runs after initView; the real id is
        // passed again together with the loaded list.
        mAdapter.upDataList(null, selected_id);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        selected_id = getIntent().getStringExtra("brand_id");

        postBrandGetMyBrands();
    }

    private  void postBrandGetMyBrands() {
        // The loading dialog is dismissed in both callbacks, so a failed request does not leave it
        // showing.
        Util.showdialog(act, "加载中...");
        ApiService buildNotifyService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> bodyCall = buildNotifyService.postV3En_Brand_GetMyBrands("V3En.Brand.GetMyBrands");
        bodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Util.dialog_dismiss();
                String result = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(result);
                if (code.equals("200")) {
                    try {
                        JSONObject c_jb = new JSONObject(result);
                        JSONArray keysArray = c_jb.getJSONArray("data");
                        // Each array element is appended to items. items is never cleared, which
                        // holds only because this request runs once, from initData. If parsing
                        // throws partway, the items read so far are still passed to the adapter
                        // below.
                        for (int i = 0; i < keysArray.length(); i++) {
                            JSONObject item = keysArray.getJSONObject(i);
                            items.add(item);
                        }
                    } catch (JSONException e) {
                    }
                    mAdapter.upDataList(items, selected_id);
                } else if (code.equals("10101")) {
                    // This code leads to a full sign-out: stored data is deleted, all tracked
                    // activities close, then login opens.
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(result));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    @Override
    public void initViewOper() {
        mAdapter.setOnItemClickListener(data -> {
            Intent intent = new Intent();
            // The tapped item goes back as its string form under "data", so the caller must parse
            // it again.
            intent.putExtra("data", data.toString());
            setResult(RESULT_OK, intent);
            finish();
        });
        mFinishIv.setOnClickListener(v -> finish());
    }


}
