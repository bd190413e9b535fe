package com.example.tjhd.bid;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.Util;
import com.example.file.PictureVideoFilesLoadingUtil;
import com.example.image.NoScrollGridView;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.bid.adapter.MaterialBidListAdapter;
import com.example.tjhd.fragment.bid.BidCompute;
import com.example.tjhd.fragment.bid.GenerateBidListActivity;
import com.example.tjhd.fragment.bid.GenerateBidListMaterialsActivity;
import com.example.tjhd.fragment.bid.adapter.NewBidDetailsAdapter;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TendersDetailsActivity extends BaseActivity implements OnRefreshListener {
    LinearLayoutManager manager;
    private TextView tx_tenders_details_code, tx_tenders_details_project, tx_tenders_details_area, tx_tenders_details_adress;
    private TextView tx_tenders_details_mobolization, tx_tenders_details_completed, tx_tenders_details_timedays, tx_tenders_details_construction;
    private TextView tx_tenders_details_position, tx_tenders_details_taxcost, tx_tenders_details_taxrate, tx_tenders_details_aftertax;
    private TextView tx_tenders_details_biddtime, tx_tenders_details_bidendtime, tx_tender_details_unit, tx_tenders_details_answer, tx_tenders_details_bidmark, tx_tenders_details_bidtime;
    private TextView tx_tenders_details_bidpersons, tx_tenders_details_bidmarks, tx_details_bid_price, tx_details_bid_prices, tx_details_tax, tx_details_taxs, tx_detailsbid_afterprice, tx_detailsbid_afterprices;
    private TextView tx_tenders_details_bidevaluation_time, tx_tenders_details_bidevaluation_person, tx_tenders_details_bidevaluation_result, tx_tenders_details_bidevaluation_mark, tx_tenders_details_price_tax;
    private NoScrollGridView grid_tenders_details_quotation, grid_tenders_details_info;
    private Button but_tenders_details_bid, but_tenders_details_no, but_bid_winning_notice;
    private LinearLayout lin_bids, lin_bidevaluation, lin_tenders_details_price_tax, lin_tenders_details, lin_bid_winning_notice;
    private RelativeLayout relaTendersDetailsBack;
    private String is_pre, type, message, constructionId, bid_id, composite_level;
    private String point_level, competence_key, avg_score, guide_price, guide_price_tax, guide_tax, bid_price_tax;
    private JSONObject price_file;
    private String other_file;

    private TextView mTvCategory;
    private LinearLayout mLinearExpandCollapseList;
    private RelativeLayout mRelativeMaterialBidList;
    private ImageView mExpandCollapseListImage;
    private LinearLayout mLinearMaterials;
    private LinearLayout mLinearNoMaterials;
    private TextView mTvExpandCollapseListName;

    private boolean isLoading;//是否正在加载

    private SmartRefreshLayout mSmartRefresh;
    private String rel_id = "";
    private String cost_type = "";
    private String bid_schedule_id = "";

    /**
     * 标题栏
     */
    private TextView mTitleTv;

    /**
     * 招投标要求
     */
    private TextView mTitleRequestTv;

    /**
     * 招标说明/预招标说明
     */
    private TextView mBidmarkHeadTv;

    /**
     * 招标文件
     */
    private TextView mTitleFileTv;

    /**
     * 投标信息/投标报名信息
     */
    private TextView mTitleTenderTv;

    /**
     * 投标时间
     */
    private TextView mBidTimeHeadTv;

    /**
     * 投标人
     */
    private TextView mBidpersonsHeadTv;

    /**
     * 投标说明
     */
    private TextView mBidmarksHeadTv;

    /**
     * 投标价
     */
    private TextView mPriceHeadTv;

    /**
     * 进度
     */
    private LinearLayout mProgressBarLinear;

    /**
     * 清单 ---->  list
     */
    private RecyclerView mRecycler;
    private NewBidDetailsAdapter mAdapter;
    /**
     * 材料投标清单 ---->  list
     */
    private RecyclerView mRecyclerMaterialBidList;
    private MaterialBidListAdapter mAdapterMaterialBidList;
    /**
     * 材料投标清单 ---->  text
     */
    private RecyclerView mRecyclerText;
    private NewBidDetailsAdapter mAdapterText;
    /**
     * 分项进度--父布局
     */
    private LinearLayout mProgressBarLinearPaternal;
    private ActivityResultLauncher<Intent> registerResult;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tendersdetails);

        initView();//初始化控件
        initData();
        initViewOper();

        // 更改投标信息,更改中标信息后需要刷新数据
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    onTendersDetails();
                }
            }
        });
    }


    private void initView() {
        mSmartRefresh = findViewById(R.id.swip_tenders_details_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);

        relaTendersDetailsBack = (RelativeLayout) findViewById(R.id.rela_tenders_details_back);
        tx_tenders_details_code = (TextView) findViewById(R.id.tx_tenders_details_code);
        tx_tenders_details_project = (TextView) findViewById(R.id.tx_tenders_details_project);
        tx_tenders_details_area = (TextView) findViewById(R.id.tx_tenders_details_area);
        tx_tenders_details_adress = (TextView) findViewById(R.id.tx_tenders_details_adress);

        tx_tenders_details_mobolization = (TextView) findViewById(R.id.tx_tenders_details_mobolization);
        tx_tenders_details_completed = (TextView) findViewById(R.id.tx_tenders_details_completed);

        tx_tenders_details_timedays = (TextView) findViewById(R.id.tx_tenders_details_timedays);
        tx_tenders_details_construction = (TextView) findViewById(R.id.tx_tenders_details_construction);

        tx_tenders_details_position = (TextView) findViewById(R.id.tx_tenders_details_position);
        tx_tenders_details_taxcost = (TextView) findViewById(R.id.tx_tenders_details_taxcost);

        tx_tenders_details_taxrate = (TextView) findViewById(R.id.tx_tenders_details_taxrate);
        tx_tenders_details_aftertax = (TextView) findViewById(R.id.tx_tenders_details_aftertax);

        tx_tenders_details_biddtime = (TextView) findViewById(R.id.tx_tenders_details_biddtime);
        tx_tenders_details_bidendtime = (TextView) findViewById(R.id.tx_tenders_details_bidendtime);


        tx_tender_details_unit = (TextView) findViewById(R.id.tx_tender_details_unit);
        tx_tenders_details_answer = (TextView) findViewById(R.id.tx_tenders_details_answer);


        tx_tenders_details_bidmark = (TextView) findViewById(R.id.tx_tenders_details_bidmark);
        grid_tenders_details_quotation = (NoScrollGridView) findViewById(R.id.grid_tenders_details_quotation);
        grid_tenders_details_info = (NoScrollGridView) findViewById(R.id.grid_tenders_details_info);


        lin_bids = (LinearLayout) findViewById(R.id.lin_bids);
        tx_tenders_details_bidtime = (TextView) findViewById(R.id.tx_tenders_details_bidtime);
        tx_tenders_details_bidpersons = (TextView) findViewById(R.id.tx_tenders_details_bidpersons);
        tx_tenders_details_bidmarks = (TextView) findViewById(R.id.tx_tenders_details_bidmarks);

        tx_details_bid_price = (TextView) findViewById(R.id.tx_details_bid_price);
        tx_details_bid_prices = (TextView) findViewById(R.id.tx_details_bid_prices);

        tx_details_tax = (TextView) findViewById(R.id.tx_details_tax);
        tx_details_taxs = (TextView) findViewById(R.id.tx_details_taxs);
        tx_detailsbid_afterprice = (TextView) findViewById(R.id.tx_detailsbid_afterprice);
        tx_detailsbid_afterprices = (TextView) findViewById(R.id.tx_detailsbid_afterprices);


        lin_bidevaluation = (LinearLayout) findViewById(R.id.lin_bidevaluation);
        tx_tenders_details_bidevaluation_time = (TextView) findViewById(R.id.tx_tenders_details_bidevaluation_time);
        tx_tenders_details_bidevaluation_person = (TextView) findViewById(R.id.tx_tenders_details_bidevaluation_person);

        tx_tenders_details_bidevaluation_result = (TextView) findViewById(R.id.tx_tenders_details_bidevaluation_result);
        tx_tenders_details_bidevaluation_mark = (TextView) findViewById(R.id.tx_tenders_details_bidevaluation_mark);

        lin_tenders_details_price_tax = (LinearLayout) findViewById(R.id.lin_tenders_details_price_tax);
        tx_tenders_details_price_tax = (TextView) findViewById(R.id.tx_tenders_details_price_tax);

        lin_tenders_details = (LinearLayout) findViewById(R.id.lin_tenders_details);
        but_tenders_details_bid = (Button) findViewById(R.id.but_tenders_details_bid);
        but_tenders_details_no = (Button) findViewById(R.id.but_tenders_details_no);
        //中标通知按钮
        lin_bid_winning_notice = findViewById(R.id.lin_bid_winning_notice);
        but_bid_winning_notice = findViewById(R.id.but_bid_winning_notice);

        mTitleTv = findViewById(R.id.activity_tendersdetails_title);
        mTitleRequestTv = findViewById(R.id.activity_tendersdetails_title_request);
        mBidmarkHeadTv = findViewById(R.id.tx_tenders_details_bidmark_head);
        mTitleFileTv = findViewById(R.id.activity_tendersdetails_title_file);
        mTitleTenderTv = findViewById(R.id.activity_tendersdetails_title_tender);
        mBidTimeHeadTv = findViewById(R.id.tx_tenders_details_bidtime_head);
        mBidpersonsHeadTv = findViewById(R.id.tx_tenders_details_bidpersons_head);
        mBidmarksHeadTv = findViewById(R.id.tx_tenders_details_bidmarks_head);
        mPriceHeadTv = findViewById(R.id.tx_tenders_details_price_tv_head);

        mProgressBarLinear = findViewById(R.id.activity_tendersdetails_progressBar);
        // 清单
        mRecycler = findViewById(R.id.activity_tendersdetails_recycler);
        // Vertical scrolling is turned off on each list so drag gestures go to the enclosing page
        // and the pull-to-refresh layout rather than to the list.
        mRecycler.setLayoutManager(new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mAdapter = new NewBidDetailsAdapter();
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
        // 材料投标清单
        mRecyclerMaterialBidList = findViewById(R.id.activity_tendersdetails_recycler_check_list);
        mRecyclerMaterialBidList.setLayoutManager(new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mAdapterMaterialBidList = new MaterialBidListAdapter(act);
        mAdapterMaterialBidList.upDataList(null);
        mRecyclerMaterialBidList.setAdapter(mAdapterMaterialBidList);
        // 材料投标清单 ---->  text
        mRecyclerText = findViewById(R.id.activity_tendersdetails_recycler_text);
        mRecyclerText.setLayoutManager(new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mAdapterText = new NewBidDetailsAdapter();
        mAdapterText.upDataList(null);
        mRecyclerText.setAdapter(mAdapterText);
        // 材料投标清单 ----> 展开收起
        mLinearMaterials = findViewById(R.id.activity_tendersdetails_materials_linear);
        mLinearNoMaterials = findViewById(R.id.activity_tendersdetails_no_materials_linear);
        mTvCategory = findViewById(R.id.activity_tendersdetails_category);
        mLinearExpandCollapseList = findViewById(R.id.activity_tendersdetails_expand_collapse_list);
        mTvExpandCollapseListName = findViewById(R.id.activity_tendersdetails_expand_collapse_list_name);
        mExpandCollapseListImage = findViewById(R.id.activity_tendersdetails_expand_collapse_list_image);
        mRelativeMaterialBidList = findViewById(R.id.activity_tendersdetails_recycler_check_list_relative);

        mProgressBarLinearPaternal = findViewById(R.id.activity_tendersdetails_progressBar_linear);
    }


    private void initData() {
        Intent intent = getIntent();
        bid_id = intent.getStringExtra("bid_id");
        type = intent.getStringExtra("type");
        constructionId = intent.getStringExtra("constructionId");
        String mzmessage = intent.getStringExtra("message");
        message = mzmessage;
        // Both branches load the details. Only when "message" is not "1" (including when it is
        // absent) is the tender also reported as read.
        if (mzmessage != null && mzmessage.equals("1")) {
            onTendersDetails();//招投标详情
        } else {
            onTendersDetails();
            ReadBid();
        }

    }

    private void initViewOper() {

        // Toggles the material list between visible and gone. The arrow is rotated 180° while the
        // list is open, and the label always names the next action.
        mLinearExpandCollapseList.setOnClickListener(view -> {
            if (mRelativeMaterialBidList.getVisibility() == View.GONE) {
                // 展开
                mRelativeMaterialBidList.setVisibility(View.VISIBLE);
                mExpandCollapseListImage.setRotation(180);
                mTvExpandCollapseListName.setText("收起清单");
            } else {
                // 收起
                mRelativeMaterialBidList.setVisibility(View.GONE);
                mExpandCollapseListImage.setRotation(0);
                mTvExpandCollapseListName.setText("展开清单");
            }
        });

        // itemType is the value the adapter reports for the tapped link row, and it is forwarded
        // unchanged as "type". The material editor is keyed by rel_id and bid_id, the project
        // editor by bid_schedule_id.
        mAdapter.setOnItemClickListener(itemType -> {
            // cost_type "12" marks a materials tender, as in onTendersDetails. cost_type starts as
            // "" so a tap before the first load takes the project branch.
            if (cost_type.equals("12")) {
                // 材料
                Intent intent = new Intent(act, GenerateBidListMaterialsActivity.class);
                intent.putExtra("rel_id", rel_id);
                intent.putExtra("bid_id", bid_id);
                intent.putExtra("type", itemType);
                intent.putExtra("partner_eid", constructionId);
                registerResult.launch(intent);
            } else {
                // 工程
                Intent intent = new Intent(act, GenerateBidListActivity.class);
                intent.putExtra("id", bid_schedule_id);
                intent.putExtra("type", itemType);
                registerResult.launch(intent);
            }

        });
        //关闭
        relaTendersDetailsBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //参与(投标)
        but_tenders_details_bid.setOnClickListener(view -> {

            // The branch is chosen by the button's label, not by a flag. onTendersDetails sets the
            // label to "投标" for a normal tender and to "参与" when is_pre is "1". Renaming either
            // label changes which path runs. Before the details load, the label is whatever the
            // layout provides.
            if (getTvText(but_tenders_details_bid).equals("投标")) {

                // A normal tender first asks the server to initialise a price schedule for bid_id
                // and rel_id. The list editor opens only after that call answers 200.
                postInitBidPrice();
            } else {
                StatisticsBase.insertData(getTvText(but_tenders_details_bid));
                // A pre-tender ("参与") opens TendersBidActivity. It passes the guide prices and the
                // scores read from the enterprise block, any of which may still be null before the
                // first load.
                Intent intent = new Intent(TendersDetailsActivity.this, TendersBidActivity.class);
                intent.putExtra("bid_id", bid_id);
                intent.putExtra("partner_eid", constructionId);
                intent.putExtra("avg_score", avg_score);
                intent.putExtra("competence_key", competence_key);
                intent.putExtra("composite_level", composite_level);
                intent.putExtra("point_level", point_level);
                intent.putExtra("bid_price", guide_price);
                intent.putExtra("bid_tax", guide_tax);
                intent.putExtra("bid_price_tax", guide_price_tax);
                intent.putExtra("title", getTvText(but_tenders_details_bid));
                startActivityForResult(intent, 165487);
            }
        });
        //不参与
        but_tenders_details_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decline screen receives is_pre from the last successful load. It is null if
                // details have not loaded yet.
                StatisticsBase.insertData("不参与");
                Intent intent1 = new Intent(TendersDetailsActivity.this, TendersParticiActivity.class);
                intent1.putExtra("bid_id", bid_id);
                intent1.putExtra("partner_eid", constructionId);
                intent1.putExtra("is_pre", is_pre);
                intent1.putExtra("type", "投标");
                startActivityForResult(intent1, 165487);
            }
        });
        //中标通知书
        but_bid_winning_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsBase.insertData("中标通知书");
                Intent intent1 = new Intent(TendersDetailsActivity.this, TendersBidNoticeActivity.class);
                intent1.putExtra("bid_id", bid_id);
                intent1.putExtra("partner_eid", constructionId);
                startActivity(intent1);

            }
        });
    }

    /**
     * Marks the tender as read for this enterprise. The response is checked but nothing is done
     * with it, and failures are ignored.
     */
    private void ReadBid() {
        //更新招投标已读状态
        ApiService apiStores = ApiManager.getInstance().create(ApiService.class);
        String strMethod = "V3En.Bid.ReadBid";
        Call call = apiStores.postV3En_Bid_ReadBid(strMethod, bid_id, constructionId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call call, Response response) {
                String response_string = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(response_string);
                if (code.equals("200")) {

                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });
    }

    /**
     * Loads the tender detail for bid_id as seen by the enterprise in constructionId. A blocking
     * dialog stays up until the response arrives. On success it fills every section of the page
     * and caches the ids and prices used by the buttons and editors.
     */
    private void onTendersDetails() {
        Util.showdialog(act, "");
        HashMap<String, String> map = new HashMap<>();
        map.put("partner_eid", constructionId);
        ApiService apiStores = ApiManager.getInstance().create(ApiService.class);
        String strMethod = "V3En.Bid.GetMyBidDetail";
        Call call = apiStores.postGetMyBidDetail(strMethod, bid_id, map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call call, Response response) {
                String response_string = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(response_string);
                // The dialog and any pull-to-refresh spinner are closed before the result code is
                // checked, so an error code also ends them.
                Util.dialog_dismiss();

                finishRefresh();
                if (code.equals("200")) {
                    JSONObject enterprise = null;
                    try {
                        JSONObject obj = new JSONObject(response_string);
                        JSONObject data = obj.getJSONObject("data");
                        // The enterprise id is published application-wide on every successful load
                        // and cleared again in onDestroy.
                        MyApplication.setEnterpriseId("", Utils_Json.getStrVal(data, "enterprise_eid"));
                        String code2 = Utils_Json.getStrVal(data, "code");//招标编码
                        String name = Utils_Json.getStrVal(data, "name");//工程名称
                        String area = Utils_Json.getStrVal(data, "area");//面积
                        String address = Utils_Json.getStrVal(data, "address");//项目地址
                        String enterprise_name = Utils_Json.getStrVal(data, "enterprise_name");
                        String plan_entry_date = Utils_Json.getStrVal(data, "plan_entry_date");//计划进场日期
                        String completion_date = Utils_Json.getStrVal(data, "completion_date");//工程完工日期
                        String plan_cycle = Utils_Json.getStrVal(data, "plan_cycle");//计划工期
                        String construction_period = Utils_Json.getStrVal(data, "construction_period");//施工时段
                        String store_location = Utils_Json.getStrVal(data, "store_location");//店面位置
                        guide_price = Utils_Json.getStrVal(data, "guide_price");//指导价
                        guide_tax = Utils_Json.getStrVal(data, "guide_tax");//指导税率
                        guide_tax = RateUtil.formatRate(guide_tax);
                        guide_price_tax = Utils_Json.getStrVal(data, "guide_price_tax");//税后指导价
                        String ctime = Utils_Json.getStrVal(data, "ctime");//招标时间
                        String deadline = Utils_Json.getStrVal(data, "deadline");
                        String contact_user = Utils_Json.getStrVal(data, "contact_user");//联系人
                        String remark = Utils_Json.getStrVal(data, "remark");//招标说明
                        String evalute_time = Utils_Json.getStrVal(data, "evalute_time");//评标时间
                        String euser = Utils_Json.getStrVal(data, "euser");//评标人
                        is_pre = Utils_Json.getStrVal(data, "is_pre");

                        cost_type = Utils_Json.getStrVal(data, "cost_type");
                        // A materials tender swaps in the material layout and hides the
                        // item-progress section. Other tenders show the standard layout. Both
                        // layouts are set on every load, so a refresh that changes cost_type
                        // switches correctly.
                        if (cost_type.equals("12")) {
                            mLinearMaterials.setVisibility(View.VISIBLE);
                            mLinearNoMaterials.setVisibility(View.GONE);
                            mProgressBarLinearPaternal.setVisibility(View.GONE);
                            String material_type = Utils_Json.getStrVal(data, "material_type");// 材料种类
                            String supply_cycle = Utils_Json.getStrVal(data, "supply_cycle");// 供货周期要求
                            mTvCategory.setText(material_type);
                            // 清单
                            JSONArray bid_material = Utils_Json.getJSONArrayVal(data, "bid_material");// 清单
                            ArrayList<JSONObject> datalist = new ArrayList<>();
                            for (int i = 0; i < bid_material.length(); i++) {
                                JSONObject object = bid_material.getJSONObject(i);
                                datalist.add(object);
                                JSONArray children = Utils_Json.getJSONArrayVal(object, "children");// 子项目数组
                                for (int i1 = 0; i1 < children.length(); i1++) {
                                    datalist.add(children.getJSONObject(i1));
                                }
                            }
                            mAdapterMaterialBidList.upDataList(datalist);
                            ArrayList<NewBidDetailsAdapter.Data> dataText = new ArrayList<>();
                            dataText.add(new NewBidDetailsAdapter.Data(1, "指导税前造价：", Util.keepDecimal_money(guide_price) + "元"));
                            dataText.add(new NewBidDetailsAdapter.Data(1, "指导税率：", Util.convertToIntString(guide_tax) + "%"));
                            dataText.add(new NewBidDetailsAdapter.Data(1, "指导税后造价：", Util.keepDecimal_money(guide_price_tax) + "元"));
                            dataText.add(new NewBidDetailsAdapter.Data(1, "供货周期要求：", supply_cycle + "天"));
                            dataText.add(new NewBidDetailsAdapter.Data(1, "计划进场日期：", DateUtils.changeYearsMoonDayT(plan_entry_date)));
                            dataText.add(new NewBidDetailsAdapter.Data(1, "施工时段：", construction_period));
                            dataText.add(new NewBidDetailsAdapter.Data(1, "店面位置：", store_location));
                            mAdapterText.upDataList(dataText);
                        } else {
                            mLinearMaterials.setVisibility(View.GONE);
                            mLinearNoMaterials.setVisibility(View.VISIBLE);
                            mProgressBarLinearPaternal.setVisibility(View.VISIBLE);
                        }

                        if (is_pre.equals("1")) {
                            mTitleTv.setText("预招标信息");
                            mTitleRequestTv.setText("预招标要求");
                            mBidmarkHeadTv.setText("预招标说明:");
                            mTitleFileTv.setText("预招标文件");
                            but_tenders_details_bid.setText("参与");
                            mTitleTenderTv.setText("投标报名信息");
                            mBidTimeHeadTv.setText("预投标时间 ：");
                            mBidpersonsHeadTv.setText("预投标人 ：");
                            mBidmarksHeadTv.setText("预投标说明 ：");
                            mPriceHeadTv.setText("预投标价");
                        } else {
                            mTitleTv.setText("招标信息");
                            mTitleRequestTv.setText("招标要求");
                            mBidmarkHeadTv.setText("招标说明:");
                            mTitleFileTv.setText("招标文件");
                            but_tenders_details_bid.setText("投标");
                            mTitleTenderTv.setText("投标信息");
                            mBidTimeHeadTv.setText("投标时间 ：");
                            mBidpersonsHeadTv.setText("投标人 ：");
                            mBidmarksHeadTv.setText("投标说明 ：");
                            mPriceHeadTv.setText("投标价");
                        }
                        tx_tenders_details_code.setText(code2);
                        tx_tenders_details_project.setText(name);
                        tx_tender_details_unit.setText(enterprise_name);
                        tx_tenders_details_area.setText(Util.keepDecimal(area) + "㎡");
                        tx_tenders_details_adress.setText(address);

                        // The last 9 characters are dropped so only the date part remains, e.g. a
                        // trailing " hh:mm:ss" is cut. A non-empty value shorter than 9 characters
                        // would throw here.
                        if (!plan_entry_date.equals(""))
                            tx_tenders_details_mobolization.setText(plan_entry_date.substring(0, plan_entry_date.length() - 9));
                        else
                            tx_tenders_details_mobolization.setText("");
                        if (!completion_date.equals(""))
                            tx_tenders_details_completed.setText(completion_date.substring(0, completion_date.length() - 9));
                        else
                            tx_tenders_details_completed.setText("");

                        tx_tenders_details_timedays.setText(plan_cycle + "天");

                        tx_tenders_details_construction.setText(construction_period);
                        tx_tenders_details_position.setText(store_location);

                        tx_tenders_details_taxcost.setText(Util.keepDecimal_money(guide_price) + "元");
                        tx_tenders_details_taxrate.setText(Util.convertToIntString(guide_tax) + "%");
                        tx_tenders_details_aftertax.setText(Util.keepDecimal_money(guide_price_tax) + "元");

                        // Removing the last 3 characters drops ":ss", leaving the time to the
                        // minute. The empty check avoids a negative end index.
                        if (!ctime.equals(""))
                            tx_tenders_details_biddtime.setText(ctime.substring(0, ctime.length() - 3));
                        else
                            tx_tenders_details_biddtime.setText("");
                        if (!deadline.equals(""))
                            tx_tenders_details_bidendtime.setText(deadline.substring(0, deadline.length() - 3));
                        else
                            tx_tenders_details_bidendtime.setText("");

                        tx_tenders_details_answer.setText(contact_user);
                        tx_tenders_details_bidmark.setText(remark);

                        try {
                            // A missing or non-object price_file becomes null. That null, or a
                            // price_file without "url", produces no entry and shows the progress
                            // section instead of the quotation grid.
                            price_file = data.getJSONObject("price_file");
                        } catch (JSONException e) {
                            price_file = null;
                        }

                        other_file = data.getString("other_file");

                        ArrayList<String> wj_url = new ArrayList<>();
                        ArrayList<String> wj_name = new ArrayList<>();
                        // A file with a url but no "name" is still listed, with an empty name.
                        // This keeps wj_url and wj_name the same length so the click handler can
                        // index both by position.
                        if (price_file != null) {
                            try {
                                wj_url.add(price_file.getString("url"));
                                String name1 = "";
                                try {
                                    name1 = price_file.getString("name");
                                } catch (JSONException e) {

                                }

                                wj_name.add(name1);
                            } catch (JSONException e) {

                            }
                        }
                        if (wj_url.isEmpty()) {
                            mProgressBarLinear.setVisibility(View.VISIBLE);
                            grid_tenders_details_quotation.setVisibility(View.GONE);
                        } else {
                            mProgressBarLinear.setVisibility(View.GONE);
                            grid_tenders_details_quotation.setVisibility(View.VISIBLE);
                            grid_tenders_details_quotation.setSelector(new ColorDrawable(Color.TRANSPARENT));
                            grid_tenders_details_quotation.setAdapter(new Image_File_GridAdapter(act, wj_url, wj_name, act));
                        }

                        // The listener is set even when the grid is hidden. Positions always index
                        // the lists built in this same response.
                        grid_tenders_details_quotation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // A url that does not start with "http" is treated as a path
                                // relative to the file host and prefixed with it. This assumes the
                                // url has at least 4 characters.
                                String url = wj_url.get(position);
                                String substring = url.substring(0, 4);
                                String urlPath;
                                if (!substring.equals("http")) {
                                    urlPath = ApiManager.FILES_HOST + url;
                                } else {
                                    urlPath = url;
                                }
                                PictureVideoFilesLoadingUtil.FileLoading(act, urlPath, wj_name.get(position));
                            }
                        });

                        ArrayList<String> info_url = new ArrayList<>();
                        ArrayList<String> info_name = new ArrayList<>();

                        // other_file is a JSON array held as text. "" and the literal "null" mean
                        // no attachments. If the array is malformed, entries parsed before the
                        // failing element are kept and the rest are dropped.
                        if (!other_file.equals("") && !other_file.equals("null")) {
                            try {
                                JSONArray array = new JSONArray(other_file);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    info_url.add(jsonObject.getString("url"));
                                    String name1 = "";
                                    try {
                                        name1 = jsonObject.getString("name");
                                    } catch (JSONException e) {

                                    }

                                    info_name.add(name1);
                                }
                            } catch (JSONException e) {

                            }
                        }
                        if (info_url.size() == 0) {
                            grid_tenders_details_info.setVisibility(View.GONE);

                        } else {
                            grid_tenders_details_info.setVisibility(View.VISIBLE);
                            grid_tenders_details_info.setSelector(new ColorDrawable(Color.TRANSPARENT));
                            grid_tenders_details_info.setAdapter(new Image_File_GridAdapter(act, info_url, info_name, act));

                        }

                        grid_tenders_details_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                String url = info_url.get(position);
                                String substring = url.substring(0, 4);
                                String urlPath;
                                if (!substring.equals("http")) {
                                    urlPath = ApiManager.FILES_HOST + url;
                                } else {
                                    urlPath = url;
                                }
                                PictureVideoFilesLoadingUtil.FileLoading(act, urlPath, info_name.get(position));
                            }
                        });

                        bid_price_tax = Utils_Json.getStrVal(data, "bid_price_tax");//含税
                        // bid_price_tax is shown only when the top-level value is non-empty.
                        // Otherwise its row is hidden.
                        if (!bid_price_tax.isEmpty()) {
                            lin_tenders_details_price_tax.setVisibility(View.VISIBLE);
                            tx_tenders_details_price_tax.setText(bid_price_tax);
                        } else {
                            lin_tenders_details_price_tax.setVisibility(View.GONE);
                        }

                        String bid_time = "";
                        String tuser = "";
                        String enterprise_price_tax = "";
                        String remark1 = "";
                        String status = "";

                        // getJSONObject throws when "enterprise" is absent. That skips the rest of
                        // this block, including the list update, so mAdapter keeps the rows from
                        // the previous load.
                        enterprise = data.getJSONObject("enterprise");
                        // Reading is nested so that a response carrying only avg_score,
                        // competence_key and bid_time still keeps those values. Any later missing
                        // key leaves avg_score and competence_key as they were read. The displayed
                        // bid fields then stay as they were.
                        try {
                            avg_score = enterprise.getString("avg_score");
                            competence_key = enterprise.getString("competence_key");

                            bid_time = enterprise.getString("bid_time");
                            String bid_price = "";
                            String bid_tax = "";
                            try {
                                tuser = enterprise.getString("tuser");
                                bid_price = enterprise.getString("bid_price");
                                bid_tax = enterprise.getString("bid_tax");
                                enterprise_price_tax = enterprise.getString("bid_price_tax");
                                remark1 = enterprise.getString("remark");
                                status = enterprise.getString("status");
                                String result_remark = enterprise.getString("result_remark");
                                point_level = enterprise.getString("point_level");
                                composite_level = enterprise.getString("composite_level");

                                if (!bid_time.equals("")) {
                                    tx_tenders_details_bidtime.setText(bid_time.substring(0, bid_time.length() - 3));
                                } else {
                                    tx_tenders_details_bidtime.setText("");
                                }

                                tx_tenders_details_bidpersons.setText(tuser);
                                tx_tenders_details_bidmarks.setText(remark1);

                                // Each pair shows the guide value on the left and the enterprise's
                                // bid value on the right: price before tax, tax rate, and price
                                // after tax.
                                tx_details_bid_price.setText("￥" + Util.keepDecimal_money(guide_price));
                                tx_details_bid_prices.setText("￥" + Util.keepDecimal_money(bid_price));

                                tx_details_tax.setText(Util.convertToIntString(guide_tax) + "%");
                                tx_details_taxs.setText(Util.convertToIntString(BidCompute.multiplyBy100(bid_tax)) + "%");
                                tx_detailsbid_afterprice.setText("￥" + Util.keepDecimal_money(guide_price_tax));
                                tx_detailsbid_afterprices.setText("￥" + Util.keepDecimal_money(enterprise_price_tax));

                                if (!evalute_time.equals("")) {
                                    tx_tenders_details_bidevaluation_time.setText(evalute_time.substring(0, evalute_time.length() - 3));
                                } else {
                                    tx_tenders_details_bidevaluation_time.setText("");
                                }

                                // Both action rows are hidden first so that a refresh after a
                                // status change does not leave a stale row visible. Status "0"
                                // shows the bid / decline buttons, "4" shows the award-notice
                                // button, and any other status shows neither.
                                lin_tenders_details.setVisibility(View.GONE);
                                lin_bid_winning_notice.setVisibility(View.GONE);
                                if (status.equals("0")) {
                                    lin_tenders_details.setVisibility(View.VISIBLE);
                                }else if(status.equals("4")){
                                    lin_bid_winning_notice.setVisibility(View.VISIBLE);
                                }
                                tx_tenders_details_bidevaluation_person.setText(euser);
                                tx_tenders_details_bidevaluation_mark.setText(result_remark);

                            } catch (JSONException e) {

                            }

                        } catch (JSONException e) {
                            avg_score = "";
                            competence_key = "";
                        }

                        // 投标清单
                        bid_schedule_id = Utils_Json.getStrVal(enterprise, "bid_schedule_id");
                        ArrayList<NewBidDetailsAdapter.Data> dataList = new ArrayList<>();
                        // status is "" unless the inner try reached it. A missing enterprise field
                        // therefore leaves the bid list empty. Rows are built only for status "1"
                        // or "4", and "4" adds the award section below.
                        if ((status.equals("1")) || (status.equals("4"))) {
                            // 招标指导价
                            String bidTax = Utils_Json.getStrVal(enterprise, "bid_tax");// 投标税率
                            String bidPrice = Utils_Json.getStrVal(enterprise, "bid_price");// 投标标价(除税)
                            dataList.add(new NewBidDetailsAdapter.Data(0, "投标信息", ""));
                            dataList.add(new NewBidDetailsAdapter.Data(1, "招标指导价(除税)：", Util.keepDecimal_money(guide_price) + "元"));
                            // 投标标价(除税)
                            SpannableStringBuilder floatRatio = BidCompute.getFloatRatio(bidPrice, guide_price, true);
                            dataList.add(new NewBidDetailsAdapter.Data(1, "投标报价(除税)：", Util.keepDecimal_money(bidPrice) + "元", floatRatio));
                            // The schedule id comes back as the text "null" or "0" when there is
                            // no bid schedule. In that case the row carrying the "查看投标清单" link is
                            // left out, so there is nothing to open GenerateBidListActivity with.
                            if (!bid_schedule_id.equals("null") && !bid_schedule_id.equals("0")) {
                                dataList.add(new NewBidDetailsAdapter.Data(1, "投标清单：", "", "查看投标清单"));
                            }
                            // 投标税率
                            dataList.add(new NewBidDetailsAdapter.Data(1, "投标税率：", Util.convertToIntString(BidCompute.multiplyBy100(bidTax)) + "%"));
                            // 投标标价(含税)
                            dataList.add(new NewBidDetailsAdapter.Data(1, "投标报价(含税)：", Util.keepDecimal_money(enterprise_price_tax) + "元"));
                            // 投标说明
                            dataList.add(new NewBidDetailsAdapter.Data(1, "投标说明：", remark1));
                            // 投标时间
                            dataList.add(new NewBidDetailsAdapter.Data(1, "投标时间：", DateUtils.DeleteSeconds(bid_time)));
                            // 投标人
                            dataList.add(new NewBidDetailsAdapter.Data(1, "投标人：", tuser));

                            if (status.equals("4")) {

                                String win_enterprise_name = Utils_Json.getStrVal(data, "win_enterprise_name");
                                dataList.add(new NewBidDetailsAdapter.Data(0, "中标信息", ""));
                                dataList.add(new NewBidDetailsAdapter.Data(1, "中标人：", tuser));
                                dataList.add(new NewBidDetailsAdapter.Data(1, "中标单位：", win_enterprise_name));
                                // The award price comes from the top-level bid_price_tax, not from
                                // the enterprise's own bid_price_tax shown above it. The "查看中标清单"
                                // link is added only when a schedule id exists.
                                if (!bid_schedule_id.equals("null") && !bid_schedule_id.equals("0")) {
                                    dataList.add(new NewBidDetailsAdapter.Data(1, "中标含税价：", Util.keepDecimal_money(bid_price_tax) + "元", "查看中标清单"));
                                } else {
                                    dataList.add(new NewBidDetailsAdapter.Data(1, "中标含税价：", Util.keepDecimal_money(bid_price_tax) + "元"));
                                }

                                dataList.add(new NewBidDetailsAdapter.Data(1, "定标时间：", DateUtils.DeleteSeconds(evalute_time)));
                                dataList.add(new NewBidDetailsAdapter.Data(1, "定标人：", euser));
                            }

                        }
                        mAdapter.upDataList(dataList);
                    } catch (JSONException e) {
                        enterprise = null;
                        price_file = null;
                    }
                    // rel_id is read after the try, so it is updated even when parsing failed
                    // part-way. Both postInitBidPrice and the material list editor send it.
                    rel_id = Utils_Json.getStrVal(enterprise, "id");
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    String msg = Utils_Json.getCode_msg(response_string);
                    Util.showToast(act, msg);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Util.dialog_dismiss();
                finishRefresh();
            }
        });
    }

    /**
     * Creates or resets the price schedule on the server before the list editor opens. The
     * editor's result comes back through registerResult.
     */
    private void postInitBidPrice() {
        Util.showdialog(act, "加载中...");
        ApiService apiStores = ApiManager.getInstance().create(ApiService.class);
        String strMethod = "V3En.BidPriceSchedule.InitBidPrice";
        Call call = apiStores.postV3En_BidPriceSchedule_InitBidPrice(strMethod, bid_id, rel_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call call, Response response) {
                String response_string = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(response_string);
                Util.dialog_dismiss();
                if (code.equals("200")) {

                    // The material editor is opened in "编辑" mode with the same extras as a
                    // list-row tap. The project editor uses the id just returned, not the cached
                    // bid_schedule_id.
                    if (cost_type.equals("12")) {
                        // 材料
                        Intent intent = new Intent(act, GenerateBidListMaterialsActivity.class);
                        intent.putExtra("rel_id", rel_id);
                        intent.putExtra("bid_id", bid_id);
                        intent.putExtra("type", "编辑");
                        intent.putExtra("partner_eid", constructionId);
                        registerResult.launch(intent);
                    } else {
                        // 工程
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response_string);
                        } catch (JSONException e) {

                        }
                        // A project tender reads the new schedule id from "data" of the init
                        // response. If the body is not valid JSON, jsonObject stays null and is
                        // handed to getStrVal as is.
                        String id = Utils_Json.getStrVal(jsonObject, "data");
                        Intent intent = new Intent(act, GenerateBidListActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("type", "编辑");
                        registerResult.launch(intent);
                    }

                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    String msg = Utils_Json.getCode_msg(response_string);
                    Util.showToast(act, msg);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    // 参与，不参与返回刷新状态
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 165487 is used as both the request code and the expected result code. When
        // TendersBidActivity or TendersParticiActivity returns it, this screen passes the same
        // code back to its own caller and closes instead of reloading.
        if (requestCode == 165487 && resultCode == 165487) {
            setResult(165487);
            finish();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        onTendersDetails();
    }

    // 结束刷新状态
    private void finishRefresh() {
        // The spinner is finished only if the user actually pulled. onTendersDetails also runs
        // from onCreate and after editors return, when no refresh is active.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the enterprise id set by the detail load so it does not outlive this screen.
        MyApplication.setEnterpriseId("", "");
    }
}
