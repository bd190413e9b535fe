/*
 * Shows the people under one organisation node returned by the Enterprise.ProjectUserRel.Roles
 * request, filters them by the search text, and lets the user pick some to hand on to the
 * permission setup screen. onCreate wires the views, reads the intent extras and fires the first
 * request, then attaches listeners and registers the result launcher. Every successful response
 * rebuilds the filtered list, pushes it to the adapter and refreshes the selection bar through
 * updateSelectUi. The next-step button copies the picked people into the static list
 * Project_candidates_Activity.mDatas_select before opening project_assign_permissions_Activity.
 * The add-person row opens InvitedBrandPersonAddActivity, and a RESULT_OK return reloads the list.
 */
package com.example.tjhd_hy.project.personnel_management.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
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
import com.example.tjhd.multiple_projects.project_candidates.Project_candidates_Activity;
import com.example.tjhd_hy.project.personnel_management.adapter.InvitedBrandPersonListAdapter;
import com.example.tjhd_hy.project.personnel_management.bean.project_choose_person;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 按照品牌方搜索后邀请人员列表
 */
public class InvitedBrandPersonListActivity extends BaseActivity implements BaseInterface {
    //各种控件
    private EditText mSearchEt;//搜索框
    private TextView mNameTv;//品牌方或所属组织名字
    private LinearLayout mAddPersonLl;//添加人员编辑
    private RecyclerView mRecycler;//品牌人员列表
    private LinearLayout mNoDataLl;//没有数据时显示
    private ImageView mSelectIv;//选中按钮
    private TextView mSelectCountTv;//选中的人员数量
    private LinearLayout mSelectLl;//选中布局
    private Button mNextStepBtn;//下一步按钮

    //传过来的参数
    private String project_id;//项目id
    /**
     * Read from the intent in initData and passed unchanged to both screens this one opens.
     */
    private String global_project_id = "";//全局项目id

    //自有参数
    private ArrayList<JSONObject> items = new ArrayList<>();
    /**
     * Owns the selection state; the select-all bar, the count text and the next-step button all
     * read it through updateSelectUi.
     */
    private InvitedBrandPersonListAdapter mAdapter;
    /**
     * Current search text, applied on the client to each response rather than sent to the server;
     * empty means every user is kept.
     */
    private String mSearch = "";//搜索关键字
    /**
     * Id of the node loaded by the last successful request; it stays empty until then, and the
     * add-person screen receives it as "brand_id".
     */
    private String brand_id = "";//品牌方id
    private InputMethodManager mInputMethodManager;//用于控制键盘的隐藏
    /**
     * Chooses which node of the response is listed, which person fields are copied on next step,
     * and whether the add-person row is shown; initData calls equals on it.
     */
    private String source = "";//来源
    /**
     * Set up in onCreate through initResult, which is the point where registerForActivityResult is
     * allowed to register.
     */
    private ActivityResultLauncher<Intent> registerResult;

