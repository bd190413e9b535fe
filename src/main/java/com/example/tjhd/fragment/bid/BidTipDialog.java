/*
 * An AlertDialog that shows one of three prepared layout sections, chosen by a group name. The
 * close icon dismisses it. onCreate sets the layout, then binds the views, then picks the section,
 * then wires the close action. initData depends on the views found in initView, so that order must
 * be kept.
 */
package com.example.tjhd.fragment.bid;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.example.base.BaseInterface;
import com.example.tjhd.R;

// 投标提示弹窗，按分组显示不同内容
public class BidTipDialog extends AlertDialog implements BaseInterface {
    private String group_name;
    private ImageView mFinish;
    private LinearLayout mLinearNoOrnament,mLinearOrnament,mLinearMaterial;

    public BidTipDialog(@NonNull Context context,String group_name) {
        super(context);
        this.group_name=group_name;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bid_tip_dialog);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        // Clearing this flag lets the soft keyboard come up for editable views inside the
        // AlertDialog.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mFinish=findViewById(R.id.bid_tip_dialog_finish);
        mLinearOrnament=findViewById(R.id.bid_tip_dialog_linear_ornament);
        mLinearNoOrnament=findViewById(R.id.bid_tip_dialog_linear_no_ornament);
        mLinearMaterial=findViewById(R.id.bid_tip_dialog_material);
    }

    @Override
    public void initData() {
        // group_name must not be null. Each branch accepts either a numeric code or a text label:
        // "12" or "材料商家" shows the material section, "装饰工程" or "2" shows the ornament section, and
        // anything else shows the no-ornament section. Only the chosen section is made visible
        // here.
        if(group_name.equals("12") || group_name.equals("材料商家")){
            mLinearMaterial.setVisibility(View.VISIBLE);
        }else if (group_name.equals("装饰工程") || group_name.equals("2")){
            mLinearOrnament.setVisibility(View.VISIBLE);
        }else{
            mLinearNoOrnament.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void initViewOper() {
        mFinish.setOnClickListener(view -> {
            mDismiss();
        });
    }
    private void mDismiss(){
        // The isShowing check lets repeated taps on the close icon run safely after the dialog has
        // gone.
        if(isShowing()){
            this.dismiss();
        }
    }
}
