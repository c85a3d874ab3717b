/*
 * Binds order entries, string maps with nickName, price and time, into RecyclerView rows, showing
 * the price converted from hundredths to a two-decimal amount followed by a resource string.
 */
package com.fennotix.lxtb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennotix.lxtb.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * 我的订单的适配器
 */

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyViewHolder>{
    private Context mContext;
    private ArrayList<Map<String,String>> mList;
    /**
     * Pattern ##0.00 keeps at least one integer digit and always two decimals, e.g. 0.5 becomes
     * 0.50.
     */
    DecimalFormat format = new DecimalFormat("##0.00");

    public OrderAdapter(Context mContext, ArrayList<Map<String,String>> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String price = mList.get(position).get("price");
        // Price is parsed as a float and divided by 100, e.g. "1234" gives 12.34 and "5" gives
        // 0.05; non-numeric text throws NumberFormatException and a missing price throws
        // NullPointerException.
        float price_temp =Float.valueOf(price)/100;
        String p = format.format(price_temp);
        holder.mUserNameTxt.setText(mList.get(position).get("nickName"));
        holder.mMoneyTxt.setText(p + mContext.getString(R.string.gathering_key_2));
        holder.mUserDateTxt.setText(mList.get(position).get("time"));
    }

    public ArrayList<Map<String,String>> getList(){
        return mList;
    }

    public void setList(ArrayList<Map<String,String>> list){
        // Only swaps the reference; call a notify method afterwards to redraw.
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList== null? 0:mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView mUserNameTxt;
        private TextView mMoneyTxt;
        private TextView mUserDateTxt;

        public MyViewHolder(View itemView) {
            super(itemView);
            mUserNameTxt = (TextView) itemView.findViewById(R.id.order_item_name_txt);
            mMoneyTxt = (TextView) itemView.findViewById(R.id.order_item_money_txt);
            mUserDateTxt = (TextView) itemView.findViewById(R.id.order_item_date_txt);
        }
    }
}
