/*
 * Lets the user pick one contract from a server list grouped by company and returns that pick to
 * the caller as an activity result. The intent's "source" decides which of two endpoints is
 * called. Each change to the search text re-runs the request for that source with the text as a
 * keyword. Every accepted reply goes through analysisJson, which builds Company groups holding
 * Contract rows for the adapter and restores the name and JSON of the contract whose id the caller
 * passed in. Adapter taps overwrite that selection, and the confirm button returns it.
 */
package com.example.tjhd.project_details.contract;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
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
import com.example.tjhd.project_details.contract.adapter.SelectContractAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 合同选择器
 */

public class SelectContractActivity  extends BaseActivity implements BaseInterface {

    private SelectContractAdapter mAdapter;
    private Button mButton;

    private RecyclerView mRecycler;
    private EditText mEdittext;
    private TextView mTvNumber;
    private LinearLayout mLinearExpand, mLinearFold;
    private LinearLayout mLinearNoData;   //无数据展示

    /**
     * Current search text; while empty, no keyword parameter is sent.
     */
    private String mSearch = "";
    /**
     * contract_id is read from the intent in initData and later replaced by adapter taps;
     * contract_name and jsonObjectString describe that same contract and are filled in either when
     * a response contains its id or on a tap.
     */
    private String contract_id, contract_name = "";
    private String jsonObjectString = "";   //选中合同的json数据
    /**
     * Compared against "请款管理", "上传发票" and "分包扣款" to choose the endpoint, the refresh path and the
     * header badge; any other value loads nothing.
     */
    private String source; //此处需要传值进来
    private String global_id, project_id;
    private boolean isProjectCm = false;
    private String uid;//用户id
    /**
     * Raised by each request, and a reply is parsed only if its captured number still matches, so
     * a late reply never replaces a newer list: typing "a" then "ab" sends 1 and 2, and if reply 1
     * arrives last it is dropped.
     */
    private int mRequestSeq = 0;   //最近一次列表请求的序号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contract);

        // The order matters: initView creates mAdapter and mRecycler, which initData needs for the
        // decoration and initViewOper needs for its listeners.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        ImageView mImageView = findViewById(R.id.activity_select_contract_finish);
        finishAct(mImageView);
        mEdittext = findViewById(R.id.activity_select_contract_search);//搜索框
        mTvNumber = findViewById(R.id.activity_select_contract_number);//合同数量
        mLinearExpand = findViewById(R.id.activity_select_contract_expand);//展开
        mLinearFold = findViewById(R.id.activity_select_contract_fold);//折叠
        mRecycler = findViewById(R.id.activity_select_contract_recycler);//recycler
        mButton = findViewById(R.id.activity_select_contract_button);//确定
        mLinearNoData = findViewById(R.id.activity_select_contract_noData_linear);

        //初始化适配器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(linearLayoutManager);
        mAdapter = new SelectContractAdapter();
        mRecycler.setAdapter(mAdapter);
        mRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void initData() {

        source = getIntent().getStringExtra("source");
        // Built here rather than in initView because the decoration needs source to decide whether
        // the settled badge can appear.
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(mAdapter, source);
        mRecycler.addItemDecoration(decoration);

        contract_id = getIntent().getStringExtra("contract_id");//这是传过来选择合同的id
        // Payment and invoice sources load contracts by global_id; the invoice source also reads
        // the flag and user id that postSelectContracts uses for filtering.
        if (source.equals("请款管理") || source.equals("上传发票")){
            global_id = getIntent().getStringExtra("global_id");
            if (source.equals("上传发票")){
                isProjectCm = getIntent().getBooleanExtra("isProjectCm", false);
                uid = Utils_Sp.get_uid(act);
            }
            postSelectContracts();
        }else if (source.equals("分包扣款")){
            // The deduction source loads by project_id from a different endpoint, but the reply is
            // parsed the same way.
            project_id = getIntent().getStringExtra("project_id");
            postGetContractList();
        }
    }

