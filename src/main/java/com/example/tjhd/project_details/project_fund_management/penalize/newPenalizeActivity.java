/*
 * Builds and submits a penalty record against a contractor in one of three modes chosen by the
 * "sourceType" intent extra: standard project penalty, maintenance penalty, or custom penalty with
 * free-text item, content and amount. onCreate looks up the views, sets up the evidence grid,
 * loads the punishable units from the server and, for the two standard modes, renders the rule
 * JSON passed in the intent. The user then picks a unit, types the behaviour, attaches evidence
 * files and picks a date. Submit checks the fields in a fixed order, uploads the evidence through
 * Upload_file_Management, and only after that upload reports 200 posts the form to the endpoint
 * for the current mode. On success it closes the screens tracked by DetailActivityCollector and
 * opens the new penalty's detail; server code 10101 clears stored preferences and returns to
 * login.
 */
package com.example.tjhd.project_details.project_fund_management.penalize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.copy_ios_popup_wd.BottomMenuFragment;
import com.example.copy_ios_popup_wd.MenuItem;
import com.example.copy_ios_popup_wd.MenuItemOnClickListener;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.imagepicker.GlideLoader;
import com.example.tjhd.project_details.adapter.TextFileAdapter;
import com.example.tjhd.project_details.adapter.TextFileData;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.change_negotiation.dialog.SingleChoiceDialog;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd.project_details.construction_process.progress.date_dialog.progress_upload_dialog;
import com.example.tjhd.project_details.material_control_new.tool.DetailActivityCollector;
import com.example.tjhd.project_details.upload_file.Upload_file_Management;
import com.example.tjhd.questions_submitted.adapter.Image_Grid_Adapter;
import com.example.tjhd.questions_submitted.constructor.file_bean;
import com.example.tjhd.watermark_camera.watermark_data;
import com.example.tjhd_hy.project.utils.DragGridView;
import com.example.utils.UtilsFile;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.example.utils.checkPermissionUtil;
import com.example.utils.selectTimeUtil;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.lcw.library.imagepicker.ImagePicker;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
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

/**
 * 新建处罚
 */
