/*
 * Shows the detail screen for one finance record, whose kind comes from the "type" extra ("保证金",
 * "发票", "收款" or "扣款") and whose identity comes from the "id" extra. postDetail picks the matching
 * detail endpoint, turns the returned "data" object into a flat list of header, content and flow
 * rows for CollectMoneyDetailsAdapter, and builds the action buttons from its "button" object. The
 * parsed response is cached in fields that the button handlers later read to re-submit, recall,
 * delete, urge or approve the record. Deposit records also trigger postGetDepositDetail, which
 * fills the rows shown by the summary dialogs opened from the list.
 */
package com.example.tjhd.project_details.project_fund_management;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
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
import com.example.tjhd.fragment.mine.security_deposit.ReplenishReportActivity;
import com.example.tjhd.maintenance.uploadTheInvoiceActivity;
import com.example.tjhd.project_details.adapter.TextFileData;
import com.example.tjhd.project_details.change_negotiation.adapter.DetailsButtonAdapter;
import com.example.tjhd.project_details.project_fund_management.buckle_warranty_money.NewBuckleWarrantyMoneyActivity;
import com.example.tjhd.project_details.project_fund_management.collect_money.NewCollectMoneyActivity;
import com.example.tjhd.project_details.project_fund_management.collect_money.adapter.CollectMoneyDetailsAdapter;
import com.example.tjhd.project_details.project_fund_management.collect_money.data.CollectMoney;
import com.example.tjhd.project_details.project_fund_management.invoice.NewInvoiceActivity;
import com.example.tjhd.project_details.project_fund_management.request_payout.dialog.MoneyDetailsDialog;
import com.example.tjhd.project_details.project_fund_management.security_deposit.NewSecurityDepositActivity;
import com.example.tjhd.project_details.settlementManagement.CompletionSettlementApprovalActivity;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own pull-to-refresh listener, so a swipe down simply calls postDetail again with the
 * current id and type.
 */
public class CollectMoneyDetailsActivity extends BaseActivity implements BaseInterface, OnRefreshListener {

    /**
     * Vertical list of detail rows; its content is replaced after each successful postDetail.
     */
    private RecyclerView mRecycler;
    private CollectMoneyDetailsAdapter mAdapter;
    /**
     * Rows built by the latest successful postDetail; a new list is created on each success rather
     * than reused.
     */
    private ArrayList<CollectMoney> mData;
    /**
     * Launcher for the approval screen; its callback reloads the detail when that screen returns
     * RESULT_OK.
     */
    private ActivityResultLauncher<Intent> registerResult;

    private SmartRefreshLayout mSmartRefresh;
    private TextView mTvTitle;
    /**
     * Record id sent to every detail, delete and recall call; onNewIntent can replace it.
     */
    private String id;
    private String project_id = "";
    /**
     * Record kind; every branch in parsing, button handling and endpoint choice compares against
     * the four literal values used in postDetail.
     */
    private String type = "";
    /**
     * Comes from the "message" extra; when true, initButton hides the action buttons whatever the
     * server allows.
     */
    private boolean message;
    /**
     * global_id, contract_id, depositType, eid and receipt_type are copied from the last detail
     * response and read later by the re-submit and deposit-summary paths.
     */
    private String global_id = "";
    private String contract_id = "";
    private String depositType = "";
    private String eid = "";
    private String receipt_type = "";
    /**
     * Last "data" object from the detail response; re-submit reads nested values from it and
     * passes it as a string to the deposit replenish screen.
     */
    private JSONObject jsonObject = null;

    /**
     * Horizontal action bar; its labels come from initButton.
     */
    private DetailsButtonAdapter mAdapterButton;
    private RecyclerView mRecyclerButton;

