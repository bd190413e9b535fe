/*
 * Shows the members of one project as a refreshable, searchable list and opens the invite or
 * work-handover screens from it. initData reads the project ids and permission strings from the
 * launching Intent, then postGetRoleUser fetches the role-user list. The same fetch runs again on
 * pull-to-refresh, on each search text change, in onNewIntent, and when the handover screen
 * returns result code 1. A successful response refills mDatas for the adapter. For unfiltered
 * loads it also rebuilds the static per-position counts in mMapDuty. A sequence counter makes
 * responses from superseded requests return early, so only the newest request's response changes
 * the list.
 */
package com.example.tjhd_hy.project.personnel_management.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.auth.GetMenuAuth;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.multiple_projects.project_candidates.Work_handover_Activity;
import com.example.tjhd_hy.project.personnel_management.adapter.Personnel_managementActivityAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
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

/**
 * 人员管理
 */
public class Personnel_managementActivity extends BaseActivity implements BaseInterface, OnRefreshListener {

    /**
     * Rows shown by the adapter; cleared and refilled on each successful response, then passed
     * again through upDataList.
     */
    private ArrayList<JSONObject> mDatas = new ArrayList<>();
    private Personnel_managementActivityAdapter mAdapter;
    private ImageView mFinish;
    private EditText mEdittext;
    private TextView mTitle_tv;
    private LinearLayout mLinearNoData;
    /**
     * Only global_id starts as ""; both ids are overwritten in initData from Intent extras, which
     * may be null if the caller omitted them.
     */
    private String project_id,global_id = "";
    private SmartRefreshLayout mSmartRefresh;
    private LinearLayout mLinearInvitePerson;
    private LinearLayout mLinearInvitePersonBrand;
    private InputMethodManager mInputMethodManager;
    /**
     * Current search text; empty means an unfiltered load, where no keyword is sent and the duty
     * counts are rebuilt.
     */
    private String mSearch = "";
    /**
     * Incremented once per request; each callback compares its captured value with this to detect
     * that a newer request has started.
     */
    private int mRequestSeq = 0;
    /**
     * Static map from position name to the number of members holding it. It is cleared when an
     * unfiltered request starts and refilled from that request's response. Keyword searches leave
     * it untouched, so it reflects the last unfiltered load. It stays empty if that load fails.
     */
    public static Map<String,Integer> mMapDuty = new HashMap<>();

