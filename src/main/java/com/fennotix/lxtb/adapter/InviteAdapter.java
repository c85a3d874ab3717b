/*
 * Binds a list of invited contacts, each a string map with name, phone, time, num and userID, into
 * RecyclerView rows. The type given at construction decides whether each row shows a button: for
 * type 0 it shows num in its label and opens MyInviteDirectActivity for that contact's userID and
 * name; any other type hides it.
 */
package com.fennotix.lxtb.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fennotix.lxtb.R;
import com.fennotix.lxtb.activity.MyInviteDirectActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 我的邀请列表的适配器
 */

public class InviteAdapter  extends RecyclerView.Adapter<InviteAdapter.MyViewHolder>{
    private Context mContext;
    private ArrayList<Map<String,String>> mList;
    /**
     * Fixed per adapter, so rows never mix button and no-button layouts.
     */
    private int type;

    public InviteAdapter(Context mContext, ArrayList<Map<String,String>> mList,int type) {
        this.mContext = mContext;
        this.mList = mList;
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_invite_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // A missing key yields null; setText shows it as empty here, while the concatenations
        // below show the text null after the prefix.
        holder.mInviteNameTxt.setText(mList.get(position).get("name"));
        holder.mInvitePhoneTxt.setText(mContext.getString(R.string.user_mobile)+mList.get(position).get("phone"));
        holder.mInviteDateTxt.setText(mContext.getString(R.string.invite_add_time)+mList.get(position).get("time"));
        if(type == 0){
            holder.mInviteBtn.setVisibility(View.VISIBLE);
            holder.mInviteBtn.setText(mContext.getString(R.string.invite_btn_pre)+mList.get(position).get("num")+mContext.getString(R.string.invite_btn_last));
            // A new listener replaces the old one on each bind, so recycled holders open the
            // contact of their current row.
            holder.mInviteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { //跳转该朋友的间接人数
                    Intent in = new Intent(mContext, MyInviteDirectActivity.class);
                    in.putExtra("userID",mList.get(position).get("userID"));
                    in.putExtra("name",mList.get(position).get("name"));
                    mContext.startActivity(in);
                }
            });
        }else{
            // Hidden with GONE so the button takes no space; visibility is set on each bind
            // because holders are recycled across rows.
            holder.mInviteBtn.setVisibility(View.GONE);
        }
    }

    public ArrayList<Map<String,String>> getList(){
        return mList;
    }

    /**
     * Only swaps the reference; the RecyclerView shows the new rows after one of the adapter's
     * notify methods is called.
     */
    public void setList(ArrayList<Map<String,String>> list){
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return mList == null? 0:mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView mInviteNameTxt;
        private TextView mInvitePhoneTxt;
        private TextView mInviteDateTxt;
        private Button mInviteBtn;

        public MyViewHolder(View itemView) {
            super(itemView);
            mInviteNameTxt = (TextView) itemView.findViewById(R.id.invite_item_name);
            mInvitePhoneTxt = (TextView) itemView.findViewById(R.id.invite_item_phone);
            mInviteDateTxt = (TextView) itemView.findViewById(R.id.invite_item_date);
            mInviteBtn = (Button) itemView.findViewById(R.id.invite_item_btn);
        }
    }
}
