package com.example.tjhd.maintenance;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.tjhd.R;
import com.example.tjhd.maintenance.fragment.Page1Fragment;
import com.example.tjhd.maintenance.fragment.Page2Fragment;

/**
 * A repair or emergency work order: the order number above Page1Fragment, which reads the extras
 * code, dispatch_id and message itself. Scrolling the sections up hides the number, down shows it.
 */
public class maintenanceMattersDetailActivity extends BaseActivity implements BaseInterface {
    private TextView mTvCode;
    private Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_matters_detail);
        savedState = savedInstanceState;
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mTvCode = findViewById(R.id.activity_maintenance_matters_detail_code);
    }

    @Override
    public void initData() {
        String code = getIntent().getStringExtra("code");
        mTvCode.setText("工单编号：" + Page2Fragment.getLast11(code));
        if (savedState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_maintenance_matters_detail_frame, new Page1Fragment())
                    .commitNow();
        }
    }

    @Override
    public void initViewOper() {
        finishAct(findViewById(R.id.activity_maintenance_matters_detail_finish));
    }

    /** Called by the page on a scroll: "上滑" folds the header away, "下滑" brings it back. */
    public void slideFromFragment(String type) {
        if (type.equals("上滑")) {
            mTvCode.setVisibility(View.GONE);
        } else if (type.equals("下滑")) {
            mTvCode.setVisibility(View.VISIBLE);
        }
    }
}
