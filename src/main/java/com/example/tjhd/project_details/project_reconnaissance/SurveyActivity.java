/*
 * Loads one survey record from the server, shows each of its top-level items as a page in a pager
 * with a matching tab strip, and saves it back as a draft ("未提交") or a submission ("已生效").
 * onCreate runs initView, then initData and then initViewOper. initData starts the detail request,
 * and its callback calls parsing_json, which builds mDatas, fragment_list, filllist and the
 * initial addlist. The public change methods (SelectText, ChangeNum, ChangeText, AddView,
 * FilesDelet and others) write form_item_id/value pairs into addlist, and most of them set
 * Change_edited and pass the change on to the page fragment at the given position.
 * onSetProjectSurvey serialises addlist to JSON and sends it, and ossUploadingCount blocks saving
 * and submitting while file uploads are counted as running.
 */
package com.example.tjhd.project_details.project_reconnaissance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.base.Util_Share;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.fragment.backlog.BacklogJump;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd.project_details.project_reconnaissance.look_report.adapter.SurveyTypeAdapter;
import com.example.tjhd.project_details.project_reconnaissance.look_report.fragment.SurveyFragment;
import com.example.tjhd.project_details.project_reconnaissance.new_report.fragment.NoScrollViewPager;
import com.example.tjhd.project_details.project_reconnaissance.new_report.tool.ProjectMapAdressBean;
import com.example.tjhd.project_details.project_reconnaissance.new_report.tool.SetSurveyDetailsBean;
import com.example.tjhd.project_details.project_reconnaissance.new_report.tool.SurVeyFramentBean;
import com.example.tjhd.project_details.project_reconnaissance.new_report.tool.softkeyboardlistener;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SurveyActivity extends BaseActivity implements BaseInterface {

    /**
     * One JSON string per top-level item of the response's "items", in the same order as
     * fragment_list and filllist. It stays null until parsing_json runs, and the Next button and
     * tab clicks read its size.
     */
    public ArrayList<String> mDatas;
    /**
     * Index of the selected page. It decides the Next/submit label and which fragment receives
     * onActivityResult. It moves through the Next button, tab clicks and the jump to the first
     * incomplete page.
     */
    private int Titleindex = 0;
    /**
     * Set from auth and model in the detail callback and reset to 0 by the edit button. It is
     * passed to each fragment through ChangeEdi and to the tab adapter.
     */
    public int state = 0;//0编辑模式  1非编辑模式
    ImageView imaSurveyFinish;
    Button butEdit;
    Button butPreservation;
    Button butDelete;
    RecyclerView recySurveyType;
    Button butSurveyNext;
    TextView txSurveyName;
    LinearLayout linSurveyNext;
    Button mShareButton;
    Button mInvitationButton;
    private LinearLayoutManager manager;
    private SurveyTypeAdapter mAdapter;
    /**
     * One fragment per item of mDatas, added in parsing_json at the same index. The pager adapter
     * holds this same list.
     */
    public ArrayList<SurveyFragment> fragment_list = new ArrayList<>();
    /**
     * One flag per page, true when the page counts as filled. parsing_json first sets it from
     * required values, and it is later recomputed as the negation of each fragment's CheckValue().
     */
    private ArrayList<Boolean> filllist = new ArrayList<>();
    NoScrollViewPager viewpagerSurvey;
    private String type, auth, projec_status;
    private String mproject_id, survey_id, type_name,newtype;
    private PopupWindow popupWindows;
    /**
     * Flat list of form_item_id/value pairs that onSetProjectSurvey sends as JSON. Most change
     * methods update every entry whose id matches, or append one when no entry matches.
     */
    public List<SetSurveyDetailsBean> addlist = new ArrayList<>();
    /**
     * Set by the edit entry points and by onActivityResult, and cleared after a successful draft
     * save. The back icon asks whether to save only while this is true.
     */
    public boolean Change_edited = false;
    /**
     * help_user_name and help_user_phone come from survey_info, are overwritten by ChangeText for
     * form items "10001" and "10002", and are sent with a save only under the conditions checked
     * in onSetProjectSurvey.
     */
    private String help_user_name = "";
    private String help_user_phone = "";
    /**
     * Intent extra "model", 0 when absent. With auth "RW", 2 opens read-only with an edit button,
     * 1 opens editable with delete, and 0 opens editable without delete. The invitation button
     * also needs model 1.
     */
    private int model;
    /**
     * Read from the response's "survey_status". When it is "已生效", the helper name and phone are
     * left out of saves.
     */
    private String survey_status="";

    // 添加剩余上传任务数量计数器
    private int ossUploadingCount = 0;
    
    /**
     * 添加上传任务到计数器
     */
    public void addOssUploadingCount(int count) {
        // No bound is applied when adding. Only reduceOssUploadingCount clamps the total.
        ossUploadingCount += count;
    }
    
    /**
     * 减少上传任务
     */
    public void reduceOssUploadingCount(int count) {
        // Clamping keeps extra reductions from carrying the count below zero. For example, a count
        // of 1 reduced by 2 gives -1, which becomes 0, so isOssUploading() returns false instead
        // of staying blocked by a later add.
        ossUploadingCount -= count;
        if (ossUploadingCount < 0) {
            ossUploadingCount = 0;
        }
    }
    
    /**
     * 判断是否有正在上传的任务
     */
    public boolean isOssUploading() {
        // Checked before the back-dialog save, the save button and the final submit. Each of them
        // shows "图频文件上传中..." and returns when this is true.
        return ossUploadingCount > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before initData writes the title and starts the
        // request whose callback toggles the buttons, and listeners are attached last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        imaSurveyFinish = findViewById(R.id.ima_survey_finish);
        butEdit = findViewById(R.id.but_edit);
        butPreservation = findViewById(R.id.but_preservation);
        butDelete = findViewById(R.id.but_delete);
        recySurveyType = findViewById(R.id.recy_survey_type);
        butSurveyNext = findViewById(R.id.but_survey_next);
        txSurveyName = findViewById(R.id.tx_survey_name);
        viewpagerSurvey = findViewById(R.id.viewpager_survey);
        linSurveyNext = findViewById(R.id.lin_survey_next);
        mShareButton = findViewById(R.id.activity_survey_share);
        mInvitationButton = findViewById(R.id.activity_survey_linear_invitation);
        //软键盘弹出时平移窗口内容
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Reads the intent extras, shows the title and normalises survey_id before the detail request.
     * "status" is stored in projec_status.
     */
    @Override
    public void initData() {
        Intent intent = act.getIntent();
        projec_status = intent.getStringExtra("status");
        auth = intent.getStringExtra("auth");
        type = intent.getStringExtra("type");
        mproject_id = intent.getStringExtra("xm_id");
        survey_id = intent.getStringExtra("survey_id");
        type_name = intent.getStringExtra("type_name");
        newtype = intent.getStringExtra("newtype");
        model = intent.getIntExtra("model", 0);

        //设置名字
        if (type_name != null && !type_name.equals("") && !type_name.equals("null")) {
            txSurveyName.setText(type_name);
        }

        // With no survey id the record is new. newtype "0" gives "0" and anything else gives "".
        // onGetSurveyDetailNew sends 0 for both, but a save sends the string as it stands ("0" or
        // "").
        if (survey_id == null || survey_id.equals("") || survey_id.equals("null")) {//新增
            if (newtype != null && newtype.equals("0")) {
                survey_id = "0";
            } else {
                survey_id = "";
            }
        }
        // Must run after survey_id is normalised, because the request parses it with
        // Integer.parseInt unless it is empty.
        onGetSurveyDetailNew();
    }

    /**
     * Returns true only for a non-empty JSON array whose first element is an object with "name",
     * "type" and "url" keys, and only that first element is checked. A one-object array with all
     * three keys gives true. "[]" gives false. A first element that is not an object, or text that
     * is not a JSON array, throws inside the try and gives false.
     */
    public static boolean isFileBeanJson(String value) {
        if (value == null || value.trim().isEmpty()) {
            return false;
        }
        try {
            JSONArray array = new JSONArray(value);
            if (array.length() == 0) {
                return false;
            }
            JSONObject first = array.getJSONObject(0);
            // 必须是对象且包含 FileBean 字段
            return first.has("name") && first.has("type") && first.has("url");
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared static Util.mReportMap when the screen is destroyed, so its entries
        // are not still held after this screen is gone.
        Util.mReportMap.clear();
    }


    /**
     * Wires share, keyboard, back, edit, save, delete and Next handlers. Several of them read
     * mDatas, mAdapter and fragment_list, which exist only after the detail response has been
     * parsed.
     */
    @Override
    public void initViewOper() {
        // The message embeds type_name, or blank when it is null. share_url and project_name stay
        // empty strings until parsing_json fills them from the response.
        mInvitationButton.setOnClickListener(view -> {
            Util_Share.shareToWeChat(act, "您有一条项目【" + (type_name == null ? "" : type_name) + "】协助邀请，请及时处理", share_url, "", project_name);
        });
        mShareButton.setOnClickListener(view -> {
            Util_Share.showDialog(act, project_name, share_url, "", getTvText(txSurveyName), "踏勘");
        });
        softkeyboardlistener.setListener(act, new softkeyboardlistener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                // When the soft keyboard hides, focus moves onto the Next button, which takes it
                // away from whichever input field held it.
                butSurveyNext.setFocusable(true);
                butSurveyNext.setFocusableInTouchMode(true);
                butSurveyNext.requestFocus();

            }
        });

        imaSurveyFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unsaved changes trigger a prompt. "确定保存" saves as a draft, and that save
                // finishes the screen only on success. Any other choice closes without saving.
                if (Change_edited) {
                    Util.show_button_Dialog(act, "是否保存当前填写的内容？",
                            "确定保存", "暂不保存", "");
                    // The listener receives the pressed button's text, so these comparisons must
                    // match the labels passed to show_button_Dialog above.
                    Util.setOnButtonClickListener(textmag -> {
                        if (textmag.equals("确定保存")) {
                            // 检查是否有正在上传的图频文件
                            if (isOssUploading()) {
                                ToastUtils.show("图频文件上传中...");
                                // Returning here leaves both the screen and the unsaved edits in
                                // place until the uploads are no longer counted.
                                return;
                            }
                            onSetProjectSurvey("未提交");
                        } else {
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            }
        });

        butEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to edit mode: save and Next appear, edit, share and delete are hidden,
                // and the new state is pushed to every page and to the tab adapter.
                state = 0;
                butEdit.setVisibility(View.GONE);
                mShareButton.setVisibility(View.GONE);
                butPreservation.setVisibility(View.VISIBLE);
                butDelete.setVisibility(View.GONE);
                linSurveyNext.setVisibility(View.VISIBLE);
                //改变标题列表变成编辑模式
                for (int i = 0; i < fragment_list.size(); i++) {
                    fragment_list.get(i).ChangeEdi(state);
                }
                mAdapter.upEdi(state);
                mAdapter.notifyDataSetChanged();
            }
        });
        butPreservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save runs only when Util.isFastClick() returns true, and then only when no
                // upload is counted.
                if (Util.isFastClick()) {
                    // 检查是否有正在上传的图频文件
                    if (isOssUploading()) {
                        ToastUtils.show("图频文件上传中...");
                        return;
                    }
                    StatisticsBase.insertDataNoDuration("保存");
                    onSetProjectSurvey("未提交");
                }

            }
        });
        butDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion needs the "是" answer in the dialog. onDeleteSurveyNew then closes the
                // screen only when the server confirms.
                StatisticsBase.insertData("删除");
                Util.show_button_Dialog(act, "是否删除？删除将无法恢复",
                        "是", "否", "");
                Util.setOnButtonClickListener(textmag -> {
                    if (textmag.equals("是")) {
                        onDeleteSurveyNew();
                    }
                });
            }
        });
        butSurveyNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page (Titleindex + 1 >= page count) the button submits. Otherwise it
                // moves to the next page.
                if (Titleindex + 1 >= mDatas.size()) {
                    // 检查是否有正在上传的图频文件
                    if (isOssUploading()) {
                        ToastUtils.show("图频文件上传中...");
                        return;
                    }
                    StatisticsBase.insertData("提交");
                    String s = "";
                    int Submitindex = 0;
                    // Finds the first page whose CheckRequri() returns a non-empty name.
                    // Submitindex keeps that page and s keeps the name. If every page returns "",
                    // s ends as "" and the submit goes ahead.
                    for (int i = 0; i < fragment_list.size(); i++) {
                        s = fragment_list.get(i).CheckRequri();
                        if (!s.isEmpty()) {
                            Submitindex = i;
                            break;
                        }
                    }
                    if (s.isEmpty()) {
                        // The progress popup is created before the request because
                        // onSetProjectSurvey's callbacks dismiss popupWindows on the "已生效" path.
                        uploadPopu();
                        onSetProjectSurvey("已生效");
                    } else {
                        Util.showToast(act, "请填写" + s);
                        // Jumps to the first incomplete page. For example, with three pages and
                        // page 1 missing a required field, Titleindex becomes 1 and the label
                        // returns to "下一步".
                        Titleindex = Submitindex;
                        //标记遍历的页面选中状态
                        for (int ii = 0; ii < fragment_list.size(); ii++) {
                            // Each page's flag is the negation of its CheckValue(). The adapter
                            // then redraws the tabs with the new index and flags.
                            filllist.set(ii, !fragment_list.get(ii).CheckValue());
                        }
                        //刷新列表，使页面同步
                        mAdapter.setrefresh(Titleindex, filllist);
                        mAdapter.notifyDataSetChanged();
                        viewpagerSurvey.setCurrentItem(Titleindex, true);
                        // The last page shows "提交" and every other page shows "下一步".
                        if ((Titleindex + 1) == mDatas.size()) {
                            butSurveyNext.setText("提交");
                        } else {
                            butSurveyNext.setText("下一步");
                        }
                    }
                } else {
                    // This branch runs only when Titleindex + 1 < page count, so the new index
                    // stays in range. For example, with 3 pages, index 1 becomes 2 and the label
                    // turns into "提交".
                    Titleindex += 1;
                    //标记遍历的页面选中状态
                    for (int i = 0; i < fragment_list.size(); i++) {
                        filllist.set(i, !fragment_list.get(i).CheckValue());
                    }
                    //刷新列表，使页面同步
                    mAdapter.setrefresh(Titleindex, filllist);
                    mAdapter.notifyDataSetChanged();
                    viewpagerSurvey.setCurrentItem(Titleindex, true);
                    if ((Titleindex + 1) == mDatas.size()) {
                        butSurveyNext.setText("提交");
                    } else {
                        butSurveyNext.setText("下一步");
                    }
                }

            }
        });

    }

    /**
     * Filled by parsing_json from the response and read by the share and invitation handlers. Both
     * are empty until the detail request succeeds.
     */
    private String project_name = "";
    private String share_url = "";


    /**
     * Fetches the survey layout and values, picks the edit mode and buttons from auth and model,
     * and then hands the body to parsing_json. The loading dialog is dismissed in both callbacks.
     */
    private void onGetSurveyDetailNew() {
        Util.showdialog(act, "");
        Map<String, String> data = new HashMap<String, String>();
        // Extra form field sent with the request. The response's "share_url" is read later in
        // parsing_json.
        data.put("need_share_url", "1");
        // An empty survey_id is sent as 0. Any other value goes through Integer.parseInt, so it
        // must be numeric text.
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_ProjectSurvey_GetSurveyDetailNew("V3En.ProjectSurvey.GetSurveyDetailNew", mproject_id, survey_id.isEmpty() ? 0 : Integer.parseInt(survey_id), type, data)
                .enqueue(new Callback<ResponseBody>() {
                             @Override
                             public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                 String json = responseCode.getBodyString(response);
                                 String code_result = Utils_Json.getCode_result(json);
                                 Util.dialog_dismiss();
                                 // "200" means success. "10101" clears stored preferences, closes
                                 // every activity and opens login. Any other code shows the
                                 // server's message.
                                 if (code_result.equals("200")) {
                                     if (auth.equals("RW")) {
                                         // With model 0, state keeps its current value (0 on first
                                         // load), so the Next bar below is shown.
                                         if (model == 2) {
                                             state = 1;
                                             butEdit.setVisibility(View.VISIBLE);
                                             mShareButton.setVisibility(View.VISIBLE);
                                             butPreservation.setVisibility(View.GONE);
                                             butDelete.setVisibility(View.GONE);
                                         } else if (model == 1) {
                                             state = 0;
                                             butEdit.setVisibility(View.GONE);
                                             mShareButton.setVisibility(View.GONE);
                                             butPreservation.setVisibility(View.VISIBLE);
                                             butDelete.setVisibility(View.VISIBLE);
                                         } else if(model == 0){
                                             butEdit.setVisibility(View.GONE);
                                             mShareButton.setVisibility(View.GONE);
                                             butPreservation.setVisibility(View.VISIBLE);
                                             butDelete.setVisibility(View.GONE);
                                         }
                                         // In read-only state the Next/submit bar is hidden, so
                                         // only the edit button can bring it back.
                                         if (state == 1) {
                                             linSurveyNext.setVisibility(View.GONE);
                                         } else {
                                             linSurveyNext.setVisibility(View.VISIBLE);

                                         }
                                     } else {
                                         // Without "RW" access the form is read-only and all four
                                         // action buttons are hidden. linSurveyNext is not changed
                                         // in this branch.
                                         state = 1;
                                         butEdit.setVisibility(View.GONE);
                                         mShareButton.setVisibility(View.GONE);
                                         butPreservation.setVisibility(View.GONE);
                                         butDelete.setVisibility(View.GONE);
                                     }

                                     // Runs after state is decided because parsing_json builds the
                                     // tab adapter with the current state.
                                     parsing_json(json);
                                 } else if (code_result.equals("10101")) {
                                     Utils_Sp.DeleteAll(act);
                                     ActivityCollectorTJ.finishAll(act);
                                     Util.startLoginActivity(act);
                                 } else {
                                     Util.showToast(act, Utils_Json.getCode_msg(json));
                                 }
                             }

                             @Override
                             public void onFailure(Call<ResponseBody> call, Throwable t) {
                                 // On failure only the dialog closes. No pages are built and
                                 // mDatas stays null.
                                 Util.dialog_dismiss();
                             }
                         }
                );
    }

    /**
     * Builds the pages and the initial save list from the detail body. The steps read items, the
     * manager and admin uid lists, survey_info, the helper contact, status, project name and share
     * URL, then create one fragment per item, work out per-page completeness and addlist, and
     * attach the tab adapter and pager.
     */
    private void parsing_json(String jsonBody) {
        JSONObject data = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            data = jsonObject.getJSONObject("data");
        } catch (JSONException e) {

        }
        JSONArray items = Utils_Json.getJSONArrayVal(data, "items");
        // ✅ 获取项目经理UIDs和管理员UIDs
        JSONArray projectManagerUids = Utils_Json.getJSONArrayVal(data, "project_manager_uids");
        JSONArray projectAdminUids = Utils_Json.getJSONArrayVal(data, "project_admin_uids");
        JSONObject survey_info;
        try {
            // A missing survey_info becomes an empty object, so the helper fields read from it
            // fall back to whatever getStrVal returns for absent keys.
            survey_info = data.getJSONObject("survey_info");
        } catch (JSONException e) {
            survey_info = new JSONObject();
        }

        help_user_name = Utils_Json.getStrVal(survey_info, "help_user_name");
        help_user_phone = Utils_Json.getStrVal(survey_info, "help_user_phone");
        survey_status = Utils_Json.getStrVal(data, "survey_status");

        // ✅ 检查当前用户是否为项目经理或项目管理员
        String currentUid = Utils_Sp.get_uid(act);
        // The current user counts as manager or admin when their stored uid appears in either
        // list. The invitation button also needs model 1.
        boolean isManagerOrAdmin = containsUid(projectManagerUids, currentUid)
                || containsUid(projectAdminUids, currentUid);

        // ✅ 如果是项目经理或管理员，显示邀请按钮；否则隐藏
        if (isManagerOrAdmin&&model==1) {
            mInvitationButton.setVisibility(View.VISIBLE);
        } else {
            mInvitationButton.setVisibility(View.GONE);
        }

        project_name = Utils_Json.getStrVal(data, "project_name");
        share_url = Utils_Json.getStrVal(data, "share_url");

        // mDatas is replaced on each parse, while fragments are appended to fragment_list at the
        // matching index i.
        mDatas = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            try {
                mDatas.add(items.get(i).toString());
                // Each fragment gets its page index, the project id and the whole survey_info
                // object.
                SurveyFragment surveyFragment = SurveyFragment.getInstance(i, mproject_id, survey_info);
                fragment_list.add(surveyFragment);
            } catch (JSONException e) {

            }
        }
        // A single-page survey shows "提交" from the start, because the Next handler treats index 0
        // as the last page.
        if (mDatas.size() == 1) {
            butSurveyNext.setText("提交");
        } else {
            butSurveyNext.setText("下一步");
        }

        // Both lists are rebuilt from the response. filllist gets one true per page, and a page is
        // set false as soon as one kept required value is empty.
        filllist.clear();
        addlist.clear();
        //判断条件走向做判断是否必填录入，并处理初始选中状态
        for (int i = 0; i < mDatas.size(); i++) {
            //初始状态默认都是填写完成状态
            filllist.add(true);
            // Each page's "children" are either plain form items or "页内二级标题" second-level headings
            // whose own children are the form items.
            JSONArray child;
            try {
                JSONObject json2 = new JSONObject(mDatas.get(i));
                child = json2.getJSONArray("children");
                for (int j = 0; j < child.length(); j++) {
                    String s = child.get(j).toString();
                    JSONObject json = new JSONObject(s);
                    // Under a second-level heading, only required items are considered, and each
                    // one is kept or dropped by its conditional display logic against its sibling
                    // values.
                    if (json.getString("layout_type").equals("页内二级标题")) {
                        //验证二级标题下的三级标题
                        JSONArray child2 = json.getJSONArray("children");
                        for (int k = 0; k < child2.length(); k++) {
                            String s2 = child2.get(k).toString();
                            JSONObject json3 = new JSONObject(s2);
                            String id = json3.getString("id");
                            String id_value = json3.getString("value");
                            String required = json3.getString("required");

                            // "logic" is parsed by Gson into a list of rule groups. Each rule has
                            // triggers and conditions.
                            JSONArray logic = json3.getJSONArray("logic");
                            List<List<SurVeyFramentBean.Childbean.LogicBean>> logicbean_list =
                                    new Gson().fromJson(logic.toString(), new TypeToken<List<List<SurVeyFramentBean.Childbean.LogicBean>>>() {
                                    }.getType());
                            //非必填项不添加
                            if (!required.equals("1")) {
                                // Optional items under a heading are skipped entirely and do not
                                // enter addlist here, unlike direct page items, which are always
                                // added.
                                continue;
                            }
                            // The default is true, so a required item with no rule triggered by
                            // its own id is kept.
                            boolean up = true;
                            if (logicbean_list.size() > 0) {
                                //判断是否满足条件
                                for (int j1 = 0; j1 < logicbean_list.size(); j1++) {
                                    for (int j2 = 0; j2 < logicbean_list.get(j1).size(); j2++) {
                                        for (int i2 = 0; i2 < logicbean_list.get(j1).get(j2).getTrigger().size(); i2++) {
                                            //判断触发条件
                                            if (logicbean_list.get(j1).get(j2).getTrigger().get(i2).getForm_item_id() != Integer.parseInt(id)) {
                                                // Only rules with a trigger whose form_item_id
                                                // equals this item's id are evaluated, and all other
                                                // rules are ignored for this item.
                                                continue;
                                            }
                                            // yes tracks the AND conditions, and or stays null
                                            // until an OR condition is seen. Both are reset for
                                            // each matching trigger.
                                            boolean yes = true;
                                            Boolean or = null;
                                            for (int i1 = 0; i1 < logicbean_list.get(j1).get(j2).getCondition().size(); i1++) {
                                                // An AND "eq" condition fails when the sibling with
                                                // the condition's form_item_id holds a value other
                                                // than option_value. AND conditions with any other
                                                // expression do not change yes.
                                                if (logicbean_list.get(j1).get(j2).getCondition().get(i1).getRelation().equals("AND")) {
                                                    if (logicbean_list.get(j1).get(j2).getCondition().get(i1).getExpression().equals("eq")) {
                                                        for (int k2 = 0; k2 < child2.length(); k2++) {
                                                            String s3 = child2.get(k2).toString();
                                                            JSONObject json4 = new JSONObject(s3);
                                                            String po_id = json4.getString("id");
                                                            String po_value = json4.getString("value");
                                                            if (logicbean_list.get(j1).get(j2).getCondition().get(i1).getForm_item_id() == Integer.parseInt(po_id)
                                                                    && !logicbean_list.get(j1).get(j2).getCondition().get(i1).getOption_value().equals(po_value)) {
                                                                yes = false;
                                                                break;
                                                            }
                                                        }
                                                        //如果有一个条件不符合，那么以下都不符合
                                                        if (!yes) {
                                                            // The first failed AND stops the condition loop, so
                                                            // later conditions of this rule are not checked.
                                                            break;
                                                        }
                                                    }
                                                } else if (logicbean_list.get(j1).get(j2).getCondition().get(i1).getRelation().equals("OR")) {
                                                    // An OR condition sets or to true as soon as a
                                                    // sibling with that id holds option_value. Otherwise
                                                    // or becomes false unless an earlier OR condition
                                                    // had already matched.
                                                    for (int k2 = 0; k2 < child2.length(); k2++) {
                                                        String s3 = child2.get(k2).toString();
                                                        JSONObject json4 = new JSONObject(s3);
                                                        String po_id = json4.getString("id");
                                                        String po_value = json4.getString("value");
                                                        if (logicbean_list.get(j1).get(j2).getCondition().get(i1).getForm_item_id() == Integer.parseInt(po_id)
                                                                && logicbean_list.get(j1).get(j2).getCondition().get(i1).getOption_value().equals(po_value)) {
                                                            or = true;
                                                            break;
                                                        } else {
                                                            or = Boolean.TRUE.equals(or);
                                                        }
                                                    }
                                                }
                                            }
                                            // Each matching trigger overwrites up, so the last
                                            // matching rule decides. For example, an AND condition
                                            // on item 5 equal to "是" while item 5 holds "否" gives
                                            // yes false and up false, and the item is neither
                                            // added nor marks the page incomplete.
                                            up = yes && (or == null || or);
                                        }
                                    }
                                }
                            }
                            // A kept required item enters addlist. An empty or literal "null"
                            // value marks its page incomplete.
                            if (up) {
                                SetSurveyDetailsBean setSurveyDetailsBean = new SetSurveyDetailsBean();
                                setSurveyDetailsBean.setForm_item_id(id);
                                setSurveyDetailsBean.setValue(id_value);
                                addlist.add(setSurveyDetailsBean);
                                if ((id_value == null || id_value.equals("") || id_value.equals("null"))) {
                                    filllist.set(i, false);//有一次判断没填写，就改变状态
                                }
                            }
                        }
                    } else {
                        //将id和值，传递给控件添加进去
                        String id = json.getString("id");
                        // Direct page items are always added to addlist. Only required ones ("1")
                        // with an empty or "null" value mark the page incomplete.
                        String id_value = json.getString("value");
                        String required = json.getString("required");
                        //判断是否是必填 ，如果是必填，就检查是否有值
                        if (required.equals("1") && (id_value == null || id_value.equals("") || id_value.equals("null"))) {
                            filllist.set(i, false);//有一次判断没填写，就改变状态
                        }
                        SetSurveyDetailsBean setSurveyDetailsBean = new SetSurveyDetailsBean();
                        setSurveyDetailsBean.setForm_item_id(id);
                        setSurveyDetailsBean.setValue(id_value);
                        addlist.add(setSurveyDetailsBean);
                    }
                }

            } catch (JSONException e) {

            }
        }

        JSONArray jsonArray = new JSONArray();

        // The span count equals the page count, so all tab titles sit in one row.
        GridLayoutManager mgr = new GridLayoutManager(act, mDatas.size());
        recySurveyType.setLayoutManager(mgr);
        // The adapter starts at index 0 with the current state. It is first bound with null lists
        // and filled after the pager is set up.
        mAdapter = new SurveyTypeAdapter(act, 0, state);
        mAdapter.updataList(null, null);
        recySurveyType.setAdapter(mAdapter);

        viewpagerSurvey.setAdapter(new Construction_Adapter(getSupportFragmentManager(), fragment_list));
        // Keeps every page's fragment instead of tearing down off-screen pages, so the loops over
        // fragment_list always reach pages that have been set up.
        viewpagerSurvey.setOffscreenPageLimit(fragment_list.size());
        mAdapter.updataList(mDatas, filllist);


        mAdapter.setOnItemClickListener(new SurveyTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tab tap recomputes every page's flag, sets the label from the tapped index and
                // moves the pager there.
                Titleindex = position;
                for (int i = 0; i < fragment_list.size(); i++) {
                    filllist.set(i, !fragment_list.get(i).CheckValue());
                }
                if ((Titleindex + 1) < mDatas.size()) {
                    butSurveyNext.setText("下一步");
                } else {
                    butSurveyNext.setText("提交");
                }
                mAdapter.setrefresh(position, filllist);
                mAdapter.notifyDataSetChanged();
                viewpagerSurvey.setCurrentItem(position);
            }
        });

    }

    // 检查JSONArray中是否包含指定的uid
    public static boolean containsUid(JSONArray jsonArray, String targetUid) {
        // A null array or null uid gives false. Entries are compared with equals on their string
        // form, and an entry that cannot be read is skipped.
        if (jsonArray == null || targetUid == null) {
            return false;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                String uid = jsonArray.getString(i);
                if (targetUid.equals(uid)) {
                    return true;
                }
            } catch (JSONException e) {
                // 忽略异常，继续检查下一个
            }
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result counts as an edit and goes to the fragment at Titleindex, so the
        // page that started the activity must still be the selected one.
        Change_edited = true;
        fragment_list.get(Titleindex).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pager adapter over the shared fragment_list reference. getItem returns the existing
     * instances at each index instead of creating new ones.
     */
    class Construction_Adapter extends FragmentPagerAdapter {
        private List<SurveyFragment> frags;

        public Construction_Adapter(FragmentManager fm, List<SurveyFragment> seqc) {
            super(fm);
            this.frags = seqc;
        }

        @Override
        public SurveyFragment getItem(int position) {
            return frags.get(position);
        }

        @Override
        public int getCount() {
            return frags.size();
        }
    }

    /**
     * Deletes the record by survey_id with no loading dialog. On "200" the screen closes with
     * RESULT_OK only when "data" is true, and a false or unparsable data leaves the screen open
     * without a message.
     */
    private void onDeleteSurveyNew() {
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_ProjectSurvey_DeleteSurveyNew("V3En.ProjectSurvey.DeleteSurveyNew", survey_id)
                .enqueue(new Callback<ResponseBody>() {
                             @Override
                             public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                 String strresult = responseCode.getBodyString(response);
                                 String code_result = Utils_Json.getCode_result(strresult);
                                 if (code_result.equals("200")) {
                                     JSONObject mJsonObject;
                                     try {
                                         mJsonObject = new JSONObject(strresult);
                                         boolean data = mJsonObject.getBoolean("data");
                                         if (data) {
                                             setResult(RESULT_OK);
                                             finish();
                                         }
                                     } catch (JSONException e) {
                                         JSONArray mjsonarry = new JSONArray();
                                     }
                                 } else if (code_result.equals("10101")) {
                                     Utils_Sp.DeleteAll(act);
                                     ActivityCollectorTJ.finishAll(act);
                                     Util.startLoginActivity(act);
                                 } else {
                                     Util.showToast(act, Utils_Json.getCode_msg(strresult));
                                 }
                             }

                             @Override
                             public void onFailure(Call<ResponseBody> call, Throwable t) {
                                 Util.showToast(act, "删除失败");
                             }
                         }
                );
    }

    /**
     * Strips ApiManager.FILES_HOST only when the URL starts with it. For example, FILES_HOST
     * followed by "a/b.jpg" returns "a/b.jpg". Null or empty input is returned as is, and a URL
     * with the host elsewhere is unchanged.
     */
    public static String removeOssHost(String url) {
        // 空指针保护
        if (url == null || url.isEmpty()) {
            return url;
        }
        String host = ApiManager.FILES_HOST;
        // 判断是否以该前缀开头
        if (url.startsWith(host)) {
            // 直接截取前缀
            return url.substring(host.length());
        }
        return url;
    }

    /**
     * tag "未提交" saves a draft and "已生效" submits. File values in addlist are rewritten in place
     * first: the host prefix is removed and entries that are not yet uploaded are dropped. The
     * optional helper contact goes into the extra map.
     */
    private void onSetProjectSurvey(String tag) {
        Util.showdialog(act, "");
        Gson gson = new Gson();
        // 遍历 addlist，判断value是否是FileBean,并将URL远程地址去除前缀
        for (int i = 0; i < addlist.size(); i++) {
            // Only values that isFileBeanJson accepts are rewritten, and addlist keeps the
            // rewritten text, so later saves start from the stripped URLs.
            String value = addlist.get(i).getValue();
            //判断是否是FileBean类型的json字符串
            if (isFileBeanJson(value)) {
                try {
                    JSONArray jsonArray = new JSONArray(value);
                    //将URL远程地址去除域名前缀，并设置回去
                    for (int j = jsonArray.length() - 1; j >= 0; j--) {
                        // The loop walks backwards so that remove(j) shifts only entries that have
                        // already been visited.
                        JSONObject fileObj = jsonArray.getJSONObject(j);
                        String url = Utils_Json.getStrVal(fileObj, "url");
                        // The contains check is wider than removeOssHost's startsWith, so a URL
                        // with the host in the middle reaches removeOssHost and comes back
                        // unchanged.
                        if (url.contains(ApiManager.FILES_HOST)) {
                            url = removeOssHost(url);
                            try {
                                fileObj.put("url", url);
                            } catch (JSONException e) {
                            }
                        }
                        // 过滤本地文件
                        if (SurveyFragment.isLocalFile(url)||"上传失败".equals(url)) {
                            // Files that are still local and entries marked "上传失败" are removed
                            // from what is sent.
                            jsonArray.remove(j);
                            continue; // 跳过本地文件，只保存已上传的文件URL
                        }
                    }
                    String updatedValue = jsonArray.toString();
                    addlist.get(i).setValue(updatedValue);
                } catch (JSONException e) {
                }
            }
        }

        Map<String, String> map = new HashMap<String, String>();
        // The helper fields are sent only when the name is non-empty, is not the literal "null",
        // and the survey is not already "已生效". The phone is sent even when it is empty.
        if ((!help_user_name.isEmpty())&&(!help_user_name.equals("null"))&&(!survey_status.equals("已生效"))) {
            map.put("help_user_name", help_user_name);
            map.put("help_user_phone", help_user_phone);
        }
        // The whole addlist goes to the server as one JSON array of id/value objects.
        String data = gson.toJson(addlist);
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_ProjectSurvey_SetProjectSurvey("V3En.ProjectSurvey.SetProjectSurvey", survey_id, mproject_id, tag, type, data, map)
                .enqueue(new Callback<ResponseBody>() {
                             @Override
                             public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                 if (tag.equals("已生效")) {
                                     // The submit path dismisses the popup created by uploadPopu
                                     // before it reads the body.
                                     popupWindows.dismiss();
                                 }
                                 String strresult = responseCode.getBodyString(response);
                                 String code_result = Utils_Json.getCode_result(strresult);
                                 Util.dialog_dismiss();
                                 if (code_result.equals("200")) {
                                     if (tag.equals("未提交")) {
                                         try {
                                             JSONObject jsonObject = new JSONObject(strresult);
                                             // A draft save takes the record id from the
                                             // response's "data", replaces survey_id with it and
                                             // clears Change_edited. A parse failure skips those
                                             // steps, yet the screen still finishes below.
                                             survey_id = jsonObject.getString("data");
                                             Change_edited = false;
                                             Util.showToast(act, "踏勘数据保存成功");
                                         } catch (JSONException e) {

                                         }
                                     } else {
                                         // isEnterpriseBacklog 1 uses a BacklogJump instance and 2
                                         // uses the static call. Any other value does neither.
                                         if (MyApplication.isEnterpriseBacklog==1){
                                             //跳转待办
                                             BacklogJump backlogJump=new BacklogJump(act);
                                             backlogJump.startOperationSuccess();
                                         }
                                         if (MyApplication.isEnterpriseBacklog==2){
                                             //跳转待办
                                             BacklogJump.setOperationSuccess();
                                         }
                                         Util.showToast(act, "踏勘数据提交成功");
                                     }
                                     // Both a draft save and a submit close the screen with
                                     // RESULT_OK.
                                     setResult(RESULT_OK);
                                     finish();

                                 } else if (code_result.equals("10101")) {
                                     Utils_Sp.DeleteAll(act);
                                     ActivityCollectorTJ.finishAll(act);
                                     Util.startLoginActivity(act);
                                 } else {
                                     Util.showToast(act, Utils_Json.getCode_msg(strresult));
                                 }
                             }

                             @Override
                             public void onFailure(Call<ResponseBody> call, Throwable t) {
                                 Util.dialog_dismiss();
                                 // 失败时也要关闭弹窗
                                 if (tag.equals("已生效")) {
                                     // A failed request closes the dialog and, on submit, the
                                     // popup, with no message shown.
                                     popupWindows.dismiss();
                                 }
                             }
                         }
                );
    }

    public void SelectOption(String formItemId, String value, String content_text, String option_select, int position, int required, int daoyan) {
        // Marks the form edited and hands the choice to the page at position. addlist is not
        // changed here.
        Change_edited = true;
        fragment_list.get(position).SelectOptions(formItemId, value, content_text, option_select, required, daoyan);
    }

    /**
     * Updates every addlist entry with this id, or appends one. position and required are not
     * used.
     */
    public void SelectText(String formItemId, String value, int position, int required) {
        Change_edited = true;
        boolean has = false;
        for (int i = 0; i < addlist.size(); i++) {
            if (addlist.get(i).getForm_item_id().equals(formItemId)) {
                has = true;
                addlist.get(i).setValue(value);
            }
        }
        if (!has) {
            SetSurveyDetailsBean setSurveyDetailsBean = new SetSurveyDetailsBean();
            setSurveyDetailsBean.setForm_item_id(formItemId);
            setSurveyDetailsBean.setValue(value);
            addlist.add(setSurveyDetailsBean);
        }

    }

    /**
     * Same update-or-append on addlist as SelectText, for time values.
     */
    public void SelectTime(String formItemId, String value, int position, int required) {
        Change_edited = true;
        boolean has = false;
        for (int i = 0; i < addlist.size(); i++) {
            if (addlist.get(i).getForm_item_id().equals(formItemId)) {
                has = true;
                addlist.get(i).setValue(value);
            }
        }
        if (!has) {
            SetSurveyDetailsBean setSurveyDetailsBean = new SetSurveyDetailsBean();
            setSurveyDetailsBean.setForm_item_id(formItemId);
            setSurveyDetailsBean.setValue(value);
            addlist.add(setSurveyDetailsBean);
        }

    }

    public void ChangeNum(String formItemId, String value, int position, int required) {
        Change_edited = true;
        Gson gson = new Gson();
        String endnum = value;
        // Pads whole numbers to two decimals. "05" becomes "5.00", and "007" becomes "07.00"
        // because only one leading zero is dropped. "12" becomes "12.00" when Util.isNumeric
        // accepts it, and text it rejects is left as is.
        if (!endnum.contains(".")) {
            if (endnum.startsWith("0")&&(endnum.trim().length()>1)){
                //首位是0，判断第二位是否“.”
                String endnum1 = endnum.substring(1, 2);
                if (!endnum1.equals(".")){
                    //第二位不是“.”，将首位0去掉，再添加.00
                    String nums = endnum.subSequence(1, endnum.length()).toString();
                    endnum=nums+".00";
                }}
            else if (Util.isNumeric(endnum)) {
                endnum = endnum + ".00";
            }
        } else {
            // ".5" becomes "0.5" with no padding, because the branches are exclusive. "3.5"
            // becomes "3.50" because the second-to-last character is ".". "3.25" and a lone "."
            // stay as they are.
            if (endnum.startsWith(".")&&(endnum.trim().length()>1)) {
                endnum="0"+endnum;
            }else if (endnum.length() >= 2){
                String endnum1 = endnum.substring(endnum.length()-2, endnum.length()-1);
                if (endnum1.equals(".")) {
                    endnum = endnum + "0";
                }
            }

        }

        // The normalised text, not the raw input, is stored and passed to the page, so the field
        // shows the padded number.
        boolean has = false;
        for (int i = 0; i < addlist.size(); i++) {
            if (addlist.get(i).getForm_item_id().equals(formItemId)) {
                has = true;
                addlist.get(i).setValue(endnum);
            }
        }
        if (!has) {
            SetSurveyDetailsBean setSurveyDetailsBean = new SetSurveyDetailsBean();
            setSurveyDetailsBean.setForm_item_id(formItemId);
            setSurveyDetailsBean.setValue(endnum);
            addlist.add(setSurveyDetailsBean);
        }
        fragment_list.get(position).ChangeText(formItemId, endnum, required);
    }

    public void ChangeText(String formItemId, String value, int position, int required) {
        // Form items "10001" and "10002" also set the helper name and phone that
        // onSetProjectSurvey sends in its extra map.
        if (formItemId.equals("10001")) {
            help_user_name =value;
        }else if (formItemId.equals("10002")){
            help_user_phone =value;
        }
        Change_edited = true;
        Gson gson = new Gson();
        boolean has = false;
        for (int i = 0; i < addlist.size(); i++) {
            if (addlist.get(i).getForm_item_id().equals(formItemId)) {
                has = true;
                addlist.get(i).setValue(value);
            }
        }
        if (!has) {
            SetSurveyDetailsBean setSurveyDetailsBean = new SetSurveyDetailsBean();
            setSurveyDetailsBean.setForm_item_id(formItemId);
            setSurveyDetailsBean.setValue(value);
            addlist.add(setSurveyDetailsBean);
        }
        fragment_list.get(position).ChangeText(formItemId, value, required);
    }

    /**
     * The stored value is the address bean serialised with value set into it. Empty or "null" data
     * starts from a blank bean.
     */
    public void ChangeMapText(String formItemId, String value, int position, int required, String data) {
        Change_edited = true;
        Gson gson = new Gson();
        ProjectMapAdressBean projectMapAdressBean = new ProjectMapAdressBean();
        // Non-empty data that is not "null" is parsed into the bean, so its other fields are kept
        // and only value is replaced.
        if (data != null && !data.equals("") && !data.equals("null")) {
            projectMapAdressBean = gson.fromJson(data, ProjectMapAdressBean.class);
        }

        boolean has = false;
        for (int i = 0; i < addlist.size(); i++) {
            if (addlist.get(i).getForm_item_id().equals(formItemId)) {
                has = true;
                projectMapAdressBean.setValue(value);
                addlist.get(i).setValue(gson.toJson(projectMapAdressBean));
            }
        }
        if (!has) {
            SetSurveyDetailsBean setSurveyDetailsBean = new SetSurveyDetailsBean();
            setSurveyDetailsBean.setForm_item_id(formItemId);
            projectMapAdressBean.setValue(value);
            setSurveyDetailsBean.setValue(gson.toJson(projectMapAdressBean));
            addlist.add(setSurveyDetailsBean);
        }

        // The page receives the raw value and the original data string, not the serialised bean
        // stored in addlist.
        fragment_list.get(position).ChangeMapText(formItemId, value, required, data);
    }

    public void ClearView(String formItemId) {
        // Removes only the first entry with this id and does not set Change_edited.
        for (int i = 0; i < addlist.size(); i++) {
            if (addlist.get(i).getForm_item_id().equals(formItemId)) {
                addlist.remove(i);
                break;
            }
        }
    }

    public void AddView(String formItemId, String value, String type) {
        // Adds an entry only when none with this id exists, so an existing value is never
        // overwritten here and Change_edited is not set.
        boolean has = false;
        for (int i = 0; i < addlist.size(); i++) {
            if (addlist.get(i).getForm_item_id().equals(formItemId)) {
                has = true;
            }
        }
        if (!has) {
            SetSurveyDetailsBean setSurveyDetailsBean = new SetSurveyDetailsBean();
            setSurveyDetailsBean.setForm_item_id(formItemId);
            // A null value is stored as "". For type "files", an empty or "null" value is also
            // stored as "".
            if (value == null) {
                setSurveyDetailsBean.setValue("");
            } else {
                // 处理文件类型,将oss上传部分截取去除
                if (type.equals("files")){
                    if (!value.isEmpty() && !value.equals("null")){
                        Gson gson = new Gson();
                        ArrayList<task_item.FileBean> arraylist = new ArrayList<task_item.FileBean>();
                        try {
                            // Text that cannot be parsed as a list of file objects is caught and
                            // stored as an empty array, "[]".
                            arraylist = jsonToArrayList(value, task_item.FileBean.class);
                        } catch (Exception e) {
                            arraylist = new ArrayList<task_item.FileBean>();
                        }
                        for (int j = 0; j < arraylist.size(); j++) {
                            String old_url = arraylist.get(j).getUrl();
                            if (old_url.contains(ApiManager.FILES_HOST)) {
                                // Unlike removeOssHost, replace removes the host anywhere in the
                                // URL, not only as a prefix.
                                String url = old_url.replace(ApiManager.FILES_HOST, "");
                                // 给arraylist赋值更新
                                arraylist.get(j).setUrl(url);
                            }
                        }
                        String newValue = gson.toJson(arraylist);
                        setSurveyDetailsBean.setValue(newValue);
                    }else {
                        setSurveyDetailsBean.setValue("");
                    }
                }else {
                    setSurveyDetailsBean.setValue(value);
                }
            }
            addlist.add(setSurveyDetailsBean);
        }
    }

    public void ChangeTwoText(String formItemId, String value, int position, int required) {
        Change_edited = true;
        boolean has = false;
        for (int i = 0; i < addlist.size(); i++) {
            if (addlist.get(i).getForm_item_id().equals(formItemId)) {
                has = true;
                addlist.get(i).setValue(value);
            }
        }
        if (!has) {
            SetSurveyDetailsBean setSurveyDetailsBean = new SetSurveyDetailsBean();
            setSurveyDetailsBean.setForm_item_id(formItemId);
            setSurveyDetailsBean.setValue(value);
            addlist.add(setSurveyDetailsBean);
        }

        fragment_list.get(position).ChangeTwoText(formItemId, value, required);
    }

    /**
     * Updates only the first entry with this id, or appends one, and does not set Change_edited.
     */
    public void onFileChange(String formItemId,String value) {
        // 更新 addlist 中的文件数据
        boolean has = false;
        for (int i = 0; i < addlist.size(); i++) {
            if (addlist.get(i).getForm_item_id().equals(formItemId)) {
                has = true;
                addlist.get(i).setValue(value);
                break;
            }
        }
        if (!has) {
            SetSurveyDetailsBean setSurveyDetailsBean = new SetSurveyDetailsBean();
            setSurveyDetailsBean.setForm_item_id(formItemId);
            setSurveyDetailsBean.setValue(value);
            addlist.add(setSurveyDetailsBean);
        }
    }


    /**
     * Marks the form edited and forwards to the page at position. addlist is not changed until a
     * file value is written through another method.
     */
    public void SelectFiles(String formItemId, int position, int required, int maxnum, String value) {
        Change_edited = true;
        fragment_list.get(position).SelectFiles(formItemId, required, maxnum, value);
    }

    public void FilesDelet(String formItemId, int position, int required, int maxnum, int daoyan) {
        Change_edited = true;
        ArrayList<task_item.FileBean> arraylist = new ArrayList<task_item.FileBean>();
        for (int i = 0; i < addlist.size(); i++) {
            if (addlist.get(i).getForm_item_id().equals(formItemId)) {
                // The first entry with this id is parsed as a file list. index daoyan is removed
                // only when it lies in range, and the rest is written back as JSON.
                arraylist = jsonToArrayList(addlist.get(i).getValue(), task_item.FileBean.class);
                if (daoyan>=0&&daoyan<arraylist.size()){
                    arraylist.remove(daoyan);
                }
                Gson gson = new Gson();
                String value1 = gson.toJson(arraylist);
                addlist.get(i).setValue(value1);
                break;
            }
        }
        // The page is told about the deletion even when addlist had no entry for this id.
        fragment_list.get(position).FilesDelet(formItemId, required, maxnum, daoyan);
    }

    public static <T> ArrayList<T> jsonToArrayList(
            String jsonString,
            Class<T> clazz
    ) {
        // 通用解析：先转成JsonObject列表，再逐个转换
        Type listType = new TypeToken<ArrayList<JsonObject>>() {}.getType();
        // The text is parsed into raw JSON objects first and then each one into clazz. Malformed
        // text or elements that are not objects make Gson throw, and AddView catches any exception
        // from this.
        ArrayList<JsonObject> jsonObjects = new Gson().fromJson(jsonString, listType);

        ArrayList<T> resultList = new ArrayList<>();
        for (JsonObject element : jsonObjects) {
            T bean = new Gson().fromJson(element, clazz);
            resultList.add(bean);
        }
        return resultList;
    }

    /**
     * Dims the window to alpha 0.5 with FLAG_DIM_BEHIND and shows a fixed 300 by 130 pixel popup
     * centred after a 700 ms delay. Dismissing it restores alpha 1.0 and clears the flag.
     */
    public void uploadPopu() {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.pop_surveyitem, null, false);
        popupWindows = new PopupWindow(view, 300, 130);
        popupWindows.setContentView(view);
        // Touches outside do not close the popup, so it stays up until the submit callbacks
        // dismiss it.
        popupWindows.setOutsideTouchable(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        popupWindows.setOnDismissListener(() -> {
            lp.alpha = 1.0f;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp);
        });
        @SuppressLint("InflateParams") final View rootview = LayoutInflater.from(this).inflate(R.layout.activity_survey, null);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                popupWindows.showAtLocation(rootview, Gravity.CENTER, 0, 0);
            }
        }, 700);

    }

}
