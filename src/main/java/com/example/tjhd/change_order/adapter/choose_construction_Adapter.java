package com.example.tjhd.change_order.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The units to choose from (rows are JSON strings with id and name; the title names the choice); the chosen id is ticked. */
public class choose_construction_Adapter extends BaseAdapter {
    private final Activity act;
    private ArrayList<String> items = new ArrayList<>();
    private String selectedId = "";
    private OnItemClickListener mListener;

    public choose_construction_Adapter(Activity act, String title) {
        this.act = act;
    }

    public void updataList(ArrayList<String> items, String selectedId) {
        this.items = items == null ? new ArrayList<>() : items;
        this.selectedId = selectedId == null ? "" : selectedId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(act).inflate(R.layout.adapter_choose_construction_item, parent, false);
        TextView name = view.findViewById(R.id.adapter_choose_construction_item_name);
        ImageView image = view.findViewById(R.id.adapter_choose_construction_item_image);
        String json = items.get(position);
        JSONObject object = null;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
        }
        name.setText(Utils_Json.getStrVal(object, "name"));
        image.setVisibility(Utils_Json.getStrVal(object, "id").equals(selectedId) ? View.VISIBLE : View.GONE);
        view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(position, json);
            }
        });
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String json);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
