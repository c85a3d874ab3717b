/*
 * Lists bank cards from maps with "name" and "cardID". A row whose two values are both empty shows
 * an add panel that opens AddBankDetialActivity, and any other row shows the card number and name.
 * Rows are inflated in onCreateViewHolder, with views found once in MyViewHolder and filled in
 * onBindViewHolder. Replacing the list through setList needs a notify call from the caller before
 * the RecyclerView redraws.
 */
package com.fennotix.lxtb.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.lxtb.R;
import com.fennotix.lxtb.activity.AddBankDetialActivity;

import java.util.ArrayList;
import java.util.Map;

public class CashRecyclerAdapter extends RecyclerView.Adapter<CashRecyclerAdapter.MyViewHolder>{

    private Context mContext;
    private ArrayList<Map<String,String>> mList;
    /**
     * Taken from the list's size in the constructor only; the row count comes from getItemCount.
     */
    private int length = 0;
    /**
     * Both card fields are overwritten on every bind, so they hold only the most recently bound
     * row's values.
     */
    private String card_name;
    private String card_num;

    public CashRecyclerAdapter( Context context, ArrayList<Map<String,String>> list){
        this.mContext = context;
        this.mList = list;
        length = mList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_cash_recycler_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // isEmpty is called on both values, so each map needs both keys, or binding throws
        // NullPointerException.
        card_name = mList.get(position).get("name");
        card_num = mList.get(position).get("cardID");
        Log.e("smile","CashRecyclerAdapter---------"+position);

        // Only both empty selects the add panel. If just one is empty, for example name "" and
        // cardID "6222", the details row shows with a blank name.
        if (card_name.isEmpty() && card_num.isEmpty()){
            Log.e("smile","CashRecyclerAdapter---------if      ");
            // Both visibilities are set in each branch so that a recycled holder does not keep the
            // previous row's state.
            holder.mItemLayout.setVisibility(View.GONE);
            holder.mCashAddLayout.setVisibility(View.VISIBLE);
        }else {
            Log.e("smile","CashRecyclerAdapter---------else if      ");
            holder.mItemLayout.setVisibility(View.VISIBLE);
            holder.mCashAddLayout.setVisibility(View.GONE);
            holder.mCashBankTxt.setText(card_num);
            holder.mCashBankMsgTxt.setText(card_name);
        }

        // Attached on every bind, but it fires only when the panel is visible.
        holder.mCashAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext,AddBankDetialActivity.class));
            }
        });
    }

    public ArrayList<Map<String, String>> getList() {
        return mList;
    }

    public void setList(ArrayList<Map<String, String>> list) {
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than throwing.
        return mList==null?0:mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView mCashBankTxt;
        private TextView mCashBankMsgTxt;
        private LinearLayout mItemLayout;
        private RelativeLayout mCashAddLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            mCashBankTxt = (TextView) itemView.findViewById(R.id.cash_item_bank_txt);
            mCashBankMsgTxt = (TextView) itemView.findViewById(R.id.cash_item_bank_msg_txt);
            mItemLayout = (LinearLayout) itemView.findViewById(R.id.cash_item_layout);
            mCashAddLayout = (RelativeLayout) itemView.findViewById(R.id.cash_item_add_layout);
        }
    }
}
