/*
 * Shows money-movement rows from maps, with the mode fixed by the type string given at
 * construction. Type "0" shows the "status" text and chooses an icon and a "+" prefix by the
 * amount's sign. Type "1" shows "nickName" with one fixed icon. Each row's "price" is turned into
 * a two-decimal amount, and the row's date comes from "time".
 */
package com.fennotix.lxtb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotix.lxtb.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * 资金明细、返现明细等详情类型的Recycler Adapter*/
public class DetailsRecyclerAdapter extends RecyclerView.Adapter<DetailsRecyclerAdapter.MyViewHolder>{

    private Context mContext;
    private ArrayList<Map<String,String>> mList;
    private String type;
    private float price_temp = 0;
    /**
     * The pattern always gives at least one integer digit and exactly two decimals: 0.5 becomes
     * "0.50" and 1234.5 becomes "1234.50". DecimalFormat is not thread-safe, so this shared
     * instance must be used on the main thread only.
     */
    DecimalFormat format = new DecimalFormat("##0.00");
    /**
     * The type is compared with equals on each bind, so a null type throws there.
     */
    public DetailsRecyclerAdapter( Context context, ArrayList<Map<String,String>> list,String type){
        this.mContext = context;
        this.mList = list;
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_recycler_detail_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // "price" holds hundredths: "1250" becomes 12.5 and shows "12.50"; "-300" shows "-3.00".
        // Double.valueOf throws on a null or non-numeric value.
        String price = mList.get(position).get("price");
        double price_temp = Double.valueOf(price) / 100;
        String p = format.format(price_temp);

        // A positive amount gets "+" and the detail_chongzhi icon. Zero or a negative amount gets
        // no added sign and the detail_tixian icon, so "0" shows "0.00" and "-300" shows "-3.00".
        if (type.equals("0")){          //资金明细
            Log.e("smile","DetailsRecyclerAdapter---------"+position+"   "+price+"    "+price_temp+"   "+p);
            holder.mOperateModeTxt.setText(mList.get(position).get("status"));
            if (price_temp > 0){
                // The string resource is appended directly after the formatted amount, with no
                // space between them.
                holder.mMoneyTxt.setText("+"+p+mContext.getString(R.string.gathering_key_2));
                holder.mItemImg.setImageResource(R.mipmap.detail_chongzhi);
            }else {
                holder.mMoneyTxt.setText(p+mContext.getString(R.string.gathering_key_2));
                holder.mItemImg.setImageResource(R.mipmap.detail_tixian);
            }
        }else if (type.equals("1")){             //返现明细
            holder.mItemImg.setImageResource(R.mipmap.detail_fanxian);
            holder.mOperateModeTxt.setText(mList.get(position).get("nickName"));
            holder.mMoneyTxt.setText(p+mContext.getString(R.string.gathering_key_2));
        }

        // Set for every type, from the "time" key.
        holder.mDateTxt.setText(mList.get(position).get("time"));

        holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click only logs the position and that entry's "date" value, and it does not
                // navigate anywhere.
                Log.e("smile","DetailsRecyclerAdapter---------"+position+"--------"+mList.get(position).get("date"));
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
        return mList==null?0:mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView mOperateModeTxt;
        private TextView mDateTxt;
        private TextView mMoneyTxt;
        private FrameLayout mItemLayout;
        private ImageView mItemImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            mOperateModeTxt = (TextView) itemView.findViewById(R.id.item_operate_txt);
            mDateTxt = (TextView) itemView.findViewById(R.id.item_date_txt);
            mMoneyTxt = (TextView) itemView.findViewById(R.id.item_money_txt);
            mItemLayout = (FrameLayout) itemView.findViewById(R.id.item_layout);
            mItemImg = (ImageView) itemView.findViewById(R.id.item_img);
        }
    }
}
