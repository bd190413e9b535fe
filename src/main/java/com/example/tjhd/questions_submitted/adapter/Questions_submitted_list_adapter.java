/*
 * Binds a list of JSON strings, one per row, to rows showing content, status name, creator and
 * time. updataList replaces the held list with the caller's. Each bind parses its row and sets a
 * tap that hands back the unparsed row string and its "code" value.
 */
package com.example.tjhd.questions_submitted.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Rows of 问题提报 / 销项整改: content, status, creator and time; a tap gives the item and its code. */
public class Questions_submitted_list_adapter extends RecyclerView.Adapter<Questions_submitted_list_adapter.ViewHolder> {

    private final Activity act;
    /**
     * Each entry is one row as a JSON object string, kept by reference from updataList.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    private OnItemClickListener mListener;

    public Questions_submitted_list_adapter(Activity act) {
        this.act = act;
    }

    /** count and type are kept for the callers' signature: the rows are the list. */
    public void updataList(ArrayList<String> list, int count, String type) {
        // Null becomes an empty list, so the list shows no rows.
        mDatas = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(String item, String code);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(R.layout.adapter_questions_submitted_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String item = mDatas.get(position);
        JSONObject object = null;
        try {
            // A string that fails to parse leaves object null for the reads below.
            object = new JSONObject(item);
        } catch (JSONException ignored) {
        }
        // Read once at bind time and captured by the click handler, so the tap reports this row's
        // code as it was when bound.
        String code = Utils_Json.getStrVal(object, "code");
        holder.mContent.setText(Utils_Json.getStrVal(object, "content"));
        holder.mStatus.setText(Utils_Json.getStrVal(object, "status_name"));
        holder.mUser.setText(Utils_Json.getStrVal(object, "create_user"));
        holder.mTime.setText(Utils_Json.getStrVal(object, "created_at"));
        // The listener receives the raw string, not the parsed object.
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(item, code));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mContent, mStatus, mUser, mTime;

        ViewHolder(View itemView) {
            super(itemView);
            mContent = itemView.findViewById(R.id.adapter_questions_submitted_list_content);
            mStatus = itemView.findViewById(R.id.adapter_questions_submitted_list_status);
            mUser = itemView.findViewById(R.id.adapter_questions_submitted_list_user);
            mTime = itemView.findViewById(R.id.adapter_questions_submitted_list_time);
        }
    }
}
