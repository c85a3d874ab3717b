/*
 * Shows a list of bank-card entries, each a map with "cardID" and "name", in one of three row
 * states: an add-card panel, an unbind button alone, or the card's number and name.
 * onCreateViewHolder inflates a row and MyViewHolder looks up its views once, then
 * onBindViewHolder picks the state from the entry's values and its position. Each of the two
 * clickable controls starts an activity with an explicit Intent built from the stored Context.
 * setList swaps the backing list without telling the RecyclerView, so the caller must call a
 * notify method for the change to appear.
 */
package com.fennotix.lxtb.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.lxtb.R;
import com.fennotix.lxtb.activity.AddBankDetialActivity;
import com.fennotix.lxtb.activity.UnBindDialog;

import java.util.ArrayList;
import java.util.Map;

public class AddBankCardAdapter extends RecyclerView.Adapter<AddBankCardAdapter.MyViewHolder>{
    private Context mContext;
    private ArrayList<Map<String,String>> mList;

    /**
     * Set once from the list's size at construction and not updated by setList; getItemCount reads
     * the live list instead.
     */
    private int length=0;
    public AddBankCardAdapter(Context context, ArrayList<Map<String,String>> list){
        this.mContext=context;
        this.mList=list;
        // The list is dereferenced here, so a null list throws now, even though getItemCount
        // allows null.
        length = mList.size();
    }

    @Override
    public AddBankCardAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(mContext).inflate(R.layout.adapter_add_bank_item,parent,false);
        AddBankCardAdapter.MyViewHolder  myViewHolder=new AddBankCardAdapter.MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        Log.e("smile","AddBankCardAdapter---------position = --------"+position);
        // Both values have isEmpty called on them, so every map must hold both keys; a missing key
        // yields null and a NullPointerException.
        final String num_temp = mList.get(position).get("cardID");
        final String name_temp = mList.get(position).get("name");
        Log.e("smile","AddBankCardAdapter---------card bound = "+!num_temp.isEmpty());
        // Both empty at position 0 shows only the add panel, and both empty at any other position
        // shows only the unbind button, so {"cardID":"","name":""} at position 2 gets the button.
        // If either value is non-empty, the details show. Each branch sets all three visibilities
        // because holders are recycled, and a view hidden for one row would otherwise stay hidden
        // for the next.
        if (num_temp.isEmpty() && name_temp.isEmpty() && position == 0){
            holder.mCardMsgLayout.setVisibility(View.GONE);
            holder.mAddLayout.setVisibility(View.VISIBLE);
            holder.mUnbindBtn.setVisibility(View.GONE);
        }else if(num_temp.isEmpty() && name_temp.isEmpty() && position != 0){
            holder.mCardMsgLayout.setVisibility(View.GONE);
            holder.mAddLayout.setVisibility(View.GONE);
            holder.mUnbindBtn.setVisibility(View.VISIBLE);
        }else {
            Log.e("smile","AddBankCardAdapter---------else ");
            holder.mCardMsgLayout.setVisibility(View.VISIBLE);
            holder.mAddLayout.setVisibility(View.GONE);
            holder.mUnbindBtn.setVisibility(View.GONE);

            // Reads the map again; these are the same values held in num_temp and name_temp.
            holder.mAddBankTxt.setText(mList.get(position).get("cardID"));
            holder.mAddBankMsgTxt.setText(mList.get(position).get("name"));
        }


        // Listeners are attached on every bind whatever the state; a GONE view takes no clicks, so
        // only the visible control responds.
        holder.mAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext,AddBankDetialActivity.class));
            }
        });

        holder.mUnbindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext,UnBindDialog.class));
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

        private TextView mAddBankTxt;
        private TextView mAddBankMsgTxt;
        private ImageView mAddBankImg;
        private RelativeLayout mAddLayout;
        private Button mUnbindBtn;
        private RelativeLayout mCardMsgLayout;

        /**
         * The casts assume these ids have these widget types in the row layout; a mismatch throws
         * ClassCastException when the holder is created.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            mAddBankTxt = (TextView) itemView.findViewById(R.id.add_item_bank_txt);
            mAddBankMsgTxt = (TextView) itemView.findViewById(R.id.add_item_bank_msg_txt);
            mAddBankImg = (ImageView) itemView.findViewById(R.id.add_item_bank_img);
            mAddLayout = (RelativeLayout) itemView.findViewById(R.id.add_card_layout);
            mUnbindBtn = (Button) itemView.findViewById(R.id.add_unbind_btn);
            mCardMsgLayout = (RelativeLayout) itemView.findViewById(R.id.add_bank_msg_layout);
        }
    }
}
