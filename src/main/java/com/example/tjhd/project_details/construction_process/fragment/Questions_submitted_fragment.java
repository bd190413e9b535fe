/*
 * Shows a paged list of problem reports or rectification items for one project. The "type" extra
 * picks the mode, and the screen offers keyword search, a status filter, pull-to-refresh and
 * load-more. Every load goes through initUrl, which sends the keyword, the status codes and the
 * current page to the V3En.ProblemBills.Items call; analysis then replaces or extends mDatas
 * depending on page. page, search_content, selected_a, mType and hidden_create_button are shared
 * state. Callers set page before calling initUrl: the search result, refresh and a return from the
 * detail or create screen reset it to 1, and load-more advances it. The create button's visibility
 * is recomputed after each load and when the soft keyboard closes.
 */
package com.example.tjhd.project_details.construction_process.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseFragment;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.fragment.frontPage.ListSearchActivity;
import com.example.tjhd.fragment.frontPage.data.SearchShowData;
import com.example.tjhd.project_details.construction_process.alert.Screening_Dialog;
import com.example.tjhd.questions_submitted.Add_question_Activity;
import com.example.tjhd.questions_submitted.Look_question_Activity;
import com.example.tjhd.questions_submitted.adapter.Questions_submitted_list_adapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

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

public class Questions_submitted_fragment extends BaseFragment implements BaseInterface , OnRefreshLoadMoreListener {
    private View v;
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler;
    private LinearLayoutManager mLin;
    private LinearLayout mNodata_linear;
    private Button mButton;
    private TagFlowLayout mTagFlow;
    private RelativeLayout mRelative;
    private Questions_submitted_list_adapter mAdapter;
    /**
     * Each element is the JSON text of one list item, taken from the response's items array.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    private String project_id;
    private String mType; //显示界面类型
    private String global_id;
    /**
     * A 1-based page number. It is reset to 1 for a fresh list and incremented by onLoadMore, and
     * a failed load-more request takes it back by one.
     */
    private int page = 1;
    /**
     * This is also the end-of-data threshold: a page with fewer items turns load-more off.
     */
    private int page_size = 30;
    /**
     * Only the value "RW" allows the create button to appear.
     */
    private String auth = "";
    /**
     * Read as text from the response's data object. "false" lets the button show, and "true" shows
     * the tips row instead.
     */
    private String hidden_create_button = ""; //隐藏创建按钮
    private LinearLayout mTipsLinear;//新建按钮提示
    private LinearLayout mSearchLayout;
    private LinearLayout mSearchSelected;
    private ImageView mSearchSelectedIv;
    private LinearLayout mSearchRecyclerLinear;
    /**
     * Backs the tag flow adapter. It is cleared and refilled only by the search result callback,
     * with at most one status entry.
     */
    private ArrayList<SearchShowData> mTagFlowData = new ArrayList<>();
    private ActivityResultLauncher<Intent> registerSearchResult;
    /**
     * Comma-separated status labels returned by the search screen. Empty means no status filter.
     */
    private String selected_a = "";
    /**
     * The search keyword. Empty means no keyword is sent.
     */
    private String search_content = "";
    private ImageView mSearchIcon;
    private TextView mSearchContent;
    private Screening_Dialog mDialog_screening;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher is registered in onCreate because the Activity Result API requires
        // registration before the fragment is started.
        registerSearchResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only an OK result applies. The returned keyword and filter replace the
                    // current ones, and the list reloads from page 1.
                    if (result.getResultCode() == Activity.RESULT_OK){
                        search_content = result.getData().getStringExtra("content");
                        selected_a = result.getData().getStringExtra("selected_a");
                        // An empty keyword shows the bar as plain (no icon, no background, dark
                        // text); otherwise it is styled blue as an active search.
                        if (search_content.isEmpty()){
                            mSearchIcon.setVisibility(View.GONE);
                            mSearchContent.setBackgroundResource(0);
                            mSearchContent.setTextColor(getResources().getColor(R.color.c222222));
                        }else{
                            mSearchIcon.setVisibility(View.VISIBLE);
                            mSearchContent.setBackgroundResource(R.drawable.a_blue_round1);
                            mSearchContent.setTextColor(getResources().getColor(R.color.c3271F4));
                        }
                        mSearchContent.setText(search_content);
                        mTagFlowData.clear();
                        if (!selected_a.isEmpty()){
                            mTagFlowData.add(new SearchShowData("状态：",selected_a));
                        }
                        // The tag view is told to redraw after its data list was cleared and
                        // refilled.
                        mTagFlow.getAdapter().notifyDataChanged();
                        // With no filter the filter row collapses and its arrow turns to 180.
                        // Otherwise it opens with the arrow at 0, the same convention the toggle
                        // in initViewOper uses.
                        if (mTagFlowData.isEmpty()){
                            mSearchSelected.setVisibility(View.GONE);
                            mSearchRecyclerLinear.setVisibility(View.GONE);
                            mSearchSelectedIv.setRotation(180);
                        }else{
                            mSearchSelected.setVisibility(View.VISIBLE);
                            mSearchRecyclerLinear.setVisibility(View.VISIBLE);
                            mSearchSelectedIv.setRotation(0);
                        }
                        // Resetting to page 1 makes analysis clear the old results before the
                        // filtered ones are added.
                        page = 1;
                        initUrl();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and kept in v, which initView reads for every findViewById.
        v = getActivity().getLayoutInflater().inflate( R.layout.fragment_construction_questions, null);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState){
        super.onViewCreated(v, savedInstanceState);
        // initView must come first: it finds the views and builds the adapter that initData's
        // first request and initViewOper's listeners use.
        initView();
        initData();
        initViewOper();
        set_Prevent_bounce();
        initTagFlowLayout();
    }
    //FlowLayout
    private void initTagFlowLayout() {
        // Each tag shows a SearchShowData's name and content, for example "状态：" followed by the
        // selected labels.
        mTagFlow.setAdapter(new TagAdapter<SearchShowData>(mTagFlowData) {
            @Override
            public View getView(FlowLayout parent, int position, SearchShowData s) {
                LinearLayout mLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.adapter_search_item,mTagFlow, false);
                TextView mName = mLayout.findViewById(R.id.adapter_search_item_name);
                TextView mContent = mLayout.findViewById(R.id.adapter_search_item_content);
                mName.setText(s.getName());
                mContent.setText(s.getContent());
                return mLayout;
            }
        });
    }

    @Override
    public void initView() {
        //刷新控件
        mSmartRefresh = v.findViewById(R.id.fragment_construction_questions_smartRefresh);
        //设置触发加载事件监听
        mSmartRefresh.setOnRefreshLoadMoreListener(this);
        //自动加载
        mSmartRefresh.setEnableAutoLoadMore(true);
        //设置下拉刷新
        mSmartRefresh.setEnableRefresh(true);

        mRecycler = v.findViewById(R.id.fragment_construction_questions_recyclerView);
        mNodata_linear = (LinearLayout) v.findViewById(R.id.fragment_construction_questions_nodata);
        mButton = v.findViewById(R.id.fragment_construction_questions_button); //新建按钮
        mRelative = v.findViewById(R.id.fragment_construction_questions_relative);
        mTipsLinear = v.findViewById(R.id.fragment_construction_questions_TipsLinear);

        mSearchLayout = v.findViewById(R.id.search_layout); //搜索
        mSearchIcon = v.findViewById(R.id.search_layout_icon); //搜素图标
        mSearchContent = v.findViewById(R.id.search_layout_content); //搜素内容
        mSearchSelected = v.findViewById(R.id.search_layout_selected); //展开筛选项布局
        mSearchSelectedIv = v.findViewById(R.id.search_layout_selected_iv);//展开筛选项图标
        mSearchRecyclerLinear = v.findViewById(R.id.search_layout_recycler_linear); //筛选项布局
        mTagFlow = v.findViewById(R.id.search_layout_tagFlowLayout); //筛选内容

        mLin = new LinearLayoutManager(getActivity());
        mRecycler.setLayoutManager(mLin);
        mAdapter = new Questions_submitted_list_adapter(getActivity());
        // The list starts empty, with count 0 and an empty type, until the first response arrives.
        mAdapter.updataList(null,0,"");
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        Intent intent = getActivity().getIntent();
        project_id = intent.getStringExtra("project_id");
        global_id = intent.getStringExtra("global_id");
        String type = intent.getStringExtra("type");
        // "98" selects problem reports and "99" rectification. mType then drives the button text,
        // the status mapping, the request type and the search source.
        if (type.equals("98")) {
            mType = "问题提报";
        }
        else if (type.equals("99")) {
            mType = "销项整改";
        }
        auth = intent.getStringExtra("auth");
        // For example, type "98" gives the text "新建问题提报".
        mButton.setText("新建"+mType);
        initUrl();
    }

    private void initUrl(){
        // The loading dialog is shown for every request and closed in both response callbacks.
        Util.showdialog(getActivity(),""); //显示加载框
        Map<String,String> params = new HashMap<>();
        if (!search_content.isEmpty()) params.put("keyword",search_content); //搜索内容
        // Status labels become codes, with a comma between positions. For problem reports,
        // "待处理,已解决" becomes "1,3". A label matching no case adds no code, but its comma is still
        // written.
        if (!selected_a.isEmpty()) { //筛选状态
            String[] split = selected_a.split(",");
            StringBuilder builder = new StringBuilder();
            if (mType.equals("问题提报")) {
                for (int i = 0; i < split.length; i++) {
                    String s = split[i];
                    switch (s) {
                        case "待处理":
                            builder.append("1");
                            break;
                        case "待确认":
                            builder.append("2");
                            break;
                        case "已解决":
                            builder.append("3");
                            break;
                        case "已撤回":
                            builder.append("4");
                            break;
                    }
                    if (i < split.length - 1) builder.append(",");
                }
            } else {
                // Rectification uses its own labels, 待整改, 待销项 and 已销项, for 1 to 3; 已撤回 is 4 in
                // both modes.
                for (int i = 0; i < split.length; i++) {
                    String s = split[i];
                    switch (s) {
                        case "待整改":
                            builder.append("1");
                            break;
                        case "待销项":
                            builder.append("2");
                            break;
                        case "已销项":
                            builder.append("3");
                            break;
                        case "已撤回":
                            builder.append("4");
                            break;
                    }
                    if (i < split.length - 1) builder.append(",");
                }
            }
            params.put("status",builder.toString());
        }
        // Rectification requests also send main_id "0".
        if (mType.equals("销项整改")) {
            params.put("main_id","0");
        }
        // The type argument is "1" for problem reports and "2" otherwise. page and page_size are
        // sent as strings.
        ApiManager.getInstance().create(ApiService.class)
                //问题提报
                .postV3En_ProblemBills_Items("V3En.ProblemBills.Items",
                        global_id, mType.equals("问题提报")?"1":"2",
                        page + "",
                        page_size + "",
                        params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code_result = Utils_Json.getCode_result(body);
                        // The refresh indicator and the dialog close before the code is checked,
                        // so they close on every response, error codes included.
                        finishRefresh();
                        Util.dialog_dismiss(); //关闭加载框
                        //200成功
                        if (code_result.equals("200")) {
                            analysis(body);
                        }
                        //10101未登录
                        else if (code_result.equals("10101")) {
                            // Code 10101 clears stored preferences, finishes the collected
                            // activities and opens the login screen.
                            Utils_Sp.DeleteAll(getContext());
                            ActivityCollectorTJ.finishAll(getActivity());
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                        else {
                            // Any other code shows the body's message as a toast and leaves the
                            // list unchanged.
                            Util.showToast(getActivity(), Utils_Json.getCode_msg(body));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure closes the dialog and the refresh indicator, and a
                        // failed load-more takes its page back; the list stays as it was.
                        if (mSmartRefresh.getState() == RefreshState.Loading && page > 1) page = page - 1;
                        finishRefresh();
                        Util.dialog_dismiss(); //关闭加载框
                    }
                });
    }
    //解析数据
    private void analysis(String body){
        // Page 1 replaces the list and later pages append to it. For example, page 2 with 12 items
        // after a full first page gives 42 rows.
        if (page == 1) mDatas.clear(); //只有第一页才清空
        JSONObject listDataObject = null;
        try {
            listDataObject = new JSONObject(body).getJSONObject("data");
            // With page_size 30, a page of exactly 30 items keeps load-more on even if it is the
            // last, and a page of 29 turns it off.
            JSONArray items_array = listDataObject.getJSONArray("items");
            for (int i = 0; i < items_array.length(); i++) {
                Object o = items_array.get(i);
                mDatas.add(o.toString());
            }
            //如果返回的条数小于page_size 说明没数据了 隐藏加载更多
            if (items_array.length() < page_size) mSmartRefresh.setEnableLoadMore(false);
            else mSmartRefresh.setEnableLoadMore(true);
        } catch (JSONException e) {
        }
        // This runs outside the try, so the flag, the adapter and the empty view are updated even
        // when parsing stops partway.
        hidden_create_button = Utils_Json.getStrVal(listDataObject, "hidden_create_button");
        // The adapter receives the whole list, its size and the mode on every load.
        mAdapter.updataList(mDatas,mDatas.size(),mType);
        mNodata_linear.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);//无数据布局
        setAddButton();
    }

    //设置按钮可见性
    private void setAddButton(){
        // The button shows only when auth is "RW" and the flag is exactly "false". The tips row
        // shows only for "true", so any other flag value, such as an empty string, hides both.
        if (auth.equals("RW") && hidden_create_button.equals("false")){
            mButton.setVisibility(View.VISIBLE);
        }else {
            mButton.setVisibility(View.GONE);
        }
        mTipsLinear.setVisibility(hidden_create_button.equals("true")?View.VISIBLE:View.GONE); //是否显示提示
    }

    @Override
    public void initViewOper() {
        // The search screen opens with the current keyword and filter so they can be edited.
        // "source" tells it which list is being searched.
        mSearchLayout.setOnClickListener(v -> {//搜索栏
            Intent mIntent = new Intent(getActivity(),ListSearchActivity.class);
            if (mType.equals("问题提报")) mIntent.putExtra("source","问题提报搜索");
            else mIntent.putExtra("source","销项整改搜索");
            mIntent.putExtra("content",search_content);
            mIntent.putExtra("selected_a",selected_a);
            registerSearchResult.launch(mIntent);
        });
        mSearchSelected.setOnClickListener(v -> { //展开筛选
            //布局是否可见
            if (mSearchRecyclerLinear.getVisibility() == View.GONE) {
                mSearchRecyclerLinear.setVisibility(View.VISIBLE);
                mSearchSelectedIv.setRotation(0);
            }else {
                mSearchRecyclerLinear.setVisibility(View.GONE);
                mSearchSelectedIv.setRotation(180);
            }
        });
        //item监听
        mAdapter.setOnItemClickListener((item,code) -> {
            Intent mIntent = new Intent(getActivity(), Look_question_Activity.class); //审查问题信息详情
            mIntent.putExtra("code",code); //id
            mIntent.putExtra("xm_id", project_id); //项目id
            startActivityForResult(mIntent, 1);
        });
        //监听：新建
        mButton.setOnClickListener(v -> {
            // The statistics event is named "新建问题提报" in both modes.
            StatisticsBase.insertData("新建问题提报");
            //创建问题提报界面
            Intent mIntent = new Intent(getActivity(), Add_question_Activity.class);
            mIntent.putExtra("project_id", project_id); //项目id
            mIntent.putExtra("title", mButton.getText().toString().trim()); //标题名称
            mIntent.putExtra("global_id", global_id); //id
            mIntent.putExtra("code", ""); //code为空 为新建
            startActivityForResult(mIntent, 1);
        });
    }

    //重写onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 1, including a cancel, reloads from page 1, so the whole list is
        // replaced.
        if (requestCode == 1) {
            page = 1;
            initUrl(); //如果列表有改变重新请求列表数据
        }
    }

    //软键盘弹出时隐藏新建按钮，收起时恢复
    private void set_Prevent_bounce() {
        //获取屏幕高度
        int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight(); //高度
        //阈值设置为屏幕高度的1/4
        int keyHeight = screenHeight / 4;
        // For example, on a screen 2000 pixels high keyHeight is 500. The layout's bottom
        // shrinking by more than 500 counts as the keyboard opening, and growing back by more than
        // 500 as it closing.
        mRelative.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Zero values are skipped, so the first layout pass, where oldBottom is 0, never
                // counts as a keyboard change.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                    //延迟相应时间段，这样就显示不出来底部出现一条东西，虽然是一闪而过
                    mButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mButton.setVisibility(View.GONE);
                        }
                    }, 100);
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                    mButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setAddButton();
                        }
                    }, 100);
                }
            }
        });
    }

    //上拉加载
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page advances before the request, and onFailure takes it back if the request fails.
        page = page + 1;
        initUrl();
    }
    //下拉刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes analysis clear the list before adding the fresh page.
        page = 1;
        initUrl();
    }
    //结束刷新
    private void finishRefresh(){
        // Only the indicator that is running is ended. For loads started by initData, a search or
        // a returning screen, neither state holds and nothing is called.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {//下拉刷新
            mSmartRefresh.finishRefresh();
        } else if (mSmartRefresh.getState() == RefreshState.Loading) {//上拉加载
            mSmartRefresh.finishLoadMore();
        }
    }
}
