/*
 * Binds followed users, string maps with nickName, phone and time, into RecyclerView rows,
 * prefixing the phone and time with label strings from resources.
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
 * 我的关注用户的适配器
 */

public class UserRecyclerAdapter extends RecyclerView.Adapter<UserRecyclerAdapter.MyViewHolder>{

    private Context mContext;
    /**
     * May be null until data arrives; getItemCount then reports zero rows.
     */
    private ArrayList<Map<String,String>> mList;

    public UserRecyclerAdapter(Context mContext, ArrayList<Map<String,String>> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_recycler_user_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.mUserNameTxt.setText(mList.get(position).get("nickName"));
        // Concatenation turns a missing phone or time into the text null after the label, while a
        // missing nickName leaves the name empty.
        holder.mUserMobileTxt.setText(mContext.getResources().getString(R.string.user_mobile)+mList.get(position).get("phone"));
        holder.mUserDateTxt.setText(mContext.getResources().getString(R.string.user_date)+mList.get(position).get("time"));
    }

    public ArrayList<Map<String,String>> getList(){
        return mList;
    }

    public void setList(ArrayList<Map<String,String>> list){
        // Replaces the list reference only; the adapter's notify methods must be called for the
        // change to show.
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        return mList == null? 0:mList.size();
    }

    /**
     * Looks up the three text views once per holder so binding does no view searches.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView mUserNameTxt;
        private TextView mUserMobileTxt;
        private TextView mUserDateTxt;

        public MyViewHolder(View itemView) {
            super(itemView);
            mUserNameTxt = (TextView) itemView.findViewById(R.id.user_item_name_txt);
            mUserMobileTxt = (TextView) itemView.findViewById(R.id.user_item_mobile_txt);
            mUserDateTxt = (TextView) itemView.findViewById(R.id.user_item_date_txt);
        }
    }
}
