/*
 * Collects a new invited person's name, phone, post, roles and intimacy level for a brand and
 * submits them to the V3En.Brand.CreateUser endpoint. On start it reads brand_id and
 * global_project_id from the launching intent. It then loads the intimacy dictionary and, only
 * after that succeeds, the brand's post list, so both picker lists are filled in a fixed chain.
 * Posts and intimacy are picked in bottom single-choice dialogs, while roles come back as text
 * from InvitedBrandPersonAddRoleActivity through an activity-result launcher. Submit checks that
 * every field is filled, sends the form, and on success returns RESULT_OK to its caller and
 * closes.
 */
package com.example.tjhd_hy.project.personnel_management.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.dialog.HintDialogBase;
import com.example.tjhd.project_details.change_negotiation.dialog.OperateSingleChoiceDialog;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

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
 * 品牌方邀请人员-新增
 */
public class InvitedBrandPersonAddActivity extends BaseActivity implements BaseInterface {

    private ImageView mFinish;
    private EditText mNameEt;   //姓名-输入
    private TextView mNameCountTv;  //姓名字数
    private EditText mPhoneEt;  //手机号-输入
    private TextView mPhoneCountTv; //手机号字数
    private LinearLayout mGwLl; //岗位
    private TextView mGwTv; //岗位
    private LinearLayout mJsLl; //角色
    private TextView mJsTv; //角色
    private LinearLayout mQmdLl; //亲密度
    private TextView mQmdTv; //亲密度
    private Button mSubmitBtn;  //提交按钮
    private String brand_id;
    private String global_project_id;

