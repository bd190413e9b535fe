/*
 * Flattens a list of companies, each owning contracts, into one RecyclerView row list in which a
 * company row is followed by its contracts only while that company is expanded. setData stores the
 * source list, the selected contract id and a mode string, then rebuilds the flat list. expandAll,
 * collapseAll and a tap on a company row change expand flags and rebuild again. Row kind is
 * decided by whether the item is a Company, and onBindViewHolder casts to match. A tap on a
 * contract row makes its id the selected one, reports it to the listener and redraws every row so
 * the selected icon moves.
 */
package com.example.tjhd.project_details.contract.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectContractAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Id of the selected contract; each contract row compares its own "id" JSON value with it to
     * choose the selected or unselected icon, and a contract tap overwrites it.
     */
    private String contract_id;
    /**
     * Mode string; only the literal "请款管理" turns on the settled badge on company rows and the
     * status pill on contract rows.
     */
    private String type;
    /**
     * Companies as passed by the caller; they carry the expand flags, and data is always derived
     * from this list.
     */
    private List<Company> source = new ArrayList<>();
    /**
     * Flat rows mixing Company and Contract objects in rebuildData order; adapter positions index
     * this list.
     */
    private List<Object> data = new ArrayList<>();

    /**
     * Returns the raw row object, so callers must check whether it is a Company or a Contract.
     */
    public Object getItem(int position) {
        return data.get(position);
    }

    public void setData(List<Company> source, String contract_id, String type) {
        // Stored by reference, so the expand flags this adapter toggles are written into the
        // caller's Company objects.
        this.source = source;
        this.contract_id = contract_id;
        this.type = type;
        rebuildData();
    }

    /**
     * Rebuilds in source order, with each company followed by all its contracts when expanded.
     * Example: A (expanded, contracts A1 and A2) and B (collapsed) give rows A, A1, A2, B. A full
     * notifyDataSetChanged is used because positions of later rows shift.
     */
    private void rebuildData() {
        data.clear();
        for (Company companyBean : source) {
            data.add(companyBean);
            if (companyBean.isExpand) {
                data.addAll(companyBean.contracts);
            }
        }
        notifyDataSetChanged();
    }

    public void expandAll() {
        for (Company companyBean : source) {
            companyBean.isExpand = true;
        }
        rebuildData();
    }

    public void collapseAll() {
        for (Company companyBean : source) {
            companyBean.isExpand = false;
        }
        rebuildData();
    }

    private static final int TYPE_COMPANY = 0;
    private static final int TYPE_CONTRACT = 1;

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a Company counts as a contract row, matching the cast in
        // onBindViewHolder.
        return !(data.get(position) instanceof Company) ? TYPE_CONTRACT : TYPE_COMPANY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_COMPANY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_select_contract_item_company, parent, false);
            return new CompanyHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_select_contract_item_contract, parent, false);
            return new ContractHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class, which matches the item because onCreateViewHolder makes
        // a CompanyHolder only for TYPE_COMPANY.
        if (holder instanceof CompanyHolder) {
            Company companyBean = (Company) data.get(position);
            CompanyHolder companyHolder = (CompanyHolder) holder;
            companyHolder.tvName.setText(companyBean.getName());
            companyHolder.tvNumber.setText(companyBean.getNumber());
            // Both branches set the rotation because holders are recycled and would otherwise keep
            // another company's arrow state.
            if (companyBean.isExpand()) {
                companyHolder.imageView.setRotation(180);
            } else {
                companyHolder.imageView.setRotation(0);
            }
            // Literal-first equals, so a null mode or tag simply hides the settled badge.
            if("请款管理".equals(type)&&"已结清".equals(companyBean.getPay_status_tag())){
                companyHolder.imageViewSettled.setVisibility(View.VISIBLE);
            }else {
                companyHolder.imageViewSettled.setVisibility(View.GONE);
            }
            // Reattached on each bind so the lambda captures this row's company; flipping its flag
            // and rebuilding inserts or removes its contracts below it.
            holder.itemView.setOnClickListener(v -> {
                companyBean.setExpand(!companyBean.isExpand());
                rebuildData();
            });
        } else {
            Contract contractBean = (Contract) data.get(position);
            ContractHolder contractHolder = (ContractHolder) holder;
            JSONObject jsonObject = contractBean.getJsonObject();
            String contract_name = Utils_Json.getStrVal(jsonObject, "contract_name");
            String amount = Utils_Json.getStrVal(jsonObject, "amount");
            String action_date = Utils_Json.getStrVal(jsonObject, "action_date");
            String type_name = Utils_Json.getStrVal(jsonObject, "type_name");
            String id = Utils_Json.getStrVal(jsonObject, "id");
            int index = contractBean.getIndex();
            // The extra view is shown only on contracts whose stored index is 0.
            contractHolder.mView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
            contractHolder.imageView.setImageResource(contract_id.equals(id) ? R.drawable.adapter_select_contract_item_contract_yes : R.drawable.adapter_select_contract_item_contract_no);
            contractHolder.tvName.setText(contract_name);
            // Amount goes through Util.keepDecimal and gets a yuan sign prefix.
            contractHolder.tvAmount.setText("¥" + Util.keepDecimal(amount));
            contractHolder.tvDate.setText(action_date);
            contractHolder.tvType.setText(type_name);
            if (type.equals("请款管理")) {
                contractHolder.relativeStatus.setVisibility(View.VISIBLE);
                String pay_status_tag = Utils_Json.getStrVal(jsonObject, "pay_status_tag");
                // Default pill colour as an ARGB hex string, replaced by a second value when the
                // tag equals "已结清".
                String str = "#FFF59A24";
                if ("已结清".equals(pay_status_tag)) {
                    str = "#FF4FC301";
                }
                // mutate() gives this view its own drawable state, so recolouring one row's
                // background does not recolour other views sharing the same drawable.
                GradientDrawable myGrad = (GradientDrawable) contractHolder.relativeStatus.getBackground().mutate();
                int color = Color.parseColor(str);
                myGrad.setColor(color);
                contractHolder.tvStatus.setText(pay_status_tag);
            } else {
                // Hidden in other modes so a recycled holder does not keep a pill from an earlier
                // bind.
                contractHolder.relativeStatus.setVisibility(View.GONE);
            }
            // Selection is stored before notifying the listener, and the full redraw then clears
            // the icon on the previously selected row.
            holder.itemView.setOnClickListener(v -> {
                contract_id = id;
                mListener.onItemClick(id, contract_name, jsonObject);
                notifyDataSetChanged();
            });
        }
    }

    /**
     * Receives the tapped contract's id, its name and its whole JSON object.
     */
    public interface OnItemClickListener {
        void onItemClick(String id, String name, JSONObject value);
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * One group row; its expand flag is mutable and is read and written by the adapter.
     */
    public static class Company {
        private String name;
        private boolean isExpand;
        private String number;
        private List<Contract> contracts;
        String pay_status_tag;

        public Company(String name, boolean isExpand, String number, List<Contract> contracts, String pay_status_tag) {
            this.name = name;
            this.isExpand = isExpand;
            this.number = number;
            this.contracts = contracts;
            this.pay_status_tag = pay_status_tag;
        }

        public String getPay_status_tag() {
            return pay_status_tag;
        }

        public String getName() {
            return name;
        }

        public boolean isExpand() {
            return isExpand;
        }

        public String getNumber() {
            return number;
        }

        public List<Contract> getContracts() {
            return contracts;
        }

        public void setExpand(boolean expand) {
            isExpand = expand;
        }
    }


    /**
     * Caches the company row's views once, at creation.
     */
    static class CompanyHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView imageView;
        TextView tvNumber;
        ImageView imageViewSettled;

        public CompanyHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.adapter_select_contract_item_company_name);
            imageView = itemView.findViewById(R.id.adapter_select_contract_item_company_image);
            tvNumber = itemView.findViewById(R.id.adapter_select_contract_item_company_number);
            imageViewSettled = itemView.findViewById(R.id.adapter_select_contract_item_company_settled_image);
        }
    }

    /**
     * One contract row: an index supplied by the caller plus the raw JSON read at bind time.
     */
    public static class Contract {
        private int index;
        private JSONObject jsonObject;

        public Contract(int index, JSONObject jsonObject) {
            this.index = index;
            this.jsonObject = jsonObject;
        }

        public int getIndex() {
            return index;
        }

        public JSONObject getJsonObject() {
            return jsonObject;
        }
    }


    /**
     * Caches the contract row's views once, at creation.
     */
    static class ContractHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tvName;
        TextView tvAmount;
        TextView tvDate;
        TextView tvType;
        View mView;
        RelativeLayout relativeStatus;
        TextView tvStatus;

        public ContractHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.adapter_select_contract_item_contract_image);
            tvName = itemView.findViewById(R.id.adapter_select_contract_item_contract_name);
            tvAmount = itemView.findViewById(R.id.adapter_select_contract_item_contract_amount);
            tvDate = itemView.findViewById(R.id.adapter_select_contract_item_contract_date);
            tvType = itemView.findViewById(R.id.adapter_select_contract_item_contract_type);
            mView = itemView.findViewById(R.id.adapter_select_contract_item_contract_view);
            relativeStatus = itemView.findViewById(R.id.adapter_select_contract_item_contract_status_relative);
            tvStatus = itemView.findViewById(R.id.adapter_select_contract_item_contract_status);
        }
    }
}
