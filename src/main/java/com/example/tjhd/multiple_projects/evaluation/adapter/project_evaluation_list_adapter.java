/*
 * Shows one row per evaluation record: a group name, a name and either a score summary or a hint.
 * upDataList replaces the backing list and refreshes the whole list. onBindViewHolder then reads
 * each record's fields as strings and picks what the row shows. A level badge follows the name
 * unless mall_group is "12". Tapping a row passes its position, partner_eid and mall_group to the
 * listener registered through setOnItemClickListener. The constructor's context supplies the badge
 * bitmaps and the highlight colour.
 */
package com.example.tjhd.multiple_projects.evaluation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.devnn.floatraingbar.library.FloatRatingBar;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.project_details.construction_process.progress.adapter.progress_list_acceptance_adapter;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONObject;

public class project_evaluation_list_adapter extends RecyclerView.Adapter<project_evaluation_list_adapter.Viewholder>{

    /**
     * Holds the rows shown. Only upDataList assigns it, and getItemCount and onBindViewHolder read
     * it directly.
     */
    private ArrayList<JSONObject> mDatas;
    private Context context;
    /**
     * Every row's click handler set in onBindViewHolder calls this listener.
     */
    private OnItemClickListener mListener;

    public project_evaluation_list_adapter(Context context) {
        this.context = context;
    }

    public void upDataList(ArrayList<JSONObject> mDatas) {
        // A null argument becomes an empty list, so the list then shows zero rows. A non-null list
        // is kept by reference, so the caller's later changes appear only after another refresh.
        this.mDatas = mDatas==null ? new ArrayList<JSONObject>() : mDatas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_project_evaluation_list, parent, false);
        return new Viewholder(inflate);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position) {
        JSONObject jsonObject = mDatas.get(position);

        // All fields are compared below as exact strings such as "true", "12" and "1", not as
        // parsed values.
        String name = Utils_Json.getStrVal(jsonObject, "name");
        String point_level = Utils_Json.getStrVal(jsonObject, "point_level");
        String group_name = Utils_Json.getStrVal(jsonObject, "group_name");
        String mall_group = Utils_Json.getStrVal(jsonObject, "mall_group");

        String score = Utils_Json.getStrVal(jsonObject, "score");
        String rw_score = Utils_Json.getStrVal(jsonObject, "rw_score");
        String zl_score = Utils_Json.getStrVal(jsonObject, "zl_score");
        String fw_score = Utils_Json.getStrVal(jsonObject, "fw_score");
        String partner_eid = Utils_Json.getStrVal(jsonObject, "partner_eid");
        String can_evalute = Utils_Json.getStrVal(jsonObject, "can_evalute");
        String ever_done = Utils_Json.getStrVal(jsonObject, "ever_done");

        // When the item can be evaluated, the score is shown only once an evaluation was done
        boolean visibility = can_evalute.equals("true") ? ever_done.equals("true") : !score.equals("0") && !score.isEmpty();
        // Otherwise the score is hidden when it is empty or the exact string "0"; "0.0" would still
        // show it.
        if(visibility){
            // Example: can_evalute "true" with ever_done "false" hides the score and shows the
            // hint. can_evalute "false" with score "4.5" reaches this branch.
            holder.mLinearScoreHead.setVisibility(View.VISIBLE);
            holder.mTvContent.setVisibility(View.VISIBLE);
            holder.mTvHint.setVisibility(View.GONE);

            // The rating bar takes the raw score as a float. The number beside it is formatted by
            // Util.keepDecimal_one and gets the 分 suffix.
            holder.mScoreFloat.setRate(Float.parseFloat(score));
            holder.mTvScoreNumber.setText(Util.keepDecimal_one(score)+"分");

            // mall_group "12" relabels the first sub-score as 时效 instead of 进度, but rw_score
            // supplies the value in both cases. The three parts are separated by four spaces.
            String gsfxTitle = mall_group.equals("12")?"时效: ":"进度: ";
            String string = gsfxTitle+ Util.keepDecimal_one(rw_score)+"    质量: "+ Util.keepDecimal_one(zl_score)+"    服务: "+ Util.keepDecimal_one(fw_score);

            holder.mTvContent.setText(string);
        } else {
            // Both branches set all three views so that a recycled row that last showed a score
            // does not keep it.
            holder.mLinearScoreHead.setVisibility(View.GONE);
            holder.mTvContent.setVisibility(View.GONE);
            holder.mTvHint.setVisibility(View.VISIBLE);
        }

        holder.mTvType.setText(group_name);
        // With mall_group "12" the name is plain text; any other value goes through setNameText
        // and gets a badge.
        if(mall_group.equals("12")){
            holder.mTvName.setText(name);
        }else{
            setNameText(holder.mTvName, name, point_level);
        }

        // The lambda captures the position and field values at bind time and passes them to the
        // listener.
        holder.itemView.setOnClickListener(view -> mListener.onItemClick(position, partner_eid, mall_group));
    }

    /**
     * Writes the name plus three spaces as a gap, then appends a badge drawn as an image span.
     * point_level "1" and "2" each pick their own drawable; any other value, empty included, uses
     * the third.
     */
    private void setNameText(TextView textView, String content, String point_level) {
        textView.setText(content + "   ");

        Bitmap decodeResource;
        if (point_level.equals("1")) {
            decodeResource = BitmapFactory.decodeResource(context.getResources(), R.drawable.adapter_project_evaluation_list_tj);
        } else if (point_level.equals("2")) {
            decodeResource = BitmapFactory.decodeResource(context.getResources(), R.drawable.adapter_project_evaluation_list_yj);
        } else {
            decodeResource = BitmapFactory.decodeResource(context.getResources(), R.drawable.adapter_project_evaluation_list_jj);
        }

        // The bitmap is scaled to 45 by 20 dp with progress_list_acceptance_adapter.imageScale and
        // wrapped in that class's CenteredImageSpan.
        progress_list_acceptance_adapter.CenteredImageSpan centerImg = new progress_list_acceptance_adapter.CenteredImageSpan(context, progress_list_acceptance_adapter.imageScale(decodeResource, Util.dip2px(context, 45), Util.dip2px(context, 20)));
        // The character "0" is only a placeholder: the span covers index 0 to 1, so the image is
        // drawn in its place.
        SpannableString spanString = new SpannableString("0");
        spanString.setSpan(centerImg, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // append keeps the name set above in front of the badge. setText here would replace the
        // name.
        textView.append(spanString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        textView.setHighlightColor(context.getResources().getColor(R.color.main_bg_color));//点击事件背景色
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String partner_eid, String mall_group);
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values and visibility.
     */
    public class Viewholder extends RecyclerView.ViewHolder{
        TextView mTvType;
        TextView mTvName;
        FloatRatingBar mScoreFloat;
        TextView mTvScoreNumber;
        TextView mTvContent;
        TextView mTvHint;
        LinearLayout mLinearScoreHead;

        public Viewholder(View view) {
            super(view);
            mTvType = view.findViewById(R.id.adapter_project_evaluation_list_type);
            mTvName = view.findViewById(R.id.adapter_project_evaluation_list_name);

            mScoreFloat = view.findViewById(R.id.adapter_project_evaluation_list_score_float);
            mTvScoreNumber = view.findViewById(R.id.adapter_project_evaluation_list_score_number);
            mTvContent = view.findViewById(R.id.adapter_project_evaluation_list_content);
            mTvHint = view.findViewById(R.id.adapter_project_evaluation_list_hint);
            mLinearScoreHead = view.findViewById(R.id.adapter_project_evaluation_list_score_head_linear);
        }
    }
}
