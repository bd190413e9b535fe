/*
 * Turns a flat list of Data entries into heading lines or label/value rows, using one shared
 * layout and toggling visibility instead of separate view types. The value is built as a
 * SpannableStringBuilder, so an optional ratio span can be appended with its styling kept. A
 * non-empty link shows a tappable line whose text goes to the listener set through
 * setOnItemClickListener.
 */
package com.example.tjhd.fragment.bid.adapter;

import android.annotation.SuppressLint;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;

import java.util.ArrayList;

/**
 * Label and value rows of the tender detail, with section headings (type 0). A row may carry a
 * coloured ratio after its value, or a link whose text is reported when tapped.
 */
public class NewBidDetailsAdapter extends RecyclerView.Adapter<NewBidDetailsAdapter.ViewHolder> {
    private ArrayList<Data> items = new ArrayList<>();
    /**
     * Read when the link is tapped rather than when the row is bound, so a listener set later
     * still applies to rows already on screen. While it is null, taps do nothing.
     */
    private OnItemClickListener mListener;

    @SuppressLint("NotifyDataSetChanged")
    public void upDataList(ArrayList<Data> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(String itemType);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_new_bid_details_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Data data = items.get(position);
        // Only type 0 is a heading; any other type value is drawn as a normal row.
        boolean header = data.type == 0;
        holder.mHeader.setVisibility(header ? View.VISIBLE : View.GONE);
        holder.mRow.setVisibility(header ? View.GONE : View.VISIBLE);
        // Both texts are set whatever the type, so a recycled view never keeps an earlier entry's
        // label in its hidden part.
        holder.mHeader.setText(data.label);
        holder.mLabel.setText(data.label);
        // value is never null here because every Data constructor replaces null with an empty
        // string. For example, value "12" with ratio "(80%)" shows "12(80%)".
        SpannableStringBuilder value = new SpannableStringBuilder(data.value);
        if (data.ratio != null) {
            value.append(data.ratio);
        }
        holder.mValue.setText(value);
        // link defaults to "", so rows built without a link hide it. The link constructor expects
        // a non-null link, because isEmpty is called on it here.
        holder.mLink.setVisibility(data.link.isEmpty() ? View.GONE : View.VISIBLE);
        holder.mLink.setText(data.link);
        // The click listener is set again on each bind, so a recycled holder reports the link of
        // the entry it now shows.
        holder.mLink.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(data.link);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Data {
        final int type;
        final String label;
        final String value;
        /**
         * Stays null unless the ratio constructor is used, and then nothing is appended to the
         * value.
         */
        SpannableStringBuilder ratio;
        String link = "";

        public Data(int type, String label, String value) {
            this.type = type;
            this.label = label;
            this.value = value == null ? "" : value;
        }

        public Data(int type, String label, String value, SpannableStringBuilder ratio) {
            this(type, label, value);
            this.ratio = ratio;
        }

        public Data(int type, String label, String value, String link) {
            this(type, label, value);
            this.link = link;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mHeader, mLabel, mValue, mLink;
        View mRow;

        ViewHolder(View itemView) {
            super(itemView);
            mHeader = itemView.findViewById(R.id.adapter_new_bid_details_item_header);
            mRow = itemView.findViewById(R.id.adapter_new_bid_details_item_row);
            mLabel = itemView.findViewById(R.id.adapter_new_bid_details_item_label);
            mValue = itemView.findViewById(R.id.adapter_new_bid_details_item_value);
            mLink = itemView.findViewById(R.id.adapter_new_bid_details_item_link);
        }
    }
}
