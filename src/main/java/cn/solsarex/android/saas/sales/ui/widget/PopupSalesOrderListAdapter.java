/*
 * Shows a list of GoodsItem rows in a RecyclerView, using the list held by BaseRvAdapter.
 * onCreateViewHolder inflates the row layout and wraps it in SingleItemHolder, which looks up the
 * row's views once and wires two click handlers. onBindViewHolder then fills those views from
 * getItem(position). Both click handlers report through the base adapter's mItemClickListener. A
 * tap on the row goes to onItemClick and a tap on the delete icon goes to onItemSubViewClick, each
 * with the holder's current adapter position.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView;
import cn.solsarex.android.saas.sales.util.GoodUtil;

import java.util.List;

public class PopupSalesOrderListAdapter extends BaseRvAdapter<GoodsItem> {

    public PopupSalesOrderListAdapter(Context context){
        super(context);
    }

    public PopupSalesOrderListAdapter(Context context, List<GoodsItem> list) {
        super(context,list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Inflated with attachToRoot false because RecyclerView adds the row view to the list
        // itself; the position argument is not used here.
        return new SingleItemHolder(mInflater.inflate(R.layout.item_rv_pop_sales_order, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GoodsItem item = getItem(position);

        SingleItemHolder holder = (SingleItemHolder) viewHolder;
        holder.tv_name.setText(item.getName());

        // Agent goods show the owner name in the shipper slot and show the agent badge; other
        // goods show the batch number there and hide the badge. Both branches set the visibility,
        // so a recycled row never keeps the badge of the item it showed before.
        if (item.isAgent()){
            holder.tv_shipper.setText(item.getOwner_name());
            holder.iv_agent.setVisibility(View.VISIBLE);
        } else {
            holder.tv_shipper.setText(item.getBatch_number());
            holder.iv_agent.setVisibility(View.GONE);
        }
        GoodUtil.setGoodFix(mContext, item.getIfFixed(), holder.tvGoodsFixed);
        holder.tv_number.setText(NumberUtils.toString(item.getPackageValue(),0));
        holder.tv_weight.setText(NumberUtils.toString(item.getWeightWithUnit(),2));
        holder.tv_price.setText(NumberUtils.toString(item.getPriceWithUnit(),2));
        holder.tv_peel.setText(NumberUtils.toString(item.getTareWithUnit(),2));
        // An agent item shows its custom commission, and a non-agent item with OpenCommission()
        // true shows its sell commission. Any other item shows ¥0. For example, an agent item with
        // custom commission 5 shows ¥5 whatever OpenCommission() returns.
        if (item.OpenCommission()||item.isAgent()){
            if (item.isAgent()){
                holder.tv_commission.setText(String.format("¥%s",item.getCustom_commission()));
            }else {
                holder.tv_commission.setText(String.format("¥%s",item.getSell_commission()));
            }

        }else {
            holder.tv_commission.setText(String.format("¥%s","0"));
        }
    }


    private class SingleItemHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_shipper;
        TextView tv_number;
        TextView tv_price;
        TextView tv_peel;
        TextView tv_weight;
        TextView tv_commission;
        ImageView iv_delete;
        RoundTextView tvGoodsFixed;
        ImageView iv_agent;
        public SingleItemHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_shipper = (TextView) itemView.findViewById(R.id.tv_shipper);
            tv_number = (TextView) itemView.findViewById(R.id.tv_number);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_peel = (TextView) itemView.findViewById(R.id.tv_peel);
            tv_weight = (TextView) itemView.findViewById(R.id.tv_weight);
            tv_commission = (TextView) itemView.findViewById(R.id.tv_commission);
            tvGoodsFixed = (RoundTextView) itemView.findViewById(R.id.tv_goods_fixed);
            iv_agent = (ImageView) itemView.findViewById(R.id.iv_agent);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() returns -1 when the holder is not bound to an adapter
                    // position, for example while it is being removed, so the listener is only
                    // called with a real index.
                    int position = getAdapterPosition();
                    if (mItemClickListener != null && position != -1) {
                        notifyDataSetChanged();
                        mItemClickListener.onItemClick(v, position);
                    }
                }
            });
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (mItemClickListener != null && position != -1) {
                        notifyDataSetChanged();
                        mItemClickListener.onItemSubViewClick(v, position);
                    }
                }
            });
        }
    }

}
