package com.example.tjhd.project_details.material_tracking.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.project_details.material_tracking.CustMineActivity;
import com.example.tjhd.project_details.material_tracking.CustOrderDetailsActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustWholeAdapter extends RecyclerView.Adapter<CustWholeAdapter.ViewHolder> {
    private Context context;
    private List<String> wholecustlist;
    /**
     * Request code for startActivityForResult; the hosting CustMineActivity receives it back in
     * its result callback.
     */
    private int CUST_CHANGE = 100050;
    private String global_id;
    /**
     * Passed unchanged to CancleOrder and PayOrder on the host activity.
     */
    private String types;


    public CustWholeAdapter(Context context,String types) {
        this.context = context;
        this.types = types;
    }
    /**
     * A null list becomes empty. global_id is stored for the detail screen that a tap on a card
     * opens.
     */
    public void updataList(List<String> custWholeList,String global_id) {
        this.wholecustlist = custWholeList == null ? new ArrayList<>() : custWholeList;
        this.global_id = global_id;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_buy_custwhole, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Keeps this holder out of the recycled pool, so the visibility and colour changes made
        // here are never carried over to another position.
        holder.setIsRecyclable(false);

        try {
            // Every required key is read before any view is touched. If any key is missing or of
            // the wrong type, JSONException skips the whole bind and the card keeps its inflated
            // defaults.
            JSONObject object = new JSONObject(wholecustlist.get(position));
            String sname = object.getString("sname");
            boolean has_project = object.getBoolean("has_project");
            String project_name = object.getString("project_name");
            String state = object.getString("state");
            String cancel_time = object.getString("cancel_time");
            String todo_payment_amount = object.getString("todo_payment_amount");
            String payment_amount = object.getString("payment_amount");
            String sku_name = object.getString("sku_name");
            String sku_img = object.getString("sku_img");
            String buy_num = object.getString("buy_num");
            String supply_cycle = object.getString("supply_cycle");
            String ordersn = object.getString("ordersn");
            String order_time = object.getString("order_time");
            String stateword = object.getString("state_word");
            String payzong_money = object.getString("total_amount");

            final int finalTodo_workflow = object.getInt("todo_workflow");
            final String workflow_config = object.getString("workflow_config");
            // Final copies are needed because the click listeners below capture them.
            final String finalOrdersn = ordersn;

            // 可选字段
            try{
                object.getString("r_address");
            }catch (JSONException e){

            }
            try{
                object.getString("d_time");
            }catch (JSONException e){

            }

            // The name view is always hidden, and the time view shows order_time.
            holder.txMineWholeName.setVisibility(View.GONE);
            holder.tx_mine_whole_time.setVisibility(View.VISIBLE);

            holder.tx_mine_whole_time.setText(order_time);
            /**
             * 关联项目
             */
            if (has_project) {
                holder.lin_buy_project.setVisibility(View.VISIBLE);
            } else {
                holder.lin_buy_project.setVisibility(View.GONE);
            }


            holder.txWholeState.setText(stateword);
             ArrayList<String> arrState = new ArrayList<>();
            if (state.equals("1")) {
                holder.txWholeState.setTextColor(Color.parseColor("#3171F1"));
                holder.linWholePayMoney.setVisibility(View.GONE);
                holder.tx_cust_addprice.setVisibility(View.GONE);

            } else if (state.equals("2")) {
                holder.linWholePayMoney.setVisibility(View.VISIBLE);
                holder.tx_whole_pay_name.setText("订单总金额");
                holder.tx_whole_pay_price.setText(payzong_money);

                if (finalTodo_workflow == 5) {
                    holder.tx_whole_pay_name.setText("订单总金额");
                    holder.tx_whole_pay_price.setText(payzong_money);
                    holder.txWholeState.setTextColor(Color.parseColor("#3171F1"));
                } else if (finalTodo_workflow == 7) {
                    holder.tx_cust_addprice.setVisibility(View.GONE);
                    holder.txWholeState.setTextColor(Color.parseColor("#3171F1"));
                    holder.linWholePayMoney.setVisibility(View.VISIBLE);
                    holder.tx_whole_pay_name.setText("订单总金额");
                    holder.tx_whole_pay_price.setText(payzong_money);
                } else if (finalTodo_workflow == 8) {
                    holder.txWholeState.setText("待验收");
                    holder.txWholeState.setTextColor(Color.parseColor("#3171F1"));
                    holder.linWholePayMoney.setVisibility(View.VISIBLE);
                    holder.tx_whole_pay_name.setText("订单总金额：");
                    holder.tx_whole_pay_price.setText(payzong_money);

                } else if (finalTodo_workflow == 9) {
                    holder.txWholeState.setTextColor(Color.parseColor("#3171F1"));
                    holder.linWholePayMoney.setVisibility(View.VISIBLE);
                    holder.tx_whole_pay_name.setText("订单总金额");
                    holder.tx_whole_pay_price.setText(payzong_money);
                }


            } else if (state.equals("99")) {
                holder.txWholeState.setTextColor(Color.parseColor("#666666"));
                holder.tx_cust_addprice.setVisibility(View.GONE);
                holder.linWholePayMoney.setVisibility(View.VISIBLE);
                holder.tx_whole_pay_name.setText("订单总金额");
                holder.tx_whole_pay_price.setText(payzong_money);

            } else if (state.equals("98")) {
                holder.txWholeState.setText("已取消");
                holder.txWholeState.setTextColor(Color.parseColor("#CCCCCC"));
                holder.linWholePayMoney.setVisibility(View.GONE);
                holder.tx_cust_addprice.setVisibility(View.GONE);
            }

            // The tag row is shown with one tag per arrState entry only when that list is
            // non-empty; otherwise it is hidden.
            if (arrState.size() > 0) {
                holder.floWholeState.setVisibility(View.VISIBLE);
                holder.floWholeState.setAdapter(new TagAdapter<String>(arrState) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        View view = LayoutInflater.from(context).inflate(R.layout.flow_cust_state, parent, false);
                        TextView textView = view.findViewById(R.id.tv_text);
                        LinearLayout linOrderState = view.findViewById(R.id.lin_order_state);
                        if (s.equals("取消订单")) {
                            textView.setText("取消订单");
                            textView.setTextColor(Color.parseColor("#454545"));
                            linOrderState.setBackgroundResource(R.drawable.cancle_order);
                        } else if (s.equals("去付款")) {
                            textView.setText("去付款");
                            textView.setTextColor(Color.parseColor("#3171F1"));
                            linOrderState.setBackgroundResource(R.drawable.seach_entry);
                        }else if (s.equals("确认验收")){
                            textView.setText("确认验收");
                            textView.setTextColor(Color.parseColor("#3171F1"));
                            linOrderState.setBackgroundResource(R.drawable.seach_entry);
                        }else if (s.equals("填写订制清单")){
                            textView.setText("填写订制清单");
                            textView.setTextColor(Color.parseColor("#3171F1"));
                            linOrderState.setBackgroundResource(R.drawable.seach_entry);
                        }else if (s.equals("填写安装信息")){
                            textView.setText("填写安装信息");
                            textView.setTextColor(Color.parseColor("#3171F1"));
                            linOrderState.setBackgroundResource(R.drawable.seach_entry);
                        }else if (s.equals("填写货品信息")){
                            textView.setText("填写货品信息");
                            textView.setTextColor(Color.parseColor("#3171F1"));
                            linOrderState.setBackgroundResource(R.drawable.seach_entry);
                        }else if (s.equals("补充增项")){
                            textView.setText("补充增项");
                            textView.setTextColor(Color.parseColor("#3171F1"));
                            linOrderState.setBackgroundResource(R.drawable.seach_entry);
                        }
                        // The click handler checks the tag's displayed text. Only the cancel and
                        // pay labels trigger an action, and pay also passes the workflow step as a
                        // string together with workflow_config.
                        linOrderState.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (textView.getText().toString().equals("取消订单")) {
                                    ((CustMineActivity) context).CancleOrder(types,finalOrdersn);
                                } else if (textView.getText().toString().equals("去付款")) {
                                    ((CustMineActivity) context).PayOrder(types,finalOrdersn, String.valueOf(finalTodo_workflow), workflow_config);
                                }
                            }
                        });


                        return view;

                    }

                });

            } else {
                holder.floWholeState.setVisibility(View.GONE);

            }


            // The image URL is CDN_HOST followed by sku_img, drawn with 15-pixel rounded corners.
            Glide.with(context).load(ApiManager.CDN_HOST + sku_img).apply(RequestOptions.bitmapTransform(new RoundedCorners(15)).override(0,0)).into(holder.imaOrderShopping);
            holder.txTrackingName.setText(sku_name);
            // For example, buy_num "3" shows "X3", and supply_cycle "7" shows "供货周期 7天".
            holder.txOrderBuynum.setText("X" + buy_num);
            holder.txTrackingSupply.setText("供货周期 " + supply_cycle + "天");

            holder.imaCustomized.setVisibility(View.VISIBLE);


            // The detail screen receives "ordersn" and "global_id" as extras.
            holder.itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v ) {
                    Intent intent = new Intent(context, CustOrderDetailsActivity.class);
                    intent.putExtra("ordersn",finalOrdersn);
                    intent.putExtra("global_id",global_id);
                    ((CustMineActivity) context).startActivityForResult(intent, CUST_CHANGE);
                }
            });


        } catch (JSONException jsonException) {
            // 数据格式错误时不绑定该项
        }


    }

    /**
     * Splits second into hours, then the remainder into minutes and seconds, and pads each part
     * below 10 with a leading zero. For example, 3725 gives h 1, temp 125, d 2 and s 5, so the
     * result is "01:02:05". Hours are not capped, so 360000 gives "100:00:00".
     */
    public static String formatTime(int second) {

        int h = second / 3600;

        int temp = second - h * 3600;

        int d = temp / 60;

        int s = temp - d * 60;

        StringBuffer sb = new StringBuffer();

        // For non-negative input, h, d and s are all zero or more, so all three parts are
        // appended.
        if(h>=0) {

            String ss = String.valueOf(h);

            ss = h < 10 ? "0" + ss : ss;

            sb.append(ss + ":");

        }

        if(d>=0){

            String ss = String.valueOf(d);

            ss = d<10?"0"+ss:ss;

            sb.append(ss + ":");

        }

        if(s>=0){

            String ss = String.valueOf(s);

            ss = s<10?"0"+ss:ss;

            sb.append(ss);

        }

        return sb.toString();

    }
    @Override
    public int getItemCount() {
        // Returns 0 until updataList has supplied a list.
        return wholecustlist == null ? 0 : wholecustlist.size();
    }

    /**
     * Looks up every view once at construction; onBindViewHolder fills in only some of them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txMineWholeName;
        TextView tx_mine_whole_time;
        TextView txWholeState;
        LinearLayout linWholePayMoney;
        TagFlowLayout floWholeState;
        ImageView imaOrderShopping;
        ImageView imaCustomized;

        TextView txTrackingName;
        TextView tx_cust_address;
        TextView tx_whole_pay_name;
        TextView txOrderMoney;
        TextView txTrackingPrice;
        TextView txOrderBuynum;
        TextView txTrackingSupply;
        LinearLayout lin_buy_project;
        TextView tx_whole_pay_price;
        TextView tx_cust_addprice;
        public ViewHolder(View itemView) {
            super(itemView);
            txMineWholeName =  itemView.findViewById(R.id.tx_mine_whole_name);
            tx_mine_whole_time =  itemView.findViewById(R.id.tx_mine_whole_time);
            txWholeState =  itemView.findViewById(R.id.tx_whole_state);
            linWholePayMoney =  itemView.findViewById(R.id.lin_whole_pay_money);
            floWholeState =  itemView.findViewById(R.id.flo_whole_state);
            imaOrderShopping =  itemView.findViewById(R.id.ima_order_shopping);
            imaCustomized = itemView.findViewById(R.id.ima_customized);
            lin_buy_project = itemView.findViewById(R.id.lin_buy_project);
            txTrackingName =  itemView.findViewById(R.id.tx_tracking_name);
            tx_cust_address =  itemView.findViewById(R.id.tx_cust_address);
            txOrderMoney =  itemView.findViewById(R.id.tx_order_money);
            txTrackingPrice =  itemView.findViewById(R.id.tx_tracking_price);
            txOrderBuynum =  itemView.findViewById(R.id.tx_order_buynum);
            txTrackingSupply = itemView.findViewById(R.id.tx_tracking_supply);
            tx_whole_pay_name = itemView.findViewById(R.id.tx_whole_pay_name);
            tx_whole_pay_price=itemView.findViewById(R.id.tx_whole_pay_price);
            tx_cust_addprice =  itemView.findViewById(R.id.tx_cust_addprice);
        }



    }
}
