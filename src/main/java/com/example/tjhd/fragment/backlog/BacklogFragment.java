package com.example.tjhd.fragment.backlog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseFragment;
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

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The user's to-do items; a tap opens the item's screen through BacklogJump. */
public class BacklogFragment extends BaseFragment {

    private RecyclerView mRecycler;
    private BacklogAdapter mAdapter;
    private BacklogJump mJump;
    private final ActivityResultLauncher<Intent> mLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> load());

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_backlog, container, false);
        mRecycler = view.findViewById(R.id.fragment_backlog_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new BacklogAdapter();
        mRecycler.setAdapter(mAdapter);
        mJump = new BacklogJump(getActivity(), mLauncher);
        // scope "1" is an enterprise's to-do, "2" a personal one; read "true" opens it read-only.
        mAdapter.setOnItemClickListener(item -> mJump.ActivityJump(Utils_Json.getStrVal(item, "scope").equals("1"),
                Utils_Json.getStrVal(item, "category"), item, Utils_Json.getStrVal(item, "read")));
        load();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen reports a finished to-do through BacklogJump.setOperationSuccess.
        if (MyApplication.backlogOperationSuccess) {
            MyApplication.backlogOperationSuccess = false;
            load();
        }
    }

    private void load() {
        ApiManager.getInstance().create(ApiService.class).postV3En_Backlog_Items("V3En.Backlog.Items", "1", "30")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        String json = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(json);
                        if (code.equals("200")) {
                            ArrayList<JSONObject> list = new ArrayList<>();
                            try {
                                JSONArray items = new JSONObject(json).getJSONObject("data").getJSONArray("items");
                                for (int i = 0; i < items.length(); i++) {
                                    list.add(items.getJSONObject(i));
                                }
                            } catch (JSONException e) {
                            }
                            mAdapter.upDataList(list);
                        } else if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(getActivity());
                            ActivityCollectorTJ.finishAll(getActivity());
                            Util.startLoginActivity(getActivity());
                        } else {
                            Util.showToast(getActivity(), Utils_Json.getCode_msg(json));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }
}