    /**
     * Intimacy options for the picker: each dictionary item's name, followed by the two dismiss
     * entries "关闭" and "取消"; if the dictionary request fails it stays empty and the picker gets an
     * empty list.
     */
    private ArrayList<String> qmdList = new ArrayList<>();
    /**
     * Post titles for the post picker in server order, also ending with the two dismiss entries;
     * filled only after the intimacy dictionary has loaded.
     */
    private ArrayList<String> gwList = new ArrayList<>();
    /**
     * Maps each post title to its id, because the picker shows only titles but the create request
     * needs the id; if two posts share a title, both appear in gwList but the later id wins here.
     */
    private Map<String, String> gwListMapId = new HashMap<>();
    /**
     * Launcher for the role picker; its callback writes the returned role string into mJsTv.
     */
    private ActivityResultLauncher<Intent> registerResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invited_brand_person_add);
        initView();
        initData();
        initViewOper();
        // The launcher is registered here in onCreate, after the click listeners are set; this
        // works because the role click listener reads registerResult only when tapped, and by then
        // it is assigned.
        initResult();
    }

    private void initResult() {
        registerResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        // Reached only on RESULT_OK, which the role picker sets together with a
                        // data intent; backing out of the picker gives no OK result, so the
                        // previous roles stay.
                        String stringExtra = result.getData().getStringExtra("data");
                        mJsTv.setText(stringExtra);
                    }
                }
        );
    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_invited_brand_person_add_finish);
        mNameEt = findViewById(R.id.activity_invited_brand_person_add_name);
        mNameCountTv = findViewById(R.id.activity_invited_brand_person_add_name_count);
        mPhoneEt = findViewById(R.id.activity_contract_settlement_new_name);
        mPhoneCountTv = findViewById(R.id.activity_contract_settlement_new_name_count);
        mGwLl = findViewById(R.id.activity_invited_brand_person_add_gw);
        mGwTv = findViewById(R.id.activity_invited_brand_person_add_gw_tv);
        mJsLl = findViewById(R.id.activity_invited_brand_person_add_js);
        mJsTv = findViewById(R.id.activity_invited_brand_person_add_js_tv);
        mQmdLl = findViewById(R.id.activity_invited_brand_person_add_qmd);
        mQmdTv = findViewById(R.id.activity_invited_brand_person_add_qmd_tv);
        mSubmitBtn = findViewById(R.id.activity_invited_brand_person_add_submit);

        //输入文本框监听（字数）
        textChangedListener(mNameEt, mNameCountTv, "10");
        // Both counters show the current length over the given maximum, such as 4/11 after four
        // digits are typed; the maximum is display text only, and this method does not cap the
        // input.
        textChangedListener(mPhoneEt, mPhoneCountTv, "11");
    }

    @Override
    public void initData() {
        // Both ids come from the caller's intent; brand_id drives the post lookup, and both are
        // sent with the new user.
        brand_id = getIntent().getStringExtra("brand_id");
        global_project_id = getIntent().getStringExtra("global_project_id");
        postGetDictList();
    }

    /**
     * Loads the intimacy dictionary and then chains into the post list request; on success the
     * loading dialog is left open so that postBrandStructureSelect closes it after the second
     * call.
     */
    private void postGetDictList() {
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class).postV3En_Brand_GetDictList("V3En.Brand.GetDictList", "亲密度").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                if (code.equals("200")) {
                    JSONObject dataJson = null;
                    try {
                        dataJson = new JSONObject(body).getJSONObject("data");
                    } catch (JSONException e) {

                    }
                    // Each entry in data.manner contributes its name string; entries that fail to
                    // parse are skipped without stopping the loop.
                    JSONArray listArray = Utils_Json.getJSONArrayVal(dataJson, "manner");
                    for (int i = 0; i < listArray.length(); i++) {
                        try {
                            JSONObject object = listArray.getJSONObject(i);
                            String name = Utils_Json.getStrValDeleteNull(object, "name");
                            qmdList.add(name);
                        } catch (JSONException e) {

                        }
                    }
                    // The two dismiss labels are appended last so the picker lists them after the
                    // real options; the pickers' dismiss listeners treat either one as a no-op.
                    qmdList.add("关闭");
                    qmdList.add("取消");
                    // The post list is requested only after this success, so any other result code
                    // or a network failure leaves gwList without server items.
                    postBrandStructureSelect();
                } else if (code.equals("10101")) {
                    Util.dialog_dismiss();
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    Util.dialog_dismiss();
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * Fetches the brand's posts for brand_id; it dismisses the loading dialog as soon as any
     * response arrives, including the dialog left open by postGetDictList.
     */
    private void postBrandStructureSelect() {
        Util.showdialog(act,"");
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_BrandStructure_Select("V3En.BrandStructure.Select", brand_id)
                .enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(body);
                    } catch (JSONException e) {

                    }
                    // Here the list is the top-level data field itself, unlike the dictionary
                    // response, where the list sits inside data.
                    JSONArray brandStructureList = Utils_Json.getJSONArrayVal(jsonObject, "data");
                    for (int i = 0; i < brandStructureList.length(); i++) {
                        try {
                            JSONObject object = brandStructureList.getJSONObject(i);
                            String title = Utils_Json.getStrValDeleteNull(object, "title");
                            String id = Utils_Json.getStrValDeleteNull(object, "id");
                            //title,岗位id
                            gwList.add(title);
                            // Example: an item with title X and id "7" adds X to the picker list
                            // and maps X to "7" for later submission.
                            gwListMapId.put(title, id);
                        } catch (JSONException e) {

                        }
                    }
                    gwList.add("关闭");
                    gwList.add("取消");
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    @Override
    public void initViewOper() {
        //提交
        mSubmitBtn.setOnClickListener(v->{
            //判断姓名
            String name = getTvText(mNameEt);
            // Fields are checked in screen order, and the first empty one shows its prompt and
            // stops, so only one message appears per tap; no other check, such as phone length, is
            // made here.
            if(name.isEmpty()){
                Util.showToast(act, "请输入姓名");
                return;
            }
            //判断手机号
            String phone = getTvText(mPhoneEt);
            if(phone.isEmpty()){
                Util.showToast(act, "请输入手机号");
                return;
            }
            //判断岗位
            String post = getTvText(mGwTv);
            if(post.isEmpty()){
                Util.showToast(act, "请选择岗位");
                return;
            }
            //判断角色
            String role = getTvText(mJsTv);
            if(role.isEmpty()){
                Util.showToast(act, "请选择角色");
                return;
            }
            //判断亲密度
            String intimacy = getTvText(mQmdTv);
            if(intimacy.isEmpty()){
                Util.showToast(act, "请选择亲密度");
                return;
            }
            // All five fields are read again inside postBrandCreateUser rather than passed in.
            postBrandCreateUser();
        });

        //选择角色
        mJsLl.setOnClickListener(v->{
            // The current role text is passed as data so the picker can preselect those roles;
            // after a previous pick it is the comma-joined string that the picker returned.
            Intent intent = new Intent(act, InvitedBrandPersonAddRoleActivity.class);
            String data = getTvText(mJsTv);
            intent.putExtra("data", data);
            registerResult.launch(intent);
        });

        //岗位
        mGwLl.setOnClickListener(v->{
            // The dialog receives the post list and the current post title; picking a dismiss
            // label leaves mGwTv unchanged, and any other pick replaces it.
            OperateSingleChoiceDialog dialog = new OperateSingleChoiceDialog(act, "隐藏标题", gwList
                    , getTvText(mGwTv));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            dialog.setOnDismissClickListener(value -> {
                if (value.equals("关闭") || value.equals("取消")) {

                } else {
                    mGwTv.setText(value);
                }
            });
            Util.setDialogWindowBottom(act, dialog, -1.0);
        });

        //亲密度
        mQmdLl.setOnClickListener(v->{
            // Same flow as the post picker but over qmdList; the chosen intimacy name is kept as
            // shown and later sent as is, with no id lookup.
            OperateSingleChoiceDialog dialog = new OperateSingleChoiceDialog(act, "隐藏标题", qmdList
                    , getTvText(mQmdTv));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            dialog.setOnDismissClickListener(value -> {
                if (value.equals("关闭") || value.equals("取消")) {

                } else {
                    mQmdTv.setText(value);
                }
            });
            Util.setDialogWindowBottom(act, dialog, -1.0);
        });

        //退出界面
        mFinish.setOnClickListener(v->{
            // Only the "确认返回" button closes the screen without saving; choosing "取消" leaves the
            // form as it was.
            HintDialogBase.showDialog(act, "确认返回后将不会保存当前操作，是否继续？", "确认返回", "取消");
            HintDialogBase.setOnClickListener(value->{
                if(value.equals("确认返回")){
                    finish();
                }
            });
        });
    }

    /**
     * Builds the create-user form from the current field values plus the two ids from the intent.
     */
    private void postBrandCreateUser() {
        Util.showdialog(act,"");
        HashMap<String, String> map = new HashMap<>();
        map.put("brand_id", brand_id);  //品牌方id
        map.put("contact", getTvText(mNameEt)); //接口人姓名
        map.put("phone", getTvText(mPhoneEt));  //手机号
        String post = getTvText(mGwTv);
        // The post title is turned back into its id through gwListMapId; a title missing from the
        // map puts null under job.
        map.put("job", gwListMapId.get(post));  //岗位id
        // Roles are sent as the comma-joined string from the role picker, for example "3,5" for
        // two selections.
        map.put("role", getTvText(mJsTv));  //角色
        map.put("intimacy", getTvText(mQmdTv)); //亲密度
        map.put("global_project_id",global_project_id);
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_Brand_CreateUser("V3En.Brand.CreateUser", map)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        Util.dialog_dismiss();
                        // Success sets RESULT_OK with no data and closes, telling the caller a
                        // person was added; other codes keep the form open with the server
                        // message, and a network failure only closes the loading dialog.
                        if (code.equals("200")) {
                            //返回成功状态
                            setResult(RESULT_OK);
                            finish();
                        } else if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Util.startLoginActivity(act);
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(body));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Util.dialog_dismiss();
                    }
                });
    }

    //监听输入状态，监听内容变化
    private void textChangedListener(EditText mEditText, TextView mTextViewTarget, String count) {
        // Attaches a watcher that rewrites the counter after every edit.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Inside afterTextChanged, the name count refers to this method's count parameter,
            // because the watcher's own count argument exists only in onTextChanged; typing three
            // characters with count "10" shows 3/10.
            @Override
            public void afterTextChanged(Editable s) {
                //字数改变
                mTextViewTarget.setText(s.length() + "/" + count);
            }
        });
    }
}
