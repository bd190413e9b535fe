/*
 * The constructor fills the type map from the title, and only "保证金记录" has entries, so any other
 * title shows no boxes. onCreate parses the saved JSON array of ids and builds one CheckBox per
 * type in map order, tagged with its id and ticked if that id was saved. Confirm walks the boxes
 * in the same order and passes the ticked ids and names, an empty overdue flag, and the ids as a
 * JSON array. Passing that array back into a new dialog restores the ticks.
 */
package com.example.tjhd.project_details.construction_process.alert;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.tjhd.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A filter: the record types of the list to tick. It hands back the ticked ids and names (comma
 * joined), the overdue flag and the selection as JSON, which it takes again to restore it.
 */
public class Screening_Dialog extends Dialog {

    private final Activity mActivity;
    private final String mTitle;
    private final String mJson;
    /**
     * LinkedHashMap keeps insertion order, so both the boxes and the joined output follow 1, 2, 3,
     * 4.
     */
    private final Map<String, String> mTypes = new LinkedHashMap<>();
    private final List<CheckBox> mBoxes = new ArrayList<>();
    private OnMyClickListener mListener;

    public Screening_Dialog(@NonNull Activity activity, String title, String json) {
        super(activity);
        mActivity = activity;
        mTitle = title;
        // Null becomes "", which fails JSON parsing and leaves every box unticked.
        mJson = json == null ? "" : json;
        if (title.equals("保证金记录")) {
            mTypes.put("1", "扣除保证金");
            mTypes.put("2", "退保证金");
            mTypes.put("3", "补缴保证金");
            mTypes.put("4", "缴纳保证金");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screening_dialog);
        ((TextView) findViewById(R.id.screening_dialog_title)).setText(mTitle);
        LinearLayout options = findViewById(R.id.screening_dialog_options);
        List<String> selected = new ArrayList<>();
        try {
            // For example, ["2","4"] ticks the second and fourth types; ids that are not in the
            // map are simply ignored.
            JSONArray array = new JSONArray(mJson);
            for (int i = 0; i < array.length(); i++) {
                selected.add(array.getString(i));
            }
        } catch (JSONException e) {
            // nothing selected yet
        }
        for (Map.Entry<String, String> type : mTypes.entrySet()) {
            CheckBox box = new CheckBox(mActivity);
            box.setText(type.getValue());
            box.setTag(type.getKey());
            box.setChecked(selected.contains(type.getKey()));
            options.addView(box);
            mBoxes.add(box);
        }
        // Reset only unticks the boxes; nothing reaches the listener until confirm is tapped.
        findViewById(R.id.screening_dialog_reset).setOnClickListener(v -> {
            for (CheckBox box : mBoxes) {
                box.setChecked(false);
            }
        });
        findViewById(R.id.screening_dialog_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.screening_dialog_confirm).setOnClickListener(v -> {
            List<String> ids = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (CheckBox box : mBoxes) {
                if (box.isChecked()) {
                    ids.add((String) box.getTag());
                    names.add(box.getText().toString());
                }
            }
            if (mListener != null) {
                // For example, ticking 1 and 3 gives "1,3", "扣除保证金,补缴保证金", "" and ["1","3"].
                // Nothing ticked gives "", "", "" and [].
                mListener.onMyClick(String.join(",", ids), String.join(",", names), "", new JSONArray(ids).toString());
            }
            dismiss();
        });
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        mListener = listener;
    }

    public interface OnMyClickListener {
        void onMyClick(String type, String type_name, String is_overdue, String json);
    }
}
