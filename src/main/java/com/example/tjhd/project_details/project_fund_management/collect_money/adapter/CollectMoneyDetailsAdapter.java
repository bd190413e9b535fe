/*
 * Turns a flat list of CollectMoney rows into views chosen by each row's type. Type 0 is a heading
 * with an optional link. Type 1 is a section whose labelled rows are built from the record's JSON
 * and shown by a nested TextFileAdapter. Type 2 is an approval step with connector lines above and
 * below. The type string given with the list changes what the 单据信息 section shows. Taps from
 * headings and from section rows both pass through click, which forwards only the three link
 * titles and drops the rest.
 */
package com.example.tjhd.project_details.project_fund_management.collect_money.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.adapter.TextFileAdapter;
import com.example.tjhd.project_details.adapter.TextFileData;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.project_fund_management.collect_money.data.CollectMoney;
import com.example.utils.Utils_Json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The detail of a finance record (保证金, 发票, 收款 or 扣款): headings, the sections' rows read from
 * the record, the approval flow. The listener gets the title of a tapped link: 保证金详情 and
 * 补缴详情 on headings, 承包方 ： on the contractor row.
 */
public class CollectMoneyDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity act;
    private ArrayList<CollectMoney> items = new ArrayList<>();
    /**
     * Record kind given with the list. In rows, 保证金 replaces the project and contract names in
     * 单据信息 with the contractor.
     */
    private String type = "";
    private OnItemClickListener mListener;

    public CollectMoneyDetailsAdapter(Activity act) {
        this.act = act;
    }

    public void upDataList(ArrayList<CollectMoney> items, String type) {
        // Null inputs become empty values, so item counting and the string comparisons need no
        // null checks.
        this.items = items == null ? new ArrayList<>() : items;
        this.type = type == null ? "" : type;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(String title);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own type is the view type. onCreateViewHolder maps 0, 1 and 2 to their layouts
        // and any other value, such as 100, to a fallback.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(act);
        if (viewType == 0) {
            return new Holder(inflater.inflate(R.layout.adapter_collect_money_details_title, parent, false));
        } else if (viewType == 1) {
            return new SectionHolder(inflater.inflate(R.layout.adapter_collect_money_details_section, parent, false));
        } else if (viewType == 2) {
            return new Holder(inflater.inflate(R.layout.adapter_collect_money_details_flow, parent, false));
        }
        // Rows of any other type, e.g. the end marker 100, get this layout, and onBindViewHolder
        // leaves them unbound.
        return new Holder(inflater.inflate(R.layout.act_moren_hui, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CollectMoney item = items.get(position);
        View view = holder.itemView;
        if (item.getType() == 0) {
            ((TextView) view.findViewById(R.id.adapter_collect_money_details_title_name)).setText(item.getTitle());
            TextView link = view.findViewById(R.id.adapter_collect_money_details_title_link);
            // Only these two headings carry a link. For any other title the empty string hides the
            // link, and click ignores it.
            String linkTitle = item.getTitle().equals("保证金信息") ? "保证金详情"
                    : item.getTitle().equals("补缴信息") ? "补缴详情" : "";
            link.setVisibility(linkTitle.isEmpty() ? View.GONE : View.VISIBLE);
            link.setText(linkTitle);
            link.setOnClickListener(v -> click(linkTitle));
        } else if (item.getType() == 1) {
            SectionHolder section = (SectionHolder) holder;
            // Rows are rebuilt from the item's title and JSON on every bind, so a recycled holder
            // shows the current item.
            section.mAdapter.upDataList(rows(item.getTitle(), item.getJsonObject()));
            // A row tap passes the row's label. Among section rows, only 承包方 ： gets through click.
            section.mAdapter.setOnItemClickListener(row -> click(row.getTitle()));
        } else if (item.getType() == 2) {
            bindFlow(view, item);
        }
    }

    private void click(String title) {
        // With no listener set, the tap is dropped.
        if (mListener != null && (title.equals("保证金详情") || title.equals("补缴详情") || title.equals("承包方 ："))) {
            mListener.onItemClick(title);
        }
    }

    private ArrayList<TextFileData> rows(String title, JSONObject data) {
        ArrayList<TextFileData> rows = new ArrayList<>();
        // A title not listed here yields no rows, so that section stays empty.
        switch (title) {
            case "单据信息":
                text(rows, "单据编号：", Utils_Json.getStrVal(data, "code"));
                // Example: for 保证金 this section lists code, contractor, creator, time and status;
                // for other kinds it lists code, project, contract, creator, time and status. Each
                // row appears only if its value is set.
                if (type.equals("保证金")) {
                    text(rows, "承包方 ：", Utils_Json.getStrVal(data, "enterprise_name"));
                } else {
                    text(rows, "项目名称：", Utils_Json.getStrVal(data, "project_name"));
                    text(rows, "合同名称：", Utils_Json.getStrVal(data, "contract_name"));
                }
                text(rows, "发起人：", Utils_Json.getStrVal(data, "create_name"));
                text(rows, "发起时间：", DateUtils.DeleteSeconds(Utils_Json.getStrVal(data, "ctime")));
                text(rows, "状态：", Utils_Json.getStrVal(data, "status"));
                break;
            case "保证金信息":
                text(rows, "承包方 ：", Utils_Json.getStrVal(data, "enterprise_name"));
                text(rows, "单据编号：", Utils_Json.getStrVal(data, "code"));
                text(rows, "发起时间：", DateUtils.DeleteSeconds(Utils_Json.getStrVal(data, "ctime")));
                text(rows, "状态：", Utils_Json.getStrVal(data, "status"));
                break;
            case "凭证信息":
                money(rows, "收款金额：", data);
                files(rows, "收款凭证：", data);
                text(rows, "备注：", Utils_Json.getStrVal(data, "remark"));
                break;
            case "收款信息":
                text(rows, "收款日期：", Utils_Json.getStrVal(data, "receive_date"));
                // The unit is appended before text checks the value. An empty receive_amount
                // becomes "元", which text rejects, so the row is skipped.
                text(rows, "实收金额：", Utils_Json.getStrVal(data, "receive_amount") + "元");
                break;
            case "发票信息":
                money(rows, "本次发票金额：", data);
                text(rows, "累计已开票：", Utils_Json.getStrVal(data, "accumulated_receipted_amount") + "元");
                text(rows, "未开票金额：", Utils_Json.getStrVal(data, "remain_receipt_amount") + "元");
                files(rows, "发票图片：", data);
                text(rows, "备注：", Utils_Json.getStrVal(data, "remark"));
                break;
            case "缴纳信息":
            case "补缴信息":
                money(rows, title.equals("缴纳信息") ? "缴纳金额：" : "补缴金额：", data);
                text(rows, "缴纳日期：", Utils_Json.getStrVal(data, "pay_date"));
                files(rows, "缴纳凭证：", data);
                text(rows, "备注：", Utils_Json.getStrVal(data, "remark"));
                break;
            case "扣款信息":
                text(rows, "扣款类型：", Utils_Json.getStrVal(data, "type_name"));
                money(rows, "扣款金额：", data);
                text(rows, "扣款原因：", Utils_Json.getStrVal(data, "reason"));
                files(rows, "附件：", data);
                break;
        }
        return rows;
    }

    /** A row only when the value is set. */
    private static void text(ArrayList<TextFileData> rows, String key, String value) {
        // Rejects an empty value, the literal "null", and a bare "元" left over from appending the
        // unit to an empty value.
        if (!value.isEmpty() && !value.equals("null") && !value.equals("元")) {
            rows.add(new TextFileData(1, key, value));
        }
    }

    private static void money(ArrayList<TextFileData> rows, String key, JSONObject data) {
        String amount = Utils_Json.getStrVal(data, "amount");
        // An empty amount stays empty instead of becoming "元"; 12.5 shows as 12.5元.
        text(rows, key, amount.isEmpty() ? "" : amount + "元");
    }

    /** attachment: the uploaded files, [{url, name, …}], as an array or its JSON text. */
    private static void files(ArrayList<TextFileData> rows, String key, JSONObject data) {
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        String attachment = Utils_Json.getStrVal(data, "attachment");
        try {
            // A missing or non-array value throws here, leaving both lists empty, and no row is
            // added.
            JSONArray array = new JSONArray(attachment);
            for (int i = 0; i < array.length(); i++) {
                // The url is read strictly and before the name. An element without a url ends the
                // loop before its name is added, so both lists stay the same length.
                urls.add(array.getJSONObject(i).getString("url"));
                names.add(Utils_Json.getStrVal(array.getJSONObject(i), "name"));
            }
        } catch (JSONException ignored) {
            // no files
        }
        if (!urls.isEmpty()) {
            rows.add(new TextFileData(2, key, urls, names));
        }
    }

    private void bindFlow(View view, CollectMoney item) {
        JSONObject step = item.getJsonObject();
        // A TOP step hides the connector above it.
        view.findViewById(R.id.adapter_collect_money_details_flow_top).setVisibility(item.getTitle().equals("TOP") ? View.INVISIBLE : View.VISIBLE);
        // The lower connector is hidden for a BOTTOM step, or for the step whose index matches
        // lastFlowIndex, which rescans all items on each bind.
        view.findViewById(R.id.adapter_collect_money_details_flow_bottom).setVisibility(
                item.getTitle().equals("BOTTOM") || item.getIndex() == lastFlowIndex() ? View.INVISIBLE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.adapter_collect_money_details_flow_node)).setText(Utils_Json.getStrVal(step, "node"));
        ((TextView) view.findViewById(R.id.adapter_collect_money_details_flow_person)).setText(Utils_Json.getStrVal(step, "person"));
        ((TextView) view.findViewById(R.id.adapter_collect_money_details_flow_status)).setText(Utils_Json.getStrVal(step, "status"));
        ((TextView) view.findViewById(R.id.adapter_collect_money_details_flow_time)).setText(DateUtils.DeleteSeconds(Utils_Json.getStrVal(step, "time")));
        TextView idea = view.findViewById(R.id.adapter_collect_money_details_flow_idea);
        String ideaText = Utils_Json.getStrVal(step, "idea");
        // An empty opinion collapses its view instead of leaving a blank line.
        idea.setVisibility(ideaText.isEmpty() ? View.GONE : View.VISIBLE);
        idea.setText(ideaText);
    }

    /** The index of the last flow step (a single step is tagged TOP only). */
    private int lastFlowIndex() {
        // Takes the index of the last type 2 row in list order, not the largest index. The result
        // is -1 when there is no step.
        int last = -1;
        for (CollectMoney row : items) {
            if (row.getType() == 2) {
                last = row.getIndex();
            }
        }
        return last;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    /**
     * An inner class, so that it can use act for the layout manager and the nested adapter.
     */
    class SectionHolder extends RecyclerView.ViewHolder {
        final TextFileAdapter mAdapter;

        SectionHolder(View view) {
            super(view);
            RecyclerView recycler = view.findViewById(R.id.adapter_collect_money_details_section_recycler);
            // Vertical scrolling is turned off so the nested list does not scroll on its own
            // inside the outer list.
            recycler.setLayoutManager(new LinearLayoutManager(act) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // One nested adapter per holder; each bind replaces its rows.
            mAdapter = new TextFileAdapter(act);
            recycler.setAdapter(mAdapter);
        }
    }
}
