/*
 * A full-screen, transparent overlay Activity that slides down from the top and lets the user type
 * a keyword and toggle tags in up to two filter groups, then hands the choices back to the caller
 * through setResult. The "source" extra picks one of three setups: which tags are listed, which
 * groups are visible, the hint text and the storage key for this screen's search history. Selected
 * tags are held as id sets, and the adapters read those sets on every redraw, so click handlers
 * only change a set and call notifyDataChanged. History strings are loaded once at start and
 * written back as JSON after every change. Closing goes through the overridden finish, which plays
 * a slide-up animation before the Activity really ends.
 */
package com.example.tjhd.fragment.frontPage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.base.ActivityCollectorTJ;
import com.example.oss_upload_file.KvDataUtil;
import com.example.tjhd.R;
import com.example.tjhd.fragment.frontPage.data.SearchData;
import com.example.tjhd.fragment.frontPage.view.MaxHeightLinearLayout;
import com.google.gson.Gson;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;

public class ListSearchActivity extends Activity {
    private ImageView mFinish;
    private EditText mEdit;
    private TagFlowLayout mTagFlowA;
    private TagFlowLayout mTagFlowB;
    private Button mReset;
    private Button mSearch;
    private MaxHeightLinearLayout mSearchLinear;
    private TextView mTvFlowAName, mTvFlowBName;
    private LinearLayout mHistoryLayout;
    private TextView mHistoryAllDelete;
    private TagFlowLayout mHistoryTagFlow;

    private String source;
    private boolean finishParent;
    private boolean isAnimating = false;

    private ArrayList<SearchData> mTagFlowDataA = new ArrayList<>();
    private ArrayList<SearchData> mTagFlowDataB = new ArrayList<>();
    private HashSet<String> mSelectedIdA = new HashSet<>();
    private HashSet<String> mSelectedIdB = new HashSet<>();

    private ArrayList<String> mTagFlowDataHistory = new ArrayList<>();

    private String CONTRACT_SEARCH_HISTORY_KEY = "";

