/*
 * Shows the rows of the quality check list from qUality_acceptance items. Type 1 rows are check
 * methods, type 2 rows are attempts awaiting confirmation, and any other type is a confirmed
 * attempt with a result. updataList sets the items and a count, and the list shows at most that
 * many. Method rows are not clickable. Attempt rows pass their position and JSON string to the
 * listener.
 */
package com.example.tjhd.three_point_zero.quality_acceptance.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.three_point_zero.quality_acceptance.structure.qUality_acceptance;
import com.example.utils.Utils_Json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The check methods, then the attempts (awaiting confirmation or confirmed); a tap on an attempt opens it. */
public class Quality_acceptance_Adapter extends RecyclerView.Adapter<Quality_acceptance_Adapter.ViewHolder> {
    private final Activity act;
    private ArrayList<qUality_acceptance> items = new ArrayList<>();
    /**
     * Upper bound on the rows shown, set together with the items.
     */
    private int count;
    private OnItemClickListener mListener;

    public Quality_acceptance_Adapter(Activity act) {
        this.act = act;
    }

    public void updataList(ArrayList<qUality_acceptance> items, int count) {
        this.items = items == null ? new ArrayList<>() : items;
        this.count = count;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(R.layout.adapter_quality_acceptance_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        qUality_acceptance item = items.get(position);
        // Method rows show their json as plain text. If parsing fails, check stays null; only
        // attempt rows read it.
        JSONObject check = null;
        try {
            check = new JSONObject(item.getJson());
        } catch (JSONException e) {
        }
        // Holders are recycled, so both views are reset first. A holder last bound as a confirmed
        // attempt would otherwise keep its result shown or its title hidden.
        holder.mTitle.setVisibility(View.VISIBLE);
        holder.mResult.setVisibility(View.GONE);
        if (item.getType() == 1) {
            // Only row 0 shows the method title, so the methods form one titled group when they
            // lead the list.
            holder.mTitle.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder.mTitle.setText("验收方法");
            holder.mContent.setText(item.getJson());
            // Clears any listener left from an attempt row that was bound to this holder before.
            holder.itemView.setOnClickListener(null);
            return;
        }
        if (item.getType() == 2) {
            holder.mTitle.setText("验收结果（待确认）");
            holder.mContent.setText("验收方式：" + Utils_Json.getStrVal(check, "check_method"));
        } else {
            holder.mTitle.setText(item.getTitle());
            // A second line with the earlier attempt's method is added only when one is given; an
            // empty string adds nothing.
            String before = item.getCheck_method().isEmpty() ? "" : "\n上次验收方式：" + item.getCheck_method();
            holder.mContent.setText(item.getName() + "  验收方式：" + Utils_Json.getStrVal(check, "check_method") + before);
            holder.mResult.setVisibility(View.VISIBLE);
            holder.mResult.setText(item.getResult());
            // Green when the result text equals "通过", red for any other result.
            holder.mResult.setTextColor(Color.parseColor(item.getResult().equals("通过") ? "#00C49D" : "#E42121"));
        }
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(position, item.getJson()));
    }

    @Override
    public int getItemCount() {
        // Example: count 3 with 5 items shows 3 rows, and count 5 with 2 items shows 2, so binding
        // never reads past the list.
        return Math.min(count, items.size());
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String json);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle, mContent, mResult;

        ViewHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.adapter_quality_acceptance_item_title);
            mContent = view.findViewById(R.id.adapter_quality_acceptance_item_content);
            mResult = view.findViewById(R.id.adapter_quality_acceptance_item_result);
        }
    }
}
