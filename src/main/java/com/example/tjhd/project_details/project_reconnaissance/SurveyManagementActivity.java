/*
 * Lists a project's survey forms and opens SurveyActivity for the tapped one. The project id and
 * auth come from the starting intent. getSurveyList fetches the list from the server, and showList
 * fills mList and the shown rows in the same order, so a tapped position maps straight to its JSON
 * item. When SurveyActivity returns RESULT_OK, the list is fetched again so the statuses stay
 * current.
 */
package com.example.tjhd.project_details.project_reconnaissance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A project's surveys, one row per survey form: a tap opens its survey, or starts one when none
 * exists yet (model 0), a draft (model 1) or a submitted one (model 2).
 */
public class SurveyManagementActivity extends BaseActivity implements BaseInterface {

    private ImageView mFinish;
    private TextView mTitle;
    private ListView mListView;
    /**
     * Both come from the starting intent; xm_id is the project id sent with the list request and
     * passed on to each survey.
     */
    private String auth, xm_id;
    /**
     * Holds the raw JSON of each shown row, index for index with the SimpleAdapter rows; showList
     * clears and refills it.
     */
    private final ArrayList<JSONObject> mList = new ArrayList<>();
    private ActivityResultLauncher<Intent> mLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_management);
        // Registered in onCreate because result launchers must be registered before the activity
        // is started; any result other than RESULT_OK leaves the list as it is.
        mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                getSurveyList();
            }
        });
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_survey_management_finish);
        mTitle = findViewById(R.id.activity_survey_management_title);
        mListView = findViewById(R.id.activity_survey_management_list);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String titleName = intent.getStringExtra("titleName");
        // A missing or empty titleName keeps the title from the layout.
        if (titleName != null && !titleName.isEmpty()) {
            mTitle.setText(titleName);
        }
        auth = intent.getStringExtra("auth");
        xm_id = intent.getStringExtra("xm_id");
        getSurveyList();
    }

    @Override
    public void initViewOper() {
        finishAct(mFinish);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            JSONObject item = mList.get(position);
            String survey_id = Utils_Json.getStrVal(item, "survey_id");
            String status = Utils_Json.getStrVal(item, "survey_status");
            Intent intent = new Intent(act, SurveyActivity.class);
            intent.putExtra("status", status);
            // A null auth is sent as "", so SurveyActivity always receives a string.
            intent.putExtra("auth", auth == null ? "" : auth);
            intent.putExtra("xm_id", xm_id);
            intent.putExtra("type", Utils_Json.getStrVal(item, "type"));
            intent.putExtra("type_name", Utils_Json.getStrVal(item, "type_name"));
            intent.putExtra("survey_id", survey_id);
            // model is 0 when the form has no survey_id yet, 2 when its status is 已生效, and 1
            // otherwise; for example a row with survey_id "7" and any other status opens as model
            // 1.
            intent.putExtra("model", survey_id.isEmpty() ? 0 : status.equals("已生效") ? 2 : 1);
            mLauncher.launch(intent);
        });
    }

    private void getSurveyList() {
        // The loading dialog is dismissed on every path: success, error code and network failure.
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_ProjectSurvey_GetSurveyList("V3En.ProjectSurvey.GetSurveyList", xm_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String json = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(json);
                        Util.dialog_dismiss();
                        if (code.equals("200")) {
                            showList(json);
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
                        Util.showToast(act, "网络异常，请稍后重试");
                    }
                });
    }

    private void showList(String json) {
        mList.clear();
        ArrayList<Map<String, String>> rows = new ArrayList<>();
        // A parse error stops the loop, but the rows read before it are still shown.
        try {
            JSONArray data = Utils_Json.getJSONArrayVal(new JSONObject(json), "data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                mList.add(item);
                Map<String, String> row = new HashMap<>();
                row.put("name", Utils_Json.getStrVal(item, "type_name"));
                String status = Utils_Json.getStrVal(item, "survey_status");
                // A form without a status shows 未填写.
                row.put("status", status.isEmpty() ? "未填写" : status);
                rows.add(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every load sets a new adapter built from the rows just read; each row shows type_name
        // above its status.
        mListView.setAdapter(new SimpleAdapter(act, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "status"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
