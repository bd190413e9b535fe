package com.example.tjhd.fragment.bid;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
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
import com.example.tjhd.fragment.bid.adapter.GenerateBidListAdapter;
import com.example.tjhd.fragment.bid.adapter.GenerateBidListItemFyhzAdapter;
import com.example.tjhd.fragment.bid.dialog.OverallCoefficientSettingDialog;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fee summary of a project bid's price schedule (`id`): quoted against guide values, the rate
 * editable when `type` is "编辑", the overall coefficient dialog, and 下一步 to the confirm screen.
 * A submit there returns RESULT_OK to the tender detail.
 */
public class GenerateBidListActivity extends BaseActivity implements BaseInterface {
    private TextView mTitleTv, mCoefficientTv;
    private EditText mRemarkEdit;
    private Button mButton;
    private GenerateBidListAdapter mAdapterName;
    private GenerateBidListItemFyhzAdapter mAdapter;
    private final ArrayList<GenerateBidListAdapter.itemData> items = new ArrayList<>();
    private ActivityResultLauncher<Intent> registerResult;

    private String id, type;
    private String bid_id = "", partner_eid = "", quote = "0", guide_price = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_bid_list);
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (result.getResultCode() == -2) {
                finish();
            }
        });
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        ImageView finish = findViewById(R.id.activity_generate_bid_list_finish);
        finishAct(finish);
        mTitleTv = findViewById(R.id.activity_generate_bid_list_title);
        mCoefficientTv = findViewById(R.id.activity_generate_bid_list_coefficient);
        mRemarkEdit = findViewById(R.id.activity_generate_bid_list_remark);
        mButton = findViewById(R.id.activity_generate_bid_list_button);
        boolean isEdit = type.equals("编辑");
        mTitleTv.setText(type.equals("查看中标清单") ? "中标清单" : "投标清单");
        mCoefficientTv.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        mButton.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        mRemarkEdit.setEnabled(isEdit);

        RecyclerView recyclerName = findViewById(R.id.activity_generate_bid_list_recycler_name);
        recyclerName.setLayoutManager(new LinearLayoutManager(act));
        mAdapterName = new GenerateBidListAdapter();
        recyclerName.setAdapter(mAdapterName);
        RecyclerView recycler = findViewById(R.id.activity_generate_bid_list_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new GenerateBidListItemFyhzAdapter(act, new HashMap<>(), isEdit, type);
        mAdapter.upDataList(items);
        recycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        Util.showdialog(act, "加载中...");
        ApiManager.getInstance().create(ApiService.class).postV3En_BidPriceSchedule_GetDetail("V3En.BidPriceSchedule.GetDetail", id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    JSONObject data = null;
                    try {
                        data = new JSONObject(body).getJSONObject("data");
                    } catch (JSONException ignored) {
                    }
                    showSummary(data);
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    /** Rows from data.summary[]{name,value,ori_value,confirm_value}; rates come as fractions. */
    @SuppressLint("NotifyDataSetChanged")
    private void showSummary(JSONObject data) {
        bid_id = Utils_Json.getStrVal(data, "bid_id");
        partner_eid = Utils_Json.getStrVal(data, "partner_eid");
        items.clear();
        String remark = "";
        JSONArray summary = Utils_Json.getJSONArrayVal(data, "summary");
        for (int i = 0; i < summary.length(); i++) {
            JSONObject row = summary.optJSONObject(i);
            String name = Utils_Json.getStrVal(row, "name");
            String value = Utils_Json.getStrVal(row, "value");
            String ori_value = Utils_Json.getStrVal(row, "ori_value");
            String confirm_value = Utils_Json.getStrVal(row, "confirm_value");
            if (name.equals("说明")) {
                remark = value;
            } else if (name.equals("税率")) {
                String plan = Util.convertToIntString(BidCompute.multiplyBy100(ori_value));
                String actual = value.isEmpty() || type.equals("编辑") ? plan : Util.convertToIntString(BidCompute.multiplyBy100(value));
                items.add(new GenerateBidListAdapter.itemData(name, actual, plan, Util.convertToIntString(BidCompute.multiplyBy100(confirm_value))));
            } else {
                if (name.equals("税前造价")) {
                    quote = value;
                    guide_price = ori_value;
                }
                items.add(new GenerateBidListAdapter.itemData(name, Util.keepDecimal(value), Util.keepDecimal(ori_value), Util.keepDecimal(confirm_value)));
            }
        }
        if (type.equals("编辑")) {
            updateTaxInclusive(rate());
        }
        mRemarkEdit.setText(remark);
        mAdapterName.upDataList(items);
        mAdapter.notifyDataSetChanged();
    }

    private String rate() {
        for (GenerateBidListAdapter.itemData item : items) {
            if (item.getName().equals("税率")) {
                return item.getActual();
            }
        }
        return "0";
    }

    private void updateTaxInclusive(String rate) {
        for (GenerateBidListAdapter.itemData item : items) {
            if (item.getName().equals("税后造价")) {
                item.setActual(BidCompute.calculateTaxInclusivePrice(quote, rate));
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void initViewOper() {
        mAdapter.setOnItemClickListener(rate -> {
            updateTaxInclusive(rate);
            mAdapter.notifyDataSetChanged();
        });
        mCoefficientTv.setOnClickListener(v -> {
            OverallCoefficientSettingDialog dialog = new OverallCoefficientSettingDialog(act, id);
            dialog.setOnCallback(this::initData);
            dialog.show();
            Util.setDialogWindow(act, dialog, 0.85);
        });
        mButton.setOnClickListener(v -> {
            Intent intent = new Intent(act, GenerateBidListSubmitActivity.class);
            intent.putExtra("con_eid", partner_eid);
            intent.putExtra("bid_id", bid_id);
            intent.putExtra("id", id);
            intent.putExtra("guide_price_for_bid", guide_price);
            intent.putExtra("rate", rate());
            intent.putExtra("remark", getTvText(mRemarkEdit));
            registerResult.launch(intent);
        });
    }
}
