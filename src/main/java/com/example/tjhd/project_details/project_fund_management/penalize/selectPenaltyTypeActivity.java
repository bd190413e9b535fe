/*
 * Lets the user pick a penalty item from a list fetched from the server, with a search mode that
 * filters the cached list by name. The launching Intent's sourceType decides which punish_type is
 * requested and which identifier (global_id or code) is passed on. SelectId decides whether a tap
 * opens newPenalizeActivity to start a new penalty or hands the chosen item back to the caller as
 * a result. The raw response is kept in punItem, so each search edit re-parses it into mItems, the
 * list the adapter shows.
 */
package com.example.tjhd.project_details.project_fund_management.penalize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.KeyboardUtils;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.material_control_new.tool.DetailActivityCollector;
import com.example.tjhd.project_details.project_fund_management.penalize.adapter.selectPenaltyTypeAdapter;
import com.example.tjhd_hy.project.utils.BaseEditText;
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
 * 选择处罚条例
 */
public class selectPenaltyTypeActivity extends BaseActivity implements BaseInterface {

    /**
     * Shared with the adapter and refilled in place; parseJson only appends, so callers clear it
     * first when refiltering.
     */
    private ArrayList<JSONObject> mItems = new ArrayList<>();
    private ImageView mFinish, mImageSo;
    private RelativeLayout mRelative;
    private Button mButton;
    private BaseEditText mEditText;
    private RecyclerView mRecycler;
    private TextView mTvTitle;
    private selectPenaltyTypeAdapter mAdapter;


    /**
     * Id of the item the caller already chose; empty means opening a new penalty, non-empty means
     * returning the pick as a result.
     */
    private String mSelectId = "";
    private String global_id = "";
    private String sourceType = "";
    private String code = "";
    /**
     * Full JSON text of the last successful list response, kept so searches can filter without
     * another request; empty until that response arrives.
     */
    private String punItem = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_penalty_type);
        // Paired with the removal in onDestroy.
        DetailActivityCollector.addActivity(this);

        // initView must run first because both the request callback started by initData and the
        // listeners set in initViewOper use mAdapter.
        initView();
        initData();
        initViewOper();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DetailActivityCollector.removeActivity(this);
    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_select_penalty_type_finish);
        mTvTitle = findViewById(R.id.activity_select_penalty_type_title_tv);
        mImageSo = findViewById(R.id.activity_select_penalty_type_so);
        mRelative = findViewById(R.id.activity_select_penalty_type_relativeLayout);
        mEditText = findViewById(R.id.activity_select_penalty_type_edit);
        mButton = findViewById(R.id.activity_select_penalty_type_cancel);
        mRecycler = findViewById(R.id.activity_select_penalty_type_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new selectPenaltyTypeAdapter(act);
        // Called before initData reads the extras, so the adapter first gets the initial empty
        // selection id; parseJson passes the real id once data arrives.
        mAdapter.upDataList(mItems,mSelectId);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // A sourceType other than the two handled values sends no request and leaves the list
        // empty.
        sourceType = getIntent().getStringExtra("sourceType");
        mSelectId = getIntent().getStringExtra("SelectId");
        if (sourceType.equals("项目处罚")){
            global_id = getIntent().getStringExtra("global_id");
            // Project penalties request punish_type "1" and keep global_id; repair penalties
            // request "2" and keep code.
            postGetPunishItem("1");
        }else if (sourceType.equals("维修处罚")){
            code = getIntent().getStringExtra("code");
            postGetPunishItem("2");
        }
    }


    private void postGetPunishItem(String punish_type){
        Util.showdialog(act,"");
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        retrofit2.Call<ResponseBody> call = apiService.postV3En_Punish_GetPunishItem("V3En.Punish.GetPunishItem","list",punish_type);
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                String strResult = responseCode.getBodyString(response);
                // Code 200 caches and shows the list; 10101 clears stored preferences, closes the
                // collected activities and opens login; any other code shows the server message.
                String code = Utils_Json.getCode_result(strResult);
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    punItem = strResult;
                    parseJson(punItem,"");
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Util.startLoginActivity(act);
                }else {
                    Util.showToast(act,Utils_Json.getCode_msg(strResult));
                }
            }
            // A network failure only hides the progress dialog and leaves the list as it was.
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * Appends each element of the data array to mItems, keeping all of them when where is empty,
     * or only those whose name contains where as a substring. For example, where "fire" keeps
     * "fire exit blocked" and drops "noise". A parse error stops at the failing element, but the
     * adapter is still refreshed with what was added.
     */
    private void parseJson(String string,String where){
        try {
            JSONObject jsonObject =new JSONObject(string);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                if (where.isEmpty()){
                    mItems.add(object);
                }else {
                    if (Utils_Json.getStrVal(object,"name").contains(where)) {
                        mItems.add(object);
                    }
                }
            }
        } catch (JSONException e) {
        }

        mAdapter.upDataList(mItems,mSelectId);
    }



    @Override
    public void initViewOper() {
        mAdapter.setOnItemClickListener(object -> {
            // With no prior selection, open the new-penalty screen with the item JSON, sourceType
            // and the matching identifier; this screen stays open beneath it.
            if (mSelectId.isEmpty()){
                Intent intent = new Intent(act, newPenalizeActivity.class);
                intent.putExtra("jsonObject", object.toString());
                intent.putExtra("sourceType", sourceType);
                if (sourceType.equals("项目处罚")){
                    intent.putExtra("global_id", global_id);
                }else if (sourceType.equals("维修处罚")){
                    intent.putExtra("code", code);
                }
                startActivity(intent);
            }else {
                // Otherwise return the picked item's JSON to the caller with RESULT_OK and close.
                Intent intent = new Intent();
                intent.putExtra("jsonObject", object.toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });


        mEditText.setOnMyFocusChangeListenerr(new BaseEditText.OnMyClickListener() {
            @Override
            public void onMyClick() {
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit clears the list and refilters the cached response. Before the first
                // response punItem is empty, so parsing fails and the list stays empty.
                String content = s.toString().trim();
                mItems.clear();
                parseJson(punItem,content);
            }
        });
        // The search icon swaps the title bar for the search box and raises the keyboard.
        mImageSo.setOnClickListener(v -> {
            mFinish.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
            mImageSo.setVisibility(View.GONE);
            mRelative.setVisibility(View.VISIBLE);
            mButton.setVisibility(View.VISIBLE);
            KeyboardUtils.requestFocusAndShowKeyboard(mEditText);
        });
        // Cancel restores the title bar and hides the keyboard; the typed filter and the filtered
        // list stay as they are.
        mButton.setOnClickListener(v -> {
            mFinish.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.VISIBLE);
            mImageSo.setVisibility(View.VISIBLE);
            mRelative.setVisibility(View.GONE);
            mButton.setVisibility(View.GONE);
            KeyboardUtils.clearFocusAndHideKeyboard(mEditText);
        });
        mFinish.setOnClickListener(v -> finish());
    }
}