    /**
     * Rows for the "保证金详情" dialog, filled by postGetDepositDetail; replenishDetails holds the rows
     * for the "补缴详情" dialog, filled in postDetail for deposit type "4". Both are cleared and
     * refilled in place so open adapters keep the same list objects.
     */
    private ArrayList<TextFileData> itemsDetails = new ArrayList<>();
    private ArrayList<TextFileData> replenishDetails = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must run before initData, because initData writes into mTvTitle,
        // and before initViewOper, because that attaches listeners to adapters created here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_money_details);

        initView();
        initData();
        initViewOper();
        // The result launcher is registered during onCreate, as the Activity Result API requires
        // registration before the activity is started.
        initResult();
    }

    private void initResult() {
        // Only RESULT_OK triggers a reload; a cancelled approval leaves the shown data unchanged.
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                postDetail();
            }
        });
    }

    @Override
    public void initView() {
        // finishAct comes from BaseActivity and is given the back icon.
        ImageView finish = findViewById(R.id.activity_collect_money_details_finish);
        finishAct(finish);
        mSmartRefresh = findViewById(R.id.activity_collect_money_details_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);
        mRecycler = findViewById(R.id.activity_collect_money_details_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new CollectMoneyDetailsAdapter(act);
        // Called before initData runs, so the type passed here is still the field's initial value
        // and the list starts empty.
        mAdapter.upDataList(null, type);
        mRecycler.setAdapter(mAdapter);
        mTvTitle = findViewById(R.id.activity_collect_money_details_title);
        mRecyclerButton = findViewById(R.id.activity_collect_money_details_recycler_button);
        // reverseLayout is true, so the first button label is placed at the right-hand end of the
        // bar and later ones extend to the left.
        mRecyclerButton.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        mAdapterButton = new DetailsButtonAdapter();
        mAdapterButton.upDataList(null);
        mRecyclerButton.setAdapter(mAdapterButton);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the id is refreshed; type, message and the cached fields from the previous record
        // stay until postDetail overwrites them.
        id = intent.getStringExtra("id");
        postDetail();
    }

    @Override
    public void initData() {
        // The title and statistics page name are both the literal "查看" followed by the type, e.g.
        // type "发票" gives "查看发票".
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        message = getIntent().getBooleanExtra("message", false);
        StatisticsBase.setCurrent_page("查看" + type);
        mTvTitle.setText("查看" + type);
        // The result is set to RESULT_OK up front, so the caller gets OK whenever this screen
        // closes, regardless of what the user did here.
        setResult(RESULT_OK);
        postDetail();
    }

    private void postDetail() {
        // Maps the record kind to an endpoint name; with any other type apiType stays "" and that
        // empty name is still sent.
        String apiType = "";
        // The loading dialog opened here is dismissed in both callbacks; for deposits
        // postGetDepositDetail also dismisses it after its own request.
        Util.showdialog(act, "");
        switch (type) {
            case "保证金":
                apiType = "V3Tj.Deposit.Detail";
                break;
            case "发票":
                apiType = "V3Tj.Receipt.Detail";
                break;
            case "收款":
                apiType = "V3Tj.Finance.Detail";
                break;
            case "扣款":
                apiType = "V3Tj.WarrantyDeposit.Detail";
                break;
        }

        // All four record kinds share one service method, with the endpoint name passed as a
        // parameter.
        ApiManager.getInstance().create(ApiService.class).postV3Tj_Finance_Detail(apiType, id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body_string = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(body_string);
                // The refresh indicator and loading dialog are closed before the result code is
                // checked, so they close on success, on error codes and on session expiry alike.
                finishRefresh();
                Util.dialog_dismiss();
                if (code_result.equals("200")) {
                    // Row codes used below: 0 is a section header with a title, 1 is a section
                    // body holding the whole data object, 2 is one flow step, and 100 is a single
                    // trailing row added last.
                    mData = new ArrayList<>();

                    // A parse failure is swallowed here and jsonObject keeps its previous value,
                    // which is null on the first load.
                    try {
                        JSONObject object = new JSONObject(body_string);
                        jsonObject = object.getJSONObject("data");
                    } catch (JSONException e) {
                    }

                    // These ids are cached for the re-submit screens started from the button
                    // handlers.
                    contract_id = Utils_Json.getStrVal(jsonObject, "contract_id");
                    project_id = Utils_Json.getStrVal(jsonObject, "project_id");
                    global_id = Utils_Json.getStrVal(jsonObject, "global_project_id");

                    String status = Utils_Json.getStrVal(jsonObject, "status");
                    JSONArray flow = Utils_Json.getJSONArrayVal(jsonObject, "flow");

                    // Each kind adds header/body pairs in a fixed order; for "收款" the "收款信息"
                    // section is added only when status is "已收款", so a pending record shows two
                    // sections and a received one three.
                    if (type.equals("收款")) {

                        mData.add(new CollectMoney(0, "单据信息"));
                        mData.add(new CollectMoney(1, "单据信息", jsonObject));

                        mData.add(new CollectMoney(0, "凭证信息"));
                        mData.add(new CollectMoney(1, "凭证信息", jsonObject));

                        if (status.equals("已收款")) {
                            mData.add(new CollectMoney(0, "收款信息"));
                            mData.add(new CollectMoney(1, "收款信息", jsonObject));
                        }
                    } else if (type.equals("发票")) {
                        // Cached so the invoice re-submit can choose between the maintenance
                        // upload screen and the normal invoice form.
                        receipt_type = Utils_Json.getStrVal(jsonObject, "receipt_type");

                        mData.add(new CollectMoney(0, "单据信息"));
                        mData.add(new CollectMoney(1, "单据信息", jsonObject));

                        mData.add(new CollectMoney(0, "发票信息"));
                        mData.add(new CollectMoney(1, "发票信息", jsonObject));
                    } else if (type.equals("保证金")) {
                        // depositType "4" switches both the sections shown here and the screen
                        // opened by "再次提交"; eid is the key later sent to postGetDepositDetail.
                        depositType = Utils_Json.getStrVal(jsonObject, "type");
                        eid = Utils_Json.getStrVal(jsonObject, "eid");
                        // mall_group is passed on unchanged; in postGetDepositDetail the value
                        // "12" drops the "工队承接体量：" row.
                        String auditType = Utils_Json.getStrVal(jsonObject, "mall_group");
                        if (depositType.equals("4")) {
                            mData.add(new CollectMoney(0, "保证金信息"));
                            mData.add(new CollectMoney(1, "保证金信息", jsonObject));

                            mData.add(new CollectMoney(0, "补缴信息"));
                            mData.add(new CollectMoney(1, "补缴信息", jsonObject));

                            // The replenish dialog rows are rebuilt from this response: deducted
                            // and refunded totals get "-" and the replenished total gets "+" as
                            // the second argument to Util.setHeadMoney, each followed by "元".
                            replenishDetails.clear();
                            String accumulated_deduct_amount = Utils_Json.getStrVal(jsonObject, "accumulated_deduct_amount");
                            String accumulated_refund_amount = Utils_Json.getStrVal(jsonObject, "accumulated_refund_amount");
                            String accumulated_replenish_amount = Utils_Json.getStrVal(jsonObject, "accumulated_replenish_amount");
                            replenishDetails.add(new TextFileData(1, "累计已扣减：", Util.setHeadMoney(accumulated_deduct_amount, "-") + "元"));
                            replenishDetails.add(new TextFileData(1, "累计已退还：", Util.setHeadMoney(accumulated_refund_amount, "-") + "元"));
                            replenishDetails.add(new TextFileData(1, "累计已补缴：", Util.setHeadMoney(accumulated_replenish_amount, "+") + "元"));
                        } else {
                            mData.add(new CollectMoney(0, "单据信息"));
                            mData.add(new CollectMoney(1, "单据信息", jsonObject));

                            mData.add(new CollectMoney(0, "缴纳信息"));
                            mData.add(new CollectMoney(1, "缴纳信息", jsonObject));
                        }
                        // Issued for both deposit branches; it runs while this handler finishes
                        // and fills itemsDetails independently of mData.
                        postGetDepositDetail(auditType);
                    } else if (type.equals("扣款")) {
                        mData.add(new CollectMoney(0, "单据信息"));
                        mData.add(new CollectMoney(1, "单据信息", jsonObject));

                        mData.add(new CollectMoney(0, "扣款信息"));
                        mData.add(new CollectMoney(1, "扣款信息", jsonObject));
                    }

                    // The flow section is skipped only for an invoice whose status is "已作废"; every
                    // other kind and status shows it.
                    if (!type.equals("发票") || !status.equals("已作废")) {
                        mData.add(new CollectMoney(0, "流程"));
                        // Marks the first step "TOP", the last "BOTTOM" and the rest "". With 3
                        // steps the marks are TOP, "", BOTTOM; with one step the first check wins,
                        // so it is only TOP; with none, the header is shown alone.
                        for (int i = 0; i < flow.length(); i++) {
                            String aBoolean = "";
                            if (i == 0) {
                                aBoolean = "TOP";
                            } else if (i == flow.length() - 1) aBoolean = "BOTTOM";
                            try {
                                // The step index is passed along with its mark; a step that is not
                                // a JSON object is silently left out.
                                mData.add(new CollectMoney(2, aBoolean, flow.getJSONObject(i), i));
                            } catch (JSONException e) {
                            }
                        }
                    }
                    // The trailing row is appended on every successful load, after the optional
                    // flow section.
                    mData.add(new CollectMoney(100, ""));
                    mAdapter.upDataList(mData, type);
                    // Buttons are rebuilt from the same data object on each reload, so they follow
                    // the server's current flags.
                    initButton(jsonObject);
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    ToastUtils.show(Utils_Json.getCode_msg(body_string));
                }
            }

            // On network failure only the indicators are closed; the list keeps whatever it showed
            // before.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                finishRefresh();
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * Builds the button labels from string flags in the "button" object; a flag counts only when
     * its string value is exactly "true", and the labels are added in a fixed order.
     */
    private void initButton(JSONObject jsonObject) {
        ArrayList<String> button = new ArrayList<>();
        JSONObject buttonObject = null;
        // If "button" is missing the JSONException is swallowed and buttonObject stays null before
        // being passed to Utils_Json.getStrVal.
        try {
            buttonObject = jsonObject.getJSONObject("button");
        } catch (JSONException e) {
        }
        if (Utils_Json.getStrVal(buttonObject, "催办").equals("true")) {
            button.add("催办");
        }
        if (Utils_Json.getStrVal(buttonObject, "撤回").equals("true")) {
            button.add("RECALL");
        }
        if (Utils_Json.getStrVal(buttonObject, "再次提交").equals("true")) {
            button.add("再次提交");
        }
        if (Utils_Json.getStrVal(buttonObject, "删除").equals("true")) {
            button.add("DELETE");
        }
        // The "审批" flag is honoured only for "扣款" records; for other kinds it is ignored even when
        // true.
        if (type.equals("扣款") && Utils_Json.getStrVal(buttonObject, "审批").equals("true")) {
            button.add("审批");
        }
        // The bar is hidden when no flag was set or when the screen was opened with message set to
        // true.
        if (!button.isEmpty() && !message) {
            mRecyclerButton.setVisibility(View.VISIBLE);
            mAdapterButton.upDataList(button);
        } else {
            mRecyclerButton.setVisibility(View.GONE);
        }
    }

    /**
     * Loads deposit summary figures for the enterprise eid and rebuilds itemsDetails for the
     * "保证金详情" dialog; it leaves mData and the list unchanged.
     */
    private void postGetDepositDetail(String auditType) {
        ApiManager.getInstance().create(ApiService.class).postV3Tj_Deposit_GetDepositDetail("V3Tj.Deposit.GetDepositDetail", eid).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body_string = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(body_string);
                // itemsDetails is cleared only on success, so after an error the dialog shows the
                // rows from the previous successful load.
                if (code_result.equals("200")) {
                    itemsDetails.clear();

                    // This local shadows the field, so the summary response never replaces the
                    // cached detail object.
                    JSONObject jsonObject = null;

                    try {
                        JSONObject object = new JSONObject(body_string);
                        jsonObject = object.getJSONObject("data");
                    } catch (JSONException e) {
                    }
                    String ent_level = Utils_Json.getStrVal(jsonObject, "ent_level");
                    String max_deposit = Utils_Json.getStrVal(jsonObject, "max_deposit");
                    String accumulated_deposited_amount = Utils_Json.getStrVal(jsonObject, "accumulated_deposited_amount");
                    String accumulated_deduct_amount = Utils_Json.getStrVal(jsonObject, "accumulated_deduct_amount");
                    String accumulated_refund_amount = Utils_Json.getStrVal(jsonObject, "accumulated_refund_amount");
                    String total = Utils_Json.getStrVal(jsonObject, "total");

                    // For mall_group "12" the list has five rows; otherwise six, with "工队承接体量："
                    // first.
                    if (!auditType.equals("12")){
                        itemsDetails.add(new TextFileData(1, "工队承接体量：", ent_level));

                    }

                    itemsDetails.add(new TextFileData(1, "保证金标准：", max_deposit));
                    itemsDetails.add(new TextFileData(1, "当前保证金：", total + "元"));
                    itemsDetails.add(new TextFileData(1, "累计已缴纳：", accumulated_deposited_amount + "元"));
                    itemsDetails.add(new TextFileData(1, "累计已扣减：", Util.setHeadMoney(accumulated_deduct_amount, "-") + "元"));
                    itemsDetails.add(new TextFileData(1, "累计已退还：", Util.setHeadMoney(accumulated_refund_amount, "-") + "元"));
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    ToastUtils.show(Utils_Json.getCode_msg(body_string));
                }
                // Dismissed after every outcome of this request, closing the dialog shown by
                // postDetail.
                Util.dialog_dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * Wires list clicks to summary dialogs and button clicks to actions that reuse the fields
     * cached by postDetail.
     */
    @Override
    public void initViewOper() {
        // The adapter reports a title string; only the three titles in the switch open a dialog
        // and any other leaves moneyDetailsDialog null.
        mAdapter.setOnItemClickListener(title -> {
            MoneyDetailsDialog moneyDetailsDialog = null;
            switch (title) {
                case "补缴详情":
                    moneyDetailsDialog = new MoneyDetailsDialog(act, replenishDetails, "补缴详情", "");
                    break;
                case "保证金详情":
                case "承包方 ：":
                    moneyDetailsDialog = new MoneyDetailsDialog(act, itemsDetails, "保证金详情", "");
                    break;
            }
            // The dialog cannot be dismissed by back or an outside touch; Util.setDialogWindow
            // receives 0.85 as its size factor after show.
            if (moneyDetailsDialog != null) {
                moneyDetailsDialog.setCancelable(false);
                moneyDetailsDialog.setCanceledOnTouchOutside(false);
                moneyDetailsDialog.show();
                Util.setDialogWindow(act, moneyDetailsDialog, 0.85);
            }
        });
        // Each button click is logged to StatisticsBase with its label before it is acted on.
        mAdapterButton.setOnItemClickListener((position, title) -> {
            StatisticsBase.insertData(title);
            switch (title) {
                // Only invoices ("invoice") and deposits ("money") send an urge request; for the
                // other kinds this label does nothing. The record id is not sent.
                case "催办":
                    if (type.equals("发票")) {
                        postReceiptUrge("invoice");
                    } else if (type.equals("保证金")) {
                        postReceiptUrge("money");
                    }
                    break;
                // Recall and delete share one path: pick the endpoint for the record kind, then
                // ask for confirmation before calling postDelete.
                case "撤回":
                case "删除":
                    // With a type outside the four kinds both stay "", and the dialog shows an
                    // empty hint.
                    String interUrl = "";
                    String hint = "";

                    if (title.equals("撤回")) {
                        switch (type) {
                            case "收款":
                                interUrl = "V3Tj.Finance.Withdraw";
                                break;
                            case "发票":
                                interUrl = "V3Tj.Receipt.Withdraw";
                                break;
                            case "保证金":
                                interUrl = "V3Tj.Deposit.Revocation";
                                break;
                            case "扣款":
                                interUrl = "V3Tj.WarrantyDeposit.Withdraw";
                                break;
                        }
                        hint = "是否撤回？撤回后无法恢复";
                    } else if (title.equals("删除")) {
                        switch (type) {
                            case "收款":
                                interUrl = "V3Tj.Finance.Delete";
                                hint = "是否删除当前收款？";
                                break;
                            case "发票":
                                interUrl = "V3Tj.Receipt.Delete";
                                hint = "是否删除当前发票？";
                                break;
                            case "保证金":
                                interUrl = "V3Tj.Deposit.Delete";
                                hint = "是否删除当前保证金？";
                                break;
                            case "扣款":
                                interUrl = "V3Tj.WarrantyDeposit.Delete";
                                hint = "是否删除当前扣款？";
                                break;
                        }
                    }
                    // The confirm label is "确定撤回" for recall and "确定删除" for delete; the listener
                    // below acts only on those two strings, so "取消" does nothing.
                    Util.show_button_Dialog(act, hint, title.equals("撤回") ? "确定撤回" : "确定删除", "取消", "");
                    // Copied into a final local because the lambda below needs an effectively
                    // final value.
                    String finalInterUrl = interUrl;
                    // The listener is registered on Util, separately from the dialog shown above;
                    // the typed label is passed to postDelete so it can choose between closing and
                    // reloading.
                    Util.setOnButtonClickListener(string -> {
                        switch (string) {
                            case "确定撤回":
                            case "确定删除":
                                postDelete(finalInterUrl, title);
                                break;
                        }
                    });
                    break;
                // Re-submit opens the form for the record kind with the cached ids; these screens
                // are started with startActivity, not the result launcher, so returning from them
                // does not reload this detail.
                case "再次提交":
                    if (type.equals("收款")) {
                        Intent installIntent = new Intent(act, NewCollectMoneyActivity.class);
                        installIntent.putExtra("project_id", project_id);
                        installIntent.putExtra("status", "再次提交");
                        installIntent.putExtra("id", id);
                        this.startActivity(installIntent);
                    } else if (type.equals("发票")) {
                        // Maintenance and emergency invoices go to the upload screen with the code
                        // from the nested "maintenance" object plus the remark; other invoices
                        // reopen the invoice form in "再次提交" mode.
                        if (receipt_type.equals("maintenance") || receipt_type.equals("emergency")) {
                            JSONObject maintenance = null;
                            try {
                                maintenance = jsonObject.getJSONObject("maintenance");
                            } catch (JSONException e) {

                            }
                            // If "maintenance" is missing the exception is swallowed and
                            // maintenance is null when its code is read.
                            String code = Utils_Json.getStrVal(maintenance, "code");
                            String remark = Utils_Json.getStrVal(jsonObject, "remark");
                            Intent installIntent = new Intent(act, uploadTheInvoiceActivity.class);
                            installIntent.putExtra("code", code);
                            installIntent.putExtra("remark", remark);
                            this.startActivity(installIntent);
                        } else {
                            Intent installIntent = new Intent(act, NewInvoiceActivity.class);
                            installIntent.putExtra("global_id", global_id);
                            installIntent.putExtra("contract_id", contract_id);
                            installIntent.putExtra("project_id", project_id);
                            installIntent.putExtra("status", "再次提交");
                            installIntent.putExtra("id", id);
                            this.startActivity(installIntent);
                        }
                    } else if (type.equals("保证金")) {
                        // Deposit type "4" reopens the replenish report with the enterprise id and
                        // the whole detail object as a string; other deposits open a new deposit
                        // form, without id or "再次提交" status.
                        if (depositType.equals("4")) {
                            Intent installIntent = new Intent(act, ReplenishReportActivity.class);
                            installIntent.putExtra("construction_eid", eid);
                            installIntent.putExtra("jsonObjectStr", jsonObject.toString());
                            this.startActivity(installIntent);
                        } else {
                            Intent installIntent = new Intent(act, NewSecurityDepositActivity.class);
                            installIntent.putExtra("global_id", global_id);
                            installIntent.putExtra("project_id", project_id);
                            // contract_id is added only when non-empty, so the deposit form sees
                            // no extra at all rather than an empty string.
                            if (!contract_id.isEmpty()) {
                                installIntent.putExtra("contract_id", contract_id);
                            }
                            this.startActivity(installIntent);
                        }
                    } else if (type.equals("扣款")) {
                        // The deduction type picks the form mode: "1" gives "商务扣款", "0" gives
                        // "分包扣款", and any other value sends no activity_type extra.
                        String deduction_type_code = Utils_Json.getStrVal(jsonObject, "type");
                        Intent installIntent = new Intent(act, NewBuckleWarrantyMoneyActivity.class);
                        installIntent.putExtra("project_id", project_id);
                        if (deduction_type_code.equals("1")) {
                            installIntent.putExtra("activity_type", "商务扣款");
                        } else if (deduction_type_code.equals("0")) {
                            installIntent.putExtra("activity_type", "分包扣款");
                        }
                        installIntent.putExtra("id", id);
                        this.startActivity(installIntent);
                    }
                    break;
                // Approval goes through registerResult so that returning RESULT_OK triggers
                // postDetail; the record id is sent under the key "code".
                case "审批":
                    Intent intent = new Intent(act, CompletionSettlementApprovalActivity.class);
                    intent.putExtra("type", "扣质保金");
                    intent.putExtra("code", id);
                    registerResult.launch(intent);
                    break;
            }
        });
    }

    /**
     * Sends an urge request carrying only the category string; success shows a toast and does not
     * reload the detail.
     */
    private void postReceiptUrge(String apiType) {
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class).postV3Tj_Receipt_Urge("V3Tj.Receipt.Urge", apiType).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body_string = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(body_string);
                Util.dialog_dismiss();
                if (code_result.equals("200")) {
                    ToastUtils.show("操作成功");
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(body_string));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    private void postDelete(String interName, String typeName) {
        Util.showdialog(act, "");
        // Both recall and delete use this one service method, with the endpoint name chosen by the
        // caller.
        ApiManager.getInstance().create(ApiService.class).postV3Tj_Finance_Delete(interName, id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body_string = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(body_string);
                Util.dialog_dismiss();
                if (code_result.equals("200")) {
                    ToastUtils.show("操作成功");
                    // After a delete the record no longer exists, so the screen closes; after a
                    // recall the detail is reloaded to show the new status and buttons.
                    if (typeName.equals("删除")) {
                        finish();
                    } else {
                        postDetail();
                    }
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(body_string));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * Pull-to-refresh reloads with the current id and type; the indicator is stopped by
     * finishRefresh in postDetail's callbacks.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        postDetail();
    }

    /**
     * Stops the pull-to-refresh animation only when a refresh is running, so loads started by
     * onCreate, onNewIntent or the result launcher do not touch the layout.
     */
    private void finishRefresh() {
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }
}
