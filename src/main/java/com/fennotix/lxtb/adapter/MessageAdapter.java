/*
 * Binds message entries, string maps with contact, time and content, into RecyclerView rows,
 * splitting the time text into a date line and a time line.
 */
package com.fennotix.lxtb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennotix.lxtb.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 消息的适配器
 */

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder>{

    private Context mContext;
    private ArrayList<Map<String,String>> mList;
    /**
     * Scratch fields reused by every onBindViewHolder call; they carry nothing from one row to the
     * next.
     */
    private String date_temp ;//订单时间原始数据
    private int index;//订单时间截取位置
    private String date,time;

    public MessageAdapter(Context mContext, ArrayList<Map<String,String>> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_msg_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        date_temp = mList.get(position).get("time");
        // Splits at the last space: a time of "a b 10:30" gives date "a b" and time "10:30". A
        // value without any space makes index -1, and substring(0, -1) throws
        // StringIndexOutOfBoundsException; a null time throws NullPointerException.
        index = date_temp.lastIndexOf(" ");
        date = date_temp.substring(0,index);
        time = date_temp.substring(index + 1,date_temp.length());
        holder.mMsgTitleTxt.setText(mList.get(position).get("contact"));
        holder.mMsgDateTxt.setText(date + "\n" + time);
        holder.mMsgHintTxt.setText(mList.get(position).get("content"));
    }

    public ArrayList<Map<String,String>> getList(){
        return mList;
    }

    public void setList(ArrayList<Map<String,String>> list){
        // Only replaces the reference; a notify call is needed for the rows to refresh.
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return mList == null? 0:mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView mMsgTitleTxt;
        private TextView mMsgDateTxt;
        private TextView mMsgHintTxt;

        public MyViewHolder(View itemView) {
            super(itemView);
            mMsgTitleTxt = (TextView) itemView.findViewById(R.id.msg_item_title);
            mMsgDateTxt = (TextView) itemView.findViewById(R.id.msg_item_date);
            mMsgHintTxt = (TextView) itemView.findViewById(R.id.msg_item_hint);
        }
    }
}
