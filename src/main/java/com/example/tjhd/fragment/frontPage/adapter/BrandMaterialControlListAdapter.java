/*
 * Builds material-control rows from JSON objects. Each row shows a name, optionally prefixed by a
 * cost-type icon, along with supply mode, code, a tip banner, and either a status icon or a
 * horizontal status-flow strip drawn by BrandMaterialControlListSubItemAdapter. The constructor
 * measures a bold 11sp two-character label to size the strip items, and loads a stored strip
 * width. When that width is 0, a row measures its strip after layout and saves the width for later
 * rows and later adapters. updataList supplies both the rows and project_stage, which controls one
 * extra section; taps on a row or its strip both report the row's "code".
 */
package com.example.tjhd.fragment.frontPage.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.oss_upload_file.KvDataUtil;
import com.example.tjhd.R;
import com.example.tjhd.project_details.material_control_new.data.ListSubItemData;
import com.example.tjhd.project_details.material_control_new.tool.CenteredImageSpan;
import com.example.utils.Utils_Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandMaterialControlListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    private static final int TYPE_ITEM = 1;
    private ArrayList<JSONObject> items;
    private OnItemClickListener mListener;
    /**
     * Maps a status value to the short label used in a row's "stage" array, so the current stage
     * can be found by matching text.
     */
    private Map<String,String> statusMap = new HashMap<>();
    private int subItemWidth;
    private int view_width;  //子Recycler宽度
    private  String project_stage = "";

    public BrandMaterialControlListAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        //状态流子项宽度
        TextView subTextView = new TextView(mActivity); // 创建一个TextView对象
        subTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11); // 设置字体大小
        subTextView.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体加粗
        // Measures the width of the two-character sample at 11sp bold; each strip item is given
        // this width.
        float textWidth = subTextView.getPaint().measureText("文字");
        subItemWidth = (int) textWidth;

        //状态流集合
        statusMap.put("待核实","核实");
        statusMap.put("待确认","确认");
        statusMap.put("待确认方案","方案");
        statusMap.put("待确认合同","合同");
        statusMap.put("待下单","下单");
        statusMap.put("待发货","发货");
        statusMap.put("待到验","到验");
        statusMap.put("待补充","补充");

        // A stored width of 0 means the strip has not been measured yet; onBindViewHolder then
        // measures it with post().
        view_width =  KvDataUtil.GetMaterialControlListWidth();
    }
    //更新数据
    public void updataList(ArrayList<JSONObject> list, String mProject_stage){
        if (list==null){
            list = new ArrayList<>();
        }
        items = list;
        project_stage = mProject_stage;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_material_control_list_item_brand, parent, false);
            return new mItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof mItemViewHolder){
            mItemViewHolder viewHolder = (mItemViewHolder)holder;
            // mView is visible only on the last row.
            viewHolder.mView.setVisibility(position==items.size()-1?View.VISIBLE:View.GONE);
            JSONObject jsonObject = items.get(position);
            String code = Utils_Json.getStrVal(jsonObject,"code");
            String supply_mode = Utils_Json.getStrVal(jsonObject,"supply_mode");  //供货
            String name = Utils_Json.getStrVal(jsonObject,"name");  //名字
            String tip = Utils_Json.getStrVal(jsonObject,"tip");  //提示文本
            String color = Utils_Json.getStrVal(jsonObject,"color");  //文本颜色
            String status = Utils_Json.getStrVal(jsonObject,"status");  //状态
            String is_main = Utils_Json.getStrVal(jsonObject,"is_main");  //主PO
            CharSequence showName = null;
            // Only these three supply modes can get a cost icon; every other mode shows the plain
            // name.
            if (supply_mode.equals("乙供") || supply_mode.equals("甲指乙供") || supply_mode.equals("唐吉e购")){
                String cost_type = Utils_Json.getStrVal(jsonObject,"cost_type");  //费用
                Drawable drawable = null;
                int drawableId = -1;
                // An unknown or empty cost_type leaves drawableId at -1, so the plain name is
                // used.
                switch (cost_type) {
                    case "2":
                        drawableId = R.drawable.cost_type_2;
                        break;
                    case "3":
                        drawableId = R.drawable.cost_type_3;
                        break;
                    case "4":
                        drawableId = R.drawable.cost_type_4;
                        break;
                    case "5":
                        drawableId = R.drawable.cost_type_5;
                        break;
                    case "8":
                        drawableId = R.drawable.cost_type_8;
                        break;
                    case "10":
                        drawableId = R.drawable.cost_type_10;
                        break;
                    case "11":
                        drawableId = R.drawable.cost_type_11;
                        break;
                    default:
                        // 默认情况，例如处理未知的 cost_type
                        break;
                }
                if (drawableId!=-1){
                    // 创建一个包含左边图标和文字的SpannableString
                    showName = new SpannableString("   " + name);  //3空格
                    drawable = mActivity.getResources().getDrawable(drawableId);
                    // Sizes the drawable to its own natural dimensions before it is attached as a
                    // span.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    ((SpannableString) showName).setSpan(new CenteredImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            viewHolder.mNameTv.setText(showName==null?name:showName);  //名字
            viewHolder.mTagTv.setText(supply_mode);  //供货方式
            viewHolder.mCodeTv.setText(code);  //编码
            // The sub label is hidden only when is_main is exactly "1"; any other value, including
            // empty, shows it.
            viewHolder.mSubTv.setVisibility(is_main.equals("1")?View.GONE:View.VISIBLE);  //mSub


            //提示
            if (tip.isEmpty() || status.equals("待提交") || status.equals("已到验")){
                viewHolder.mHintLinear.setVisibility(View.GONE);
            }else {
                viewHolder.mHintLinear.setVisibility(View.VISIBLE);
                viewHolder.mHintTv.setText(tip);
                if (color.equals("R")){
                    //是红色
                    viewHolder.mHintLinear.setBackgroundResource(R.drawable.a_red_round3);
                    viewHolder.mHintImage.setImageResource(R.drawable.adapter_navigation_item_clgk_recycler_r);
                    viewHolder.mHintTv.setTextColor(mActivity.getResources().getColor(R.color.cFF5050));
                }else {
                    //是黄色
                    viewHolder.mHintLinear.setBackgroundResource(R.drawable.a_yellow_round3);
                    viewHolder.mHintImage.setImageResource(R.drawable.adapter_navigation_item_clgk_recycler_y);
                    viewHolder.mHintTv.setTextColor(mActivity.getResources().getColor(R.color.cFFA200));
                }
            }

            //浅色
            viewHolder.mCoverView.setVisibility(status.equals("待提交")?View.VISIBLE:View.GONE);

            // These two statuses replace the strip with a single icon: "已到验" gets its own
            // drawable, and "待提交" gets the other.
            if (status.equals("待提交") || status.equals("已到验")){
                viewHolder.mRecycler.setVisibility(View.GONE);
                viewHolder.mIconImage.setVisibility(View.VISIBLE);
                viewHolder.mIconImage.setImageResource(status.equals("已到验")?R.drawable.adapter_material_control_list_item_brand_ydy:R.drawable.adapter_navigation_item_clgk_icon2);
            }else {
                viewHolder.mRecycler.setVisibility(View.VISIBLE);
                viewHolder.mIconImage.setVisibility(View.GONE);
                //状态流
                //当前状态标红 当前框黄色边 以前为绿色 之后灰色
                String showStatus = statusMap.get(status)==null?"":statusMap.get(status);  //获取当前文本


                ArrayList<ListSubItemData> subList = new ArrayList<>();
                JSONArray arrayStage = Utils_Json.getJSONArrayVal(jsonObject,"stage");
                // subType walks 3 before the match, 2 at the match and 1 after it, and each text
                // item except the last is followed by a line item. Example: stage ["核实","确认","下单"]
                // with status "待确认" gives showStatus "确认". The items are then text 核实 (3), line
                // (3), text 确认 (2), line (2), text 下单 (1): five items for three stages.
                int subType = 3;  //默认以前
                for (int i = 0; i < arrayStage.length(); i++) {
                    // If an entry can't be read as a string, it is skipped and the walk carries on
                    // with the next index.
                    try {
                        String statusText = arrayStage.getString(i);
                        if (showStatus.equals(statusText)){subType = 2;}  //当前
                        subList.add(new ListSubItemData(1,statusText,subType));  //添加文本数据
                        if (!((arrayStage.length()-1)==i)){
                            //不是最后一个显示
                            subList.add(new ListSubItemData(2,statusText,subType));  //添加线
                        }
                        if (subType==2){subType = 1;}  //以后
                    } catch (JSONException e) {

                    }
                }
                // A fresh sub adapter is made on each bind, so a recycled row never keeps the
                // previous row's strip data.
                BrandMaterialControlListSubItemAdapter subAdapter = new BrandMaterialControlListSubItemAdapter(mActivity,subItemWidth);
                // Width 0 means not yet measured, so the RecyclerView's width is read inside
                // post(), after layout. The result goes into view_width, shared by all rows here,
                // and is saved through KvDataUtil. Rows bound before a post runs each queue their
                // own measurement.
                if (view_width==0){
                    viewHolder.mRecycler.post(() -> {
                        view_width = viewHolder.mRecycler.getWidth();
                        KvDataUtil.PutMaterialControlListWidth(view_width);
                        subAdapter.upDataList(subList,view_width);
                        viewHolder.mRecycler.setAdapter(subAdapter);
                    });
                }else {
                    subAdapter.upDataList(subList,view_width);
                    viewHolder.mRecycler.setAdapter(subAdapter);
                }




                // A tap anywhere on the strip reports the row's code and ignores the arguments the
                // strip passes.
                subAdapter.setOnItemClickListener((newID, newNumber, type) -> {
                    mListener.onItemClick(code);
                });


            }

            //item点击
            viewHolder.mFrameLayout.setOnClickListener(v -> {
                mListener.onItemClick(code);
            });


            //确认方案显示
            if (status.equals("待提交") || status.equals("已到验")){
                //是计划提交和已到验
                viewHolder.mZgLinear.setVisibility(View.GONE);
            }else {
                //是其他流程
                if ("P3".equals(project_stage)){
                    //P3
                    viewHolder.mZgLinear.setVisibility(View.VISIBLE);
                }else {
                    //不是P3
                    viewHolder.mZgLinear.setVisibility(View.GONE);
                }
            }
        }


    }
    //监听回调
    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getItemCount() {
        return items ==null?0: items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }




    /**
     * Caches the row's views once; binding only changes their content, and it replaces the strip's
     * adapter.
     */
    public class mItemViewHolder extends RecyclerView.ViewHolder {

        TextView mTagTv,mCodeTv,mSubTv,mNameTv,mHintTv;
        RecyclerView mRecycler;
        LinearLayout mHintLinear,mZgLinear;
        ImageView mHintImage,mIconImage;
        View mView,mCoverView;
        FrameLayout mFrameLayout;  //点击

        public mItemViewHolder(View view){
            super(view);
            mTagTv = view.findViewById(R.id.adapter_material_control_list_item_brand_tag);//供货
            mCodeTv = view.findViewById(R.id.adapter_material_control_list_item_brand_code);//编码
            mSubTv = view.findViewById(R.id.adapter_material_control_list_item_brand_sub);//子po
            mNameTv = view.findViewById(R.id.adapter_material_control_list_item_brand_name);//名称
            mRecycler = view.findViewById(R.id.adapter_material_control_list_item_brand_recycler);//流程
            mHintLinear = view.findViewById(R.id.adapter_material_control_list_item_brand_linear);//提示
            mHintImage = view.findViewById(R.id.adapter_material_control_list_item_brand_linear_image);//图标
            mHintTv = view.findViewById(R.id.adapter_material_control_list_item_brand_linear_tv);//文本
            mIconImage = view.findViewById(R.id.adapter_material_control_list_item_brand_icon);  //已到验或计划提交图标

            mView = view.findViewById(R.id.adapter_material_control_list_item_brand_view);
            mCoverView = view.findViewById(R.id.adapter_material_control_list_item_brand_cover_view);
            mFrameLayout = view.findViewById(R.id.adapter_material_control_list_item_brand_frame);

            mZgLinear = view.findViewById(R.id.adapter_material_control_list_item_brand_linear_zg);

            /**
             * 状态流Recycler
             */
            LinearLayoutManager manager = new LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false);
            mRecycler.setLayoutManager(manager);
        }
    }

    /**
     * 自定义监听回调接口
     */
    public interface OnItemClickListener{
        void onItemClick(String newCode);
    }

}
