/*
 * Shows a checkable list of roles in one of two modes, picked by the type string given to the
 * constructor. With "编辑人员角色", each mData entry is a JSON string whose "name" is shown and whose
 * "id" is matched against mData_role_id. With any other type, entries are plain names matched
 * against mData_role_id directly. Clicks add or remove the row's id or name in mData_role_id.
 * updataList keeps that list as passed, so the caller reads the choices from its own list. The
 * current check state is read from the image shown, not from the list.
 */
package com.example.tjhd_hy.project.personnel_management.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class editor_person_role_list_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    /**
     * Row entries: JSON strings in the "编辑人员角色" mode, plain names otherwise.
     */
    private ArrayList<String> mData;
    /**
     * Chosen role ids or names, changed in place by row clicks.
     */
    private ArrayList<String> mData_role_id;
    private Context context;
    private String mType;
    private int mCount;
    private LayoutInflater inflater;
    private editor_person_role_list_adapter.OnItemClickListener mListener;
    public interface OnItemClickListener{
        void  onItemClick(int positionm,ArrayList<String> list);
    }

    public editor_person_role_list_adapter(Context context,String type){
        this.context=context;
        this.mType=type;
        this.inflater = LayoutInflater.from(context);
    }

    public void updataList(ArrayList<String> role_name, ArrayList<String> role_id, int count) {
        // 防御性编程：防止传入null
        this.mData = role_name != null ? role_name : new ArrayList<>();
        // Both lists are stored by reference, so clicks change the list the caller passed in; null
        // gives a private empty list instead.
        this.mData_role_id = role_id != null ? role_id : new ArrayList<>();
        this.mCount = count;
        // 通知数据已更新
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(editor_person_role_list_adapter.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM:
                holder = new editor_person_role_list_adapter.ItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_editor_person_role,parent,false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String role_id="";
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                // The type string must match exactly; any other value, including null-free
                // variants, takes the plain-name branch.
                if(this.mType.equals("编辑人员角色")){
                    JSONObject json = null;
                    String name="";
                    try {
                        // If parsing or either getString throws, the rest of the try is skipped,
                        // leaving name and role_id as "".
                        json=new JSONObject(mData.get(position));
                        name=json.getString("name");
                        role_id=json.getString("id");

                        ((ItemViewHolder) holder).mImage_xz.setImageResource(R.drawable.adapter_add_inspection_results_title_noxz);
                        for(int i=0;i<mData_role_id.size();i++){
                            if(mData_role_id.get(i).equals(role_id)){
                                ((ItemViewHolder) holder).mImage_xz.setImageResource(R.drawable.activity_create_enterprise_xz);
                            }
                        }
                    } catch (JSONException ignored) {}

                    // A separate local is needed because the listener can only capture an
                    // effectively final variable.
                    String finalRole_id1 = role_id;

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Compares the constant state of the shown drawable with that of a
                            // freshly loaded checked drawable to tell whether the row is checked
                            // now.
                            Drawable drawable = ((ItemViewHolder) holder).mImage_xz.getDrawable();
                            Drawable drawable2 = context.getResources().getDrawable(R.drawable.activity_create_enterprise_xz);
                            Drawable.ConstantState d = drawable.getConstantState();
                            Drawable.ConstantState d2 = drawable2.getConstantState();
                            if (d.equals(d2)) {
                                ((ItemViewHolder) holder).mImage_xz.setImageResource(R.drawable.adapter_add_inspection_results_title_noxz);
                                // ArrayList.remove(Object) drops only the first equal entry.
                                mData_role_id.remove(finalRole_id1);
                            } else {
                                ((ItemViewHolder) holder).mImage_xz.setImageResource(R.drawable.activity_create_enterprise_xz);
                                mData_role_id.add(finalRole_id1);
                            }
                        }
                    });
                    ((ItemViewHolder)holder).mName.setText(name);
                }else{
                    // Here the shown name itself is the selection key, so rows with the same name
                    // match the same entries in mData_role_id.
                    String name = mData.get(position);
                    ((ItemViewHolder) holder).mImage_xz.setImageResource(R.drawable.adapter_add_inspection_results_title_noxz);
                    for(int i=0;i< mData_role_id.size();i++){
                        if(mData_role_id.get(i).equals(name)){
                            ((ItemViewHolder) holder).mImage_xz.setImageResource(R.drawable.activity_create_enterprise_xz);
                        }
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Drawable drawable = ((ItemViewHolder) holder).mImage_xz.getDrawable();
                            Drawable drawable2 = context.getResources().getDrawable(R.drawable.activity_create_enterprise_xz);
                            Drawable.ConstantState d = drawable.getConstantState();
                            Drawable.ConstantState d2 = drawable2.getConstantState();
                            if (d.equals(d2)) {
                                ((ItemViewHolder) holder).mImage_xz.setImageResource(R.drawable.adapter_add_inspection_results_title_noxz);
                                mData_role_id.remove(name);
                            } else {
                                ((ItemViewHolder) holder).mImage_xz.setImageResource(R.drawable.activity_create_enterprise_xz);
                                mData_role_id.add(name);
                            }
                        }
                    });

                    ((ItemViewHolder)holder).mName.setText(name);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Reads mData directly, so updataList must run before the list is counted; both branches
        // of the ternary give the size.
        return mData.size() == 0 ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All positions map to TYPE_ITEM, the only type onCreateViewHolder builds.
        int viewType = 0;
        switch (position) {
            default:
                viewType = TYPE_ITEM;
                break;
        }
        return viewType;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage_xz;
        TextView mName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mImage_xz = itemView.findViewById(R.id.adapter_editor_person_role_no_xz);
            mName=itemView.findViewById(R.id.adapter_editor_person_role_name);
        }
    }
}
