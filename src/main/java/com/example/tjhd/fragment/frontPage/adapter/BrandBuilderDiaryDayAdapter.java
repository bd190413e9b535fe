/*
 * Draws one day cell of the month grid from a dateBean, or a blank placeholder when the list entry
 * is null. The cell's look comes from three flags (plan, today, submit) together with the realType
 * and planType strings. These choose a tick image for completed days, a coloured status word for
 * delayed or stopped days, and a background that tells today, non-plan days and plan days apart. A
 * tap on a non-null cell sends the bean's date string to the listener set through
 * setOnItemClickListener; the parent month adapter sets that listener again on every bind.
 */
package com.example.tjhd.fragment.frontPage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.builder.data.dateBean;

import java.util.ArrayList;
import java.util.List;

public class BrandBuilderDiaryDayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private static final int TYPE_ITEM = 0;
    private List<dateBean> items;
    private OnItemClickListener mListener;

    public BrandBuilderDiaryDayAdapter(Context mContext) {
        this.mContext = mContext;
    }
    //更新数据
    public void upDataList(List<dateBean> list){
        // A null list becomes an empty one, so getItemCount and binding work on an empty grid.
        if (list==null){
            list = new ArrayList<>();
        }
        items = list;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_builder_diary_item_day_brand, parent, false);
            return new ItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder){
            dateBean model = items.get(position);
            // Null entries show only the placeholder text; the status views are hidden, and the
            // click handler below ignores taps on them.
            if (model==null){
                ItemViewHolder viewHolder = (ItemViewHolder)holder;
                viewHolder.mRelative.setVisibility(View.GONE);  //消失
                viewHolder.mTvPlanType.setVisibility(View.GONE);  //计划
                viewHolder.mTvPlaceholder.setVisibility(View.VISIBLE);  //显示
            }else {
                ItemViewHolder viewHolder = (ItemViewHolder)holder;
                viewHolder.mRelative.setVisibility(View.VISIBLE);  //显示
                viewHolder.mTvPlaceholder.setVisibility(View.GONE);  //消失

                boolean plan = model.isPlan();  //是否计划
                boolean today = model.isToday();  //是否今天
                boolean submit = model.isSubmit();  //提交状态
                String realType = model.getRealType();  //实际状态
                String planType = model.getPlanType();  //计划状态
                viewHolder.mTvDay.setText(model.getDay());  //日
                //日颜色
                viewHolder.mTvDay.setTextColor(today?Color.parseColor("#FFFFFF"):Color.parseColor("#222222"));

                // The plan label is shown only when plan is false.
                viewHolder.mTvPlanType.setVisibility(plan?View.GONE:View.VISIBLE);  //计划
                //如果计划状态是停工的时候转日志的实际状态为确认停工
                if (planType.equals("停工")){realType = "确认停工";}

                // For plan days, the tick appears only for "提前" or "正常", and the status word only
                // for "延迟" or "确认停工". These sets don't overlap, so the cell shows at most one of
                // the two.
                if (plan){
                    //是计划
                    if (realType.equals("提前") || realType.equals("正常")){
                        viewHolder.mImage.setImageResource(today?R.drawable.adapter_builder_diary_item_day_yes : R.drawable.adapter_builder_diary_item_day_yes2);  //显示
                        viewHolder.mImage.setVisibility(View.VISIBLE);  //显示
                    }else {
                        viewHolder.mImage.setVisibility(View.GONE);  //消失
                    }
                    if (realType.equals("延迟") || realType.equals("确认停工")){
                        if (realType.equals("延迟")){
                            viewHolder.mTvRealType.setTextColor(today?Color.parseColor("#FFFFFF"):Color.parseColor("#FFA800"));  //延迟
                        }else {
                            viewHolder.mTvRealType.setTextColor(today?Color.parseColor("#FFFFFF"):Color.parseColor("#D90C0C"));  //停工
                            // realType itself is shortened to "停工", so the "未填报" check further
                            // down sees the shortened value.
                            realType = "停工";
                        }
                        viewHolder.mTvRealType.setText(realType);  //显示文本
                        viewHolder.mTvRealType.setVisibility(View.VISIBLE);  //显示
                    }else {
                        viewHolder.mTvRealType.setVisibility(View.GONE);  //消失
                    }
                }else {
                    //不是计划
                    if (submit){
                        //有提交
                        if (realType.equals("确认停工")){
                            viewHolder.mTvRealType.setVisibility(View.VISIBLE);  //显示
                            viewHolder.mImage.setVisibility(View.GONE);  //消失
                            viewHolder.mTvRealType.setText("停工");
                            viewHolder.mTvRealType.setTextColor(today?Color.parseColor("#FFFFFF"):Color.parseColor("#D90C0C"));
                        }else {
                            //不是停工
                            viewHolder.mTvRealType.setVisibility(View.GONE);  //消失
                            viewHolder.mImage.setVisibility(View.VISIBLE);  //显示
                            viewHolder.mImage.setImageResource(today?R.drawable.adapter_builder_diary_item_day_yes : R.drawable.adapter_builder_diary_item_day_yes2);  //显示
                        }
                    }else {
                        //没有提交
                        viewHolder.mTvRealType.setVisibility(View.GONE);  //消失
                        viewHolder.mImage.setVisibility(View.GONE);  //消失
                    }
                }

                //不同日期颜色.未提及也显示
                if (today){
                    //今天显示是蓝色框
                    viewHolder.mRelative.setBackgroundResource(R.drawable.diary_item_day_blue);
                    // This runs after the branches above, so it overrides the text they set.
                    // Example: today, plan true, realType "未填报". The image and status word are
                    // first hidden, because "未填报" is neither a tick nor a word case, and then the
                    // word reappears as "今日" in white.
                    if (realType.equals("未填报")){
                        viewHolder.mTvRealType.setVisibility(View.VISIBLE);  //显示
                        viewHolder.mTvRealType.setText("今日");
                        viewHolder.mTvRealType.setTextColor(Color.parseColor("#FFFFFF"));
                    }

                }else {
                    if (!plan){
                        // Past or future days that are not plan days get the red drawable; plan
                        // days get a plain white background.
                        viewHolder.mRelative.setBackgroundResource(R.drawable.diary_item_day_red);
                    }else {
                        viewHolder.mRelative.setBackgroundColor(mContext.getResources().getColor(R.color.white)); //白色
                    }
                }
            }
            // The click handler is reassigned on each bind because holders are reused. The lambda
            // captures this position's model, so a recycled cell never reports a stale date.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (model==null){
                        return;
                    }
                    // Reports getDate() rather than the getDay() text shown in the cell.
                    mListener.onItemClick(model.getDate());  //日期
                }
            });

        }


    }
    //监听回调
    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getItemCount() {
        return items == null?0:items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }




    /**
     * Caches the cell's views once per holder, so binding only changes text, colour and
     * visibility.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView mTvDay,mTvPlanType,mTvRealType,mTvPlaceholder;  //日,计划,实际,占位
        ImageView mImage;  //填写与否
        RelativeLayout mRelative;

        public ItemViewHolder(View view){
            super(view);
            mTvDay = (TextView) view.findViewById(R.id.adapter_builder_diary_item_day_tv);
            mRelative = (RelativeLayout) view.findViewById(R.id.adapter_builder_diary_item_day_relative);
            mTvPlanType = (TextView) view.findViewById(R.id.adapter_builder_diary_item_day_planType);
            mImage = (ImageView) view.findViewById(R.id.adapter_builder_diary_item_day_image);
            mTvRealType = (TextView) view.findViewById(R.id.adapter_builder_diary_item_day_realType);
            mTvPlaceholder = (TextView) view.findViewById(R.id.adapter_builder_diary_item_day_brand_tv);
        }
    }


    /**
     * 自定义监听回调接口
     */
    public interface OnItemClickListener{
        void onItemClick(String newDate);
    }
}
