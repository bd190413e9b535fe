/*
 * Shows the approval details of a construction log. The "last_sp_flow" intent extra is parsed as
 * JSON, and ApprovalInformation fills the list's TextFileAdapter from it. The screen is read-only,
 * and only the back image in the header acts on a tap.
 */
package com.example.tjhd.project_details.construction_process.construction_log_details;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.tjhd.R;
import com.example.tjhd.project_details.adapter.TextFileAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ConstructionLogApprovalInformationActivity extends BaseActivity implements BaseInterface {
    TextFileAdapter mAdapter;
    RelativeLayout mRelative;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construction_log_approval_information);
        initView();
        // initData must run after initView, because it passes mAdapter, and initView creates it.
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        ImageView finish = findViewById(R.id.activity_construction_log_approval_information_finish);
        finishAct(finish);
        RecyclerView mRecycler = findViewById(R.id.activity_construction_log_approval_information_recycler);
        mRelative = findViewById(R.id.activity_construction_log_approval_information_relative);
        // The relative layout is forced visible whatever its layout default is.
        mRelative.setVisibility(View.VISIBLE);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new TextFileAdapter(act);
        // The adapter starts with a null list until initData supplies the rows.
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        String last_sp_flow = getIntent().getStringExtra("last_sp_flow"); //审批信息
        JSONObject last_sp_flow_json = null;//审批信息
        // If the extra is missing or is not valid JSON, last_sp_flow_json stays null and null is
        // passed to ApprovalInformation.
        try {
            last_sp_flow_json = new JSONObject(last_sp_flow);
        } catch (JSONException e) { }
        ApprovalInformation mApprovalInformation = new ApprovalInformation(); //显示审批信息
        mApprovalInformation.upDataList(last_sp_flow_json,mAdapter);
    }

    @Override
    public void initViewOper() {

    }
}
