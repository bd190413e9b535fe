/*
 * Lets the user pick work types for a project in a three-column grid and returns the picked names
 * to the caller. On creation it reads the project, the optional gantt_ids and the already-chosen
 * names from the Intent, then fetches the worker list. It marks each item 0 (free), 1 (chosen) or
 * 2 (locked) before handing the list to the adapter. The confirm button sends back the names of
 * items whose type is 1, as the "arrayList" extra with RESULT_OK.
 */
package com.example.tjhd.project_details.construction_process.progress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.construction_process.progress.adapter.AddKindWorkAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddKindWorkActivity extends BaseActivity implements BaseInterface {

    private RecyclerView mRecycler;
    private Button mButton;


    private AddKindWorkAdapter mAdapter;
    /**
     * Null until a 200 response is parsed; the confirm button relies on this to ignore taps before
     * the list loads.
     */
    private ArrayList<AddKindWorkAdapter.kindWork> mData;
    /**
     * Names already chosen by the caller; used only to preselect items while mData is built.
     */
    private ArrayList<String> mDatasExisting;
    private String project_id;
    /**
     * Read without a null check before isEmpty is called, so the caller must supply it; an empty
     * string fetches the list with no Gantt filter.
     */
    private String gantt_ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_kind_work);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        //返回按钮
        ImageView finish_btn = findViewById(R.id.activity_add_kind_work_finish);
        finishAct(finish_btn);

        mRecycler= findViewById(R.id.activity_add_kind_work_recycler);
        mButton= findViewById(R.id.activity_add_kind_work_button);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRecycler.setLayoutManager(layoutManager);

        mAdapter = new AddKindWorkAdapter();
        // The adapter is attached with null data first and receives the real list in
        // postGetWorkerList.
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        Intent intent = act.getIntent();
        project_id = intent.getStringExtra("project_id");
        gantt_ids = intent.getStringExtra("gantt_ids");
        mDatasExisting = intent.getStringArrayListExtra("arrayList");

        postGetWorkerList();
    }

    private void postGetWorkerList() {
        Util.showdialog(act, "");
        HashMap<String, String> map = new HashMap();
        // gantt_ids is sent only when non-empty, so the server gets no key at all rather than a
        // blank value.
        if (!gantt_ids.isEmpty()) {
            map.put("gantt_ids",gantt_ids);
        }
        ApiManager.getInstance()
                .create(ApiService.class)
                .postV3En_Construction_GetWorkerList("V3En.Construction.GetWorkerList", project_id, map)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String bodyString = responseCode.getBodyString(response);
                        String code_result = Utils_Json.getCode_result(bodyString);
                        // The dialog is closed before the result code is checked, so every
                        // response path hides it.
                        Util.dialog_dismiss();
                        if (code_result.equals("200")) {
                            mData = new ArrayList<>();
                            try {
                                JSONObject obj = new JSONObject(bodyString);
                                JSONArray array = obj.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject info = array.getJSONObject(i);
                                    String name = Utils_Json.getStrVal(info, "name");
                                    String is_locked = Utils_Json.getStrVal(info, "is_locked");
                                    int is_check = 0;
                                    // Locked takes precedence over the caller's list: a locked
                                    // name gets 2 even if it was chosen before. An unlocked name
                                    // in mDatasExisting gets 1, and any other name gets 0.
                                    if (is_locked.equals("true")) {
                                        is_check = 2;
                                    } else {
                                        if (mDatasExisting.contains(name)) {
                                            is_check = 1;
                                        }
                                    }
                                    AddKindWorkAdapter.kindWork kindWork = new AddKindWorkAdapter.kindWork(name, is_check);
                                    mData.add(kindWork);
                                }
                            } catch (JSONException e) {
                            }
                            // Runs even if parsing stopped part way, so the adapter receives
                            // whatever items were added before a JSONException.
                            mAdapter.upDataList(mData);
                        } else if (code_result.equals("10101")) {
                            Utils_Sp.DeleteAll(act);//清除本地缓存
                            ActivityCollectorTJ.finishAll(act);
                            Util.startLoginActivity(act);
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(bodyString));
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
        mButton.setOnClickListener(view ->{
            if (mData == null) {
                return;
            }
            // This local list shadows the field and is rebuilt from the current item types. Names
            // no longer at 1 are dropped, and items still at 2 are not returned.
            ArrayList<String> mDatasExisting = new ArrayList();
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getType() == 1) {
                    mDatasExisting.add(mData.get(i).getName());
                }
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("arrayList", mDatasExisting);
            // The result goes back under the same "arrayList" key the caller used to pass the
            // existing names in.
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }
}
