/*
 * Posts V3En.Order.CustList with the global_id extra and hands each element of the reply's data
 * array, as a string, to CustWholeAdapter together with that id. Every reply, for the list and for
 * a cancel, goes through handled, so a failed code never reaches the adapter. initData is also the
 * reload path. It runs again directly after a successful CancleOrder, and through onActivityResult
 * whenever the order screen opened by PayOrder returns.
 */
package com.example.tjhd.project_details.material_tracking;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;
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
import com.example.tjhd.project_details.material_tracking.adapter.CustWholeAdapter;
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

/** The project's custom orders (e购跟踪); a tap opens an order, its return reloads the list. */
public class CustMineActivity extends BaseActivity implements BaseInterface {

    /**
     * Request code for the order screen. onActivityResult reloads only for this code.
     */
    private static final int CUST_CHANGE = 100050;
    private ImageView mFinish;
    private RecyclerView mRecycler;
    private CustWholeAdapter mAdapter;
    /**
     * Set in initData from the intent; PayOrder forwards it to the order screen.
     */
    private String global_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust_mine);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_cust_mine_finish);
        mRecycler = findViewById(R.id.activity_cust_mine_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        // A missing types extra becomes an empty string, so the adapter never receives null.
        String types = getIntent().getStringExtra("types");
        mAdapter = new CustWholeAdapter(act, types == null ? "" : types);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // Each reload reads the extra again and posts a new list request.
        global_id = getIntent().getStringExtra("global_id");
        ApiManager.getInstance().create(ApiService.class).postV3En_Order_CustList("V3En.Order.CustList", global_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String json = responseCode.getBodyString(response);
                        if (handled(json)) {
                            // Each element is kept in its string form, objects included, for the
                            // adapter to parse.
                            ArrayList<String> list = new ArrayList<>();
                            try {
                                JSONArray data = new JSONObject(json).getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    list.add(data.getString(i));
                                }
                            } catch (JSONException e) {
                            }
                            // Also runs when parsing stopped partway. The adapter then gets the
                            // elements read before the error, or an empty list.
                            mAdapter.updataList(list, global_id);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    /** True for a 200 reply; otherwise signs out (10101) or shows the message. */
    private boolean handled(String json) {
        // Only code 200 lets the caller go on. On 10101 the steps run in order: stored data is
        // cleared, tracked screens are finished, then login opens. Every other code only shows the
        // server message.
        String code = Utils_Json.getCode_result(json);
        if (code.equals("200")) {
            return true;
        }
        if (code.equals("10101")) {
            Utils_Sp.DeleteAll(act);
            ActivityCollectorTJ.finishAll(act);
            Util.startLoginActivity(act);
        } else {
            Util.showToast(act, Utils_Json.getCode_msg(json));
        }
        return false;
    }

    /** Cancels the order, then reloads the list. */
    public void CancleOrder(String types, String ordersn) {
        // On success the whole list is fetched again through initData; no row is removed locally.
        ApiManager.getInstance().create(ApiService.class).postV3En_Order_Cancel("V3En.Order.Cancel", ordersn)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (handled(responseCode.getBodyString(response))) {
                            initData();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    /** Payment happens on the order's screen; its return reloads the list. */
    public void PayOrder(String types, String ordersn, String todoWorkflow, String workflowConfig) {
        // The order screen gets the order number and the project id, and it is started for a
        // result under CUST_CHANGE.
        Intent intent = new Intent(act, CustOrderDetailsActivity.class);
        intent.putExtra("ordersn", ordersn);
        intent.putExtra("global_id", global_id);
        startActivityForResult(intent, CUST_CHANGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither the result code nor the data is checked, so any return from the order screen, a
        // cancel included, reloads the list.
        if (requestCode == CUST_CHANGE) {
            initData();
        }
    }

    @Override
    public void initViewOper() {
        finishAct(mFinish);
    }
}