    /**
     * The init calls must stay in this order: initView finds the views the others use, and
     * initTagFlowLayout attaches the adapters that initData then refreshes through getAdapter(),
     * which would have no adapter to return if initData ran first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置为透明
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // 设置底部导航栏颜色（Android 8.0 以上）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Replaces the flags set above with the same set plus the light navigation bar flag,
            // which these newer versions support.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        // Registration lets finishWithParent scan the collector's activity list; onDestroy removes
        // this entry again.
        ActivityCollectorTJ.addActivity(this);

        setContentView(R.layout.activity_list_search);

        View rootLayout = findViewById(R.id.root_layout);
        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);
        // The slide-up animation in finish is the exit counterpart of this entry animation on the
        // same root view.
        rootLayout.startAnimation(slideDown);

        initView();

        initTagFlowLayout();

        initData();

        initViewOperate();
    }

    private void initTagFlowLayout() {
        final LayoutInflater mInflater = LayoutInflater.from(this);

        // The adapter is bound to the mTagFlowDataA list object itself, so initData can fill that
        // list later and only needs notifyDataChanged to show the tags. Styling depends only on
        // whether the item's id is in mSelectedIdA, which keeps the highlight right after any
        // redraw.
        mTagFlowA.setAdapter(new TagAdapter<SearchData>(mTagFlowDataA) {
            @Override
            public View getView(FlowLayout parent, final int position, SearchData searchData) {
                LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.contract_search_item_flow_a,
                        mTagFlowA, false);
                TextView tv = view.findViewById(R.id.contract_search_item_flow_a_tv);
                tv.setText(searchData.getName());
                if (mSelectedIdA.contains(searchData.getId())) {
                    // 已选中的标签设置选中状态样式
                    tv.setTextColor(Color.parseColor("#FF3271F4"));
                    view.setBackgroundResource(R.drawable.button_grey_bg_selected);
                } else {
                    // 未选中的标签设置默认样式
                    tv.setTextColor(Color.parseColor("#FF666666"));
                    view.setBackgroundResource(R.drawable.button_grey_bg);
                }
                return view;
            }
        });

        // A tap toggles the id in the set, for example tapping a selected tag removes its id and
        // the redraw shows it unselected again; the tag views themselves keep no selection state.
        mTagFlowA.setOnTagClickListener((view, position, parent) -> {
            SearchData searchData = mTagFlowDataA.get(position);
            if (mSelectedIdA.contains(searchData.getId())) {
                mSelectedIdA.remove(searchData.getId());
            } else {
                mSelectedIdA.add(searchData.getId());
            }
            mTagFlowA.getAdapter().notifyDataChanged();

            return true;
        });

        // Same pattern as group A, backed by mTagFlowDataB and mSelectedIdB; it reuses the group A
        // item layout.
        mTagFlowB.setAdapter(new TagAdapter<SearchData>(mTagFlowDataB) {
            @Override
            public View getView(FlowLayout parent, final int position, SearchData searchData) {
                LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.contract_search_item_flow_a,
                        mTagFlowB, false);
                TextView tv = view.findViewById(R.id.contract_search_item_flow_a_tv);
                tv.setText(searchData.getName());
                if (mSelectedIdB.contains(searchData.getId())) {
                    // 已选中的标签设置选中状态样式
                    tv.setTextColor(Color.parseColor("#FF3271F4"));
                    view.setBackgroundResource(R.drawable.button_grey_bg_selected);
                } else {
                    // 未选中的标签设置默认样式
                    tv.setTextColor(Color.parseColor("#FF666666"));
                    view.setBackgroundResource(R.drawable.button_grey_bg);
                }
                return view;
            }
        });
        mTagFlowB.setOnTagClickListener((view, position, parent) -> {
            SearchData searchData = mTagFlowDataB.get(position);
            if (mSelectedIdB.contains(searchData.getId())) {
                mSelectedIdB.remove(searchData.getId());
            } else {
                mSelectedIdB.add(searchData.getId());
            }
            mTagFlowB.getAdapter().notifyDataChanged();
            return true;
        });

        // History chips show the stored keywords; tapping the text only copies it into the input
        // box and does not start a search.
        mHistoryTagFlow.setAdapter(new TagAdapter<String>(mTagFlowDataHistory) {
            @Override
            public View getView(FlowLayout parent, final int position, String data) {
                LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.contract_search_item_history_item,
                        mHistoryTagFlow, false);
                TextView contentText = view.findViewById(R.id.contract_search_item_history_item_content);
                TextView deleteText = view.findViewById(R.id.contract_search_item_history_item_delete);
                contentText.setText(data);
                // The position is the one captured when this chip was bound; the following
                // notifyDataChanged rebinds every chip, so later deletes use current positions.
                // Each delete is written to storage at once.
                deleteText.setOnClickListener(v -> {
                    mTagFlowDataHistory.remove(position);
                    saveSearchHistory();
                    mHistoryTagFlow.getAdapter().notifyDataChanged();
                });
                contentText.setOnClickListener(v -> {
                    mEdit.setText(data);
                });
                return view;
            }
        });
    }



    public void initView() {
        mFinish = findViewById(R.id.activity_list_search_finish);
        mEdit = findViewById(R.id.activity_list_search_edit);
        mTagFlowA = findViewById(R.id.activity_list_search_tag_flowlayout_a);
        mTagFlowB = findViewById(R.id.activity_list_search_tag_flowlayout_b);
        mReset = findViewById(R.id.activity_list_search_reset);
        mSearch = findViewById(R.id.activity_list_search_search);
        mSearchLinear = findViewById(R.id.activity_list_search_linear);

        // The filter panel is capped at two thirds of the screen height, multiplying before
        // dividing so integer division loses little, e.g. 2400 px gives 2400 * 2 / 3 = 1600 px.
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int triple2maxHeight = screenHeight * 2 / 3;
        mSearchLinear.setMaxHeight(triple2maxHeight);

        mTvFlowAName = findViewById(R.id.activity_list_search_tag_flowlayout_a_name);
        mTvFlowBName = findViewById(R.id.activity_list_search_tag_flowlayout_b_name);

        mHistoryLayout = findViewById(R.id.activity_list_search_history);
        mHistoryAllDelete = findViewById(R.id.activity_list_search_history_all_delete);
        mHistoryTagFlow = findViewById(R.id.activity_list_search_history_tag_flowlayout);
    }

    public void initData() {
        // finishParent decides whether closing this screen also closes the project list Activity
        // behind it; it defaults to false when the extra is absent.
        source = getIntent().getStringExtra("source");
        finishParent = getIntent().getBooleanExtra("finish_parent", false);

        // Each branch restores the caller's previous keyword and selections, so reopening the
        // screen shows the last filter. Tag ids equal their display names here, so the restored
        // ids match the tags added below.
        if ("项目列表搜索".equals(source)) {
            String content = getIntent().getStringExtra("content");
            String selectedA = getIntent().getStringExtra("selected_a");
            String selectedB = getIntent().getStringExtra("selected_b");
            mEdit.setText(content);
            // The empty check matters because splitting an empty string yields one empty element,
            // which would become a bogus selected id; a value like "a,b" becomes the set {a, b}.
            if (selectedA != null && !selectedA.isEmpty()) {
                mSelectedIdA.addAll(Arrays.asList(selectedA.split(",")));
            }
            if (selectedB != null && !selectedB.isEmpty()) {
                mSelectedIdB.addAll(Arrays.asList(selectedB.split(",")));
            }

            CONTRACT_SEARCH_HISTORY_KEY = "project_search_history";
            mEdit.setHint("请输入项目名称");
            mTvFlowAName.setVisibility(View.VISIBLE);
            mTagFlowA.setVisibility(View.VISIBLE);
            mTvFlowBName.setVisibility(View.VISIBLE);
            mTagFlowB.setVisibility(View.VISIBLE);

            mTvFlowAName.setText("区域");
            mTagFlowDataA.add(new SearchData("华东", "华东"));
            mTagFlowDataA.add(new SearchData("华西", "华西"));
            mTagFlowDataA.add(new SearchData("华南", "华南"));
            mTagFlowDataA.add(new SearchData("华北", "华北"));
            mTagFlowDataA.add(new SearchData("华中", "华中"));
            mTagFlowA.getAdapter().notifyDataChanged();

            mTvFlowBName.setText("状态");
            mTagFlowDataB.add(new SearchData("正常", "正常"));
            mTagFlowDataB.add(new SearchData("延期", "延期"));
            mTagFlowDataB.add(new SearchData("质保期内", "质保期内"));
            mTagFlowDataB.add(new SearchData("质保期外", "质保期外"));
            mTagFlowB.getAdapter().notifyDataChanged();
        } else if ("问题提报搜索".equals(source)) {
            String content = getIntent().getStringExtra("content");
            String selectedA = getIntent().getStringExtra("selected_a");
            mEdit.setText(content);
            if (selectedA != null && !selectedA.isEmpty()) {
                mSelectedIdA.addAll(Arrays.asList(selectedA.split(",")));
            }

            CONTRACT_SEARCH_HISTORY_KEY = "problem_report_search_history";
            mEdit.setHint("请输入问题提报");
            mTvFlowAName.setVisibility(View.VISIBLE);
            mTagFlowA.setVisibility(View.VISIBLE);
            mTvFlowBName.setVisibility(View.GONE);
            mTagFlowB.setVisibility(View.GONE);

            mTvFlowAName.setText("状态");
            mTagFlowDataA.add(new SearchData("待处理", "待处理"));
            mTagFlowDataA.add(new SearchData("待确认", "待确认"));
            mTagFlowDataA.add(new SearchData("已解决", "已解决"));
            mTagFlowDataA.add(new SearchData("已撤回", "已撤回"));
            mTagFlowA.getAdapter().notifyDataChanged();
        } else if ("销项整改搜索".equals(source)) {
            String content = getIntent().getStringExtra("content");
            String selectedA = getIntent().getStringExtra("selected_a");
            mEdit.setText(content);

            if (selectedA != null && !selectedA.isEmpty()) {
                mSelectedIdA.addAll(Arrays.asList(selectedA.split(",")));
            }

            CONTRACT_SEARCH_HISTORY_KEY = "rectification_search_history";
            mEdit.setHint("请输入销项整改");
            mTvFlowAName.setVisibility(View.VISIBLE);
            mTagFlowA.setVisibility(View.VISIBLE);
            mTvFlowBName.setVisibility(View.GONE);
            mTagFlowB.setVisibility(View.GONE);

            mTvFlowAName.setText("状态");
            mTagFlowDataA.add(new SearchData("待整改", "待整改"));
            mTagFlowDataA.add(new SearchData("待销项", "待销项"));
            mTagFlowDataA.add(new SearchData("已销项", "已销项"));
            mTagFlowDataA.add(new SearchData("已撤回", "已撤回"));
            mTagFlowA.getAdapter().notifyDataChanged();
        }

        // Must run after the branch above has set CONTRACT_SEARCH_HISTORY_KEY, so each source
        // reads its own history.
        loadSearchHistory();
        if (mTagFlowDataHistory.isEmpty()) {
            mHistoryLayout.setVisibility(View.GONE);
        } else {
            mHistoryLayout.setVisibility(View.VISIBLE);
            mHistoryTagFlow.getAdapter().notifyDataChanged();
        }
    }

    public void initViewOperate() {
        // Both close paths follow finishParent, choosing between closing only this screen and also
        // closing the project list.
        mFinish.setOnClickListener(v -> {
            if (finishParent) {
                finishWithParent();
            } else {
                finish();
            }
        });

        findViewById(R.id.activity_list_search_view).setOnClickListener(v -> {
            if (finishParent) {
                finishWithParent();
            } else {
                finish();
            }
        });

        // Reset clears the selections and the keyword for the current source but leaves search
        // history untouched and sets no result.
        mReset.setOnClickListener(v -> {
            if ("项目列表搜索".equals(source)) {
                mSelectedIdA.clear();
                mSelectedIdB.clear();
                mTagFlowA.getAdapter().notifyDataChanged();
                mTagFlowB.getAdapter().notifyDataChanged();
                mEdit.setText("");
            } else if ("问题提报搜索".equals(source) || "销项整改搜索".equals(source)) {
                mSelectedIdA.clear();
                mTagFlowA.getAdapter().notifyDataChanged();
                mEdit.setText("");
            }
        });

        mHistoryAllDelete.setOnClickListener(v -> {
            mTagFlowDataHistory.clear();
            saveSearchHistory();
            mHistoryTagFlow.getAdapter().notifyDataChanged();
        });

        // The trimmed keyword goes into history only when non-empty, but it is returned to the
        // caller even when empty.
        mSearch.setOnClickListener(v -> {
            String edit = mEdit.getText().toString().trim();
            if (!edit.isEmpty()) {
                addSearchHistory(edit);
            }

            if ("项目列表搜索".equals(source)) {
                // Selections go back as comma-joined ids, the same format initData splits on the
                // next open. HashSet iteration order is not insertion order, so the joined order
                // can differ from the order of taps.
                String selectedA = String.join(",", mSelectedIdA);
                String selectedB = String.join(",", mSelectedIdB);

                Intent intent = new Intent();
                intent.putExtra("content", edit);
                intent.putExtra("selected_a", selectedA);
                intent.putExtra("selected_b", selectedB);
                setResult(RESULT_OK, intent);
            } else if ("问题提报搜索".equals(source) || "销项整改搜索".equals(source)) {
                String selectedA = String.join(",", mSelectedIdA);

                Intent intent = new Intent();
                intent.putExtra("content", edit);
                intent.putExtra("selected_a", selectedA);
                setResult(RESULT_OK, intent);
            }

            // For a source that matches no branch no result is set, so the caller gets the default
            // canceled result.
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollectorTJ.removeActivity(this);
    }

    @Override
    public void finish() {
        if (isAnimating) {
            return;
        }
        isAnimating = true;

        View rootLayout = findViewById(R.id.root_layout);
        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls the superclass finish directly, since calling this override would be
                // ignored by the guard; zeroing the pending transition stops the system exit
                // animation from playing over the custom slide.
                ListSearchActivity.super.finish(); // 动画结束后再执行 finish()
                overridePendingTransition(0, 0); // 禁用系统默认动画
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootLayout.startAnimation(slideUp);
    }

    /**
     * Shares isAnimating with finish, so once either exit has started, the other is ignored.
     */
    private void finishWithParent() {
        if (isAnimating) {
            return;
        }
        isAnimating = true;

        View rootLayout = findViewById(R.id.root_layout);
        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the first FrontPageProjectListActivity found in the collector list is
                // finished, then this screen finishes itself.
                for (Activity activity : ActivityCollectorTJ.activities) {
                    // 关闭 FrontPageProjectListActivity
                    if (activity instanceof FrontPageProjectListActivity) {
                        activity.finish();
                        break; // 找到后退出循环
                    }
                }
                ListSearchActivity.super.finish(); // 动画结束后再执行 finish()
                overridePendingTransition(0, 0); // 禁用系统默认动画
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootLayout.startAnimation(slideUp);
    }

