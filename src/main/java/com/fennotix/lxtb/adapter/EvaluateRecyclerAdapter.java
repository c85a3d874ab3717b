/*
 * Shows review rows with star images, content, reviewer nickname and time, each taken from a map.
 * The type passed at construction sets the same rating on every row: "1" leaves stars two and
 * three empty, "2" fills star two only, and any other value fills both. The first star image is
 * never changed, so it keeps the image from the layout.
 */
package com.fennotix.lxtb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotix.lxtb.R;

import java.util.ArrayList;
import java.util.Map;

public class EvaluateRecyclerAdapter extends RecyclerView.Adapter<EvaluateRecyclerAdapter.MyViewHolder>{

    private Context mContext;
    private ArrayList<Map<String,String>> mList;
    /**
     * This type applies to the whole list, because each bind reads this field and not the row's
     * map.
     */
    private String type;

    public EvaluateRecyclerAdapter( Context context, ArrayList<Map<String,String>> list,String type){
        this.mContext = context;
        this.mList = list;
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_evaluate_recycler_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //设置评星
        if (type.equals("1")){              //差评
            holder.mStarImg2.setImageResource(R.mipmap.star_k);
            holder.mStarImg3.setImageResource(R.mipmap.star_k);
        }else if (type.equals("2")){       //中评
            holder.mStarImg2.setImageResource(R.mipmap.star);
            holder.mStarImg3.setImageResource(R.mipmap.star_k);
        }else {
            holder.mStarImg2.setImageResource(R.mipmap.star);
            holder.mStarImg3.setImageResource(R.mipmap.star);
        }
        //设置评论内容
        holder.mEvaluateTxt.setText(mList.get(position).get("content"));
        // Both are set on every bind, so a recycled holder always shows the current row's reviewer
        // and date.
        holder.mEvaMenTxt.setText(mList.get(position).get("nickName"));
        holder.mEvaDateTxt.setText(mList.get(position).get("time"));
    }

    public ArrayList<Map<String, String>> getList() {
        return mList;
    }

    public void setList(ArrayList<Map<String, String>> list) {
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mList==null?0:mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView mEvaluateTxt;
        private TextView mEvaMenTxt;
        private TextView mEvaDateTxt;
        /**
         * Looked up but never set in onBindViewHolder.
         */
        private ImageView mStarImg1;
        private ImageView mStarImg2;
        private ImageView mStarImg3;

        public MyViewHolder(View itemView) {
            super(itemView);
            mEvaluateTxt = (TextView) itemView.findViewById(R.id.evaluate_item_msg_txt);
            mEvaMenTxt = (TextView) itemView.findViewById(R.id.evaluate_item_men_txt);
            mEvaDateTxt = (TextView) itemView.findViewById(R.id.evaluate_item_date_txt);
            mStarImg1 = (ImageView) itemView.findViewById(R.id.evaluate_item_star_img1);
            mStarImg2 = (ImageView) itemView.findViewById(R.id.evaluate_item_star_img2);
            mStarImg3 = (ImageView) itemView.findViewById(R.id.evaluate_item_star_img3);
        }
    }
}
