/*
 * Shows a brand-level project dashboard on the home tab: the chosen brand's name and logo, total,
 * regional, in-construction and completed project counts, and a list of project items. On view
 * creation the brand comes from a per-user cache or, when the cache is empty, from the first entry
 * of the user's brand list. showBrandData stores brand_id and always calls
 * postStaticsForProprietor, whose successful response parseData renders into the text views and
 * adapter. Pull-to-refresh reruns the statistics request with the current brand_id. Launchers
 * registered in onCreate handle switching brands, opening project details, and opening the search
 * page.
 */
package com.example.tjhd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseFragment;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.oss_upload_file.KvDataUtil;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.fragment.frontPage.BrandProjectDetailsActivity;
import com.example.tjhd.fragment.frontPage.FrontPageProjectListActivity;
import com.example.tjhd.fragment.frontPage.SwitchBrandListActivity;
import com.example.tjhd.fragment.frontPage.adapter.FrontPageProjectAdapter;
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

/**
 * BaseInterface supplies initView, initData and initViewOper, which onViewCreated calls in that
 * order; OnRefreshListener receives the SmartRefreshLayout pull gesture.
 */
public class mainFragmentFrontPage extends BaseFragment implements BaseInterface, OnRefreshListener {
    //控件
    private View v;
    /**
     * Tappable brand header; clicking it opens the brand switch list.
     */
    private LinearLayout mBrandLinear;
    private ImageView mBrandImage;
    private TextView mBrandNameTv;
    private SmartRefreshLayout mSmartRefresh;
    private TextView mProjectNumberTv;
    /**
     * Single line holding the per-region counts built in parseData.
     */
    private TextView mProjectNumberSplitTv;
    private TextView mConstructionProjectNumberTv;
    private TextView mConstructionNormalTv;
    private TextView mConstructionExtensionTv;
    private TextView mCompletedProjectNumberTv;
    private TextView mCompletedWithinWarrantyTv;
    private TextView mCompletedOutWarrantyTv;
    private LinearLayout mSearchLinear;
    private RecyclerView mRecycler;
    private FrontPageProjectAdapter mAdapter;
    /**
     * Placeholder made visible only when the statistics response yields zero items.
     */
    private LinearLayout mNoData;
    /**
     * Loading overlay shown at the start of each request and hidden when the request ends, except
     * on the logged-out branches.
     */
    private RelativeLayout mRelativeLoading;

    //数据
    private ArrayList<JSONObject> items = new ArrayList<>();
    /**
     * Starts empty and is set only by showBrandData; it is sent with every statistics request and
     * passed to the brand switch and search pages.
     */
    private String brand_id = "";
    /**
     * Brand switch launcher; an OK result carries the newly chosen brand as a JSON string.
     */
    private ActivityResultLauncher<Intent> registerBrandResult;
    //用户身份唯一标识
    private String uid;
    /**
     * Project detail launcher, used so global project state can be reset when the detail page
     * returns.
     */
    private ActivityResultLauncher<Intent> registerWorkTableResult;
    private ActivityResultLauncher<Intent> registerSearchResult;