    private void loadSearchHistory() {
        // The stored value is a JSON array of strings, newest first, as written by
        // saveSearchHistory.
        String json = KvDataUtil.GetSearchData(CONTRACT_SEARCH_HISTORY_KEY);
        if (!json.isEmpty()) {
            try {
                // If the stored text is not a valid JSON array, the constructor throws before
                // anything is added, so the history list simply stays empty.
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    mTagFlowDataHistory.add(array.getString(i));
                }
            } catch (JSONException e) {
            }
        }
    }

    private void addSearchHistory(String keyword) {
        // Removing the keyword first keeps entries unique and moves a repeated keyword to the
        // front, e.g. [b, a, c] then searching "a" gives [a, b, c].
        mTagFlowDataHistory.remove(keyword); // 移除重复项
        // 将最新的关键词添加到列表的开头
        mTagFlowDataHistory.add(0, keyword);
        saveSearchHistory();
        mHistoryTagFlow.getAdapter().notifyDataChanged();
    }

    private void saveSearchHistory() {
        // 将搜索历史列表转换为JSON格式
        Gson gson = new Gson();
        String json = gson.toJson(mTagFlowDataHistory);
        KvDataUtil.PutSearchData(CONTRACT_SEARCH_HISTORY_KEY, json);
    }
}
