/*
 * Lays out a strategic project's detail page as a list of sections, where each section's type
 * picks its row. Type 1 (TYPE_RECYCLER) gets a title and a nested, non-scrolling list of
 * TextFileData rows. Type 100 gets a fixed layout with nothing bound. For type 1, the section name
 * decides how its JSONObject is read: "项目信息" yields seven labelled text rows from establish and
 * fields.project, and "项目资料" yields one file row per brand entry. Each bind builds a fresh row
 * list and hands it to the holder's inner TextFileAdapter.
 */
package com.example.tjhd.fragment.bid.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.adapter.TextFileAdapter;
import com.example.tjhd.project_details.adapter.TextFileData;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrategicProjectDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity act;
    private ArrayList<Data> items;
    private OnItemClickListener mListener;
    /**
     * View type for a section with a nested list; onCreateViewHolder also handles 100, a plain
     * layout with no bound data.
     */
    private static final int TYPE_RECYCLER=1;

    public StrategicProjectDetailAdapter(Activity act) {
        this.act = act;
    }

    /**
     * A null list becomes empty, and the whole list is redrawn.
     */
    public void upDataList(ArrayList<Data> data) {
        if (data==null){
            data=new ArrayList<>();
        }
        this.items=data;

        notifyDataSetChanged();
    }
    /**
     * One section of the page. type is returned as the view type, while name and jsonObject are
     * read only when binding a type 1 holder.
     */
    public static class Data {
        int type;
        String name;
        JSONObject jsonObject;
        /**
         * Leaves name and jsonObject null; only mVH_RECYCLER binding reads them.
         */
        public Data(int type){
            this.type=type;
        }
        public Data(int type,String name,JSONObject jsonObject){
            this.type=type;
            this.name=name;
            this.jsonObject=jsonObject;
        }
        public int getType() {
            return type;
        }
        public String getName() {
            return name;
        }

        public JSONObject getJsonObject(){
            return jsonObject;
        }
    }
    @Override
    public int getItemViewType(int position) {
        // The Data type value is used directly as the RecyclerView view type.
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        if (i == TYPE_RECYCLER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_strategic_project_details_recycler, parent, false);
            mVH_RECYCLER viewHolder = new mVH_RECYCLER(view);
            return viewHolder;
        }
        else if (i==100){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_moren_hui, parent, false);
            mVH_MR viewHolder = new mVH_MR(view);
            return viewHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Data bean = items.get(position);
        if (holder instanceof mVH_RECYCLER) {
            // Built fresh on every bind. A section name other than the two handled leaves it
            // empty, so the inner list is cleared instead of showing rows from a recycled holder.
            ArrayList<TextFileData> dataList = new ArrayList<>();
            JSONObject jsonObject =bean.getJsonObject();
            String name=bean.getName();
            ((mVH_RECYCLER) holder).mNameTv.setText(name);

            if (name.equals("项目信息")){
                JSONObject establish=null,fields = null;
                // Both lookups share one try. If establish is missing, the exception also skips
                // the fields line, so both stay null and are passed as null to Utils_Json.
                try {
                    establish=jsonObject.getJSONObject("establish");
                    fields = jsonObject.getJSONObject("fields");
                } catch (JSONException e) {}

                String project_name = Utils_Json.getStrVal(establish,"name");
                String decoration_area = Utils_Json.getStrVal(establish,"area");
                String area = Utils_Json.getStrVal(establish,"city");
                String details_address = Utils_Json.getStrVal(establish,"address");

                JSONArray jsonArray = Utils_Json.getJSONArrayVal(fields,"project");
                String plan_enter_site_date="";
                String plan_work_commencement_date="";
                String plan_start_up_meeting_time="";
                // Only the three planned-date titles are kept and others are skipped. A title
                // repeated later overwrites the earlier value, and a title that never appears
                // leaves an empty string.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject_item=null;
                    try {
                        jsonObject_item = jsonArray.getJSONObject(i);
                    } catch (JSONException e) {}
                    String title = Utils_Json.getStrVal(jsonObject_item,"title");
                    String value = Utils_Json.getStrVal(jsonObject_item,"value");
                    switch (title){
                        case "计划进场日期":
                            plan_enter_site_date=value;
                            break;
                        case "计划竣工日期":
                            plan_work_commencement_date=value;
                            break;
                        case "计划开业日期":
                            plan_start_up_meeting_time=value;
                            break;
                    }
                }

                // Type 1 rows are label/value text, shown in the order they are added here.
                dataList.add(new TextFileData(1,"项目名称：",project_name));
                // The unit is appended unconditionally, e.g. area "120" becomes "120㎡".
                dataList.add(new TextFileData(1,"装修面积：",decoration_area+"㎡"));
                dataList.add(new TextFileData(1,"地区：",area));
                dataList.add(new TextFileData(1,"详细地址：",details_address));

                dataList.add(new TextFileData(1,"计划进场日期：",plan_enter_site_date));
                dataList.add(new TextFileData(1,"计划竣工日期：",plan_work_commencement_date));
                dataList.add(new TextFileData(1,"计划开业日期：",plan_start_up_meeting_time));
            }
            else if (name.equals("项目资料")){
                // Each brand entry becomes one type 2 row. For example, an entry titled X with two
                // value objects gives the label "X ：" plus url and name lists of length two.
                JSONArray jsonArray =  Utils_Json.getJSONArrayVal(jsonObject,"brand");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject_item=null;
                    try {
                        jsonObject_item = jsonArray.getJSONObject(i);
                    } catch (JSONException e) {}
                    String title = Utils_Json.getStrVal(jsonObject_item,"title");

                    JSONArray jsonArray_value = Utils_Json.getJSONArrayVal(jsonObject_item,"value");
                    ArrayList<String> list = new ArrayList<>();
                    ArrayList<String> list_name = new ArrayList<>();
                    // url and name are added together, so list and list_name stay the same length
                    // and index-aligned.
                    for (int j = 0; j < jsonArray_value.length(); j++) {
                        JSONObject jsonObjectValue=null;
                        try {
                            jsonObjectValue = jsonArray_value.getJSONObject(j);
                        } catch (JSONException e) {}
                        String url = Utils_Json.getStrVal(jsonObjectValue,"url");
                        String name_ = Utils_Json.getStrVal(jsonObjectValue,"name");
                        list.add(url);
                        list_name.add(name_);
                    }
                    dataList.add(new TextFileData(2,title+" ：",list,list_name));
                }
            }
            ((StrategicProjectDetailAdapter.mVH_RECYCLER) holder).mAdapter.upDataList(dataList);
        }
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getItemCount() {
        // Returns 0 while items is still null, so the list can be attached before upDataList is
        // called.
        return items == null ? 0 : items.size();
    }

    public class mVH_RECYCLER extends RecyclerView.ViewHolder {
        TextView mNameTv;
        TextFileAdapter mAdapter;

        public mVH_RECYCLER(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.adapter_strategic_project_details_recycler_name);
            RecyclerView mRv = itemView.findViewById(R.id.adapter_strategic_project_details_recycler_rv);

            // The inner list refuses vertical scrolling, so the outer RecyclerView scrolls the
            // whole page.
            mRv.setLayoutManager(new LinearLayoutManager(act) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            mAdapter =new TextFileAdapter(act);
            // The inner adapter gets an initial list call before it is attached to mRv.
            mAdapter.upDataList(null);
            mRv.setAdapter(mAdapter);
        }
    }


    /**
     * Holder for type 100; it has no fields, and onBindViewHolder does nothing for it.
     */
    public class mVH_MR extends RecyclerView.ViewHolder {

        public mVH_MR(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String id);
    }

}
