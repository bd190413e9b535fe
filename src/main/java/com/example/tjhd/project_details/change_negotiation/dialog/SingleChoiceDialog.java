/*
 * The rows are built once in onCreate, one TextView per bean, so the list must be complete before
 * the dialog is shown. The row whose id equals the selected id gets the highlight colour, and
 * every other row gets the plain colour. A tap hands that row's bean to the listener, if one is
 * set, and then dismisses the dialog. Each bean carries the displayed content, the id compared
 * against the selection, and an optional JSONObject the caller can read back from the chosen bean.
 */
package com.example.tjhd.project_details.change_negotiation.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.example.base.Util;
import com.example.tjhd.R;

import org.json.JSONObject;

import java.util.ArrayList;

/** A titled list of options; a tap picks one, closes the dialog and hands it to the listener. */
public class SingleChoiceDialog extends Dialog {

    private final Activity mActivity;
    private final String mTitle;
    private final ArrayList<SingleChoiceBean> mList;
    private final String mSelectedId;
    private OnDismissClickListener mListener;

    public SingleChoiceDialog(@NonNull Activity activity, String title, ArrayList<SingleChoiceBean> list, String selectedId) {
        super(activity);
        mActivity = activity;
        mTitle = title;
        mList = list;
        // Null becomes "" so the equals in onCreate always has a non-null argument; each bean's id
        // is the receiver of that call, so it must not be null.
        mSelectedId = selectedId == null ? "" : selectedId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_choice_dialog);
        ((TextView) findViewById(R.id.single_choice_dialog_title)).setText(mTitle);
        LinearLayout listLinear = findViewById(R.id.single_choice_dialog_list);
        // 14dp is converted to pixels for the screen density and applied to all four sides of each
        // row.
        int padding = Util.dip2px(mActivity, 14);
        for (SingleChoiceBean bean : mList) {
            TextView item = new TextView(mActivity);
            item.setText(bean.getContent());
            item.setPadding(padding, padding, padding, padding);
            // The match is exact string equality. For example, a selected id "3" highlights the
            // bean with id "3" but not one with "03".
            item.setTextColor(ContextCompat.getColor(mActivity, bean.getId().equals(mSelectedId) ? R.color.c3271F4 : R.color.c222222));
            item.setOnClickListener(v -> {
                if (mListener != null) {
                    // The listener runs before dismiss; with no listener set, a tap only closes
                    // the dialog.
                    mListener.onDismissClick(bean);
                }
                dismiss();
            });
            listLinear.addView(item);
        }
    }

    public void setOnDismissClickListener(OnDismissClickListener listener) {
        mListener = listener;
    }

    public interface OnDismissClickListener {
        void onDismissClick(SingleChoiceBean bean);
    }

    public static class SingleChoiceBean {
        private final String content;
        private final String id;
        /**
         * This is null when the two-argument constructor is used.
         */
        private final JSONObject jsonObject;

        public SingleChoiceBean(String content, String id) {
            this(content, id, null);
        }

        public SingleChoiceBean(String content, String id, JSONObject jsonObject) {
            this.content = content;
            this.id = id;
            this.jsonObject = jsonObject;
        }

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public JSONObject getJsonObject() {
            return jsonObject;
        }
    }
}
