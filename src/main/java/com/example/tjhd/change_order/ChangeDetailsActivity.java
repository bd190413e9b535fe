/*
 * Loads one change order by the code passed in its Intent and shows it as a single RecyclerView
 * list of typed rows. initView must run before initData, because the request callback writes into
 * the adapter that initView creates. parsing turns the response's data object into rows for info,
 * detail items, impact, approval flow, decision and history, adding a section header only where
 * that section has content. The finished list, with the duty entries and both rates, goes to the
 * adapter in one updataList call.
 */
package com.example.tjhd.change_order;

import android.content.Intent;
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
import com.example.tjhd.change_order.adapter.ChangeDetailsAdapter;
import com.example.tjhd.change_order.constructor.Look_change;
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

/** A change order (变更洽商) by code: its info, items, impact, approval flow, decision and history. */
public class ChangeDetailsActivity extends BaseActivity implements BaseInterface {

    private ImageView mFinish;
    private TextView mTitle;
    private RecyclerView mRecycler;
    private ChangeDetailsAdapter mAdapter;
    /**
     * Set from the "code" extra in initData and sent as the code field of the detail request.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_details);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_change_details_finish);
        mTitle = findViewById(R.id.activity_change_details_title);
        mRecycler = findViewById(R.id.activity_change_details_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new ChangeDetailsAdapter(act);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        Intent intent = act.getIntent();
        code = intent.getStringExtra("code");
        mTitle.setText("变更详情");
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class).postV3En_ProjectChange_Detail("V3En.ProjectChange.Detail", code)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The dialog closes before the result check, so the error and logout paths
                        // never leave it showing.
                        Util.dialog_dismiss();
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
                        // A failed request only closes the dialog, so the list stays empty and no
                        // message is shown.
                        Util.dialog_dismiss();
                    }
                });
    }

    private void parsing(String json) {
        JSONObject data;
        try {
            // A body without a data object ends parsing here, and the adapter is left untouched.
            data = new JSONObject(json).getJSONObject("data");
        } catch (JSONException e) {
            return;
        }
        ArrayList<String> duty = new ArrayList<>();
        // duty entries are copied as strings, and optString turns a non-string element into its
        // text.
        JSONArray dutyArr = Utils_Json.getJSONArrayVal(data, "duty");
        for (int i = 0; i < dutyArr.length(); i++) {
            duty.add(dutyArr.optString(i));
        }
        String status = Utils_Json.getStrVal(data, "status");
        String cost_type = Utils_Json.getStrVal(data, "cost_type");
        // rates bundles rate, rate2 and cost_type once, so every detail-item row below receives
        // the same object.
        JSONObject rates = new JSONObject();
        try {
            rates.put("rate", Utils_Json.getStrVal(data, "rate"));
            rates.put("rate2", Utils_Json.getStrVal(data, "rate2"));
            rates.put("cost_type", cost_type);
        } catch (JSONException e) {
        }

        ArrayList<Look_change> list = new ArrayList<>();
        String tip = Utils_Json.getStrVal(data, "tip");
        if (!tip.isEmpty()) {
            // A type -1 row carries the tip text. It is added first, before any header, and only
            // when tip is non-empty.
            list.add(new Look_change(-1, tip, ""));
        }
        list.add(new Look_change(0, "变更单信息", ""));
        // Type 0 rows are section headers with a title. This type 1 row carries the whole data
        // object as JSON text for the info section.
        list.add(new Look_change(1, "", data.toString()));

        JSONArray other = Utils_Json.getJSONArrayVal(data, "change_other");
        if (other.length() > 0) {
            list.add(new Look_change(0, "变更明细", ""));
        }
        for (int i = 0; i < other.length(); i++) {
            JSONObject item = other.optJSONObject(i);
            // One type 2 row is added per change_other entry, titled by its name and given the
            // shared rates. The header above appears only when at least one entry exists.
            list.add(new Look_change(2, Utils_Json.getStrVal(item, "name"), String.valueOf(item), rates));
        }

        JSONObject impact = data.optJSONObject("impact");
        if (impact != null) {
            list.add(new Look_change(0, "变更影响", ""));
            // Impact gets a header and a type 4 row only when data holds an impact object.
            list.add(new Look_change(4, "", impact.toString()));
        }

        // The flow: the initiator first, the handled and pending nodes, then a withdrawal or the
        // negotiation step the order waits for; the first pending node is the current one.
        JSONArray flow = Utils_Json.getJSONArrayVal(data, "flow");
        ArrayList<JSONObject> nodes = new ArrayList<>();
        ArrayList<String> revocations = new ArrayList<>();
        for (int i = 0; i < flow.length(); i++) {
            nodes.add(flow.optJSONObject(i));
            // revocations stays index-aligned with nodes: each server node gets "", and only an
            // appended final node gets a marker.
            revocations.add("");
        }
        if (status.equals("已撤回") || status.equals("待调整") || status.equals("待确认")) {
            JSONObject last = new JSONObject();
            try {
                last.put("created_at", Utils_Json.getStrVal(data, "updated_at"));
            } catch (JSONException e) {
            }
            nodes.add(last);
            // A withdrawn order marks the final node "1", while 待调整 and 待确认 pass the status text
            // itself. The appended node's created_at is the order's updated_at.
            revocations.add(status.equals("已撤回") ? "1" : status);
        }
        if (!nodes.isEmpty()) {
            list.add(new Look_change(0, "审批信息", ""));
        }
        boolean current = false;
        for (int i = 0; i < nodes.size(); i++) {
            JSONObject node = nodes.get(i);
            // which encodes position: with three nodes, indices 0, 1 and 2 get 1, 0 and 2. A
            // single node gets 1 because the first-position test is checked first.
            int which = i == 0 ? 1 : i == nodes.size() - 1 ? 2 : 0;
            int approve = 0;
            // The i > 0 test skips the initiator, and the current flag latches after the first
            // match. So if the nodes at indices 1 and 2 are both pending, only index 1 gets
            // approve 1.
            if (i > 0 && !current && Utils_Json.getStrVal(node, "status").startsWith("待")) {
                current = true;
                approve = 1;
            }
            list.add(new Look_change(5, node, which, revocations.get(i), Utils_Json.getStrVal(node, "created_at"), approve));
        }

        // The decision section appears when either decision_text or decision_files has text, and
        // its type 7 row again carries the whole data object.
        if (!Utils_Json.getStrVal(data, "decision_text").isEmpty() || !Utils_Json.getStrVal(data, "decision_files").isEmpty()) {
            list.add(new Look_change(0, "决策信息", ""));
            list.add(new Look_change(7, "", data.toString()));
        }

        JSONArray history = Utils_Json.getJSONArrayVal(data, "history");
        if (history.length() > 0) {
            list.add(new Look_change(0, "历史记录", ""));
        }
        for (int i = 0; i < history.length(); i++) {
            // Each history row takes the created_at of the entry after it, and the last row falls
            // back to the order's own created_at. With three entries, rows 0 and 1 take the times
            // of entries 1 and 2, and row 2 takes data's created_at.
            String beforeTime = i + 1 < history.length()
                    ? Utils_Json.getStrVal(history.optJSONObject(i + 1), "created_at")
                    : Utils_Json.getStrVal(data, "created_at");
            // The second argument flags the first history row with "0" and every later row with
            // "1".
            list.add(new Look_change(6, i == 0 ? "0" : "1", String.valueOf(history.optJSONObject(i)), beforeTime, cost_type));
        }
        // A type 100 row with empty text always ends the list, even when every optional section is
        // absent.
        list.add(new Look_change(100, "", ""));
        // The full list goes to the adapter in one call only after every row is built, together
        // with duty and the raw rate and rate2 strings.
        mAdapter.updataList(list, duty, Utils_Json.getStrVal(data, "rate"), Utils_Json.getStrVal(data, "rate2"));
    }

    @Override
    public void initViewOper() {
        finishAct(mFinish);
    }
}
