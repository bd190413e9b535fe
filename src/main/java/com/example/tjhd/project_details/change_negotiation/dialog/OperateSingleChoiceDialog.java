/*
 * Shows a titled list of options in a dialog, highlights an optional preselected option, and
 * closes after reporting the tapped one. onCreate sets the layout and then runs initView (binds
 * views, sets the title, builds and fills the adapter), initData (empty) and initViewOper (wires
 * the adapter's click to OnDismissClickListener). The dismiss listener must be set before the user
 * taps, since it is called without a null check.
 */
package com.example.tjhd.project_details.change_negotiation.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.BaseInterface;
import com.example.tjhd.R;
import com.example.tjhd.project_details.change_negotiation.dialog.adapter.OperateSingleChoiceAdapter;

import java.util.ArrayList;

public class OperateSingleChoiceDialog extends AlertDialog implements BaseInterface {

    private Activity act;
    private TextView mTvTitle;
    private RecyclerView mRecycler;
    private String title;
    private ArrayList<String> mItems;
    private String selected_name;
    private OperateSingleChoiceAdapter mAdapter;


    public OperateSingleChoiceDialog(Activity act, String title, ArrayList<String> mItems) {
        super(act);
        this.act = act;
        this.title = title;
        this.mItems = mItems;
        // A non-null selection is needed because the adapter calls equals on it for every row.
        this.selected_name = "";
    }

    public OperateSingleChoiceDialog(Activity act, String title, ArrayList<String> mItems, String selected_name) {
        super(act);
        this.act = act;
        this.title = title;
        this.mItems = mItems;
        this.selected_name = selected_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set first; otherwise findViewById in initView finds nothing.
        setContentView(R.layout.operate_single_choice_dialog);

        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.operate_single_choice_dialog_title);
        mRecycler = (RecyclerView) findViewById(R.id.operate_single_choice_dialog_recycler);

        // These two titles hide the title row instead of displaying the text.
        if (title.equals("维修事项详情") || title.equals("隐藏标题")) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }


        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new OperateSingleChoiceAdapter();
        // Items and selection are handed over before the adapter is attached, so the first layout
        // already shows the highlight.
        mAdapter.upDataList(mItems, selected_name);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewOper() {
        mAdapter.setOnItemClickListener(new OperateSingleChoiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String name) {
                // The caller is notified before the dialog closes, so it receives the name while
                // the dialog is still showing.
                mListener.onDismissClick(name);
                if (OperateSingleChoiceDialog.this != null && OperateSingleChoiceDialog.this.isShowing())
                    OperateSingleChoiceDialog.this.dismiss();
            }
        });
    }


    public interface OnDismissClickListener {
        void onDismissClick(String name);
    }

    private OnDismissClickListener mListener;

    public void setOnDismissClickListener(OnDismissClickListener listener) {
        this.mListener = listener;
    }


}