    /**
     * On any press outside the focused EditText, clears its focus and hides the keyboard. The
     * event is still passed to super, so the tap itself proceeds normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                int[] location = new int[2];
                // Both the view bounds and getRawX/getRawY are in screen coordinates, so they can
                // be compared directly.
                view.getLocationOnScreen(location);
                float x = event.getRawX();
                float y = event.getRawY();
                int left = location[0];
                int top = location[1];
                int right = left + view.getWidth();
                int bottom = top + view.getHeight();
                //判断焦点位置坐标是否在控件内，如果位置发生变化，则焦点不在输入控件内
                if(!(x >= left && x <= right && y >= top && y <= bottom)) {
                    view.clearFocus();
                    //隐藏软键盘
                    mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnel_management);
        // initView must come first because initData writes the title and button visibility into
        // those views. initViewOper runs last, so its listeners read the project ids already set.
        initView();
        initData();
        initViewOper();
    }

    //继续走流程 重新调接口刷新数据
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads using the project_id and search text already held; the new Intent's extras are
        // not read here.
        postGetRoleUser();
    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_personnel_management_finish);
        mTitle_tv = findViewById(R.id.activity_personnel_management_title_tv);
        mEdittext = findViewById(R.id.activity_personnel_management_edit);
        mSmartRefresh = findViewById(R.id.activity_personnel_management_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);
        RecyclerView mRecycler = findViewById(R.id.activity_personnel_management_recycler);
        mLinearNoData = findViewById(R.id.activity_personnel_management_recycler_noData);
        mLinearInvitePersonBrand = findViewById(R.id.activity_personnel_management_invite_brand_personnel);
        mLinearInvitePerson = findViewById(R.id.activity_personnel_management_invite_personnel);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(act);
        mRecycler.setLayoutManager(linearLayoutManager);
        mAdapter = new Personnel_managementActivityAdapter(act);
        // The adapter gets the still-empty list here; rows arrive later from postGetRoleUser.
        mAdapter.upDataList(mDatas);
        mRecycler.setAdapter(mAdapter);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        global_id = intent.getStringExtra("global_id");
        String auth = intent.getStringExtra("auth");
        String titleName = intent.getStringExtra("titleName");
        mTitle_tv.setText(titleName == null ? "人员管理" : titleName);
        // Brand invitation depends on the application menu entry keyed "922". A missing entry
        // gives "", which hides the button.
        GetMenuAuth getMenuAuth = MyApplication.mGetMenu.get("922");
        String brand_auth = getMenuAuth == null ? "" : getMenuAuth.getAuth();
        // "RW".equals(...) treats a null or absent auth extra as no permission, hiding the button.
        mLinearInvitePerson.setVisibility("RW".equals(auth) ? View.VISIBLE : View.GONE);
        mLinearInvitePersonBrand.setVisibility("RW".equals(brand_auth) ? View.VISIBLE : View.GONE);
        postGetRoleUser();
    }

    /**
     * Shows a loading dialog and requests the project's role users, adding a keyword only when
     * search text exists. On code 200 it replaces the list and shows the empty view if no rows
     * came back. Code 10101 clears stored preferences, closes all tracked activities and opens
     * login. Any other code shows the server message as a toast.
     */
    private void postGetRoleUser() {
        Util.showdialog(act,"");
        Map<String, String> map = new HashMap<>();
        if (!mSearch.isEmpty()) {
            map.put("keyword", mSearch);
        } else {
            mMapDuty.clear();
        }
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> postGr = apiService.postV3En_ProjectAuth_GetRoleUser("V3En.ProjectAuth.GetRoleUser",project_id,map);
        final int seq = ++mRequestSeq;
        postGr.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response1) {
                // A stale response returns before dismissing the dialog or ending the refresh; the
                // newer request's callback handles both.
                if (seq != mRequestSeq) {
                    return;
                }
                String bodyGr = responseCode.getBodyString(response1);
                String code_result = Utils_Json.getCode_result(bodyGr);
                finishRefresh();
                Util.dialog_dismiss();
                if (code_result.equals("200")) {
                    // Cleared before parsing, so a JSONException partway through leaves only the
                    // rows added before it.
                    mDatas.clear();
                    try {
                        JSONObject object = new JSONObject(bodyGr);
                        JSONArray array = object.getJSONArray("data");
                        for (int i=0;i<array.length();i++) {
                            mDatas.add(array.getJSONObject(i));
                            if (mSearch.isEmpty()) {
                                // Counting runs only for unfiltered loads. getJSONArray throws if
                                // a row lacks "position", which stops parsing at that row.
                                JSONArray arrayNum = array.getJSONObject(i).getJSONArray("position");
                                for (int j=0;j<arrayNum.length();j++) {
                                    String duty = arrayNum.getString(j);
                                    int mNum = 1;
                                    // Example: rows with positions ["A","B"] and ["A"] leave A=2
                                    // and B=1.
                                    if (mMapDuty.get(duty) != null) {
                                        mNum += mMapDuty.get(duty);
                                    }
                                    mMapDuty.put(duty,mNum);
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                    mAdapter.upDataList(mDatas);
                    mLinearNoData.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(bodyGr));
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failure does not check the sequence number and leaves the current list
                // unchanged.
                finishRefresh();
                Util.dialog_dismiss();
            }
        });
    }

    @Override
    public void initViewOper() {
        // Both invite buttons open the same screen and differ only in the "source" extra.
        mLinearInvitePersonBrand.setOnClickListener(v -> {
            StatisticsBase.insertData("邀请品牌方人员");
            Intent intent = new Intent(act, InvitedBrandPersonListActivity.class);
            intent.putExtra("project_id",project_id);
            intent.putExtra("global_project_id",global_id);
            intent.putExtra("source","邀请品牌方人员");
            startActivity(intent);
        });
        //工作交接
        mAdapter.setOnItemClickListener((position, nickname, uid,isBrand) -> {
            StatisticsBase.insertData("工作交接");
            Intent intent = new Intent(act,Work_handover_Activity.class);
            intent.putExtra("xmid",project_id);
            intent.putExtra("global_id",global_id);
            intent.putExtra("nickname",nickname);
            intent.putExtra("uid",uid);
            intent.putExtra("isBrand",isBrand);
            startActivityForResult(intent,1);
        });
        mLinearInvitePerson.setOnClickListener(v -> {
            StatisticsBase.insertData("添加人员");
            Intent intent = new Intent(act, InvitedBrandPersonListActivity.class);
            intent.putExtra("project_id",project_id);
            intent.putExtra("global_project_id",global_id);
            intent.putExtra("source","添加人员");
            startActivity(intent);
        });
        mFinish.setOnClickListener(v -> finish());
        mEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit fires a request with no delay. The sequence counter ensures the text
                // typed last decides the list. Clearing the field makes mSearch empty, which
                // reloads everything and recounts positions.
                mSearch = s.toString();
                postGetRoleUser();

            }
        });
        mEdittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is re-enabled and requested before showing the keyboard, since
                // showSoftInput acts on the focused view.
                mEdittext.setFocusable(true);
                mEdittext.setFocusableInTouchMode(true);
                mEdittext.requestFocus();
                mEdittext.findFocus();
                mInputMethodManager.showSoftInput(mEdittext,InputMethodManager.SHOW_FORCED);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the handover screen set result code 1; other results leave the list as
        // is.
        if (requestCode == 1 && resultCode == 1) {
            postGetRoleUser();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        postGetRoleUser();
    }

    private void finishRefresh() {
        // Only stops an active pull-to-refresh, so loads started by search or onNewIntent do not
        // change the layout's state.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }

}