public class newPenalizeActivity extends BaseActivity implements BaseInterface {
    private ImageView mFinish;
    private LinearLayout mLinearType;
    private TextView mLinearTypeName;
    private ImageView mLinearTypeIcon;
    private RecyclerView mRecycler;
    private LinearLayout mUnitLinear;
    private TextView mTvUnit;
    private EditText mEditContent;
    private DragGridView mDragGridView;  //凭证图片
    /**
     * The grid treats position mFile_arr.size() as the add tile, so this list's size sets both the
     * add-tile index and the nine-item limit checked on tap.
     */
    private ArrayList<file_bean> mFile_arr = new ArrayList<>();  //保存处理后的地址
    /**
     * Handed to ImagePicker as the pre-selected set; camera and video results are appended here
     * too, and a picker result replaces the whole list.
     */
    private ArrayList<String> mImagePaths = new ArrayList<>();  //选择的图片地址
    private Image_Grid_Adapter mImage_Grid_Adapter;
    /**
     * Raw date picker value, kept so that reopening the picker starts from the last choice; the
     * submitted date is read from mTvDate instead.
     */
    private String mChoiceTime = "";
    private LinearLayout mLinearDate;
    private TextView mTvDate;
    private Button mButtonSubmit;
    /**
     * Registered in onCreate through initResult, before the activity starts, as the Activity
     * Result API requires.
     */
    private ActivityResultLauncher<Intent> registerResult;   //新版本startActivityForResult
    private TextView mTvTitle;
    private LinearLayout mLinearCustomize;  //自定义处罚
    private LinearLayout mLinearStandard;  //按标准处罚
    private EditText mCustomizeEditItem;  //处罚项
    private EditText mCustomizeEditContent;  //处罚内容
    private EditText mCustomizeEditAmount;  //处罚金额
    private TextFileAdapter mAdapter;  //处罚规则
    /**
     * Expected to be "项目处罚", "维修处罚" or "自定义处罚"; it is read once in initData and compared with
     * equals throughout without a null check, so the launching intent has to supply it.
     */
    private String sourceType ;   //来源
    private String code = "";  //维修处罚code
    private String global_id ;  //项目id
    /**
     * Choices for the unit dialog, filled by GetCmEnt or postGetCanPunishEnt; each bean keeps its
     * source JSON so the uid can be read when it is chosen. Entries are only ever appended.
     */
    private ArrayList<SingleChoiceDialog.SingleChoiceBean> unitSingleChoice = new ArrayList<>();
    /**
     * Id of the standard currently shown; updateUI compares against it to skip a rebuild, and
     * standard submissions send it as item_id.
     */
    private String mSelectId = "";
    /**
     * Set together with punish_uid from the unit dialog; it is also passed back to that dialog as
     * the preselected id.
     */
    private String punish_eid = "";
    private String punish_uid = "";
    /**
     * Files reported uploaded so far, shown as "（n/total）" in the progress dialog; reset to 0
     * before each upload run.
     */
    private int UploadFilesNumber = 0;
    /**
     * Request parameters for both submit endpoints; being a field, it keeps its entries across
     * submit attempts and each attempt overwrites the same keys.
     */
    private Map<String, String> mMap = new HashMap<>();
    /**
     * Created anew by showUploadDialog on each upload run, so it is null until the first submit.
     */
    private progress_upload_dialog mUploadDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_penalize);
        // initView must run first because every later step reads the views it finds; initData
        // calls updateUI, which needs the mAdapter created in initView.
        initView();
        initDragGridView();
        initData();
        initViewOper();
        initResult();
    }

    private void initResult() {
        registerResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only a RESULT_OK return carries a chosen standard in the "jsonObject" extra;
                    // cancelling leaves the shown rule unchanged.
                    if (result.getResultCode() == RESULT_OK) {
                        //处罚类型更新
                        String jsonObject = result.getData().getStringExtra("jsonObject");
                        updateUI(jsonObject);
                    }
                });
    }

    /**
     * Renders a penalty-standard JSON object into the type row and the rule list; called from
     * initData with the intent's rule and again whenever selectPenaltyTypeActivity returns one. A
     * parse failure leaves data null and each field is then whatever Utils_Json.getStrVal yields
     * for it.
     */
    private void updateUI(String jsonObject) {
        JSONObject data = null;
        try {
            data = new JSONObject(jsonObject);
        } catch (JSONException ignored) {
        }
        String id = Utils_Json.getStrVal(data, "id");   //处罚标准id
        // Confirming the same standard again leaves the list and icon untouched; only a new id
        // rebuilds them and updates mSelectId.
        if (!id.equals(mSelectId)) {  //不相同时才做更新
            ArrayList<TextFileData> mList = new ArrayList<>();
            mSelectId = id;

            String penalizeName = Utils_Json.getStrVal(data, "name");  //处罚名称
            String penalizeIcon = Utils_Json.getStrVal(data, "level");  //处罚图标

            String content = Utils_Json.getStrVal(data, "description");  //处罚内容
            String points_penalty = Utils_Json.getStrVal(data, "points_penalty");  //处罚积分
            String monetary_fine = Utils_Json.getStrVal(data, "monetary_fine");  //处罚金额
            String deposit_deduction = Utils_Json.getStrVal(data, "deposit_deduction"); //扣保证金
            String freeze_days = Utils_Json.getStrVal(data, "freeze_days");  //冻结时间
            String is_blacklisted = Utils_Json.getStrVal(data, "is_blacklisted");  //是否列入黑名单

            //处罚类型
            mLinearTypeName.setText(penalizeName);
            // level selects one of three icons; any value other than "1", "2" or "3" keeps the
            // icon already shown.
            switch (penalizeIcon) {
                case "1":
                    mLinearTypeIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_pt);
                    break;
                case "2":
                    mLinearTypeIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_hx);
                    break;
                case "3":
                    mLinearTypeIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_h);
                    break;
            }

            //列表
            //处罚内容
            mList.add(new TextFileData(1, "处罚内容：", content));
            //处罚积分
            if (Util.convertDouble(points_penalty) > 0) {
                // The content row is always added first; points appear only when positive and are
                // shown negated, e.g. points_penalty "5" becomes "-5分".
                mList.add(new TextFileData(1, "处罚积分：", "-" + points_penalty + "分"));
            }
            //处罚金额
            if (Util.isNumericDigit(monetary_fine)) {
                // A numeric fine is formatted with Util.keepDecimal and shown as a deduction in 元;
                // a Chinese-text fine is shown as given; any other value adds no row.
                mList.add(new TextFileData(1, "处罚金额：", "-" + Util.keepDecimal(monetary_fine) + "元"));
            } else if (Util.isChinese(monetary_fine)) {
                mList.add(new TextFileData(1, "处罚金额：", monetary_fine));
            }
            //扣保证金
            if (Util.convertDouble(deposit_deduction) > 0) {
                // Deposit deduction appears only when it converts to a positive number, formatted
                // the same way as the fine.
                mList.add(new TextFileData(1, "扣保证金：", "-" + Util.keepDecimal(deposit_deduction) + "元"));
            }
            //冻结时间
            if (Util.convertDouble(freeze_days) > 0) {
                // Positive freeze days are labelled per mode: bidding freeze for project
                // penalties, order-taking freeze for maintenance; other modes add no freeze row.
                if (sourceType.equals("项目处罚")) {
                    mList.add(new TextFileData(1, "冻结投标：", freeze_days + "天"));
                } else if (sourceType.equals("维修处罚")) {
                    mList.add(new TextFileData(1, "冻结接单：", freeze_days + "天"));
                }
            }
            //列入黑名单
            if (is_blacklisted.equals("1")) {
                // Only the exact string "1" adds the blacklist row.
                mList.add(new TextFileData(1, "合作状态：", "黑名单"));
            }
            //更新
            mAdapter.upDataList(mList);
        }

    }

    /**
     * Finds every view and prepares the rule list; initData and initViewOper both depend on these
     * fields being set.
     */
    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_new_penalize_finish);
        mLinearType = findViewById(R.id.activity_new_penalize_type_linear);
        mLinearTypeName = findViewById(R.id.activity_new_penalize_type_linear_name);
        mLinearTypeIcon = findViewById(R.id.activity_new_penalize_type_linear_name_icon);
        mRecycler = findViewById(R.id.activity_new_penalize_recycler);
        mUnitLinear = findViewById(R.id.activity_new_penalize_unit_linear);
        mTvUnit = findViewById(R.id.activity_new_penalize_unit);
        mEditContent = findViewById(R.id.activity_new_penalize_linear_content);
        mDragGridView = findViewById(R.id.activity_new_penalize_linear_gridview);
        mLinearDate = findViewById(R.id.activity_new_penalize_linear_date_linear);
        mTvDate = findViewById(R.id.activity_new_penalize_linear_date);
        mButtonSubmit = findViewById(R.id.activity_new_penalize_submit);
        mTvTitle = findViewById(R.id.activity_new_penalize_title);
        mLinearStandard = findViewById(R.id.activity_new_penalize_standard);
        mLinearCustomize = findViewById(R.id.activity_new_penalize_customize);
        mCustomizeEditItem = findViewById(R.id.activity_new_penalize_edit_item);
        mCustomizeEditContent = findViewById(R.id.activity_new_penalize_edit_content);
        mCustomizeEditAmount = findViewById(R.id.activity_new_penalize_edit_amount);
        // Numeric keyboard with a decimal point; the InputFilter added in initViewOper narrows
        // what may be typed further.
        mCustomizeEditAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        //Adapter
        mRecycler.setLayoutManager(new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                return false;  //禁止RecyclerView滑动
            }
        });
        // The adapter starts from upDataList(null); updateUI later supplies the real rows.
        mAdapter = new TextFileAdapter(act);
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * Branches on sourceType: project and custom modes read global_id and load units with
     * GetCmEnt, maintenance reads the maintenance code and loads units with postGetCanPunishEnt.
     * The second if/else picks the visible form panel, and both standard modes render the rule
     * passed in the intent.
     */
    @Override
    public void initData() {
        sourceType = getIntent().getStringExtra("sourceType");
        //页面标题
        //项目处罚 维修处罚 按标准处罚
        if (sourceType.equals("项目处罚")) {
            global_id = getIntent().getStringExtra("global_id");
            GetCmEnt();
            mTvTitle.setText("按标准处罚");
        } else if (sourceType.equals("维修处罚")) {
            code = getIntent().getStringExtra("code");
            postGetCanPunishEnt();
            mTvTitle.setText("新建处罚");
        }
        //自定义处罚
        if (sourceType.equals("自定义处罚")) {
            global_id = getIntent().getStringExtra("global_id");
            mLinearStandard.setVisibility(View.GONE);
            mLinearCustomize.setVisibility(View.VISIBLE);
            GetCmEnt();
            mTvTitle.setText("自定义处罚");
        } else {
            mLinearStandard.setVisibility(View.VISIBLE);
            mLinearCustomize.setVisibility(View.GONE);
            // The rule chosen before this screen opened arrives as a JSON string under
            // "jsonObject"; custom mode skips this.
            String jsonObject = getIntent().getStringExtra("jsonObject");
            updateUI(jsonObject);
        }

    }

    /**
     * Loads the enterprises of project global_id asynchronously and appends one choice per entry,
     * with eid as id and ent_info.enterprise_name as label. The unit dialog is given whatever
     * unitSingleChoice holds when it opens.
     */
    private void GetCmEnt() {
        //EID列表
        ApiService retrofitService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = retrofitService.postV3En_GetCmEnt("V3En.Punish.GetCmEnt", global_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                Util.dialog_dismiss();
                // 200 fills the list; 10101 clears stored preferences, finishes all activities in
                // ActivityCollectorTJ and opens login; any other code shows the server's message.
                if (code.equals("200")) {
                    try {
                        JSONObject object = new JSONObject(json);
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = array.getJSONObject(i);
                            String id = Utils_Json.getStrVal(object1,"eid");
                            String content = Utils_Json.getStrVal(object1.getJSONObject("ent_info"),"enterprise_name");
                            // The whole entry object is stored in the bean so
                            // showSingleChoiceDialog can read its uid later.
                            unitSingleChoice.add(new SingleChoiceDialog.SingleChoiceBean(content,id,object1));
                        }
                    } catch (JSONException ignored) {
                    }
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(json));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only dismisses the loading dialog; the unit list keeps what it
                // had.
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * Same flow as GetCmEnt for maintenance penalties, keyed by the maintenance code; here
     * enterprise_name sits directly on each entry rather than under ent_info.
     */
    private void postGetCanPunishEnt() {
        ApiService retrofitService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = retrofitService.postV3En_Punish_GetCanPunishEnt("V3En.Punish.GetCanPunishEnt", code);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    //列表
                    try {
                        JSONObject object1;
                        JSONObject object = new JSONObject(json);
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            object1 = array.getJSONObject(i);
                            String id = Utils_Json.getStrVal(object1, "eid");
                            String content = Utils_Json.getStrVal(object1, "enterprise_name");
                            unitSingleChoice.add(new SingleChoiceDialog.SingleChoiceBean(content, id, object1));
                        }
                    } catch (JSONException ignored) {
                    }
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(json));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * Registers every listener: help icon (dialog argument "1" for project mode, "2" otherwise),
     * unit dialog, standard picker, date picker, close confirmation, submit, and the amount
     * field's input filter and focus formatting.
     */
    @Override
    public void initViewOper() {
        //帮助
        mLinearTypeIcon.setOnClickListener(v ->
                penalizeDialog.show(act, sourceType.equals("项目处罚") ? "1" : "2"));
        //被处罚单位
        mUnitLinear.setOnClickListener(v ->
                showSingleChoiceDialog("被处罚单位", unitSingleChoice, punish_eid));
        //处罚类型
        mLinearType.setOnClickListener(v -> {
            // The current id lets the picker mark the shown standard; the choice comes back
            // through registerResult into updateUI.
            Intent intent = new Intent(act, selectPenaltyTypeActivity.class);
            intent.putExtra("sourceType", sourceType);
            intent.putExtra("SelectId", mSelectId);
            registerResult.launch(intent);
        });
        //违规日期
        mLinearDate.setOnClickListener(v -> {
            // Hides the soft keyboard before the picker opens so it does not cover it.
            Util.hideSoftInput(mLinearDate, act);
            selectTimeUtil util = new selectTimeUtil(act);
            // Only the first three of the six column flags are enabled; mChoiceTime gives the
            // starting value.
            util.showDateDialog("选择时间",
                    new boolean[]{true, true, true, false, false, false},
                    "yyyy-MM-dd HH:mm", mChoiceTime, true);
            util.setOnTimeCallback(new selectTimeUtil.onTimeCallback() {
                @Override
                public void onTimeSelect(String time) {
                    // The raw value is kept for the next opening, while the field shows the
                    // converted text that submission later sends.
                    mChoiceTime = time;
                    mTvDate.setText(DateUtils.changeYearsMoonDayT(time));
                }
            });
        });
        //关闭界面
        mFinish.setOnClickListener(v -> {
            // Leaving discards the form, so a confirmation is shown; only the "确定返回" button
            // finishes the screen.
            Util.show_button_Dialog(act, "返回后将不会保存当前操作，是否继续？", "确定返回", "取消", "");
            Util.setOnButtonClickListener(buttonName -> {
                switch (buttonName) {
                    case "确定返回":
                        finish();
                        break;
                }
            });
        });
        //提交
        mButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole handler is skipped unless Util.isFastClick() returns true.
                if (Util.isFastClick()) {
                    StatisticsBase.insertData("提交");
                    // Checks stop at the first missing value, in this order: custom item, custom
                    // content, custom amount (custom mode only), then unit, behaviour, evidence,
                    // date.
                    if (sourceType.equals("自定义处罚")) {
                        if (getTvText(mCustomizeEditItem).isEmpty()) {
                            ToastUtils.show("请输入处罚项");
                            return;
                        }
                        if (getTvText(mCustomizeEditContent).isEmpty()) {
                            ToastUtils.show("请输入处罚内容");
                            return;
                        }

                        // The amount is rewritten through Util.keepDecimal before the emptiness
                        // check, so the check and the later submission see the rewritten text.
                        mCustomizeEditAmount.setText(Util.keepDecimal(getTvText(mCustomizeEditAmount)));
                        if (getTvText(mCustomizeEditAmount).isEmpty()) {
                            ToastUtils.show("请输入处罚金额");
                            return;
                        }
                    }
                    if (getTvText(mTvUnit).isEmpty()) {
                        ToastUtils.show("请选择被处罚单位");
                        return;
                    }
                    if (mEditContent.getText().toString().isEmpty()) {
                        ToastUtils.show("请填写违规行为");
                        return;
                    }
                    // At least one evidence entry is required before any upload starts.
                    if (mFile_arr.isEmpty()) {
                        ToastUtils.show("请上传违规凭证");
                        return;
                    }
                    if (mTvDate.getText().toString().isEmpty()) {
                        ToastUtils.show("请选择违规日期");
                        return;
                    }
                    //上传凭证
                    UploadFilesNumber = 0;
                    UploadFiles();
                }
            }
        });
        mCustomizeEditAmount.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Builds the text as it would read after the edit by splicing the inserted
                        // span between the untouched parts; e.g. dest "12.3" with the cursor at
                        // the end and source "4" gives "12.34".
                        String newInput = dest.subSequence(0, dstart).toString() +
                                source.subSequence(start, end).toString() +
                                dest.subSequence(dend, dest.length()).toString();

                        // Returning null accepts the edit as typed; returning "" drops the
                        // inserted characters, so the field keeps its previous text.
                        if (newInput.isEmpty()) {
                            return null; // 允许清空所有内容
                        }

                        // 检查是否是一个有效的数字格式
                        if (!newInput.matches("\\d*\\.?\\d*")) {
                            return ""; // 不是有效数字，返回一个空字符串
                        }

                        // 检查是否有多个小数点
                        if (newInput.indexOf('.') != newInput.lastIndexOf('.')) {
                            return ""; // 发现多个小数点，返回一个空字符串
                        }

                        // Example: "12.34" has its dot at index 2, so 5 - 2 - 1 = 2 decimals and
                        // it is accepted; one more digit makes "12.345" with 3 decimals and that
                        // keystroke is dropped.
                        int dotIndex = newInput.indexOf('.');
                        // 检查小数点后面的数字位数
                        if (dotIndex >= 0 && newInput.length() - dotIndex - 1 > 2) {
                            return ""; // 小数点后面超过两个数字，返回一个空字符串
                        }

                        return null; // 输入有效，允许输入
                    }
                }
        });
        //处罚金额失去焦点 保留两位小数
        mCustomizeEditAmount.setOnFocusChangeListener((v, hasFocus) -> {
            // Formatting happens only when the field loses focus; gaining focus returns at once.
            if (hasFocus) {
                return;
            }
            // 当EditText失去焦点时，检查并保留两位小数
            String text = mCustomizeEditAmount.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                mCustomizeEditAmount.setHint("请输入处罚金额");
                return;
            }

            // BigDecimal parses the text exactly: a lone "." throws and shows the format error,
            // zero gets the greater-than-zero error and stays as typed, and valid amounts are set
            // to two places HALF_UP, so "5" and "5." both become "5.00".
            try {
                // 转换为BigDecimal进行精确计算和格式化
                BigDecimal bd = new BigDecimal(text);
                // 检查数字是否大于0
                if (bd.compareTo(BigDecimal.ZERO) <= 0) {
                    mCustomizeEditAmount.setError("请输入大于0的数字");
                    return;
                }
                // 保留两位小数，并且四舍五入
                BigDecimal bdRounded = bd.setScale(2, RoundingMode.HALF_UP);
                // 将格式化后的数字设置回EditText
                mCustomizeEditAmount.setText(bdRounded.toPlainString());
            } catch (Exception e) {
                // 如果输入的不是数字，显示错误消息
                mCustomizeEditAmount.setError("请输入正确的数字");
            }
        });

    }

    /**
     * Opens a single-choice dialog with input_id preselected; when it dismisses with a choice,
     * only the "被处罚单位" title updates the unit label, punish_eid and punish_uid, the uid read from
     * the bean's stored JSON.
     */
    private void showSingleChoiceDialog(String title, ArrayList<SingleChoiceDialog.SingleChoiceBean> list, String input_id) {
        SingleChoiceDialog mDialog = new SingleChoiceDialog(act,title, list, input_id);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        //监听
        mDialog.setOnDismissClickListener(data -> {
            if (title.equals("被处罚单位")) {
                mTvUnit.setText(data.getContent());
                punish_eid = data.getId();
                punish_uid = Utils_Json.getStrVal(data.getJsonObject(),"uid");
            }
        });
        // Positioned after show() through Util.setDialogWindowBottom with the 0.5 argument.
        Util.setDialogWindowBottom(act, mDialog, 0.5);
    }

    //上传凭证
    private void UploadFiles() {
        // Opens a non-cancellable progress dialog, uploads the evidence, and on success hands off
        // to the submit call for the current mode.
        showUploadDialog();
        //上传凭证(图片)
        mUploadDialog.setContent("凭证图片上传中...", "（" + UploadFilesNumber + "/" + mFile_arr.size() + "）");
        // Copies each evidence entry in grid order, so the uploaded list keeps any order set by
        // dragging.
        List<task_item.FileBean> File_Bean = new ArrayList<>();
        for (int i = 0; i < mFile_arr.size(); i++) {
            File_Bean.add(new task_item.FileBean(
                    mFile_arr.get(i).getUrl(),
                    mFile_arr.get(i).getType(),
                    mFile_arr.get(i).getName(),
                    mFile_arr.get(i).getSize()));
        }
        Upload_file_Management upload_file_management = new Upload_file_Management(act, 1);
        // GetSignature starts the upload; outcomes arrive through the two listeners registered
        // below.
        upload_file_management.GetSignature(File_Bean);
        //上传图片成功
        upload_file_management.setOnUploadClickListener((code, list) -> {
            // Only code 200 proceeds, passing the returned list serialised by Gson as the "files"
            // value; any other code closes the progress dialog and leaves the form filled for
            // another attempt.
            if (code == 200) {
                Gson gson = new Gson();
                if (sourceType.equals("项目处罚") || sourceType.equals("自定义处罚")) {
                    postSetDeposit(gson.toJson(list));
                } else if (sourceType.equals("维修处罚")) {
                    postSetForMaintenance(gson.toJson(list));
                }
            } else {
                dismissUploadDialog();
            }
        });
        upload_file_management.setOnUploadNumberClickListener(() -> {
            // Each progress callback bumps the counter, e.g. with three files the text goes （1/3）,
            // （2/3）, （3/3）.
            UploadFilesNumber++;
            mUploadDialog.setContent("凭证图片上传中...", "（" + UploadFilesNumber + "/" + mFile_arr.size() + "）");
        });
    }

    //新建处罚  项目处罚 自定义处罚
    private void postSetDeposit(String img) {
        // Posts V3En.Punish.Set for project and custom modes with project id, unit eid and uid,
        // behaviour text and the displayed date. Custom mode adds name, description and amount;
        // project mode sends mSelectId as item_id.
        mUploadDialog.setContent("处罚单提交中...", "");
        mMap.put("global_project_id", global_id);
        mMap.put("punish_eid", punish_eid);
        mMap.put("punish_uid", punish_uid);
        mMap.put("content", mEditContent.getText().toString());
        mMap.put("date", mTvDate.getText().toString());
        // "files" is put only when the serialised list is a non-empty string.
        if (!img.isEmpty()) {
            mMap.put("files", img);
        }
        if (sourceType.equals("自定义处罚")) {
            mMap.put("name", mCustomizeEditItem.getText().toString());
            mMap.put("description", mCustomizeEditContent.getText().toString());
            mMap.put("amount", mCustomizeEditAmount.getText().toString());
        } else {
            mMap.put("item_id", mSelectId);
        }
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postV3En_PenalizeSet("V3En.Punish.Set", mMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                dismissUploadDialog();
                // On 200 it closes the tracked detail screens, opens the detail of the penalty
                // whose id is the response's "data" value, and finishes this screen.
                if (code.equals("200")) {
                    DetailActivityCollector.finishAll();
                    ToastUtils.show("操作成功");
                    JSONObject data = null;
                    try {
                        data = new JSONObject(json);
                    } catch (JSONException ignored) {
                    }
                    String id = Utils_Json.getStrVal(data, "data");  //处罚id
                    //跳转处罚详情
                    Intent intent = new Intent(act, penalizeDetailsActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                    finish();
                }  else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    ToastUtils.show(Utils_Json.getCode_msg(json));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the progress dialog; inputs stay, so submit can be
                // pressed again and the upload repeats.
                dismissUploadDialog();
            }
        });
    }

    //新建处罚  维修处罚
    private void postSetForMaintenance(String img) {
        // Maintenance variant: no global_project_id, item_id always sent, and the maintenance code
        // passed as its own argument next to mMap.
        mUploadDialog.setContent("处罚单提交中...", "");
        mMap.put("item_id", mSelectId);
        mMap.put("punish_eid", punish_eid);
        mMap.put("punish_uid", punish_uid);
        mMap.put("content", mEditContent.getText().toString());
        mMap.put("date", mTvDate.getText().toString());
        if (!img.isEmpty()) {
            mMap.put("files", img);
        }
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postV3En_Punish_SetForMaintenance("V3En.Punish.SetForMaintenance"
                , code, mMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                dismissUploadDialog();
                if (code.equals("200")) {
                    // Success handling matches postSetDeposit: close tracked screens, open the new
                    // penalty's detail, finish.
                    DetailActivityCollector.finishAll();
                    ToastUtils.show("操作成功");
                    JSONObject data = null;
                    try {
                        data = new JSONObject(json);
                    } catch (JSONException ignored) {
                    }
                    String id = Utils_Json.getStrVal(data, "data");  //处罚id
                    //跳转处罚详情
                    Intent intent = new Intent(act, penalizeDetailsActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                    finish();
                }  else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    ToastUtils.show(Utils_Json.getCode_msg(json));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failure only closes the progress dialog, leaving the form as filled.
                dismissUploadDialog();
            }
        });
    }

    //初始化九宫格上传凭证
    private void initDragGridView() {
        // A transparent ColorDrawable removes the grid's press highlight.
        mDragGridView.setSelector(new ColorDrawable(0));
        mImage_Grid_Adapter = new Image_Grid_Adapter(act);
        // The adapter receives both lists; every later change goes through upDataList or
        // notifyDataSetChanged.
        mImage_Grid_Adapter.upDataList(mFile_arr, mImagePaths);
        mDragGridView.setAdapter(mImage_Grid_Adapter);
        mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                // Drags from or onto the add tile at index mFile_arr.size() are ignored.
                if (to != mFile_arr.size() && from != mFile_arr.size()) {
                    //保存拖动的实体
                    file_bean mbean = mFile_arr.get(from);
                    if (from < to) {
                        //从前面拖到后面
                        for (int i = from; i < to; i++) {
                            Collections.swap(mFile_arr, i, i + 1);
                        }
                    }else if (from > to) {
                        //从后面到前面
                        for (int i = from; i > to; i--) {
                            Collections.swap(mFile_arr, i, i - 1);
                        }

                    }

                    //在拖动到的地方加上
                    mFile_arr.set(to, mbean);
                    // Only mFile_arr is reordered; mImagePaths keeps its own order.
                    mImage_Grid_Adapter.notifyDataSetChanged();
                }
            }
        });
        //监听
        mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the add tile opens the source menu while fewer than 9 entries exist; at
                // 9 it only shows a toast.
                if (position == mFile_arr.size()) {
                    if (mFile_arr.size() < 9) {
                        initPopupWindows();
                    } else {
                        ToastUtils.show("最多选择9个违规凭证");
                    }
                } else {
                    String s = mFile_arr.get(position).getUrl();  //图片点开查看
                    // Only entries whose URL passes Util.Image open the viewer; other entries do
                    // nothing on tap.
                    if (Util.Image(s)) {
                        //显示大图的地址
                        ArrayList<String> files = new ArrayList<>();
                        int index = 0;
                        // The viewer gets image entries only, so the index is counted among them;
                        // e.g. [video, img1, img2] tapped at position 2 gives files [img1, img2]
                        // and index 1.
                        for (int i = 0; i < mFile_arr.size(); i++) {
                            if (Util.Image(mFile_arr.get(i).getUrl())) {
                                if (mFile_arr.get(i).getUrl().equals(mFile_arr.get(position).getUrl())) {
                                    index = files.size();
                                }
                                files.add(mFile_arr.get(i).getUrl());
                            }
                        }
                        Util.imageBrower(index, files, act);
                    }
                }
            }
        });
    }

    //选择照片 和视频的规则
    private void initPopupWindows() {
        // Offers three sources: the watermark camera (request 1111), system video capture (request
        // 100) and the gallery picker (request 1); all results land in onActivityResult.
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> mList = new ArrayList<>();
        // 设置菜单项
        MenuItem menuItem0 = new MenuItem();
        menuItem0.setText("拍照");
        menuItem0.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem0) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                watermark_data.startCameraActivity(act, 1111);
            }
        });
        MenuItem menuItem1 = new MenuItem();
        menuItem1.setText("拍视频");
        menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                //检测权限
                if (checkPermissionUtil.checkSelfPermissionVideo(act)) {
                    return;
                }
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // Asks the capture app to cap the file at 100 * 1024 * 1024 = 104857600 bytes and
                // to record with EXTRA_VIDEO_QUALITY 1, the high-quality setting.
                intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 100 * 1024 * 1024L);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, 100);
            }
        });
        MenuItem menuItem2 = new MenuItem();
        menuItem2.setText("选择图频");
        menuItem2.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem2) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                //检测权限
                if (checkPermissionUtil.checkSelfPermissionImagePicker(act)) {
                    return;
                }
                // Preselecting mImagePaths makes the returned list the complete new selection,
                // which case 1 of onActivityResult compares against the current entries; the
                // picker allows up to 9 items.
                ImagePicker.getInstance()
                        .setTitle("示例应用")          //设置标题
                        .showCamera(false)                  //设置是否显示拍照按钮
                        .showImage(true)                   //设置是否展示图片
                        .showVideo(true)                   //设置是否展示视频
                        .setMaxCount(9)                    //设置最大选择图片数目
                        .setImageLoader(new GlideLoader()) //设置自定义图片加载器
                        .setImagePaths (mImagePaths)
                        .start(act, 1);         //1为Intent调用的requestCode
            }
        });
        mList.add(menuItem0);
        mList.add(menuItem1);
        mList.add(menuItem2);
        bottomMenuFragment.setMenuItems(mList);
        // Shown through getFragmentManager under the tag "BottomMenuFragment".
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    //进度框
    private void showUploadDialog() {
        // A new instance is made on each call and it cannot be cancelled by back or an outside
        // touch, so it stays up until dismissUploadDialog runs.
        mUploadDialog = new progress_upload_dialog(act);
        mUploadDialog.setCancelable(false);//不能取消
        mUploadDialog.setCanceledOnTouchOutside(false);//不能取消
        mUploadDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mUploadDialog.show();
        Util.setDialogWindow(act, mUploadDialog, 0.7);
    }

    private void dismissUploadDialog() {
        // Guards both the never-created case and an already dismissed dialog.
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 for the gallery picker, 100 for video capture, 1111 for the watermark
        // camera.
        switch (requestCode) {
            case 1:    //选择图片回调
                if (resultCode == RESULT_OK) {
                    // "selectItems" holds the full selection, not only the newly added items.
                    ArrayList<String> selectedImages = data.getStringArrayListExtra("selectItems");
                    // First pass: each path in mImagePaths missing from the new selection removes
                    // the first mFile_arr entry with that URL, including paths that came from the
                    // camera or video capture.
                    for (int i = 0; i < mImagePaths.size(); i++) {
                        boolean b = true;
                        for (int j = 0; j < selectedImages.size(); j++) {
                            if (mImagePaths.get(i).equals(selectedImages.get(j))) {
                                b = false;
                            }
                        }
                        //删除地址值
                        if (b) {
                            for (int j = 0; j < mFile_arr.size(); j++) {
                                if (mImagePaths.get(i).equals(mFile_arr.get(j).getUrl())) {
                                    mFile_arr.remove(j);
                                    break;
                                }
                            }
                        }
                    }
                    //添加的图片
                    for (int j = 0; j < selectedImages.size(); j++) {
                        // Second pass: a selected path is added only if no entry already has that
                        // URL and the file is at most 104857600 bytes; larger files get a toast
                        // instead.
                        boolean b = true;
                        for (int i = 0; i < mFile_arr.size(); i++) {
                            if (selectedImages.get(j).equals(mFile_arr.get(i).getUrl())) {
                                b = false;
                            }
                        }
                        //添加
                        File file = new File(selectedImages.get(j));
                        if (file.length() > 100 * 1024 * 1024) {
                            Util.showToast(act, "文件大于100M");
                            b = false;
                        }

                        if (b) {
                            String type = "";
                            String name = "";
                            // Type is the text after the last "." and name the text after the last
                            // "/"; e.g. "/sdcard/DCIM/a.jpg" gives "jpg" and "a.jpg". A failure
                            // leaves both empty.
                            try {
                                //获取后缀名
                                type = selectedImages.get(j).substring(selectedImages.get(j).lastIndexOf(".") + 1);
                                name = selectedImages.get(j).substring(selectedImages.get(j).lastIndexOf("/") + 1, selectedImages.get(j).length());  //文件名称
                            } catch (Exception ignored) {
                            }
                            String length = Util.getFileLength(selectedImages.get(j));
                            mFile_arr.add(new file_bean(selectedImages.get(j), name, type, length));
                        }
                    }
                    //轮播图
                    mImagePaths = selectedImages;
                    //更新
                    mImage_Grid_Adapter.upDataList(mFile_arr, selectedImages);
                }
                break;
            case 100:  //拍摄视频
                // Checks only data and its Uri, not resultCode; the resolved path goes into both
                // lists without the 100 MB check used for picked files.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    String path = UtilsFile.getPath(act, uri);
                    String type = "";
                    try {
                        //获取后缀名
                        type = path.substring(path.lastIndexOf(".") + 1);
                    } catch (Exception ignored) {
                    }
                    // The name is taken after the last "/" outside the try, so this split is not
                    // covered by the catch above.
                    String name = path.substring(path.lastIndexOf("/") + 1, path.length());  //文件名称
                    //轮播图
                    mImagePaths.add(path);
                    String length = Util.getFileLength(path);
                    mFile_arr.add(new file_bean(path, name, type, length));
                    mImage_Grid_Adapter.upDataList(mFile_arr, mImagePaths);
                }
                break;
            case 1111://拍照回调
                // Camera results are accepted while fewer than 1000 entries exist; the watermark
                // camera returns path, type and name as extras, and only the length is computed
                // here.
                if (mFile_arr.size()<1000) {
                    if (resultCode == Activity.RESULT_OK) {
                        String path = data.getStringExtra("fileOutPath");  //文件路径
                        String type = data.getStringExtra("fileOutType");  //视频or图片
                        String name = data.getStringExtra("fileOutName");  //文件名称
                        String length = Util.getFileLength(path);
                        mFile_arr.add(new file_bean(path, name, type, length));
                        mImagePaths.add(path);
                        //更新
                        mImage_Grid_Adapter.upDataList(mFile_arr, mImagePaths);
                    }
                }
                break;
        }
    }
}
