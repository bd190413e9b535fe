/*
 * Shows a bill of materials for a bid and lets the user price it. It loads summary figures and
 * grouped price rows from the server using rel_id and bid_id, fills a fee-summary panel (pre-tax
 * cost, tax rate, post-tax cost, remark) and a two-part table. The table has a fixed name column
 * and a scrollable item column, which share a row-height map and scroll together. The "type" extra
 * picks the mode: "编辑" makes prices, rate and remark editable; "查看中标清单" shows the confirmed
 * winning-bid figures; any other value shows the submitted bid read-only. In edit mode, price
 * changes re-sum the bid total and a rate picker recomputes the post-tax cost. Submitting packs
 * row ids and prices as JSON and opens the submit screen, whose result code decides whether this
 * screen closes.
 */
package com.example.tjhd.fragment.bid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.example.tjhd.dialog.HintDialogBase;
import com.example.tjhd.fragment.bid.adapter.GenerateBidListMaterialsItemAdapter;
import com.example.tjhd.fragment.bid.adapter.GenerateBidListMaterialsNameAdapter;
import com.example.tjhd.fragment.bid.data.BidListMaterials;
import com.example.tjhd.project_details.change_negotiation.dialog.SingleChoiceDialog;
import com.example.tjhd.project_details.completion_settlement.data.SettlementUtil;
import com.example.tjhd.project_details.harvest_square.adapter.HarvestSquareTagAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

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

//生成投标清单材料
public class GenerateBidListMaterialsActivity extends BaseActivity implements BaseInterface {

    private ImageView mFinish;
    private TextView mBidPriceTv;   //投标报价
    private RecyclerView mRecyclerTop;
    /**
     * Filled in initView with two tabs, "费用汇总" and "报价明细"; only the first is built with the flag
     * set to true.
     */
    private ArrayList<HarvestSquareTagAdapter.SquareTagData> mDatasTag = new ArrayList<>();
    private HarvestSquareTagAdapter mAdapterTag;
    //费用汇总
    private RelativeLayout mFyhzRelative;
    private ImageView mSqzjImage;   //是否相同
    private TextView mSqzjText;     //实际
    private TextView mSqzjBidText;       //投标
    private ImageView mSlImage;     //是否相同
    private TextView mSlText;       //实际
    /**
     * Holds the tax rate text. In edit mode it is a bare number such as "13", taken from the
     * picker's id; otherwise it carries a "%" suffix. The tab handler reads it back, and submit
     * sends it as "rate".
     */
    private TextView mSlEdit;       //账列输入
    private LinearLayout mSlEditLinear; //账列输入
    private TextView mSlEditUnit;   //账列输入的%
    private ImageView mSlEditImage; //账列输入的图标
    private ImageView mShzjImage;   //是否相同
    private TextView mShzjText;     //实际
    private TextView mShzjBidText;        //投标
    private EditText mRemarkEdit;   //说明
    private LinearLayout mConfirmPriceLinear;//中标单价
    private TextView mConfirmPriceTv;       //中标单价
    //报价明细
    private RelativeLayout mBjmxRelative;

    private LinearLayout mConfirmResultLinear;      //定标结果
    private TextView mConfirmPriceTitleTv;   //单价
    private TextView mConfirmPriceTotalTitleTv;//金额

    /**
     * The same map is passed to both adapters' constructors. Keyed by row position, it keeps the
     * tallest height either side has reported, so a row lines up across the two lists.
     */
    private Map<Integer, Integer> mRowHeights = new HashMap<>();

    private RecyclerView mRecyclerName; //左侧固定列
    private RecyclerView mRecycler;     //右侧可滚动列
    private GenerateBidListMaterialsItemAdapter mAdapterItem;
    private GenerateBidListMaterialsNameAdapter mAdapterName;
    /**
     * Set while one list drives the other, so the driven list's scroll callback does not scroll
     * the first list back.
     */
    private boolean isSyncing = false; // 防止滚动事件递归

    private LinearLayout mLinearNoData;

    private Button mButton;

    private TextView mTitleTv;
    private TextView mTitleBidResultTv; //头部定标结果
    private TextView mTitleBidPriceTv;  //投标的投标报价

    /**
     * Compared against "编辑" and "查看中标清单" throughout to choose layout, parsing and editability.
     */
    private String type = "";           //选择处理方式
    private String rel_id = "";         //销售计划id,去接口获取材料
    private String bid_id = "";         //投标id,去接口获取材料，添加清单
    private String partner_eid = "";    //供应商id是上级传过来的

