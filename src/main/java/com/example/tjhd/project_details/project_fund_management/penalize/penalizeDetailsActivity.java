/*
 * Fetches one penalty through V3En.Punish.Detail using the id extra. The reply's data object
 * becomes a fixed sequence of PenaLIze rows: a heading and a block for each of 单据信息, 违规信息 and
 * 处罚信息, then an end marker. A loading dialog covers the request and is dismissed on both success
 * and failure. Code 10101 clears stored data, finishes the open screens and opens login; any other
 * failing code shows the server message.
 */
package com.example.tjhd.project_details.project_fund_management.penalize;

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
import com.example.tjhd.project_details.project_fund_management.penalize.adapter.penalizeDetailsAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** 处罚详情: one penalty (extra id) through penalizeDetailsAdapter. */
public class penalizeDetailsActivity extends BaseActivity implements BaseInterface {

    private penalizeDetailsAdapter mAdapter;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_penalize_details);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        ImageView finish = findViewById(R.id.activity_penalize_details_finish);
        finishAct(finish);
        RecyclerView recycler = findViewById(R.id.activity_penalize_details_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new penalizeDetailsAdapter(act);
        // The adapter gets null until the detail arrives; a successful reply replaces it with the
        // built rows.
        mAdapter.updataList(null);
        recycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // Read before postDetail, which sends this field.
        id = getIntent().getStringExtra("id");
        postDetail();
    }

    @Override
    public void initViewOper() {
    }

    private void postDetail() {
        // Shown before the request is queued; both callbacks dismiss it.
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class).postV3En_Punish_Detail("V3En.Punish.Detail", id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        // Dismissed before the code is checked, so every branch, sign-out
                        // included, closes the dialog.
                        Util.dialog_dismiss();
                        if (code.equals("200")) {
                            // If data is missing or is not an object, it stays null, and the rows
                            // are still built with null.
                            JSONObject data = null;
                            try {
                                data = new JSONObject(body).getJSONObject("data");
                            } catch (JSONException ignored) {
                            }
                            ArrayList<PenaLIze> items = new ArrayList<>();
                            items.add(new PenaLIze(0, "单据信息"));
                            // Both blocks and the penalty row share one data object; they differ
                            // only in title and type.
                            items.add(new PenaLIze(1, "单据信息", data));
                            items.add(new PenaLIze(0, "违规信息"));
                            items.add(new PenaLIze(1, "违规信息", data));
                            items.add(new PenaLIze(0, "处罚信息"));
                            items.add(new PenaLIze(2, "处罚信息", data));
                            // Type 100 with an empty title ends the list.
                            items.add(new PenaLIze(100, ""));
                            mAdapter.updataList(items);
                        } else if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Util.startLoginActivity(act);
                        } else {
                            ToastUtils.show(Utils_Json.getCode_msg(body));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure only closes the dialog; no message is shown.
                        Util.dialog_dismiss();
                    }
                });
    }
}
