/*
 * Shows the user's deposit records as a list and reloads them from the V3Tj.Deposit.RecordsList
 * API whenever the screen opens, the user pulls to refresh, the filter dialog is confirmed, or any
 * screen launched from here returns. Each load swaps the whole list in place; there is no paging.
 * The "route" extra picks the mode: "详情" scopes the list to the "id" extra and hides the tips bar
 * and apply button, while any other route shows the tips and lets the server's auth block decide
 * the button's look. The server's hint is shown as the tip text and also decides whether the apply
 * button opens the apply screen or just shows a toast.
 */
package com.example.tjhd.fragment.mine.security_deposit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.construction_process.alert.Screening_Dialog;
import com.example.tjhd.project_details.project_fund_management.CollectMoneyDetailsActivity;
import com.example.tjhd.project_details.project_fund_management.request_payout.adapter.DeductionDetailsItemAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SecurityDepositRecordActivity extends BaseActivity implements BaseInterface, OnRefreshListener {

    private SmartRefreshLayout mSmartRefresh;
    private DeductionDetailsItemAdapter mAdapter;
    private LinearLayout mLinearNoData, mLinearFilter, mTipsLinear;
    private Button mButton;
    private TextView mTipsTv, mTvFilter;
    private ImageView mImageFilter;
    /**
     * Reused for every load: it is cleared on each successful response, refilled from data.items,
     * and handed to the adapter.
     */
    private final ArrayList<JSONObject> mItems = new ArrayList<>();
    /**
     * id is only read in the "详情" route and otherwise stays empty. An empty items_type means no
     * filter. filterJson holds the dialog's last state so it can reopen with the previous choice.
     * hint is kept between loads and also gates the apply button.
     */
    private String id = "", route, hint = "", filterJson = "", items_type = "";
    /**
     * Every screen opened from this activity is launched through this launcher, so returning from
     * any of them triggers a reload.
     */
    private ActivityResultLauncher<Intent> registerResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_deposit_record);

        // initView must come first because initData changes the views' visibility and its request
        // callback uses mAdapter.
        initView();
        initData();
        initViewOper();
        // registerForActivityResult has to be called before the activity is started, which holds
        // here in onCreate. The launcher is only used inside click handlers, so registering it
        // after the first request is fine.
        initResult();
    }

    private void initResult() {
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> postRecordsList());
    }

    @Override
    public void initView() {
        ImageView imageFinish = findViewById(R.id.activity_security_deposit_record_finish);
        finishAct(imageFinish);

        mTipsLinear = findViewById(R.id.activity_security_deposit_record_tips);
        mTipsTv = findViewById(R.id.activity_security_deposit_record_tips_tv);

        mSmartRefresh = findViewById(R.id.activity_security_deposit_record_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);

        RecyclerView mRecyclerView = findViewById(R.id.activity_security_deposit_record_recycler);
        mLinearNoData = findViewById(R.id.activity_security_deposit_record_noData_linear);
        mButton = findViewById(R.id.activity_security_deposit_record_button);

        mLinearFilter = findViewById(R.id.activity_security_deposit_record_filter);
        mTvFilter = findViewById(R.id.activity_security_deposit_record_filter_tv);
        mImageFilter = findViewById(R.id.activity_security_deposit_record_filter_image);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new DeductionDetailsItemAdapter("缴纳记录", act);
        mAdapter.upDataList(null);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        route = getIntent().getStringExtra("route");
        // In the "详情" route the apply button stays hidden for good, because the response handler
        // only touches the button for other routes.
        if (route.equals("详情")) {
            mTipsLinear.setVisibility(View.GONE);
            mButton.setVisibility(View.GONE);
            id = getIntent().getStringExtra("id");
        } else {
            mTipsLinear.setVisibility(View.VISIBLE);
        }
        postRecordsList();
    }

    private void postRecordsList() {
        Util.showdialog(act, "");
        Map<String, String> map = new HashMap<>();
        // One page of up to 10000 rows fetches the whole list in a single request.
        map.put("page", "1");
        map.put("perpage", "10000");
        // When id is empty it is left out, so the server returns the list without scoping it to an
        // id.
        if (id != null && !id.isEmpty()) {
            map.put("id", id);
        }
        // With no filter chosen, all four record types are requested.
        if (items_type.isEmpty()) {
            map.put("type", "1,2,3,4");
        } else {
            map.put("type", items_type);
        }
        ApiManager.getInstance().create(ApiService.class)
                .postV3Tj_Deposit_RecordsList("V3Tj.Deposit.RecordsList", map)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String json = responseCode.getBodyString(response);
                        String code_result = Utils_Json.getCode_result(json);
                        // The loading dialog and the pull-to-refresh are ended before the code is
                        // checked, so they stop on every response code.
                        Util.dialog_dismiss();
                        finishRefresh();
                        if (code_result.equals("200")) {
                            // If parsing throws partway through, the rows added so far are kept.
                            // button then stays "", and hint keeps its earlier value whenever the
                            // exception comes before hint is assigned.
                            mItems.clear();
                            String button = "";
                            JSONObject data;
                            try {
                                data = new JSONObject(json).getJSONObject("data");
                                JSONArray items = Utils_Json.getJSONArrayVal(data, "items");
                                for (int i = 0; i < items.length(); i++) {
                                    mItems.add(items.getJSONObject(i));
                                }
                                JSONObject auth = data.getJSONObject("auth");
                                button = Utils_Json.getStrVal(auth, "button");
                                hint = Utils_Json.getStrVal(auth, "hint");
                            } catch (JSONException ignored) {
                            }
                            // Runs even after a parse error, so the list and the empty view always
                            // match mItems.
                            mAdapter.upDataList(mItems);
                            mLinearNoData.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
                            //按钮
                            if (!route.equals("详情")) {
                                // "hide" hides the button. "gray" shows it with the off
                                // background, and any other value, including "", shows the on
                                // background. A gray button stays clickable, because the click
                                // handler looks only at hint.
                                if (button.equals("hide")) {
                                    mButton.setVisibility(View.GONE);
                                } else {
                                    mButton.setVisibility(View.VISIBLE);
                                    mButton.setBackgroundResource(button.equals("gray") ? R.drawable.button_off_bg : R.drawable.button_on_bg);
                                }
                                // When the server sends no hint, a fixed tip text is shown
                                // instead.
                                if (hint.isEmpty()) {
                                    mTipsTv.setText("最后一个项目结算确认通过6个月，可申请退保证金");
                                } else {
                                    mTipsTv.setText(hint);
                                }
                            }
                        } else if (code_result.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Util.startLoginActivity(act);
                        } else {
                            // Any other code shows the server's message and leaves the current
                            // list unchanged.
                            Util.showToast(act, Utils_Json.getCode_msg(json));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // On a network failure only the loading UI is ended; the list stays as it
                        // was and no message is shown.
                        Util.dialog_dismiss();
                        finishRefresh();
                    }
                });
    }

    @Override
    public void initViewOper() {
        mAdapter.setOnItemClickListener((type, item_id) -> {
            // Only types "2" and "4" open a screen; clicks on other record types do nothing.
            if (type.equals("2")) {//退保证金
                Intent intent = new Intent(act, RefundDetailsActivity.class);
                intent.putExtra("id", item_id);
                registerResult.launch(intent);
            } else if (type.equals("4")) {//缴纳保证金
                Intent intent = new Intent(act, CollectMoneyDetailsActivity.class);
                intent.putExtra("id", item_id);
                intent.putExtra("type", "保证金");
                registerResult.launch(intent);
            }
        });
        mLinearFilter.setOnClickListener(v -> {
            Screening_Dialog screening_dialog = new Screening_Dialog(act, "保证金记录", filterJson);
            screening_dialog.setCancelable(false);
            screening_dialog.setCanceledOnTouchOutside(false);
            screening_dialog.show();
            // The dialog's JSON is stored to restore its state next time, and type becomes the
            // request filter. The label is highlighted when either type or type_name is non-empty,
            // then the list reloads.
            screening_dialog.setOnMyClickListener((type, type_name, is_overdue, json) -> {
                filterJson = json;
                items_type = type;
                if (type.isEmpty() && type_name.isEmpty()) {
                    mTvFilter.setTextColor(act.getResources().getColor(R.color.c555555));
                    mImageFilter.setImageResource(R.drawable.filter_image_off);
                } else {
                    mTvFilter.setTextColor(act.getResources().getColor(R.color.c3171F1));
                    mImageFilter.setImageResource(R.drawable.filter_image_on);
                }
                postRecordsList();
            });

            //使Dialog宽高铺满全屏
            Window dialogWindow = screening_dialog.getWindow();
            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams params = screening_dialog.getWindow().getAttributes();
            // The width is set to the display width and the height to MATCH_PARENT after show(),
            // so the dialog covers the whole screen.
            params.width = act.getWindowManager().getDefaultDisplay().getWidth();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(params);
        });
        mButton.setOnClickListener(v -> {
            StatisticsBase.setCurrent_page("申请退保证金");
            // An empty hint opens the apply screen. Otherwise the hint is shown as the reason the
            // user can't apply yet.
            if (hint.isEmpty()) {
                Intent intent = new Intent(act, ApplyRefundDepositActivity.class);
                registerResult.launch(intent);
            } else {
                ToastUtils.show(hint);
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        postRecordsList();
    }

    private void finishRefresh() {
        // Loads also start from the filter, from returning screens and on first open, so
        // finishRefresh is only called when a pull-to-refresh is actually running.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }
}