    /**
     * registerForActivityResult has to be called before the fragment is started, so all three
     * launchers are created here rather than inside click handlers.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //切换品牌回调
        registerBrandResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only an OK result carries a chosen brand; any other result leaves the
                    // current brand and cache untouched.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        String check_data = result.getData().getStringExtra("data");
                        JSONObject dataObj = null;
                        try {
                            // If parsing fails, dataObj stays null while the raw string is still
                            // cached and null is passed to showBrandData.
                            dataObj = new JSONObject(check_data);
                        } catch (JSONException e) {
                        }
                        // The key joins a fixed prefix with uid, so each user on the device keeps
                        // a separate brand; initData reads the same key.
                        KvDataUtil.PutBrand("mainFragmentFrontPageBrand"+uid,check_data);
                        showBrandData(dataObj);
                    }
                });
        //项目详情返回后清除全局项目信息
        registerWorkTableResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Runs for any result code and undoes the enterprise and project name set in
                    // the item click handler before launch.
                    MyApplication.setEnterpriseId("","");
                    MyApplication.getContext().setProjectName("");
                });
        //搜索页面回调
        registerSearchResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {

                });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent view and kept in v, because initView finds every control
        // through v.
        v = getActivity().getLayoutInflater().inflate(R.layout.main_fragment_front_page, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, since initData can reach showBrandData, which writes to the
        // brand views and the loading overlay.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mBrandLinear = v.findViewById(R.id.main_fragment_front_page_brand);
        mBrandImage = v.findViewById(R.id.main_fragment_front_page_brand_image);
        mBrandNameTv = v.findViewById(R.id.main_fragment_front_page_brand_name);
        mSmartRefresh = v.findViewById(R.id.main_fragment_front_page_smartRefresh);
        // A pull gesture calls onRefresh on this fragment.
        mSmartRefresh.setOnRefreshListener(this);
        mProjectNumberTv = v.findViewById(R.id.main_fragment_front_page_project_number);
        mProjectNumberSplitTv = v.findViewById(R.id.main_fragment_front_page_project_number_split);
        mConstructionProjectNumberTv = v.findViewById(R.id.main_fragment_front_page_construction_project_number);
        mConstructionNormalTv = v.findViewById(R.id.main_fragment_front_page_construction_project_number_normal);
        mConstructionExtensionTv = v.findViewById(R.id.main_fragment_front_page_construction_project_number_extension);
        mCompletedProjectNumberTv = v.findViewById(R.id.main_fragment_front_page_completed_project_number);
        mCompletedWithinWarrantyTv = v.findViewById(R.id.main_fragment_front_page_completed_project_number_within_warranty);
        mCompletedOutWarrantyTv = v.findViewById(R.id.main_fragment_front_page_completed_project_number_out_warranty);
        mSearchLinear = v.findViewById(R.id.main_fragment_front_page_so);
        mRelativeLoading = v.findViewById(R.id.main_fragment_front_page_loading);
        mNoData = v.findViewById(R.id.main_fragment_front_page_recyclerview_no_data_progress);
        mRecycler = v.findViewById(R.id.main_fragment_front_page_recyclerview);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new FrontPageProjectAdapter(getActivity());
        // The adapter starts with a null list until parseData supplies the items.
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // uid has to be set here before the cache lookup; the brand switch callback also builds
        // its cache key from it.
        uid = Utils_Sp.get_uid(getContext());
        String brand1_cache = KvDataUtil.GetBrand("mainFragmentFrontPageBrand"+uid);
        // A cached brand is shown without any network call; an empty cache, for example on a
        // user's first visit, falls back to fetching the brand list.
        if (!TextUtils.isEmpty(brand1_cache)) {
            JSONObject brand1_json = null;
            try {
                brand1_json = new JSONObject(brand1_cache);
            } catch (JSONException e) {
            }
            // A cache entry that fails to parse reaches showBrandData as null.
            showBrandData(brand1_json);
        } else {
            postBrandGetMyBrands();
        }
    }

    /**
     * Posts brand_id with the statistics method name. On code "200" the body goes to parseData,
     * which hides the loading overlay and ends the refresh. Code "10101" is treated as logged out:
     * preferences are cleared, all activities finish and the login page opens. Any other code
     * shows the server message, and a network failure only hides the overlay and ends the refresh.
     */
    private void postStaticsForProprietor() {
        mRelativeLoading.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("brand_id", brand_id);
        Call<ResponseBody> call = ApiManager.getInstance()
                .create(ApiService.class)
                .postV3En_Polymerized_StaticsForProprietor("V3En.Polymerized.StaticsForProprietor", params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String res = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(res);
                // The result code is compared as a string, so "200" and "10101" must match
                // exactly.
                if (code_result.equals("200")) {
                    parseData(res);
                } else if (code_result.equals("10101")) {//未登录
                    mRelativeLoading.setVisibility(View.GONE);
                    finishRefresh();
                    Utils_Sp.DeleteAll(getContext());
                    ActivityCollectorTJ.finishAll(getActivity());
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    mRelativeLoading.setVisibility(View.GONE);
                    finishRefresh();
                    Util.showToast(getActivity(), Utils_Json.getCode_msg(res));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mRelativeLoading.setVisibility(View.GONE);
                finishRefresh();
            }
        });
    }

    /**
     * Reads the totals and item list from the response's data object, writes them into the count
     * views, and refills items for the adapter.
     */
    private void parseData(String res) {
        JSONObject data_obj = null;
        JSONObject zone_total_obj = null;
        JSONObject doing_total_obj = null;
        JSONObject done_total_obj = null;
        String project_number = "";
        String east_number = "";
        String west_number = "";
        String south_number = "";
        String north_number = "";
        String in_number = "";
        String construction_project_number = "";
        String construction_normal_number = "";
        String construction_extension_number = "";
        String completed_project_number = "";
        String completed_within_warranty_number = "";
        String completed_out_warranty_number = "";
        // The lookups share one try block, so the first missing key leaves it and all later
        // objects null; for example, a missing "zone_total" also leaves doing_total_obj and
        // done_total_obj null.
        try {
            data_obj = new JSONObject(res).getJSONObject("data");
            zone_total_obj = data_obj.getJSONObject("zone_total");
            doing_total_obj = data_obj.getJSONObject("doing_total");
            done_total_obj = data_obj.getJSONObject("done_total");
        } catch (JSONException e) {
        }
        // Each count is read through Utils_Json from objects that may be null after the block
        // above.
        project_number = Utils_Json.getStrValDeleteNull(data_obj, "total");

        east_number = Utils_Json.getStrValDeleteNull(zone_total_obj, "华东");
        west_number = Utils_Json.getStrValDeleteNull(zone_total_obj, "华西");
        south_number = Utils_Json.getStrValDeleteNull(zone_total_obj, "华南");
        north_number = Utils_Json.getStrValDeleteNull(zone_total_obj, "华北");
        in_number = Utils_Json.getStrValDeleteNull(zone_total_obj, "华中");

        construction_project_number = Utils_Json.getStrValDeleteNull(doing_total_obj, "全部");
        construction_normal_number = Utils_Json.getStrValDeleteNull(doing_total_obj, "正常");
        construction_extension_number = Utils_Json.getStrValDeleteNull(doing_total_obj, "延期");

        completed_project_number = Utils_Json.getStrValDeleteNull(done_total_obj, "全部");
        completed_within_warranty_number = Utils_Json.getStrValDeleteNull(done_total_obj, "质保期内");
        completed_out_warranty_number = Utils_Json.getStrValDeleteNull(done_total_obj, "质保期外");

        mProjectNumberTv.setText(project_number);
        // Joins the five region counts with full-width bars; counts 3, 0, 2, 1 and 4 give "华东 3｜华西
        // 0｜华南 2｜华北 1｜华中 4".
        mProjectNumberSplitTv.setText("华东 " + east_number + "｜华西 " + west_number + "｜华南 " + south_number + "｜华北 " + north_number + "｜华中 " + in_number);
        mConstructionProjectNumberTv.setText(construction_project_number);
        mConstructionNormalTv.setText("正常 " + construction_normal_number);
        mConstructionExtensionTv.setText("延期 " + construction_extension_number);
        mCompletedProjectNumberTv.setText(completed_project_number);
        mCompletedWithinWarrantyTv.setText("质保内 " + completed_within_warranty_number);
        mCompletedOutWarrantyTv.setText("质保外 " + completed_out_warranty_number);

        // items is cleared and refilled on each response, so a refresh replaces the list rather
        // than appending to it.
        JSONArray items_ja = Utils_Json.getJSONArrayVal(data_obj, "items");
        items.clear();
        for (int i = 0; i < items_ja.length(); i++) {
            JSONObject obj = null;
            try {
                obj = items_ja.getJSONObject(i);
            } catch (JSONException e) {
            }
            // An element that fails to parse is still added as null, so the list keeps the same
            // length as the array.
            items.add(obj);
        }
        mAdapter.upDataList(items);
        mNoData.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // The overlay is hidden and the refresh ended only after every view has been updated.
        mRelativeLoading.setVisibility(View.GONE);
        finishRefresh();
    }

    @Override
    public void initViewOper() {
        // Stores the project name and enterprise in global application state before opening the
        // detail page; registerWorkTableResult clears them when that page returns.
        mAdapter.setOnItemClickListener((position, enterprise_id, enterprise_name, global_id, project_name, project_id) -> {
            MyApplication.getContext().setProjectName(project_name);
            MyApplication.setEnterpriseId(enterprise_id,enterprise_name);
            Intent intent = new Intent(getActivity(),BrandProjectDetailsActivity.class);
            intent.putExtra("global_id",global_id);
            intent.putExtra("project_id",project_id);
            intent.putExtra("project_name",project_name);
            registerWorkTableResult.launch(intent);
        });
        mBrandLinear.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), SwitchBrandListActivity.class);
            // The current brand_id is handed to the switch list; the chosen brand comes back
            // through registerBrandResult.
            intent.putExtra("brand_id", brand_id);
            registerBrandResult.launch(intent);
        });

        mSearchLinear.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), FrontPageProjectListActivity.class);
            // The search page receives the same brand_id as the dashboard.
            intent.putExtra("brand_id", brand_id);
            registerSearchResult.launch(intent);
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reuses the brand_id already stored; the brand itself is not reloaded on refresh.
        postStaticsForProprietor();
    }

    /**
     * Ends the refresh only while the layout is in the Refreshing state, so loads started by
     * initData or a brand switch leave it alone.
     */
    private void finishRefresh() {
        if (mSmartRefresh.getState() == RefreshState.Refreshing)
            mSmartRefresh.finishRefresh();
    }

    //我的品牌列表
    private void postBrandGetMyBrands() {
        // Fetches the user's brands and shows the first one, which in turn starts the statistics
        // load.
        mRelativeLoading.setVisibility(View.VISIBLE);
        Call<ResponseBody> call = ApiManager.getInstance()
                .create(ApiService.class)
                .postV3En_Brand_GetMyBrands("V3En.Brand.GetMyBrands");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Stops if the fragment is no longer attached, since the branches below use
                // getActivity and getContext.
                if (getActivity() == null) {
                    return;
                }
                String res = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(res);
                if (code_result.equals("200")) {
                    JSONObject brand_obj = null;
                    try {
                        // The first brand in data is chosen; an empty array or a missing data key
                        // throws, the exception is swallowed, and null reaches showBrandData.
                        JSONArray data_ja = new JSONObject(res).getJSONArray("data");
                        brand_obj = data_ja.getJSONObject(0);
                    } catch (JSONException e) {
                    }
                    // The fetched brand is not written to the cache; only the brand switch writes
                    // it, so this fetch repeats on each initData until the user switches brands.
                    showBrandData(brand_obj);
                } else if (code_result.equals("10101")) {//未登录
                    // Same logged-out handling as the statistics request, but the loading overlay
                    // is not hidden on this branch.
                    Utils_Sp.DeleteAll(getContext());
                    ActivityCollectorTJ.finishAll(getActivity());
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // The overlay is hidden here because no statistics request follows.
                    mRelativeLoading.setVisibility(View.GONE);
                    Util.showToast(getActivity(), Utils_Json.getCode_msg(res));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mRelativeLoading.setVisibility(View.GONE);
                finishRefresh();
            }
        });
    }

    /**
     * Applies a brand object to the header and then reloads the dashboard; the cache, fetch and
     * switch paths all end here.
     */
    private void showBrandData(JSONObject obj) {
        // This local brand_id shadows the field until the assignment below copies it across.
        String brand_id = Utils_Json.getStrVal(obj, "id");
        // The logo value is appended to the file host to form the image URL.
        String brand_image_url = ApiManager.FILES_HOST + Utils_Json.getStrVal(obj, "logo");
        String brand_name = Utils_Json.getStrVal(obj, "name");

        this.brand_id = brand_id;
        mBrandNameTv.setText(brand_name);
        // The logo is loaded into the header image through Glide, bound to the hosting activity.
        Glide.with(getActivity()).load(brand_image_url).into(mBrandImage);

        // Each brand display ends with a statistics request, so the counts and list always follow
        // the brand just shown.
        postStaticsForProprietor();
    }
}