    private ActivityResultLauncher<Intent> registerResult;

    /**
     * Becomes true once the submit screen returns -3; the back button then reopens that screen
     * instead of leaving.
     */
    private boolean isJump = false;


    /**
     * A flat list: each server "price" group becomes one row followed by one row per child. Both
     * adapters receive this list, and the total, validation and submit all iterate it.
     */
    private ArrayList<BidListMaterials> itemDatas = new ArrayList<>();

    //税率选择
    private ArrayList<SingleChoiceDialog.SingleChoiceBean> slSingleChoice = new ArrayList<>();
    /**
     * Id of the currently chosen rate, handed to the picker as its preselection; set to "13"
     * whenever a summary rate entry is parsed.
     */
    private String slSingleChoiceTv = "";
    /**
     * Latest bid total as text; it starts at "0.00". It feeds the header, the pre-tax value when
     * the summary tab is reopened in edit mode, and the "bid_price" extra on submit.
     */
    private String bid_price = "0.00";
    /**
     * Planned pre-tax cost from the server after keepDecimal; used as the comparison base in the
     * header ratio and in later summary refreshes.
     */
    private String sqzj_ori_value = "";      //税前造价-原始
    /**
     * Planned rate after scaling to an integer string; passed back whenever the rate row is
     * redrawn.
     */
    private String sl_ori_value = "";        //税率-原始
    /**
     * Planned post-tax cost after keepDecimal, reused when the post-tax row is recomputed.
     */
    private String shzj_ori_value = "";      //税后造价-原始


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_bid_list_materials);

        // Order matters: initView creates the adapters before initData starts the request whose
        // callback fills them, and before initViewOper attaches listeners to them. The result
        // launcher is registered here, during creation, as the Activity Result API requires.
        initView();
        initData();
        initViewOper();
        initResult();
    }

    private void initResult() {
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // A successful submit on the next screen (RESULT_OK) is passed up and this screen
            // closes. -2 means skipped, and the screen closes without a result. -3 only
            // marks that the next screen was already reached; see the back button.
            if (result.getResultCode() == RESULT_OK) {
                // Passes the success code on so the caller also learns the list was submitted.
                setResult(RESULT_OK);
                finish();
            } else if (result.getResultCode() == -2) {       //跳过
                finish();
            } else if (result.getResultCode() == -3) {       //已经跳过去了
                isJump = true;
            }
        });
    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_generate_bid_list_materials_finish);
        mBidPriceTv = findViewById(R.id.activity_generate_bid_list_materials_price);
        mRecyclerTop = findViewById(R.id.activity_generate_bid_list_materials_recycler_top);
        mFyhzRelative = findViewById(R.id.activity_generate_bid_list_materials_fyhz_relative);
        mSqzjImage = findViewById(R.id.activity_generate_bid_list_materials_sqzj_image);
        mSqzjText = findViewById(R.id.activity_generate_bid_list_materials_sqzj);
        mSqzjBidText = findViewById(R.id.activity_generate_bid_list_materials_sqzj_bid);
        mSlImage = findViewById(R.id.activity_generate_bid_list_materials_sl_image);
        mSlText = findViewById(R.id.activity_generate_bid_list_materials_sl);
        mSlEdit = findViewById(R.id.activity_generate_bid_list_materials_edit);
        mSlEditLinear = findViewById(R.id.activity_generate_bid_list_materials_edit_linear);
        mSlEditUnit = findViewById(R.id.activity_generate_bid_list_materials_edit_unit);
        mSlEditImage = findViewById(R.id.activity_generate_bid_list_materials_edit_image);
        mShzjImage = findViewById(R.id.activity_generate_bid_list_materials_shzj_iamge);
        mShzjText = findViewById(R.id.activity_generate_bid_list_materials_shzj);
        mShzjBidText = findViewById(R.id.activity_generate_bid_list_materials_shzj_bid);
        mRemarkEdit = findViewById(R.id.activity_generate_bid_list_materials_remark);
        mConfirmPriceLinear = findViewById(R.id.activity_generate_bid_list_materials_confirm_price_linear);
        mConfirmPriceTv = findViewById(R.id.activity_generate_bid_list_materials_confirm_price_tv);
        mBjmxRelative = findViewById(R.id.activity_generate_bid_list_materials_bjmx_relative);
        mConfirmResultLinear = findViewById(R.id.activity_generate_bid_list_materials_confirm_result_linear);
        mConfirmPriceTitleTv = findViewById(R.id.activity_generate_bid_list_materials_confirm_price_title);
        mConfirmPriceTotalTitleTv = findViewById(R.id.activity_generate_bid_list_materials_confirm_price_total_title);
        mRecyclerName = findViewById(R.id.activity_generate_bid_list_materials_recycler_name);
        mRecycler = findViewById(R.id.activity_generate_bid_list_materials_recycler);
        mLinearNoData = findViewById(R.id.activity_generate_bid_list_materials_noData_linear);
        mButton = findViewById(R.id.activity_generate_bid_list_materials_button);
        mTitleTv = findViewById(R.id.activity_generate_bid_list_materials_title);
        mTitleBidResultTv = findViewById(R.id.activity_generate_bid_list_materials_fyhz_relative_bid_result);
        mTitleBidPriceTv = findViewById(R.id.activity_generate_bid_list_materials_fyhz_relative_bid_price);

        //头部标签
        LinearLayoutManager layoutManager = new LinearLayoutManager(act);
        // Horizontal strip for the two tab tags.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerTop.setLayoutManager(layoutManager);
        mAdapterTag = new HarvestSquareTagAdapter(false);
        mDatasTag.add(new HarvestSquareTagAdapter.SquareTagData("费用汇总", "费用汇总", "null", true, "null"));
        mDatasTag.add(new HarvestSquareTagAdapter.SquareTagData("报价明细", "报价明细", "null", false, "null"));
        mAdapterTag.upDataList(mDatasTag);
        mRecyclerTop.setAdapter(mAdapterTag);

        // 配置左侧名称列表
        mRecyclerName.setLayoutManager(new LinearLayoutManager(act));
        mAdapterName = new GenerateBidListMaterialsNameAdapter(act, mRowHeights);
        // Both lists start empty; the request callback supplies itemDatas later.
        mAdapterName.upDataList(null);
        mRecyclerName.setAdapter(mAdapterName);
        // 配置主列表
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapterItem = new GenerateBidListMaterialsItemAdapter(act, mRowHeights);
        mAdapterItem.upDataList(null, "");
        mRecycler.setAdapter(mAdapterItem);

        // 添加滚动同步逻辑
        syncRecyclerView(mRecyclerName, mRecycler);

        // Each adapter reports measured row heights here; updateRowHeight keeps the maximum so
        // both sides match.
        mAdapterName.setOnItemHeightListener(this::updateRowHeight);
        mAdapterItem.setOnItemHeightListener(this::updateRowHeight);

        //初始化税率的选择
        slSingleChoice.add(new SingleChoiceDialog.SingleChoiceBean("3%", "3"));
        slSingleChoice.add(new SingleChoiceDialog.SingleChoiceBean("13%", "13"));
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Read before the request starts because the parsing in the callback branches on type.
        type = intent.getStringExtra("type");
        rel_id = intent.getStringExtra("rel_id");
        bid_id = intent.getStringExtra("bid_id");
        partner_eid = intent.getStringExtra("partner_eid");

        // The call is asynchronous, so modifyUI below runs first; summary values and rows arrive
        // later in the callback.
        postGetPriceList();


        modifyUI();     //修改UI界面
    }

    /**
     * 修改UI界面
     */
    private void modifyUI() {
        // The two checks are independent: this one sets editability, and the next one sets the
        // winning-bid versus bid captions. Edit mode always falls into the bid branch of the
        // second check.
        if (type.equals("编辑")) {               //生成投标清单材料-可编辑
            mButton.setVisibility(View.VISIBLE);
            mSlEditUnit.setVisibility(View.VISIBLE);
            mSlEditImage.setVisibility(View.VISIBLE);
            mRemarkEdit.setBackgroundResource(R.drawable.a_grey_round6);
            mRemarkEdit.setEnabled(true);
            mRemarkEdit.setHint("请输入说明");
        } else {                                //不可编辑
            mButton.setVisibility(View.GONE);
            mSlEditUnit.setVisibility(View.GONE);
            mSlEditImage.setVisibility(View.GONE);
            mRemarkEdit.setBackgroundResource(R.drawable.a_white_round);
            mRemarkEdit.setEnabled(false);
            mRemarkEdit.setHint("");
        }

        if (type.equals("查看中标清单")) {        //查看中标清单
            mTitleTv.setText("中标清单");
            mBidPriceTv.setVisibility(View.GONE);
            mTitleBidResultTv.setText("定标结果（定/投/招）");    //头部定标结果
            mTitleBidPriceTv.setText("定标报价");
            mConfirmPriceLinear.setVisibility(View.VISIBLE);

            mConfirmResultLinear.setVisibility(View.VISIBLE);  //定标结果
            mConfirmPriceTitleTv.setText("定标单价");                 //单价
            mConfirmPriceTotalTitleTv.setText("定标合价");            //金额
        } else {                               //投标清单
            mTitleTv.setText("投标清单");
            mBidPriceTv.setVisibility(View.VISIBLE);
            mTitleBidResultTv.setText("投标结果（投/招）");          //头部定标结果
            mTitleBidPriceTv.setText("投标报价");
            mConfirmPriceLinear.setVisibility(View.GONE);

            mConfirmResultLinear.setVisibility(View.GONE);          //定标结果
            mConfirmPriceTitleTv.setText("投标单价");                //单价
            mConfirmPriceTotalTitleTv.setText("投标合价");           //金额
        }

    }

    /**
     * 获取材料
     */
    private void postGetPriceList() {
        Util.showdialog(act, "加载中...");
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        // Sends the method name with rel_id and bid_id; the response "data" holds a "summary"
        // array and a "price" array.
        Call<ResponseBody> call = apiService.postV3En_BidMaterial_GetPriceList("V3En.BidMaterial.GetPriceList", rel_id, bid_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String string = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(string);
                // Dismissed before the code is checked, so the loading dialog closes on every
                // server reply; onFailure closes it too.
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    try {
                        // 解析data字段
                        JSONObject root = new JSONObject(string);
                        JSONObject data = root.getJSONObject("data");

                        //获取summary
                        JSONArray summaryArray = Utils_Json.getJSONArrayVal(data, "summary");
                        for (int i = 0; i < summaryArray.length(); i++) {
                            JSONObject summary = summaryArray.getJSONObject(i);
                            String name = Utils_Json.getStrVal(summary, "name");
                            String ori_value = Utils_Json.getStrVal(summary, "ori_value");
                            String value = Utils_Json.getStrVal(summary, "value");
                            String confirm_value = Utils_Json.getStrVal(summary, "confirm_value");//中标值

                            // When a field reads as the text "null", the remark falls back to an
                            // empty string and numeric fields fall back to "0.00" so later
                            // formatting gets a number.
                            if (name.equals("说明")) {
                                if (value.equals("null")) {
                                    value = "";
                                }
                                if (confirm_value.equals("null")) {
                                    confirm_value = "";
                                }
                            } else {
                                if (value.equals("null")) {
                                    value = "0.00";
                                }
                                if (confirm_value.equals("null")) {
                                    confirm_value = "0.00";
                                }
                            }

                            // The rate arrives in a different scale from the percent shown.
                            // BidCompute.multiplyBy100 and Util.convertToIntString turn it into
                            // the integer text that is displayed with "%". In edit mode the
                            // current value is instead forced to "13", matching the picker's
                            // preselection.
                            if (name.equals("税率")) {
                                slSingleChoiceTv = "13";
                                if (type.equals("编辑")) {
                                    value = "13";
                                } else {
                                    value = BidCompute.multiplyBy100(value);
                                    value = Util.convertToIntString(value);
                                }
                                ori_value = BidCompute.multiplyBy100(ori_value);
                                ori_value = Util.convertToIntString(ori_value);
                                confirm_value = BidCompute.multiplyBy100(confirm_value);
                                confirm_value = Util.convertToIntString(confirm_value);
                            }

                            // The winning-bid view also needs the confirmed value; the other modes
                            // compare only current against planned.
                            if (type.equals("查看中标清单")) {
                                updateSummaryItemWinningBid(name, value, ori_value, confirm_value);
                            } else {
                                updateSummaryItem(name, value, ori_value);
                            }

                        }

                        //获取price
                        JSONArray priceArray = Utils_Json.getJSONArrayVal(data, "price");
                        for (int i = 0; i < priceArray.length(); i++) {
                            JSONObject price = priceArray.getJSONObject(i);
                            String id = Utils_Json.getStrVal(price, "id");
                            String symbol = Utils_Json.getStrVal(price, "symbol");
                            String name = Utils_Json.getStrVal(price, "name");
                            String category_name = Utils_Json.getStrVal(price, "category_name");
                            // In edit mode, group totals and child prices start empty so the user
                            // enters fresh prices. The winning-bid view fills totals from
                            // confirm_* fields; the bid view uses bid_* fields.
                            if (type.equals("编辑")) {
                                itemDatas.add(new BidListMaterials(id, symbol, name, "", category_name));
                            } else if (type.equals("查看中标清单")) {
                                String confirm_price_total = Utils_Json.getStrVal(price, "confirm_price_total");
                                itemDatas.add(new BidListMaterials(id, symbol, name, confirm_price_total, category_name));
                            } else {
                                String bid_price_total = Utils_Json.getStrVal(price, "bid_price_total");
                                itemDatas.add(new BidListMaterials(id, symbol, name, bid_price_total, category_name));
                            }

                            //获取children
                            JSONArray childrenArray = Utils_Json.getJSONArrayVal(price, "children");
                            for (int j = 0; j < childrenArray.length(); j++) {
                                JSONObject children = childrenArray.getJSONObject(j);
                                String id_ = Utils_Json.getStrVal(children, "id");
                                String symbol_ = Utils_Json.getStrVal(children, "symbol");
                                String name_ = Utils_Json.getStrVal(children, "name");
                                String quantity_ = Utils_Json.getStrVal(children, "quantity");
                                String remark_ = Utils_Json.getStrVal(children, "remark");
                                String rel_id_ = Utils_Json.getStrVal(children, "rel_id");
                                String character_ = Utils_Json.getStrVal(children, "character");
                                String unit_ = Utils_Json.getStrVal(children, "unit");
                                if (type.equals("编辑")) {
                                    itemDatas.add(new BidListMaterials(id_, symbol_, name_, "", quantity_, "", remark_, "", rel_id_, character_, unit_));
                                } else if (type.equals("查看中标清单")) {
                                    String confirm_price = Utils_Json.getStrVal(children, "confirm_price");
                                    String confirm_price_total = Utils_Json.getStrVal(children, "confirm_price_total");
                                    String bid_price = Utils_Json.getStrVal(children, "bid_price");
                                    // The winning-bid row carries the bid price in the price slot,
                                    // the confirmed total in the total slot, and the confirmed
                                    // unit price as an extra argument.
                                    itemDatas.add(new BidListMaterials(id_, symbol_, name_, bid_price, quantity_, confirm_price_total, remark_, "", rel_id_, character_, unit_, confirm_price));
                                } else {
                                    String bid_price = Utils_Json.getStrVal(children, "bid_price");
                                    String bid_price_total = Utils_Json.getStrVal(children, "bid_price_total");
                                    itemDatas.add(new BidListMaterials(id_, symbol_, name_, bid_price, quantity_, bid_price_total, remark_, "", rel_id_, character_, unit_));
                                }
                            }
                        }
                    } catch (JSONException e) {

                    }

                    // Edit mode starts the header at 0.00 because no prices are entered yet. Other
                    // modes reuse the pre-tax figure that the summary loop has just written into
                    // mSqzjBidText, so this must run after that loop.
                    if (type.equals("编辑")) {
                        bidPriceTvSet("0.00");
                    } else {
                        bidPriceTvSet(getTvText(mSqzjBidText));
                    }

                    // The item adapter also receives type along with the same list.
                    mAdapterName.upDataList(itemDatas);
                    mAdapterItem.upDataList(itemDatas, type);
                } else if (code.equals("10101")) {   //token验证错误
                    Utils_Sp.DeleteAll(act);//清空登录信息
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    // Any other code shows the server's message.
                    String msg = Utils_Json.getCode_msg(string);
                    Util.showToast(act, msg);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    private void bidPriceTvSet(String bid_price) {
        // Stored before posting, so the runnable reads the latest value; if several calls queue
        // up, each runnable shows the last stored total.
        this.bid_price = bid_price;
        // Posted to the view's queue so getWidth returns the laid-out width; before layout it
        // would be 0 and every header would wrap.
        mBidPriceTv.post(() -> {
            String txt1 = "投标报价：" + this.bid_price + "元    ";
            // Builds the styled comparison of the bid total against the planned pre-tax cost; its
            // plain text is used only for measuring.
            SpannableStringBuilder txt2 = BidCompute.getFloatRatio(this.bid_price, sqzj_ori_value, true);
            String fullText = txt1 + txt2.toString();

            // 2. 获取控件宽度
            TextView textView = mBidPriceTv;
            float available_width = textView.getPaint().measureText(fullText);
            int textViewWidth = mBidPriceTv.getWidth();

            // 3. 构造最终显示内容
            SpannableStringBuilder display = new SpannableStringBuilder();
            // If the combined text fits on one line it is kept there; otherwise the comparison
            // moves to a second line. For example, if the text measures 640 px and the view is 600
            // px wide, a line break is inserted.
            if (available_width <= textViewWidth) {
                display.append(txt1);
                display.append(txt2);
            } else {
                display.append(txt1);
                display.append("\n");
                display.append(txt2);
            }

            // 4. 设置到控件
            mBidPriceTv.setText(display);
        });
    }

    /**
     * 往费用汇总填充数据
     *
     * @param name   名称
     * @param value  实际
     * @param ori_ll 计划
     */
    private void updateSummaryItem(String name, String value, String ori_ll) {
        if (name.equals("税前造价")) {
            // Both the planned and the current value go through keepDecimal before the equality
            // test, so they are compared in the same format. The icon shows the "y" image only
            // when they match.
            sqzj_ori_value = Util.keepDecimal(ori_ll);
            GenerateBid.setActualPlanText(act, mSqzjText, Util.keepDecimal(value), sqzj_ori_value, R.color.c000000, R.color.cFF5050, "");
            if (Util.keepDecimal(value).equals(sqzj_ori_value)) {
                mSqzjImage.setImageResource(R.drawable.adapter_online_harvest_square_item_item_y);
            } else {
                mSqzjImage.setImageResource(R.drawable.adapter_online_harvest_square_item_item_n);
            }
            mSqzjBidText.setText(Util.keepDecimal(value));//投标报价
        } else if (name.equals("税率")) {
            // The rate is compared as integer text without keepDecimal, since both sides are
            // already scaled to whole percents.
            sl_ori_value = ori_ll;
            GenerateBid.setActualPlanText(act, mSlText, value, sl_ori_value, R.color.c000000, R.color.cFF5050, "%");
            if (value.equals(sl_ori_value)) {
                mSlImage.setImageResource(R.drawable.adapter_online_harvest_square_item_item_y);
            } else {
                mSlImage.setImageResource(R.drawable.adapter_online_harvest_square_item_item_n);
            }

            // Edit mode keeps the bare number because the picker writes bare ids and the tab
            // handler parses this text; read-only modes add "%".
            if (type.equals("编辑")) {
                mSlEdit.setText(value);//账列输入框
            } else {
                mSlEdit.setText(value + "%");//账列输入框
            }
        } else if (name.equals("税后造价")) {
            shzj_ori_value = Util.keepDecimal(ori_ll);
            GenerateBid.setActualPlanText(act, mShzjText, Util.keepDecimal(value), shzj_ori_value, R.color.c000000, R.color.cFF5050, "");
            if (Util.keepDecimal(value).equals(shzj_ori_value)) {
                mShzjImage.setImageResource(R.drawable.adapter_online_harvest_square_item_item_y);
            } else {
                mShzjImage.setImageResource(R.drawable.adapter_online_harvest_square_item_item_n);
            }
            mShzjBidText.setText(Util.keepDecimal(value));
        } else if (name.equals("说明")) {
            // Read back on submit as the "remark" extra.
            mRemarkEdit.setText(value);
        }
    }

    /**
     * 往费用汇总填充数据-查看中标
     *
     * @param name        名称
     * @param value       中标预估
     * @param ori_ll      计划预估
     * @param ori_confirm 中标实际
     */
    private void updateSummaryItemWinningBid(String name, String value, String ori_ll, String ori_confirm) {
        if (name.equals("税前造价")) {
            ori_ll = Util.keepDecimal(ori_ll);
            value = Util.keepDecimal(value);
            ori_confirm = Util.keepDecimal(ori_confirm);
            GenerateBid.setActualPlanTextWinningBid(act, mSqzjText, value, ori_ll, ori_confirm, R.color.c000000, R.color.cFF5050, "");
            // The match icon needs all three values (plan, winning estimate and confirmed) to be
            // equal.
            if (ori_ll.equals(value) && ori_confirm.equals(value)) {
                mSqzjImage.setImageResource(R.drawable.adapter_online_harvest_square_item_item_y);
            } else {
                mSqzjImage.setImageResource(R.drawable.adapter_online_harvest_square_item_item_n);
            }
            // The bid column shows the confirmed figure rather than the submitted one.
            mSqzjBidText.setText(ori_confirm);//定标结果动态改变

        } else if (name.equals("税率")) {
            GenerateBid.setActualPlanTextWinningBid(act, mSlText, value, ori_ll, ori_confirm, R.color.c000000, R.color.cFF5050, "%");
            if (ori_ll.equals(value) && ori_confirm.equals(value)) {
                mSlImage.setImageResource(R.drawable.adapter_online_harvest_square_item_item_y);
            } else {
                mSlImage.setImageResource(R.drawable.adapter_online_harvest_square_item_item_n);
            }
            // The confirmed rate is shown with its percent sign.
            mSlEdit.setText(ori_confirm + "%");//账列输入框

        } else if (name.equals("税后造价")) {
            ori_ll = Util.keepDecimal(ori_ll);
            value = Util.keepDecimal(value);
            ori_confirm = Util.keepDecimal(ori_confirm);
            GenerateBid.setActualPlanTextWinningBid(act, mShzjText, value, ori_ll, ori_confirm, R.color.c000000, R.color.cFF5050, "");
            if (ori_ll.equals(value) && ori_confirm.equals(value)) {
                mShzjImage.setImageResource(R.drawable.adapter_online_harvest_square_item_item_y);
            } else {
                mShzjImage.setImageResource(R.drawable.adapter_online_harvest_square_item_item_n);
            }
            mShzjBidText.setText(ori_confirm);//中标报价动态改变
            // Fills the confirmed-price box that modifyUI makes visible only in this mode.
            mConfirmPriceTv.setText(GenerateBid.truncateToTwoDecimal(ori_confirm));//中标单价
        } else if (name.equals("说明")) {
            mRemarkEdit.setText(ori_confirm);
        }
    }

    //单选弹窗
    private void showSingleChoiceDialog(String title_name, ArrayList<SingleChoiceDialog.SingleChoiceBean> datas, String next) {
        SingleChoiceDialog dialog = new SingleChoiceDialog(act, title_name, datas, next);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // After a rate is picked, the id goes into the rate field and becomes the new
        // preselection. The post-tax cost is recomputed from the pre-tax text on screen and the
        // new rate, and then the rate and post-tax rows are redrawn against their stored plan
        // values.
        dialog.setOnDismissClickListener((data) -> {
            if (title_name.equals("选择税率")) {
                mSlEdit.setText(data.getId());
                slSingleChoiceTv = data.getId();
                String txt = getTvText(mSqzjBidText);
                String result = BidCompute.calculateTaxInclusivePrice(txt, data.getId());
                updateSummaryItem("税率", Util.convertToIntString(data.getId()), sl_ori_value);
                updateSummaryItem("税后造价", result, shzj_ori_value);
            }
        });
        Util.setDialogWindowBottom(act, dialog, 0.5);
    }

    @Override
    public void initViewOper() {
        //税率选择-账列输入
        mSlEditLinear.setOnClickListener(view -> {
            // The picker only opens in edit mode; the rate is fixed in the other modes.
            if (type.equals("编辑")) {
                showSingleChoiceDialog("选择税率", slSingleChoice, slSingleChoiceTv);
            }
        });

        //生成投标清单-提交
        mButton.setOnClickListener(view -> {
            boolean canIf = true;
            // Stops at the first row with an empty category name and an empty price, shows one
            // prompt and skips submission.
            for (BidListMaterials data : itemDatas) {
                if (data.getCategory_name().isEmpty()) {
                    if (data.getPrice().isEmpty()) {
                        ToastUtils.show("请输入单价");
                        canIf = false;
                        break;
                    }
                }
            }
            if (canIf) {
                ToastUtils.show("操作成功");
                // Only opens the submit screen; nothing is sent from here.
                generateBidList();
            }
        });

        //投标报价随动态改变
        mAdapterItem.setOnItemClickListener(() -> {
            // Fires when the item adapter reports a change. It sums the totals of rows whose
            // category name is "部" with string addition, starting from "0", and then formats the
            // result for the header.
            String total_price = "0";
            for (BidListMaterials data : itemDatas) {
                if (data.getCategory_name().equals("部")) {
                    total_price = SettlementUtil.addStrings(total_price, data.getTotalPrice()).toString();
                }
            }
            bidPriceTvSet(Util.keepDecimal(total_price));
        });

        //头部标签点击
        mAdapterTag.setOnItemClickListener((name, position) -> {
            if (name.equals("费用汇总")) {
                mFyhzRelative.setVisibility(View.VISIBLE);
                mBjmxRelative.setVisibility(View.GONE);
                // In edit mode the summary is rebuilt from the latest total each time the tab is
                // shown: pre-tax equals bid_price, and post-tax applies the rate in the rate
                // field, where an empty field counts as 0. Other modes keep the server values.
                if (type.equals("编辑")) {              //可编辑

                    updateSummaryItem("税前造价", bid_price, sqzj_ori_value);

                    String sl_txt = getTvText(mSlEdit);
                    if (sl_txt.isEmpty()) {
                        sl_txt = "0";
                    }
                    updateSummaryItem("税后造价", BidCompute.calculateTaxInclusivePrice(bid_price, sl_txt), shzj_ori_value);
                }
            } else {
                mFyhzRelative.setVisibility(View.GONE);
                mBjmxRelative.setVisibility(View.VISIBLE);
            }
        });

        mFinish.setOnClickListener(view -> {
            // Once the submit screen has been reached, back reopens it with the current data
            // instead of leaving.
            if (isJump) {       //已经跳过去了
                generateBidList();
            } else {
                if (type.equals("编辑")) {          //能编辑
                    // Leaving edit mode discards entered prices, so the user must confirm first.
                    HintDialogBase.showDialog(act, "确认返回后将不会保存当前操作，是否继续？", "确认返回", "取消");
                    HintDialogBase.setOnClickListener((name) -> {
                        if (name.equals("确认返回")) {
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            }

        });
    }

    /**
     * Gson serializes it by field name, so each entry becomes an object with "detail_id" and
     * "bid_price" keys.
     */
    class material_data {
        String detail_id;
        String bid_price;

        public material_data(String detail_id, String bid_price) {
            this.detail_id = detail_id;
            this.bid_price = bid_price;
        }
    }

    //提交
    private void generateBidList() {
        ArrayList<material_data> datas = new ArrayList<>();
        Gson gson = new Gson();
        for (BidListMaterials data : itemDatas) {
            // Rows named "部" carry only group totals, so they are left out; every other row sends
            // its id and entered price.
            if (!data.getCategory_name().equals("部")) {
                datas.add(new material_data(data.getId(), data.getPrice()));
            }
        }

        //生成投标清单提交材料
        Intent intent = new Intent(act, GenerateBidListSubmitMaterialsActivity.class);
        intent.putExtra("partner_eid", partner_eid);
        intent.putExtra("bid_id", bid_id);
        // Planned pre-tax cost and the current bid total travel together, so the next screen can
        // compare them.
        intent.putExtra("sqzj_ori_value", sqzj_ori_value);  //税前造价
        intent.putExtra("bid_price", bid_price);  //投标报价
        intent.putExtra("rate", getTvText(mSlEdit));
        intent.putExtra("remark", getTvText(mRemarkEdit));
        intent.putExtra("material_list", gson.toJson(datas));
        // The outcome comes back through the launcher set up in initResult.
        registerResult.launch(intent);
    }

    private void updateRowHeight(int position, int itemHeight) {
        Integer currentHeight = mRowHeights.get(position);
        // Heights only grow. When a taller height is recorded, both adapters refresh that row so
        // the two sides redraw alike. Example: the name cell reports 80 and the item cell 120, so
        // the map holds 120; a later report of 80 changes nothing, which stops the
        // rebind-and-report loop.
        if (currentHeight == null || itemHeight > currentHeight) {
            mRowHeights.put(position, itemHeight);
            mAdapterName.notifyItemChanged(position);
            mAdapterItem.notifyItemChanged(position);
        }
    }

    private void syncRecyclerView(RecyclerView left, RecyclerView right) {
        left.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // scrollBy on the other list fires that list's onScrolled while the flag is still
                // set, so it returns at once instead of scrolling this list back.
                if (isSyncing) return;
                isSyncing = true;
                right.scrollBy(dx, dy); // 同步滚动偏移量
                isSyncing = false;
            }
        });

        right.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isSyncing) return;
                isSyncing = true;
                left.scrollBy(dx, dy);
                isSyncing = false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a fresh press is checked, so drags and the rest of a gesture pass through
        // untouched.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                int[] location = new int[2];
                v.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                int right = left + v.getWidth();
                int bottom = top + v.getHeight();

                // The bounds test is strict, so a touch exactly on an edge counts as outside and
                // drops focus.
                if (!(event.getX() > left && event.getX() < right
                        && event.getY() > top && event.getY() < bottom)) {
                    // 点击的是 EditText 之外，清除焦点并隐藏键盘
                    v.clearFocus();
                    hideKeyboard(v);
                }
            }
        }
        // The event is always passed on, so the tap still reaches whatever was touched after the
        // keyboard closes.
        return super.dispatchTouchEvent(event);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token; the flag value 0 requests no special hide behaviour.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