    /**
     * Only RESULT_OK triggers a reload, so backing out of the add-person screen leaves the current
     * list and its selection as they are.
     */
    private void initResult(){
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK){
                    postProjectUserRelRoles();
                }
            }
        });

    }
    //监听键盘之外区域触摸点击事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 首先确认是否是按下事件
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获取当前聚焦的视图
            View view = getCurrentFocus();
            //判断聚焦的是否是输入框
            if (view instanceof EditText) {
                // The focused field's on-screen rectangle is compared with the raw screen
                // coordinates of the touch. Example: a field at left 40 and width 200 spans x 40
                // to 240, so a press at x 300 counts as outside.
                int[] location = new int[2];//创建一个长度为2的整型数组，用于存储视图在屏幕上的坐标(location[0]为x坐标，location[1]为y坐标)
                view.getLocationOnScreen(location);//获取当前聚焦的视图在屏幕上的坐标
                float x = ev.getRawX();//获取触摸点的x坐标
                float y = ev.getRawY();//获取触摸点的y坐标
                int left = location[0];//视图左边界
                int top = location[1];//视图上边界
                int right = left + view.getWidth();//视图右边界
                int bottom = top + view.getHeight();//视图下边界

                // 判断依据 判断触摸点是否在当前视图范围内
                if (!(x >= left && x <= right && y >= top && y <= bottom)) {

                    // Only a press outside the focused EditText drops focus and hides the
                    // keyboard; a press inside leaves editing untouched.
                    view.clearFocus();//使当前视图失去焦点。这通常是为了取消用户在输入区域内的编辑状态，比如关闭光标。
                    // 隐藏输入法
                    mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the tap that closes the keyboard still reaches the
        // view under the finger.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData changes the add-person row and the
        // request callback writes into the views and adapter.
        setContentView(R.layout.activity_invited_brand_person_list);
        initView();
        initData();
        initViewOper();
        initResult();
    }

    @Override
    public void initView() {//初始化UI及透明标题栏
        //透明标题栏点击关闭功能
        ImageView finish = findViewById(R.id.activity_invited_brand_person_list_finish);
        finishAct(finish);

        //各种控件
       mSearchEt = findViewById(R.id.activity_invited_brand_person_list_edit);//搜索框
       mNameTv = findViewById(R.id.activity_invited_brand_person_list_name);//品牌方或所属组织名字
       mAddPersonLl = findViewById(R.id.activity_invited_brand_person_list_add_person);//添加人员编辑
       mRecycler = findViewById(R.id.activity_invited_brand_person_list_recycler);//品牌人员列表
       mNoDataLl = findViewById(R.id.activity_invited_brand_person_list_recycler_no_data);//没有数据时显示
       mSelectLl = findViewById(R.id.activity_invited_brand_person_list_select);//选中布局
       mSelectIv = findViewById(R.id.activity_invited_brand_person_list_select_iv);//选中按钮
       mSelectCountTv = findViewById(R.id.activity_invited_brand_person_list_select_tv);//选中的人员数量
       mNextStepBtn = findViewById(R.id.activity_invited_brand_person_list_next_step);//下一步按钮

       mRecycler.setLayoutManager(new LinearLayoutManager(act));
       mAdapter = new InvitedBrandPersonListAdapter(act);
       // The adapter gets a null list first so the RecyclerView is attached before any response
       // arrives.
       mAdapter.upDataList(null);
       mRecycler.setAdapter(mAdapter);

       //控制键盘的隐藏显示
        mInputMethodManager =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Taps on a row change the adapter's selection, so the count, the select-all icon and the
        // button style are refreshed on every tap.
        mAdapter.setOnItemClickListener((position, jsonObject) -> {
            updateSelectUi();
        });
    }

    @Override
    public void initData() {
        project_id = getIntent().getStringExtra("project_id");//项目id
        global_project_id = getIntent().getStringExtra("global_project_id");//全局项目id

        // If source matches neither expected value, the add-person row keeps its layout visibility
        // and the response handler picks no node.
        source = getIntent().getStringExtra("source");//来源
        if (source.equals("\u9080\u8bf7\u54c1\u724c\u65b9\u4eba\u5458")){
            mAddPersonLl.setVisibility(View.VISIBLE);//添加人员编辑
        }else if (source.equals("\u6dfb\u52a0\u4eba\u5458")){
            mAddPersonLl.setVisibility(View.GONE);//添加人员编辑
        }
        //请求接口获取人员列表
        postProjectUserRelRoles();
    }
    //请求接口获取人员列表
    private void postProjectUserRelRoles() {
        // The loading dialog is dismissed in both onResponse and onFailure.
        Util.showdialog(act,"");
        ApiService api = ApiManager.getInstance().create(ApiService.class);//获取联网请求工具类
        // The request always sends the same project id and "1"; the search text is applied
        // afterwards, on the client.
        Call<ResponseBody> call = api.postEnterprise_ProjectUserRel_Roles("Enterprise.ProjectUserRel.Roles",project_id,"1");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                Util.dialog_dismiss();
                // On success the list is rebuilt from scratch, so the rows reflect only the latest
                // response and the current search text.
                if(code.equals("200")){//请求成功
                    //按照品牌方选择则获取的是品牌方，按照树形结构选择则获取的是选择人员这一级
                    items.clear();
                    JSONObject mine_tree = null;
                    //接下里列表就是mine_tree的user
                    if (source.equals("\u9080\u8bf7\u54c1\u724c\u65b9\u4eba\u5458")){
                        try {
                            mine_tree = new JSONObject(body).getJSONObject("data")
                                    .getJSONObject("brand");
                        } catch (JSONException e) {
                            mine_tree = null;
                        }
                    }else if (source.equals("\u6dfb\u52a0\u4eba\u5458")){
                        try {
                            mine_tree = new JSONObject(body).getJSONObject("data")
                                    .getJSONObject("mine_tree");
                        } catch (JSONException e) {
                            mine_tree = null;
                        }
                    }
                    String treeName = Utils_Json.getStrValDeleteNull(mine_tree, "name");//品牌方名字
                    brand_id = Utils_Json.getStrValDeleteNull(mine_tree, "id");//品牌方id
                    //brand下的user
                    JSONArray userJSONArray = Utils_Json.getJSONArrayVal(mine_tree, "user");//人员集合
                    // Users that cannot be read as JSON objects are skipped and the rest are still
                    // listed.
                    for (int i = 0; i < userJSONArray.length(); i++) {
                        try {
                            JSONObject userJSONObject = userJSONArray.getJSONObject(i);//人员对象
                            String name = Utils_Json.getStrValDeleteNull(userJSONObject, "name");//人员名字
                            String phone = Utils_Json.getStrValDeleteNull(userJSONObject, "phone");//人员电话

                            if (mSearch.isEmpty()){
                                items.add(userJSONObject);
                            }else {
                                // The match is a case-sensitive substring test on name or phone.
                                // Example: search text "138" keeps a user whose phone is
                                // "13800001111" even when the name does not contain it.
                                if (name.contains(mSearch) ||//人员名字
                                        phone.contains(mSearch)){//人员电话
                                    items.add(userJSONObject);
                                }
                            }


                        } catch (JSONException e) {
                            continue;
                        }
                    }

                    mNameTv.setText(treeName);
                    //刷新适配器
                    mAdapter.upDataList(items);
                    // The empty-state layout shows when nothing matched, including when the node
                    // was missing.
                    mNoDataLl.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    // The adapter's selection state is read again here after the list is replaced,
                    // so the bar matches the new rows.
                    updateSelectUi();//更新选中人员数量
                }else if(code.equals("10101")){//token过期
                    // Code 10101 clears stored preferences, closes every tracked activity and
                    // opens login.
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                }else {
                    // Any other code shows the server message and keeps the old list on screen.
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the dialog; the list and the selection stay
                // unchanged.
                Util.dialog_dismiss();
            }
        });
    }

    @Override
    public void initViewOper() {
        mNextStepBtn.setOnClickListener(v -> {//下一步
            //判断是否选中人员
            if (mAdapter.getSelectedCount() == 0){//未选中人员
                Util.showToast(act,"请选择人员");
                return;
            }
            //存储选中的人员,如果为null也就是第一次进入这个界面，初始化为空列表
            if (Project_candidates_Activity.mDatas_select == null){
                Project_candidates_Activity.mDatas_select = new ArrayList<>();
            } else {//清空列表
                Project_candidates_Activity.mDatas_select.clear();
            }
            //获取选中的人员
            ArrayList<JSONObject> selectedItems = mAdapter.getSelectedJsonObjects();
            for (int i = 0; i < selectedItems.size(); i++) {
                JSONObject jsonObject = selectedItems.get(i);
                //人员手机号
                String name_phone = Utils_Json.getStrValDeleteNull(jsonObject, "phone");
                //公司id
                String eid = Utils_Json.getStrValDeleteNull(jsonObject, "eid");
                //公司名字
                String eid_name = Utils_Json.getStrValDeleteNull(jsonObject, "enterprise_name");
                JSONArray jobs_Array = null;//工种(工种多个)
                String nickname = "";//昵称
                String party_type = "";//人员类型
                // The field names depend on source: the first value reads "duty", "name" and
                // "type"; the second reads "default_duty" and "nickname" and always sets the type
                // to "mine". With any other source the jobs array is null and both strings stay
                // empty.
                if (source.equals("\u9080\u8bf7\u54c1\u724c\u65b9\u4eba\u5458")){
                    //工种
                     jobs_Array = Utils_Json.getJSONArrayVal(jsonObject, "duty");
                     //人员名字
                     nickname = Utils_Json.getStrValDeleteNull(jsonObject, "name");
                     //人员类型
                     party_type = Utils_Json.getStrValDeleteNull(jsonObject, "type");
                }else if (source.equals("\u6dfb\u52a0\u4eba\u5458")){
                    //工种
                     jobs_Array = Utils_Json.getJSONArrayVal(jsonObject, "default_duty");
                    //人员昵称
                     nickname = Utils_Json.getStrValDeleteNull(jsonObject, "nickname");
                     party_type = "mine";
                }
                // 初始化人员对象
                Project_candidates_Activity.mDatas_select.add(new project_choose_person(
                       "人员" , name_phone, eid, jobs_Array,nickname, eid_name,party_type
                ));
            }
            //跳转到工种权限配置页面
            Intent intent = new Intent(act, project_assign_permissions_Activity.class);
            // The extra keys here are "xmid" and "global_id", not the "project_id" and
            // "global_project_id" this screen was given.
            intent.putExtra("xmid",project_id);
            intent.putExtra("global_id", global_project_id);//全局项目id
            // This is started without a result callback, so returning from the permission screen
            // does not reload this list.
            startActivity(intent);
        });

        mAddPersonLl.setOnClickListener(v -> {//添加人员编辑
            Intent intent = new Intent(act, InvitedBrandPersonAddActivity.class);
            intent.putExtra("brand_id",brand_id);
            intent.putExtra("global_project_id", global_project_id);//全局项目id
            // Launched through registerResult so that a RESULT_OK return runs
            // postProjectUserRelRoles again.
            registerResult.launch(intent);
        });

        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit stores the text and sends a new request; the filter uses whatever
                // mSearch holds when a response arrives.
                mSearch = s.toString();
                postProjectUserRelRoles();
            }
        });

        mSelectLl.setOnClickListener(v -> {//选中布局点击事件

            // The bar toggles: when every row is selected it clears all, otherwise it selects all,
            // even if some rows are already picked.
            if (mAdapter.isAllSelected()){
                // 取消全选逻辑
                mAdapter.clearSelection();
            }else {
                // 全选逻辑
                mAdapter.selectAll();
            }

            //更新选中人员数量
            updateSelectUi();

        });

        // Tapping the field makes it focusable, gives it focus and forces the keyboard open;
        // dispatchTouchEvent closes the keyboard again when the user taps elsewhere.
        mSearchEt.setOnClickListener(v -> {//点击弹出键盘
            mSearchEt.setFocusable(true);
            mSearchEt.setFocusableInTouchMode(true);
            //请求获取焦点
            mSearchEt.requestFocus();
            mSearchEt.findFocus();
            //调用系统输入法
            mInputMethodManager.showSoftInput(mSearchEt, InputMethodManager.SHOW_FORCED);
        });
    }

    // 更新选中数量及下一步按钮状态
    private void updateSelectUi() {
        // 更新全选状态图标
        mSelectIv.setImageResource(
                mAdapter.isAllSelected() ?
                        R.drawable.adapter_select_contract_item_contract_yes :
                        R.drawable.adapter_select_contract_item_contract_no
        );

        // 更新数字显示
        String countStr = String.valueOf(mAdapter.getSelectedCount());
        // Example: a count of 3 gives "已选：3人", and indexOf finds "3" at index 3, so start is 3 and
        // end is 4.
        String fullText = "已选：" + countStr + "人";

        // The prefix contains no digits, so the first match of the count string is always the
        // number itself.
        SpannableString spannableString = new SpannableString(fullText);

        // 计算数字位置
        int start = fullText.indexOf(countStr);
        int end = start + countStr.length();

        // 设置蓝色数字
        spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor("#4A9BFA")),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // 设置其他文字颜色
        spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor("#333333")),
                0,
                start,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // Between them, the three spans colour the whole text: the number in blue and the text
        // before and after it in dark grey.
        spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor("#333333")),
                end,
                fullText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        mSelectCountTv.setText(spannableString);

        // 更新下一步按钮状态
        if (mAdapter.getSelectedCount() == 0) {
            // A count of zero gives the button its off background with blue text; any selection
            // switches it to the filled background with white text. The click handler checks the
            // count again on its own and does not rely on this style.
            mNextStepBtn.setBackgroundResource(R.drawable.a_round_409dfe_off);
            mNextStepBtn.setTextColor(Color.parseColor("#4A9BFA"));
        } else {
            mNextStepBtn.setBackgroundResource(R.drawable.a_round_409dfe);
            mNextStepBtn.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

}
