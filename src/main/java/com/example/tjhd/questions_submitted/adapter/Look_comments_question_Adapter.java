/*
 * Lists a log's comments, each parsed from a JSON string, with an optional header showing the
 * total. updataList replaces the list and decides whether the header shows. When it does, every
 * comment sits one slot later, so view type, count and binding all shift by one. Each comment row
 * rebuilds its reply views from its "children" array. Taps on a comment or a reply go to the
 * listener with the top comment's id and the tapped item's id.
 */
package com.example.tjhd.questions_submitted.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Comments of a log: a "评论（total）" header once loaded, then each comment with its replies. A tap
 * on a comment or reply answers it: (position, id of the top comment, id of the tapped one).
 */
public class Look_comments_question_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_ITEM = 1;
    private final Activity act;
    /**
     * Each entry is one comment as a JSON object string; the caller's list is kept, not copied.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    /**
     * True only when the caller asked for the header and loaded was "1"; it drives the one-slot
     * offset.
     */
    private boolean showHead;
    private String total = "";
    private OnItemTypeClickListener mListener;

    /** reply: kept for the callers' signature; replies are always offered here. */
    public Look_comments_question_Adapter(Activity act, boolean reply) {
        this.act = act;
    }

    /** loaded "1" shows the header with total; showHead false hides it whatever loaded is. */
    public void updataList(ArrayList<String> list, String loaded, String total, boolean showHead) {
        this.mDatas = list == null ? new ArrayList<>() : list;
        this.total = total;
        // Example: showHead true with loaded "0" gives false, so there is no header and no offset.
        this.showHead = showHead && "1".equals(loaded);
        notifyDataSetChanged();
    }

    public interface OnItemTypeClickListener {
        void onItemTypeClick(int position, String ancestorId, String commentId);
    }

    public void setOnItemTypeClickListener(OnItemTypeClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only while showHead holds.
        return showHead && position == 0 ? TYPE_HEAD : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Example: 5 comments with the header give 6 rows.
        return mDatas.size() + (showHead ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEAD) {
            // The header holds no fields, so an anonymous holder is enough; binding looks up the
            // total view by id each time.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.adapter_look_comments_head, parent, false)) { };
        }
        return new ItemHolder(inflater.inflate(R.layout.adapter_look_comments_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not an ItemHolder is the header.
        if (!(holder instanceof ItemHolder)) {
            ((TextView) holder.itemView.findViewById(R.id.adapter_look_comments_head_total)).setText("评论（" + total + "）");
            return;
        }
        ItemHolder h = (ItemHolder) holder;
        JSONObject object = null;
        try {
            // Subtracts the header slot: with the header shown, position 1 reads comment 0. A
            // string that fails to parse leaves object null.
            object = new JSONObject(mDatas.get(position - (showHead ? 1 : 0)));
        } catch (JSONException ignored) {
        }
        String id = Utils_Json.getStrVal(object, "id");
        h.mName.setText(Utils_Json.getStrVal(object, "user_name"));
        h.mContent.setText(Utils_Json.getStrVal(object, "content"));
        h.mTime.setText(Utils_Json.getStrVal(object, "created_at"));
        // A tap on the comment itself passes its own id twice, as both top comment and tapped
        // comment. The position passed counts the header row.
        h.itemView.setOnClickListener(v -> mListener.onItemTypeClick(position, id, id));
        // The holder is recycled, so reply views from an earlier binding are dropped before this
        // comment's replies are added.
        h.mChildren.removeAllViews();
        JSONArray children = Utils_Json.getJSONArrayVal(object, "children");
        for (int i = 0; i < children.length(); i++) {
            JSONObject child = children.optJSONObject(i);
            String childId = Utils_Json.getStrVal(child, "id");
            TextView reply = (TextView) LayoutInflater.from(act).inflate(R.layout.adapter_look_comments_reply, h.mChildren, false);
            reply.setText(Utils_Json.getStrVal(child, "user_name") + " 回复 " + Utils_Json.getStrVal(child, "reply_name")
                    + "：" + Utils_Json.getStrVal(child, "content"));
            // A reply tap passes the top comment's id together with the reply's own id.
            reply.setOnClickListener(v -> mListener.onItemTypeClick(position, id, childId));
            h.mChildren.addView(reply);
        }
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        TextView mName, mContent, mTime;
        LinearLayout mChildren;

        ItemHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.adapter_look_comments_item_name);
            mContent = itemView.findViewById(R.id.adapter_look_comments_item_content);
            mTime = itemView.findViewById(R.id.adapter_look_comments_item_time);
            mChildren = itemView.findViewById(R.id.adapter_look_comments_item_children);
        }
    }
}