    //请款管理 / 上传发票
    private void postSelectContracts(){
        Util.showdialog(act, "");
        // Captured before the call so the callback can compare it with mRequestSeq when the reply
        // arrives.
        final int seq = ++mRequestSeq;
        String type = "";
        HashMap<String, String> morentMaps = new HashMap<>();
        if (source.equals("请款管理")){
            // 请款类型
            type = "payment";
        }else if (source.equals("上传发票")){
            type = "invoice";
            // The constructor_uid filter is added only for the invoice source when the caller sets
            // isProjectCm.
            if (isProjectCm){
                //按施工方用户过滤合同
                morentMaps.put("constructor_uid", uid);
            }
        }
        if (!mSearch.isEmpty()){
            morentMaps.put("keyword", mSearch);
        }

        ApiManager.getInstance().create(ApiService.class)
                .postV3En_ProjectContract_SelectContracts("V3En.ProjectContract.SelectContracts", global_id, type, morentMaps)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code_result = Utils_Json.getCode_result(body);
                        Util.dialog_dismiss();
                        // The dialog is dismissed for every reply, stale or not, but only a "200"
                        // reply that is still the newest rebuilds the list.
                        if (code_result.equals("200")) {
                            if (seq == mRequestSeq) analysisJson(body);
                        } else if (code_result.equals("10101")) {
                            //10101	xx未登录	身份验证信息丢失，或算法发生改变
                            Utils_Sp.DeleteAll(act);
                            // After the stored preferences are cleared, every tracked activity is
                            // closed and the login screen is opened.
                            ActivityCollectorTJ.finishAll(act);
                            Util.startLoginActivity(act);
                        } else {
                            ToastUtils.show(Utils_Json.getCode_msg(body));
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // On a network failure the dialog is closed and the previous list stays on
                        // screen.
                        Util.dialog_dismiss();
                    }
                });
    }

    //分包扣款
    private void postGetContractList(){
        Util.showdialog(act, "");
        final int seq = ++mRequestSeq;
        HashMap<String, String> morentMaps = new HashMap<>();
        if (!mSearch.isEmpty()){
            morentMaps.put("keyword", mSearch);
        }
        // Asks for the tree format, so that the reply carries the items-with-contracts shape that
        // analysisJson reads.
        morentMaps.put("format", "tree");

        ApiManager.getInstance().create(ApiService.class)
                .postV3Tj_WarrantyDeposit_GetContractList("V3Tj.WarrantyDeposit.GetContractList", project_id, "6", morentMaps)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code_result = Utils_Json.getCode_result(body);
                        Util.dialog_dismiss();
                        if (code_result.equals("200")) {
                            if (seq == mRequestSeq) analysisJson(body);
                        } else if (code_result.equals("10101")) {
                            //10101	xx未登录	身份验证信息丢失，或算法发生改变
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Util.startLoginActivity(act);
                        } else {
                            ToastUtils.show(Utils_Json.getCode_msg(body));
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Util.dialog_dismiss();
                    }
                });
    }

    //解析数据
    private void analysisJson(String response){
        List<SelectContractAdapter.Company> data = new ArrayList<>();

        //解析data
        JSONObject dataJsonObject = null;
        try {
            // If parsing fails, dataJsonObject stays null and is still passed to the Utils_Json
            // getters below.
            dataJsonObject = new JSONObject(response).getJSONObject("data");
        }catch (JSONException ignored){ }

        String total = Utils_Json.getStrVal(dataJsonObject, "total");
        // The server's total is shown as it arrives; it is not counted from the items.
        mTvNumber.setText(total);

        JSONArray itemsJsonArray = Utils_Json.getJSONArrayVal(dataJsonObject, "items");
        // Each items entry becomes one Company, created collapsed, holding its contracts in server
        // order.
        for (int i = 0; i < itemsJsonArray.length(); i++){
            JSONObject itemsJsonObject = null;
            try {
                itemsJsonObject = itemsJsonArray.getJSONObject(i);
            }catch (JSONException ignored){}

            String company = Utils_Json.getStrVal(itemsJsonObject, "company_name_last");
            String companyNumber = Utils_Json.getStrVal(itemsJsonObject, "count");
            String pay_status_tag = Utils_Json.getStrVal(itemsJsonObject, "pay_status_tag");

            //解析每个公司拥有的合同 contracts
            JSONArray contractsJsonArray = Utils_Json.getJSONArrayVal(itemsJsonObject, "contracts");
            ArrayList<SelectContractAdapter.Contract> contractList = new ArrayList<>();
            for (int j = 0; j < contractsJsonArray.length(); j++){

                try {
                    JSONObject contractsJsonObject = contractsJsonArray.getJSONObject(j);
                    String id = Utils_Json.getStrVal(contractsJsonObject, "id");
                    // Restores the name and JSON of the preselected contract, so confirming
                    // without a tap still returns them; if the caller passed "12" and a contract
                    // with id "12" is listed, its contract_name is stored.
                    if (contract_id.equals(id)){
                        contract_name = Utils_Json.getStrVal(contractsJsonObject, "contract_name");
                        jsonObjectString = contractsJsonObject.toString();
                    }
                    // j is the contract's index within its own company, not its position in the
                    // whole list.
                    SelectContractAdapter.Contract contract = new SelectContractAdapter.Contract(j, contractsJsonObject);
                    contractList.add(contract);
                }catch (JSONException ignored){}

            }
            SelectContractAdapter.Company listInfo =
                    new SelectContractAdapter.Company(company, false, companyNumber, contractList, pay_status_tag);
            data.add(listInfo);
        }
        // The adapter receives the full list together with the current selection id and the
        // source.
        mAdapter.setData(data, contract_id, source);
        // The empty view depends on the number of companies, not on the total text.
        mLinearNoData.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);   // 0=顯示 8=隱藏
    }

    @Override
    public void initViewOper() {
        //确定
        mButton.setOnClickListener(v -> {
            // Confirming is refused until a contract id is set, either from the caller or from a
            // tap.
            if (contract_id.isEmpty()){
                ToastUtils.show("请选择合同");
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("contract_id", contract_id);
            intent.putExtra("contract_name", contract_name);
            // The contract's full JSON goes back as a string under the key "jsonObject".
            intent.putExtra("jsonObject", jsonObjectString);

            setResult(RESULT_OK, intent);
            finish();
        });

        //点击
        mAdapter.setOnItemClickListener((contract_id, contract_name, jsonObject) -> {
            // The lambda parameters have the same names as the fields, so this. is needed to write
            // the fields.
            this.contract_id = contract_id;
            this.contract_name = contract_name;
            jsonObjectString = jsonObject.toString();
        });
        //展开
        mLinearExpand.setOnClickListener(v -> mAdapter.expandAll());
        //折叠
        mLinearFold.setOnClickListener(v -> mAdapter.collapseAll());
        //搜索
        mEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit sends a request with no delay, so mRequestSeq is what makes sure only
                // the newest reply is shown.
                mSearch = s.toString();
                if (source.equals("请款管理") || source.equals("上传发票")){
                    postSelectContracts();
                }else if (source.equals("分包扣款")){
                    postGetContractList();
                }
            }
        });

    }
}
